package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.checks.Checks;

public class CollectionUtils extends app.collection.MapUtils {
    /**
     * Picks the smallest map for the size: the shared empty map for 0, an immutable singleton for
     * 1, else a LinkedHashMap that keeps pair order. Every element must be an app.tuples.Pair, and
     * a later pair with an equal first replaces the earlier one.
     */
    public static final Map toMap(ArrayList list) {
        switch(list.size()) {
            case 0: {
                return app.maps.EmptyMap.INSTANCE;
            }
            case 1: {
                app.tuples.Pair pair = (app.tuples.Pair)list.get(0);
                Checks.checkNotNull(pair, "pair");
                Map singleton = Collections.singletonMap(pair.first, pair.second);
                Checks.checkExpressionValue(singleton, "singletonMap(pair.first, pair.second)");
                return singleton;
            }
            default: {
                LinkedHashMap map = new LinkedHashMap(app.collection.MapUtils.mapCapacity(list.size()));
                CollectionUtils.putAllPairs(list, map);
                return map;
            }
        }
    }

    public static final void putAllPairs(ArrayList list, LinkedHashMap map) {
        for(Object item: ((ArrayList)list)) {
            map.put(((app.tuples.Pair)item).first, ((app.tuples.Pair)item).second);
        }
    }

    /**
     * Gives a size hint: a Collection's real size, otherwise 10 without iterating.
     */
    public static final int sizeOf(Iterable iterable) {
        Checks.checkNotNull(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection)iterable).size() : 10;
    }
}

package collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import checks.NullChecks;
import lists.EmptyListHolder;

public final class IterableToList extends CollectionBase {
	/**
	 * Copies the sequence into a list. Empty input gives the shared EmptyListHolder instance, and
	 * one element gives an immutable singleton list.
	 */
	public static final List toList(ItemSequence sequence){
		List tmp = new ArrayList<>();
		for(Iterator iterator = sequence.iterator(); iterator.hasNext();) {
			Object obj = iterator.next();
			tmp.add(obj);
		}
		
		List list = tmp;
		switch(list.size()) {
			case 0:
				list = EmptyListHolder.INSTANCE;
				break;
			case 1:
				List singletontList = Collections.singletonList(list.get(0));
				NullChecks.checkExpressionValue(singletontList, "singletonList(element)");
				list = singletontList;
				break;
			default:
				break;
		}

		return list;
	}
}

package collections;

import util.JsonUtils;

/**
 * Adds nothing of its own beyond what JsonUtils provides.
 */
public class CollectionBase extends JsonUtils {

    public CollectionBase(){ }
}

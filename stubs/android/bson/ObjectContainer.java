/*
 * Stand-in for the BSON builder internals merged into the app; org.mongodb:bson names them otherwise.
 */
package bson;

import java.util.LinkedHashMap;

/** A document: values by key, in order. */
public class ObjectContainer extends LinkedHashMap<String, Object> implements Container {
    @Override
    public void add(Object value, String key) {
        put(key, value);
    }
}

/*
 * Stand-in for the BSON builder internals merged into the app; org.mongodb:bson names them otherwise.
 */
package types;

import java.util.ArrayList;

import bson.Container;

/** An array: values in order, keys ignored. */
public class ArrayContainer extends ArrayList<Object> implements Container {
    @Override
    public void add(Object value, String key) {
        add(value);
    }
}

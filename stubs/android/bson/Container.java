/*
 * Stand-in for the BSON builder internals merged into the app; org.mongodb:bson names them otherwise.
 */
package bson;

/** A BSON document or array being built. */
public interface Container {
    void add(Object value, String key);
}

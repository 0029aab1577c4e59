/*
 * Stand-in for the BSON builder internals merged into the app; org.mongodb:bson names them otherwise.
 */
package bson;

/** The builder's log. */
public final class BsonConfig {
    public static logging.Logger logger;

    private BsonConfig() {
    }
}

/*
 * Holds a fixed integer id for the app_name string resource; the class cannot be instantiated.
 */
package com.valbelia.sdk;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class string {
        public static final int app_name = 2131820673;

        private string() {
        }
    }
}

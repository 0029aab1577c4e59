/*
 * Wraps one raw-typed list that callers share and fill by reference.
 */
package com.bribetec.core.util;

import java.util.ArrayList;

public final class ListHolder {
    public final ArrayList items = new ArrayList<>();

}

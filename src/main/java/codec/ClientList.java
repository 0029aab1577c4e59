/*
 * Stores parsed fields in arrival order as two parallel lists, so duplicate names are all kept and
 * toString prints each.
 */
package codec;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a parsed frame head.
 */
public class ClientList {
    private final List<String> names = new ArrayList<>();
    private final List<Integer> values = new ArrayList<>();

    /**
     * Package-private, so only code in this package fills the list.
     */
    void add(String name, int value) {
        names.add(name);
        values.add(value);
    }

    /** The value of the first field with this name, or null. */
    public Object get(String name) {
        // With duplicates, the first wins: after a=1 and a=2, get("a") returns 1.
        int i = names.indexOf(name);
        return i < 0 ? null : values.get(i);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < names.size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(names.get(i)).append('=').append(values.get(i));
        }
        return sb.append('}').toString();
    }
}

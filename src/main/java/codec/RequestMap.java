/*
 * Records fields as two parallel lists that only put fills, so names.get(i) always pairs with
 * values.get(i) and insertion order is kept.
 */
package codec;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a TCP frame head, in order: each a name and an int value. A name may repeat.
 */
public class RequestMap {
    final List<String> names = new ArrayList<>();
    final List<Integer> values = new ArrayList<>();

    public void put(int value, String name) {
        names.add(name);
        values.add(value);
    }
}

/*
 * Stand-in for the push SDK's comparator of struct field values (no registry serves that SDK):
 * lists and maps are compared through SystemUtils, anything else as a Comparable.
 */
package comparison;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.events.SystemUtils;

public class ObjectComparator implements Comparator<Object> {

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof List) {
            return SystemUtils.compareLists((List) a, (List) b);
        }
        if (a instanceof Map) {
            return SystemUtils.compareMaps((Map) a, (Map) b);
        }
        return ((Comparable) a).compareTo(b);
    }
}

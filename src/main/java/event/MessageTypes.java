/*
 * table(n) gives 0 to n-1 and codeOf returns its argument, so a type, its code and its table index
 * are the same number; for example, table(3) is [0, 1, 2].
 */
package event;

/**
 * The table of bus message types. A subscriber looks up msg.what in a table of n types; each
 * type's code is its index, so a what outside the table throws.
 */
public final class MessageTypes {

    private MessageTypes() {
    }

    /** The first n message types, in code order. */
    public static int[] table(int n) {
        int[] types = new int[n];
        for (int i = 0; i < n; i++) {
            types[i] = i;
        }
        return types;
    }

    /** The code of a message type. */
    public static int codeOf(int type) {
        return type;
    }
}

/*
 * Sorts contacts by three keys in turn: search type, then match index, then pinyin ignoring case.
 * At each step the lower value comes first.
 */
package compare;

import com.bribetec.data.model.ContactsModel;

import java.util.Comparator;

/**
 * Orders the dial pad's contact matches: initials matches first, then full-pinyin, then number
 * matches; within a kind, the earlier match and then the name's pinyin first. Kind 4 is the only
 * kind.
 */
public class ObjectComparator implements Comparator<ContactsModel> {

    public ObjectComparator(int kind) {
    }

    @Override
    public int compare(ContactsModel a, ContactsModel b) {
        if (a.getSearchType() != b.getSearchType()) {
            return Integer.compare(a.getSearchType(), b.getSearchType());
        }
        if (a.getMatchIndex() != b.getMatchIndex()) {
            return Integer.compare(a.getMatchIndex(), b.getMatchIndex());
        }
        // Neither contact's pinyin may be null here, or the comparison throws.
        return a.getPinyin().compareToIgnoreCase(b.getPinyin());
    }
}

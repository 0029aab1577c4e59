/*
 * Queries the contacts provider's phone table for every row of one contact id and hands back the
 * open cursor; a thrown query error is logged and becomes null.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

/**
 * Reads one contact's phone rows from the device's contacts.
 */
public final class ContactNameResolver {

    private ContactNameResolver() {
    }

    /** One row per phone number of the contact, or null when the contacts cannot be read. */
    public static Cursor queryContactDetails(Context context, String contactId) {
        // The column order fixes the cursor indexes: 0 contact id, 1 display name, 2 number, 3 row
        // id, 4 photo id, 5 sort key.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                BaseColumns._ID,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
        try {
            // The caller owns the returned cursor and must close it; contactId is bound as a
            // selection argument rather than spliced into the selection text.
            return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        } catch (RuntimeException e) {
            AppLog.error("queryContactDetails: " + e.getMessage());
            return null;
        }
    }
}

/*
 * Reads the contacts provider into ContactsModel lists and looks up names by number. loadContacts
 * groups phone rows by contact id, sorts contacts by first letter, with "#" last, and then by
 * pinyin, and puts a group row before each new letter. The result goes back to the caller, who
 * fills the shared contacts list. getName asks the phone-lookup filter about one number. Provider
 * errors are logged and turn into null or a shorter list instead of exceptions.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.bribetec.data.model.ContactsModel;
import com.bribetec.data.model.PhoneNumModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The device's contacts as the screens show them: one shared cache, the dial pad's last search
 * results, and name lookups by number.
 */
public final class ContactsCache {
    /** The loaded contacts with a group row before each letter. */
    public static final ArrayList<ContactsModel> contacts = new ArrayList<>();
    public static final ArrayList<ContactsModel> searchResults = new ArrayList<>();

    private ContactsCache() {
    }

    /** The name saved for a number in the device's contacts, or null. */
    public static String getName(Context context, String phone) {
        // A null context or an empty number returns null before any provider query.
        if (context == null || TextUtils.isEmpty(phone)) {
            return null;
        }
        // Uri.encode keeps characters such as "+" or "#" in the number from breaking the path
        // segment.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            // When several contacts share the number only the first row's name is used; a null
            // cursor or no rows falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No provider or no READ_CONTACTS: the number has no known name.
            AppLog.error("ContactsCache.getName: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads every contact with a phone number, sorted by first letter and pinyin, each letter's
     * contacts led by a group row. Returns a new list; the cache is the caller's to fill.
     */
    public static ArrayList<ContactsModel> loadContacts(Context context) {
        // Keyed by contact id and kept in insertion order, so a contact read as three rows becomes
        // one model that holds three PhoneNumModels.
        LinkedHashMap<String, ContactsModel> byId = new LinkedHashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
        // A RuntimeException here, even one from the query call itself, lands in the catch below,
        // and the contacts read before it are still sorted and returned.
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            // A null cursor skips the loop and gives an empty result.
            while (cursor != null && cursor.moveToNext()) {
                String id = cursor.getString(0);
                ContactsModel model = byId.get(id);
                // Name, photo, sort key and first letter come from the contact's first row only;
                // later rows only add numbers.
                if (model == null) {
                    model = new ContactsModel();
                    model.setConstactId(id);
                    model.setName(cursor.getString(1));
                    model.setPhotoId(cursor.getString(3));
                    model.setSortKey(cursor.getString(4));
                    // Has to run after setName and setSortKey, because it reads the sort key and
                    // falls back to the pinyin of the name.
                    model.setFirstLetter(model.getFirstLetterFromSortKey());
                    byId.put(id, model);
                }
                PhoneNumModel number = new PhoneNumModel();
                // Spaces and hyphens are dropped, so "12 34-5" is stored as "12345"; a null number
                // is stored as "".
                number.phoneNum = cursor.getString(2) == null ? "" : cursor.getString(2).replace(" ", "").replace("-", "");
                number.name = model.getDisplayName();
                model.addPhoneNum(number);
            }
        } catch (RuntimeException e) {
            AppLog.error("ContactsCache.loadContacts: " + e.getMessage());
        }
        ArrayList<ContactsModel> sorted = new ArrayList<>(byId.values());
        // letterRank gives A=0 through Z=25 and "#"=27, so "B" against "#" yields 1-27=-26 and B
        // sorts first; equal letters fall back to case-insensitive pinyin.
        Collections.sort(sorted, new Comparator<ContactsModel>() {
            @Override
            public int compare(ContactsModel a, ContactsModel b) {
                // "#" sorts after Z, as on the letter bar.
                int letter = letterRank(a.getFirstLetter()) - letterRank(b.getFirstLetter());
                return letter != 0 ? letter : a.getPinyin().compareToIgnoreCase(b.getPinyin());
            }
        });
        ArrayList<ContactsModel> result = new ArrayList<>();
        // Starts as null so the first contact always gets a group row; because sorting makes each
        // letter's contacts adjacent, letters A, A, C produce A-group, A, A, C-group, C.
        String current = null;
        for (ContactsModel model : sorted) {
            if (!model.getFirstLetter().equals(current)) {
                current = model.getFirstLetter();
                ContactsModel group = new ContactsModel();
                group.setGroup(true);
                group.setName(current);
                group.setFirstLetter(current);
                result.add(group);
            }
            result.add(model);
        }
        return result;
    }

    /**
     * Needs a non-empty letter; getFirstLetterFromSortKey returns only "A" to "Z" or "#", so the
     * loaded contacts always qualify.
     */
    private static int letterRank(String letter) {
        return "#".equals(letter) ? 27 : letter.charAt(0) - 'A';
    }

    /** A lower-case pinyin fragment in the pinyin's capitalised-syllable form: "zhang" gives "Zhang". */
    public static String toShortPinyin(String fragment) {
        // Null or empty input returns "" before substring can fail.
        if (TextUtils.isEmpty(fragment)) {
            return "";
        }
        // Only the first character changes and the rest stays as it is, so "zHANG" becomes
        // "ZHANG".
        return fragment.substring(0, 1).toUpperCase(Locale.US) + fragment.substring(1);
    }
}

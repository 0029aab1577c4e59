/*
 * Maps a phone number to a place name through one lazily loaded, process-wide Properties table.
 * The number is normalized first, then its prefixes from five characters down to one are looked
 * up. The first hit's value is split on "|" and gives the local name, or for an English screen the
 * second name when there is one.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Where a phone number belongs (country, city or mobile network), from the asset
 * phone_area.properties by longest prefix, in the screen's language. Empty when unknown.
 */
public final class PhoneAreaQuery {
    private static PhoneAreaQuery instance;
    private Properties table;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized PhoneAreaQuery getInstance() {
        if (instance == null) {
            instance = new PhoneAreaQuery();
        }
        return instance;
    }

    public String getArea(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return "";
        }
        // For "0086 123-4567" normalize gives "1234567", so the keys tried are "12345", "1234",
        // "123", "12" and "1".
        String key = normalize(phone);
        Properties areas = load(context);
        // The longest prefix wins; a key shorter than five characters starts at its own length,
        // and an empty key, as from "+86" alone, skips the loop and returns "".
        for (int len = Math.min(key.length(), 5); len > 0; len--) {
            String place = areas.getProperty(key.substring(0, len));
            if (place != null) {
                String[] names = place.split("\\|");
                boolean english = "en".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
                // A value with no "|" serves every language.
                return english && names.length > 1 ? names[1] : names[0];
            }
        }
        return "";
    }

    /** Mainland numbers lose their +86 or 0086; other international numbers keep a leading "+". */
    private static String normalize(String phone) {
        String p = phone.replaceAll("[\\s-]", "");
        // Turns the "00" international prefix into "+" so that a single "+86" check covers both
        // forms.
        if (p.startsWith("00")) {
            p = "+" + p.substring(2);
        }
        if (p.startsWith("+86")) {
            p = p.substring(3);
        }
        return p.toLowerCase(Locale.ROOT);
    }

    /**
     * The first call reads the asset; a failed read stores an empty table that is kept, so every
     * later lookup returns "" without reading again.
     */
    private synchronized Properties load(Context context) {
        if (table == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("phone_area.properties")) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                AppLog.error("PhoneAreaQuery: " + e.getMessage());
            }
            table = p;
        }
        return table;
    }
}

/*
 * Stand-in for the push SDK internals (version 3_6_18) that the app carries: no registry serves
 * that SDK and its service cannot be had, so this keeps the members the app calls, doing the
 * plain local work they name.
 */
package pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/** The app's push subscriptions: accept time, aliases, topics and accounts. */
public final class PushClient {
    private PushClient() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_extra", 0);
    }

    public static void checkNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("param " + name + " is not nullable");
        }
    }

    public static void clearAcceptTime(Context context) {
        prefs(context).edit().remove("accept_time").apply();
    }

    public static void setAcceptTime(Context context, String start, String end) {
        prefs(context).edit().putString("accept_time", start + "," + end).apply();
    }

    private static ArrayList<String> list(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(value.split(",")));
    }

    private static void change(Context context, String key, String item, boolean add) {
        ArrayList<String> items = list(context, key);
        items.remove(item);
        if (add) {
            items.add(item);
        }
        prefs(context).edit().putString(key, String.join(",", items)).apply();
    }

    public static ArrayList<String> getAliases(Context context) {
        return list(context, "aliases");
    }

    public static void addAlias(Context context, String alias) {
        change(context, "aliases", alias, true);
    }

    public static void removeAlias(Context context, String alias) {
        change(context, "aliases", alias, false);
    }

    public static void clearTopics(Context context) {
        prefs(context).edit().remove("topics").apply();
    }

    public static void addTopic(Context context, String topic) {
        change(context, "topics", topic, true);
    }

    public static void clearAccounts(Context context) {
        prefs(context).edit().remove("accounts").apply();
    }

    public static void addAccount(Context context, String account) {
        change(context, "accounts", account, true);
    }
}

/*
 * Keeps one public static String per backend result code, filled by reflection. load finds every
 * public static MSG_ field, takes the code after the prefix, and sets the field to the matching
 * string resource in the saved language. The first access to the class loads the texts through the
 * static block, using the application. After a language change, flush reloads them into the same
 * fields, so code that copied a text keeps the old one. getInstance exists only to reach flush.
 */
package messages;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.bribetec.SinuToneApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * The display text of each backend result code, in the app's language. A code with a text of its
 * own has the string resource result_CODE; any other shows the generic result_code_message.
 */
public final class ResultMessages {
    /**
     * Lazily created singleton; the synchronized getInstance keeps two threads from creating two
     * instances.
     */
    private static ResultMessages instance;
    /**
     * Stored as the application context, so the singleton holds on to no activity.
     */
    private final Context context;

    /**
     * A field's name is its lookup key: MSG_101 is read from result_101, so renaming a field
     * changes which text it gets.
     */
    public static String MSG_101;
    public static String MSG_102;
    public static String MSG_103;
    public static String MSG_104;
    public static String MSG_105;
    public static String MSG_106;
    public static String MSG_107;
    public static String MSG_108;
    public static String MSG_109;
    /**
     * The leading zeros are part of the code, so MSG_000000 reads result_000000 and, when that is
     * missing, falls back with "000000", not "0".
     */
    public static String MSG_000000;
    public static String MSG_000001;
    public static String MSG_000002;
    public static String MSG_000003;
    public static String MSG_000004;
    public static String MSG_000005;
    public static String MSG_000006;
    public static String MSG_000007;
    public static String MSG_000008;
    public static String MSG_000009;
    public static String MSG_000010;
    public static String MSG_000011;
    /**
     * Codes need not be contiguous; 100017 has no field, so it has no cached text here.
     */
    public static String MSG_100000;
    public static String MSG_100001;
    public static String MSG_100002;
    public static String MSG_100003;
    public static String MSG_100004;
    public static String MSG_100005;
    public static String MSG_100006;
    public static String MSG_100007;
    public static String MSG_100008;
    public static String MSG_100009;
    public static String MSG_100010;
    public static String MSG_100011;
    public static String MSG_100012;
    public static String MSG_100013;
    public static String MSG_100014;
    public static String MSG_100015;
    public static String MSG_100016;
    public static String MSG_100018;
    public static String MSG_100019;
    public static String MSG_100020;
    public static String MSG_100021;
    public static String MSG_100104;
    public static String MSG_100105;
    public static String MSG_100106;
    public static String MSG_100107;
    public static String MSG_100108;
    public static String MSG_100109;
    public static String MSG_100500;
    public static String MSG_100699;
    public static String MSG_101100;
    public static String MSG_101101;
    public static String MSG_101102;
    public static String MSG_101103;
    public static String MSG_101104;
    public static String MSG_101105;
    public static String MSG_101106;
    public static String MSG_101107;
    public static String MSG_101108;
    public static String MSG_101109;
    public static String MSG_101110;
    public static String MSG_101111;
    public static String MSG_101112;
    public static String MSG_101113;
    public static String MSG_101114;
    public static String MSG_101115;
    public static String MSG_101116;
    public static String MSG_101117;
    public static String MSG_101118;
    public static String MSG_102100;
    public static String MSG_102101;
    public static String MSG_102102;
    public static String MSG_102103;
    public static String MSG_102104;
    public static String MSG_102105;
    public static String MSG_102106;
    public static String MSG_102107;
    public static String MSG_102108;
    public static String MSG_102109;
    public static String MSG_102110;
    public static String MSG_102111;
    public static String MSG_102112;
    public static String MSG_102113;
    public static String MSG_102114;
    public static String MSG_103100;
    public static String MSG_103101;
    public static String MSG_103102;
    public static String MSG_103103;
    public static String MSG_103104;
    public static String MSG_103105;
    public static String MSG_103106;
    public static String MSG_103107;
    public static String MSG_103108;
    public static String MSG_103109;
    public static String MSG_103110;
    public static String MSG_103111;
    public static String MSG_103112;
    public static String MSG_103113;
    public static String MSG_103114;
    public static String MSG_103115;
    public static String MSG_103116;
    public static String MSG_103117;
    public static String MSG_103118;
    public static String MSG_103119;
    public static String MSG_103120;
    public static String MSG_103121;
    public static String MSG_103122;
    public static String MSG_103123;
    public static String MSG_103124;
    public static String MSG_103125;
    public static String MSG_103126;
    public static String MSG_103127;
    public static String MSG_103128;
    public static String MSG_103129;
    public static String MSG_103130;
    public static String MSG_103131;
    public static String MSG_103132;
    public static String MSG_103133;
    public static String MSG_103134;
    public static String MSG_104100;
    public static String MSG_104101;
    public static String MSG_104102;
    public static String MSG_104103;
    public static String MSG_104104;
    public static String MSG_104105;
    public static String MSG_104106;
    public static String MSG_104107;
    public static String MSG_104108;
    public static String MSG_104109;
    public static String MSG_104110;
    public static String MSG_104111;
    public static String MSG_104112;
    public static String MSG_104113;
    public static String MSG_104114;
    public static String MSG_104115;
    public static String MSG_104116;
    public static String MSG_104117;
    public static String MSG_104118;
    public static String MSG_104119;
    public static String MSG_104120;
    public static String MSG_104121;
    public static String MSG_104122;
    public static String MSG_104123;
    public static String MSG_104124;
    public static String MSG_104125;
    public static String MSG_104126;
    public static String MSG_104127;
    public static String MSG_104128;
    public static String MSG_104129;
    public static String MSG_104130;
    public static String MSG_104131;
    public static String MSG_104132;
    public static String MSG_104133;
    public static String MSG_104134;
    public static String MSG_104135;
    public static String MSG_104136;
    public static String MSG_105100;
    public static String MSG_105101;
    public static String MSG_105102;
    public static String MSG_105103;
    public static String MSG_105104;
    public static String MSG_105105;
    public static String MSG_105106;
    public static String MSG_105107;
    public static String MSG_105108;
    public static String MSG_105109;
    public static String MSG_105110;
    public static String MSG_105111;
    public static String MSG_105112;
    public static String MSG_105113;
    public static String MSG_105114;
    public static String MSG_105115;
    public static String MSG_105116;
    public static String MSG_105117;
    public static String MSG_105118;
    public static String MSG_105119;
    public static String MSG_105120;
    public static String MSG_105121;
    public static String MSG_105122;
    public static String MSG_105123;
    public static String MSG_105124;
    public static String MSG_105125;
    public static String MSG_105126;
    public static String MSG_105127;
    public static String MSG_105128;
    public static String MSG_105129;
    public static String MSG_105130;
    public static String MSG_105131;
    public static String MSG_105132;
    public static String MSG_105133;

    static {
        // Runs on the first use of the class, so every MSG_ field is filled before any code can
        // read it.
        load(SinuToneApplication.getApplication());
    }

    private ResultMessages(Context context) {
        // getApplicationContext ties the instance to the app whatever context getInstance received
        // first; arguments on later calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ResultMessages getInstance(Context context) {
        if (instance == null) {
            instance = new ResultMessages(context);
        }
        return instance;
    }

    /** Reloads every text for the language saved in the settings. */
    public void flush() {
        // Must run after the new language setting is saved, because load reads the setting from
        // preferences.
        load(context);
    }

    private static void load(Context context) {
        // The setting is compared as text with R.array.num, so it must hold one of that array's
        // entries exactly.
        String language = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("international_language", "");
        // Copies the current configuration, so that only the locale changes and the app's own
        // resources are not altered.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // As BaseActivity picks it: the second entry of R.array.num is English, anything else Chinese.
        String[] languages = context.getResources().getStringArray(com.bribetec.R.array.num);
        // The array needs at least two entries, or this line throws.
        configuration.setLocale(language.equals(languages[1]) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
        // A separate resources object for the chosen locale, so the texts follow the app's
        // language even when the device's differs.
        Resources resources = context.createConfigurationContext(configuration).getResources();
        // getFields lists only public fields, so the private instance and context fields never
        // reach the checks below.
        for (Field field : ResultMessages.class.getFields()) {
            // The static and prefix tests keep any other public field out of the loop.
            if (!Modifier.isStatic(field.getModifiers()) || !field.getName().startsWith("MSG_")) {
                continue;
            }
            // Drops the four characters of MSG_, so MSG_105133 gives the code 105133.
            String code = field.getName().substring(4);
            // getIdentifier looks the name up at run time and returns 0 when no such string
            // exists.
            int id = resources.getIdentifier("result_" + code, "string", context.getPackageName());
            // For example, code 100699 with no result_100699 gets result_code_message formatted
            // with 100699, so every field ends up with a text.
            String text = id != 0 ? resources.getString(id) : resources.getString(com.bribetec.R.string.result_code_message, code);
            try {
                // A null target sets the static field.
                field.set(null, text);
            } catch (IllegalAccessException e) {
                // IllegalAccessException arises for a field that set cannot write, such as a final
                // one. Rethrown unchecked, it fails the load, and when it happens in the static
                // block it fails the class's initialization.
                throw new IllegalStateException(e);
            }
        }
    }
}

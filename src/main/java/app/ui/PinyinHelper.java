/*
 * Turns the first character of a string into three pinyin spellings through pinyin4j, using three
 * output formats built once per instance. For a character with several readings, each form keeps
 * only the first reading.
 */
package app.ui;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of single characters: [0] with the tone number, [1] with the tone mark, [2] plain. A
 * character that is not Chinese is its own pinyin in all three forms.
 */
public class PinyinHelper {
    /**
     * Nothing in this class assigns it or initialized.
     */
    public static PinyinHelper instance;
    public boolean initialized;

    /**
     * All three formats are lowercase; ü is written as u: with tone numbers, as ü with tone marks,
     * and as v in the plain form.
     */
    private final HanyuPinyinOutputFormat numbered = format(HanyuPinyinToneType.WITH_TONE_NUMBER, HanyuPinyinVCharType.WITH_U_AND_COLON);
    private final HanyuPinyinOutputFormat marked = format(HanyuPinyinToneType.WITH_TONE_MARK, HanyuPinyinVCharType.WITH_U_UNICODE);
    private final HanyuPinyinOutputFormat plain = format(HanyuPinyinToneType.WITHOUT_TONE, HanyuPinyinVCharType.WITH_V);

    private static HanyuPinyinOutputFormat format(HanyuPinyinToneType tone, HanyuPinyinVCharType v) {
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        f.setToneType(tone);
        f.setVCharType(v);
        return f;
    }

    public String[] getPinyinForms(String oneChar) {
        // Null or empty gives three empty strings. Only the first char is read, so "中国" gives the
        // forms of 中.
        if (oneChar == null || oneChar.isEmpty()) {
            return new String[]{"", "", ""};
        }
        char c = oneChar.charAt(0);
        try {
            String[] n = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, numbered);
            // A null or empty numbered result means the character is not Chinese, so the other two
            // lookups are skipped.
            if (n == null || n.length == 0) {
                return new String[]{oneChar, oneChar, oneChar};
            }
            String[] m = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, marked);
            String[] p = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, plain);
            return new String[]{n[0], m[0], p[0]};
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return new String[]{oneChar, oneChar, oneChar};
        }
    }
}

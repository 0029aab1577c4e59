/*
 * Holds one contact's name, numbers and search state, or a letter heading when group is true. The
 * derived strings are computed lazily and cached: getPinyin builds the capitalised-syllable pinyin
 * from the name, and getNumberPinyin turns that into T9 digits, building in the same pass the
 * initials' digits that getNumberShortPinyin returns. setName clears the pinyin cache, and a null
 * pinyin forces the digits to be rebuilt on the next call.
 */
package com.bribetec.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import app.ui.PinyinHelper;

/**
 * A contact of the device, or a group row (one letter) of the contact list. The pinyin of the
 * name has each syllable capitalised ("ZhangSan"); its T9 digits line up with it character for
 * character, and the initials' digits drive the short-pinyin search.
 */
public class ContactsModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	/**
	 * The keypad digit for each letter a to z by index: 'a' at 0 gives '2', 's' at 18 gives '7',
	 * 'z' at 25 gives '9'.
	 */
	private static final String T9 = "22233344455566677778889999";

	/**
	 * getPhoneNums returns this list itself, not a copy, and addPhoneNum keeps duplicates.
	 */
	private final ArrayList<PhoneNumModel> phoneNums = new ArrayList<>();
	private String name = "";
	private String constactId;
	private String photoId;
	private String sortKey;
	private String firstLetter = "";
	/**
	 * Null means not yet computed; setName resets it.
	 */
	private String pinyin;
	private String numberPinyin;
	private String numberShortPinyin;
	private int searchType;
	private String keyInput;
	private int matchIndex;
	private boolean group;
	private boolean checked;

	public ArrayList<PhoneNumModel> getPhoneNums() {
		return phoneNums;
	}

	public void addPhoneNum(PhoneNumModel phoneNum) {
		phoneNums.add(phoneNum);
	}

	/** The first number, or "" when the contact has none. */
	public String getPhoneNum() {
		return phoneNums.isEmpty() ? "" : phoneNums.get(0).phoneNum;
	}

	public String getDisplayName() {
		return name;
	}

	public void setName(String name) {
		// A null name is stored as "", so getDisplayName never returns null and getPinyin can
		// always loop over it.
		this.name = name == null ? "" : name;
		this.pinyin = null;
	}

	public String getConstactId() {
		return constactId;
	}

	public void setConstactId(String constactId) {
		this.constactId = constactId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/** The upper-case first letter of the sort key (or of the pinyin), "#" for anything else. */
	public String getFirstLetterFromSortKey() {
		// A sort key "zhang san" gives "Z"; a key starting with "1", or an empty key and an empty
		// pinyin, gives "#".
		String key = TextUtils.isEmpty(sortKey) ? getPinyin() : sortKey;
		if (TextUtils.isEmpty(key)) {
			return "#";
		}
		char c = Character.toUpperCase(key.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter == null ? "" : firstLetter;
	}

	/** The name with each Chinese character as its capitalised syllable and each word capitalised. */
	public String getPinyin() {
		// Each character is looked up on its own. If its third form differs from it, that form is
		// treated as a syllable and capitalised. Otherwise a letter or digit is kept as it is,
		// upper-case at a word start and lower-case after that. Any other character is dropped and
		// starts a new word.
		if (pinyin == null) {
			if (PinyinHelper.instance == null) {
				PinyinHelper.instance = new PinyinHelper();
			}
			StringBuilder sb = new StringBuilder();
			boolean wordStart = true;
			for (int i = 0; i < name.length(); i++) {
				String ch = name.substring(i, i + 1);
				String plain = PinyinHelper.instance.getPinyinForms(ch)[2];
				if (!plain.equals(ch)) {
					sb.append(plain.substring(0, 1).toUpperCase(Locale.US)).append(plain.substring(1));
					wordStart = true;
				} else if (Character.isLetterOrDigit(ch.charAt(0))) {
					sb.append(wordStart ? ch.toUpperCase(Locale.US) : ch.toLowerCase(Locale.US));
					wordStart = false;
				} else {
					wordStart = true;
				}
			}
			pinyin = sb.toString();
			// Clearing the digits makes getNumberPinyin rebuild them from the new pinyin.
			numberPinyin = null;
		}
		return pinyin;
	}

	/** The T9 digits of getPinyin(), one for each character; a group row has none. */
	public String getNumberPinyin() {
		// Rebuilds when either cache is empty; a null pinyin means setName has run since the
		// digits were built.
		if (numberPinyin == null || pinyin == null) {
			// A group row gets empty digits and empty initials, so no digit search can match it.
			String p = group ? "" : getPinyin();
			StringBuilder digits = new StringBuilder();
			StringBuilder initials = new StringBuilder();
			for (int i = 0; i < p.length(); i++) {
				char c = p.charAt(i);
				char d = toT9(c);
				digits.append(d);
				// An initial is an upper-case letter, which starts a syllable or word, or the
				// first digit of a run: "ZhangSan" gives digits "94264726" and initials "97", and
				// "Li205" gives "54205" and "52".
				if (Character.isUpperCase(c) || Character.isDigit(c) && (i == 0 || !Character.isDigit(p.charAt(i - 1)))) {
					initials.append(d);
				}
			}
			numberPinyin = digits.toString();
			numberShortPinyin = initials.toString();
		}
		return numberPinyin;
	}

	/** The T9 digits of the syllables' and words' initials. */
	public String getNumberShortPinyin() {
		// Called only for its side effect, since numberShortPinyin is filled only by
		// getNumberPinyin.
		getNumberPinyin();
		return numberShortPinyin;
	}

	/**
	 * Digits, and letters outside a to z after lower-casing, pass through unchanged, which keeps
	 * the digits aligned one to one with the pinyin and lets a digit in a name match the same
	 * typed digit.
	 */
	private static char toT9(char c) {
		char lower = Character.toLowerCase(c);
		if (lower >= 'a' && lower <= 'z') {
			return T9.charAt(lower - 'a');
		}
		return c;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public String getKeyInput() {
		return keyInput;
	}

	public void setKeyInput(String keyInput) {
		this.keyInput = keyInput;
	}

	public int getMatchIndex() {
		return matchIndex;
	}

	public void setMatchIndex(int matchIndex) {
		this.matchIndex = matchIndex;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Holds the signed-in user's profile as a process-wide singleton backed by the "sut_preferences"
 * SharedPreferences file, with the SIP password kept through SecureStorage instead. The
 * constructor first moves entries from the older "xyt_preferences" file, then moves a plain
 * "password" entry into SecureStorage, and then loads every field. Callers change the public
 * fields and then call saveToPreferences; setAvatar and setCurrency save by themselves.
 * clearSession wipes the stored session and resets the fields to the constructor's defaults.
 */
package com.bribetec.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribetec.SinuToneApplication;
import com.bribetec.core.util.AvatarLoader;
import com.bribetec.core.util.PushUtils;
import com.bribetec.core.util.SecureStorage;

import java.util.Map;

public final class UserData {
	public final SinuToneApplication application;
	public String userId;
	public String sipPassword;
	public String userPhone;
	public String createDate;
	public String balance;
	public String roamPhone;
	public String nickname;
	public String avatar;
	/**
	 * Set to the current time whenever a different non-blank avatar is stored; 0 means none
	 * recorded.
	 */
	public long avatarCacheVersion;
	public String currency;
	public String countryCode;
	public boolean isRoam;
	public boolean isRoamVeri;
	public static UserData instance = null;

	public UserData() {
		this.userId = "";
		this.sipPassword = "";
		this.userPhone = "";
		this.createDate = "";
		this.balance = "";
		this.roamPhone = "";
		this.nickname = "";
		this.avatar = "";
		this.avatarCacheVersion = 0L;
		this.currency = "CNY";
		this.countryCode = "86";
		this.isRoam = false;
		this.isRoamVeri = false;

		this.application = SinuToneApplication.getApplication();

		// Migrate values from the old preferences file once, then empty it
		SharedPreferences legacy = this.application.getSharedPreferences(
				"xyt_preferences", Context.MODE_PRIVATE);
		// Entries are copied only while the new file is still empty, so values already there are
		// never overwritten; both branches clear the old file, so later launches skip this block.
		if (!legacy.getAll().isEmpty()) {
			SharedPreferences sut = this.application.getSharedPreferences(
					"sut_preferences", Context.MODE_PRIVATE);
			if (sut.getAll().isEmpty()) {
				SharedPreferences.Editor e = sut.edit();
				// Only String, Boolean, Integer, Long and Float values are copied; any other type,
				// such as a string set, is lost when the old file is cleared.
				for (Map.Entry<String, ?> entry : legacy.getAll().entrySet()) {
					Object v = entry.getValue();
					String key = entry.getKey();
					if (v instanceof String) {
						e.putString(key, (String) v);
					} else if (v instanceof Boolean) {
						e.putBoolean(key, ((Boolean) v));
					} else if (v instanceof Integer) {
						e.putInt(key, ((Integer) v));
					} else if (v instanceof Long) {
						e.putLong(key, ((Long) v));
					} else if (v instanceof Float) {
						e.putFloat(key, ((Float) v));
					}
				}
				e.apply();
				legacy.edit().clear().apply();
			} else {
				legacy.edit().clear().apply();
			}
		}

		SharedPreferences prefs = this.application.getSharedPreferences(
				"sut_preferences", Context.MODE_PRIVATE);
		this.userId = prefs.getString("user_id", "");
		this.sipPassword = SecureStorage.getEncryptedString("sip_password", "");
		// With no password in SecureStorage, the old plain "password" entry is used; it is moved
		// into SecureStorage and removed from the file only when non-blank.
		if (PushUtils.isBlank(this.sipPassword)) {
			// Move a plain-text password into secure storage
			String legacyPassword = prefs.getString("password", "");
			this.sipPassword = legacyPassword;
			if (!PushUtils.isBlank(legacyPassword)) {
				SecureStorage.putEncryptedString("sip_password", legacyPassword);
				prefs.edit().remove("password").apply();
			}
		}
		this.userPhone = prefs.getString("user_phone", "");
		this.createDate = prefs.getString("create_date", "");
		this.balance = prefs.getString("balance", "");
		this.roamPhone = prefs.getString("roam_phone", "");
		this.nickname = prefs.getString("nickname", "");
		this.avatar = prefs.getString("avatar", "");
		this.avatarCacheVersion = prefs.getLong("avatar_cache_version", 0L);
		this.currency = prefs.getString("currency", "CNY");
		this.countryCode = prefs.getString("country_code", "86");
		this.isRoam = prefs.getBoolean("is_roam", false);
		this.isRoamVeri = prefs.getBoolean("is_roam_veri", false);
	}

	/**
	 * Synchronized so that concurrent first calls construct the object, and run the migration,
	 * only once.
	 */
	public synchronized static UserData getInstance() {
		if (instance == null) {
			instance = new UserData();
		}
		return instance;
	}

	/**
	 * Null becomes "". The cache version changes only for a different, non-blank value: going from
	 * "a.png" to "b.png" sets it to now, while clearing to "" keeps the old version. The whole
	 * profile is saved either way.
	 */
	public final void setAvatar(String avatar) {
		String value = avatar == null ? "" : avatar;
		boolean remoteAvatarChanged = !value.equals(this.avatar);
		this.avatar = value;
		if (remoteAvatarChanged && !PushUtils.isBlank(value)) {
			this.avatarCacheVersion = System.currentTimeMillis();
		}
		saveToPreferences();
	}

	public final void setCurrency(String currency) {
		// A null or blank currency falls back to "CNY", the same default the constructor uses.
		String value = PushUtils.isBlank(currency) ? "CNY" : currency;
		this.currency = value;
		saveToPreferences();
	}

	@Override
	public final String toString() {
		return "UserData{" + "uid='" + this.userId + '\''
				+ ", phoneNum='" + this.userPhone + '\''
				+ ", createDate='" + this.createDate + '\''
				+ ", balance='" + this.balance + '\''
				+ ", roamPhone='" + this.roamPhone + '\''
				+ ", nikeName='" + this.nickname + '\''
				+ ", isRoam=" + this.isRoam + ", isRoamVeri=" + this.isRoamVeri
				+ '}';
	}

	/**
	 * Writes every field back; the password goes through SecureStorage, not this file, and apply
	 * writes the rest asynchronously.
	 */
	public final void saveToPreferences() {
		SharedPreferences.Editor e = this.application.getSharedPreferences(
				"sut_preferences", Context.MODE_PRIVATE).edit();
		e.putString("user_id", this.userId);
		SecureStorage.putEncryptedString("sip_password", this.sipPassword);
		e.putString("user_phone", this.userPhone);
		e.putString("create_date", this.createDate);
		e.putString("balance", this.balance);
		e.putString("roam_phone", this.roamPhone);
		e.putString("nickname", this.nickname);
		e.putString("avatar", this.avatar);
		e.putLong("avatar_cache_version", this.avatarCacheVersion);
		e.putString("currency", this.currency);
		e.putString("country_code", this.countryCode);
		e.putBoolean("is_roam", this.isRoam);
		e.putBoolean("is_roam_veri", this.isRoamVeri);
		e.apply();
	}

	/**
	 * Logged in only when both the user id and the SIP password are non-blank.
	 */
	public final boolean isLoggedIn() {
		return !PushUtils.isBlank(this.userId)
				&& !PushUtils.isBlank(this.sipPassword);
	}

	public final void clearSession() {
		// AvatarLoader is given the current avatar and version before the fields are reset below.
		AvatarLoader.onUserSessionCleared(this.avatar, this.avatarCacheVersion);
		SecureStorage.removeEncryptedString("auth_token");
		SecureStorage.removeEncryptedString("auth_token_expires_at");
		PushUtils.removeOtherPref(SinuToneApplication.getApplication(), "auth_token");
		PushUtils.removeOtherPref(SinuToneApplication.getApplication(), "auth_token_expires_at");
		SecureStorage.removeEncryptedString("sip_password");
		SharedPreferences sut = this.application.getSharedPreferences(
				"sut_preferences", Context.MODE_PRIVATE);
		sut.edit().clear().apply();

		this.userId = "";
		this.sipPassword = "";
		this.userPhone = "";
		this.createDate = "";
		this.balance = "";
		this.roamPhone = "";
		this.nickname = "";
		this.avatar = "";
		this.avatarCacheVersion = 0L;
		this.currency = "CNY";
		this.countryCode = "86";
		this.isRoam = false;
		this.isRoamVeri = false;
	}
}

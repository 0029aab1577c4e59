/*
 * Stores strings in a private SharedPreferences file. On API 23 and later, each value is encrypted
 * with AES-GCM under a key kept in the Android Keystore. Each value is saved as Base64 ciphertext
 * under its key, with a Base64 12-byte IV under key + "_iv". Reading decrypts only when both
 * entries exist; otherwise the stored text is returned unchanged, so plaintext from older devices
 * or failed encryption still reads back. The preference file is opened lazily once and cached, and
 * a separate helper copies LayerDrawable layer layout between drawables.
 */
package com.bribetec.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.bribetec.SinuToneApplication;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/** Encrypted SharedPreferences storage backed by the Android Keystore, plus a LayerDrawable helper. */
public abstract class SecureStorage {
    /** Cached SharedPreferences reference to avoid repeated lookups. */
    public static SharedPreferences prefs;

    /**
     * Generates the AES key on first use under a fixed alias, limited to GCM with no padding for
     * encryption and decryption, and returns the stored key on later calls. The key material stays
     * in the keystore, and getKey takes no password.
     */
    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The keystore must be loaded before it is queried, and AndroidKeyStore takes null as its
        // load parameter.
        keyStore.load(null);
        if (!keyStore.containsAlias("sinutone_secure_aes")) {
            KeyGenerator kg = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            kg.init(new KeyGenParameterSpec.Builder(
                    "sinutone_secure_aes",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            kg.generateKey();
        }
        return (SecretKey) keyStore.getKey("sinutone_secure_aes", null);
    }

    public static SharedPreferences getPrefs() {
        // Double-checked locking
        SharedPreferences result = prefs;
        // Once set, the unsynchronized read returns at once. The second read inside the lock stops
        // two threads that both saw null from each opening the file.
        if (result != null) {
            return result;
        }
        synchronized (SecureStorage.class) {
            result = prefs;
            if (result == null) {
                // The application instance must already be available on the first call.
                prefs = result = SinuToneApplication.getApplication()
                        .getSharedPreferences("sinutone_secure_prefs", Context.MODE_PRIVATE);
            }
        }
        return result;
    }

    /**
     * 读取已加密的字符串。
     * @param key 存储键
     * @param defaultValue 默认值
     * @return 解密后的值，如不存在则返回默认值
     */
    public static String getEncryptedString(String key, String defaultValue) {
        String encrypted = getPrefs().getString(key, null);
        if (encrypted == null) {
            return defaultValue;
        }
        String ivB64 = getPrefs().getString(key + "_iv", null);
        // A missing IV means the value was stored as plaintext, so it is returned unchanged. Below
        // API 23 the IV is ignored even when present.
        if (ivB64 == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return encrypted;
        }
        try {
            byte[] iv = Base64.decode(ivB64, Base64.NO_WRAP);
            byte[] ciphertext = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128-bit tag length must match the one used in putEncryptedString. GCM checks the
            // tag in doFinal and throws if the ciphertext, IV or key do not match.
            c.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), new GCMParameterSpec(128, iv));
            byte[] decrypted = c.doFinal(ciphertext);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLog.error("SecureStorage decrypt failed: " + e.getMessage());
            // Any decryption failure, including a key that was removed or regenerated, yields the
            // default instead of throwing.
            return defaultValue;
        }
    }

    /**
     * 加密并存储字符串。
     * @param key 存储键
     * @param value 明文值（为 null 时存空串）
     */
    public static void putEncryptedString(String key, String value) {
        // Null is stored as an empty string, so a later read returns "" rather than the caller's
        // default.
        if (value == null) value = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each write uses a fresh random 12-byte IV, because an IV must not be reused with
                // the same GCM key.
                byte[] iv = new byte[12];
                new SecureRandom().nextBytes(iv);
                Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
                c.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey(), new GCMParameterSpec(128, iv));
                byte[] encrypted = c.doFinal(value.getBytes(StandardCharsets.UTF_8));
                // Ciphertext and IV go through one editor, so they are applied together.
                getPrefs().edit()
                        .putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP))
                        .putString(key + "_iv", Base64.encodeToString(iv, Base64.NO_WRAP))
                        .apply();
                return;
            }
        } catch (Exception e) {
            // After a failure, or below API 23, control falls through to the plaintext write
            // below.
            AppLog.error("SecureStorage encrypt failed: " + e.getMessage());
        }
        // 加密不可用或失败时，降级存储明文
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * 清除已存储的加密字符串及其 IV。
     * @param key 存储键
     */
    public static void removeEncryptedString(String key) {
        // Removes both entries, so a later plaintext write is not read through a stale IV.
        getPrefs().edit().remove(key).remove(key + "_iv").apply();
    }

    /** Copy layer gravity, size and insets at the given index from source to target. */
    public static void copyLayerProperties(LayerDrawable source, LayerDrawable target, int idx) {
        // The index must exist in both drawables. These per-layer getters and setters require API
        // 23.
        target.setLayerGravity(idx, source.getLayerGravity(idx));
        target.setLayerWidth(idx, source.getLayerWidth(idx));
        target.setLayerHeight(idx, source.getLayerHeight(idx));
        target.setLayerInsetLeft(idx, source.getLayerInsetLeft(idx));
        target.setLayerInsetRight(idx, source.getLayerInsetRight(idx));
        target.setLayerInsetTop(idx, source.getLayerInsetTop(idx));
        target.setLayerInsetBottom(idx, source.getLayerInsetBottom(idx));
        target.setLayerInsetStart(idx, source.getLayerInsetStart(idx));
        target.setLayerInsetEnd(idx, source.getLayerInsetEnd(idx));
    }
}

/*
 * Wraps an app-private SharedPreferences file. Every key goes through hashKey before lookup. Every
 * value is turned into text, then into encrypt's Base64 output, before storing; reads reverse that
 * path through read and decrypt. The typed getters and the Editor's typed puts all meet in that
 * text form, and the AES key is built once per instance in the constructor.
 */
package com.weldelin.flipmea.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose keys are stored hashed and whose values are stored encrypted
 * (AES/CBC with a fresh IV per value), so the file on the device shows neither the user name nor
 * the saved pattern in plain text. The AES key is derived from the app's package and the device id,
 * so the values can only be read back on the same device.
 */
public class SecurePreferences {

    private static final String FILE_NAME = "secure_prefs";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes, the AES block size, which CBC needs as its IV length.
     */
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    /**
     * The 32-byte SHA-256 digest makes this an AES-256 key; the same package and device id give
     * the same key on every construction, which lets a later instance decrypt values stored
     * earlier.
     */
    private final SecretKeySpec keySpec;
    private final SecureRandom random = new SecureRandom();

    public SecurePreferences(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        keySpec = new SecretKeySpec(sha256(context.getPackageName() + ":" + deviceId), "AES");
    }

    private static byte[] sha256(String text) {
        try {
            // Every Java platform must provide SHA-256, so the exception is not expected and is
            // rethrown unchecked.
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hashKey(String key) {
        // The same name always hashes to the same 44-character Base64 text, so lookups still find
        // the entry while the file shows only hashes.
        return Base64.encodeToString(sha256(key), Base64.NO_WRAP);
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // The stored form is the IV followed by the ciphertext. For "true" (4 bytes), PKCS5
            // pads to 16 bytes, so it gives 32 bytes and 44 Base64 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for a value that cannot be read back (stored on another device or damaged), so
     * the caller's default is used.
     */
    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            // Sixteen bytes or fewer hold no ciphertext after the IV, so there is nothing to
            // decrypt.
            if (in.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private String read(String key) {
        String stored = preferences.getString(hashKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    public String getString(String key, String defValue) {
        String value = read(key);
        return value != null ? value : defValue;
    }

    /**
     * Numbers are stored as decimal text, so a value outside the int range written by putLong, or
     * a value that is not a number, falls back to defValue.
     */
    public int getInt(String key, int defValue) {
        String value = read(key);
        try {
            return value != null ? Integer.parseInt(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        String value = read(key);
        try {
            return value != null ? Long.parseLong(value) : defValue;
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = read(key);
        // Boolean.parseBoolean gives false for any readable text other than "true" (case ignored),
        // so only a missing or unreadable value gives defValue.
        return value != null ? Boolean.parseBoolean(value) : defValue;
    }

    public Editor edit() {
        return new Editor(preferences.edit());
    }

    /**
     * Collects encrypted changes; nothing is stored until apply().
     */
    public class Editor {
        private final SharedPreferences.Editor editor;

        private Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putString(String key, String value) {
            // A null value removes the entry instead of storing anything, so a later getString
            // returns its default.
            if (value == null) {
                editor.remove(hashKey(key));
            } else {
                editor.putString(hashKey(key), encrypt(value));
            }
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putString(hashKey(key), encrypt(String.valueOf(value)));
            return this;
        }

        public Editor putLong(String key, long value) {
            editor.putString(hashKey(key), encrypt(String.valueOf(value)));
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putString(hashKey(key), encrypt(String.valueOf(value)));
            return this;
        }

        public Editor remove(String key) {
            editor.remove(hashKey(key));
            return this;
        }

        public void apply() {
            // apply updates the in-memory copy at once and writes the file in the background; this
            // Editor offers no commit to wait for the write.
            editor.apply();
        }
    }
}

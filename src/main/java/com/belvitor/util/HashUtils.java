package com.belvitor.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * hash gives a lowercase hex MD5 digest, used for request signatures and cache file names.
 * encode/decode are a reversible Base64 form of stored strings (the account name and the synced
 * user dictionary); decode(encode(s)) returns s.
 */
public class HashUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(value.getBytes(UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                builder.append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * null stays null.
     */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF_8);
    }
}

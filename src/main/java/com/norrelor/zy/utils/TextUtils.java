package com.norrelor.zy.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers: empty checks and the MD5 that signs requests.
 */
public class TextUtils {

    public static boolean isNullorEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * MD5 of the UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

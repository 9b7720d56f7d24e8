package com.norrelor.zy.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text helpers: empty checks, the MD5 that signs requests, masked phone numbers.
 */
public class TextUtils {

    public static boolean isNullorEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * An 11-digit number with its middle four digits masked ("138****5678"); other input as is.
     */
    public static String toFormatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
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

    /**
     * The digest the payment QR's server key is wrapped with: the same MD5 hex as MD5.
     */
    public static String MD52(String s) {
        return MD5(s);
    }
}

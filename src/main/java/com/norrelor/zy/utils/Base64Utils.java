package com.norrelor.zy.utils;

import android.util.Base64;

/**
 * Standard Base64 for the QR payloads and the RSA keys.
 */
public class Base64Utils {

    /**
     * Standard Base64 ('+' and '/', '=' padding) on a single line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decodes standard Base64, skipping spaces and line breaks (the key literals are split with
     * spaces).
     *
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}

package com.norrelor.zy.utils;

import android.util.Base64;

/**
 * Encodes bytes as standard Base64 text on a single line.
 */
public class Base64Encoder {

    /**
     * Standard Base64 (alphabet with '+' and '/', '=' padding) with no line breaks.
     */
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

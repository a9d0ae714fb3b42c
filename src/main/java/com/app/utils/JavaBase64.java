package com.app.utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;

/**
 * 标准 Base64 (RFC 4648, 无换行)
 */
public class JavaBase64 {

    public static String encode(byte[] data, int off, int len) {
        return Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, off, off + len));
    }

    public static byte[] decode(String str) throws IOException {
        try {
            return Base64.getDecoder().decode(str.trim());
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}

package com.app.utils;

public class StringUtil {

    /** null 或 "" 为 true */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}

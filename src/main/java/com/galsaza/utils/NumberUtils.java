package com.galsaza.utils;

public class NumberUtils {
    /** True when s is one or more decimal digits. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }
}

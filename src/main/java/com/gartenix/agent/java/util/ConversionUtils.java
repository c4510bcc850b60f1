/*
 * Parses decimal text to int or long with a fallback value, and rounds or formats numbers.
 */
package com.gartenix.agent.java.util;

/**
 * Conversions between text and numbers.
 */
public class ConversionUtils {

    /**
     * Gives defaultValue for null, empty, non-numeric or out-of-range text, as all of these throw
     * NumberFormatException: "12" gives 12, "1.5" gives the default.
     */
    public static int convertToInt(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // not a number: the default applies
        }
        return result;
    }

    public static int convertToInt(String value) {
        return convertToInt(value, 0);
    }

    public static long convertToLong(String value, long defaultValue) {
        long result = defaultValue;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            // not a number: the default applies
        }
        return result;
    }

    public static long convertToLong(String value) {
        return convertToLong(value, 0);
    }

    /**
     * Rounds half up: 2.5 gives 3 and -2.5 gives -2; a null value throws NullPointerException when
     * unboxed.
     */
    public static long convertToLong(Double value) {
        return Math.round(value);
    }

    public static String convertToString(long value) {
        return String.valueOf(value);
    }
}

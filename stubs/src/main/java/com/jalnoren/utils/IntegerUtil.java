package com.jalnoren.utils;

/**
 * Replacement for the host's number helper.
 */
public class IntegerUtil {

    /** The number, or 0 when the text is none. */
    public static int str2Int(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}

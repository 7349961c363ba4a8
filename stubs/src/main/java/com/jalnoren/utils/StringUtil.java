package com.jalnoren.utils;

/**
 * Replacement for the host's string helper.
 */
public class StringUtil {

    /** "/a/b/2.mp3" gives "2". */
    public static String getFileNameWithOutExtension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}

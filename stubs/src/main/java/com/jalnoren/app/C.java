/*
 * Fixes the rest resources folder path.
 */
package com.jalnoren.app;

import com.jalnoren.utils.SDCardUtil;

/**
 * Stand-in for the host app's constants: the folders it shares with its plug-ins.
 */
public class C {
    public static class Path {
        public static String REST_RESOURCES_PATH = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/resources/rest";
    }
}

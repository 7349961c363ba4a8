package com.jalnoren.utils;

/**
 * Replacement for the host's address book. Every address lies under one server, set by the
 * "jalnoren.server" system property (the replacement server in com.jalnoren.server).
 */
public class UrlUtil {

    private static String server() {
        return System.getProperty("jalnoren.server", "http://localhost:8080");
    }

    public static String getURL4JalnorenManager() {
        return server();
    }

    public static String getUrl4ResourceUrl() {
        return server() + "/resources/";
    }

    public static String getRestUrl() {
        return server() + "/api.php/v4/rest_data";
    }

    public static String getEyeExercisesVideoUrl() {
        return server() + "/api.php/v4/eye_video";
    }
}

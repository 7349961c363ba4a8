/*
 * Holds the string codes for ad click actions and tests an action against them. The is* checks
 * call equals on the constant, so a null action gives false. getActionLabel maps "1", "2" and "0"
 * to display labels and every other code to an empty string.
 */
package com.jalnoren.plugin.rest.storage;

public class ClickAction {
    public static final String THIRD_AD = "thirdad";
    public static final String DIRECT_DOWNLOAD = "1";
    public static final String OPEN_WEB = "2";

    public static boolean isThirdAd(String action) {
        return THIRD_AD.equals(action);
    }

    public static boolean isDirectDownload(String action) {
        return DIRECT_DOWNLOAD.equals(action);
    }

    public static boolean isOpenWeb(String action) {
        return OPEN_WEB.equals(action);
    }

    public static String getActionLabel(String action) {
        String label = "";
        // A switch on a String throws NullPointerException for a null action, unlike the is*
        // checks above.
        switch (action) {
            case DIRECT_DOWNLOAD:
                label = "直接下载";
                break;
            case OPEN_WEB:
                label = "打开网页";
                break;
            case "0":
                label = "不操作";
                break;
            default:
                break;
        }
        return label;
    }
}

package com.jalnoren.utils.downloadutils;

/**
 * Replacement for the host's download record: what to fetch, where to, and how it went.
 */
public class DownloadInfo {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_FAILED = 4;
    public static final int STATE_DONE = 5;

    private final String url;
    private final String type;
    private final String name;
    private final String dir;
    private volatile int state = STATE_WAITING;

    public DownloadInfo(String url, String type, String name, String dir) {
        this.url = url;
        this.type = type;
        this.name = name;
        this.dir = dir;
    }

    public String getUrl() {
        return url;
    }

    /** The file's extension with its dot: the given type, else the URL's own. */
    public String getType() {
        if (type != null) {
            return type;
        }
        String last = url.substring(url.lastIndexOf('/') + 1);
        int query = last.indexOf('?');
        if (query >= 0) {
            last = last.substring(0, query);
        }
        int dot = last.lastIndexOf('.');
        return dot >= 0 ? last.substring(dot) : "";
    }

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    public String getFilePath() {
        return new java.io.File(dir, name + getType()).getAbsolutePath();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

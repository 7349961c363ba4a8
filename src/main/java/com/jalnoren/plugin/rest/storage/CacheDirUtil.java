/*
 * Picks the folder for cached videos. When App.writeSDCard is set it appends a fixed subpath to
 * SDCardUtil.getSDPATH(). Otherwise it uses the app's external Downloads files directory, but only
 * if external storage is mounted, writable and has at least 5 MB free. Failing that, it uses
 * internal files storage. getAvailableSize supplies the free-space figure used in that check.
 */
package com.jalnoren.plugin.rest.storage;

import android.os.Environment;
import android.os.StatFs;

import com.jalnoren.app.App;
import com.jalnoren.utils.SDCardUtil;

import java.io.File;

/**
 * 缓存地址
 */
public class CacheDirUtil {

    public static String getVideoCacheDir() {
        String cacheDir;
        if (App.writeSDCard) {
            cacheDir = SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/eyeVideo/";
        } else {
            cacheDir = getDefaultCacheDir();
        }
        return cacheDir;
    }

    public static String getDefaultCacheDir() {
        File videoDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
            videoDir = App.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. A null directory from
            // getExternalFilesDir gets 0 from getAvailableSize, so it also fails here and falls
            // back to internal storage.
            if (getAvailableSize(videoDir) < 1024 * 1024 * 5L) {// 可用空间小于5M
                videoDir = null;
            }
        }
        if (videoDir == null) {
            videoDir = App.get().getFilesDir();
        }
        return videoDir.getAbsolutePath().concat("/eyeVideo/");
    }

    public static long getAvailableSize(File path) {
        long availableSize = 0;
        if (path != null) {
            StatFs fileStats = new StatFs(path.getPath());
            // The block size is cast to long before multiplying so the product cannot overflow
            // int. For example, 4096-byte blocks times 1,000,000 free blocks is about 4.1e9,
            // beyond int range.
            availableSize = (long) fileStats.getBlockSize() * fileStats.getAvailableBlocks();
        }
        return availableSize;
    }
}

package com.jalnoren.interfaces;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.utils.SDCardUtil;
import com.jalnoren.utils.downloadutils.DownloadManager;

/**
 * Replacement for the host's default handling of a recommended app; a plug-in may override any
 * step.
 */
public class OpenRecommendAppAdapter {

    public void launchApp(OpenAppBean bean) {
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(bean.appKey);
        if (intent != null) {
            App.get().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void installLocalApp(OpenAppBean bean) {
    }

    public void openMarket(OpenAppBean bean) {
    }

    /** Downloads the app's package to where ApkUtil.isDownloaded looks. */
    public void download(OpenAppBean bean) {
        DownloadManager manager = DownloadManager.get();
        manager.singleDownload(manager.getDownloadInfo(bean.url, ".apk", bean.appKey,
                SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/apk/"), info -> { });
    }
}

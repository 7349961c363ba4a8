package com.jalnoren.utils;

import com.jalnoren.bean.OpenAppBean;
import com.jalnoren.interfaces.OpenRecommendAppAdapter;
import com.jalnoren.plugins.SPao;

/**
 * Stand-in for the host's app market helper. A request that still needs a parent's verification
 * goes to the Verify plug-in; otherwise the bean goes to the adapter: launchApp when the app is
 * installed, else download.
 */
public class MarketUtil {

    public static void openRecommendApp(OpenAppBean bean) {
        openRecommendApp(bean, new OpenRecommendAppAdapter());
    }

    public static void openRecommendApp(OpenAppBean bean, OpenRecommendAppAdapter adapter) {
        if (bean.showVerifyInfoBean != null) {
            SPao.get().setPluginName("Verify").setMethod("showVerifyInfo").setParam(bean.showVerifyInfoBean).call();
        } else if (ApkUtil.isInstalled(bean.appKey)) {
            adapter.launchApp(bean);
        } else {
            adapter.download(bean);
        }
    }
}

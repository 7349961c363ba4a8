package com.jalnoren.plugins;

import com.jalnoren.bean.ShowVerifyInfoBean;
import com.jalnoren.managers.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-ins for the other plug-ins the Rest plug-in calls through SPao (Verify, Timer,
 * Alarm, AdManager, JalnorenAd, ParentCenter, PayView). Each records the calls it receives and
 * answers with the values a test or the start example sets on it.
 */
public class StandInPlugins {

    public static class Recorder {
        public final List<String> calls = new ArrayList<>();

        protected void record(Object... parts) {
            String[] texts = new String[parts.length];
            for (int i = 0; i < parts.length; i++) {
                texts[i] = String.valueOf(parts[i]);
            }
            calls.add(String.join(",", texts));
        }
    }

    public static class Verify extends Recorder {
        public void showVerify(int type, int requestCode, String data, int orientation) {
            record("showVerify", type, requestCode, data, orientation);
        }

        public void showVerifyInfo(ShowVerifyInfoBean bean) {
            record("showVerifyInfo", bean.verifyKind, bean.requestCode, bean.orientation);
        }
    }

    public static class Timer extends Recorder {
        public String timeTip = "";
        public boolean sleepTime;
        public int residualRestTime = 600;

        public String getTimeTip() {
            return timeTip;
        }

        public Boolean isSleepTime() {
            return sleepTime;
        }

        public void outSleepRest() {
            record("outSleepRest");
        }

        public Integer getResidualRestTime() {
            return residualRestTime;
        }
    }

    public static class Alarm extends Recorder {
        public void showHint(String tip) {
            record("showHint", tip);
        }
    }

    public static class AdManager extends Recorder {
        public boolean restStoryOpen;
        public boolean restAppOpen;

        public void showBanner(int type) {
            record("showBanner", type);
        }

        public void requestParentCenterAd() {
            record("requestParentCenterAd");
        }

        public void removeBanner() {
            record("removeBanner");
        }

        public Boolean isRestStoryOpen() {
            return restStoryOpen;
        }

        public Boolean isRestAppOpen() {
            return restAppOpen;
        }
    }

    /** The ad plug-in; it serves no ad unless adData is set. */
    public static class JalnorenAd extends Recorder {
        public String adData = "";

        public String getADData(String name) {
            return adData;
        }

        public void openAdWebView(String proKey, String url, String adId, String browser) {
            record("openAdWebView", proKey, url, adId, browser);
        }
    }

    public static class ParentCenter extends Recorder {
        public boolean login;

        public Boolean isLogin() {
            return login;
        }

        public void showParentCenter(String from) {
            record("showParentCenter", from);
        }

        public void showParentCenterJson(String json) {
            record("showParentCenterJson", json);
        }
    }

    /** The billing plug-in: it only opens its pay screen, and nothing is ever paid here. */
    public static class PayView extends Recorder {
        public void showPayActivity(String from) {
            record("showPayActivity", from);
        }
    }

    public final Verify verify = new Verify();
    public final Timer timer = new Timer();
    public final Alarm alarm = new Alarm();
    public final AdManager adManager = new AdManager();
    public final JalnorenAd jalnorenAd = new JalnorenAd();
    public final ParentCenter parentCenter = new ParentCenter();
    public final PayView payView = new PayView();

    /** Registers every stand-in under its plug-in name, as the host loads them. */
    public StandInPlugins register() {
        PluginManager manager = PluginManager.get();
        manager.register("Verify", verify);
        manager.register("Timer", timer);
        manager.register("Alarm", alarm);
        manager.register("AdManager", adManager);
        manager.register("JalnorenAd", jalnorenAd);
        manager.register("ParentCenter", parentCenter);
        manager.register("PayView", payView);
        return this;
    }
}

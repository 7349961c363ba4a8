/*
 * Forwards app calls to named plugins: each static helper builds a request with SPao.get(), naming
 * a plugin, a method and an argument array, then invokes call(). The nested classes hold no state
 * and share only that call chain, so their methods can be called in any order. Some methods catch
 * and print every exception, while others let failures reach the caller. Several value-returning
 * methods turn a null or failed result into false or an empty string.
 */
package com.jalnoren.plugin.rest;

import com.jalnoren.plugins.SPao;

public class RestPluginBridge {

    public static class AdManagerHelper {

        //显示底部banner
        public static void showBanner(int type) {
            try {
                // The int type is autoboxed into the argument array, and any exception from the
                // chain is printed and swallowed, so the caller never sees a failure.
                SPao.get().setPluginName("AdManager").setMethod("showBanner").setParam(new Object[]{type}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //预加载家长中心广告
        public static void requestParentCenterAd() {
            // There is no try block here, unlike showBanner, so any exception thrown by the chain
            // reaches the caller.
            SPao.get().setPluginName("AdManager").setMethod("requestParentCenterAd").setParam(new Object[]{}).call();
        }

        //隐藏底下的广告栏
        public static void removeBanner() {
            SPao.get().setPluginName("AdManager").setMethod("removeBanner").setParam(new Object[]{}).call();
        }

        public static boolean isRestStoryOpen() {

            try {
                // The Object result is cast to boolean through Boolean: a null result throws
                // NullPointerException and a non-Boolean one throws ClassCastException, and both
                // are caught below, so either case returns false.
                return (boolean) SPao.get().setPluginName("AdManager").setMethod("isRestStoryOpen").setParam(new Object[]{}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 是否开启休息app
         */
        public static boolean isRestAppOpen() {
            try {
                // Handled like isRestStoryOpen, so a thrown exception, a null result or a
                // non-Boolean result all end in false.
                return (boolean) SPao.get().setPluginName("AdManager").setMethod("isRestAppOpen").setParam(new Object[]{}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    //闹钟相关
    public static class AlarmHelper {
        public static void showHint(String code) {
            try {
                // The code string is passed unchanged as the only argument.
                SPao.get().setPluginName("Alarm").setMethod("showHint").setParam(new Object[]{code}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static class AdWebHelper {

        public static void openAdWebView(String proKey, String url, String adId, String isSystemBrowser) {

            try {
                // isSystemBrowser is passed as a String, not a boolean, in the fourth slot of the
                // array.
                SPao.get().setPluginName("JalnorenAd").setMethod("openAdWebView").setParam(new Object[]{proKey, url, adId, isSystemBrowser}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static String fetchAdData(String proKey) {
            String adData = "";
            try {
                // The plugin method called is getADData. If call throws, the empty string set
                // above is returned. If call returns null, null is returned.
                adData = (String) SPao.get().setPluginName("JalnorenAd").setMethod("getADData").setParam(new Object[]{proKey}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adData;
        }

    }

    public static class VerifyHelper {

        //显示验证问题

        public static void showVerify(int type, int requestCode, String insertAd, int verifyType) {
            try {
                // The plugin reads the arguments in this order: type, requestCode, insertAd,
                // verifyType.
                SPao.get().setPluginName("Verify").setMethod("showVerify").setParam(new Object[]{type, requestCode, insertAd,verifyType}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class PayViewHelper {

        //显示付费界面

        public static void showPayActivity(String source) {
            try {
                // The source string is the only argument, and failures are printed rather than
                // passed on.
                SPao.get().setPluginName("PayView").setMethod("showPayActivity").setParam(new Object[]{source}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class ParentCenterHelper {

        //【ParentCenter】 显示家长中心

        public static void showParentCenter(String enterFrom) {
            try {
                SPao.get().setPluginName("ParentCenter").setMethod("showParentCenter").setParam(new Object[]{enterFrom}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //【ParentCenter】 显示家长中心，参数是JSON

        public static void showParentCenterJson(String data) {
            try {
                SPao.get().setPluginName("ParentCenter").setMethod("showParentCenterJson").setParam(new Object[]{data}).call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         *
         * 家长中心是否已登陆
         */
        public static boolean isLogin() {
            // A null result becomes false. With no try block, an exception or a non-Boolean result
            // reaches the caller.
            Boolean isLogin = (Boolean) SPao.get().setPluginName("ParentCenter").setMethod("isLogin").setParam().call();
            if (isLogin == null) {
                return false;
            } else {
                return isLogin;
            }
        }
    }

    public static class SleepTimerHelper {


        /**
         * 获取休息提示
         */
        public static String getTimeTip() {
            // Null maps to an empty string, so callers can use the tip without a null check.
            String tip = (String) SPao.get().setPluginName("Timer").setMethod("getTimeTip").setParam().call();
            if (tip == null) {
                return "";
            } else {
                return tip;
            }

        }

        /**
         * 是否在睡觉时间
         */
        public static boolean isSleepTime() {
            // Null maps to false, but a non-Boolean result throws ClassCastException to the
            // caller.
            Boolean isSleepTime = (Boolean) SPao.get().setPluginName("Timer").setMethod("isSleepTime").setParam().call();
            if (isSleepTime == null) {
                return false;
            } else {
                return isSleepTime;
            }
        }

        /**
         * 结束睡眠休息
         */
        public static void outSleepRest() {
            // Exceptions from this call are not caught here.
            SPao.get().setPluginName("Timer").setMethod("outSleepRest").setParam().call();
        }

        /**
         * 返回还有多久休息时间到期
         */
        public static int getResidualRestTime() {
            // Casting Object to int unboxes through Integer, so a null result throws
            // NullPointerException and a non-Integer one ClassCastException. Neither is caught,
            // unlike getTimeTip and isSleepTime, which map null to a default.
            return (int) SPao.get().setPluginName("Timer").setMethod("getResidualRestTime").setParam().call();
        }

    }


}

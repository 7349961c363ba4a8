/*
 * Forwards calls to other plugins by name through SPao: each static method in the nested bridge
 * classes sets a target plugin name and method string, passes its arguments in order, and invokes
 * call(). Each nested class talks to a single plugin name, and no state is shared between them.
 * Methods wrapped in try/catch print and drop any Exception, while the others let failures from
 * call() reach their caller. Methods that return a value cast the Object from call() and map some
 * null results to a default.
 */
package com.jalnoren.plugin.rest;

import com.jalnoren.plugins.SPao;

/**
 * Describe：对其他插件的调用入口。
 */
public class PluginCalls {

    /**
     * 弹框验证
     */
    public static class VerifyBridge {

        /**
         * 弹框验证
         */
        public static void showVerify(int type, int requestCode, String insertAd, int verifyType) {
            try {
                // The four arguments are passed positionally in this order, so reordering them
                // changes what the Verify plugin receives.
                SPao.get()
                        .setPluginName("Verify")
                        .setMethod("showVerify")
                        .setParam(type, requestCode, insertAd, verifyType)
                        .call();
            } catch (Exception e) {
                // Any Exception from the call is printed and dropped, so the caller gets no signal
                // that the call failed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告网页相关逻辑
     */
    public static class AdWebBridge {

        /**
         * 打开广告网页
         */
        public static void openAdWebView(String proKey, String url, String adId, String isSystemBrowser) {
            try {
                SPao.get()
                        .setPluginName("JalnorenAd")
                        .setMethod("openAdWebView")
                        .setParam(proKey, url, adId, isSystemBrowser)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取广告信息
         */
        public static String getAdData(String adName) {
            // Stays the empty string only when the call throws; a null returned by call()
            // overwrites it, so callers can still receive null.
            String adData = "";
            try {
                // The method string sent is getADData, not this Java method's own name.
                adData = (String) SPao.get()
                        .setPluginName("JalnorenAd")
                        .setMethod("getADData")
                        .setParam(adName)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return adData;
        }
    }

    /**
     * 提示相关逻辑
     */
    public static class AlarmBridge {

        /**
         * 显示提示
         */
        public static void showHint(String code) {
            try {
                SPao.get()
                        .setPluginName("Alarm")
                        .setMethod("showHint")
                        .setParam(code)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 定时器相关逻辑
     */
    public static class SleepTimerBridge {

        /**
         * 获取时间提示，为空时返回空字符串
         */
        public static String getTimeTip() {
            // Nothing is caught here: an exception from call(), or a non-String result failing the
            // cast, reaches the caller.
            String tip = (String) SPao.get()
                    .setPluginName("Timer")
                    .setMethod("getTimeTip")
                    .setParam()
                    .call();
            // A null result becomes the empty string, as the method comment promises.
            return null == tip ? "" : tip;
        }

        /**
         * 判断是否是睡眠时间内
         */
        public static boolean isSleepTime() {
            Boolean isSleepTime = (Boolean) SPao.get()
                    .setPluginName("Timer")
                    .setMethod("isSleepTime")
                    .setParam()
                    .call();
            // A null result reads as false; exceptions from call() are not caught.
            return null != isSleepTime ? isSleepTime : false;
        }

        /**
         * 退出睡眠休息
         */
        public static void outSleepRest() {
            // Exceptions from call() are not caught here and reach the caller.
            SPao.get()
                    .setPluginName("Timer")
                    .setMethod("outSleepRest")
                    .setParam()
                    .call();
        }

        /**
         * 获取剩余休息时间
         */
        public static int getResidualRestTime() {
            // The Object result is cast to Integer and unboxed to int, so a null result throws
            // NullPointerException in this method and nothing here catches it.
            return (Integer) SPao.get()
                    .setPluginName("Timer")
                    .setMethod("getResidualRestTime")
                    .setParam()
                    .call();
        }
    }

    /**
     * 家长中心相关逻辑
     */
    public static class ParentCenterBridge {

        /**
         * 展示家长中心接口
         *
         * @param enterFrom 入口参数
         */
        public static void showParentCenter(String enterFrom) {
            try {
                SPao.get()
                        .setPluginName("ParentCenter")
                        .setMethod("showParentCenter")
                        .setParam(enterFrom)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 以json参数展示家长中心
         */
        public static void showParentCenterJson(String json) {
            try {
                SPao.get()
                        .setPluginName("ParentCenter")
                        .setMethod("showParentCenterJson")
                        .setParam(json)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 判断是否登录过了
         */
        public static boolean isLogin() {
            Boolean isLogin = (Boolean) SPao.get()
                    .setPluginName("ParentCenter")
                    .setMethod("isLogin")
                    .setParam()
                    .call();
            // A null result reads as false; unlike the show methods above, exceptions from call()
            // propagate.
            return null != isLogin ? isLogin : false;
        }
    }

    /**
     * 广告管理相关逻辑
     */
    public static class AdManagerBridge {

        /**
         * 显示横幅广告
         */
        public static void showBanner(int type) {
            try {
                SPao.get()
                        .setPluginName("AdManager")
                        .setMethod("showBanner")
                        .setParam(type)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 关闭广告
         */
        public static void removeBanner() {
            // Unlike showBanner, this call has no try/catch, so its exceptions reach the caller.
            SPao.get()
                    .setPluginName("AdManager")
                    .setMethod("removeBanner")
                    .setParam()
                    .call();
        }

        /**
         * 判断微照故事是否开启
         */
        public static boolean isRestStoryOpen() {
            // Default returned when the call throws.
            boolean isOpen = false;
            try {
                // The Boolean result is unboxed into a primitive, so a null result raises
                // NullPointerException, which the catch below turns into false like any other
                // Exception.
                isOpen = (Boolean) SPao.get()
                        .setPluginName("AdManager")
                        .setMethod("isRestStoryOpen")
                        .setParam()
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isOpen;
        }

        /**
         * 判断休息页推荐app是否开启
         */
        public static boolean isRestAppOpen() {
            boolean isOpen = false;
            try {
                // Same handling as isRestStoryOpen: a thrown exception or a null result leaves
                // isOpen false.
                isOpen = (Boolean) SPao.get()
                        .setPluginName("AdManager")
                        .setMethod("isRestAppOpen")
                        .setParam()
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isOpen;
        }
    }

    /**
     * 付费相关逻辑
     */
    public static class PayViewBridge {
        /**
         * 打开付费界面
         */
        public static void showPayActivity(String from) {
            try {
                SPao.get()
                        .setPluginName("PayView")
                        .setMethod("showPayActivity")
                        .setParam(from)
                        .call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

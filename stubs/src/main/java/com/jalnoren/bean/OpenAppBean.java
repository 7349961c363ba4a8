/*
 * Holds what an app open or download request carries.
 */
package com.jalnoren.bean;

import java.util.List;

/**
 * Replacement for the host's request to open or download a recommended app.
 */
public class OpenAppBean {
    public String url;
    public String appKey;
    public String appName;
    public String type;
    public String adId;
    public String adType;
    public List<AnalysisBean> analysisBeanList;
    /** Set when a parent must verify before the app is opened or downloaded. */
    public ShowVerifyInfoBean showVerifyInfoBean;

    public OpenAppBean(String url, String appKey, String appName) {
        this.url = url;
        this.appKey = appKey;
        this.appName = appName;
    }
}

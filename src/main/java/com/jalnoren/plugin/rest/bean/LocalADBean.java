/*
 * Plain data holder for one splash-ad record. It has string fields for ids, image, links, tracking
 * URLs, time range and status, plus lists of material, pmaterial and question-bank entries. It
 * does no validation or parsing: every field starts as null and holds whatever a setter or
 * deserializer puts in it. The list getters return the stored list itself, so a caller that
 * changes it changes the bean.
 */
package com.jalnoren.plugin.rest.bean;

import java.util.List;

/**
 * 描述：新闪屏广告详情bean
 */
public class LocalADBean {
    private String adId;
    private String appKey;
    private String image;
    private String appLink;

    /**
     * Both tracking URLs are only stored; sending any request to them is left to the code that
     * reads the bean.
     */
    private String clickUrl;
    private String exposureUrl;

    private String leftImage;
    public String getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(String leftImage) {
        this.leftImage = leftImage;
    }

    /**
     * Kept as a String, not a boolean, so the value's format is whatever the data source supplies,
     * and it may be null.
     */
    private String isSystemBrowser;

    public String getIsSystemBrowser() {
        return isSystemBrowser;
    }

    public void setIsSystemBrowser(String isSystemBrowser) {
        this.isSystemBrowser = isSystemBrowser;
    }

    private String openUrl;

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    /**
     * Stays null until set; getMvMaterialList hands back this same list instance, not a copy.
     */
    private List<MaterialBean> mvMaterialList;

    public List<MaterialBean> getMvMaterialList() {
        return mvMaterialList;
    }

    public void setMvMaterialList(List<MaterialBean> mvMaterialList) {
        this.mvMaterialList = mvMaterialList;
    }

    private String mvAdPos;

    public String getMvAdPos() {
        return mvAdPos;
    }

    public void setMvAdPos(String mvAdPos) {
        this.mvAdPos = mvAdPos;
    }

    private List<PmaterialBean> pmaterial;

    public List<PmaterialBean> getPmaterial() {
        return pmaterial;
    }

    public void setPmaterial(List<PmaterialBean> pmaterial) {
        this.pmaterial = pmaterial;
    }

    public String getExposureUrl() {
        return exposureUrl;
    }

    public void setExposureUrl(String exposureUrl) {
        this.exposureUrl = exposureUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    private String folderPath;

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * Holds QBankBean entries, whose JSON keys are mapped by that class's own annotations.
     */
    private List<QBankBean> qbank;

    public List<QBankBean> getQbank() {
        return qbank;
    }

    public void setQbank(List<QBankBean> qbank) {
        this.qbank = qbank;
    }

    private String vertiserId;

    public String getVertiserId() {
        return vertiserId;
    }

    public void setVertiserId(String vertiserId) {
        this.vertiserId = vertiserId;
    }

    private String adKey;

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    /**
     * Start and end times are plain strings, with no parsing here and no check that start comes
     * before end.
     */
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Stored as a raw string; deciding what a status value means is left to the code that reads
     * it.
     */
    private String welcomeStatus;

    public String getWelcomeStatus() {
        return welcomeStatus;
    }

    public void setWelcomeStatus(String welcomeStatus) {
        this.welcomeStatus = welcomeStatus;
    }

    /**
     * 广告id
     */
    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    /**
     * 打开的应用名称
     */
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 打开的应用类型
     */
    private String openType;

    /**
     * The open type is a free-form string with no fixed set of values enforced in this class.
     */
    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }


    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 广告的类型
     */
    private String adType;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}

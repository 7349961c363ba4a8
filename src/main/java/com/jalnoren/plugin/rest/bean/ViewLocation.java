/*
 * Holds the fixed sizes and margins for a set of views: a text image, a time label, a close view,
 * a PC image, a left hint and an open-URL image. The constructor picks the horizontal or vertical
 * table once. The isAd flag only changes the PC image's top margin in the vertical table. The two
 * tables position the PC image from opposite sides: horizontal sets a left margin and vertical
 * sets a right margin. The field the chosen table doesn't set keeps Java's default of 0.0f, so
 * callers should read the margin that matches the orientation.
 */
package com.jalnoren.plugin.rest.bean;

import com.jalnoren.app.App;

public class ViewLocation {
    //是否是广告模块
    private boolean isAd;


    public float IvTextWidth;
    public float IvTextHeight;
    public float IvTextMarginLeft;
    public float IvTextMarginTop;

    public float TvTimeWidth;
    public float TvTimeHeight;
    public float TvTimeMarginLeft;
    public float TvTimeMarginTop;

    public float CloseViewWidth;
    public float CloseViewHeight;
    public float CloseViewMarginRight;
    public float CloseViewMarginBottom;

    public float IvPCWidth;
    public float IvPCHeight;
    public float IvPCMarginLeft;
    public float IvPCMarginRight;
    public float IvPCMarginTop;

    public float IvLeftHintWidth;
    public float IvLeftHintHeight;
    public float IvLeftHintMarginLeft;

    public float IvOpenUrlWidth;
    public float IvOpenUrlHeight;
    public float IvOpenUrlLeft;
    public float IvOpenUrlTop;

    /**
     * isAd has to be assigned before the init methods run, because initVerticalLocation reads it.
     */
    public ViewLocation(boolean isScreenVertical, boolean isAd) {
        this.isAd = isAd;
        if (isScreenVertical) {
            initVerticalLocation();
        } else {
            initHorizontalLocation();
        }
    }

    private void initHorizontalLocation() {
        IvTextWidth = 266;
        IvTextHeight = 90;
        IvTextMarginLeft = 40;
        IvTextMarginTop = 288;

        TvTimeWidth = 214;
        TvTimeHeight = 94;
        TvTimeMarginLeft = 60;
        // The time label is placed 94 + 20 below the text image's top margin, which gives 288 + 94
        // + 20 = 402.
        TvTimeMarginTop = IvTextMarginTop + 94 + 20;

        CloseViewWidth = 528;
        CloseViewHeight = 116;
        CloseViewMarginRight = 32;
        CloseViewMarginBottom = 18;

        IvPCWidth = 314;
        IvPCHeight = 166;
        // The margin unit is added twice, e.g. a unit of 10 gives 1589 + 20 = 1609.
        IvPCMarginLeft = 1589 + App.getPhoneConf().getMarginTBUnit() * 2;
        IvPCMarginTop = 24;

        IvLeftHintWidth = 418;
        IvLeftHintHeight = 272;
        IvLeftHintMarginLeft = 26;

        IvOpenUrlWidth = 620;
        IvOpenUrlHeight = 130;
        IvOpenUrlLeft = 40;
        IvOpenUrlTop = 42;
    }

    private void initVerticalLocation() {
        IvTextWidth = 250;
        IvTextHeight = 100;
        IvTextMarginLeft = 28;
        IvTextMarginTop = 230;

        TvTimeWidth = 190;
        TvTimeHeight = 80;
        TvTimeMarginLeft = 57;
        TvTimeMarginTop = 362;

        CloseViewWidth = 528;
        CloseViewHeight = 116;
        CloseViewMarginRight = 67;
        CloseViewMarginBottom = 60;

        IvPCWidth = 345;
        IvPCHeight = 183;

        // Only the right margin is set in this table, so IvPCMarginLeft stays 0.0f here.
        IvPCMarginRight = 20;
        // The PC image sits 24 from the top for the ad module and 240 otherwise.
        IvPCMarginTop = isAd ? 24 : 240;

        IvLeftHintWidth = 418;
        IvLeftHintHeight = 272;
        IvLeftHintMarginLeft = 26;

        IvOpenUrlWidth = 620;
        IvOpenUrlHeight = 130;
        IvOpenUrlLeft = 44;
        IvOpenUrlTop = 42;
    }


}

/*
 * Holds the fixed sizes and margins for a dialog made of a background layer, two text images, a
 * close icon and a content button. The constructor stores the orientation and calls init(), which
 * fills every public float from one of two tables. Most values are plain constants. The left and
 * top offsets of the background and close icon add a margin unit read from App.getPhoneConf()
 * while the tables are filled. The fields are public and not final, so callers read them directly
 * and can still overwrite them.
 */
package com.jalnoren.plugin.rest.bean;

import com.jalnoren.app.App;

public class DialogLocationBean {
    // 是否是竖屏
    private boolean isScreenVertical;
    private String type;

    public float LyBgWidth;
    public float LyBgHeight;
    public float LyBgML;
    public float LyBgMT;

    public float IvTextMT;
    public float IvLoginTextWidth;
    public float IvLoginTextHeight;
    public float IvLoginTextML;
    public float IvDLTextWidth;
    public float IvDLTextHeight;
    public float IvDLTextML;

    public float IvCloseSize;
    public float IvCloseML;
    public float IvCloseMT;

    public float IvContentBtnWidth;
    public float IvContentBtnHeight;
    public float IvContentBtnML;
    public float IvContentBtnMT;

    /**
     * The orientation must be stored before init() runs, because init() reads it to choose the
     * table.
     */
    public DialogLocationBean(boolean isScreenVertical) {
        this.isScreenVertical = isScreenVertical;
        init();
    }

    private void init() {
        if (isScreenVertical) {
            initVerticalLocation();
        } else {
            initHorizontalLocation();
        }
    }


    /**
     * Left offsets add getMarginLRUnit and top offsets add getMarginTBUnit. The unit cancels out
     * of the gaps between elements: the close icon sits 895 - 138 = 757 right of the background's
     * left edge and 733 - 708 = 25 above its top.
     */
    private void initVerticalLocation() {
        LyBgWidth = 814;
        LyBgHeight = 502;
        LyBgML = 138 + App.getPhoneConf().getMarginLRUnit();
        LyBgMT = 733 + App.getPhoneConf().getMarginTBUnit();

        IvTextMT = 92;
        IvLoginTextWidth = 690;
        IvLoginTextHeight = 174;
        IvLoginTextML = 62;
        IvDLTextWidth = 710;
        IvDLTextHeight = 112;
        IvDLTextML = 52;

        IvCloseSize = 81;
        IvCloseML = 895 + App.getPhoneConf().getMarginLRUnit();
        IvCloseMT = 708 + App.getPhoneConf().getMarginTBUnit();

        IvContentBtnWidth = 319;
        IvContentBtnHeight = 84;
        IvContentBtnML = 254;
        IvContentBtnMT = 342;
    }

    /**
     * Here the left offsets add getMarginTBUnit, and the top margins get no unit at all. The close
     * icon still lands 1318 - 564 = 754 right of the background's left edge and 331 - 306 = 25
     * above its top.
     */
    private void initHorizontalLocation() {
        LyBgWidth = 814;
        LyBgHeight = 502;
        LyBgML = 564 + App.getPhoneConf().getMarginTBUnit();
        LyBgMT = 331;

        IvTextMT = 92;
        IvLoginTextWidth = 690;
        IvLoginTextHeight = 174;
        IvLoginTextML = 62;
        IvDLTextWidth = 710;
        IvDLTextHeight = 112;
        IvDLTextML = 52;

        IvCloseSize = 81;
        IvCloseML = 1318 + App.getPhoneConf().getMarginTBUnit();
        IvCloseMT = 306;

        IvContentBtnWidth = 319;
        IvContentBtnHeight = 84;
        IvContentBtnML = 254;
        IvContentBtnMT = 342;
    }
}

/*
 * Builds fixed lists of AnalysisBean records. The download list has four beans with status "1" to
 * "4", each with the same str1 and a text label in str2. The ad list has eight beans: a pair for
 * each status "1" to "4", with apiTag "1" then "3", and the ad's adId in str2. Later beans are
 * clones of earlier ones, so they keep every field not set again. Beans are added to the list only
 * after all are built, so a failure while cloning returns an empty list rather than null.
 */
package com.jalnoren.plugin.rest.analysis;

import com.jalnoren.bean.AnalysisBean;
import com.jalnoren.bean.OpenAppBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnalysisBuilder {
    public AnalysisBuilder() {
    }

    public static List<AnalysisBean> buildDownloadAnalysis() {
        List<AnalysisBean> list = new ArrayList<>();
        AnalysisBean bean1 = null;
        AnalysisBean bean2 = null;
        AnalysisBean bean3 = null;
        AnalysisBean bean4 = null;
        try {
            bean1 = new AnalysisBean();
            bean1.status = "1";
            bean1.apiTag = "1";
            bean1.str1 = "70ae44c0183945db96bd0f03d46f76c8";//start downloading
            bean1.str2 = "start downloading";

            // A clone of bean1; apiTag and str1 are set to the same values again, and only status
            // and str2 change.
            bean2 = bean1.clone();
            bean2.status = "2";
            bean2.apiTag = "1";
            bean2.str1 = "70ae44c0183945db96bd0f03d46f76c8";//sucessfully downloaded
            bean2.str2 = "sucessfully downloaded";

            bean3 = bean1.clone();
            bean3.status = "3";
            bean3.apiTag = "1";
            bean3.str1 = "70ae44c0183945db96bd0f03d46f76c8";//start installing
            bean3.str2 = "start installing";

            // Cloned from bean3 rather than bean1; all four copied fields are then set, so the
            // source makes no difference here.
            bean4 = bean3.clone();
            bean4.status = "4";
            bean4.apiTag = "1";
            bean4.str1 = "70ae44c0183945db96bd0f03d46f76c8";//sucessfully installed
            bean4.str2 = "sucessfully installed";

            // Adds happen only after every clone succeeded, so the caught exception leaves the
            // list either empty or complete.
            list.add(bean1);
            list.add(bean2);
            list.add(bean3);
            list.add(bean4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Nullable
    public static List<AnalysisBean> buildAdAnalysis(@NotNull OpenAppBean bean) {
        List<AnalysisBean> list = new ArrayList<>();
        AnalysisBean bean1 = null;
        AnalysisBean bean2 = null;
        AnalysisBean bean3 = null;
        AnalysisBean bean4 = null;
        AnalysisBean bean5 = null;
        AnalysisBean bean6 = null;
        AnalysisBean bean7 = null;
        AnalysisBean bean8 = null;
        try {
            bean1 = new AnalysisBean();
            bean1.status = "1";
            bean1.apiTag = "1";
            bean1.str1 = "979A6A675068616AE03021DB81CE7D85";
            // No later bean sets str2, so every clone carries this adId.
            bean1.str2 = bean.adId;

            bean2 = bean1.clone();
            bean2.apiTag = "3";

            // Cloned from bean1, not bean2, so it keeps apiTag "1"; its pair bean4 switches to
            // "3".
            bean3 = bean1.clone();
            bean3.status = "2";
            bean3.str1 = "91837DBFB8AA9764A5BECDDC4D419A73";

            bean4 = bean3.clone();
            bean4.apiTag = "3";

            // Again a clone of bean1, which resets apiTag to "1" whatever bean3 and bean4 hold.
            bean5 = bean1.clone();
            bean5.status = "3";
            bean5.str1 = "DEBC6243D778CEB3EDA7E70E5933E40A";

            bean6 = bean5.clone();
            bean6.apiTag = "3";

            bean7 = bean1.clone();
            bean7.status = "4";
            bean7.str1 = "FE5D411A52D1EEB82AF0C0770501CC97";

            bean8 = bean7.clone();
            bean8.apiTag = "3";

            list.add(bean1);
            list.add(bean2);
            list.add(bean3);
            list.add(bean4);
            list.add(bean5);
            list.add(bean6);
            list.add(bean7);
            list.add(bean8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

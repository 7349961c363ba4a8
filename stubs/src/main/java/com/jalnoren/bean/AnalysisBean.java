/*
 * A tracking record with a shallow clone.
 */
package com.jalnoren.bean;

/**
 * Replacement for the host's tracking record, sent along with an app download or launch.
 */
public class AnalysisBean implements Cloneable {
    public String status;
    public String apiTag;
    public String str1;
    public String str2;

    @Override
    public AnalysisBean clone() throws CloneNotSupportedException {
        return (AnalysisBean) super.clone();
    }
}

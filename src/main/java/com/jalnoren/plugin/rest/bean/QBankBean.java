/*
 * Gson maps the JSON keys qname, qname_image, qrimage and qwimage onto these fields through
 * @SerializedName, so the Java names can differ from the wire names. The getters and setters only
 * read and write the fields.
 */
package com.jalnoren.plugin.rest.bean;

import com.google.gson.annotations.SerializedName;

public class QBankBean {

    /**
     * Renaming a Java field leaves JSON mapping intact, but changing an annotation value changes
     * which key is read and written.
     */
    @SerializedName("qname")
    private String qName;
    @SerializedName("qname_image")
    private String qNameImage;
    @SerializedName("qrimage")
    private String qRImage;
    @SerializedName("qwimage")
    private String qWImage;

    public String getqName() {
        return qName;
    }

    public void setqName(String qName) {
        this.qName = qName;
    }

    public String getqNameImage() {
        return qNameImage;
    }

    public void setqNameImage(String qNameImage) {
        this.qNameImage = qNameImage;
    }

    public String getqRImage() {
        return qRImage;
    }

    public void setqRImage(String qRImage) {
        this.qRImage = qRImage;
    }

    public String getqWImage() {
        return qWImage;
    }

    public void setqWImage(String qWImage) {
        this.qWImage = qWImage;
    }
}

/*
 * Parent-verification fields.
 */
package com.jalnoren.bean;

/**
 * Replacement for the host's parent-verification request.
 */
public class ShowVerifyInfoBean {
    public int verifyKind;
    public int requestCode;
    public String verifyPlace;
    public int orientation;
}

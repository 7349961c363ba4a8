/*
 * A success flag with data.
 */
package com.jalnoren.bean;

/**
 * Replacement for the host's API reply: {"success": true, "data": ...}.
 */
public class BaseRespBean<T> {
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}

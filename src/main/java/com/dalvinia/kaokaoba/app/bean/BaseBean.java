/*
 * Generic server reply. T is the type of the payload, so callers cast, e.g. to BaseBean<UserBean>,
 * and compare status as a String, as with "301" on code login.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 服务器返回的公共结构: status, message and the response data.
 */
public class BaseBean<T> implements Serializable {
    private String status;
    private String message;
    private T response;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getResponse() {
        return response;
    }
}

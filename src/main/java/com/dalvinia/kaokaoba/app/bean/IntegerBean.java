/*
 * Status and response are both Strings despite the class name; unlike the other beans here, the
 * class is not Serializable.
 */
package com.dalvinia.kaokaoba.app.bean;

public class IntegerBean {
    private String status;
    private String response;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

}

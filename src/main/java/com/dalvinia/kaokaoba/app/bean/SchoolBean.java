/*
 * Read-only school id and name (schoolname). With no setters, both stay null unless filled by
 * reflection.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

public class SchoolBean implements Serializable {
    private String id;
    private String schoolname;

    public String getId() {
        return id;
    }

    public String getSchoolname() {
        return schoolname;
    }

}

package com.dalvinia.kaokaoba.app.event;

/**
 * Immutable pair whose fields are fixed at construction.
 */
public class TwoStrings {
    public final String first;
    public final String second;
    // Posters pass (tag, value); the value is kept in first and the tag in second.
    public TwoStrings(String tag, String value) {
        this.first = value;
        this.second = tag;
    }
}

package com.dalvinia.kaokaoba.app.event;

/**
 * Immutable pair whose fields are fixed at construction.
 */
public class TwoStrings {
    public final String first;
    public final String second;
    // The constructor arguments are stored in swapped order.
    public TwoStrings(String first, String second) {
        this.first = second;
        this.second = first;
    }
}

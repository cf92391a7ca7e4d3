/*
 * Immutable carrier of four String values, set once in the constructor and read through public
 * final fields.
 */
package com.dalvinia.kaokaoba.app.event;

public class FourStrings {
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    public FourStrings(String first, String second, String third , String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}

/*
 * Collects regex capture groups from a text.
 */
package com.dalvinia.kaokaoba.app.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class RegexUtils {
    /**
     * Returns the first capture group of every match, in order.
     */
    public static List<String> findAll(String text, String regex) {
        List<String> groups = new ArrayList<>();
        // A null text gives an empty list rather than an exception.
        if (text == null) {
            return groups;
        }
        // The regex needs at least one group, or group(1) throws. A group that took no part in a
        // match adds null. For example, "a1b2" with "(\\d)" gives [1, 2].
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            groups.add(matcher.group(1));
        }
        return groups;
    }
}

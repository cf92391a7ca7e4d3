/*
 * Looks up an activity in a shared static stack by its exact class, or returns null when nothing
 * matches.
 */
package com.dalvinia.kaokaoba.app.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityFinder {
    private static Stack<Activity> activities;

    public static Activity findActivity(Class<?> clazz){
        if(activities!=null){
            for(Activity activity:activities){
                // Exact class match only: a subclass of the requested class does not count.
                if(activity.getClass().equals(clazz)){
                    return activity;
                }
            }
        }
        return null;
    }
}

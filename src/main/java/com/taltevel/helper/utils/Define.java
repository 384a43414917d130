package com.taltevel.helper.utils;

/**
 * Names of the string resources (config.xml) that name the activities the launcher starts.
 */
public class Define {
    /** the game's main activity, which a relaunch intent is handed to */
    public static final byte[] gameMainName = "GameMainActivity".getBytes();
    /** an optional entry activity that, when configured, comes before the game */
    public static final byte[] cmccEnterName = "CmccEnterActivity".getBytes();
    /** the activity started after the splash */
    public static final byte[] gameClassName = "GameClassName".getBytes();
}

package com.taltevel.helper.utils;

/**
 * The channel's view of the current app and player, filled from the manifest and the game's calls.
 */
public class User {
    public static String appId;
    public static String channelId;
    public static String gameId;
    public static String channelVersion;
    public static String channelUserId;
    public static String serverId;
    public static String roleId;
}

package com.taldatec.sea.account.db;

/**
 * The player in the game, as customer service knows them.
 */
public class GameInfo {
    public static String playerId;
    public static String gameRole;
    public static String gameId;
    public static String gameServer;
}

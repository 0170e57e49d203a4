package com.teldalia.kt.loc.data;

/**
 * Game state pushed for a watch; time is when the phone received an enabled game.
 */
public class GameData {
    public String imei;
    public String game;
    public boolean enable;
    public long time;
}

package com.taldatec.sea;

public class LKGameInfo {
    //游戏ID
    public String gameId;
    //语言环境
    public Language language;
    //服务器地区
    public LKRegion region;

    /**
     * 语言环境
     */
    public enum Language {
        english,
        indonesia,
        chinese,
        chinese_tw,
        thai,
        korean
    }

    /**
     * 服务器地区
     */
    public enum LKRegion {
        north_america,
        sea_region,
        taiwan,
        korea
    }

    @Override
    public String toString() {
        return "LKGameInfo{" +
                "gameId='" + gameId + '\'' +
                ", language=" + language +
                ", region=" + region +
                '}';
    }
}

/*
 * Holds one game's full detail as parsed by Gson from the detail response, exposed through
 * read-only getters; any field missing from the JSON stays null.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class GameDetailItem {
    private String gameId;
    private String gameName;
    private String gameType;
    private String logoUrl;
    private String pkgSize;
    private String pkgUrl;
    private String brief;
    private String description;
    /**
     * Starts null and is handed to the gallery adapter as its data.
     */
    private ArrayList<String> screenShots;
    private String screenVideo;
    /**
     * Kept as text; GameDetailActivity parses it as a float and floors it into whole stars.
     */
    private String score;
    /**
     * GameDetailActivity reads indices 0 to 4 as the one-star to five-star bar values.
     */
    private ArrayList<Integer> scoreList;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPkgSize() {
        return pkgSize;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getBrief() {
        return brief;
    }

    public String getDescription() {
        return description;
    }

    public String getScore() {
        return score;
    }

    public ArrayList<Integer> getScoreList() {
        return scoreList;
    }

    public ArrayList<String> getScreenShots() {
        return screenShots;
    }

    public String getScreenVideo() {
        return screenVideo;
    }
}

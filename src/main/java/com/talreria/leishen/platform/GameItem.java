/*
 * Holds one entry of a game list as parsed by Gson, with getters for the logo URLs, package data
 * and score. Since the class has a no-argument constructor, Gson keeps the false initial value of
 * scoreInitDown. That flag is the only field callers can change, through setScoreInitDown.
 */
package com.talreria.leishen.platform;

public class GameItem {
    private String gameId;
    private String gameName;
    private String gameType;
    private String logoUrl;
    private String logoLongUrl;
    private String logoTwoUpRoundUrl;
    private String pkgSize;
    private String pkgUrl;
    private String brief;
    private String score;
    private boolean scoreInitDown = false;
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

    public String getLogoLongUrl(){return logoLongUrl;}

    public String getScore(){return score;}

    public String getLogoTwoUpRoundUrl(){return logoTwoUpRoundUrl;}

    public String getBrief() {
        return brief;
    }

    public String getPkgSize(){return pkgSize;}
    public String getPkgUrl(){return pkgUrl;}

    public void setScoreInitDown(boolean state){this.scoreInitDown = state;}
    public boolean isScoreInitDown() {return scoreInitDown;}
}

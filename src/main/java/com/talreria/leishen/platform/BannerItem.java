/*
 * One banner entry from a banner list reply, giving read-only access to the game id and name, the
 * banner image URL and the package URL.
 */
package com.talreria.leishen.platform;

public class BannerItem {
    private String gameId;
    private String gameName;
    private String bannerUrl;
    private String pkgUrl;

    public String getGameId() {
        return this.gameId;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public String getPkgUrl() {
        return this.pkgUrl;
    }

    public String getGameName() {
        return this.gameName;
    }
}

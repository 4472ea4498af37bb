/*
 * Holds one new-server game entry. The Gson converter fills its fields by matching field names to
 * JSON keys, and it exposes read-only getters.
 */
package com.talreria.leishen.platform;

public class NewServerItem {

    private String gameId;
    private String gameName;
    private String gameType;
    private String logoUrl;
    private String pkgUrl;
    private String pkgSize;
    /**
     * Kept as the raw string from the reply. The list adapter displays it unchanged.
     */
    private String onlineTime;
    private String serverName;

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

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getPkgSize() {
        return pkgSize;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getServerName() {
        return serverName;
    }
}

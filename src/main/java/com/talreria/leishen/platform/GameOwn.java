/*
 * Realm-persisted record of one game: its id, name, type, APK name and path, download date and
 * logo URL, plus two size counters. It holds only plain fields with matching getters and setters,
 * so each value is stored and returned exactly as set, with no checks or conversions. Dates are
 * kept as strings, and nothing relates the two size fields to each other.
 */
package com.talreria.leishen.platform;

import io.realm.RealmObject;

public class GameOwn extends RealmObject {

    private String gameId;
    private String gameName;
    private String gameType;
    private String apkName;
    private String apkPath;
    private String downloadDate;
    private String logoUrl;
    private long pkgSize;
    /**
     * Total package size and the part already downloaded; both default to 0 until set.
     */
    private long pkgSizeDownloaded;

    /**
     * Realm needs a public no-argument constructor to build managed instances, so keep it even
     * though it is empty.
     */
    public GameOwn() {
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public long getPkgSize() {
        return pkgSize;
    }

    public String getGameType() {
        return gameType;
    }

    public long getPkgSizeDownloaded() {
        return pkgSizeDownloaded;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setDownloadDate(String downloadDate) {
        this.downloadDate = downloadDate;
    }

    public void setPkgSize(long pkgSize) {
        this.pkgSize = pkgSize;
    }

    public void setPkgSizeDownloaded(long pkgSizeDownloaded) {
        this.pkgSizeDownloaded = pkgSizeDownloaded;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}

/*
 * Carries byte counts for a download progress update and formats them for display. Sizes are whole
 * megabytes rounded down, and the rate is a percentage with one decimal. For example, 5,242,880 of
 * 20,971,520 bytes gives "5 MB", "20 MB" and "25.0".
 */
package com.talreria.leishen.platform;

public class DownloadEvent {
    private long pkgSizeDownloaded;
    private long pkgSize;

    public DownloadEvent(long pkgSizeDownloaded, long pkgSize) {
        this.pkgSizeDownloaded = pkgSizeDownloaded;
        this.pkgSize = pkgSize;
    }

    public String getPkgSizeDownloaded() {
        return ((int)(pkgSizeDownloaded /(1024*1024))) + " MB";
    }

    public String getPkgSize() {
        return ((int)(pkgSize /(1024*1024))) + " MB";
    }

    public String getDownloadedRate() {
        return String.format("%.1f",(float)pkgSizeDownloaded/pkgSize*100);
    }
}

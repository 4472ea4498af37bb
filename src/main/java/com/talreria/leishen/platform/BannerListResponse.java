/*
 * Gson target for the banner list; the index and length helpers read the games list directly and
 * throw if it is null.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class  BannerListResponse {
    private ArrayList<BannerItem> games;

    public ArrayList<BannerItem> getGameList() {return this.games;}
    public BannerItem getByIndex(int index) {return this.games.get(index);}
    public int getLength(){return this.games.size();}
}

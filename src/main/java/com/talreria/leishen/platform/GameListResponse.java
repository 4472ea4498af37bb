/*
 * Body of a game list request; Gson fills games from the JSON, and the accessors read from that
 * list.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class GameListResponse {
    private ArrayList<GameItem> games;

    public ArrayList<GameItem> getGameList() {
        return games;
    }

    public GameItem getByIndex(int index){
        return games.get(index);
    }

    public int getLength(){
        return games.size();
    }
}

/*
 * Holds a keyword search reply: a result string plus the name-matched and keyword-matched game
 * lists, which getGameList can merge.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

// 关键词搜索的返回结果, 按名称和关键词匹配分成两个列表
public class KeywordSearchResponse {
    private String result;
    private ArrayList<GameItem> fromName;
    private ArrayList<GameItem> fromKeyword;

    public String getResult() {
        return result;
    }

    public ArrayList<GameItem> getFromName() {
        return fromName;
    }

    public ArrayList<GameItem> getFromKeyword() {
        return fromKeyword;
    }

    /**
     * Builds a new list on every call, name matches first, so edits to it leave the fields alone;
     * a game in both lists appears twice.
     */
    public ArrayList<GameItem> getGameList(){
        ArrayList<GameItem> list = new ArrayList<>();

        list.addAll(fromName);
        list.addAll(fromKeyword);

        return list;
    }
}

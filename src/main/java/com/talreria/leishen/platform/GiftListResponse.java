/*
 * Body of the gift list request: the list of gifts it returns.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class GiftListResponse {

    private ArrayList<GiftItem> gifts;

    public ArrayList<GiftItem> getGifts() {
        return gifts;
    }
}

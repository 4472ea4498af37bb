/*
 * Holds a list of exchange items that is read through getGoods; nothing here assigns it, so it is
 * null unless filled from outside.
 */
package com.talreria.leishen.platform;

import java.util.ArrayList;

public class ExchangeListResponse {

    private ArrayList<ExchangeItem> goods;

    public ArrayList<ExchangeItem> getGoods() {
        return goods;
    }
}

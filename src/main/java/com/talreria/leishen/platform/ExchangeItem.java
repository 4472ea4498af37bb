/*
 * Read-only record for one redeemable goods entry: its id, name, points required, image URL and
 * exchange URL. It has getters only, so the values must be filled in from outside.
 */
package com.talreria.leishen.platform;

public class ExchangeItem {
    private String exchangeId;
    private String goodsName;
    private int pointsNeed;
    private String imageUrl;
    private String exchangeUrl;

    public String getExchangeId() {
        return exchangeId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getPointsNeed() {
        return pointsNeed;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }
}

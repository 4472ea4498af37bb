/*
 * Gift entry with a name and content text, readable through getters.
 */
package com.talreria.leishen.platform;

public class GiftItem{
    private String giftName;
    private String content;

    public String getGiftName() {
        return this.giftName;
    }

    public String getContent() {
        return this.content;
    }
}

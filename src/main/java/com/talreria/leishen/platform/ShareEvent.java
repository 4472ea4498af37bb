/*
 * Holds, with no setters, the type and position of a completed share, which ShareHelper posts on
 * the EventBus when a QQ share completes.
 */
package com.talreria.leishen.platform;

//分享完成事件，记录分享类型与位置
public class ShareEvent {
    private String shareType; //分享的类型
    private String sharePos; //分享的位置

    public ShareEvent(String shareType, String sharePos) {
        this.shareType = shareType;
        this.sharePos = sharePos;
    }

    public String getSharePos() {
        return sharePos;
    }

    public String getShareType() {
        return shareType;
    }
}

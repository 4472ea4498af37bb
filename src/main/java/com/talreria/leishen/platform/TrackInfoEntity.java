/*
 * A plain field holder that TrackHelper.pageVisit fills and passes to
 * RequestService.trackPageVisit as the tracking payload.
 */
package com.talreria.leishen.platform;

public class TrackInfoEntity {
    /*
    UserInfo:
    userId/userName/phoneNum/email
     */
    public String userId;
    public String userName;
    public String phoneNum;
    public String email;

    /*
    PageInfo:
    deviceType: android
     */
    public String deviceType = "Android";
    /**
     * Filled from the manifest meta-data by TrackHelper.getChannel.
     */
    public String channel;

    /*
    EventInfo:
    page/position/action/idType/idStr
     */
    public String page;
    public String position;
    public String action;
    public String idType;
    public String idStr;

}

/*
 * Request body for a points record. Gson serializes its public fields under their own names.
 */
package com.talreria.leishen.platform;

public class PointsEntity {

    public String userId;
    public String phoneNum;
    public String action;
    public int pointsAlt;
    public String commet;

}

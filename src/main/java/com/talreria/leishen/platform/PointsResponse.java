/*
 * Gson target for a points reply. totalPoint reads 0 when the key is absent.
 */
package com.talreria.leishen.platform;

public class PointsResponse {

    private String result;
    private int totalPoint;

    public String getResult() {
        return result;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

}

/*
 * Top-level body of the detail request; its gameDetail object feeds GameDetailActivity.
 */
package com.talreria.leishen.platform;

public class GameDetailResponse {
    private GameDetailItem gameDetail;
    private String result;

    public GameDetailItem getGameDetail() {
        return gameDetail;
    }
}

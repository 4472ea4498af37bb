/*
 * Receives WeChat's callback after a share and, on success, posts a ShareEvent tagged "wechat"
 * with the response's transaction over the default EventBus.
 */
package com.talreria.leishen.platform.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreria.leishen.platform.ShareEvent;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the launching intent and calls back onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancelled or failed responses post nothing; only the activity closes.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new ShareEvent("wechat", baseResp.transaction));
        }
        finish();
    }
}

/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent pass the launching intent to wxApi,
 * which calls back onReq or onResp on this activity. onResp either sends a local broadcast, shows
 * a cancel toast, closes, or shows a login prompt whose dismissal closes it. wxApi is created in
 * onCreate and reused by onNewIntent. onStop finishes the activity.
 */
package com.dorleto.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorleto.R;
import com.dorleto.utils.theme.ActivityThemeHelper;
import com.dorleto.utils.pay.LoginPrompt;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, DialogInterface.OnDismissListener {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityThemeHelper.applyTheme(this);

        // These flags let the activity come up over a locked screen and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.empty);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the callback being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop keeps this entry activity off the back stack once it is hidden.
        this.finish();
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
        timber.log.Timber.d("onReq: " + req.toString());
    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        timber.log.Timber.d("errorCode: " + resp.errCode);

        // Code 0 with a type other than 5 is the only path that stays open, for the login
        // prompt.
        switch (resp.errCode) {
            case 0:
                // For type 5, a local broadcast with this action is sent, and the early return
                // skips the login prompt.
                if (resp.getType() == 5) {// 微信支付
                    android.support.v4.content.LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(new Intent("UpgradeProOptionActivity.filter_wechat_pay_finish"));
                    finish();
                    return;
                }
                // This activity listens for the dialog's dismissal, so onDismiss closes it after
                // the prompt.
                LoginPrompt.show(this).setOnDismissListener(this);

                break;
            // Code -2 shows a cancellation toast before closing; any other unlisted code closes
            // with no message.
            case -2:
                Toast.makeText(this, getString(R.string.pro_pay_callback_cancel), Toast.LENGTH_LONG).show();
                this.finish();
                break;
            default:
                this.finish();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }
}

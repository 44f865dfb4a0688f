package com.dorleto.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.j.a.a.f.a_2;
import com.j.a.a.f.b_2;
import com.j.a.a.f.d_2;
import com.dorleto.R;
import com.dorleto.utils.theme.ActivityThemeHelper;
import com.dorleto.utils.pay.LoginPrompt;

/**
 * Finishes after each result, on stop, or when the login prompt closes, so it never stays around.
 */
public class WXPayEntryActivity extends Activity implements b_2, DialogInterface.OnDismissListener {
    private a_2 wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityThemeHelper.applyTheme(this);

        // Lets the result be handled over the lock screen, turning the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.empty);
        wxApi = d_2.a(this, "YOUR_WECHAT_APP_ID");
        wxApi.a(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the most recently delivered intent.
        setIntent(intent);
        wxApi.a(intent, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.finish();
    }

    @Override
    public void a(com.j.a.a.b.a_2 req) {
        timber.log.Timber.d("onReq: " + req.toString());
    }

    @Override
    public void a(com.j.a.a.b.b_2 resp) {
        timber.log.Timber.d("errorCode: " + resp.a);

        // Code 0 with resp.a() other than 5 is the only path that stays open, for the login
        // prompt.
        switch (resp.a) {
            case 0:
                if (resp.a() == 5) {// 微信支付
                    // Reaches only receivers registered for exactly this action string.
                    android.support.v4.content.d_2.a(this)
                            .a(new Intent("UpgradeProOptionActivity.filter_wechat_pay_finish"));
                    finish();
                    return;
                }
                LoginPrompt.show(this).setOnDismissListener(this);

                break;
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

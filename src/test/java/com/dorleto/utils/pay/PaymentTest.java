/*
 * Follows both payment return paths end to end: a WeChat pay response delivered to
 * WXPayEntryActivity, and the Alipay H5 page that AliH5PayActivity shows in a WebView. The first
 * test builds the intent with the SDK's own sender. The second loads an order page, gives the
 * WebView client a cashier URL and waits for the return page.
 */
package com.dorleto.utils.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dorleto.utils.pay.alipay.AliH5PayActivity;
import com.dorleto.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cancelledWeChatPaymentShowsToast() {
        // The intent WeChat sends back to the app's entry screen after the payer cancels.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        // The response with errCode -2 is written into the bundle the way the SDK carries it; send
        // starts an activity, which the shadow application records instead of launching.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);

        // The recorded intent gets the token extra before the entry screen is built from it.
        Intent fromWeChat = shadowOf(app).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat)
                .setup().get();
        assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aliH5PayOpensThePageAndAnswersUnpaid() throws Exception {
        ActivityController<AliH5PayActivity> controller = Robolectric.buildActivity(AliH5PayActivity.class,
                new Intent(app, AliH5PayActivity.class).putExtra("url", "https://shop.example/order/7")).setup();
        AliH5PayActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content root must be a LinearLayout whose first child is the WebView, otherwise
        // these casts fail.
        WebView web = (WebView) ((LinearLayout) content.getChildAt(0)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        assertEquals("https://shop.example/order/7", page.getLastLoadedUrl());

        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/pay.htm"
                + "?order=7&return_url=https%3A%2F%2Fshop.example%2Forder%2F7%2Fresult");
        // The result page is not loaded during the call, so the loop sleeps 10 ms and drains the
        // main looper up to 100 times, about one second, before the assert reports the last URL.
        for (int i = 0; i < 100 && !page.getLastLoadedUrl().endsWith("result"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No payment is made: the payer is back on the shop's page for the unpaid order.
        assertEquals("https://shop.example/order/7/result", page.getLastLoadedUrl());
    }
}

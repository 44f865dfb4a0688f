/*
 * Shows a payment page in a full-screen WebView: onCreate reads a url extra, finishes at once if
 * it cannot, then loads the page; links the page navigates to go through PayWebViewClient, which
 * asks PayTask for order info, hands any order to h5Pay off the UI thread and loads the result's
 * return url. Back steps through the WebView history before closing.
 */
package com.dorleto.utils.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

public class AliH5PayActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras;
        // A failure reading the extras, a missing bundle, or a missing or empty url each end the
        // activity before any view is built.
        try {
            extras = this.getIntent().getExtras();
        } catch (Exception e) {
            this.finish();
            return;
        }

        if (extras == null) {
            this.finish();
            return;
        }

        String h5_url;
        try {
            h5_url = extras.getString("url");
        } catch (Exception e) {
            this.finish();
            return;
        }

        if (TextUtils.isEmpty(h5_url)) {
            this.finish();
            return;
        }

        // Window features must be requested before setContentView, so this call comes before the
        // layout is set.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(this.getApplicationContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(layout, lp);

        webView = new WebView(getApplicationContext());
        // The same params object, now with weight 1, sizes the WebView to fill the vertical
        // layout.
        lp.weight = 1;
        webView.setVisibility(View.VISIBLE);
        layout.addView(webView, lp);

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the floor relative to the current value; a minimum of 8 becomes 16.
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
        webSettings.setAllowFileAccess(false);
        webView.setWebViewClient(new PayWebViewClient());
        webView.loadUrl(h5_url);
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            webView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is still null when onCreate finished early, so cleanup is skipped then; any
        // exception from destroy is swallowed.
        if (webView != null) {
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable t) {
            }
            this.webView = null;
        }
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // A url not starting with http is neither loaded nor paid; returning true stops the
            // WebView from opening it.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }

            final PayTask task = new PayTask(AliH5PayActivity.this);
            String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
            // A non-empty order string starts h5Pay on a new thread. A non-empty return url is
            // loaded back on the UI thread, where WebView calls must happen.
            if (!TextUtils.isEmpty(orderInfo)) {
                new Thread(() -> {
                    final H5PayResultModel payResult = task.h5Pay(orderInfo, true);
                    if (!TextUtils.isEmpty(payResult.getReturnUrl())) {
                        AliH5PayActivity.this.runOnUiThread(() -> {
                            view.loadUrl(payResult.getReturnUrl());
                        });
                    }
                }).start();
            } else {
                // With no order info, the url is loaded as an ordinary page.
                view.loadUrl(url);
            }

            // Both branches return true, so the WebView never loads the url on its own; all
            // loading goes through explicit loadUrl calls.
            return true;
        }

    }
}

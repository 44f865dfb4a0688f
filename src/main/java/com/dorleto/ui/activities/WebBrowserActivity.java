/*
 * Opens a page by URL in a WebView that fills the screen. getGoUrlIntent packs the URL and a title
 * resource id into the intent, and onCreate reads both back, sets the title and loads the page.
 */
package com.dorleto.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorleto.ui.activities.base.BaseActivity;

/**
 * Shows a web page (the terms, the privacy policy, the tutorial) in a WebView under its title.
 */
public class WebBrowserActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    /**
     * Build the launch intent here so the extra keys match what onCreate reads. The title travels
     * as a string resource id, not as text.
     */
    public static Intent getGoUrlIntent(String url, int titleRes, Context context) {
        return new Intent(context, WebBrowserActivity.class)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, titleRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getIntExtra(EXTRA_TITLE, 0));
        WebView webView = new WebView(this);
        // Links open here rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}

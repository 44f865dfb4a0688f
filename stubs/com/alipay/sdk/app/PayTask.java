package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stands in for the Alipay SDK's PayTask (the served SDK has no public h5Pay(String, boolean)).
 * It is billing: no payment can be made here, so every order answers unpaid ("6001", the payer
 * left the cashier) and the payer is sent back to the order's return page.
 */
public class PayTask {
    private static final String UNPAID = "6001";

    /**
     * The activity is ignored here, while the SDK's PayTask shows its cashier over it.
     */
    public PayTask(Activity activity) {
    }

    /** The order of an Alipay cashier address (its query), or "" for any other page. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return "";
        }
        String query = uri.getEncodedQuery();
        return query == null ? "" : query;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        String returnUrl = Uri.parse("?" + orderInfo).getQueryParameter("return_url");
        return new H5PayResultModel(UNPAID, TextUtils.isEmpty(returnUrl) ? "" : returnUrl);
    }
}

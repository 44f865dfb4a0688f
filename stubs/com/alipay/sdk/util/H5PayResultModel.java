package com.alipay.sdk.util;

/**
 * Stands in for the Alipay SDK's H5 pay result: the result code and the page to go back to.
 */
public class H5PayResultModel {
    /**
     * There is no getResultCode here, unlike the SDK's result model, so the code cannot be read
     * back.
     */
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}

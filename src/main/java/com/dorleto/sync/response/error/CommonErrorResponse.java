/*
 * Error body whose display text comes from the first sub-error's message, then from description,
 * and otherwise is an empty string.
 */
package com.dorleto.sync.response.error;

import android.text.TextUtils;

import java.util.List;

/**
 * 通用的返回error。
 */

public class CommonErrorResponse extends BaseErrorResponse {

    private List<SubError> errors;

    @Override
    public String getErrorMsgForDisplay() {
        // Only the first sub-error is consulted; if its text is empty, the result falls through to
        // description.
        if (errors != null && !errors.isEmpty()) {
            String errorMsg = errors.get(0).getErrorMsg();
            if (!TextUtils.isEmpty(errorMsg)) {
                return errorMsg;
            }
        }

        if (description == null) {
            return "";
        }

        return description;
    }
}

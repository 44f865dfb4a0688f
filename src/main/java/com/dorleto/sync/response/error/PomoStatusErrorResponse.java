/*
 * Error body carrying the pomo status returned with the error; its display text is always null,
 * never a string.
 */
package com.dorleto.sync.response.error;

import com.dorleto.sync.object.PomoStatus;

/**
 * 请求pomo状态返回的错误。
 */

public class PomoStatusErrorResponse extends BaseErrorResponse {
    private PomoStatus pomo_status;

    public PomoStatus getPomo_status() {
        return pomo_status;
    }

    @Override
    public String getErrorMsgForDisplay() {
        return null;
    }
}

/*
 * Holds the parsed error answer so handlers can inspect it beyond the message.
 */
package com.dorleto.sync.exception;

import com.dorleto.sync.response.error.CommonErrorResponse;

/**
 * The server answered with an error; its message is the one the app shows.
 */
public class ServerException extends RuntimeException {

    private final CommonErrorResponse error;

    public ServerException(CommonErrorResponse error) {
        // The message is null when no error body could be parsed, and ResponseCallback then shows
        // no toast.
        super(error == null ? null : error.getErrorMsgForDisplay());
        this.error = error;
    }

    public CommonErrorResponse getError() {
        return error;
    }
}

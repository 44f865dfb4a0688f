/*
 * Being a subclass of ServerException, it reaches handlers of ServerException too, while
 * ResponseCallback tests for this type to reopen the login screen.
 */
package com.dorleto.sync.exception;

import com.dorleto.sync.response.error.CommonErrorResponse;

/**
 * The server refused the credentials or the session's token (HTTP 401).
 */
public class AuthException extends ServerException {

    public AuthException(CommonErrorResponse error) {
        super(error);
    }
}

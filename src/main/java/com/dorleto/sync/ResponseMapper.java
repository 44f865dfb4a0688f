/*
 * Serves as the map step of every SyncClient call. Because it throws on an error answer, the Rx
 * stream ends with onError, and the subscriber's onNext never sees a failed response.
 */
package com.dorleto.sync;

import com.dorleto.sync.exception.AuthException;
import com.dorleto.sync.exception.ServerException;
import com.dorleto.sync.response.BaseResponse;
import com.dorleto.sync.response.error.CommonErrorResponse;
import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.Response;
import rx.functions.Func1;

/**
 * Turns the server's HTTP answer into its response object: a successful one is applied
 * (doIfNotError) and handed on; an error answer becomes an AuthException (401) or a
 * ServerException carrying the server's CommonErrorResponse.
 */
public class ResponseMapper<T> implements Func1<Response<T>, T> {

    @Override
    public T call(Response<T> response) {
        if (!response.isSuccessful()) {
            CommonErrorResponse error = null;
            try {
                // errorBody() is read once as a string. A missing body, a read failure or JSON
                // that does not parse is caught, and error stays null.
                error = new Gson().fromJson(response.errorBody().string(), CommonErrorResponse.class);
            } catch (IOException | RuntimeException ignored) {
                // No readable error body: the exception carries none.
            }
            // Only 401 gives AuthException. Every other non-2xx code, such as 403 or 500, gives
            // ServerException, whose message is null when no error was parsed.
            throw response.code() == 401 ? new AuthException(error) : new ServerException(error);
        }
        T body = response.body();
        // A null body fails instanceof, so it is returned as null; bodies that are not
        // BaseResponse also pass through unchanged.
        if (body instanceof BaseResponse) {
            ((BaseResponse) body).doIfNotError();
        }
        return body;
    }
}

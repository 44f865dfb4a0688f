/*
 * Holds the token string of a response; its success hook does nothing.
 */
package com.dorleto.sync.response.youzhu;

import com.dorleto.sync.response.BaseResponse;

public class GetTokenResponse extends BaseResponse {
    @Override
    public void doIfNotError() {

    }

    private String token;


    public String getToken() {
        return token;
    }
}

/*
 * Response type with no fields of its own and an empty success hook.
 */
package com.dorleto.sync.response.youzhu;

import com.dorleto.sync.response.BaseResponse;

public class SubmitTicketResponse extends BaseResponse {
    @Override
    public void doIfNotError() {

    }


}

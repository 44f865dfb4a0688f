/*
 * Response that carries an array of Attachment objects, returned as stored, and does nothing extra
 * on success.
 */
package com.dorleto.sync.response.youzhu;

import com.dorleto.sync.response.BaseResponse;

public class UploadAttachResponse extends BaseResponse {
    private Attachment[] attachments;

    public Attachment[] getAttachments() {
        return attachments;
    }


    @Override
    public void doIfNotError() {
    }

}

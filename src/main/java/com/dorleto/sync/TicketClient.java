/*
 * Uploads attachments to the support desk through a TicketService built with SyncClient's Retrofit
 * setup, so it uses the same address and token header. The service is cached per address, as in
 * SyncClient. Each upload builds its multipart part lazily inside Observable.defer on the io
 * thread and delivers the answer to the callback on the main thread. getAttachmentIds turns an
 * upload answer's attachments into the id list that submitTicket takes.
 */
package com.dorleto.sync;

import android.graphics.Bitmap;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.api.TicketService;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.response.youzhu.Attachment;
import com.dorleto.sync.response.youzhu.UploadAttachResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * The client of the support desk: attachments and tickets.
 */
public class TicketClient {

    private static TicketClient instance;

    private String baseUrl;
    private TicketService ticketService;

    public static synchronized TicketClient getInstance() {
        if (instance == null) {
            instance = new TicketClient();
        }
        return instance;
    }

    public synchronized TicketService getTicketService() {
        String address = AppSettings.getSelectedAddress();
        // Rebuilt only when the selected address differs from the one it was built for, or on
        // first use.
        if (ticketService == null || !address.equals(baseUrl)) {
            baseUrl = address;
            ticketService = SyncClient.retrofit(address).create(TicketService.class);
        }
        return ticketService;
    }

    public void uploadFile(ResponseCallback<UploadAttachResponse> callback, File file) {
        // The part is always sent as "text/plain" under the file's own name, whatever the file
        // holds; the file is read when the request body is written.
        upload(callback, () -> MultipartBody.Part.createFormData("attachments[]", file.getName(),
                RequestBody.create(MediaType.parse("text/plain"), file)));
    }

    /** The PNG is made on the upload's thread, not the caller's. */
    public void uploadBitmap(ResponseCallback<UploadAttachResponse> callback, Bitmap bitmap) {
        upload(callback, () -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 has no effect. The whole image is held in
            // memory as bytes before sending.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            return MultipartBody.Part.createFormData("attachments[]", "screenshot.png",
                    RequestBody.create(MediaType.parse("image/png"), png.toByteArray()));
        });
    }

    private void upload(ResponseCallback<UploadAttachResponse> callback, Func0<MultipartBody.Part> part) {
        // No ResponseMapper here: with the Rx adapter and a bare body type, a non-2xx answer
        // reaches onError as Retrofit's HttpException, not as a ServerException.
        Observable.defer(() -> getTicketService().uploadAttachment(part.call()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    public static List<String> getAttachmentIds(Attachment[] attachments) {
        List<String> ids = new ArrayList<>();
        // A null array gives an empty list; otherwise the ids keep the array's order.
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                ids.add(attachment.getId());
            }
        }
        return ids;
    }
}

/*
 * Declares the support desk's endpoints. Unlike ServerApi, they return bare bodies, so a failed
 * HTTP status ends the stream with an error instead of arriving as a Response.
 */
package com.dorleto.sync.api;

import com.dorleto.sync.response.youzhu.GetTokenResponse;
import com.dorleto.sync.response.youzhu.SubmitTicketResponse;
import com.dorleto.sync.response.youzhu.UploadAttachResponse;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * The support desk: a ticket token from the account's jwt, attachments uploaded as multipart
 * "attachments[]", then the ticket itself.
 */
public interface TicketService {

    /**
     * Form-encoded: the jwt goes as a single form field.
     */
    @FormUrlEncoded
    @POST("tickets/token")
    Observable<GetTokenResponse> requestToken(@Field("jwt") String jwt);

    /**
     * The part carries its own field name and content type, as TicketClient builds them.
     */
    @Multipart
    @POST("tickets/attachments")
    Observable<UploadAttachResponse> uploadAttachment(@Part MultipartBody.Part attachment);

    /**
     * The array and list fields named with "[]" are sent as one repeated form field per element,
     * so two tags give two "tags[]" entries.
     */
    @FormUrlEncoded
    @POST("tickets")
    Observable<SubmitTicketResponse> submitTicket(@Field("title") String title,
            @Field("visibility") String visibility, @Field("description") String description,
            @Field("email") String email, @Field("device_info") String deviceInfo,
            @Field("tags[]") String[] tags, @Field("attachment_ids[]") List<String> attachmentIds,
            @Field("token") String token);
}

/*
 * Declares the app server's endpoints for Retrofit. Every method returns Observable<Response<T>>,
 * so a non-2xx answer still arrives as a value, and ResponseMapper turns it into an exception. Map
 * bodies are sent as JSON objects through the Gson converter. The paths have no leading slash, so
 * they resolve under the base URL's path.
 */
package com.dorleto.sync.api;

import com.dorleto.sync.request.FastSyncRequest;
import com.dorleto.sync.request.SyncRequest;
import com.dorleto.sync.response.dorleto.CouponResponse;
import com.dorleto.sync.response.dorleto.FastSyncResponse;
import com.dorleto.sync.response.dorleto.GoogleConnectResponse;
import com.dorleto.sync.response.dorleto.GoogleOauthResponse;
import com.dorleto.sync.response.dorleto.InvitationResponse;
import com.dorleto.sync.response.dorleto.KeepAliveResponse;
import com.dorleto.sync.response.dorleto.LoginResponse;
import com.dorleto.sync.response.dorleto.RegisterResponse;
import com.dorleto.sync.response.dorleto.SyncResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's server: accounts, sessions, sync, coupons and invitations. The session's token is
 * added to each request by SyncClient.
 */
public interface ServerApi {

    /**
     * Void body: only the status code matters.
     */
    @GET("api/ping")
    Observable<Response<Void>> ping();

    /**
     * The map's entries become the JSON object's fields, such as email and password.
     */
    @POST("api/account/login")
    Observable<Response<LoginResponse>> login(@Body Map<String, String> body);

    @POST("api/account/register")
    Observable<Response<RegisterResponse>> register(@Body Map<String, String> body);

    @POST("api/account/password/reset")
    Observable<Response<Void>> resetPassword(@Body Map<String, String> body);

    /**
     * GET with no body; the server identifies the session only by the Authorization header.
     */
    @GET("api/account/keep_alive")
    Observable<Response<KeepAliveResponse>> keepAlive();

    @GET("api/account/google/check")
    Observable<Response<Void>> checkGoogleAccess();

    @POST("api/account/google/login")
    Observable<Response<GoogleOauthResponse>> loginWithGoogle(@Body Map<String, String> body);

    @POST("api/account/google/connect")
    Observable<Response<GoogleConnectResponse>> connectGoogle(@Body Map<String, String> body);

    @POST("api/coupons/redeem")
    Observable<Response<CouponResponse>> redeemCoupon(@Body Map<String, String> body);

    @GET("api/invitation")
    Observable<Response<InvitationResponse>> getInvitation();

    /**
     * The SyncRequest is serialized whole by Gson as the request body.
     */
    @POST("api/sync")
    Observable<Response<SyncResponse>> sync(@Body SyncRequest request);

    /**
     * FastSyncRequest carries no fields set by SyncClient; it is sent as built by its constructor.
     */
    @POST("api/sync/fast")
    Observable<Response<FastSyncResponse>> fastSync(@Body FastSyncRequest request);
}

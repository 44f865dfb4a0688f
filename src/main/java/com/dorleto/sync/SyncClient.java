/*
 * Builds a Retrofit ServerApi for the address held in AppSettings and wraps each endpoint in a
 * method that takes a ResponseCallback. Every call goes through send: the Retrofit Observable is
 * mapped by ResponseMapper, so HTTP errors become exceptions, then it runs on the io scheduler and
 * is observed on the Android main thread. The singleton keeps the last service and its address,
 * and checks them on each call, so a new address applies from the next request. The interceptor
 * reads the token per request, so logging in or out needs no rebuild.
 */
package com.dorleto.sync;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.api.ServerApi;
import com.dorleto.sync.callback.ResponseCallback;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's client of its server, at the address chosen in the ping screen (AppSettings). Each
 * call runs on an io thread and answers its ResponseCallback on the main thread; the session's
 * token goes with every request.
 */
public class SyncClient {

    /**
     * Created lazily by the synchronized getInstance, so two threads asking at once still share
     * one client.
     */
    private static SyncClient instance;

    private String baseUrl;
    private ServerApi service;

    public static synchronized SyncClient getInstance() {
        if (instance == null) {
            instance = new SyncClient();
        }
        return instance;
    }

    /** The server's API at the chosen address, rebuilt when the address changes. */
    public synchronized ServerApi getService() {
        String address = AppSettings.getSelectedAddress();
        // The first call builds because service is null. Later calls reuse it while the address is
        // equal; switching to another address builds a new service, and the old one is dropped.
        if (service == null || !address.equals(baseUrl)) {
            baseUrl = address;
            service = retrofit(address).create(ServerApi.class);
        }
        return service;
    }

    /**
     * Package-private so TicketClient builds its service with the same token interceptor, Gson
     * converter and Rx adapter.
     */
    static Retrofit retrofit(String address) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String token = AppSettings.getToken();
            // A null or empty token sends the request untouched; otherwise it is copied with the
            // header "Authorization: Token " plus the token. The token is read at send time, not
            // when the client is built.
            return chain.proceed(token == null || token.isEmpty() ? chain.request()
                    : chain.request().newBuilder().header("Authorization", "Token " + token).build());
        }).build();
        // Retrofit rejects a base URL with a path that lacks a trailing slash, so a slash is
        // appended when missing and the relative endpoint paths resolve under it.
        return new Retrofit.Builder()
                .baseUrl(address.endsWith("/") ? address : address + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private static <T> void send(Observable<Response<T>> call, ResponseCallback<T> callback) {
        // subscribeOn moves the whole upstream to io, so the HTTP call and ResponseMapper run
        // there; only the callback's methods run on the main thread. The returned Subscription is
        // not kept.
        call.map(new ResponseMapper<T>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Pairs consecutive arguments as key and value: fields("email", e, "password", p) gives
     * {email=e, password=p}. It needs an even count; a repeated key keeps the later value.
     */
    private static Map<String, String> fields(String... keysAndValues) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            fields.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return fields;
    }

    public void login(ResponseCallback<LoginResponse> callback, String email, String password) {
        // getService() and the request body are evaluated here, on the caller's thread, when the
        // method is called; only the sending is deferred.
        send(getService().login(fields("email", email, "password", password)), callback);
    }

    public void register(ResponseCallback<RegisterResponse> callback, String username,
            String password, String email, String source) {
        send(getService().register(fields("username", username, "password", password,
                "email", email, "source", source)), callback);
    }

    public void resetPassword(ResponseCallback<Void> callback, String email) {
        send(getService().resetPassword(fields("email", email)), callback);
    }

    public void keepAlive(ResponseCallback<KeepAliveResponse> callback) {
        send(getService().keepAlive(), callback);
    }

    public void checkGoogleAccess(ResponseCallback<Void> callback) {
        send(getService().checkGoogleAccess(), callback);
    }

    public void loginWithGoogle(ResponseCallback<GoogleOauthResponse> callback, String idToken) {
        send(getService().loginWithGoogle(fields("id_token", idToken)), callback);
    }

    /** With no username and password a new account is made for the Google account. */
    public void connectGoogle(ResponseCallback<GoogleConnectResponse> callback, String connectToken,
            String username, String password) {
        // The map always carries all three keys, even when username and password are null.
        send(getService().connectGoogle(fields("connect_token", connectToken,
                "username", username, "password", password)), callback);
    }

    public void redeemCoupon(ResponseCallback<CouponResponse> callback, String code) {
        send(getService().redeemCoupon(fields("code", code)), callback);
    }

    /** Asks for the account's invitation code. */
    public void getInvitation(ResponseCallback<InvitationResponse> callback) {
        send(getService().getInvitation(), callback);
    }

    /** Sends the changed todos, pomos, order and goals, and merges what the server has newer. */
    public void sync(ResponseCallback<SyncResponse> callback) {
        // defer postpones getService() and building the request until subscription, which happens
        // on the io thread, so the local data is gathered there rather than on the caller's
        // thread.
        send(Observable.defer(() -> getService().sync(SyncRequest.getLocalJSONObject())), callback);
    }

    /** Merges what the server holds of the last 40 days. */
    public void fastSync(ResponseCallback<FastSyncResponse> callback) {
        // Unlike sync, the FastSyncRequest is built right away on the caller's thread.
        send(getService().fastSync(new FastSyncRequest()), callback);
    }
}

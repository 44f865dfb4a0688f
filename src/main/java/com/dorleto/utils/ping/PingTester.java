/*
 * Builds the address set from the server_addresses array plus the selected address, then pings
 * each one on the io scheduler through one shared OkHttpClient. Every PingResult is delivered on
 * the main thread. ping appends "api/ping" to the address and times the call with System.nanoTime.
 * A non-2xx status or any exception becomes an error result instead of an Rx error.
 */
package com.dorleto.utils.ping;

import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.utils.GlobalContext;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Measures each server address the app knows, and the chosen one, by timing a request to its
 * ping endpoint.
 */
public class PingTester {

    /** One result per address, each as it arrives, on the main thread. */
    public static Observable<PingResult> pingAll() {
        // LinkedHashSet keeps the array's order and drops duplicates, so a selected address that
        // is already in the list is pinged once.
        Set<String> addresses = new LinkedHashSet<>(Arrays.asList(
                GlobalContext.getInstance().getResources().getStringArray(R.array.server_addresses)));
        addresses.add(AppSettings.getSelectedAddress());
        // callTimeout caps each whole call at five seconds. A timeout arrives as an exception and
        // becomes an error result.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build();
        // Each address gets its own inner observable subscribed on Schedulers.io, so the pings run
        // at once and results arrive in the order they finish, not in list order.
        return Observable.from(addresses)
                .flatMap(address -> Observable.fromCallable(() -> ping(client, address))
                        .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    static PingResult ping(OkHttpClient client, String address) {
        long start = System.nanoTime();
        String url = (address.endsWith("/") ? address : address + "/") + "api/ping";
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return new PingResult(address, "HTTP " + response.code());
            }
            // Converts nanoseconds to milliseconds: 42,000,000 ns / 1e6 gives 42.0. The time runs
            // until execute returns with a successful response.
            return new PingResult(address, (System.nanoTime() - start) / 1e6f);
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so the error stays
            // non-null and hasError stays true.
            return new PingResult(address, String.valueOf(e.getMessage()));
        }
    }
}

package com.anupcowkur.reservoir;

import com.dorleto.utils.GlobalContext;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rx.Observable;

/**
 * Stand-in for Reservoir, a key-value disk cache with Rx calls (not served): each object is kept
 * as JSON in its own file under the application's cache directory.
 */
public final class Reservoir {

    private static final Gson gson = new Gson();

    private Reservoir() {
    }

    private static File dir() {
        // Nothing needs an init call and nothing is ever evicted here, unlike Reservoir, which
        // must be initialised with a maximum size and drops old entries past it.
        File dir = new File(GlobalContext.getInstance().getCacheDir(), "reservoir");
        dir.mkdirs();
        return dir;
    }

    private static File file(String key) throws UnsupportedEncodingException {
        return new File(dir(), URLEncoder.encode(key, "UTF-8"));
    }

    /** Whether an object is stored under the key. */
    public static boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    /** The object stored under the key, read as the type. */
    public static <T> Observable<T> getAsync(String key, Class<T> type) {
        return Observable.fromCallable(() -> gson.fromJson(
                new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8), type));
    }

    /** Stores the object under the key. */
    public static Observable<Boolean> putAsync(String key, Object object) {
        return Observable.fromCallable(() -> {
            Files.write(file(key).toPath(), gson.toJson(object).getBytes(StandardCharsets.UTF_8));
            return true;
        });
    }

    /** Removes what the key holds; true when something was removed. */
    public static Observable<Boolean> deleteAsync(String key) {
        return Observable.fromCallable(() -> file(key).delete());
    }

    /** Removes every stored object, then tells the callback. */
    public static void clearAsync(ReservoirClearCallback callback) {
        new Thread(() -> {
            File[] files = dir().listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            // Success is always reported here, since onFailure is never called, even when a file
            // cannot be deleted.
            callback.onSuccess();
        }).start();
    }
}

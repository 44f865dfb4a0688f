package com.c.a;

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
 * Stand-in for an outside key-value disk cache with Rx calls (obfuscated as com.c.a.a_2): each
 * object is kept as JSON in its own file under the application's cache directory.
 */
public final class a_2 {

    private static final Gson gson = new Gson();

    private a_2() {
    }

    private static File dir() {
        File dir = new File(GlobalContext.getInstance().getCacheDir(), "reservoir");
        dir.mkdirs();
        return dir;
    }

    private static File file(String key) throws UnsupportedEncodingException {
        return new File(dir(), URLEncoder.encode(key, "UTF-8"));
    }

    /** Whether an object is stored under the key. */
    public static boolean a(String key) throws IOException {
        return file(key).exists();
    }

    /** The object stored under the key, read as the type. */
    public static <T> Observable<T> b(String key, Class<T> type) {
        return Observable.fromCallable(() -> gson.fromJson(
                new String(Files.readAllBytes(file(key).toPath()), StandardCharsets.UTF_8), type));
    }

    /** Stores the object under the key. */
    public static Observable<Boolean> b(String key, Object object) {
        return Observable.fromCallable(() -> {
            Files.write(file(key).toPath(), gson.toJson(object).getBytes(StandardCharsets.UTF_8));
            return true;
        });
    }

    /** Removes what the key holds; true when something was removed. */
    public static Observable<Boolean> c(String key) {
        return Observable.fromCallable(() -> file(key).delete());
    }

    /** Removes every stored object, then tells the callback. */
    public static void a(b_2 callback) {
        new Thread(() -> {
            File[] files = dir().listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            callback.onSuccess();
        }).start();
    }
}

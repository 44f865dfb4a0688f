/*
 * Base class for tests against a local server. Before each test it starts a fresh server, with
 * port 0 passed to start, and points the client's address setting at it; after the test it stops
 * the server. Answers arrive on other threads and are delivered through the main looper, so
 * waitFor and await keep idling it.
 */
package com.dorleto.sync;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.callback.ResponseCallback;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.LocalServer;

/** Starts the local replacement of the app's server for each test and points the client at it. */
public abstract class LocalServerTest {

    protected LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().start(0);
        AppSettings.setSelectedAddress(server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds; the final assertTrue then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs the call and waits on the main looper for its answer (or error). */
    protected static <T> T await(Consumer<ResponseCallback<T>> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        // A null response is stored as "done", so a call that succeeds without a body still ends
        // the wait.
        call.accept(new ResponseCallback<>(response -> result.set(response == null ? "done" : response),
                error -> result.set(error)));
        waitFor(() -> result.get() != null);
        // An error that is a RuntimeException is rethrown, so tests can catch it, for example an
        // AuthException.
        if (result.get() instanceof RuntimeException) {
            throw (RuntimeException) result.get();
        }
        @SuppressWarnings("unchecked") T answer = (T) result.get();
        return answer;
    }
}

/*
 * Runs the sync client, the ticket client and the ping tester against the local server. Tests that
 * need an account register and log in through await, then call one client feature and check both
 * the app's settings or repositories and what the server stored. syncFromOtherDevice posts raw
 * JSON to /api/sync with the current token, acting as a second device of the same account.
 */
package com.dorleto.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.dorleto.data.DataStore;
import com.dorleto.data.TodoRepository;
import com.dorleto.pomo.Pomo;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.exception.AuthException;
import com.dorleto.sync.response.dorleto.CouponResponse;
import com.dorleto.sync.response.dorleto.KeepAliveResponse;
import com.dorleto.sync.response.dorleto.LoginResponse;
import com.dorleto.sync.response.dorleto.RegisterResponse;
import com.dorleto.sync.response.dorleto.SyncResponse;
import com.dorleto.sync.response.youzhu.UploadAttachResponse;
import com.dorleto.todo.Todo;
import com.dorleto.todo.adapter.TodoCategoryAdapter;
import com.dorleto.todos.TodosTest;
import com.dorleto.utils.ping.PingResult;
import com.dorleto.utils.ping.PingTester;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The client against the local replacement of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class SyncClientTest extends LocalServerTest {

    /**
     * Registering and then logging in stores the token that later calls and syncFromOtherDevice
     * send.
     */
    private static void registerAndLogIn() {
        LocalServerTest.<RegisterResponse>await(cb -> SyncClient.getInstance().register(cb, "ann", "secret1", "ann@example.org", ""));
        LocalServerTest.<LoginResponse>await(cb -> SyncClient.getInstance().login(cb, "ann@example.org", "secret1"));
    }

    /** Another device of the logged-in account sends this sync request; the server's answer. */
    private String syncFromOtherDevice(String request) throws IOException {
        // The request goes straight through OkHttp, not SyncClient, and blocks until the server
        // answers; the Token header names the logged-in account.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.getAddress() + "/api/sync")
                .header("Authorization", "Token " + AppSettings.getToken())
                .post(RequestBody.create(MediaType.parse("application/json"), request)).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void registerThenLoginThenKeepAlive() {
        registerAndLogIn();
        assertTrue(AppSettings.isLoggedIn());
        assertEquals("ann", AppSettings.getUsername());

        KeepAliveResponse alive = await(cb -> SyncClient.getInstance().keepAlive(cb));
        // A new account gets a JWT but no pro access.
        assertNotNull(alive.getJwt());
        assertFalse(AppSettings.hasProAccess());
    }

    @Test
    public void aWrongPasswordIsRefusedAsAnAuthError() {
        LocalServerTest.<RegisterResponse>await(cb -> SyncClient.getInstance().register(cb, "bob", "secret1", "bob@example.org", ""));
        try {
            // Reaching the next line means the login was accepted; the catch expects the server's
            // refusal surfaced as an AuthException.
            LocalServerTest.<LoginResponse>await(cb -> SyncClient.getInstance().login(cb, "bob@example.org", "wrong!"));
            throw new AssertionError("logged in with a wrong password");
        } catch (AuthException expected) {
            assertEquals("Wrong account or password.", expected.getMessage());
        }
    }

    @Test
    public void syncSendsLocalTodosAndPomosAndMergesTheServers() throws Exception {
        registerAndLogIn();
        Todo local = new Todo("write report", false);
        TodoRepository.getInstance().addTodo(local);
        DataStore.getInstance().savePomo(new Pomo("focus"));

        // Another device of the same account has sent a todo.
        String other = "{\"objects\":{\"todos\":{\"t2\":{\"uuid\":\"t2\",\"title\":\"from phone two\"}}}}";
        syncFromOtherDevice(other);

        LocalServerTest.<SyncResponse>await(cb -> SyncClient.getInstance().sync(cb));

        assertEquals("from phone two", TodoRepository.getInstance().getTodo("t2").getTitle());
        assertFalse(TodoRepository.getInstance().isDirty(local));
        JsonObject stored = server.getSyncedObject("todos", local.getUuid());
        assertEquals("write report", stored.get("title").getAsString());
        assertEquals(1, server.countSynced("pomos"));
    }

    @Test
    public void aLocalReorderReachesTheAccountsOtherDevice() throws Exception {
        registerAndLogIn();
        TodoRepository.getInstance().addTodo(new Todo("a", false));
        TodoRepository.getInstance().addTodo(new Todo("b", false));
        LocalServerTest.<SyncResponse>await(cb -> SyncClient.getInstance().sync(cb));
        TodoCategoryAdapter adapter = (TodoCategoryAdapter) TodosTest.list(TodosTest.openMain(null)).getAdapter();
        assertTrue(adapter.moveItem(2, 1));
        adapter.saveOrder();
        LocalServerTest.<SyncResponse>await(cb -> SyncClient.getInstance().sync(cb));

        // The account's other device syncs from the start and gets this order.
        String all = syncFromOtherDevice("{}");
        List<String> order = new ArrayList<>();
        JsonParser.parseString(all).getAsJsonObject().getAsJsonObject("objects").getAsJsonObject("todo_order")
                .getAsJsonArray("order").forEach(uuid -> order.add(uuid.getAsString()));
        assertEquals(2, order.size());
        assertEquals(TodoRepository.getInstance().getOrder(), order);
    }

    @Test
    public void aRedeemedCouponIsRefusedAndProStaysOff() {
        registerAndLogIn();
        try {
            // The server refuses the coupon with an error that is not an auth error, so the
            // session stays valid and the keep-alive below still succeeds.
            LocalServerTest.<CouponResponse>await(cb -> SyncClient.getInstance().redeemCoupon(cb, "EasterEgg"));
            throw new AssertionError("a coupon was accepted");
        } catch (RuntimeException expected) {
            assertFalse(expected instanceof AuthException);
        }
        LocalServerTest.<KeepAliveResponse>await(cb -> SyncClient.getInstance().keepAlive(cb));
        assertFalse(AppSettings.hasProAccess());
    }

    @Test
    public void aTicketReachesTheServerWithItsAttachment() {
        registerAndLogIn();
        KeepAliveResponse alive = await(cb -> SyncClient.getInstance().keepAlive(cb));
        // Blocks on the RxJava Observable for the ticket token, which is requested with the
        // keep-alive's JWT.
        String token = TicketClient.getInstance().getTicketService().requestToken(alive.getJwt())
                .toBlocking().single().getToken();
        UploadAttachResponse uploaded = await(cb -> TicketClient.getInstance()
                .uploadBitmap(cb, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The ids of the uploaded attachments go with the ticket, which links the file to it.
        List<String> ids = TicketClient.getAttachmentIds(uploaded.getAttachments());
        TicketClient.getInstance().getTicketService().submitTicket("It crashes", "private", "details",
                "", "device", new String[]{"Android"}, ids, token).toBlocking().single();

        JsonObject ticket = server.getTickets().get(0);
        assertEquals("It crashes", ticket.get("title").getAsString());
        assertEquals("screenshot.png",
                ticket.getAsJsonArray("attachments").get(0).getAsJsonObject().get("file_name").getAsString());
    }

    @Test
    public void pingPutsTheReachableAddressFirst() {
        List<PingResult> results = new ArrayList<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        // pingAll emits one result per address; both an error and completion end the wait.
        PingTester.pingAll().subscribe(results::add, error -> done.set(true), () -> done.set(true));
        long end = System.currentTimeMillis() + 10000;
        // Same looper loop as waitFor but with no assertion, so a timeout still goes on to check
        // whatever results came in.
        while (!done.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Sorted with PingResult's comparator, the local server's reachable address comes first
        // and an address that failed comes last.
        Collections.sort(results, PingResult.comparator());
        assertEquals(server.getAddress(), results.get(0).getAddress());
        assertFalse(results.get(0).hasError());
        assertTrue(results.get(results.size() - 1).hasError());
    }
}

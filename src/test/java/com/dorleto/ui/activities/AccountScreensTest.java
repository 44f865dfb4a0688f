/*
 * Runs the account and support screens against the local server provided by LocalServerTest: the
 * ping screen that picks the server address, coupons, invites and sharing, the licence list,
 * feedback tickets and the update dialog. The server field and waitFor come from that superclass.
 * The tests log in by registering through SyncClient when they need an account, and then read both
 * the screens and what the server received.
 */
package com.dorleto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.sync.LocalServerTest;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.utils.info.AppInfo;
import com.dorleto.utils.updatechecker.UpdateCheckerDialogActivity;
import com.dorleto.utils.updatechecker.UpdateService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.larswerkman.licenseview.LicenseView;
import com.rey.material.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;


/** The account and support screens against the local replacement of the app's server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Locale.setDefault is global to the JVM, and one test switches to Chinese, so it is set back
     * to US after every test.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    private static void logIn() {
        // The callback ignores the response. Registering stores the session, and waitFor polls
        // until AppSettings reports a login.
        SyncClient.getInstance().register(new ResponseCallback<>(r -> { }), "ann", "secret1", "ann@example.org", "");
        waitFor(AppSettings::isLoggedIn);
    }

    private static void click(View view) {
        // Idles the main looper after the click so work the click posted has run before the test
        // checks it.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the ping screen and waits for all its results. */
    private static RecyclerView pingResults(PingActivity ping) {
        // The toolbar progress view is hidden when the last ping result is in.
        View progress = ping.findViewById(R.id.toolbar_progress_view);
        waitFor(() -> progress.getVisibility() == View.GONE);
        RecyclerView list = ping.findViewById(R.id.recycler_view);
        // The list is measured and laid out at 480 by 800, so its rows exist as child views that
        // getChildCount and getChildAt can reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void pingListsTheAddressesAndSaveStoresTheChoiceThatTheClientUses() {
        PingActivity ping = Robolectric.setupActivity(PingActivity.class);
        RecyclerView list = pingResults(ping);

        // Row 0, automatic, shows the reachable server; the known address shows its error.
        assertEquals(3, list.getChildCount());
        // The address shown is that of the local server, with a round-trip time such as "12 ms".
        assertEquals(server.getAddress(), text(list.getChildAt(0), R.id.tv_address));
        assertTrue(text(list.getChildAt(0), R.id.tv_time).matches("\\d+ ms"));
        View unreachable = row(list, "https://service.example");
        // The known address can't be reached, so its row shows an error text.
        assertFalse(text(unreachable, R.id.tv_error).isEmpty());

        // A real touch is sent to the list instead of a performClick on the row, so the list's own
        // touch handling selects the row.
        tap(list, unreachable);
        click(ping.findViewById(R.id.save_btn));
        assertEquals("https://service.example", AppSettings.getSelectedAddress());
        assertFalse(AppSettings.isAutoSelect());
        // Saving stores the manual choice, turns automatic selection off and closes the screen.
        assertTrue(ping.isFinishing());

        // Automatic again, chosen after a manual choice: the fastest reachable address is
        // stored, and the client sends there.
        AppSettings.setSelectedAddress(server.getAddress());
        ping = Robolectric.setupActivity(PingActivity.class);
        // Row 0 is the automatic choice. Each pingResults call waits for the results and lays the
        // list out again before it is read.
        tap(pingResults(ping), pingResults(ping).getChildAt(0));
        click(ping.findViewById(R.id.save_btn));
        assertTrue(AppSettings.isAutoSelect());
        assertEquals(server.getAddress(), AppSettings.getSelectedAddress());
        // Registering succeeds only if the client sends to the stored address, so this confirms
        // the client uses the choice.
        logIn();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Searches only the rows that are laid out. An address with no row fails the test and names
     * the address.
     */
    private static View row(RecyclerView list, String address) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (address.equals(text(list.getChildAt(i), R.id.tv_address))) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + address);
    }

    /**
     * Taps 5 pixels inside the row's top-left corner, with a down and an up 50 ms apart, and then
     * idles the main looper to deliver the selection.
     */
    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCouponIsSentAndTheServersRefusalShownWhileProStaysOff() {
        logIn();
        CouponActivity coupon = Robolectric.setupActivity(CouponActivity.class);
        EditText code = coupon.findViewById(R.id.redeem_et);
        Button redeem = coupon.findViewById(R.id.redeem_button);

        // An empty code: the button is off and a click sends nothing.
        assertFalse(redeem.isEnabled());
        // An empty code leaves the button disabled, so the click shows no toast.
        click(redeem);
        assertNull(toast());

        code.setText("SPRING");
        assertTrue(redeem.isEnabled());
        click(redeem);
        // The redeem request goes to the server. The test waits for its answer to appear as a
        // toast.
        waitFor(() -> toast() != null);
        assertEquals("Coupons can't be redeemed: no purchase is made here.", toast());
        // The server refuses the coupon, and Pro access stays off.
        assertFalse(AppSettings.hasProAccess());

        // The share area on the coupon screen opens the invite screen.
        click(coupon.findViewById(R.id.go_share_layout));
        assertEquals(InviteActivity.class.getName(),
                shadowOf(coupon).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteAsksALoggedOutUserToLogIn() {
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        // Logged out, the invite screen shows a dialog asking for a login and leaves the code
        // empty.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.utils_login_required),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertEquals("", ((TextView) invite.findViewById(R.id.code_tv)).getText().toString());
    }

    @Test
    public void inviteShowsTheAccountsCodeCopiesAndSharesIt() {
        logIn();
        // A PackageInfo with only a package name is enough to make the Twitter share button
        // appear.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.twitter.android"));
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        TextView code = invite.findViewById(R.id.code_tv);
        // The invite code is fetched from the server, so the test waits until it has been shown.
        waitFor(() -> code.length() > 0);
        // The link shared everywhere is the invite URL followed by the code.
        String link = "https://dorleto.com/r/" + code.getText();

        // The copy tip: a touch on it puts the code on the clipboard.
        click(code);
        // Clicking the code shows a tip in its own window after a delay. 300 ms of main-looper
        // time lets it appear, and it is then the last view the window manager holds.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(invite.getWindowManager())).getViews();
        View tip = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        // A touch on the tip copies the code to the clipboard.
        tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Facebook is not installed, Twitter is; the share sheet always shows.
        assertEquals(View.GONE, invite.findViewById(R.id.share_btn_first).getVisibility());
        TextView twitter = invite.findViewById(R.id.share_btn_second);
        assertEquals(View.VISIBLE, twitter.getVisibility());
        click(twitter);
        Intent tweet = shadowOf(invite).getNextStartedActivity();
        // The Twitter intent opens a tweet page whose url parameter is the invite link.
        assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?text="));
        assertTrue(tweet.getDataString().endsWith("&url=" + link));
        click(invite.findViewById(R.id.share_btn_system));
        Intent sheet = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sheet.getAction());
        // The system share sheet sends plain text that ends with the link.
        assertTrue(sheet.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }

    @Test
    public void inviteOffersWeChatAndWeiboInAChineseLocale() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        logIn();
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        // The first and second share buttons are relabelled for the Chinese locale, and the code
        // is awaited as in the English test.
        waitFor(() -> ((TextView) invite.findViewById(R.id.code_tv)).length() > 0);
        TextView first = invite.findViewById(R.id.share_btn_first);
        assertEquals("微信分享", first.getText().toString());
        assertEquals("微博分享", ((TextView) invite.findViewById(R.id.share_btn_second)).getText().toString());
        // Without WeChat a tap explains that it can't share there.
        click(first);
        // WeChat is not installed, so a tap shows a toast instead of starting an activity.
        assertEquals("无法使用微信分享，请尝试其他分享方式", toast());
    }

    private static PackageInfo packageInfo(String name) {
        // Only the package name is filled in, which is all the package-manager shadow needs to
        // report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void licenceListShowsTheLibraries() {
        LicenseActivity licenses = Robolectric.setupActivity(LicenseActivity.class);
        LicenseView view = licenses.findViewById(R.id.licenseview);
        android.view.ViewGroup rows = (android.view.ViewGroup) view.getChildAt(0);
        // The licence view holds one row per library, 16 in all, with the Android Support Library
        // first.
        assertEquals(16, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("Android Support Library"));
    }

    private static Intent feedbackIntent(Application app) throws Exception {
        // An 8 by 8 bitmap compressed to PNG serves as the screenshot bytes passed in the
        // "screenshot_extra" extra.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        return new Intent(app, FeedbackActivity.class).putExtra("screenshot_extra", png.toByteArray());
    }

    @Test
    public void feedbackSendsTheTicketWithItsScreenshotAndLog() throws Exception {
        logIn();
        // Writes a line to the app log, so there is a log to attach.
        AppInfo.log("timer started");
        // Opened offline, so both attachments are uploaded with the ticket.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // The network is removed only while the screen opens and is restored before submitting.
        network.setActiveNetworkInfo(null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent(app)).setup().get();
        network.setActiveNetworkInfo(online);
        // Logged in, the screen hides the email field.
        assertEquals(View.GONE, feedback.findViewById(R.id.email_layout).getVisibility());
        assertFalse(text(feedback.getWindow().getDecorView(), R.id.tv_androidVersion).isEmpty());
        ((Switch) feedback.findViewById(R.id.recent_log_switch)).setChecked(true);
        // Turning on the recent-log switch shows the preview button.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.btn_preview).getVisibility());
        ((EditText) feedback.findViewById(R.id.et_title)).setText("Sync stops");
        ((EditText) feedback.findViewById(R.id.et_description)).setText("After a day it stops.");

        shadowOf(feedback).clickMenuItem(R.id.submit);
        waitFor(feedback::isFinishing);

        JsonObject ticket = server.getTickets().get(0);
        assertEquals("Sync stops", ticket.get("title").getAsString());
        assertTrue(ticket.get("device_info").getAsString().contains("Android"));
        assertTrue(ticket.get("device_info").getAsString().contains("App version: 1.0"));
        JsonArray attachments = ticket.getAsJsonArray("attachments");
        // The screenshot comes first as a PNG, and the log follows as app_log.txt.
        assertEquals(2, attachments.size());
        assertTrue(attachments.get(0).getAsJsonObject().get("file_name").getAsString().endsWith(".png"));
        assertEquals("app_log.txt", attachments.get(1).getAsJsonObject().get("file_name").getAsString());
        // Once the ticket is sent, a toast confirms it and the screen closes.
        assertEquals(app.getString(R.string.android_feedback_feedback_submitted), toast());
    }

    @Test
    public void feedbackLoggedOutWithoutAScreenshotOrLogStillReachesTheServer() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_title)).setText("Idea");
        ((EditText) feedback.findViewById(R.id.et_description)).setText("A dark widget.");
        ((EditText) feedback.findViewById(R.id.email_et)).setText("guest@example.com");
        shadowOf(feedback).clickMenuItem(R.id.submit);
        waitFor(feedback::isFinishing);
        // With no screenshot and no log the ticket has an empty attachments array. The email typed
        // by a guest is sent with the ticket.
        assertEquals(0, server.getTickets().get(0).getAsJsonArray("attachments").size());
        assertEquals("guest@example.com", server.getTickets().get(0).get("email").getAsString());
    }

    @Test
    public void feedbackRefusesEmptyFieldsAndOfflineAndAsksForAnEmailWhenLoggedOut() {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Logged out, the screen shows the email field.
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.email_layout).getVisibility());
        EditText title = feedback.findViewById(R.id.et_title);
        EditText description = feedback.findViewById(R.id.et_description);

        title.setText("  ");
        shadowOf(feedback).clickMenuItem(R.id.submit);
        // A title of spaces only counts as empty and gets an error, so the title is trimmed before
        // it is checked.
        assertEquals(app.getString(R.string.android_feedback_content_of_title), title.getError().toString());
        title.setText("Crash");
        shadowOf(feedback).clickMenuItem(R.id.submit);
        // With a title but no description, the description field gets the error.
        assertEquals(app.getString(R.string.android_feedback_content_of_description), description.getError().toString());

        description.setText("On start.");
        // Valid fields but no network give the offline toast. Nothing reaches the server, and the
        // screen stays open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(feedback).clickMenuItem(R.id.submit);
        assertEquals(app.getString(R.string.core_messages_request_offline), toast());
        ShadowLooper.idleMainLooper();
        assertTrue(server.getTickets().isEmpty());
        assertFalse(feedback.isFinishing());
    }

    private static MaterialDialog updateDialog(Intent intent) {
        // Building the activity shows its dialog, which is then the latest dialog shadowed.
        Robolectric.buildActivity(UpdateCheckerDialogActivity.class, intent).setup();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDialogDownloadsOrSkipsTheBuild() throws Exception {
        Intent intent = new Intent(app, UpdateCheckerDialogActivity.class).putExtra("version", "2.1")
                .putExtra("log", "Faster sync").putExtra("build", 210)
                .putExtra("url", server.getAddress() + "/api/ping");
        MaterialDialog dialog = updateDialog(intent);
        assertEquals("2.1", text(dialog.getCustomView(), R.id.tv_update_version_name));
        assertEquals("Faster sync", text(dialog.getCustomView(), R.id.tv_update_msg));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        // Flags 0 and start id 1 run the download the dialog requested.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // The file is named after the last path segment of the URL and saved in the app's external
        // downloads folder.
        File file = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "ping");
        waitFor(() -> file.length() > 0);
        assertEquals("{}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        // Later, with "skip this version" ticked, stores the build.
        dialog = updateDialog(intent);
        ((CheckBox) dialog.getCustomView().findViewById(R.id.cb_skip_this_version)).setChecked(true);
        // Dismissing with "skip this version" ticked stores build 210 in the default preferences.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(210, android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("pref_skipped_build", 0));
    }

    @Test
    public void aForcedUpdateOffersNoSkipAndGoesOffline() {
        MaterialDialog dialog = updateDialog(new Intent(app, UpdateCheckerDialogActivity.class)
                .putExtra("force", true).putExtra("version", "3.0").putExtra("build", 300));
        // A forced update hides the skip box and labels its negative button as going offline.
        assertEquals(View.GONE, dialog.getCustomView().findViewById(R.id.cb_skip_this_version).getVisibility());
        assertEquals(app.getString(R.string.android_ota_offline),
                dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // Even without the box, going offline stores the build and starts no download.
        assertEquals(300, android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getInt("pref_skipped_build", 0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void feedbackRetriedAfterAFailedSubmitStillUploadsItsScreenshotAndLog() throws Exception {
        // The same setup as the logged-in feedback test, but as a guest with an email, so the
        // retry path uploads both attachments.
        AppInfo.log("timer started");
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, feedbackIntent(app)).setup().get();
        network.setActiveNetworkInfo(online);
        ((Switch) feedback.findViewById(R.id.recent_log_switch)).setChecked(true);
        ((EditText) feedback.findViewById(R.id.et_title)).setText("Sync stops");
        ((EditText) feedback.findViewById(R.id.et_description)).setText("After a day it stops.");
        ((EditText) feedback.findViewById(R.id.email_et)).setText("guest@example.com");

        // The first submit fails at its first request: the server can't be reached.
        AppSettings.setSelectedAddress("http://127.0.0.1:1");
        shadowOf(feedback).clickMenuItem(R.id.submit);
        // The failed submit logs under the ErrorReport tag, which marks that the first attempt is
        // over before the address is switched back.
        waitFor(() -> !ShadowLog.getLogsForTag("ErrorReport").isEmpty());
        AppSettings.setSelectedAddress(server.getAddress());
        shadowOf(feedback).clickMenuItem(R.id.submit);
        waitFor(feedback::isFinishing);
        // The second submit still sends both attachments, so the failed first attempt did not use
        // them up.
        assertEquals(2, server.getTickets().get(0).getAsJsonArray("attachments").size());
    }

    @Test
    public void inviteSharesNoLinkBeforeTheCodeHasArrived() {
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        // Before the invite code arrives, the system share button starts nothing.
        click(invite.findViewById(R.id.share_btn_system));
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void updateDialogCancelledClosesItsScreenButAForcedOneStays() {
        UpdateCheckerDialogActivity later = Robolectric.buildActivity(UpdateCheckerDialogActivity.class,
                new Intent(app, UpdateCheckerDialogActivity.class).putExtra("version", "2.1")).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(later.isFinishing());

        UpdateCheckerDialogActivity forced = Robolectric.buildActivity(UpdateCheckerDialogActivity.class,
                new Intent(app, UpdateCheckerDialogActivity.class).putExtra("force", true).putExtra("version", "3.0")).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Back on a forced update dialog leaves both the dialog and its activity open.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertFalse(forced.isFinishing());
    }

    @Test
    public void pingLeftBeforeItsResultsTakesNoLateResults() throws Exception {
        // A server that never answers: its ping ends only at the 5 second timeout.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            // The socket listens but never answers, so the ping to it ends only at its timeout.
            AppSettings.setSelectedAddress("http://127.0.0.1:" + silent.getLocalPort());
            org.robolectric.android.controller.ActivityController<PingActivity> left =
                    Robolectric.buildActivity(PingActivity.class).create();
            RecyclerView list = left.get().findViewById(R.id.recycler_view);
            // The first ping screen is created and destroyed before any result comes back. Its
            // adapter's row count is recorded right after.
            left.destroy();
            int rows = list.getAdapter().getItemCount();
            // Another run over the same addresses ends after the left one's would have.
            pingResults(Robolectric.setupActivity(PingActivity.class));
            // The second run waits for results from the same addresses, so by then the first
            // screen's pings have ended. Its unchanged row count shows that their late results
            // were dropped.
            assertEquals(rows, list.getAdapter().getItemCount());
        }
    }
}

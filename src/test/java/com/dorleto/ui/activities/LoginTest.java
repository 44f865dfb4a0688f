/*
 * Drives the login, sign-up and Google linking screens under Robolectric against the server that
 * LocalServerTest provides. Each test checks the stored AppSettings login state and which activity
 * is started next. Server calls are asynchronous, so the inherited await blocks on a callback and
 * waitFor polls a condition. Dialogs and toasts are read from Robolectric shadows, which keep the
 * most recent one shown.
 */
package com.dorleto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorleto.sync.LocalServerTest;
import com.dorleto.todos.TodosTest;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.response.dorleto.GoogleOauthResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;



/** The login, sign-up and Google linking screens against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LocalServerTest {

    /**
     * The Robolectric application, used as the context that every explicit intent here is bound
     * to.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An account made on the server; the device is left logged out. */
    private void account(String name, String email) {
        LocalServerTest.<com.dorleto.sync.response.dorleto.RegisterResponse>await(
                cb -> SyncClient.getInstance().register(cb, name, "secret1", email, ""));
        // Registering stores a login, which the last test relies on. Without this sign-out the
        // screen would never have to log in against the server.
        AppSettings.signOut();
    }

    private LoginActivity open(Intent intent) {
        // setClass replaces the intent's target but keeps its extras, so a relogin intent that
        // MainActivity started can be reopened here as it was. setup runs the activity through
        // create, start and resume.
        return Robolectric.buildActivity(LoginActivity.class, intent.setClass(app, LoginActivity.class))
                .setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static MaterialDialog dialog() {
        // Returns the newest dialog of the whole run, or null before any is shown. The cast
        // requires it to be a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() {
        // With choose_login_default false the test fills username, email and password, so the
        // button registers a new account rather than signing in.
        LoginActivity login = open(new Intent().putExtra("choose_login_default", false));
        TextView terms = (TextView) login.findViewById(R.id.tv_terms_and_privacy);
        Spanned text = (Spanned) terms.getText();
        // Both links in the terms text must be clickable spans. getNextStartedActivity removes the
        // intent it returns, so each pass of the loop checks exactly the one start caused by that
        // click.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(terms);
            assertEquals(WebBrowserActivity.class.getName(),
                    shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        }
        type(login, R.id.username, "ann");
        type(login, R.id.email, "ann@example.org");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Finishing only happens after the server answers, so the test polls for it instead of
        // asserting at once.
        waitFor(login::isFinishing);
        assertTrue(AppSettings.isLoggedIn());
        assertEquals("ann", AppSettings.getUsername());
    }

    @Test
    public void signInThenKeepAliveOpensTheMainScreen() {
        account("bob", "bob@example.org");
        // exit_to_main_activity true makes a successful login start MainActivity, which is
        // asserted below.
        LoginActivity login = open(new Intent().putExtra("exit_to_main_activity", true));
        type(login, R.id.email, "bob@example.org");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertTrue(AppSettings.isLoggedIn());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Play services report none here: the Google button stays hidden.
        assertEquals(View.GONE, login.findViewById(R.id.google_sign_in_button).getVisibility());
    }

    @Test
    public void aWrongPasswordShowsTheAuthErrorAndAnInvalidEmailIsNotSent() {
        account("cat", "cat@example.org");
        LoginActivity login = open(new Intent());
        type(login, R.id.email, "cat@example.org");
        type(login, R.id.password, "wrong!");
        login.findViewById(R.id.login_btn).performClick();
        // A refused login shows an error dialog and keeps the screen open, so the test waits for a
        // dialog to appear, not for the screen to finish.
        waitFor(() -> dialog() != null);
        assertEquals(login.getString(R.string.utils_auth_error_title), dialog().getTitleView().getText().toString());
        assertFalse(AppSettings.isLoggedIn());
        assertFalse(login.isFinishing());

        // Switches the form so that a username can be entered. The email "cat@" is rejected
        // locally: the error is set right away, without any wait, and the screen stays open.
        login.findViewById(R.id.btn_status_change).performClick();
        type(login, R.id.username, "cat2");
        type(login, R.id.email, "cat@");
        login.findViewById(R.id.login_btn).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.email)).getError());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        account("dan", "dan@example.org");
        LoginActivity login = open(new Intent());
        type(login, R.id.email, "dan@example.org");
        login.findViewById(R.id.tv_forgot_password).performClick();
        // The reset dialog's input must come prefilled from the email field.
        MaterialDialog ask = dialog();
        assertEquals("dan@example.org", ask.getInputEditText().getText().toString());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // Compares identity: a different dialog object means the result of the reset request has
        // replaced the question.
        waitFor(() -> dialog() != ask);
        // startsWith allows text after the fixed mail-sent sentence.
        assertTrue(dialog().getContentView().getText().toString()
                .startsWith(login.getString(R.string.core_account_forget_password_mail_sent)));
    }

    @Test
    @Config(qualifiers = "h640dp") // the todo page between the two bars holds the pull view
    public void aRefusedSessionOpensTheReLoginWhichLogsInAgain() {
        account("eve", "eve@example.org");
        AppSettings.setUsername("eve");
        // A username with an invalid token. Syncing with it is refused, and that refusal is what
        // should open the relogin screen.
        AppSettings.setToken("expired");
        AppSettings.setIntroSeen(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View pull = main.findViewById(R.id.todos_pull_view);
        // The drag on the pull view starts a sync. peek, rather than get, leaves the started
        // intent in place so the next line can take it.
        TodosTest.drag(pull, 50, 450);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent relogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());

        LoginActivity login = open(relogin);
        // The relogin intent carries the stored username, which appears in the email field. Only
        // the password must be typed.
        assertEquals("eve", ((EditText) login.findViewById(R.id.email)).getText().toString());
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // A fresh token from the server must replace the invalid one.
        assertNotEquals("expired", AppSettings.getToken());
        assertTrue(AppSettings.isLoggedIn());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleLinkingJoinsTheGoogleAccountToAnExistingOne() {
        account("fay", "fay@example.org");
        // Logs in with a Google id that has no account yet. The returned connect token is what the
        // linking screen needs to join it to an existing account.
        GoogleOauthResponse google = LocalServerTest.<GoogleOauthResponse>await(cb -> SyncClient.getInstance().loginWithGoogle(cb, "google-fay"));
        LoginGoogleActivity linking = Robolectric.buildActivity(LoginGoogleActivity.class,
                new Intent(app, LoginGoogleActivity.class)
                        .putExtra(LoginGoogleActivity.EXTRA_TOKEN, google.getConnect_token())
                        .putExtra(LoginGoogleActivity.EXTRA_EMAIL, "fay@gmail.example")).setup().get();
        // Switches the screen to linking an existing account. Idling the main looper runs the
        // posted UI work before the fields are typed.
        linking.findViewById(R.id.switch_binding_btn).performClick();
        ShadowLooper.idleMainLooper();
        type(linking, R.id.username, "fay");
        // A wrong password first: the link stays good for the next, right attempt.
        type(linking, R.id.password, "wrong!");
        linking.findViewById(R.id.login_btn).performClick();
        // A refused linking attempt is reported by a toast with this exact text, not by a dialog.
        waitFor(() -> "Wrong account or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppSettings.isLoggedIn());
        type(linking, R.id.password, "secret1");
        linking.findViewById(R.id.login_btn).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(linking::isFinishing);
        assertTrue(AppSettings.isLoggedIn());
        assertEquals("fay", AppSettings.getUsername());
        // After a successful link the screen hands over to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(linking).getNextStartedActivity().getComponent().getClassName());
        // The link holds: the Google account now logs in by itself.
        assertTrue(LocalServerTest.<GoogleOauthResponse>await(cb -> SyncClient.getInstance().loginWithGoogle(cb, "google-fay"))
                .isExistedGoogleAccount());
    }

    @Test
    public void signInWhileALoginIsStoredSendsNoSecondLogin() {
        // Unlike account(), this leaves the new login stored on the device.
        LocalServerTest.<com.dorleto.sync.response.dorleto.RegisterResponse>await(
                cb -> SyncClient.getInstance().register(cb, "gus", "secret1", "gus@example.org", ""));
        LoginActivity login = open(new Intent());
        type(login, R.id.email, "gus@example.org");
        type(login, R.id.password, "wrong!");
        login.findViewById(R.id.login_btn).performClick();
        // With a login already stored, the click finishes the screen even though the password is
        // wrong.
        waitFor(login::isFinishing);
        // A login sent with the wrong password would be refused within this time.
        long end = System.currentTimeMillis() + 3000;
        // Idles for up to 3000 ms so that a refusal toast, if a login had been sent, would have
        // time to be shown.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        // No toast and a stored login together show that no second login reached the server.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.isLoggedIn());
    }
}

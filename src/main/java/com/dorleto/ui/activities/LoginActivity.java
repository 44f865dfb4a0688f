/*
 * Runs the account screen: one form that switches between signing in with email and password and
 * signing up with username, email and password, plus an optional Google sign-in. Input is checked
 * locally and sent through SyncClient, and each login or sign-up that succeeds here ends in
 * navigateAfterLogin, which flags a full sync, calls keepAlive and then leaves through exitToMain.
 * Intent extras set the starting mode and how the screen exits. In session-expired mode the stored
 * token is moved into savedToken and written back in onDestroy, unless a new login or a sign-out
 * has cleared it first. Google sign-in either logs straight in or passes the connect token to
 * LoginGoogleActivity.
 */
package com.dorleto.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.dorleto.R;
import com.dorleto.setting.AppSettings;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.sync.exception.AuthException;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.AnalyticsHelper;
import com.dorleto.utils.DensityUtils;
import com.dorleto.utils.ActivityHelper;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.utils.startup.StartupTasks;
import com.dorleto.utils.text.ResourceFormatter;
import com.dorleto.views.ActivityStyler;
import com.dorleto.views.AutoCompleteEditText;
import com.dorleto.views.LinkSpan;

/**
 * Acts as the TextWatcher for all three input fields and as the failure listener of the
 * auto-managed Google API client.
 */
public class LoginActivity extends BaseActivity implements TextWatcher, GoogleApiClient.OnConnectionFailedListener {

  /**
   * Request code that onActivityResult checks to pick out the Google sign-in result.
   */
  private static final int REQ_CODE_SIGN_IN_GOOGLE = 12;
  /**
   * Set by newSessionExpiredIntent; turns on the locked, re-enter-password flow.
   */
  private static final String EXTRA_INTENT_SESSION_EXPIRED = "session_expired_mode";
  /**
   * When true, exitToMain starts MainActivity with its restart flags before finishing.
   */
  private static final String EXTRA_INTENT_EXIT_TO_MAIN_ACTIVITY = "exit_to_main_activity";
  //for guide action
  private static final String EXTRA_INTENT_FROM_GUIDE = "intent_from_guide";

  /**
   * Read once in onCreate to choose the first mode; when it is absent the form starts in sign-in
   * mode.
   */
  private static final String EXTRA_INTENT_LOGIN_DEFAULT = "choose_login_default";

  @BindView(R.id.username) EditText etUsername;
  @BindView(R.id.email) AutoCompleteEditText etEmail;
  @BindView(R.id.password) EditText etPassword;
  @BindView(R.id.tv_forgot_password) TextView forgotPasswd;
  @BindView(R.id.tv_terms_and_privacy) TextView tvTermAndPrivacy;
  @BindView(R.id.login_btn) Button loginBtn;

  @BindView(R.id.btn_status_change) TextView statusChangeBtn;
  @BindView(R.id.google_sign_in_button) Button googleSignBtn;

  @BindView(R.id.view_border_below_email) View borderBelowEmail;//view for email bottom line
  @BindView(R.id.username_divider) View userNameTopDivider;//view for username top line
  private GoogleApiClient googleApiClient;
  /**
   * True shows the sign-in form and false the sign-up form; submit and afterTextChanged both
   * branch on it.
   */
  private boolean signInMode = true;
  private boolean sessionExpiredMode = false;
  private boolean exitToMainActivity = false;
  /**
   * Set only when Play services report SUCCESS, the same case in which googleApiClient is built,
   * so the client stays null while this is false.
   */
  private boolean googleAvailable = false;

  /**
   * Holds the token taken out of AppSettings in session-expired mode; onDestroy writes it back
   * unless a new login or a sign-out has set it to null.
   */
  private String savedToken;
  private String savedUserId;
  private String savedPassword;
  private String resetEmail;

  /**
   * Builds the intent for logging in again after the token expired: the same screen, with the
   * account name locked and the old token held back.
   */
  public static Intent newSessionExpiredIntent(Activity context) {
    return new Intent(context, LoginActivity.class)
        .putExtra(EXTRA_INTENT_SESSION_EXPIRED, true);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    ActivityHelper.init(this);
    ButterKnife.bind(this);
    TextView tryWithoutLogin = findViewById(R.id.try_without_login);
    ViewGroup mainLayout = findViewById(R.id.main_layout);
    tvTermAndPrivacy.setText(buildTermsText());
    // LinkMovementMethod is what lets the LinkSpan regions built by buildTermsText receive taps.
    tvTermAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    etUsername.addTextChangedListener(this);
    etEmail.addTextChangedListener(this);
    etPassword.addTextChangedListener(this);
    // Called with null only to set the first enabled state of the login button; the Editable
    // argument is never read.
    this.afterTextChanged(null);
    etEmail.setAutoCompleteEnabled(true);
    etEmail.setAutoCompleteList(DensityUtils.getAccountEmails(this));
    mainLayout.setBackgroundColor(ActivityStyler.getBackgroundColor(this, false));
    // Set up the login form.
    etPassword.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        submit();
      }
      // Returning false lets the IME go on with its own handling of the action after submit has
      // run.
      return false;
    });

    forgotPasswd.setOnClickListener((v) -> showForgetPasswordDialog());

    loginBtn.setOnClickListener((v) -> submit());

    // The toggle flips the field first, then setSignInMode redraws the form to match.
    statusChangeBtn.setOnClickListener(v -> {
      signInMode = !signInMode;
      setSignInMode(signInMode);
    });

    setSignInMode(getIntent().getBooleanExtra(EXTRA_INTENT_LOGIN_DEFAULT, true));
    sessionExpiredMode = getIntent().getBooleanExtra(EXTRA_INTENT_SESSION_EXPIRED, false);
    exitToMainActivity = getIntent().getBooleanExtra(EXTRA_INTENT_EXIT_TO_MAIN_ACTIVITY, false);
    DensityUtils.showKeyboard(this, etUsername);
    // Session-expired mode copies the old credentials out and clears the stored token before
    // onResume runs its isLoggedIn check. It then fills in and locks the account name, so only the
    // password can be entered.
    if (sessionExpiredMode) {
      Toast.makeText(this, R.string.core_messages_token_expired_error_msg, Toast.LENGTH_LONG)
          .show();
      savedToken = AppSettings.getToken();
      savedUserId = AppSettings.getUserId();
      savedPassword = AppSettings.getPassword();
      AppSettings.setToken(null);
      etUsername.setText(AppSettings.getUsername());
      etEmail.setText(AppSettings.getUsername());
      etUsername.setEnabled(false);
      etEmail.setEnabled(false);
      // Hidden and disabled so the form cannot be switched to sign-up during a session-expired
      // login.
      statusChangeBtn.setVisibility(View.INVISIBLE);
      statusChangeBtn.setEnabled(false);
      // The secondary action becomes sign-out; onClickNoLogin branches on the same flag.
      tryWithoutLogin.setText(R.string.core_account_signout);
      DensityUtils.showKeyboard(this, etPassword);
    }

    int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    if (status == ConnectionResult.SUCCESS) {

      googleAvailable = true;

      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
          GoogleSignInOptions.DEFAULT_SIGN_IN)
          .requestEmail()
          .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
          .build();

      // enableAutoManage ties connecting and disconnecting the client to this activity's lifecycle
      // and sends unresolved connection errors to onConnectionFailed.
      googleApiClient = new GoogleApiClient.Builder(this)
          .enableAutoManage(this, this)
          .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
          .build();
    }
    StartupTasks.run();
  }

  /**
   * Runs on every return to the screen. An existing login skips the form. Otherwise the Google
   * button is shown when the cached flag or a server check allows it and Play services are
   * present.
   */
  @Override protected void onResume() {
    super.onResume();
    if (AppSettings.isLoggedIn()) {
      onAuthSuccess();
    } else if (AppSettings.isGoogleLoginEnabled()) {
      if (googleAvailable) googleSignBtn.setVisibility(View.VISIBLE);
    } else {
      // The flag is cached only after checkGoogleAccess succeeds, so the server is asked again on
      // each resume until it does.
      ResponseCallback<Void> request = new ResponseCallback<>(
          response -> {
            AppSettings.setGoogleLoginEnabled(true);
            if (googleAvailable) googleSignBtn.setVisibility(View.VISIBLE);
          },
          this);

      SyncClient.getInstance().checkGoogleAccess(request);
    }
  }

  /**
   * Puts the held-back token back when the screen closes without a new login or a sign-out, so the
   * old session's token is restored.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (!TextUtils.isEmpty(savedToken))
      AppSettings.setToken(savedToken);
  }

  /**
   * distinguished nologin or signout
   */
  @OnClick(R.id.try_without_login)
  void onClickNoLogin() {
    // Sign-out path: savedToken is nulled so onDestroy does not restore the token that signOut
    // just removed. A MainActivity intent is then passed to DensityUtils.restartApp.
    if (sessionExpiredMode) {
      AppSettings.signOut();
      savedToken = null;
      DensityUtils.restartApp(this, new Intent(this, MainActivity.class));
    } else {
      exitToMain();
    }
  }

  /**
   * Username, terms and dividers show only for sign-up, and the forgot-password link shows only
   * for sign-in. The toggle label names the other mode, and focus moves to the first field of the
   * new mode.
   */
  public void setSignInMode(boolean signInMode) {
    this.signInMode = signInMode;
    etUsername.setVisibility(signInMode ? View.GONE : View.VISIBLE);
    forgotPasswd.setVisibility(signInMode ? View.VISIBLE : View.GONE);
    tvTermAndPrivacy.setVisibility(signInMode ? View.GONE : View.VISIBLE);
    borderBelowEmail.setVisibility(signInMode ? View.GONE : View.VISIBLE);
    statusChangeBtn.setText(
        signInMode ? getString(R.string.core_account_signup) : getString(R.string.core_account_signin));
    userNameTopDivider.setVisibility(signInMode ? View.GONE : View.VISIBLE);
    if (signInMode) {
      loginBtn.setText(R.string.core_account_signin);
      etEmail.requestFocus();

    } else {
      loginBtn.setText(R.string.core_account_signup);
      etUsername.requestFocus();
    }
    // Recomputes the button because the required fields differ by mode: with email and password
    // filled but no username, the button is enabled in sign-in mode and disabled after switching
    // to sign-up.
    this.afterTextChanged(null);
  }

  @OnClick(R.id.google_sign_in_button)
  void signInGoogle() {
    // Signing out of the Google client first clears the account chosen last time, so the account
    // picker is shown again. The sign-in intent starts only in the sign-out callback. onResume
    // shows this button only when googleAvailable is true, the same case in which googleApiClient
    // is built.
    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback((ResultCallback<Status>) status -> startActivityForResult(
        Auth.GoogleSignInApi.getSignInIntent(googleApiClient),
        REQ_CODE_SIGN_IN_GOOGLE));
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQ_CODE_SIGN_IN_GOOGLE) {
      // Any result that is not a success only shows the Google status code in a toast.
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (result.isSuccess()) {
        handleGoogleSignIn(result);
      } else {
        Toast.makeText(
            this,
            "Google Sign in Error, Status Code:" + result.getStatus().getStatusCode(),
            Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Sends the Google ID token to the server. A Google account the server already knows counts as a
   * login. Otherwise the returned connect token and the Google email go to LoginGoogleActivity,
   * together with this intent's extras so that the session and exit flags carry through, and this
   * screen finishes. The error handler here shows a dialog only for AuthException.
   */
  private void handleGoogleSignIn(GoogleSignInResult result) {
    GoogleSignInAccount account = result.getSignInAccount();
    // Returns without any message when the result carries no account.
    if (account == null) return;
    ResponseCallback<com.dorleto.sync.response.dorleto.GoogleOauthResponse> request = new ResponseCallback<>(
        response -> {
          if (response.isExistedGoogleAccount()) {
            onAuthSuccess();
          } else {
            Intent intent = new Intent(LoginActivity.this, LoginGoogleActivity.class);
            intent.putExtra(LoginGoogleActivity.EXTRA_TOKEN, response.getConnect_token());
            intent.putExtra(LoginGoogleActivity.EXTRA_EMAIL, account.getEmail());
            intent.putExtras(getIntent());
            startActivity(intent);
            finish();
          }
        },
        e -> {
          if (e instanceof AuthException) DialogUtils.showAuthErrorDialog(this, null);
        },
        this);
    SyncClient.getInstance().loginWithGoogle(request, account.getIdToken());
  }

  /**
   * Back uses exitToMain so it follows the same exit rule as the home button and the no-login
   * action.
   */
  @Override public void onBackPressed() {
    exitToMain();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.submit:
        submit();
        return true;
      case android.R.id.home:
        exitToMain();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void submit() {
    if (signInMode) {
      attemptSignIn();
    } else {
      attemptSignUp();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.submit_pomo_activity_menu, menu);
    return true;
  }

  /**
   * Stops at the first blank field. If a login already exists, it skips the request and goes
   * straight to onAuthSuccess.
   */
  private void attemptSignIn() {
    if (!validateSignIn()) {
      return;
    }
    if (AppSettings.isLoggedIn()) {
      onAuthSuccess();
      return;
    }

    ResponseCallback<com.dorleto.sync.response.dorleto.LoginResponse> listener = new ResponseCallback<>(
        response -> {
          AnalyticsHelper.logLogin("Normal");
          onAuthSuccess();
        },
        e -> {
          if (e instanceof AuthException) DialogUtils.showAuthErrorDialog(this, null);
        }, this);

    SyncClient.getInstance().login(listener, etEmail.getText().toString(), etPassword.getText().toString());
  }

  /**
   * Session-expired logins drop the held-back token first so that onDestroy cannot overwrite the
   * new one.
   */
  private void onAuthSuccess() {
    if (sessionExpiredMode) {
      clearSavedTokenAndNavigate();
    } else {
      navigateAfterLogin();
    }
  }

  /**
   * Same flow as sign-in but with the sign-up checks; an existing login goes straight to
   * navigateAfterLogin.
   */
  private void attemptSignUp() {
    if (!validateSignUp()) return;
    if (AppSettings.isLoggedIn()) {
      navigateAfterLogin();
      return;
    }

    ResponseCallback<com.dorleto.sync.response.dorleto.RegisterResponse> listener = new ResponseCallback<>(
        response -> {
          AnalyticsHelper.logSignUp("Normal");
          navigateAfterLogin();
        },
        this);

    // The last argument tags the registration as "guide" when the activity was launched with the
    // from-guide extra, and is an empty string otherwise.
    SyncClient.getInstance().register(listener,
        etUsername.getText().toString(),
        etPassword.getText().toString(),
        etEmail.getText().toString(),
        getIntent().getBooleanExtra(EXTRA_INTENT_FROM_GUIDE, false) ? "guide" : "");
  }

  private void clearSavedTokenAndNavigate() {
    savedToken = null;
    navigateAfterLogin();
  }

  /**
   * Marks a full sync as pending before calling keepAlive. On success, session-expired mode clears
   * that flag and opens MainActivity itself; then both modes leave through exitToMain.
   */
  private void navigateAfterLogin() {
    AppSettings.setPendingFullSync(true);
    ResponseCallback<com.dorleto.sync.response.dorleto.KeepAliveResponse> request = new ResponseCallback<>(
        response -> {
          if (sessionExpiredMode) {
            AppSettings.setPendingFullSync(false);
            startActivity(MainActivity.newIntent(this));
          }
          exitToMain();
        },
        this);

    SyncClient.getInstance().keepAlive(request);
  }

  /**
   * isFieldBlank returns true for a blank field, so this is true only when neither field is
   * blank. It short-circuits: a blank email leaves the password error as it was.
   */
  private boolean validateSignIn() {
    return !isFieldBlank(etEmail, R.string.core_account_email)
        && !isFieldBlank(etPassword, R.string.core_account_password);
  }

  /**
   * The email check runs and sets or clears its error before the chain, so that error is updated
   * even when the username is blank. The password is checked only after both earlier checks pass.
   * Unlike sign-in, the email must match the full address pattern, not just be non-blank.
   */
  private boolean validateSignUp() {
    String emailInput = etEmail.getText().toString();
    boolean emailValidate = isValidEmail(emailInput);
    etEmail.setError(emailValidate ? null : ResourceFormatter.format(R.string.core_account_email));
    return !isFieldBlank(etUsername, R.string.core_account_name)
        && emailValidate
        && !isFieldBlank(etPassword, R.string.core_account_password);
  }

  /**
   * Trims before testing, so a field holding only spaces counts as blank. Sets the error text when
   * the field is blank and clears it otherwise.
   */
  private boolean isFieldBlank(EditText editText, int resId) {
    boolean blank = editText.getText().toString().trim().length() == 0;
    editText.setError(blank ? ResourceFormatter.formatEmpty(resId) : null);
    return blank;
  }

  /**
   * matches() needs the whole input to fit Patterns.EMAIL_ADDRESS, so extra text after a valid
   * address makes it fail.
   */
  public static boolean isValidEmail(CharSequence target) {
    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  /**
   * Opens the dialog prefilled with the current email text. The address the user confirms is
   * stored in resetEmail and sent to resetPassword, and success shows the sent notice and a tip on
   * two lines. Cancel does nothing.
   */
  private void showForgetPasswordDialog() {
    DialogUtils.showForgotPasswordDialog(this, etEmail.getText().toString(), new DialogUtils.InputCallback() {
      @Override public void onInput(String email) {
        resetEmail = email;
        ResponseCallback<Void> listener = new ResponseCallback<>(
            response -> {
              DialogUtils.showMessage(
                  LoginActivity.this,
                  getString(R.string.core_account_forget_password_mail_sent)
                      + "\n"
                      + getString(R.string.core_account_forget_password_mail_tip));
            },
            LoginActivity.this);
        SyncClient.getInstance().resetPassword(listener, resetEmail);
      }

      @Override public void onCancel() {

      }
    });
  }

  /**
   * Replaces both placeholders with the link words and makes each word clickable. Each span goes
   * on the first occurrence of its word: with the message "Agree to Terms and Privacy" and the
   * terms word "Terms", termsStart is 9 and termsEnd is 14. The message resource must contain both
   * placeholders, or indexOf returns -1 and setSpan rejects the range.
   */
  private SpannableString buildTermsText() {
    String raw = getString(R.string.core_account_agree_terms_message);
    String terms = getString(R.string.core_account_agree_terms_terms);
    String privacy = getString(R.string.core_account_agree_terms_privacy);
    String message = raw.replace("__terms_link__", terms).replace("__privacy_link__", privacy);
    int termsStart = message.indexOf(terms);
    int privacyStart = message.indexOf(privacy);
    int termsEnd = termsStart + terms.length();
    int privacyEnd = privacyStart + privacy.length();
    SpannableString text = new SpannableString(message);
    LinkSpan termsLink = new LinkSpan() {
      @Override public void onClick(View v) {
        Intent intent = WebBrowserActivity.getGoUrlIntent(
            "https://service.example/terms",
            R.string.core_account_agree_terms_terms,
            LoginActivity.this);
        startActivity(intent);
      }
    };
    LinkSpan privacyLink = new LinkSpan() {
      @Override public void onClick(View v) {
        Intent intent = WebBrowserActivity.getGoUrlIntent(
            "https://service.example/privacy",
            R.string.core_account_agree_terms_privacy,
            LoginActivity.this);
        startActivity(intent);
      }
    };
    text.setSpan(termsLink, termsStart, termsEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(privacyLink, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return text;
  }

  /**
   * Finishes in every case; MainActivity is started first only when the exit-to-main extra was
   * set.
   */
  private void exitToMain() {
    if (exitToMainActivity) {
      Intent intent = new Intent(this, MainActivity.class)
          .setFlags(MainActivity.getRestartFlags());
      startActivity(intent);
    }
    finish();
  }

  /**
   * Connection failures are only logged.
   */
  @Override public void onConnectionFailed(ConnectionResult connectionResult) {
    timber.log.Timber.d("GoogleApi onConnectionFailed");
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Runs on every edit and is also called directly with null. Sign-in needs email and password;
   * sign-up also needs username. No trimming here, so spaces enable the button, but isFieldBlank
   * still rejects them on submit. A disabled button is drawn at half opacity.
   */
  @Override public void afterTextChanged(Editable s) {
    boolean canEnable;
    if (signInMode) {
      canEnable = !TextUtils.isEmpty(etEmail.getText().toString()) &&
          !TextUtils.isEmpty(etPassword.getText().toString());
    } else {
      canEnable = !TextUtils.isEmpty(etEmail.getText().toString()) &&
          !TextUtils.isEmpty(etPassword.getText().toString()) &&
          !TextUtils.isEmpty(etUsername.getText().toString());
    }
    loginBtn.setEnabled(canEnable);
    loginBtn.setAlpha(canEnable ? 1.0f : 0.5f);
  }
}

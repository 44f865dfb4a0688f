/*
 * Finishes a Google sign-in whose Google account the server does not yet know, using the connect
 * token and email that LoginActivity passes in. The screen opens on an init layout that shows the
 * email and offers a new account. A switch reveals a second layout where the username and password
 * of an existing account can be linked instead. Both choices call connectGoogle with the token,
 * passing either those credentials or nulls. On success, navigateToLogin reopens LoginActivity
 * with every extra this screen received.
 */
package com.dorleto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorleto.R;
import com.dorleto.sync.SyncClient;
import com.dorleto.sync.callback.ResponseCallback;
import com.dorleto.ui.activities.base.BaseActivity;
import com.dorleto.utils.AnalyticsHelper;
import com.dorleto.utils.dialog.DialogUtils;
import com.dorleto.views.ActivityStyler;

public class LoginGoogleActivity extends BaseActivity implements TextWatcher {
  @BindView(R.id.init_layout) ScrollView initLayout;
  @BindView(R.id.binding_account_layout) ScrollView bindingAccountLayout;
  @BindView(R.id.username) EditText usernameEt;
  @BindView(R.id.password) EditText passwordEt;
  @BindView(R.id.gmail_button) Button gmailButton;
  @BindView(R.id.login_btn) Button loginBtn;

  /**
   * Extra keys that LoginActivity.handleGoogleSignIn fills.
   */
  public static final String EXTRA_EMAIL = "extra_email";
  public static final String EXTRA_TOKEN = "extra_token";

  private String googleToken;
  private String resetEmail;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login_google);
    ButterKnife.bind(this);
    ActivityStyler.setupToolbar(this);

    googleToken = getIntent().getStringExtra(EXTRA_TOKEN);
    String email = getIntent().getStringExtra(EXTRA_EMAIL);

    // A missing email or token is named in a toast and the activity is told to finish; with both
    // missing the toast reads "Email is empty; Token is empty.".
    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(googleToken)) {
      String msg = "";
      if (TextUtils.isEmpty(email)) msg += "Email is empty; ";
      if (TextUtils.isEmpty(googleToken)) msg += "Token is empty.";
      Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
      finish();
    }
    gmailButton.setText(email);
    usernameEt.addTextChangedListener(this);
    passwordEt.addTextChangedListener(this);
    // Initial button state, computed the same way afterTextChanged computes it on each edit.
    loginBtn.setEnabled(isFieldFilled(usernameEt) && isFieldFilled(passwordEt));
    loginBtn.setAlpha(loginBtn.isEnabled() ? 1.0f : 0.5f);
  }

  @OnClick(R.id.login_btn)
  void onLoginBtnClicked() {
    // Checks the fields again before sending, on top of the button's enabled state.
    if (!isFieldFilled(usernameEt) || !isFieldFilled(passwordEt)) return;

    ResponseCallback<com.dorleto.sync.response.dorleto.GoogleConnectResponse> request = new ResponseCallback<>(
        (response) -> {
          AnalyticsHelper.logLogin("Google");
          navigateToLogin();
        },
        LoginGoogleActivity.this
    );
    SyncClient.getInstance()
        .connectGoogle(request, googleToken, usernameEt.getText().toString(), passwordEt.getText().toString());
  }

  @OnClick(R.id.new_account_btn)
  void onNewAccountClicked() {
    ResponseCallback<com.dorleto.sync.response.dorleto.GoogleConnectResponse> request = new ResponseCallback<>(
        (response) -> {
          AnalyticsHelper.logSignUp("Google");
          navigateToLogin();
        },
        this
    );
    // Passes null credentials, unlike onLoginBtnClicked; success is logged as a Google sign-up.
    SyncClient.getInstance().connectGoogle(request, googleToken, null, null);
  }

  /**
   * Reopens LoginActivity with every extra received here, which includes the flags LoginActivity
   * forwarded.
   */
  private void navigateToLogin() {
    startActivity(new Intent(this, LoginActivity.class).putExtras(getIntent()));
    finish();
  }

  @OnClick(R.id.switch_binding_btn)
  void onSwitchBindingClicked() {
    initLayout.setVisibility(View.GONE);
    bindingAccountLayout.setVisibility(View.VISIBLE);
  }

  @OnClick(R.id.tv_forgot_password)
  void showForgetDialog() {
    DialogUtils.showForgotPasswordDialog(
        this,
        usernameEt.getText().toString().contains("@") ? usernameEt.getText().toString() : "",
        new DialogUtils.InputCallback()  {
          @Override public void onInput(String email) {
            resetEmail = email;
            ResponseCallback<Void> listener = new ResponseCallback<>(
                response -> {
                  DialogUtils.showMessage(
                      LoginGoogleActivity.this,
                      getString(R.string.core_account_forget_password_mail_sent)
                          + "\n"
                          + getString(R.string.core_account_forget_password_mail_tip)
                  );
                },
                LoginGoogleActivity.this);

            SyncClient.getInstance().resetPassword(listener, resetEmail);
          }

          @Override public void onCancel() {

          }
        });
  }

  /**
   * Back first returns from the credentials layout to the init layout; it leaves the screen only
   * from the init layout.
   */
  @Override public void onBackPressed() {
    if (initLayout.getVisibility() == View.GONE) {
      initLayout.setVisibility(View.VISIBLE);
      bindingAccountLayout.setVisibility(View.GONE);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Null-safe and untrimmed, so a field holding only spaces counts as filled.
   */
  private boolean isFieldFilled(EditText editText) {
    return editText != null
        && editText.getText() != null
        && !TextUtils.isEmpty(editText.getText().toString());
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void afterTextChanged(Editable s) {
    loginBtn.setEnabled(isFieldFilled(usernameEt) && isFieldFilled(passwordEt));
    loginBtn.setAlpha(loginBtn.isEnabled() ? 1.0f : 0.5f);
  }
}

/*
 * Links LoginActivity's annotated fields and click handlers to views inside a given root view, and
 * undoes that link. The constructor looks up each view by id, checks its type and assigns it to
 * the activity field. The two views with click handlers also get a listener that calls back into
 * the activity, and they are kept here so unbind can detach them. unbind clears the fields and the
 * listeners and can run only once.
 */
package com.dorleto.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;
import com.dorleto.views.AutoCompleteEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewGoogleSignIn;

  private View viewTryWithoutLogin;

  /**
   * The findRequired lookups throw when an id is missing from source or its view has the wrong
   * type; the quoted strings name the field or method in that error.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'etUsername'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'etEmail'", AutoCompleteEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);
    target.forgotPasswd = Utils.findRequiredViewAsType(source, R.id.tv_forgot_password, "field 'forgotPasswd'", TextView.class);
    target.tvTermAndPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_terms_and_privacy, "field 'tvTermAndPrivacy'", TextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'loginBtn'", Button.class);
    target.statusChangeBtn = Utils.findRequiredViewAsType(source, R.id.btn_status_change, "field 'statusChangeBtn'", TextView.class);
    // Looked up once and used both for the googleSignBtn field and as the click target for
    // signInGoogle.
    view = Utils.findRequiredView(source, R.id.google_sign_in_button, "field 'googleSignBtn' and method 'signInGoogle'");
    target.googleSignBtn = Utils.castView(view, R.id.google_sign_in_button, "field 'googleSignBtn'", Button.class);
    viewGoogleSignIn = view;
    // DebouncingOnClickListener ignores clicks that come too close together, so a double tap
    // starts one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.signInGoogle();
      }
    });
    target.borderBelowEmail = Utils.findRequiredView(source, R.id.view_border_below_email, "field 'borderBelowEmail'");
    target.userNameTopDivider = Utils.findRequiredView(source, R.id.username_divider, "field 'userNameTopDivider'");
    view = Utils.findRequiredView(source, R.id.try_without_login, "method 'onClickNoLogin'");
    viewTryWithoutLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickNoLogin();
      }
    });
  }

  @Override public void unbind() {
    LoginActivity target = this.target;
    // Setting target to null on the first call makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etUsername = null;
    target.etEmail = null;
    target.etPassword = null;
    target.forgotPasswd = null;
    target.tvTermAndPrivacy = null;
    target.loginBtn = null;
    target.statusChangeBtn = null;
    target.googleSignBtn = null;
    target.borderBelowEmail = null;
    target.userNameTopDivider = null;

    viewGoogleSignIn.setOnClickListener(null);
    viewGoogleSignIn = null;
    viewTryWithoutLogin.setOnClickListener(null);
    viewTryWithoutLogin = null;
  }
}

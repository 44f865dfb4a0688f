/*
 * Links LoginGoogleActivity's fields and its four click handlers to the views under a root view,
 * and can undo that link once. Each required view is found by id and its type is checked. The
 * login button fills a field and also takes a click listener, while the new-account, switch and
 * forgot-password views only take listeners. The four clickable views are kept here so unbind can
 * detach their listeners after it clears the activity fields.
 */
package com.dorleto.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;

public class LoginGoogleActivity_ViewBinding implements Unbinder {
  private LoginGoogleActivity target;

  /**
   * Each of these is held only so unbind can detach its listener.
   */
  private View viewLoginBtn;
  private View viewNewAccount;
  private View viewSwitchBinding;
  private View viewForgotPassword;

  /**
   * Any id missing from source, or a view of the wrong type, makes the lookup throw with the
   * quoted description.
   */
  public LoginGoogleActivity_ViewBinding(final LoginGoogleActivity target, View source) {
    this.target = target;

    View view;
    target.initLayout = Utils.findRequiredViewAsType(source, R.id.init_layout, "field 'initLayout'", ScrollView.class);
    target.bindingAccountLayout = Utils.findRequiredViewAsType(source, R.id.binding_account_layout, "field 'bindingAccountLayout'", ScrollView.class);
    target.usernameEt = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEt'", EditText.class);
    target.gmailButton = Utils.findRequiredViewAsType(source, R.id.gmail_button, "field 'gmailButton'", Button.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onLoginBtnClicked'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    viewLoginBtn = view;
    // Debounced listener: clicks that come too close together reach onLoginBtnClicked once, so a
    // double tap sends one connect request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_account_btn, "method 'onNewAccountClicked'");
    viewNewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onNewAccountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_binding_btn, "method 'onSwitchBindingClicked'");
    viewSwitchBinding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSwitchBindingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot_password, "method 'showForgetDialog'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showForgetDialog();
      }
    });
  }

  @Override public void unbind() {
    LoginGoogleActivity target = this.target;
    // A second call throws because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.initLayout = null;
    target.bindingAccountLayout = null;
    target.usernameEt = null;
    target.passwordEt = null;
    target.gmailButton = null;
    target.loginBtn = null;

    // Removing the listeners stops these views from calling into the activity after unbind.
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewNewAccount.setOnClickListener(null);
    viewNewAccount = null;
    viewSwitchBinding.setOnClickListener(null);
    viewSwitchBinding = null;
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
  }
}

/*
 * Binds CouponActivity's input field and redeem button and attaches click handlers when
 * constructed. A click on the redeem button calls useCoupon, and a click on the share layout calls
 * goShare. The clicked views are kept so that unbind can detach their listeners and clear the
 * activity's fields.
 */
package com.dorleto.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;

public class CouponActivity_ViewBinding implements Unbinder {
  private CouponActivity target;

  private View redeemButtonView;

  private View goShareView;

  public CouponActivity_ViewBinding(final CouponActivity target, View source) {
    this.target = target;

    View view;
    target.redeemEt = Utils.findRequiredViewAsType(source, R.id.redeem_et, "field 'redeemEt'", EditText.class);
    // One lookup serves both the field and the click handler, so a missing view reports both uses
    // in its error text.
    view = Utils.findRequiredView(source, R.id.redeem_button, "field 'redeemButton' and method 'useCoupon'");
    target.redeemButton = Utils.castView(view, R.id.redeem_button, "field 'redeemButton'", Button.class);
    redeemButtonView = view;
    // A DebouncingOnClickListener suppresses further clicks that arrive right after one is
    // handled, so a quick double tap does not redeem twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.useCoupon();
      }
    });
    // The share layout is bound only for its click and is stored in no field of the activity.
    view = Utils.findRequiredView(source, R.id.go_share_layout, "method 'goShare'");
    goShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goShare();
      }
    });
  }

  @Override
  public void unbind() {
    CouponActivity target = this.target;
    // A second unbind throws here, because this binding's target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redeemEt = null;
    target.redeemButton = null;

    // Detaching the listeners drops the anonymous classes that hold the activity.
    redeemButtonView.setOnClickListener(null);
    redeemButtonView = null;
    goShareView.setOnClickListener(null);
    goShareView = null;
  }
}

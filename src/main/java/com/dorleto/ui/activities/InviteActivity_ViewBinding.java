/*
 * Generated binding that fills InviteActivity's four TextView fields from the inflated layout and
 * sends clicks on each view to the matching handler. The constructor does the wiring, and unbind
 * undoes it once. It keeps its own references to the views so it can remove the listeners later,
 * after the activity's fields have been cleared.
 */
package com.dorleto.ui.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;

public class InviteActivity_ViewBinding implements Unbinder {
  private InviteActivity target;

  private View codeTvView;

  private View shareBtnFirstView;

  private View shareBtnSecondView;

  private View shareBtnSystemView;

  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, with a message naming the field and the handler
    // that needed it.
    view = Utils.findRequiredView(source, R.id.code_tv, "field 'tvCode' and method 'showCopyTip'");
    // Also fails if the found view is not a TextView.
    target.tvCode = Utils.castView(view, R.id.code_tv, "field 'tvCode'", TextView.class);
    codeTvView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // does not start two shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showCopyTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_first, "field 'shareBtnFirst' and method 'onClickShareFirst'");
    target.shareBtnFirst = Utils.castView(view, R.id.share_btn_first, "field 'shareBtnFirst'", TextView.class);
    shareBtnFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareFirst();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_second, "field 'shareBtnSecond' and method 'onClickShareSecond'");
    target.shareBtnSecond = Utils.castView(view, R.id.share_btn_second, "field 'shareBtnSecond'", TextView.class);
    shareBtnSecondView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareSecond();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_btn_system, "field 'shareBtnSystem' and method 'shareSystem'");
    target.shareBtnSystem = Utils.castView(view, R.id.share_btn_system, "field 'shareBtnSystem'", TextView.class);
    shareBtnSystemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareSystem();
      }
    });
  }

  @Override
  public void unbind() {
    InviteActivity target = this.target;
    // Clearing target first means a second unbind fails here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCode = null;
    target.shareBtnFirst = null;
    target.shareBtnSecond = null;
    target.shareBtnSystem = null;

    // The listeners hold the activity, so they are removed along with the stored views.
    codeTvView.setOnClickListener(null);
    codeTvView = null;
    shareBtnFirstView.setOnClickListener(null);
    shareBtnFirstView = null;
    shareBtnSecondView.setOnClickListener(null);
    shareBtnSecondView = null;
    shareBtnSystemView.setOnClickListener(null);
    shareBtnSystemView = null;
  }
}

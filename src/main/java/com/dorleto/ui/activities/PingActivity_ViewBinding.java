/*
 * Connects PingActivity to its inflated layout. The constructor looks up the list and the progress
 * view by id and stores them in the activity's fields, failing if either is missing or of the
 * wrong type. It also wires the restart and save buttons to runPingTest and save through
 * DebouncingOnClickListener. unbind undoes this once and throws if it is called again.
 */
package com.dorleto.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorleto.R;
import com.rey.material.widget.ProgressView;

public class PingActivity_ViewBinding implements Unbinder {
  private PingActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View restartButton;

  private View saveButton;

  public PingActivity_ViewBinding(final PingActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_view, "field 'progressView'", ProgressView.class);
    view = Utils.findRequiredView(source, R.id.restart_btn, "method 'runPingTest'");
    restartButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.runPingTest();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'save'");
    saveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    PingActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressView = null;

    restartButton.setOnClickListener(null);
    restartButton = null;
    saveButton.setOnClickListener(null);
    saveButton = null;
  }
}

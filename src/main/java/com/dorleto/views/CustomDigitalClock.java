/*
 * TextView that shows the current time and updates it each second while attached to a window.
 * Attaching creates a ticker that sets the text at once and then reposts itself on a Handler of
 * the attaching thread, aligned to whole seconds of uptime.
 */
package com.dorleto.views;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class CustomDigitalClock extends TextView {

  private ClockTicker ticker;

  public CustomDigitalClock(Context context) {
    super(context);
  }

  public CustomDigitalClock(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ticker = new ClockTicker(this);
    ticker.run();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The flag makes the already-posted run return without reposting; a later attach builds a
    // fresh ticker.
    ticker.detached = true;
    ticker = null;
  }

  static class ClockTicker implements Runnable {

    private String format;
    /**
     * Held weakly so the pending Handler post does not keep the view reachable; once cleared, the
     * loop stops.
     */
    private WeakReference<TextView> viewRef;
    private Calendar calendar;
    private Handler handler;
    private boolean detached = false;

    public ClockTicker(TextView textView) {
      format = "k:mm";
      viewRef = new WeakReference<TextView>(textView);
      calendar = Calendar.getInstance();
      handler = new Handler();
    }

    @Override
    public void run() {
      if (detached) {
        return;
      }
      if (viewRef != null && viewRef.get() != null) {
        long system = System.currentTimeMillis();
        calendar.setTimeInMillis(system);
        viewRef.get().setText(DateFormat.format(format, calendar));
        viewRef.get().invalidate();
        long tick = SystemClock.uptimeMillis();
        // Rounds up to the next whole second: uptime 12345 schedules 13000, and exactly 13000
        // schedules 14000.
        long next = tick + (1000 - (tick % 1000));
        handler.postAtTime(this, next);
      } else {
        return;
      }

    }
  }
}

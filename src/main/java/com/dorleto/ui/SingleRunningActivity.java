/*
 * Full-screen countdown for a running pomo or break, drawn on a WearCircleView as a sweep plus a
 * time text. Opened with the extras from createIntent, it also sets the alarm (type 1 for a pomo,
 * 2 for a break) and shows the running notification; opened without them, it only resumes from the
 * finish time stored in WearPomoSettingUtility. While interactive a CountDownTimer redraws every
 * second; in ambient mode the timer is cancelled and updateViewOneMin redraws on each ambient
 * update. onResume and onExitAmbient restart the timer, onPause and onEnterAmbient cancel it.
 */
package com.dorleto.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.wearable.activity.WearableActivity;

import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.MyUtils;
import com.dorleto.utils.WearAlarmHelper;
import com.dorleto.utils.WearMyNotification;
import com.dorleto.utils.WearPomoSettingUtility;
import com.dorleto.views.WearCircleView;

public class SingleRunningActivity extends WearableActivity
    implements WearCircleView.OnClickCircleListener
{
  public static final String START_TIME_IN_MILLIS  = "start_time_in_millis";
  public static final String FINISH_TIME_IN_MILLIS = "finish_time_in_millis";
  public static final String DURATION_IN_MIN       = "duration_in_min";
  public static final String IS_POMO_RUNNING       = "is_pomo_running";

  /** The countdown of a run from start to end (millis), a pomo or a break of that many minutes. */
  public static Intent createIntent(Context context, long start, long end, boolean isPomo, int durationInMin) {
    return new Intent(context, SingleRunningActivity.class)
        .putExtra(START_TIME_IN_MILLIS, start)
        .putExtra(FINISH_TIME_IN_MILLIS, end)
        .putExtra(IS_POMO_RUNNING, isPomo)
        .putExtra(DURATION_IN_MIN, durationInMin);
  }

  private WearCircleView mView;

  /**
   * leftTimeInSec, finishTimeInMillis and totalTimeInMin are set only in onEnterAmbient and read
   * by updateViewOneMin.
   */
  private long          leftTimeInSec;
  private long          finishTimeInMillis;
  private int           totalTimeInMin;
  private CountDownTimer countDownTimer;
  /**
   * Whether the time text is visible; flipped by taps on the circle.
   */
  private boolean       isDisplay = true;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setAmbientEnabled();

    Intent intent = getIntent();
    final long startTimeInMillis = intent.getLongExtra(START_TIME_IN_MILLIS, 0);
    final long finishTimeInMillis = intent.getLongExtra(FINISH_TIME_IN_MILLIS, 0);
    final boolean isPomoRunning = intent.getBooleanExtra(IS_POMO_RUNNING, true);

    // A start extra marks a fresh run; MainActivity reopens this screen without extras, so the
    // alarm is not set again then.
    final boolean isFromStart = intent.hasExtra(START_TIME_IN_MILLIS);
    if (isFromStart)
    {
      WearAlarmHelper.setAlarm(isPomoRunning ? 1
                                             : 2,
                               startTimeInMillis,
                               finishTimeInMillis,
                               this
                              );
      WearMyNotification.showRunningNotification(this);
    }
    // Centred horizontally, with the vertical centre pushed down by half the bottom bar height.
    mView = new WearCircleView(this,
                               MyUtils.getScreenHeight(this),
                               MyUtils.getScreenWidth(this) / 2,
                               MyUtils.getScreenHeight(this) / 2 + MyUtils.getBottomBlackBarHeight() / 2,
                               MyUtils.getBigCirRadius(this),
                               WearPomoSettingUtility.getPomodoroDurationStr(),
                               0,
                               this,
                               WearCircleView.RunMode.MODE_ONE
                              );
    setContentView(mView);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Registered so StopReceiver and WearAutoService can finish this screen while it is in the
    // foreground.
    GlobalContext.setRunningActivity(this);
    // An earlier timer is cancelled so it does not keep drawing alongside the new one.
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
    }
    mView.setCirColor(WearPomoSettingUtility.isPomoRunning());
    showContinueView();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    GlobalContext.setRunningActivity(null);
    // onResume starts the countdown again.
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
    }
  }

  @Override
  public void onEnterAmbient(Bundle ambientDetails)
  {
    super.onEnterAmbient(ambientDetails);
    if (countDownTimer != null)
    {
      countDownTimer.cancel();
    }
    finishTimeInMillis = WearPomoSettingUtility.getFinishTimeInMills();
    // Whole seconds left at ambient entry; later ambient updates keep this value, while the
    // minutes text uses the current time.
    leftTimeInSec = (finishTimeInMillis - System.currentTimeMillis()) / 1000;
    totalTimeInMin = WearPomoSettingUtility.getDurationByType(WearPomoSettingUtility.getRunningType());
    updateViewOneMin();
  }

  @Override
  public void onExitAmbient()
  {
    super.onExitAmbient();
    mView.setCirColor(WearPomoSettingUtility.isPomoRunning());
    showContinueView();
  }

  @Override
  public void onUpdateAmbient()
  {
    super.onUpdateAmbient();
    updateViewOneMin();
  }

  public void updateViewOneMin()
  {
    long leftTimeInMin = leftTimeInSec / 60;
    // Degrees per second of the run, e.g. 360 / (60 * 25) = 0.24 for a 25-minute run.
    float sweepInc = 360f / (60f * totalTimeInMin);
    long millisUntilFinished = finishTimeInMillis - System.currentTimeMillis();
    int min = (int) (millisUntilFinished / 60000);
    float mSweep = 0f;
    try
    {
      // leftTimeInMin / totalTimeInMin is long division; a zero totalTimeInMin throws
      // ArithmeticException and the sweep falls back to 0.
      mSweep = (360 * (leftTimeInMin / totalTimeInMin)) - ((millisUntilFinished / 1000) * sweepInc);
    }
    catch (ArithmeticException e)
    {
      mSweep = 0f;
    }
    mView.setMySweep(mSweep);
    // Anything under a full minute either side of the finish truncates to 0 and shows < 1min.
    if (min == 0)
    {
      mView.setMyText("< 1min");
    }
    else
    {
      mView.setMyText(String.valueOf(min) + " min");
    }
    mView.postInvalidate();
  }

  private void showContinueView()
  {
    long finishTimeInMillis = WearPomoSettingUtility.getFinishTimeInMills();
    long leftTimeInSec = (finishTimeInMillis - System.currentTimeMillis()) / 1000;
    final int totalTimeInMin = WearPomoSettingUtility.getDurationByType(WearPomoSettingUtility.getRunningType());
    startCountDown(leftTimeInSec, totalTimeInMin);
  }

  private void startCountDown(final long leftTimeInSec, final int totalTimeInMin)
  {
    final long leftTimeInMin = leftTimeInSec / 60;
    // The extra second rounds up the truncated seconds and the first tick fires at once, e.g.
    // 90,500 ms left gives leftTimeInSec 90, a 91,000 ms timer and a first text of 1:31.
    countDownTimer = new CountDownTimer(leftTimeInSec * 1000 + 1000, 1000)
    {
      int    min;
      int    sec;
      float  mSweep;
      float  sweepInc   = 360f / (60f * totalTimeInMin);
      String secStr;

      @Override
      public void onTick(long millisUntilFinished)
      {
        min = (int) (millisUntilFinished / 60000);
        // Seconds within the current minute, padded to two digits, e.g. 65,000 ms gives min 1, sec
        // 5 and the text 1:05.
        sec = (int) ((millisUntilFinished - min * 60000) / 1000);
        if (sec < 10)
        {
          secStr = "0" + String.valueOf(sec);
        }
        else
        {
          secStr = String.valueOf(sec);
        }
        try
        {
          mSweep = (360 * (leftTimeInMin / totalTimeInMin)) - (sweepInc * (millisUntilFinished / 1000));
        }
        catch (ArithmeticException e)
        {
          mSweep = 0f;
        }
        mView.setMySweep(mSweep);
        mView.setMyText(String.valueOf(min) + ":" + secStr);
        mView.postInvalidate();
      }

      @Override
      public void onFinish()
      {
        // At zero only the notification is cleared; the run type and this screen are left as they
        // are.
        WearMyNotification.cancelAllRunningNotification();
      }
    }.start();
  }

  @Override
  public void onClickCircle()
  {
    // Each tap flips the time text between fully opaque and fully transparent.
    isDisplay = !isDisplay;
    mView.setTextAlpha(isDisplay ? 255 : 0);
  }
}

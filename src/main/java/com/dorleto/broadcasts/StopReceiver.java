/*
 * Handles two broadcast actions: STOP cancels the alarm and, when a running screen is registered
 * in GlobalContext, closes it and reopens MainActivity; SHOW only opens MainActivity.
 */
package com.dorleto.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorleto.ui.MainActivity;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.WearAlarmHelper;

public class StopReceiver extends BroadcastReceiver
{
  public static final String STOP_ACTION = "com.dorleto.action" + ".STOP";
  public static final String SHOW_ACTION = "com.dorleto.action" + ".SHOW";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // getAction() is null-checked first because calling equals on a missing action would throw.
    if (intent.getAction() != null
        && intent.getAction().equals(STOP_ACTION))
    {
      WearAlarmHelper.cancelAlarm(context);
      if (GlobalContext.getRunningActivity() != null)
      {
        GlobalContext.getRunningActivity().finish();
        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK is required because a receiver's context is not an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }
    }
    else if (intent.getAction() != null
             && intent.getAction().equals(SHOW_ACTION))
    {
      Intent i = new Intent(context, MainActivity.class);
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
    }
  }
}

/*
 * Does its whole job once in onCreate and then stops itself: it clears running notifications,
 * moves the stored run type from 1 to 3 or from 2 to 4, closes any registered running screen and
 * opens MainActivity.
 */
package com.dorleto.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorleto.ui.MainActivity;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.WearMyNotification;
import com.dorleto.utils.WearPomoSettingUtility;

public class WearAutoService extends Service
{
  @Override
  public IBinder onBind(Intent intent)
  {
    return null;
  }

  @Override
  public void onCreate()
  {
    WearMyNotification.cancelAllRunningNotification();
    switch (WearPomoSettingUtility.getRunningType())
    {
      case 1:
        WearPomoSettingUtility.setRunningType(3);
        break;
      case 2:
        WearPomoSettingUtility.setRunningType(4);
        break;
    }
    if (GlobalContext.getRunningActivity() != null)
    {
      GlobalContext.getRunningActivity().finish();
    }
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    // Nothing binds to or keeps this service, so it ends right after the hand-off.
    stopSelf();
  }
}

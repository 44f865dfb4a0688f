package com.dorleto.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.dorleto.R;
import com.dorleto.service.NewTodoService;
import com.dorleto.ui.adapter.MainGridPagerAdapter;
import com.dorleto.utils.GlobalContext;
import com.dorleto.utils.TempLogWear;
import com.dorleto.utils.WearPomoSettingUtility;
import com.dorleto.utils.WearSettingUtility;

import java.util.Collection;
import java.util.HashSet;

public class MainActivity extends WearableActivity
{
  /**
   * Built in onCreate, connected in onStart and disconnected in onDestroy; the node lookup and the
   * message send both use it.
   */
  private GoogleApiClient mGoogleApiClient;
  private ProgressDialog  dialog;
  private GridViewPager   pager;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    final Resources res = getResources();

    dialog = new ProgressDialog(this);
    dialog.setMessage(getString(R.string.common_loading_from_mobile));
    dialog.setCancelable(false);

    // Get the ViewPager and set it's PagerAdapter so that it can display items
    pager = findViewById(R.id.pager);
    pager.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
    {
      @Override
      public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
      {
        // Adjust page margins:
        //   A little extra horizontal spacing between pages looks a bit
        //   less crowded on a round display.
        final boolean round = insets.isRound();
        int rowMargin = res.getDimensionPixelOffset(R.dimen.page_row_margin);
        // Round screens take a separate column margin resource; the row margin is the same either
        // way.
        int colMargin = res.getDimensionPixelOffset(round ? R.dimen.page_column_margin_round
                                                          : R.dimen.page_column_margin);
        pager.setPageMargins(rowMargin, colMargin);

        // GridViewPager relies on insets to properly handle
        // layout for round displays. They must be explicitly
        // applied since this listener has taken them over.
        pager.onApplyWindowInsets(insets);
        return insets;
      }
    });
    pager.setAdapter(new MainGridPagerAdapter(this, getFragmentManager()));
    DotsPageIndicator dotsPageIndicator = findViewById(R.id.page_indicator);
    dotsPageIndicator.setPager(pager);

    String type = getIntent().getType();

    String action = getIntent().getAction();
    // Only an ACTION_SEND of text/plain with a non-null EXTRA_TEXT is handled; any other intent
    // just opens the pager.
    if (Intent.ACTION_SEND.equals(action) && type != null)
    {
      if ("text/plain".equals(type))
      {
        String tempSharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        if (tempSharedText != null)
        {
          tempSharedText = tempSharedText.replaceAll("\r", "").replaceAll("\n", "");
          Intent msgIntent = new Intent(this, NewTodoService.class);
          msgIntent.putExtra("new_todo_desc", tempSharedText);
          startService(msgIntent);
          // finish() does not end onCreate, so the API client below is still built and the dialog
          // may still show before the activity closes.
          finish();
        }
      }
    }
    mGoogleApiClient = new GoogleApiClient.Builder(this)                                 //
        .addApi(Wearable.API)                                                            //
        .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
        {
          @Override
          public void onConnected(Bundle bundle)
          {
            // The request is sent only while the first-init flag is unset; sendSyncRequest sets it
            // on a successful send, so later connections skip this.
            if (!WearSettingUtility.hasFirstInit())
            {
              new SendRequestSyncTask().execute();
            }
          }

          @Override
          public void onConnectionSuspended(int i)
          {
          }
        })                                                                               //
        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
        {
          @Override
          public void onConnectionFailed(ConnectionResult connectionResult)
          {
          }
        })                                                                               //
        .build();
    // The dialog cannot be cancelled; it stays up until reloadMainFragment hides it or the screen
    // is destroyed.
    if (!WearSettingUtility.hasFirstInit())
    {
      dialog.show();
    }
  }

  /**
   * Rebuilds the pager adapter so the pages show fresh data, then hides the loading dialog;
   * posting to the UI thread lets it be called from a background thread.
   */
  public void reloadMainFragment()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        pager.setAdapter(new MainGridPagerAdapter(MainActivity.this, getFragmentManager()));
        if (dialog != null)
        {
          dialog.hide();
        }
      }
    });
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    dialog.dismiss();
    mGoogleApiClient.disconnect();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    mGoogleApiClient.connect();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The run type is checked before this activity registers itself, and may finish it in favour
    // of the countdown or finish screen.
    initNowRunningType();
    GlobalContext.setActivity(this);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    GlobalContext.setActivity(null);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
  }

  private void initNowRunningType()
  {
    // Expired runs are advanced first so the switch sees the updated type; e.g. type 1 whose
    // finish time is past becomes 3 and opens FinishActivity instead of the countdown.
    autoCheckStatus();
    int runningType = WearPomoSettingUtility.getRunningType();
    switch (runningType)
    {
      case 1:
        // Started without extras, so SingleRunningActivity sets no new alarm or notification and
        // only resumes from the stored finish time.
        startActivity(new Intent(this, SingleRunningActivity.class));
        finish();
        break;
      case 2:
        startActivity(new Intent(this, SingleRunningActivity.class));
        finish();
        break;
      case 3:
        startActivity(new Intent(this, FinishActivity.class));
        finish();
        break;
      case 4:
        break;
    }
  }

  private void autoCheckStatus()
  {
    int runningType = WearPomoSettingUtility.getRunningType();
    switch (runningType)
    {
      case 1:
        // A finish time equal to the current time already counts as expired.
        if (WearPomoSettingUtility.getFinishTimeInMills() <= System.currentTimeMillis())
        {
          WearPomoSettingUtility.setRunningType(3);
        }
        break;
      case 2:
        if (WearPomoSettingUtility.getFinishTimeInMills() <= System.currentTimeMillis())
        {
          WearPomoSettingUtility.setRunningType(4);
        }
        break;
    }
  }

  private Collection<String> getNodes()
  {
    // A set, so a node id reported twice is messaged once.
    HashSet<String> results = new HashSet<>();

    // await() blocks, so this has to run off the UI thread, as SendRequestSyncTask does.
    NodeApi.GetConnectedNodesResult nodes = //
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

    for (Node node : nodes.getNodes())
    {
      results.add(node.getId());
    }

    return results;
  }

  private void sendSyncRequest(String node)
  {
    // The message has the path /wear-need-sync and no payload; its outcome arrives later through
    // the callback.
    Wearable.MessageApi.sendMessage(mGoogleApiClient, //
                                    node, "/wear-need-sync", null
                                   )                         //
        .setResultCallback(new ResultCallback<MessageApi.SendMessageResult>()
        {
          @Override
          public void onResult(MessageApi.SendMessageResult sendMessageResult)
          {
            if (sendMessageResult.getStatus().isSuccess())
            {
              // Any one successful send marks first init done; if every send fails the flag stays
              // unset and the next connection retries.
              WearSettingUtility.setFirstInit(true);
            }
          }
        });
  }

  @Override
  public void onEnterAmbient(Bundle ambientDetails)
  {
    super.onEnterAmbient(ambientDetails);
    TempLogWear.show("onEnterAmbient");
  }

  @Override
  public void onExitAmbient()
  {
    super.onExitAmbient();
    TempLogWear.show("onExitAmbient");
  }

  /**
   * Runs the blocking node lookup on a background thread, then sends one request per node; each
   * send returns at once and reports through its callback.
   */
  private class SendRequestSyncTask extends AsyncTask<Void, Void, Void>
  {
    @Override
    protected Void doInBackground(Void... args)
    {
      Collection<String> nodes = getNodes();
      for (String node : nodes)
      {
        sendSyncRequest(node);
      }
      return null;
    }
  }
}

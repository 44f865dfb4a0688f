/*
 * Runs the fast-sync merge, then stores the returned last_sync marker in AppSettings.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.setting.AppSettings;

public class SyncResponse extends FastSyncResponse {

  @Override
  public void doIfNotError() {
    super.doIfNotError();
    AppSettings.setLastSync(getLast_sync());
  }
}

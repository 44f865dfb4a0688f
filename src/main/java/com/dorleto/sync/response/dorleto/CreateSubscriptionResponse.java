/*
 * Carries the pro expiry time returned after creating a subscription and saves it to AppSettings
 * in doIfNotError.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.response.BaseResponse;

public class CreateSubscriptionResponse extends BaseResponse {

  private String pro_expires_time;

  public String getProExpiresTime() {
    return pro_expires_time;
  }

  @Override
  public void doIfNotError() {
    AppSettings.setProExpiresTime(pro_expires_time);
  }
}

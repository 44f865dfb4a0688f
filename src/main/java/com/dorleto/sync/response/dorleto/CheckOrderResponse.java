/*
 * Reports an order check: isPaySuccess accepts status done or payed, and doIfNotError stores the
 * returned pro expiry time in AppSettings.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.response.BaseResponse;

public class CheckOrderResponse extends BaseResponse {

  private String pro_expires_time;
  private String status;

  public String getProExpiresTime() {
    return pro_expires_time;
  }


  public boolean isPaySuccess() {
    return "done".equals(status) || "payed".equals(status);
  }

  @Override
  public void doIfNotError() {
    AppSettings.setProExpiresTime(getProExpiresTime());
  }

}

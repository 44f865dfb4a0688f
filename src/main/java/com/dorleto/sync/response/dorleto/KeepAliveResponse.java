/*
 * Refreshes stored account state from a keep-alive reply: doIfNotError writes the pro expiry time,
 * payment type and provider, email, username, register time and name to AppSettings.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.response.BaseResponse;

public class KeepAliveResponse extends BaseResponse {

  /**
   * The jwt is exposed through getJwt but not written to AppSettings here.
   */
  private String jwt;
  private String pro_expires_time;
  private String email;
  private String username;
  private String register_time;
  private String name;
  private PaymentInfo payment_info;

  public String getProExpiresTime() {
    return pro_expires_time;
  }

  public String getEmail() {
    return email;
  }

  public String getJwt() {
    return jwt;
  }

  private class PaymentInfo {

    String product_id;
    String provider;
    String type;
  }

  /**
   * Returns null when no payment info came back, so AppSettings receives null for both the
   * provider and the type.
   */
  public String getPaymentProvider() {
    if (payment_info == null) {
      return null;
    }
    return payment_info.provider;
  }

  public String getPaymentType() {
    if (payment_info == null) {
      return null;
    }
    return payment_info.type;
  }

  @Override
  public void doIfNotError() {
    AppSettings.setProExpiresTime(pro_expires_time);
    AppSettings.setPaymentType(getPaymentType());
    AppSettings.setPaymentProvider(getPaymentProvider());
    AppSettings.setEmail(email);
    AppSettings.setUsername(username);
    AppSettings.setRegisterTime(register_time);
    AppSettings.setName(name);
  }
}

/*
 * Stores a registration result: doIfNotError writes username, name, token and user id to
 * AppSettings and keeps the current login type and provider.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.response.BaseResponse;

public class RegisterResponse extends BaseResponse {

  private String id;
  private String email;
  private String token;
  private String jwt;
  private String pro_expires_time;
  private String username;
  private String register_time;
  private String name;
  private String avatar;
  private PaymentInfo payment_info;

  public String getId() {
    return id;
  }

  public String getToken() {
    return token;
  }

  public String getUsername() {
    return username;
  }


  private class PaymentInfo {

    String product_id;
    String provider;
    String type;
  }


  @Override
  public void doIfNotError() {
    // Unlike LoginResponse, register time is not stored here, and email, jwt, pro expiry, avatar
    // and payment info are only held.
    AppSettings.setLoginType(AppSettings.getLoginType());
    AppSettings.setLoginProvider(AppSettings.getLoginProvider());
    AppSettings.setUsername(username);
    AppSettings.setName(name);
    AppSettings.setToken(token);
    AppSettings.setUserId(id);
  }
}

/*
 * Stores a login result: both doIfNotError variants write username, name, token, user id and
 * register time into AppSettings, and the static one is shared by the Google responses.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.setting.AppSettings;
import com.dorleto.sync.object.Account;
import com.dorleto.sync.response.BaseResponse;

public class LoginResponse extends BaseResponse {

  private Account account;

  private String type;
  private String token;
  private String last_used_at;
  private String created_at;
  private String expired_at;

  public String getType() {
    return type;
  }

  public String getToken() {
    return token;
  }

  /**
   * Requires account to be non-null, as do getId and doIfNotError.
   */
  public String getUsername() {
    return account.username;
  }

  public String getId() {
    return account.id;
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Returns an empty string when expired_at is null; otherwise it also reads the account's
    // username and payment product id.
    if (expired_at != null) {
      sb.append("expired_at: ").append(expired_at).append("username: ").append(account.username)
          .append(": ").append(account.payment_info.product_id);
    }

    return sb.toString();
  }

  @Override
  public void doIfNotError() {
    doIfNotError(account.username, token, account.id, account.register_time, account.name);
  }

  public static void doIfNotError(String username, String token, String id, String register_time,
      String name) {
    // Login type and provider are written back with their current stored values before the account
    // fields.
    AppSettings.setLoginType(AppSettings.getLoginType());
    AppSettings.setLoginProvider(AppSettings.getLoginProvider());
    AppSettings.setUsername(username);
    AppSettings.setName(name);
    AppSettings.setToken(token);
    AppSettings.setUserId(id);
    AppSettings.setRegisterTime(register_time);
  }


}

/*
 * After a Google account is connected, passes the account fields and token to
 * LoginResponse.doIfNotError to store the login.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.sync.object.Account;
import com.dorleto.sync.response.BaseResponse;

public class GoogleConnectResponse extends BaseResponse {

  private String token;
  private Account account;

  @Override
  public void doIfNotError() {
    LoginResponse.doIfNotError(account.username, token, account.id, account.register_time,
        account.name);
  }
}

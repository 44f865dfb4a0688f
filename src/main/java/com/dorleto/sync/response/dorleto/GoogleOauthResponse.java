/*
 * Handles a Google OAuth reply. A returned token marks an account that is already linked, and it
 * is stored like a normal login; otherwise callers only get the connect token.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.sync.object.Account;
import com.dorleto.sync.response.BaseResponse;

public class GoogleOauthResponse extends BaseResponse {

  /*
  有两种情况：
  未使用过 Google 登录，有 connect_token
  使用过 Google 登录，有 token 和 account
   */
  private String token;

  private Account account;
  private String connect_token;
  private String expired_at;
  private GoogleUserInfo google_user_info;

  public String getConnect_token() {
    return connect_token;
  }

  private class GoogleUserInfo {
    String email;
    String name;
  }

  /**
   * A non-null token is the only test; account must then be non-null for doIfNotError.
   */
  public boolean isExistedGoogleAccount() {
    return token != null;
  }

  @Override
  public void doIfNotError() {
    if (isExistedGoogleAccount()) {

      LoginResponse
          .doIfNotError(account.username, token, account.id, account.register_time, account.name);

    }
  }
}

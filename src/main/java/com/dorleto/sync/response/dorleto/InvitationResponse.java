/*
 * Holds an invitation code returned by the server; doIfNotError does nothing.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.sync.response.BaseResponse;

public class InvitationResponse extends BaseResponse {

  private String code;

  public String getCode() {
    return code;
  }


  @Override
  public void doIfNotError() {

  }

}

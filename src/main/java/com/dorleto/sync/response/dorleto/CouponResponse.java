/*
 * Holds a coupon reply's status and provider; doIfNotError does nothing.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.sync.response.BaseResponse;

public class CouponResponse extends BaseResponse {

  private String status;
  private String provider;

  @Override
  public void doIfNotError() {

  }

}

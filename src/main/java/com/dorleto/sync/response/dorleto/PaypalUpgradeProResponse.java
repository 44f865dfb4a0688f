/*
 * Holds a PayPal upgrade reply; the getters read amount, currency and description from the nested
 * pay.payment_info, which must both be non-null, and doIfNotError does nothing.
 */
package com.dorleto.sync.response.dorleto;

import com.dorleto.sync.response.BaseResponse;

public class PaypalUpgradeProResponse extends BaseResponse {

  private Pay pay;
  private String id;

  private class Pay {

    PaymentInfo payment_info;
  }

  private class PaymentInfo {

    String currency;

    double total;

    String name;

  }


  public double getAmount() {
    return pay.payment_info.total;
  }

  public String getCurrencyCode() {
    return pay.payment_info.currency;
  }

  public String getShortDescription() {
    return pay.payment_info.name;
  }

  public String getId() {
    return id;
  }

  @Override
  public void doIfNotError() {

  }
}

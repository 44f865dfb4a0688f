package com.dorleto.sync.response.dorleto;

import com.j.a.a.e.a_2;
import com.dorleto.sync.response.BaseResponse;

public class WeChatUpgradeProResponse extends BaseResponse {

  private String status;
  private String id;
  private String provider;
  private Pay pay;

  private class Pay {

    PaymentInfo payment_info;
  }


  private class PaymentInfo {

    String partnerid;
    String sign;
    String appid;
    String noncestr;
    String timestamp;
    String prepayid;
  }

  // 有些字段不由服务器返回，是预先设好的，如 Sign=WXPay
  public a_2 getPayReq() {
    // Requires pay and pay.payment_info to be non-null. Every value comes from the response except
    // the fixed Sign=WXPay; req.j carries this response's id.
    a_2 req = new a_2();
    req.c = pay.payment_info.appid;
    req.d = pay.payment_info.partnerid;
    req.e = pay.payment_info.prepayid;
    req.h = "Sign=WXPay";
    req.f = pay.payment_info.noncestr;
    req.g = pay.payment_info.timestamp;
    req.i = pay.payment_info.sign;
    req.j = getId();

    return req;
  }

  public String getId() {
    return id;
  }

  @Override
  public void doIfNotError() {

  }
}

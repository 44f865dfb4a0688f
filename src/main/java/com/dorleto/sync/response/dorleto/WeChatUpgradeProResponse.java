package com.dorleto.sync.response.dorleto;

import com.tencent.mm.opensdk.modelpay.PayReq;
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
  public PayReq getPayReq() {
    // Requires pay and pay.payment_info to be non-null. Every value comes from the response except
    // the fixed Sign=WXPay; req.extData carries this response's id.
    PayReq req = new PayReq();
    req.appId = pay.payment_info.appid;
    req.partnerId = pay.payment_info.partnerid;
    req.prepayId = pay.payment_info.prepayid;
    req.packageValue = "Sign=WXPay";
    req.nonceStr = pay.payment_info.noncestr;
    req.timeStamp = pay.payment_info.timestamp;
    req.sign = pay.payment_info.sign;
    req.extData = getId();

    return req;
  }

  public String getId() {
    return id;
  }

  @Override
  public void doIfNotError() {

  }
}

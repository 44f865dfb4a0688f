/*
 * Plain public-field holder for the payment details nested in Account.
 */
package com.dorleto.sync.object;

public class PaymentInfo {
    public String type;
    public String product_id;
    public String provider;
}

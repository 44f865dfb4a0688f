/*
 * Plain public-field holder for an account's details, with payment details nested as a
 * PaymentInfo.
 */
package com.dorleto.sync.object;

public class Account {
    public String id;
    public String jwt;
    public String username;
    public String email;
    public String avatar;
    public String pro_expires_time;
    public PaymentInfo payment_info;
    public String register_time;
    public String name;
}

package com.zalrezo.pay.model.response;

/** An entry of the VIP custom-service list. */
public class CustomBean {
}

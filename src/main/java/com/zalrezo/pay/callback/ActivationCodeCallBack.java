package com.zalrezo.pay.callback;

/** The activation code the user entered, to be verified. */
public interface ActivationCodeCallBack {

	void onVerify(String activationCode);
}

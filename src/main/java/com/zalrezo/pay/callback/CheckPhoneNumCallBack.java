package com.zalrezo.pay.callback;

/** Whether the SMS check of the bound phone passed. */
public interface CheckPhoneNumCallBack {

	void checkSuccess();

	void checkFailure();
}

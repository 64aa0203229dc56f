package com.zalrezo.pay.base;

/** A request that could not be sent or answered; the message is shown to the user as it is. */
public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}

	public BaseException(Exception cause) {
		super(cause.getMessage(), cause);
	}
}

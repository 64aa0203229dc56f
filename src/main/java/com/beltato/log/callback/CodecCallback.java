/*
 * The host app's cipher: when the encryption switches are on, each file log line and each upload
 * body pass through encode before they are written or sent.
 */
package com.beltato.log.callback;

public interface CodecCallback {

	String encode(String content);
}

/*
 * Stand-in for the input of the native signing library (libsdkcjencrypt can't be had here): the
 * text to sign, the crypt type and the key index. See SDKEncryptJni for the scheme.
 */
package com.zalrezo.cjsdkencrypt;

public class SDKCJEncrypt {

	private String source;
	private int cryptType;
	private int index;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getCryptType() {
		return cryptType;
	}

	public void setCryptType(int cryptType) {
		this.cryptType = cryptType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}

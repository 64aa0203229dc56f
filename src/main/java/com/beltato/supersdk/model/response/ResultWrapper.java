package com.beltato.supersdk.model.response;

/**
 * The servers' answer envelope: code (1 = success), msg, data (DES-encoded text on the wire, the
 * parsed value once decoded), and the signature index r with its sign.
 */
public class ResultWrapper<T> {

	private Integer code;
	private String msg;
	private T data;
	private Integer r;
	private String sign;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Integer getR() {
		return r;
	}

	public void setR(Integer r) {
		this.r = r;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}

/*
 * Generic envelope for one response: a payload of type T with a success flag, an error code and
 * message, and a callback URL. Success and ErrorCode are boxed, so each reads null until set, and
 * unboxing one straight into boolean or int then throws NullPointerException.
 */
package com.beltato.supersdk.model.response;

public class UCResultWrapper <T>{
    private T Data;
    private Boolean Success;
    private Integer ErrorCode;
    private String ErrorMessage;
    private String CallBackUrl;

    public T getData() {
        return Data;
    }

    public void setData(T data) {
        Data = data;
    }

    public Boolean getSuccess() {
        return Success;
    }

    public void setSuccess(Boolean success) {
        Success = success;
    }

    public Integer getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(Integer errorCode) {
        ErrorCode = errorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getCallBackUrl() {
        return CallBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        CallBackUrl = callBackUrl;
    }
}

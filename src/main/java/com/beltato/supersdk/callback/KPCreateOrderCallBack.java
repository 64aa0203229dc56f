package com.beltato.supersdk.callback;

/** Order-creation callback kept by CallBackManager; nothing in the SDK calls it. */
public interface KPCreateOrderCallBack {
}

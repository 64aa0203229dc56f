package com.beltato.supersdk.callback;

/** Check-URL callback kept by CallBackManager; nothing in the SDK calls it. */
public interface KPGetCheckUrlCallBack {
}

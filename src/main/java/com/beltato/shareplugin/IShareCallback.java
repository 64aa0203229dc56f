package com.beltato.shareplugin;

/** The outcome of a share; the pay SDK reaches it by these method names through a proxy. */
public interface IShareCallback {
    void onComplete();

    void onError();

    void onCancel();
}

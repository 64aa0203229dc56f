package com.beltato.supersdk.callback;

/** Receives the download progress in percent. */
public interface ProgressBarCallBack {
    void forward(int progress);
}

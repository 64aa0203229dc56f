package com.beltato.supersdk.callback;

import android.view.View;

/** A screen with loading, failed, empty and content states. */
public interface ILoadCallback {
    void initStateViews();

    void onLoadStart();

    void onLoadFailed();

    void onLoadEmpty();

    void onLoadSuccess();

    View getLoadingView();

    View getLoadFailedView();

    View getEmptyView();

    View getContentView();
}

/*
 * The full-page message shown in place of an empty or failed RefreshListView (the screens switch
 * the two). setErrText shows the load error, and a tap then calls the refresh listener to try
 * again; setEmpty shows the default empty message and setErrEmpty the given one, and a tap then
 * goes to the click listener, if one was set.
 */
package com.zalrezo.pay.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RefreshTextView extends TextView {

	private boolean error;
	private RefreshListView.OnRefreshListener refreshListener;
	private View.OnClickListener clickListener;

	public RefreshTextView(Context context) {
		super(context);
		init();
	}

	public RefreshTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RefreshTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (error) {
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	public void setRefreshListener(RefreshListView.OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setErrText() {
		error = true;
		setText("加载失败，点击重新加载");
	}

	public void setEmpty() {
		setErrEmpty("暂无数据");
	}

	public void setErrEmpty(String message) {
		error = false;
		setText(message);
	}
}

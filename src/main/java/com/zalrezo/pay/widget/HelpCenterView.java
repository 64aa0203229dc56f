/*
 * The help tab's list of questions. refershView asks the help address (PayConstants.SDK_HELP_URL,
 * a plain GET whose answer is a JSON array) for the entries and shows them through HelpAdapter,
 * whose rows expand and collapse on a tap. A failed request keeps the entries already shown.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.zalrezo.pay.adapter.HelpAdapter;
import com.zalrezo.pay.api.UserHelpCallback;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.model.response.UserHelpResult;

import java.util.ArrayList;
import java.util.Arrays;

public class HelpCenterView extends ListView {

	public HelpCenterView(Context context) {
		super(context);
	}

	public HelpCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HelpCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void refershView() {
		HttpRequestModel model = new HttpRequestModel();
		model.setRequestType(HttpRequestModel.HttpType.HTTP_GET);
		model.setUrl(PayConstants.SDK_HELP_URL);
		NetUtil.doRequest(model, new UserHelpCallback(getContext()) {

			@Override
			public void onGetSuccess(UserHelpResult[] data) {
				setAdapter(new HelpAdapter(getContext(),
						new ArrayList<UserHelpResult>(Arrays.asList(data))));
			}

			@Override
			public void onGetFailed() {
				LogUtil.e(UserHelpCallback.TAG, "help list not loaded");
			}
		});
	}
}

/*
 * The greeting after a login: a long toast near the top of the screen reading "欢迎回来，" and the
 * account name (or phone number) it is given.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class WelcomeToast {

	public void showWelcomeToast(Context context, String name) {
		View view = ReflectResource.getInstance(context).getLayoutView("pay_welcome_toast");
		TextView text = (TextView) ReflectResource.getInstance(context).getWidgetView(view, "kp_welcome_tv");
		text.setText("欢迎回来，" + name);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				(int) (40 * context.getResources().getDisplayMetrics().density));
		toast.show();
	}
}

/*
 * Keeps the user's messages current while logged in: on start, and every ten minutes while it
 * runs, it fetches the game's messages (kept in GameMessageStore) and the server's messages (their
 * unread count kept in UserUtil), then broadcasts the unread count ("com.zalrezo.pay.service.msg",
 * extra "msg_count_broadcast") for the badges. It stops itself once nobody is logged in.
 * Manifest: <service android:name="com.zalrezo.pay.service.PushMsgService" android:exported="false" />
 */
package com.zalrezo.pay.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.UserGameMsgCallback;
import com.zalrezo.pay.api.UserMsgCallback;
import com.zalrezo.pay.data.GameMessageStore;
import com.zalrezo.pay.message.MessageManager;
import com.zalrezo.pay.model.response.UserGameMsgResultWrapper;
import com.zalrezo.pay.model.response.UserMsgResult;
import com.zalrezo.pay.model.response.UserMsgResultWrapper;
import com.zalrezo.pay.util.UserUtil;

public class PushMsgService extends Service {

	public static final String ACTION_MSG_COUNT = "com.zalrezo.pay.service.msg";
	public static final String EXTRA_MSG_COUNT = "msg_count_broadcast";
	private static final long PERIOD = 10 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable fetch = new Runnable() {
		@Override
		public void run() {
			fetchMessages();
		}
	};

	/** Tells the badges the unread count changed. */
	public static void sendCountChangeBroadcast(Context context) {
		Intent intent = new Intent(ACTION_MSG_COUNT);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_MSG_COUNT, MessageManager.getInstance(context).getUnreadCount());
		context.sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(fetch);
		fetchMessages();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(fetch);
		super.onDestroy();
	}

	private void fetchMessages() {
		if (UserUtil.getLoginResult() == null) {
			stopSelf();
			return;
		}
		final String openid = UserUtil.getLoginResult().getOpenid();
		final Context context = this;
		AccountRequester.requestGameMessages(context, 1, 1000, new UserGameMsgCallback(context) {
			@Override
			public void onGetSuccess(UserGameMsgResultWrapper res) {
				if (res != null && res.getRdata() != null) {
					GameMessageStore.getInstance(context).saveMessages(openid, res.getRdata());
				}
				sendCountChangeBroadcast(context);
			}

			@Override
			public void onGetFailed() {
			}
		});
		AccountRequester.requestUserMessages(context, 1, 10000, new UserMsgCallback(context) {
			@Override
			public void onGetSuccess(UserMsgResultWrapper res) {
				int unread = 0;
				if (res != null && res.getRdata() != null) {
					for (UserMsgResult msg : res.getRdata()) {
						if (msg.getMstatus() == 0) {
							unread++;
						}
					}
				}
				UserUtil.setMsgCount(unread);
				sendCountChangeBroadcast(context);
			}

			@Override
			public void onGetFailed() {
			}
		});
		handler.postDelayed(fetch, PERIOD);
	}
}

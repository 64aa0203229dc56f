package com.zalrezo.pay.message;

import android.content.Context;

import com.zalrezo.pay.api.ReadUserMsgCallback;
import com.zalrezo.pay.api.account.UserMsgRequester;
import com.zalrezo.pay.data.GameMessageStore;
import com.zalrezo.pay.util.UserUtil;

/** The user's messages as the account centre counts them: the game's (kept on the device) and the server's. */
public class MessageManager {

	private final Context mContext;

	public MessageManager(Context context) {
		mContext = context;
	}

	public static MessageManager getInstance(Context context) {
		return new MessageManager(context);
	}

	/** Unread game messages plus unread server messages. */
	public int getUnreadCount() {
		return GameMessageStore.getInstance(mContext).getGameMsgCount() + UserUtil.getMsgCount();
	}

	/** Marks a game message read on the device and on the server. */
	public void markRead(String openid, String mid) {
		GameMessageStore.getInstance(mContext).markRead(openid, mid);
		UserMsgRequester.readMsg(mContext, mid, -1, new ReadUserMsgCallback(mContext) {
			@Override
			public void onSuccess() {
			}
		});
	}

	public void deleteMessage(String openid, String mid) {
		GameMessageStore.getInstance(mContext).deleteMessage(openid, mid);
	}
}

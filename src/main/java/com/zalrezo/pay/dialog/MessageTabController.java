/*
 * Drives a two-tab message header: one button for game messages and one for server messages, each
 * with an indicator view below it and a small badge. bind must be called first, since every other
 * method uses the views it looks up. The game badge follows the count from GameMessageStore and
 * the server badge follows UserUtil.getMsgCount(); each is shown only when its count is above
 * zero. selectGameTab and selectServerTab are exact mirrors, highlighting one tab and greying the
 * other.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.zalrezo.pay.data.GameMessageStore;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.BadgeView;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class MessageTabController {

	private View rootView;

	private Context mContext;

	private Button gameMsgButton;
	private Button serverMsgButton;

	private View gameSelectView;
	private View serverSelectView;

	private BadgeView gameBadge;
	private BadgeView serverBadge;

	/**
	 * Looks up the four views under root by name, then builds the badges and sets their first
	 * state from the current counts.
	 */
	public void bind(Context context, View root) {
		this.rootView = root;
		this.mContext = context;
		gameMsgButton = (Button) ReflectResource.getInstance(context)
				.getWidgetView(rootView, "kp_btn_msg_game");
		serverMsgButton = (Button) ReflectResource.getInstance(context)
				.getWidgetView(rootView, "kp_btn_msg_server");
		gameSelectView = ReflectResource.getInstance(context).getWidgetView(
				rootView, "kp_v_select_msg_game");
		serverSelectView = ReflectResource.getInstance(context).getWidgetView(
				rootView, "kp_v_select_msg_server");
		initData();
	}

	/**
	 * Both badges are 10 dp square with text size 1 and the same position and margin; they differ
	 * only in color.
	 */
	private void initData() {
		gameBadge = new BadgeView(mContext, gameMsgButton);
		gameBadge.setBadgeBackgroundColor(Color.RED);
		gameBadge.setWidth(ScreenUtils.dip2px(mContext, 10));
		gameBadge.setHeight(ScreenUtils.dip2px(mContext, 10));
		gameBadge.setTextSize(1f);
		gameBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		gameBadge.setBadgeMargin(0, ScreenUtils.dip2px(mContext, 10));

		serverBadge = new BadgeView(mContext, serverMsgButton);
		serverBadge.setBadgeBackgroundColor(Color.GREEN);
		serverBadge.setWidth(ScreenUtils.dip2px(mContext, 10));
		serverBadge.setHeight(ScreenUtils.dip2px(mContext, 10));
		serverBadge.setTextSize(1f);
		serverBadge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		serverBadge.setBadgeMargin(0, ScreenUtils.dip2px(mContext, 10));

		refreshGameBadge();
		refreshServerBadge();
	}

	public int refreshGameBadge() {
		// Returns the count so the caller can use it; the server refresh returns nothing.
		int count = GameMessageStore.getInstance(mContext).getGameMsgCount();
		if (count > 0) {
			gameBadge.show();
		} else
			gameBadge.hide();
		return count;
	}

	public void refreshServerBadge() {
		if (UserUtil.getMsgCount() > 0)
			serverBadge.show();
		else
			serverBadge.hide();
	}

	public void show() {
		// The catch keeps a call made before bind, when rootView is still null, from throwing.
		try {
			rootView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hide() {
		try {
			rootView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setGameClickListener(View.OnClickListener l) {
		gameMsgButton.setOnClickListener(l);
	}

	public void setServerClickListener(View.OnClickListener l) {
		serverMsgButton.setOnClickListener(l);
	}

	public void selectGameTab() {
		serverMsgButton.setTextColor(Color.BLACK);
		// INVISIBLE keeps the other indicator's layout space, so the tab row does not shift when
		// switching.
		serverSelectView.setVisibility(View.INVISIBLE);
		gameMsgButton.setTextColor(0xFFFE9B00);
		gameSelectView.setVisibility(View.VISIBLE);
	}

	public void selectServerTab() {
		gameMsgButton.setTextColor(Color.BLACK);
		gameSelectView.setVisibility(View.INVISIBLE);
		serverMsgButton.setTextColor(0xFFFE9B00);
		serverSelectView.setVisibility(View.VISIBLE);
	}
}

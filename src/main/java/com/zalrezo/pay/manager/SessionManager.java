/*
 * Holds one shared session state (none, paused or running) and the floating button that shows it
 * on the game's activity. startSession reaches running only when a login result exists, no page
 * holds keepAlive, and the context unwraps to an Activity that is not finishing. In every other
 * case it records paused. stopSession and clearSession both hide the button. A tip saved while the
 * session is not running waits in logoParam for the next successful start.
 */
package com.zalrezo.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.pay.model.response.LogoParamInfo;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 登录会话：用户登录后游戏画面上的浮标就是会话的外在表现。
 * 会话运行时浮标显示；游戏退到后台、或用户中心等页面盖住游戏时会话暂停、浮标隐藏，之后再恢复；
 * 注销或切换账号时会话清空。浮标点开用户中心，也能在旁边短暂显示一条提示（logo 参数）。
 */
public class SessionManager {

	/** 没有会话 */
	public static final int STATUS_NONE = 0;
	/** 已登录，会话暂停（浮标隐藏），回到前台或页面关闭后恢复 */
	public static final int STATUS_PAUSED = 1;
	/** 会话运行中，浮标显示 */
	public static final int STATUS_RUNNING = 2;

	private static SessionManager instance;

	/**
	 * Also written directly by setStatus, which does not touch the button, so status can differ
	 * from what FloatWindow.isShowing reports.
	 */
	private int status = STATUS_NONE;
	/** 有页面要求会话保持暂停，直到该页面释放 */
	private boolean keepAlive = false;
	/** 待显示的浮标提示 */
	private LogoParamInfo logoParam;
	private FloatWindow floatWindow;

	private SessionManager() {
	}

	public static synchronized SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 开始（或恢复）会话：已登录且没有页面保持暂停时，在 context 所在的 Activity 上显示浮标
	 */
	public void startSession(Context context) {
		// Without a login result, status is left as it was, so NONE stays NONE.
		if (UserUtil.getLoginResult() == null) {
			return;
		}
		// A held page wins over a usable activity: status becomes paused, no button is added and
		// any waiting tip stays stored.
		if (keepAlive) {
			status = STATUS_PAUSED;
			return;
		}
		Activity activity = scanForActivity(context);
		if (activity == null || activity.isFinishing()) {
			status = STATUS_PAUSED;
			return;
		}
		getFloatWindow().show(activity);
		status = STATUS_RUNNING;
		// The waiting tip is cleared after this one attempt, so it is shown at most once.
		if (logoParam != null) {
			getFloatWindow().showLogoTip(logoParam);
			logoParam = null;
		}
	}

	/**
	 * 暂停会话：隐藏浮标，保留登录状态
	 */
	public void stopSession() {
		if (floatWindow != null) {
			floatWindow.hide();
		}
		// Only RUNNING drops to PAUSED; NONE stays NONE, so stopping after a logout does not
		// create a session.
		if (status == STATUS_RUNNING) {
			status = STATUS_PAUSED;
		}
	}

	/**
	 * 注销、切换账号时清空会话
	 */
	public void clearSession() {
		if (floatWindow != null) {
			floatWindow.hide();
		}
		status = STATUS_NONE;
		keepAlive = false;
		logoParam = null;
	}

	/**
	 * 打开的页面要求会话暂停到它释放为止
	 */
	public void markKeepAlive() {
		keepAlive = true;
		stopSession();
	}

	public boolean isKeepAlive() {
		return keepAlive;
	}

	/**
	 * 页面释放保持，恢复会话
	 */
	public void releaseSession(Context context) {
		// Cleared first, otherwise startSession would see the flag and only record paused again.
		keepAlive = false;
		startSession(context);
	}

	/**
	 * 保存浮标提示，会话运行时立即显示，否则在会话恢复时显示
	 */
	public void saveLogoParam(LogoParamInfo param) {
		// A tip saved while the button is not showing replaces any earlier waiting one, so only
		// the last is kept.
		if (status == STATUS_RUNNING && floatWindow != null && floatWindow.isShowing()) {
			floatWindow.showLogoTip(param);
		} else {
			logoParam = param;
		}
	}

	public FloatWindow getFloatWindow() {
		if (floatWindow == null) {
			floatWindow = new FloatWindow();
		}
		return floatWindow;
	}

	/**
	 * VIP页关闭时重新获取用户信息（VIP等级、成长值、金豆），结果交给当前登记的用户信息回调
	 */
	public void refreshVipInfo(Context context) {
		LoginManager.getInstance().requestUserInfo(context);
	}

	/* 页面调用时用到的别名：打开用户中心类页面暂停会话，关闭后恢复 */

	public void start(Context context) {
		startSession(context);
	}

	public void stop() {
		stopSession();
	}

	public void reset() {
		clearSession();
	}

	public void endSession(Context context) {
		releaseSession(context);
	}

	public void refresh(Context context) {
		startSession(context);
	}

	public void onDialogAttached() {
		stopSession();
	}

	public void onDialogShown() {
		stopSession();
	}

	/**
	 * VIP页打开时与其他用户中心页面一样暂停会话
	 */
	public void checkVipLevel() {
		stopSession();
	}

	public void onDialogDetached(Context context) {
		startSession(context);
	}

	private static Activity scanForActivity(Context context) {
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		return null;
	}

	/**
	 * 游戏窗口左上角的浮标（布局 kp_float_window：图标 kp_float_logo_iv，提示 kp_float_tip_tv），
	 * 点击打开用户中心
	 */
	public static class FloatWindow {
		private Activity activity;
		private View contentView;
		private TextView tipView;
		/**
		 * Bound to the main looper, so the delayed tip hide runs on the UI thread whatever thread
		 * posted it.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable hideTip = new Runnable() {
			@Override
			public void run() {
				if (tipView != null) {
					tipView.setVisibility(View.GONE);
				}
			}
		};

		public boolean isShowing() {
			return contentView != null && contentView.getParent() != null;
		}

		void show(Activity target) {
			// If it is the same activity and the view is still attached, there is nothing to do.
			// Otherwise the old view is removed and a new one is built for the target.
			if (isShowing() && activity == target) {
				return;
			}
			hide();
			activity = target;
			contentView = ReflectResource.getInstance(target).getLayoutView("kp_float_window");
			tipView = (TextView) ReflectResource.getInstance(target).getWidgetView(contentView, "kp_float_tip_tv");
			tipView.setVisibility(View.GONE);
			View.OnClickListener open = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogManager.getInstance().showAccountCenterDialog(activity);
				}
			};
			ReflectResource.getInstance(target).getWidgetView(contentView, "kp_float_logo_iv").setOnClickListener(open);
			tipView.setOnClickListener(open);

			// NOT_FOCUSABLE leaves key input with the game, and NOT_TOUCH_MODAL lets touches
			// outside the button reach the game window.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			// On a screen 1920 px tall, y is 480, a quarter of the way down from the top, with x
			// at the left edge.
			params.y = target.getResources().getDisplayMetrics().heightPixels / 4;
			try {
				target.getWindowManager().addView(contentView, params);
			} catch (Exception e) {
				LogUtil.e("SessionManager", "浮标显示失败:" + e.getMessage());
				// Nulling contentView makes isShowing false, so showLogoTip and hide treat the
				// button as absent.
				contentView = null;
			}
		}

		public void hide() {
			handler.removeCallbacks(hideTip);
			if (isShowing()) {
				try {
					activity.getWindowManager().removeViewImmediate(contentView);
				} catch (Exception e) {
					LogUtil.e("SessionManager", "浮标隐藏失败:" + e.getMessage());
				}
			}
			contentView = null;
			tipView = null;
			activity = null;
		}

		/**
		 * 在浮标旁显示提示标题，time 秒后收起（time 不大于0时一直显示到浮标隐藏）
		 */
		public void showLogoTip(LogoParamInfo info) {
			if (!isShowing() || info == null || TextUtils.isEmpty(info.getTitle())) {
				return;
			}
			tipView.setText(info.getTitle());
			tipView.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideTip);
			// Time is in seconds: a time of 5 posts the hide after 5000 ms. The 1000L factor makes
			// the product a long, so large values do not overflow int.
			if (info.getTime() > 0) {
				handler.postDelayed(hideTip, info.getTime() * 1000L);
			}
		}
	}
}

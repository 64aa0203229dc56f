/*
 * Keeps an ordered record of open SDK dialogs, bottom first and top last, in one process-wide
 * instance. push moves a screen to the top and remove drops it. closeAll copies and clears the
 * record, then dismisses each entry from the top down.
 */
package com.zalrezo.pay.manager;

import android.app.Dialog;
import android.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付SDK页面栈：每个页面显示时入栈、关闭时出栈（由 base 包的三个弹窗基类登记），
 * 切换账号时 closeAll 从栈顶起关闭仍打开的全部页面。
 */
public class DialogStackManager {

	private static DialogStackManager instance;

	/** 栈底在前，栈顶在后；元素为 Dialog 或 DialogFragment */
	private final List<Object> stack = new ArrayList<Object>();

	private DialogStackManager() {
	}

	public static synchronized DialogStackManager getInstance() {
		if (instance == null) {
			instance = new DialogStackManager();
		}
		return instance;
	}

	/**
	 * 页面显示时入栈，已在栈中的页面移到栈顶
	 */
	public synchronized void push(Object screen) {
		// Removing first means a re-shown screen moves to the top and is never stored twice.
		stack.remove(screen);
		stack.add(screen);
	}

	/**
	 * 页面关闭时出栈
	 */
	public synchronized void remove(Object screen) {
		stack.remove(screen);
	}

	/**
	 * 从栈顶开始关闭所有页面并清空栈
	 */
	public void closeAll() {
		List<Object> screens;
		synchronized (this) {
			// Dismissal works on a copy outside the lock, so a dismiss that calls remove cannot
			// change the list being walked.
			screens = new ArrayList<Object>(stack);
			stack.clear();
		}
		for (int i = screens.size() - 1; i >= 0; i--) {
			Object screen = screens.get(i);
			try {
				if (screen instanceof DialogFragment) {
					DialogFragment fragment = (DialogFragment) screen;
					if (fragment.isAdded()) {
						fragment.dismissAllowingStateLoss();
					}
				} else if (screen instanceof Dialog) {
					Dialog dialog = (Dialog) screen;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

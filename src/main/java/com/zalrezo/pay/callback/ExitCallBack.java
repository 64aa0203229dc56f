package com.zalrezo.pay.callback;

/** The user confirmed leaving the game. */
public interface ExitCallBack {

	void onExitSueecss();
}

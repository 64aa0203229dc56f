package com.zalrezo.pay.callback;

/** The outcome of changing the user name. */
public interface RenameCallBack {

	void onRenameSuccess(String newName);

	void onRenameFail(String msg);
}

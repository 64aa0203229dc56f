/* Stand-in for the QQ open SDK's result listener (the QQ open SDK can't be had here). */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}

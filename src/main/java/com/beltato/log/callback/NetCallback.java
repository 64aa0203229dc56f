/*
 * The host app's own sender for the log library's requests. Without one, NetUtil sends them itself.
 */
package com.beltato.log.callback;

public interface NetCallback {

	/**
	 * 同步发送POST请求(在子线程调用)
	 * 
	 * @return 服务器返回内容, 失败返回null
	 */
	String post(String url, String content);
}

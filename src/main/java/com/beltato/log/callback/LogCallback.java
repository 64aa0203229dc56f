/*
 * A log sink. LogUtil passes every d, e and s call to each registered sink in turn.
 */
package com.beltato.log.callback;

public interface LogCallback {

	void d(String tag, String msg);

	void e(String tag, String msg);

	/**
	 * 执行流程日志
	 * 
	 * @param stack 当前执行环境及调用栈
	 */
	void s(String tag, String msg, String stack);
}

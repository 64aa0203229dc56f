package com.zalrezo.pay.base;

/**
 * The steps of a request task: onPreExecute on the main thread, doInBackground on the worker, then
 * one of onSuccess (its result), onfailure (the error) or onCancle on the main thread.
 */
public interface TaskListener {

	void onPreExecute();

	Object doInBackground() throws BaseException;

	void onSuccess(Object result);

	void onfailure(Object error);

	void onCancle(Object result);
}

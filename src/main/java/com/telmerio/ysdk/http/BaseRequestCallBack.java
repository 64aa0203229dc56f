package com.telmerio.ysdk.http;

import com.zalrezo.pay.base.BaseException;

/**
 * The steps of one BaseTask: onPreExecute and the result methods on the main thread,
 * doInBackground on a worker.
 */
public interface BaseRequestCallBack {

    void onPreExecute();

    /**
     * @return the result handed to onSuccess
     */
    Object doInBackground() throws BaseException;

    void onSuccess(Object object);

    /**
     * @param object the exception doInBackground threw
     */
    void onfailure(Object object);

    /**
     * Called with null when the task was stopped or there is no network.
     */
    void onCancle(Object object);
}

/*
 * Runs one BaseRequestCallBack's doInBackground on a worker thread and reports the outcome on the
 * main thread. doInBackground turns the work into a status code: 0 for success with the callback's
 * result, 1 for a caught exception, and 2 for an interrupted task or no network. onPostExecute
 * sends that code to onSuccess, onfailure or onCancle. A no-argument execute routes tasks to the
 * shared thread pool on newer platforms.
 */
package com.telmerio.ysdk.http;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zalrezo.pay.util.CheckUtil;

/*
 * 异步请求任务类
 */
public class BaseTask extends AsyncTask<Void, Void, Integer> {
    private BaseRequestCallBack mCallBack;// 回调操作
    private Context mContext;
    /**
     * Set by onCancel and by the cancel callbacks. It is checked once, at the start of
     * doInBackground, so setting it later does not stop a callback that is already running.
     */
    private boolean mInterrupt = false;
    private Object mResult;
    private Exception e;

    public BaseTask(BaseRequestCallBack mCallBack, Context mContext) {
        this.mCallBack = mCallBack;
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mCallBack != null)
            mCallBack.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            if (mInterrupt)
                return 2;
            if (!CheckUtil.checkNetworkConnection(mContext))
                return 2;
            // With a null callback the task still returns 0, and mResult stays null.
            if (mCallBack != null)
                mResult = mCallBack.doInBackground();
            return 0;
        } catch (Exception e) {
            // Kept for onPostExecute, which hands it to onfailure on the main thread.
            this.e = e;
            return 1;
        }
    }

    @Override
    protected void onPostExecute(Integer isSuccess) {
        super.onPostExecute(isSuccess);
        // doInBackground returns only 0, 1 or 2, so the default branch is reached only through
        // another caller; it reports failure.
        switch (isSuccess) {
            case 0:
                mCallBack.onSuccess(mResult);
                break;
            case 1:
                mCallBack.onfailure(e);
                break;
            case 2:
                mCallBack.onCancle(null);
                break;
            default:
                mCallBack.onfailure(e);
                break;
        }
    }

    public boolean ismInterrupt() {
        return mInterrupt;
    }

    public void setmInterrupt(boolean mInterrupt) {
        this.mInterrupt = mInterrupt;
    }

    /**
     * After cancel(true) the platform calls onCancelled instead of onPostExecute, so none of the
     * result callbacks run.
     */
    public void onCancel() {
        this.mInterrupt = true;
        this.cancel(true);
    }

    @Override
    protected void onCancelled() {
        this.mInterrupt = true;
        super.onCancelled();
    }

    @TargetApi(11)
    @Override
    protected void onCancelled(Integer result) {
        this.mInterrupt = true;
        super.onCancelled(result);
    }
    @SuppressLint("NewApi")
    public void executeForSupport(){
        // From API 11, plain execute runs tasks one at a time on a serial executor;
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets several run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new Void[]{});
        }else{
            // super calls the inherited varargs execute, which avoids recursing into the
            // no-argument execute below.
            super.execute();
        }
    }

    /**
     * A no-argument execute() call resolves to this overload rather than the inherited varargs
     * one, so it goes through executeForSupport.
     */
    public void execute(){
        executeForSupport();
    }
}

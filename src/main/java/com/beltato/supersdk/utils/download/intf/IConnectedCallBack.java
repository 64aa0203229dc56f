package com.beltato.supersdk.utils.download.intf;

/** Run on the main thread once BaseDownloadOperate.connectThenRun has reached the download's URL. */
public interface IConnectedCallBack {

	void doTask();
}

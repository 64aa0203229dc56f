package com.beltato.supersdk.utils.download.intf;

/** Run on the main thread once BaseDownloadOperate.addNewDownloadTask2 has reached the download's URL. */
public interface IConnectedCallBack {

	void doTask();
}

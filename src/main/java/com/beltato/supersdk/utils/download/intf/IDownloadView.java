package com.beltato.supersdk.utils.download.intf;

import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;

/** A view showing one download; the display and click helpers work through it. */
public interface IDownloadView<T> {

	T getDownloadInfo();

	/** Takes the info and displays its state. */
	void setDownloadInfo(T info);

	/** Whether a state change of info concerns this view. */
	boolean checkDownloadState(T info);

	void cancel();

	void pause();

	BaseDownloadStateFactory.State getState();
}

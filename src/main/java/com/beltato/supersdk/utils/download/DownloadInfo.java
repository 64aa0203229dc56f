package com.beltato.supersdk.utils.download;

import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;

/**
 * One download: where it comes from and goes to, which worker class fetches it, and its state and
 * sizes. The engine changes state and sizes on the main thread only.
 */
public class DownloadInfo {

	private String gameName;
	private String url;
	private String saveDir;
	private String saveName;
	/** Names the download; the views and the engine match downloads by it. */
	private String identification;
	private Class<? extends DownloadWorker> downloadWorkerClassName = DownloadWorker.class;
	/** Bytes saved so far. */
	private long dSize;
	/** Whole file size in bytes; 0 while unknown. */
	private long fSize;
	private BaseDownloadStateFactory.DownloadState state = BaseDownloadStateFactory.getState(BaseDownloadStateFactory.State.NEW);

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public String getSaveName() {
		return saveName;
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public Class<? extends DownloadWorker> getDownloadWorkerClassName() {
		return downloadWorkerClassName;
	}

	public void setDownloadWorkerClassName(Class<? extends DownloadWorker> downloadWorkerClassName) {
		this.downloadWorkerClassName = downloadWorkerClassName;
	}

	public long getdSize() {
		return dSize;
	}

	void setdSize(long dSize) {
		this.dSize = dSize;
	}

	public long getfSize() {
		return fSize;
	}

	void setfSize(long fSize) {
		this.fSize = fSize;
	}

	public BaseDownloadStateFactory.DownloadState getState() {
		return state;
	}

	void setState(BaseDownloadStateFactory.State state) {
		this.state = BaseDownloadStateFactory.getState(state);
	}

	public void display(ADownloadDisplayHelper<?> helper) {
		state.display(helper);
	}

	public void onClick(BaseDownloadClickHelper<?> helper) {
		state.onClick(helper);
	}
}

package com.zalrezo.pay.model.response;

/** A recommended game: icon, name, size in KB (as text) and download url. */
public class NewGameInfo {

	private String gameico;
	private String gamename;
	private String gamesize;
	private String gameurl;

	public String getGameico() {
		return gameico;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getGamesize() {
		return gamesize;
	}

	public String getGameurl() {
		return gameurl;
	}
}

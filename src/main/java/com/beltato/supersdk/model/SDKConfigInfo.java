package com.beltato.supersdk.model;

/**
 * Plain settings bean for one game's SDK setup: identifiers, version, channel and key strings,
 * plus switch-account and full-screen flags and a screen type. Every getter returns exactly what
 * its setter stored, with no checks or conversion. Until set, the strings are null, the flags are
 * false and ScreenType is 0. Field names start with a capital letter while the accessors use camel
 * case, so anything that reads fields by name sees the capitalized form. KP_Channel's setter
 * parameter has the same name as the field, so it assigns through this.
 */
public class SDKConfigInfo {
	private boolean SwitchAccount;

	private String Param;

	private String GameId;

	private String GameName;

	private String AppVersion;

	private String AppId;

	private String SecretKey;

	private String AppKey;

	private String ChannelKey;

	private String KP_Channel;

	private boolean FullScreen;

	private int ScreenType;

	public int getScreenType() {
		return ScreenType;
	}

	public void setScreenType(int screenType) {
		ScreenType = screenType;
	}

	public boolean isFullScreen() {
		return FullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		FullScreen = fullScreen;
	}

	public boolean isSwitchAccount() {
		return SwitchAccount;
	}

	public void setSwitchAccount(boolean switchAccount) {
		SwitchAccount = switchAccount;
	}

	public String getParam() {
		return Param;
	}

	public void setParam(String param) {
		Param = param;
	}

	public String getGameId() {
		return GameId;
	}

	public void setGameId(String gameId) {
		GameId = gameId;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	public String getAppVersion() {
		return AppVersion;
	}

	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getSecretKey() {
		return SecretKey;
	}

	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}

	public String getAppKey() {
		return AppKey;
	}

	public void setAppKey(String appKey) {
		AppKey = appKey;
	}

	public String getChannelKey() {
		return ChannelKey;
	}

	public void setChannelKey(String channelKey) {
		ChannelKey = channelKey;
	}

	public String getKP_Channel() {
		return KP_Channel;
	}

	public void setKP_Channel(String KP_Channel) {
		this.KP_Channel = KP_Channel;
	}

}

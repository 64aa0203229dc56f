/*
 * Holds the signed-in user's account fields as plain mutable properties, filled one setter at a
 * time and read back through the getters present. Nothing is validated or defaulted, so any String
 * field not set stays null. The static getDeprecatedUserID reads userid straight from an instance
 * and tolerates a null user, so callers can pass whatever user object they hold.
 */
package com.beltato.supersdk.model;

/** The logged-in user as the SDK hands it to the game and the plugins, with the signed account data. */
public class UserInfo {

    private String appid;
    private String channelKey;
    private String devicetype;
    private String imei;
    private String openid;
    /**
     * An int rather than a String, so a user whose r was never set reads 0 here, not null.
     */
    private int r;
    private String tag;
    private String tagid;
    private String token;
    private String version;
    private String deepattatch;
    private String sign;
    private String username;
    private String userid;
    private String iconurl;
    private String description;
    private String verifyurl;
    private String regtime;
    private String timestamp;
    /**
     * Stays false until setShowUserIDLog(true) is called; nothing in this class reads it.
     */
    private boolean showUserIDLog;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDeepattatch() {
        return deepattatch;
    }

    public void setDeepattatch(String deepattatch) {
        this.deepattatch = deepattatch;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVerifyurl() {
        return verifyurl;
    }

    public void setVerifyurl(String verifyurl) {
        this.verifyurl = verifyurl;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setShowUserIDLog(boolean showUserIDLog) {
        this.showUserIDLog = showUserIDLog;
    }

    /** The channel's own user id, which the SDK hands on only to the deep login. */
    public static String getDeprecatedUserID(UserInfo userInfo) {
        // Reads the private field directly, because the class exposes no getter for userid. A null
        // user gives null instead of throwing a NullPointerException, so callers can pass a user
        // that is not yet known.
        return userInfo == null ? null : userInfo.userid;
    }
}

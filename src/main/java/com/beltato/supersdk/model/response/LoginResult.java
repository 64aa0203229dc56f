/*
 * Carries the outcome of one login as a mutable bean: a result code and description, account
 * identifiers, tokens and their deadline, contact details, flags for phone login and new users,
 * and game identifiers. Every field has a plain getter and setter with no checks, so whatever code
 * fills it decides every value. Many string fields default to "" while description, openid, ucuid,
 * img, email, tele, timestamp and regtime stay null until set, which matters to callers that
 * concatenate, compare or call methods on them. toString prints every field in a fixed order.
 */
package com.beltato.supersdk.model.response;

public class LoginResult {

    /**
     * Starts at -1, so a count that was never filled in reads as -1 and can be told apart from a
     * real count of 0.
     */
    private int msgCount = -1;
    private String username = "";
    /**
     * Reads 0 until set; nothing in this class gives any code a meaning.
     */
    private int resultcode;
    private String description;
    private String openid;
    private String ucuid;
    private String userid = "";
    /**
     * A primitive long, so it reads 0 until set and is never null.
     */
    private long loginlogid;
    private String img;
    private String email;
    private String tele;
    private String deepattach = "";
    private String accesstoken = "";
    private String refreshtoken = "";
    /**
     * Kept as text; nothing here parses it as a number or a date, and it reads "" until set.
     */
    private String tokendeadline = "";
    private String ucusername = "";

    private String vurl = "";
    private String vdata = "";

    /**
     * Reached through isTelLogin and setTelLogin; false until set.
     */
    private boolean isTelLogin;
    /**
     * timestamp and regtime are strings that stay null until set, unlike most other string fields
     * in this class.
     */
    private String timestamp;
    private String regtime;

    /**
     * Reads the newuser field declared below; false unless setNewuser(true) has been called.
     */
    public boolean isNewuser() {
        return newuser;
    }

    public void setNewuser(boolean newuser) {
        this.newuser = newuser;
    }

    private boolean newuser = false;


    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getSdkgameid() {
        return sdkgameid;
    }

    public void setSdkgameid(String sdkgameid) {
        this.sdkgameid = sdkgameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    /**
     * sdkgameid and gamename default to "" and are declared after their accessors; all field
     * initializers run before any constructor body, so the accessors never see them uninitialized.
     */
    private String sdkgameid = "";
    private String gamename = "";

    public String getVdata() {
        return vdata;
    }

    public void setVdata(String vdata) {
        this.vdata = vdata;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public String getUcusername() {
        return ucusername;
    }

    public void setUcusername(String ucusername) {
        this.ucusername = ucusername;
    }

    public boolean isTelLogin() {
        return isTelLogin;
    }

    public void setTelLogin(boolean telLogin) {
        isTelLogin = telLogin;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTele() {
        return tele;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getLoginlogid() {
        return loginlogid;
    }

    public void setLoginlogid(long loginlogid) {
        this.loginlogid = loginlogid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getTokendeadline() {
        return tokendeadline;
    }

    public void setTokendeadline(String tokendeadline) {
        this.tokendeadline = tokendeadline;
    }

    public String getUcuid() {
        return ucuid;
    }

    public void setUcuid(String ucuid) {
        this.ucuid = ucuid;
    }

    public String getDeepattach() {
        return deepattach;
    }

    public void setDeepattach(String deepattach) {
        this.deepattach = deepattach;
    }

    /**
     * Concatenates every field; unset values show their defaults, e.g. msgCount=-1, resultcode=0
     * and description='null' on a fresh instance.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "msgCount=" + msgCount +
                ", resultcode=" + resultcode +
                ", description='" + description + '\'' +
                ", openid='" + openid + '\'' +
                ", ucuid='" + ucuid + '\'' +
                ", loginlogid=" + loginlogid +
                ", img='" + img + '\'' +
                ", email='" + email + '\'' +
                ", tele='" + tele + '\'' +
                ", username='" + username + '\'' +
                ", userid='" + userid + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", refreshtoken='" + refreshtoken + '\'' +
                ", tokendeadline='" + tokendeadline + '\'' +
                ", ucusername='" + ucusername + '\'' +
                ", deepattach='" + deepattach + '\'' +
                ", vurl='" + vurl + '\'' +
                ", vdata='" + vdata + '\'' +
                ", isTelLogin=" + isTelLogin +
                ", timestamp='" + timestamp + '\'' +
                ", regtime='" + regtime + '\'' +
                ", sdkgameid='" + sdkgameid + '\'' +
                ", gamename='" + gamename + '\'' +
                ", newuser=" + newuser +
                '}';
    }
}

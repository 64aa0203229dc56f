/*
 * Builds the parameter list for a request by filling twenty-two base pairs that describe the app,
 * channel, user and device. It then signs and encrypts them into r, sign and data pairs, and it
 * parses fields of the JSON reply. Most base values are copied from KPSuperConstants and
 * KPSuperSDK into fields when the instance is built, so setters must run before setData to change
 * what is sent. The user token and openid, and the device details from KPAppSetting, are read at
 * setData time. Signing, URL building and reply parsing follow the same steps as BaseRequest.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.Utils;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequestSuper<T> {

    private String sign;
    public List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Field initializers run at construction, so each value is whatever its source held at that
     * moment; later changes to the constants are not seen by this instance.
     */
    private String devicetype = "android";
    private String imei = KPSuperConstants.IMEI;
    /**
     * Chosen in a field initializer, range 0 to 7, and used both as the keys index and as the r
     * pair. setR can replace it. An index outside keys makes sign throw, and sendRequest and
     * toParams wrap that in BaseException.
     */
    private int r = getRandomInt();
    private String tag = KPSuperConstants.TAG;
    private String tagid = KPSuperConstants.TAG_ID;
    /**
     * Sent as an empty value unless setGameserver runs before setData.
     */
    private String gameserver = "";
    /**
     * KPSuperSDK.getNextChannel is called once per instance, when this field is initialized.
     */
    private String channelname = KPSuperSDK.getNextChannel();
    private String version = KPSuperConstants.APP_VERSION;
    private String appid = KPSuperConstants.APPID;
    private String channelkey = KPSuperConstants.CHANNEL_KEY;
    private String gameid = KPSuperConstants.GAME_ID;
    private String jarver = KPSuperConstants.JAR_VERSION;

    protected Context mContext;

    public BaseRequestSuper(Context context){
        mContext = context;
    }

    /**
     * The argument is not read here; the call appends the base pairs and returns null.
     */
    public T setData(Object o) throws BaseException {
        setBaseData();
        return null;
    }

    /**
     * Signs params in place and returns null, wrapping any exception from signing in
     * BaseException.
     */
    public T sendRequest() throws BaseException {
        try {
            sign();

        } catch (Exception e) {
            throw new BaseException(e);
        }
        return null;
    }

    public String parserJson(String paramString) {
        return paramString;
    }

    /**
     * Each call appends a full new set, so a repeated setData produces duplicate names, and sign
     * keeps the later values. The token and openid come straight from KPSuperConstants at this
     * point, and the empty-string prefix turns a null into the text null.
     */
    private void setBaseData() {
        params.add(new BasicNameValuePair("random", "" + UUID.randomUUID().toString()));
        params.add(new BasicNameValuePair("devicetype", devicetype));
        params.add(new BasicNameValuePair("imei", imei));
        params.add(new BasicNameValuePair("tag", tag));
        params.add(new BasicNameValuePair("tagid", tagid));
        params.add(new BasicNameValuePair("gameserver", gameserver));
        params.add(new BasicNameValuePair("channelname", channelname));
        params.add(new BasicNameValuePair("version", version));
        params.add(new BasicNameValuePair("appid", appid));
        params.add(new BasicNameValuePair("channelkey", channelkey));
        params.add(new BasicNameValuePair("gameid", gameid));
        params.add(new BasicNameValuePair("jarver", jarver));
        params.add(new BasicNameValuePair("token",""+KPSuperConstants.USER_TOKEN));
        params.add(new BasicNameValuePair("openid",""+KPSuperConstants.USER_OPENID));
        // Device values are looked up in KPAppSetting on every setData. The sent name can differ
        // from the stored key; for example, networktype is read from MobileNetworkTypeId.
        params.add(new BasicNameValuePair("devicebrandName", KPAppSetting.getInstance(mContext).loadKey("DeviceBrandName")));
        params.add(new BasicNameValuePair("devicename", KPAppSetting.getInstance(mContext).loadKey("DeviceName")));
        params.add(new BasicNameValuePair("resolution", KPAppSetting.getInstance(mContext).loadKey("Resolution")));
        params.add(new BasicNameValuePair("ostypeversion", KPAppSetting.getInstance(mContext).loadKey("OSTypeVersion")));
        params.add(new BasicNameValuePair("networktype", KPAppSetting.getInstance(mContext).loadKey("MobileNetworkTypeId")));
        params.add(new BasicNameValuePair("productsdkversion", KPAppSetting.getInstance(mContext).loadKey("ProductSDKVersion")));
        params.add(new BasicNameValuePair("devicemac", KPAppSetting.getInstance(mContext).loadKey("devicemac")));
        params.add(new BasicNameValuePair("networkoperator", KPAppSetting.getInstance(mContext).loadKey("networkoperator")));
    }

    private int getRandomInt() {
        Random random=new Random();
        return random.nextInt(8);
    }

    /**
     * Runs once per request: after it, params holds only r, sign and data, and a second run would
     * encode those three pairs instead of the base set.
     */
    private void sign() {

        // keys[r] is the signing key; it is appended to the MD5 input but never sent.
        String baseSign=KPSuperConstants.keys[r];

        // Sorting by name fixes the order in which pairs enter the JSON object, no matter the
        // order they were added.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        JSONObject data = new JSONObject();
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            param.append(params.get(i).getValue());
            try {
                // For duplicate names the last-added pair wins, because put overwrites and the
                // sort keeps equal names in added order.
                data.put(params.get(i).getName(),""+params.get(i).getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 参数值含令牌，只输出参数名
            LogUtil.out(params.get(i).getName());
        }
        // If DES encoding throws, the empty string stays and the signature covers an empty data
        // value.
        String encryptParam = "";
        try {
            encryptParam = DesUtil.encode(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: with r = 5 the MD5 input is the encoded text, the character 5 and keys[5],
        // joined without separators.
        String sign = MD5Util.MD5(encryptParam + r + baseSign);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("r", r + ""));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        nameValuePairs.add(new BasicNameValuePair("data", encryptParam));
        // The unsigned pairs are dropped here; only the three signed pairs remain.
        params = nameValuePairs;

    }

    /**
     * 将参数拼接到URL后，生成Get请求的地址。
     *
     * @param oldUrl
     */
    public String pendingUrl(String oldUrl) {
        // Example: pairs r=1 and data=xy on base u give u?r=1&data=xy. An empty list strips the ?
        // and returns the base unchanged.
        StringBuilder url = new StringBuilder(oldUrl);
        url.append("?");
        for (int i = 0; i < params.size(); i++) {
            url.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&");
        }
        return url.substring(0, url.length() - 1);
    }

    /**
     * Signs, passes every value through Utils.getUTF8XMLString, then builds a string starting with
     * ? from an empty base.
     */
    public String toParams() throws BaseException {
        try {
            sign();
            for (int i = 0; i < params.size(); i++) {
                String name = params.get(i).getName();
                String value = Utils.getUTF8XMLString(params.get(i).getValue());
                // Remove then add at the same index leaves the size and order unchanged, so i
                // still walks every pair.
                params.remove(i);
                params.add(i, new BasicNameValuePair(name, value));
            }
        } catch (Exception e) {
            throw new BaseException(e);
        }
        return pendingUrl("");
    }
    /**
     * New pairs take part in signing only if added before sendRequest or toParams.
     */
    public void addParams(List<NameValuePair> newParams){
        params.addAll(newParams);
    }

    /**
     * Null or empty input gives null; text that is not JSON, or that has no data key, throws
     * BaseException.
     */
    public String getData(String json) throws BaseException {
        if (TextUtils.isEmpty(json))
            return null;
        else {
            try {

                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getString("data");
            } catch (JSONException e) {
                throw new BaseException("数据解析异常");
            }
        }
    }

    /**
     * Null or empty input gives 0; a missing or non-integer code throws BaseException.
     */
    public int getCode(String json) throws BaseException {
        if (TextUtils.isEmpty(json))
            return 0;
        else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getInt("code");
            } catch (JSONException e) {
                throw new BaseException("数据解析异常");
            }
        }
    }

    /**
     * optString returns an empty string when msg is absent, so only text that is not JSON throws.
     */
    public String getMsg(String json) throws BaseException {
        if (TextUtils.isEmpty(json))
            return null;
        else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optString("msg");
            } catch (JSONException e) {
                throw new BaseException("数据解析异常");
            }
        }
    }

    public String getGameserver() {
        return gameserver;
    }

    /**
     * Each setter changes only requests whose setData runs after it, since setBaseData reads these
     * fields at that time.
     */
    public void setGameserver(String gameserver) {
        this.gameserver = gameserver;
    }

    /**
     * Returns the same value that sign puts in the r pair, unless setR changes it afterwards.
     */
    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    /**
     * sign() keeps its signature in a local variable and never writes this field, so this returns
     * what setSign last stored, or null.
     */
    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public String getChannelname() {
        return channelname;
    }

    public void setChannelname(String channelname) {
        this.channelname = channelname;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannelkey() {
        return channelkey;
    }

    public void setChannelkey(String channelkey) {
        this.channelkey = channelkey;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getJarver() {
        return jarver;
    }

    public void setJarver(String jarver) {
        this.jarver = jarver;
    }
}

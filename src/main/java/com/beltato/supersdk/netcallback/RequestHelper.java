/*
 * Builds and sends the SDK core's requests. Each request carries its own fields plus the common
 * fields (device, app and account), sorted by name, written as JSON and DES-encoded into "data";
 * "r" picks one of KPSuperConstants.keys and "sign" is MD5(data + r + keys[r]). Only r, sign and
 * data are sent. The address of each endpoint is read by its key from NetAddressUriSetting, which
 * the super auth fills; the super auth itself goes to KPSuperConstants.GET_NET_ADDRESS_URL. Every
 * answer reaches its callback through RetryCallback, which tries once more on a failed request.
 */
package com.beltato.supersdk.netcallback;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class RequestHelper {

    /** Endpoint keys of NetAddressUriSetting (assets/beltato_net_config.json). */
    static final String KEY_NOTICE = "301";
    static final String KEY_UPDATE = "302";
    static final String KEY_PARAMS = "304";
    static final String KEY_ONLINE = "305";
    static final String KEY_ROLE = "307";
    static final String KEY_GOODS = "308";
    static final String KEY_PAY_WAYS = "309";
    static final String KEY_ORDER = "310";
    static final String KEY_DEEP_LOGIN = "312";
    static final String KEY_ACTIVATION = "313";
    static final String KEY_ADVERT = "315";
    static final String KEY_FEEDBACK = "316";

    /** 超级认证: the endpoint table and the server's domains. */
    public static void requestSuperAuth(Context context) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("urlversion", NetAddressUriSetting.getInstance(context).loadKey("urlversion"));
        send(context, KPSuperConstants.GET_NET_ADDRESS_URL, params, new AuthCallback(context));
    }

    /** After the super auth: the SDK's extra parameters and the buried-point config. */
    public static void requestAfterAuth(Context context) {
        send(context, url(context, KEY_PARAMS), null, new ExtraParamsCallback(context));
        send(context, KPSuperConstants.getBuriedUrl(), null, new BuriedPointCallback(context));
    }

    /** After a login: tells the server the user is online. */
    public static void requestAfterLogin(final Context context) {
        send(context, url(context, KEY_ONLINE), null, new UserOnlineCallback(context) {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d(TAG, "在线上报完成");
            }

            @Override
            public void onfailure(Object data) {
                LogUtil.e(TAG, "在线上报失败:" + data);
            }
        });
    }

    /** The adverts of one position (2: after login). */
    public static void requestByType(Context context, int type) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("type", type);
        send(context, url(context, KEY_ADVERT), params, new AdvertListCallback(context, type));
    }

    public static void sendTypedRequest(Activity activity, int type) {
        requestByType(activity, type);
    }

    public static void request(Context context, NoticeCallback callback) {
        send(context, url(context, KEY_NOTICE), null, callback);
    }

    public static void requestUpdate(Context context) {
        send(context, url(context, KEY_UPDATE), null, new UpdateAppCallback(context));
    }

    /** The anti-addiction values come with the SDK's parameters. */
    public static void request(Activity activity, AntiAddictCallback callback) {
        send(activity, url(activity, KEY_PARAMS), null, callback);
    }

    public static void loadAntiAddictParams(Activity activity, AntiAddictCallback callback) {
        request(activity, callback);
    }

    public static void request(Activity activity, GoodsListCallback callback) {
        send(activity, url(activity, KEY_GOODS), null, callback);
    }

    public static void request(Activity activity, PayMethodCallback callback) {
        send(activity, url(activity, KEY_PAY_WAYS), null, callback);
    }

    /** Creates the server's order for a payment; poolNo is the game's attach text. */
    public static void request(Activity activity, PayParams payParams, String poolNo, OrderCreateCallback callback) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("amount", payParams.getAmount());
        params.put("goodsid", payParams.getGoodsId());
        params.put("goodscount", payParams.getGoodsCount());
        params.put("gameorderid", payParams.getOrderid());
        params.put("roleid", payParams.getRoleId());
        params.put("rolename", payParams.getRolename());
        params.put("userlevel", payParams.getUserlevel());
        params.put("serverid", payParams.getGameServerid());
        params.put("gameserver", payParams.getGameserver());
        params.put("goodscurrency", payParams.getGoodsCurrency());
        params.put("deepattach", poolNo == null ? "" : poolNo);
        send(activity, url(activity, KEY_ORDER), params, callback);
    }

    public static void uploadRoleData(Context context, UpLoadData data) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("serverid", data.getServerID());
        params.put("gameserver", data.getServerName());
        params.put("roleid", data.getRoleId());
        params.put("rolename", data.getRoleName());
        params.put("rolelevel", data.getRoleLevel());
        params.put("rolectime", data.getRoleCTime());
        params.put("viplevel", data.getVipLevel());
        params.put("balance", data.getGameRoleBalance());
        send(context, url(context, KEY_ROLE), params, new UserRoleUploadCallback(context));
    }

    /** A channel's login confirmed by the server: the channel's user id, token and attach JSON. */
    public static void verifyDeepLogin(Activity activity, String userId, String token, String attach, DeepLoginCallback callback) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("userid", userId);
        params.put("usertoken", token);
        params.put("attach", attach);
        send(activity, url(activity, KEY_DEEP_LOGIN), params, callback);
    }

    /** The activation code the player typed (cdkey) for the code image the server sent (acode). */
    public static void verifyActivationCode(Context context, DeepLoginCallback callback, String cdkey, String acode) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("cdkey", cdkey);
        params.put("acode", acode);
        send(context, url(context, KEY_ACTIVATION), params, new ActivationCodeCallback(context, callback));
    }

    public static void submitFeedback(Context context, String feedbackId, String images) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("feedbackid", feedbackId);
        params.put("images", images);
        send(context, url(context, KEY_FEEDBACK), params, new UploadImageCallback(context));
    }

    /** Adds the common fields to the fields to sign; a field the caller set keeps its value. */
    public static void fillCommonParams(Context context, HttpRequestModel model) {
        KPAppSetting device = KPAppSetting.getInstance(context);
        Map<String, Object> common = new LinkedHashMap<String, Object>();
        common.put("random", UUID.randomUUID().toString());
        common.put("devicetype", "android");
        common.put("imei", KPSuperConstants.IMEI);
        common.put("tag", KPSuperConstants.TAG);
        common.put("tagid", KPSuperConstants.TAG_ID);
        common.put("gameserver", "");
        common.put("channelname", KPSuperSDK.getNextChannel());
        common.put("version", KPSuperConstants.APP_VERSION);
        common.put("appid", KPSuperConstants.APPID);
        common.put("channelkey", KPSuperConstants.CHANNEL_KEY);
        common.put("gameid", KPSuperConstants.GAME_ID);
        common.put("jarver", KPSuperConstants.JAR_VERSION);
        common.put("token", KPSuperConstants.USER_TOKEN);
        common.put("openid", KPSuperConstants.USER_OPENID);
        common.put("devicebrandName", device.loadKey("DeviceBrandName"));
        common.put("devicename", device.loadKey("DeviceName"));
        common.put("resolution", device.loadKey("Resolution"));
        common.put("ostypeversion", device.loadKey("OSTypeVersion"));
        common.put("networktype", device.loadKey("MobileNetworkTypeId"));
        common.put("productsdkversion", device.loadKey("ProductSDKVersion"));
        common.put("devicemac", device.loadKey("devicemac"));
        common.put("networkoperator", device.loadKey("networkoperator"));
        for (Map.Entry<String, Object> e : common.entrySet()) {
            if (!model.getSignParams().containsKey(e.getKey())) {
                model.getSignParams().put(e.getKey(), e.getValue());
            }
        }
    }

    /** Signs the fields: the sent fields become r, sign and data (see the top of this file). */
    public static HttpRequestModel createRequest(HttpRequestModel model) {
        int r = new Random().nextInt(KPSuperConstants.keys.length);
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : new TreeMap<String, Object>(model.getSignParams()).entrySet()) {
                data.put(e.getKey(), "" + e.getValue());
                // values carry the token, so only the names are written out
                LogUtil.out(e.getKey());
            }
            String encoded = DesUtil.encode(data.toString());
            model.getNoSignParams().put("r", "" + r);
            model.getNoSignParams().put("sign", MD5Util.MD5(encoded + r + KPSuperConstants.keys[r]));
            model.getNoSignParams().put("data", encoded);
        } catch (Exception e) {
            LogUtil.e("request", "参数签名失败:" + e);
        }
        return model;
    }

    private static String url(Context context, String key) {
        return NetAddressUriSetting.getInstance(context).loadKey(key);
    }

    private static void send(Context context, String url, Map<String, Object> params, NetUtil.HttpCallback callback) {
        HttpRequestModel model = new HttpRequestModel();
        model.setUrl(url);
        if (params != null) {
            model.getSignParams().putAll(params);
        }
        fillCommonParams(context, model);
        createRequest(model);
        NetUtil.doRequest(model, new RetryCallback(model, callback));
    }
}

/*
 * Holds the SDK's process-wide values: fixed codes for data types, dialog origins, pay types,
 * login and gift screens, plus public static fields that other code fills in and reads back at
 * runtime, such as game id, package name, account and channel. Storage paths are relative folder
 * names, and a few of them are joined into full paths once, during class initialization. The
 * config base address comes from getApi, which also runs during initialization. Most fields are
 * neither final nor synchronized, so whatever value was last written is what every caller reads.
 */
package com.zalrezo.pay.constants;

import com.beltato.supersdk.model.ScreenType;

/**
 * @Description: 支付参数
 */

public class PayConstants {

    /**
     * Data type codes: ALL_DATA_TYPE is 0 and the three specific kinds use 1 to 3.
     */
    public static final int VIP_DATA_TYPE = 1;
    public static final int COMMONT_DATA_TYPE = 2;
    public static final int SEARCH_DATA_TYPE = 3;
    public static final int ALL_DATA_TYPE = 0;
    private static final String OUT_URL = "http://config.example";

    private static final String IN_URL = "http://192.168.86.3:8082";
    private static final int CONFIG_TYPE_IN = 1;
    private static final int CONFIG_TYPE_OUT = 2;

    private static final int CONFIG_TYPE_XM = 3;

    /**
     * configType is a compile-time constant fixed to CONFIG_TYPE_OUT, which matches getApi always
     * returning OUT_URL.
     */
    private static final int configType = CONFIG_TYPE_OUT;

    private static final String TAG_HIDDENPARAM = "KPPARAM.ini";
    /**
     * 从哪个dialog跳转
     */
    public static final int ACTION_FROM_DIALOG = 1;
    /**
     * 从哪个弹出框跳转
     */
    public static final int ACTION_FROM_WINDOW = 2;
    /**
     * 设备类型：安卓
     */
    public static String NET_DEVICE_TYPE = "android";
    /**
     * 是否弹出Toast提示
     */
    public static boolean IS_SHOW_TOAST = false;
    /**
     * 默认当前游戏为激活状态
     */
    public static boolean ISACTIVE = true;
    /**
     * 游戏ID
     */
    public static String GAME_ID = "0";
    /**
     * 包名
     */
    public static String PackageName;
    /**
     * sdk版本
     */
    public static String JAR_VERSION = "6.7.2";
    /**
     * imei号
     */
    public static String IMEI;
    /**
     * 自动登录
     */
    public static boolean IS_AUTO_LOGIN = false;

    /**
     * TAG, TAG_ID and PARAM start as null, and nothing in this class assigns them.
     */
    public static String TAG;

    public static String TAG_ID;

    public static String PARAM;
    /**
     * 上次登录的账号 or 用户ID
     */
    public static String LOGIN_ACCOUNT;
    /**
     * 当前屏幕方向
     */
    public static int CURRENT_SCREEN_TYPE = ScreenType.SCREEN_LAND;

    /**
     * 是否全屏
     */
    public static boolean FULL_SCREEN = true;

    /**
     * T是否显示更换账号按钮
     */
    public static boolean SWITCH_ACCOUNT = true;
    /**
     * 投放平台
     */
    public static String CHANNEL_KEY;
    /**
     * APPID
     */
    public static String APPID = "1";
    /**
     * 对应的游戏名
     */
    public static String GAME_NAME;
    /**
     * 唯一标识
     */
    public static String OPEN_ID;
    /**
     * 是否是抢先体验
     */
    public static boolean ISSUE = false;
    /**
     * APP版本号
     */
    public static String APP_VERSION;
    /**
     * 唯一标识
     */
    public static String ANDROID_ID = "";
    /**
     * 设备号
     */
    public static String ANDROID_SERIAL = "";
    /**
     * 支付宝
     */
    public static int PAY_TYPE_ALIPAY = 1;
    /**
     * 充值卡
     */
    public static int PAY_TYPE_CARDPAY = 2;
    /**
     * 微信
     */
    public static int PAY_TYPE_WEIXIN = 3;

    /**
     * Pay type codes are mutable ints and do not form a contiguous range (1 to 7, then 9, 14 and
     * 15), so callers should compare exact values rather than loop over a range.
     */
    public static int PAY_TYPE_COIN = 4;

    public static int PAY_TYPE_ONLIRECHARE = 5;
    /**
     * 招商银行
     */
    public static int PAY_TYPE_CMB = 9;
    /**
     * 支付宝二维码
     */
    public static int PAY_TYPE_ALIPAY_CODE = 6;
    /**
     * 微信二维码
     */
    public static int PAY_TYPE_WEIXIN_CODE = 7;
    /**
     * 微信小众H5
     */
    public static int PAY_TYPE_WEIXIN_XZH5 = 14;
    /**
     * 微信H5
     */
    public static int PAY_TYPE_WEIXIN_H5 = 15;
    /**
     * SharePreferences文件名称
     */
    public static String SP_NAME = "kaopusdk_sp";

    /**
     * A second preference file, kept separate from SP_NAME.
     */
    public static String SP_NAME_TEL = "kaopusdk_sp_tel";
    /**
     * 当前账号
     */
    public static String ACCOUNT_KEY = "account_key";
    /**
     * 上次账号
     */
    public static String LAST_ACCOUNT_KEY = "last_account_key";

    /**
     * These key strings name entries in stored preferences. Changing a value strands any data
     * already saved under the old key.
     */
    public static String ACCOUNT_RESET_KEY = "account_reset_key";
    /**
     * 上次账号类型
     */
    public static String LAST_ACCOUNT_TYPE_KEY = "last_account_tppe";
    /**
     * AUTH的获取回调key
     */
    public static final String AUTH_CALLBACK_KEY = "auth_callback_key";
    /**
     * PAY支付回调key
     */
    public static final String PAY_CALLBACK_KEY = "pay_callback_key";
    /**
     * 支付设置参数
     */
    public static final String PAY_SETTING_KEY = "pay_setting_key";
    public static final String PAY_URL_KEY = "pay_url_key";

    public static final String REGISTER_CALLBACK_KEY = "register_callback_key";
    public static final String LOGIN_CALLBACE_KEY = "login_callback_key";

    /**
     * The array is public and not final, so any caller can replace it or its elements.
     */
    public static String[] oauthkeys = {"OAUTH_KEY_PLACEHOLDER_1",
            "OAUTH_KEY_PLACEHOLDER_2", "OAUTH_KEY_PLACEHOLDER_3",
            "OAUTH_KEY_PLACEHOLDER_4"};

    /**
     * Only KP_CRASH_PATH and KP_RES_URI include this root. The other folder names below are
     * relative and must be prefixed by the caller.
     */
    public static String KP_FOLDER_PATH = "KPSuperSDK/";
    /** crash dir */
    public static String KP_CRASH_PATH = KP_FOLDER_PATH + "Crash/";
    /** log dir */
    public static String KP_LOG_PATH = "Log/";

    public static String KP_JUMP_AUTOLOGIN = "Signal/jump.signal";
    /** download dir */
    public static String KP_DOWNLOAD_PATH = "Download/";
    /** temp check dir */
    public static String KP_CHECK_PATH = "Check/";
    /** screenshot dir */
    public static String KP_SCREEN_SHOT_PATH = "ScreenShort/";
    /** public file dir */
    public static String KP_PUBLIC_PATH = "Public/";
    /** public db dir */
    public static String KP_DB_PATH = "DataBase/";
    /** res dir */
    public static String KP_RES_PATH = "Resource/";

    public static String KP_RES_NAME = "KPResApk.apk";
    /****rn 包*******/
    public static String KP_RN_RES_NAME = "KpRNData.zip";

    public static String ACCOUNT_TABLE_NAME = "account_table.xml";

    public static String KP_RES_PACKAGE_NAME = "com.beltato.res";

    /**
     * Built once at class load as "KPSuperSDK/" + "Resource/" + "KPResApk.apk". Reassigning
     * KP_FOLDER_PATH or KP_RES_NAME later does not change it.
     */
    public static String KP_RES_URI = KP_FOLDER_PATH + KP_RES_PATH + KP_RES_NAME;

    public static final String RES_MD5_VALUE = "168678B9D46B685C64586D18ED66E6C3";

    /**
     * Resets IS_SHOW_TOAST to false as a side effect. Static initializers run in textual order, so
     * this call overrides the earlier false default while GET_NET_ADDRESS_URL is being built.
     */
    private static String getApi() {
        IS_SHOW_TOAST = false;
        return OUT_URL;
    }

    /**
     * 手机绑定
     */
    public static final int PHONE_BINDING_REQUEST = 1;

    /**
     * 参数请求
     */
    public static final String GET_NET_ADDRESS_URL = getApi() + "/api/GetInterfaceAddress";
    /**
     * These addresses are absolute constants and do not depend on getApi.
     */
    public static final String SDK_HELP_URL = "http://help.example/api/OpenApi/GetSdkHelpList";
    public static final String URL_VOUCHERUSE = "http://portal.example/adnotice?id=6";
    public static final String SDK_PROTOCOL_URL = "http://portal.example/others/protocol.html";
    public static final String SDK_KPCOIN_PROTOCOL_URL = "http://portal.example/others/payxy/Index.html";

    /**
     * Advert type codes: 1 is user center, 2 is login success and 10 is early access.
     */
    public static final int USER_CENTER_ADVERT_TYPE = 1; //用户中心

    public static final int ADVERT_TYPE_ISSUE = 10; //抢先体验公告
    public static final int LOGIN_SUCCESS_ADVERT_TYPE = 2;// 登录成功公告

    public static final String KP_REYUN_TRACK_KEY = "beltato_reyun_key"; // 瑞云key

    public static final String KP_REYUN_TRACK_CHANNEL = "beltato_reyun_channel";// 瑞云渠道号

    /**
     * Runtime feature flags; all start false until other code sets them.
     */
    public static boolean KP_FLB_LOGIN_CANCEL = false;

    public static boolean KP_TIANTIAN_LAUNCHER = false;

    public static boolean KP_TT_SCREEN_AUTO = false;

    public static boolean KP_TT_LOGIN_CLOSE_BTN = false;

    public static boolean KP_MIXTURE = false;
    //当前是手机号还是账号登录跳转
    public static final int LOGIN_FROM_TEL = 1;
    /**
     * Login origin codes run from 1 to 3.
     */
    public static final int LOGIN_FROM_NAME = 2;
    public static final int LOGIIN_FROM_CHECK_PASSWORD = 3;

    //从哪个界面跳转到邮件验证界面
    public static final int FROM_TEL_CHECK = 1;
    public static final int FROM_EMAILL_CHECK = 2;
    public static final int FROM_EDIT_PASSWORD = 3;
    /**
     * 12 is also the value of CHECK_FROM_FIND_PASSWD_TEL_DIALOG, so a switch that mixes these two
     * groups cannot tell them apart.
     */
    public static final int FROM_EMAILL_BINGDING = 12;

    public static final int CHECK_FROM_FIND_ACCOUNT_DIALOG = 11;
    public static final int CHECK_FROM_FIND_PASSWD_TEL_DIALOG = 12;
    public static final int CHECK_FROM_FIND_PASSWD_NAME_DIALOG = 13;


    //从哪个界面跳转到礼包界面
    public static final int FROM_GIFTCENTER = 0;
    /**
     * Gift screen origin codes run from 0 to 2.
     */
    public static final int FROM_GIFT_DETEILS = 1;
    public static final int FROM_VIPCENTER = 2;

    /**
     * DEVICE_TYPE_ANDROID has the same text as the NET_DEVICE_TYPE default, but only this one is
     * final.
     */
    public static final String DEVICE_TYPE_ANDROID = "android";
    public static final String DEVICE_TYPE_HHANDROID = "hhandroid";
    public static final String DEVICE_TYPE_HHIOS = "hhios";

    /**
     * Request code 0, distinct from PHONE_BINDING_REQUEST at 1.
     */
    public static final int USERNAME_BINDING_REQUEST = 0;


}

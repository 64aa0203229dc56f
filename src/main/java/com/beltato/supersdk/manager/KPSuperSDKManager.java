/*
 * Singleton that holds the SDK context and developer config and drives start-up. init() builds the
 * component factory, loads the config into developInfo, then starts each component and then the
 * plugins, in a fixed order. initActivityContext() then applies caller overrides, stores device
 * and request data, and sets up image loading and logging. The config getters load developInfo
 * lazily and fall back to defaults for missing keys. The proxy callback methods wrap game
 * callbacks so plugins and analytics see each event before the game does.
 */
package com.beltato.supersdk.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.components.AuthComponent;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.components.OtherComponent;
import com.beltato.supersdk.components.PayController;
import com.beltato.supersdk.components.RoleDataComponent;
import com.beltato.supersdk.model.SDKConfigData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.plugincomponents.KPPluginApp;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.plugincomponents.KPPluginOther;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.JSONHelper;
import com.beltato.supersdk.utils.KPAppSetting;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class KPSuperSDKManager {


    /**
     * Bound to the main looper when the manager is built, so runnables posted through it run on
     * the UI thread whichever thread calls runOnMainThread.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Developer config from the assets file plus any overrides; null until init() or a getter
     * first loads it.
     */
    private SDKConfigData developInfo;
    /**
     * Set by both init and initActivityContext; ComponentFactory opens its assets through
     * getContext(), so one of them must run before any config is loaded.
     */
    private Context context;

    //初始化资源
    public void initResourceApk(Context mContext) throws FileNotFoundException {

        //设置资源路径
        com.beltato.supersdk.utils.resloader.ReflectResource.setKpResDexpath(mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + com.beltato.supersdk.api.KPSuperConstants.KP_RES_URI);
        //设置 包名
        com.beltato.supersdk.utils.resloader.ReflectResource.setKpResPackageName(com.beltato.supersdk.api.KPSuperConstants.KP_RES_PACKAGE_NAME);
        com.beltato.supersdk.utils.resloader.ReflectResource.setSourceDebug(true);

    }

    private KPSuperSDKManager() {

    }


    private static KPSuperSDKManager instance;

    public static KPSuperSDKManager getInstance() {
        if (instance == null) {
            instance = new KPSuperSDKManager();
        }
        return instance;
    }

    /**
     * All steps share one try block, so an exception in any step skips the rest and is only
     * logged; a failure in retryLoadConfigData, for example, also skips the device and request
     * setup. Overrides are applied before initRequestData so the request constants pick up the
     * overridden game name and param.
     */
    public void initActivityContext(Activity mContext, HashMap<String, String> configData) {
        this.context = mContext;
        try {
            retryLoadConfigData(configData);
            initStatDeviceData(this.context);
            initRequestData(this.context);
            // Keys ex1, ex2 and ex3 carry the app id, channel and app version as a JSON string
            // given to the log library's custom config.
            JSONObject object = new JSONObject();
            try {
                object.put("ex1", KPSuperSDK.getKPAppId());
                object.put("ex2", KPSuperSDK.getNextChannel());
                object.put("ex3", KPSuperSDK.getKPAppVersion());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            initImageLoader(mContext);
            LogUtil.setCustomConfig(mContext, object.toString());
        } catch (Exception e) {
            com.beltato.supersdk.utils.LogUtil.d("init", e.toString());
        }
    }

    /**
     * Uses Universal Image Loader's default configuration for this context and turns off the
     * library's own logging.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
        L.disableLogging();
    }


    /**
     * 初始化SDK
     */
    public void init(Context mContext) {
        // Context is stored first because ComponentFactory reads assets through getContext() in
        // the calls below.
        this.context = mContext;

        // Order matters here: the factory loads the plugin map before any component starts, and
        // developInfo is loaded before any component is initialised. An exception stops every
        // later step and is only logged.
        try {
            //初始化组件工厂，装载对应Component类名
            ComponentFactory.getInstance().init();

            //加载开发者参数:
            //渠道信息
            developInfo = ComponentFactory.getInstance().loadSDKConfig();

            //初始化鉴权
            AuthComponent.getInstance().init();

            //初始化账户系统
            LoginComponent.getInstance().init();

            //初始化支付系统
            PayController.getInstance().init();

            //初始化角色相关接口
            RoleDataComponent.getInstance().init();

            //初始化kp_float
            KPFloatView.getInstance().init();

            //初始化OtherComponent
            OtherComponent.getInstance().init();

            //初始化一些与App相关的信息
            KPApp.getInstance().init();

            //初始化插件
            initPlugin();
        } catch (Exception e) {
            com.beltato.supersdk.utils.LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
            e.printStackTrace();
        }


    }

    /**
     * Plugins start after all core components, and their own try block means a plugin failure is
     * logged without affecting the core init already done.
     */
    private void initPlugin() {
        try {
            //初始化插件
            KPPluginApp.getInstance().init();

            //鉴权插件加载
            KPPluginAuth.getInstance().init();

            //初始化其他
            KPPluginOther.getInstance().init();

            //初始化插件回调
            KPPluginListener.getInstance().init();

        } catch (Exception e) {
            Log.e("beltato_error", "插件初始化失败" + e);
            com.beltato.supersdk.utils.LogUtil.e("KPSuperSDKManager.init: " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Device details are saved only while "DeviceBrandName" is absent, so they are written on
     * first run and never refreshed by this method afterwards.
     */
    private static void initStatDeviceData(Context mContext) {

        if (!KPAppSetting.getInstance(mContext).contains("DeviceBrandName")) {
            //打开程序时候，先存储一遍硬件信息
            KPAppSetting.getInstance(mContext).saveKey("DeviceBrandName", com.beltato.supersdk.utils.TelephoneUtil.getDeviceBrandName());
            KPAppSetting.getInstance(mContext).saveKey("DeviceName", com.beltato.supersdk.utils.TelephoneUtil.getDeviceModel());
            KPAppSetting.getInstance(mContext).saveKey("Resolution", com.beltato.supersdk.utils.TelephoneUtil.getDisplayMetrics(mContext));
            KPAppSetting.getInstance(mContext).saveKey("OSTypeVersion", com.beltato.supersdk.utils.TelephoneUtil.getSystemVersion());
            KPAppSetting.getInstance(mContext).saveKey("MobileNetworkTypeId", com.beltato.supersdk.utils.TelephoneUtil.getNetType(mContext));
            KPAppSetting.getInstance(mContext).saveKey("ProductSDKVersion", "" + com.beltato.supersdk.utils.TelephoneUtil.getAndroidSDKVersion());
            KPAppSetting.getInstance(mContext).saveKey("devicemac", com.beltato.supersdk.utils.TelephoneUtil.getLocalMacAddress(mContext));
            KPAppSetting.getInstance(mContext).saveKey("networkoperator", com.beltato.supersdk.utils.TelephoneUtil.getNetworkOperators(mContext));
        }
    }

    /**
     * Copies only five known keys from the caller's map into developInfo, replacing existing
     * values; any other key is ignored, and a null or empty map changes nothing. The
     * "swithAccount" key is the same one getSwitchAccount reads.
     */
    private void retryLoadConfigData(HashMap<String, String> configData) {
        if (configData == null || configData.size() == 0) {
            return;
        }
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (configData.containsKey(KPSuperConstants.GAME_NAME_KEY)) {
            developInfo.remove(KPSuperConstants.GAME_NAME_KEY);
            developInfo.put(KPSuperConstants.GAME_NAME_KEY, configData.get(KPSuperConstants.GAME_NAME_KEY));
        }
        if (configData.containsKey(KPSuperConstants.SCREEN_TYPE_KEY)) {
            developInfo.remove(KPSuperConstants.SCREEN_TYPE_KEY);
            developInfo.put(KPSuperConstants.SCREEN_TYPE_KEY, configData.get(KPSuperConstants.SCREEN_TYPE_KEY));
        }
        if (configData.containsKey(KPSuperConstants.FULL_SCREEN_KEY)) {
            developInfo.remove(KPSuperConstants.FULL_SCREEN_KEY);
            developInfo.put(KPSuperConstants.FULL_SCREEN_KEY, configData.get(KPSuperConstants.FULL_SCREEN_KEY));
        }
        if (configData.containsKey(KPSuperConstants.PARAM_KEY)) {
            developInfo.remove(KPSuperConstants.PARAM_KEY);
            developInfo.put(KPSuperConstants.PARAM_KEY, configData.get(KPSuperConstants.PARAM_KEY));
        }
        if (configData.containsKey(KPSuperConstants.SWITCH_ACCOUNT_KEY)) {
            developInfo.remove(KPSuperConstants.SWITCH_ACCOUNT_KEY);
            developInfo.put(KPSuperConstants.SWITCH_ACCOUNT_KEY, configData.get(KPSuperConstants.SWITCH_ACCOUNT_KEY));
        }
    }


    /**
     * Decodes the string with DesUtil, parses it as a JSON object and copies every key into
     * developInfo, overwriting existing values. Any failure is caught and logged, and keys copied
     * before the failure stay applied.
     */
    public void retryLoadConfigData(String params) {
        try {
            HashMap<String, String> configInfo = JSONHelper.parseObject(DesUtil.decode(params), HashMap.class);
            Set<String> set = configInfo.keySet();
            for (String key : set) {
                developInfo.remove("" + key);
                developInfo.put("" + key, configInfo.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.beltato.supersdk.utils.LogUtil.d("", "配置文件修改错误: " + params);
        }

    }


    /**
     * Copies identity and config values into KPSuperConstants statics; it runs after the
     * overrides, so those statics reflect them.
     */
    private void initRequestData(Context mcontext) {

        /***
         * 初始化参数
         */
        com.beltato.supersdk.api.KPSuperConstants.IMEI = com.beltato.supersdk.utils.TelephoneUtil.getIMEI(mcontext);
        // A null IMEI becomes "NoImei", so the constant never stays null after this step.
        if (com.beltato.supersdk.api.KPSuperConstants.IMEI == null) {
            com.beltato.supersdk.api.KPSuperConstants.IMEI = "NoImei";

        }


        com.beltato.supersdk.api.KPSuperConstants.TAG = getAppKey();

        com.beltato.supersdk.api.KPSuperConstants.TAG_ID = getSecretKey();

        com.beltato.supersdk.api.KPSuperConstants.GAME_NAME = getGameName();

        com.beltato.supersdk.api.KPSuperConstants.APP_VERSION = getAppVersion();

        com.beltato.supersdk.api.KPSuperConstants.APPID = getAppId();

        com.beltato.supersdk.api.KPSuperConstants.ANDROID_ID = Settings.Secure.getString(mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        //获取设备序列号
        KPSuperConstants.ANDROID_SERIAL = getSerialNumber();

        // A missing or empty param is stored as an empty string; TextUtils.isEmpty also turns a
        // stored null into "".
        if (TextUtils.isEmpty(getOtherParam())) {
            KPSuperConstants.PARAM = "";
        } else {
            KPSuperConstants.PARAM = getOtherParam();
        }

        KPSuperConstants.GAME_ID = getGameId();

        KPSuperConstants.CHANNEL_KEY = getNextChannel();

    }


    /**
     * 获取上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * 将runable提交到主线程运行
     */
    public void runOnMainThread(Runnable runnable) {
        // Posts through the main-looper handler. Only if that public field has been set to null
        // does it fall back to the Activity's runOnUiThread, and with no Activity context the
        // runnable is dropped.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }


    /**
     * Can return null if neither init nor any getter has loaded the config yet.
     */
    public SDKConfigData getSDKParams() {
        return developInfo;
    }

    /**
     * This and each string getter below load developInfo on first use and return "" when their key
     * is absent. loadSDKConfig never returns null, so after one call developInfo stays set even if
     * the asset failed to load; every getter then returns its default.
     */
    public String getDeepChannel() {

        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.DEEP_CHANNEL_KEY)) {
            return developInfo.getString(KPSuperConstants.DEEP_CHANNEL_KEY);
        }
        return "";
    }

    public String getNextChannel() {

        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.NEXT_CHANNEL_KEY)) {
            return developInfo.getString(KPSuperConstants.NEXT_CHANNEL_KEY);
        }
        return "";
    }

    public String getGameName() {
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.GAME_NAME_KEY)) {
            return developInfo.getString(KPSuperConstants.GAME_NAME_KEY);
        }
        return "";
    }

    public String getGameId() {
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.GAME_ID_KEY)) {
            return developInfo.getString(KPSuperConstants.GAME_ID_KEY);
        }
        return "";
    }

    public String getAppId() {
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.GAME_APPID_KEY)) {
            return developInfo.getString(KPSuperConstants.GAME_APPID_KEY);
        }
        return "";
    }


    public String getAppKey() {
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.GAME_APPKEY_KEY)) {
            return developInfo.getString(KPSuperConstants.GAME_APPKEY_KEY);
        }
        return "";
    }

    public String getSecretKey() {
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.GAME_SECRET_KEY)) {
            return developInfo.getString(KPSuperConstants.GAME_SECRET_KEY);
        }
        return "";
    }


    public String getAppVersion() {
        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.GAME_APPVERSION_KEY)) {
            return developInfo.getString(KPSuperConstants.GAME_APPVERSION_KEY);
        }
        return "";
    }

    /**
     * Defaults to 1 when the key is missing or not an integer: "2" gives 2, while "land" throws
     * NumberFormatException, which is caught, so 1 is returned.
     */
    public int getScreenType() {
        int defalutScreen = 1;
        try {
            if (developInfo == null) {
                developInfo = ComponentFactory.getInstance().loadSDKConfig();
            }
            if (developInfo != null && developInfo.contains(KPSuperConstants.SCREEN_TYPE_KEY)) {
                defalutScreen = Integer.parseInt(developInfo.getString(KPSuperConstants.SCREEN_TYPE_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defalutScreen;
    }


    /**
     * Defaults to true only when the key is absent. Boolean.parseBoolean is true only for "true"
     * in any letter case, so a stored "yes" or "1" gives false.
     */
    public boolean getFullScreen() {
        boolean fullscreen = true;
        try {
            if (developInfo == null) {
                developInfo = ComponentFactory.getInstance().loadSDKConfig();
            }
            if (developInfo != null && developInfo.contains(KPSuperConstants.FULL_SCREEN_KEY)) {
                fullscreen = Boolean.parseBoolean(developInfo.getString(KPSuperConstants.FULL_SCREEN_KEY));
            }
        } catch (Exception e) {
        }
        return fullscreen;
    }

    /**
     * Same rule as getFullScreen, read from the "swithAccount" key: missing gives true, and
     * anything but "true" gives false.
     */
    public boolean getSwitchAccount() {
        boolean switchAccount = true;
        try {
            if (developInfo == null) {
                developInfo = ComponentFactory.getInstance().loadSDKConfig();
            }
            if (developInfo != null && developInfo.contains(KPSuperConstants.SWITCH_ACCOUNT_KEY)) {
                switchAccount = Boolean.parseBoolean(developInfo.getString(KPSuperConstants.SWITCH_ACCOUNT_KEY));
            }
        } catch (Exception e) {
        }
        return switchAccount;
    }

    public String getOtherParam() {

        if (developInfo == null) {
            developInfo = ComponentFactory.getInstance().loadSDKConfig();
        }
        if (developInfo != null && developInfo.contains(KPSuperConstants.PARAM_KEY)) {
            return developInfo.getString(KPSuperConstants.PARAM_KEY);
        }
        return "";
    }


    /**
     * The wrapper tells KPPluginListener first and then the caller's callback, so plugins see the
     * logout before the game does.
     */
    public KPLogoutCallBack proxyCallback(KPLogoutCallBack callback) {


        KPLogoutCallBack callBack = new KPLogoutCallBack() {
            @Override
            public void onLogout(boolean flag) {
                KPPluginListener.getInstance().onLogout(flag);
                callback.onLogout(flag);
            }
        };
        return callBack;
    }

    /**
     * 登录回调
     */
    public KPLoginCallBack proxyCallback(KPLoginCallBack callback) {

        // Success and failure also send a ReYunUtil event before the plugin listener is told;
        // cancel sends no event.
        KPLoginCallBack callBack = new KPLoginCallBack() {


            @Override
            public void onLoginSuccess(UserInfo uInfo) {
                com.beltato.supersdk.utils.ReYunUtil.sendEvent(com.beltato.supersdk.utils.ReYunUtil.ReyunAct.LOGIN_SUCCESS);
                KPPluginListener.getInstance().onLoginSuccess(uInfo);
                callback.onLoginSuccess(uInfo);
            }

            @Override
            public void onLoginFailed() {
                com.beltato.supersdk.utils.ReYunUtil.sendEvent(com.beltato.supersdk.utils.ReYunUtil.ReyunAct.LOGIN_FAIL);
                KPPluginListener.getInstance().onLoginFailed();
                callback.onLoginFailed();
            }


            @Override
            public void onLoginCanceled() {
                KPPluginListener.getInstance().onLoginCanceled();
                callback.onLoginCanceled();
            }
        };
        return callBack;

    }

    /**
     * 支付回调
     */
    public KPPayCallBack proxyCallBack(PayParams payParams, String orderNum, KPPayCallBack callback) {
        // Keeps payParams and orderNum so the plugin listener learns which order ended, while the
        // caller's callback gets no arguments; as with login, cancel sends no ReYunUtil event.
        KPPayCallBack callBack = new KPPayCallBack() {
            @Override
            public void onPaySuccess() {
                com.beltato.supersdk.utils.ReYunUtil.sendEvent(com.beltato.supersdk.utils.ReYunUtil.ReyunAct.PAY_SUCCESS);
                KPPluginListener.getInstance().onPaySuccess(payParams, orderNum);
                callback.onPaySuccess();
            }

            @Override
            public void onPayFailed() {
                com.beltato.supersdk.utils.ReYunUtil.sendEvent(com.beltato.supersdk.utils.ReYunUtil.ReyunAct.PAY_FAIL);
                KPPluginListener.getInstance().onPayFailed(payParams, orderNum);
                callback.onPayFailed();
            }

            @Override
            public void onPayCancel() {
                KPPluginListener.getInstance().onPayCancel(payParams, orderNum);
                callback.onPayCancel();
            }
        };
        return callBack;
    }


    /**
     * Reads "ro.serialno" by calling SystemProperties.get through reflection; reflection errors
     * are only printed. When that gives null or empty on Android 8.0 or later, it falls back to
     * Build.getSerial. The result may be null or empty.
     */
    @SuppressLint("MissingPermission")
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            get.setAccessible(true);
            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(serial) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Build.getSerial throws SecurityException for apps without the privileged
            // phone-state permission (Android 10 and later); the serial then stays empty.
            try {
                serial = Build.getSerial();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return serial;
    }
}

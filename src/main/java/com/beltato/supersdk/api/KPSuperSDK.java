/*
 * Static facade that the host game calls; most methods forward to a core singleton and then to its
 * plugin counterpart, so each event reaches both layers. The expected order is
 * onProxyAttachBaseContext and onProxyCreate from the Application, then auth from the main
 * Activity, then login, pay and role uploads, with Activity lifecycle calls forwarded along the
 * way. auth creates the shared mPermissionHelper, which onRequestPermissionsResult later feeds,
 * and only a successful permission check goes on to initialize the context and authenticate. Game
 * callbacks are wrapped first in a logging proxy and then in the manager's proxy before any
 * component sees them. USER_OPENID in KPSuperConstants is cleared on login and logout and is
 * checked first by isLogin.
 */
package com.beltato.supersdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.beltato.log.LogUtil;
import com.beltato.log.callback.CrashCustomCallback;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.callback.PermissionInterface;
import com.beltato.supersdk.components.KPApp;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.components.AuthComponent;
import com.beltato.supersdk.components.RoleDataComponent;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.components.OtherComponent;
import com.beltato.supersdk.components.PayController;
import com.beltato.supersdk.install.InstallHelper;
import com.beltato.supersdk.netcallback.LogNetUtil;
import com.beltato.supersdk.dialog.PermissionInfoDialog;
import com.beltato.supersdk.manager.CallBackManager;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.plugincomponents.KPPluginApp;
import com.beltato.supersdk.plugincomponents.KPPluginAuth;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.plugincomponents.KPPluginOther;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.PermissionHelper;
import com.beltato.supersdk.utils.ReYunUtil;
import com.beltato.supersdk.utils.StatusHelper;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sdk对外暴露调用类。
 *
 */
public class KPSuperSDK {

    /**
     * 查询IMEI权限
     */
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

    /**
     * 查写入外部存储权限
     */
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;

    /**
     * Null until auth runs, and each auth call replaces it; onRequestPermissionsResult skips it
     * while it is null.
     */
    private static PermissionHelper mPermissionHelper;
    /**
     * 记录OnActivityCreate是由哪个activity触发
     */
    private static Activity mActivity;

    /**
     * 是否处于输入激活码流程中
     */
    public static boolean inputActivationCodeStatus = false;

	/**
	 * Runs from the Application's attachBaseContext. MultiDex is installed first so that classes
	 * in secondary dex files can load. PACKAGE_NAME is set before the manager and app components
	 * are initialized, and the core KPApp is notified before KPPluginApp.
	 */
	public static void onProxyAttachBaseContext(Context context){
        initMultidex(context);

        KPSuperConstants.PACKAGE_NAME = context.getPackageName();
		Log.d("csl_app", "onAttachBase:" + context + ";app:" + context.getApplicationContext());
        KPSuperSDKManager.getInstance().init(context);
		KPApp.getInstance().onProxyAttachBaseContext(context);
        KPPluginApp.getInstance().onProxyAttachBaseContext(context);
    }

    /**
     * 自动调用 引用multidex 模块 仅代理下需要手动调用
     */
    private static void initMultidex(Context context) {
        try {
            // Looked up by reflection so the SDK has no compile-time dependency on the support
            // multidex library; when it is absent, the error is only logged and startup continues.
            Class<?> multiDexClass = Class.forName("android.support.multidex.MultiDex");
            Method install = multiDexClass.getMethod("install", Context.class);
            // The receiver is null because MultiDex.install is a static method.
            install.invoke(null, context);
            Log.e("kaopusdk", "multidex 初始化成功");
        } catch (ClassNotFoundException e) {
            Log.e("kaopusdk", "未找到multi相关模块");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e("kaopusdk", "未找到multi相关模块");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("kaopusdk", "调用multi相关模块出错");
            e.printStackTrace();
        }
    }

    /**
     * Forwards Application onCreate to the core app component first and then the plugin one.
     */
    public static void onProxyCreate(){
		Log.d("csl_app", "oncreate");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0及以上放宽VmPolicy
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

        KPApp.getInstance().onProxyCreate();

        KPPluginApp.getInstance().onProxyCreate();
    }
    //横竖屏变化
    public static void onProxyConfigurationChanged(Configuration configuration){
		Log.d("csl_app", "onConfiguration");
		// Configuration changes reach the core component before the plugin component, matching the
		// other proxy hooks.
		KPApp.getInstance().onProxyConfigurationChanged(configuration);
        KPPluginApp.getInstance().onProxyConfigurationChanged(configuration);
    }
    
    public static void setConfigData(String configData) {
		// Hands the raw config string to the manager, which retries loading its configuration from
		// it.
		KPSuperSDKManager.getInstance().retryLoadConfigData(configData);
	}
	
	
	
	/**
	 * 认证，先申请权限，成功后初始化并认证
	 *
	 * @param activity
	 *            主Activity
	 * @param configData
	 *            配置参数
	 * @param mCallBackListener
	 *            回调函数
	 */
	public static void auth(final Activity activity, final HashMap<String, String> configData, KPAuthCallBack mCallBackListener) {
		// Every later path reports through this logging wrapper, tagged "super_auth", instead of
		// the raw game callback.
		final KPAuthCallBack callback = LogUtil.proxyCallback("super_auth", mCallBackListener);

        com.beltato.supersdk.utils.LogUtil.d("", "superSDK auth begin");

		//load resource.apk resource
		try {
            // The resource APK loads before any permission prompt. A FileNotFoundException is only
            // printed, so auth continues without it.
            KPSuperSDKManager.getInstance().initResourceApk(activity);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
		//permission request begin
		mPermissionHelper = new PermissionHelper(activity, new PermissionInterface() {
			@Override
			public int getPermissionsRequestCode() {
				// onRequestPermissionsResult passes results to the helper, which is expected to
				// match them against this code.
				return 10000;
			}

			@Override
			public String[] getPermissions() {
				// External storage read/write and phone state, covering the file paths and device
				// identifiers used elsewhere.
				return new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_PHONE_STATE
				};
			}

			@Override
			public void requestPermissionsSuccess() {
				com.beltato.supersdk.utils.LogUtil.d("", "superSDK permissions success");
				// Order matters: logging is set up first, then the manager gets the Activity and
				// configData, then core auth runs, then plugin auth runs with the same wrapped
				// callback.
				iniLogUtil(activity);

				KPSuperSDKManager.getInstance().initActivityContext(activity, configData);
				AuthComponent.getInstance().auth(activity, callback);
                KPPluginAuth.getInstance().auth(activity, callback);
			}

			@Override
			public void requestPermissionsFail() {
				com.beltato.supersdk.utils.LogUtil.d("", "superSDK permissions fail");
				// When permission is refused, the user cannot dismiss this dialog without a
				// choice, and both buttons end the process.
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("请授予相关权限，否则程序无法正常运行");
				builder.setCancelable(false);

				builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							final Uri uri = Uri.parse("package:" + activity.getPackageName());
							intent.setData(uri);
							// System.exit(0) follows immediately, so the process ends right after
							// the settings screen is requested, whether or not it opened.
							activity.startActivityForResult(intent, 100);
						} catch (Exception e) {
							Toast.makeText(activity, "无法开启设置界面, 可尝试 设置->应用设置 开启权限", Toast.LENGTH_LONG).show();
						}
						System.exit(0);
					}
				});
				builder.setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});

				builder.show();
			}
		});

		// When a request is needed, an explanatory dialog is shown first on the UI thread;
		// accepting starts the system request and declining exits the app. Otherwise
		// requestPermissions is called directly.
		if (mPermissionHelper.needRequestPermission()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final PermissionInfoDialog dialog = new PermissionInfoDialog(activity);
					dialog.setListener(new PermissionInfoDialog.OnCheckListener() {
						@Override
						public void onCheck(boolean checkFlag) {
							if (checkFlag) {
								mPermissionHelper.requestPermissions();
							} else {
								System.exit(0);
							}
						
						}
					});
					dialog.show();
				}
			});
		} else {
			mPermissionHelper.requestPermissions();
		}

	}

	/**
	 * 日志打印
	 */
	private static void iniLogUtil(Activity activity) {
		// The network sender is set before init so the log utility has it from the start.
		LogUtil.setNetUtil(new LogNetUtil());
		LogUtil.init(activity, "KPSuperSDK/newLog/");
		LogUtil.setCrashCustomCallback(new CrashCustomCallback() {

			@Override
			public String getCustomInfo() {
				// Builds the extra JSON attached to crash reports. The "" + prefix turns a null
				// channel into the text "null", so the key is still written.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("appid", KPSuperConstants.APPID);
					jsonObject.put("gamename", KPSuperConstants.GAME_NAME);
					jsonObject.put("next_channel", "" + getNextChannel());
					jsonObject.put("deep_channel", "" + getDeepChannel());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jsonObject.toString();
			}
		});
	}


	/**
	 *
	 * 登入游戏
	 *
	 * @param activity
	 *            主Activity
	 * @param callBackListener
	 *            游戏 回调函数
	 * @param params
	 *            参数
	 */
	public static void login(Activity activity,KPLoginCallBack callBackListener,String params){
		// Plain delegation; login and loginDefault behave the same.
		loginDefault(activity, callBackListener, params);
	}


	/**
	 *
	 * 默认登录
	 *
	 * @param activity
	 * @param callBackListener
	 * @param params
	 */
	public static void loginDefault(Activity activity,
			KPLoginCallBack callBackListener, String params) {
		// The LOGIN event is sent before the guards, so blocked attempts are counted too. Those
		// attempts also send LOGIN_NOCALLBACK and never invoke the game's callback.
		ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN);
		// Cleared at the start, so isLogin returns false from here until a new open ID is stored.
		KPSuperConstants.USER_OPENID = "";
        if (LoginComponent.getInstance().enabled == false) {
            LogUtil.d("super_login", "正在强更, 取消登录");
            ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
            return;
        }
        // While an activation code is being entered, any new login request is dropped.
        if (inputActivationCodeStatus) {//输入激活码流程中，禁止再次登录
            LogUtil.d("super_login", "激活码输入状态禁止再次登录");
            ReYunUtil.sendEvent(ReYunUtil.ReyunAct.LOGIN_NOCALLBACK);
            return;
        }
		final KPLoginCallBack callback = LogUtil.proxyCallback("super_login", callBackListener);

	    // Double wrapping: the logging proxy sits inside the manager's proxy, and the outer
	    // wrapper is what LoginComponent receives.
	    callBackListener = KPSuperSDKManager.getInstance().proxyCallback(callback);
		LoginComponent.getInstance().LoginDefault(activity, callBackListener,
				params);
	}




	/**
	 *
	 * 游戏支付
	 *
	 * @param activity
	 *            主Activity
	 * @param data
	 *            所有数据
	 * @param userType
	 *            附加参数
	 * @param callBackListener
	 *            支付回调函数
	 */
	public static void pay(Activity activity, PayParams data, String userType, KPPayCallBack callBackListener) throws Exception{
		// Exceptions from the controller propagate to the caller through the throws clause.
		ReYunUtil.sendEvent(ReYunUtil.ReyunAct.PAY);

        final KPPayCallBack callback = LogUtil.proxyCallback("supersdk_pay", callBackListener);
        // Only an encoded form of the pay parameters' string is logged.
        com.beltato.supersdk.utils.LogUtil.d ("supersdk_pay",  DesUtil.encode("" + data));
        // The manager's proxy receives the order data and userType along with the logging-wrapped
        // callback.
        callBackListener = KPSuperSDKManager.getInstance().proxyCallBack(data, userType, callback);

        PayController.getInstance().pay(activity,  data, userType, callBackListener);
    }

	/**
	 *
	 * 上传游戏角色数据
	 *
	 * @param context
	 *            主Activity 或者 Application
	 * @param userGamePlays
	 *            玩家数据
	 * @param type
	 *            游戏角色数据上传类型, 1表示创建角色, 2表示进入游戏, 3表示升级 4表示关闭角色
	 */
	public static void upLoadUserGameData(Context context, UpLoadData userGamePlays, int type) {
		// Both arguments must be non-null. Otherwise nothing is uploaded and a toast shows the
		// "super_upload_error" resource string.
		if (userGamePlays != null && context != null) {
			RoleDataComponent.getInstance().setUserGameRole(context, userGamePlays, type);
            // The plugin listener receives the same role data and type as the core component.
            KPPluginListener.getInstance().onUploadData(userGamePlays, type);
		} else {
			ToastUtil.showToast(context,
					ReflectResource.getInstance(context).getString(
							"super_upload_error"), Toast.LENGTH_SHORT);
		}
	}



	/**
	 *
	 * 判断是否登入
	 *
	 * @return 若查询接口返回成功则登入成功，否则没有登入
	 *
	 */
	public static boolean isLogin() {
        // An empty open ID returns false without consulting LoginComponent, which keeps this
        // method consistent with the clearing done in login and logout.
        if (TextUtils.isEmpty(KPSuperConstants.USER_OPENID)) {
            return false;
        }
        return LoginComponent.getInstance().isLogin();
	}

    /**
     * 根据application context, 判断当前sdk是否有登录过账号，仅用于启动游戏前检测
     * @param applicationContext
     * @return true 该渠道有登录过用户, false 该渠道没有账号登录过
     */
    public static boolean isLogged(Context applicationContext){
        // Works from an application context alone, so it can be called before auth.
        return LoginComponent.getInstance().isLogged(applicationContext);
    }

    /**
     * 切换账号的时候要调用
     *
     */
	public static void logoutAccount() {
        // Cleared before the component logs out, so isLogin reports false immediately.
        KPSuperConstants.USER_OPENID = "";
        LoginComponent.getInstance().logoutAccount();
	}

	/**
	 *
	 * 监视注销事件
	 * 
	 * @param logoutCallBack 注销回调
	 * 
	 */
	public static void registerLogoutCallBack(KPLogoutCallBack logoutCallBack) {
        // Same wrapping order as login: logging proxy inside, manager proxy outside.
        final KPLogoutCallBack callBack = LogUtil
                .proxyCallback("代理注销回调", logoutCallBack);
	    logoutCallBack = KPSuperSDKManager.getInstance().proxyCallback(callBack);
		LoginComponent.getInstance().registerLogoutCallBack(logoutCallBack);
	}

	/**显示浮点布
	 *
	 * @param context 主Activity
	 *
	 */
	private static void showFloatView(Context context) {
		KPFloatView.getInstance().showFloatView(context);
	}

	/**关闭浮点布
	 *
	 * @param context 主Activity
	 *
	 */
	private static void closeFloatView(Context context) {
		KPFloatView.getInstance().closeFloatView(context);
	}
	
	
	/**
	 *
	 * 启动游引导Activity
	 * 
	 * @param context 主Activity
	 * 
	 */
	private static void startGuide(Context context){
	}

	
	/**
	 *
	 * 退出游戏
	 *
	 * @param context
	 *            主Activity
	 * @param callBackListener
	 *            游戏自己的回调函数，当SDK不方便处理游戏的退出逻辑时，调用SDK的退出游戏接口时，SDK做一些必要的资源释放， 之后剩余的操作交给游戏去做
	 */
	public static void exitGame(final Activity activity,
                                KPExitCallBack callBackListener) {
	    Log.i("KPSuperSDK", "exitGame-----------------------------");

		// Resource release and the game's own exit logic are left to OtherComponent.
		OtherComponent.getInstance().exitGame(activity,callBackListener);

	}

	/**
	 *
	 * 释放SDK资源
	 *
	 * 这个接口一般不需要调用，只有存在不可消除的有关SDK的异常BUG时才调用
	 *
	 */
	@Deprecated
	public static void release() {
        // Callbacks are reset first, then the core component and then the plugin component release
        // their resources.
        CallBackManager.getInstance().reset();
        OtherComponent.getInstance().release();
        KPPluginOther.getInstance().release();
	}



	/**
	 *
	 * 获取用户的用户ID
	 *
	 * 支付时的参数需要获取用户的ID，请联系课代表
	 *
	 * @return 返回SDK需要的用户ID
	 */
	public static String getUserId() {
		// The user ID, game ID and session value come from OtherComponent, while the KP getters
		// below read from the manager's configuration.
		return OtherComponent.getInstance().getUserId();
	}

	/**
	 *
	 * 获取游戏ID
	 *
	 * @return 游戏ID
	 */
	public static String getGameId() {
		return OtherComponent.getInstance().getGameId();
	}

	/**
	 *
	 * 获取用户的Token，置换用户信息时的凭证，请联系课代表
	 *
	 * @return
	 */
	public static String getSessionId() {
		return OtherComponent.getInstance().getSessionId();
	}

	/**
	 *
	 * @return 用于埋点显示客户渠道
	 */
	public static String getDeepChannel() {
		// Also used by the crash-report JSON in iniLogUtil.
		final String deepChannel = KPSuperSDKManager.getInstance().getDeepChannel();
		
		return deepChannel;
	}

	/**
	 *
	 * @return 用于埋点显示客户渠道
	 */
	public static String getNextChannel() {
		final String nextChannel = KPSuperSDKManager.getInstance().getNextChannel();
		
		return nextChannel;
		
	}

	/**
	 * 
	 * @return 获取游戏的名字
	 */
	public static String getGameName() {
		return KPSuperSDKManager.getInstance().getGameName();
	}
	

	/**
	 * Config values read by these getters come from the map passed to auth through
	 * initActivityContext.
	 */
	public static String getKPAppId() {
		return KPSuperSDKManager.getInstance().getAppId();
	}
	
	public static String getKPAppKey() {
		return KPSuperSDKManager.getInstance().getAppKey();
	}
	
	public static String getKPSecretKey() {
		return KPSuperSDKManager.getInstance().getSecretKey();
	}
	
	public static String getKPAppVersion() {		
		return KPSuperSDKManager.getInstance().getAppVersion();
	}
	
	public static String getKPGameId() {
		return KPSuperSDKManager.getInstance().getGameId();		
	}
	
	/**
	 * 
	 * @return 获取显示屏幕方向配置
	 */
	public static int getScreenType() {
		// Orientation as an int whose meaning is defined by the manager.
		return KPSuperSDKManager.getInstance().getScreenType();
	}
	
	/**
	 * 
	 * @return 获取 显示屏幕黑边的配置
	 */
	public static boolean getFullScreen() {		
		return KPSuperSDKManager.getInstance().getFullScreen();
		
	}
	
	/**
	 * 
	 * @return 获取 是否需要切换方式登录的开关
	 */
	public static boolean getSwitchAccount() {		
		return KPSuperSDKManager.getInstance().getSwitchAccount();
		
	}
	
	public static String getOtherParam() {
		// Returns the manager's extra parameter string unchanged.
		return KPSuperSDKManager.getInstance().getOtherParam();
	}
	
	/**
	 * 在主线程下运行
	 * 
	 * @param runnable
	 */
	public static void runOnMainThread(Runnable runnable) {
		// Lets callers on worker threads post UI work through the manager.
		KPSuperSDKManager.getInstance().runOnMainThread(runnable);
	}


	/**
	 * 获取debug的状态
	 *
	 * @return
	 */
	public static boolean getDebug(Context context) {

			boolean debug;
		try {
			// Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE"
			// gives true while null or "1" gives false. Only an exception falls back to true.
			debug =  Boolean.parseBoolean(NetAddressUriSetting.getInstance(context).loadKey("99999"));
		}catch (Exception e){
			e.printStackTrace();
			com.beltato.supersdk.utils.LogUtil.e("KPSuperSDK.getDebug()获取debug状态异常   "+e.getMessage());
			debug = true;
		}

		return debug;

	}
	public static String getPayCallBackUrl(Context context){
		String payUrl;
		payUrl =
			NetAddressUriSetting.getInstance(context).loadKey("51");
		return payUrl;
	}

	public static void installDroidPatch(final Context context){
		// The only action here is a log line when a patch path is recorded but its file is
		// missing; nothing is installed.
		String patchPath = StatusHelper.getInstance(context).loadKey("patch_path_now");
		File patchFile = new File(patchPath);
		//记录了补丁路径但补丁文件不存在
	    if (!TextUtils.isEmpty(patchPath) && !patchFile.exists()) {

            CLog.d("hotfix",
                    "installDroidPath:" + context + ";;"
                            + patchFile);
        }
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three forwards share one try block, so an exception in an earlier one skips the
        // later ones.
        try {
            OtherComponent.getInstance().onActivityResult(requestCode, resultCode, data);
            KPPluginOther.getInstance().onActivityResult(requestCode, resultCode, data);
            InstallHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onStop(final Activity activity) {
        OtherComponent.getInstance().onStop(activity);
        KPPluginOther.getInstance().onStop(activity);
    }

    public static void onDestroy(final Activity activity) {
        OtherComponent.getInstance().onDestroy(activity);
        KPPluginOther.getInstance().onDestroy(activity);
    }

    public static void onPause(final Activity activity) {
        OtherComponent.getInstance().onPause(activity);
        KPPluginOther.getInstance().onPause(activity);
    }

    public static void onResume(final Activity activity) {
        OtherComponent.getInstance().onResume(activity);
        KPPluginOther.getInstance().onResume(activity);
        // Besides the core and plugin components, the dialog manager is also told about resume.
        DialogManager2.getInstance().onResume(activity);
    }

    public static void onRestart(final Activity activity) {
        OtherComponent.getInstance().onRestart(activity);
        KPPluginOther.getInstance().onRestart(activity);
    }

    public static void onCreate(final Activity activity) {
        OtherComponent.getInstance().onCreate(activity);
        KPPluginOther.getInstance().onCreate(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper sees the result first so the auth flow can continue or fail; before auth
        // there is no helper and this step is skipped.
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        OtherComponent.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        KPPluginOther.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onNewIntent(Intent data) {
        OtherComponent.getInstance().onNewIntent(data);
        KPPluginOther.getInstance().onNewIntent(data);
    }

    public static void onStart(final Activity activity) {
        OtherComponent.getInstance().onStart(activity);
        KPPluginOther.getInstance().onStart(activity);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        OtherComponent.getInstance().onConfigurationChanged(newConfig);
        KPPluginOther.getInstance().onConfigurationChanged(newConfig);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // The plugin's return value is ignored; only OtherComponent decides whether the key was
        // consumed.
        KPPluginOther.getInstance().onKeyDown(keyCode, event);
        return OtherComponent.getInstance().onKeyDown(keyCode, event);
    }

    /**
     * 获取防沉迷信息
     */
    public static void getAddictionInfo(Context context, KPGetAddictInfoListener listener){
        // Results arrive through the listener rather than a return value.
        OtherComponent.getInstance().getAddictionInfo(context, listener);
    }




    /**
     * 插件任务，
     * 1,share
     * @param context
     * @param arg
     * @param listener
     */
    public static void shareGame(Context context, Map<String, Object> arg, KPPluginTaskListener listener){
        // Share runs as a plugin task tagged KP_PLUGIN_SHARE, whose value is 1, with the caller's
        // argument map and listener passed through.
        KPPluginOther.getInstance().doPluginTask(KPSuperConstants.KPPluginType.KP_PLUGIN_SHARE, context, arg, listener);
    }





}

/*
 * Holds the SDK's shared constants and its mutable global state. The private configType switch
 * picks the server base URL; the class also defines keys used in config maps, string type codes,
 * and folder names under external storage. Public static fields such as PACKAGE_NAME and
 * USER_OPENID start with defaults and are written at runtime by other classes, for example
 * KPSuperSDK. GET_NET_ADDRESS_URL and KP_DOWNLOAD_DIR are computed once when the class is
 * initialized, so they keep the value chosen by configType for the life of the process.
 */
package com.beltato.supersdk.api;

import android.os.Environment;

import java.io.File;

public class KPSuperConstants {

	/**
	 * 外网课代表
	 */
	private static final String OUT_URL = "http://sdk.geturl.vendor.example";
	/**
	 * 课代表内网测试链接
	 */
	private static final String IN_URL = "http://192.168.86.3:8082";
	/**
	 * 内网灰度链接
	 */
	private static final String XM_URL = "http://192.168.86.7:8082";

	/**
	 * 埋点配置地址
	 */
	public static final String KP_BURIED_URL = "http://stat.sdk.vendor.example/Burieds/Statistical/Config";

	/**
	 * Mutable global that starts empty; it stays empty until some caller assigns it.
	 */
	public static String GAME_ID = "";

	/**
	 * 包名
	 */
	public static String PACKAGE_NAME;

	/**
	 * 应用版本号
	 */
	public static String APP_VERSION;

	/**
	 * 手机唯一标记
	 */
	public static String ANDROID_ID = "";
	/**
	 * Empty by default, like ANDROID_ID, so readers get "" rather than null before any assignment.
	 */
	public static String ANDROID_SERIAL = "";
	/**
	 * sdk版本号
	 */
	public static String JAR_VERSION = "4.8";
	/**
	 * 游戏版本，没有则是1.0
	 */

	public static String BUILD_VERSION = "1.0";

	/**
	 * 课代表服务器传输的参数
	 */
	public static String PARAM;


	/**
	 * 课代表在服务器申请的key
	 */
	public static String[] keys = {"KEY_PLACEHOLDER_1","KEY_PLACEHOLDER_2",
			"KEY_PLACEHOLDER_3","KEY_PLACEHOLDER_4"
			, "KEY_PLACEHOLDER_5","KEY_PLACEHOLDER_6"
			, "KEY_PLACEHOLDER_7", "KEY_PLACEHOLDER_8"};

	/**
	 * oauth 授权key
	 */
	public static String[] oauthkeys = {"OAUTH_KEY_PLACEHOLDER_1","OAUTH_KEY_PLACEHOLDER_2",
			"OAUTH_KEY_PLACEHOLDER_3", "OAUTH_KEY_PLACEHOLDER_4"};
	/**
	 * 用户登录后获得的token
	 */
	public static String USER_TOKEN = "";
	/**
	 * 用户登录后获得的OPENID
	 */
	public static String USER_OPENID = "";

	/**
	 * 游戏ID 大厅那边传过来的，单机是 1
	 */
	public static String APPID = "1";

	/**
	 * 游戏名字
	 */

	public static String GAME_NAME;

	/**
	 * UC
	 */
	public static String UC_KEY = "UC_KEY_PLACEHOLDER";

	/**
	 * 杀人码
	 */
	public static String TAG;

	/**
	 * 杀人码
	 */
	public static String TAG_ID;

	/**
	 * 杀人码
	 */
	public static String IMEI;

	/**
	 * 是否有更新
	 */
	public static boolean HAVE_UPDATE= false;


	/**
	 * 类型解析: 1.cli为认证 2.log为登录 3.pay为支付 4.get_info为获取数据 5.float_view
	 * 6.other 7.app
	 *
	 */

	public static final String TYPE_AUTH = "1";
	/**
	 * Type codes are Strings, not ints, so they must be compared with equals, not ==.
	 */
	public static final String TYPE_LOGIN = "2";
	public static final String TYPE_PAY = "3";
	public static final String TYPE_GET_INFO = "4";
	public static final String TYPE_FLOATVIEW = "5";
	public static final String TYPE_OTHER = "6";
	public static final String TYPE_APP = "7";

	//插件类型
	public static final String TYPE_PLUGIN_AUTH = "plugin_auth";
	/**
	 * Plugin category names are plain strings, kept separate from the numeric type codes above.
	 */
	public static final String TYPE_PLUGIN_LISTENER = "plugin_listener";
	public static final String TYPE_PLUGIN_APP = "plugin_app";
	public static final String TYPE_PLUGIN_OTHER = "plugin_other";

	/**
	 * 获取配置文件的地址
	 */
	public static final String GET_NET_ADDRESS_URL = getApi() + "/api/urls";


	/**
	 * 渠道标识。来源于大厅
	 */
	public static String CHANNEL_KEY;

	/**
	 * 标识是不是大厅拉起来
	 */
	public static final String PARAM_KEY = "param";


	/**
	 * 显示屏幕方向，自动，横屏，竖屏
	 */
	public static final String SCREEN_TYPE_KEY = "screenType";

	/**
	 * 配置类型状态：内网1，外网2，内网灰度3
	 */
	private static final int CONFIG_TYPE_IN = 1;
	/**
	 * The three CONFIG_TYPE values are the only cases that getApi and getBuriedUrl handle.
	 */
	private static final int CONFIG_TYPE_OUT = 2;
	private static final int CONFIG_TYPE_XM = 3;

	/**
	 * A compile-time constant, so switching environments means changing this line and rebuilding.
	 * With 2, getApi returns OUT_URL, which fixes GET_NET_ADDRESS_URL at OUT_URL + "/api/urls".
	 */
	private static final int configType = CONFIG_TYPE_OUT;

	/**
	 * Every handled branch assigns KP_BURIED_URL, so all three config types currently get the same
	 * address. The empty string is returned only for a configType outside 1 to 3.
	 */
	public static String getBuriedUrl(){
		String kpBuriedUrl = "";
		switch (configType) {
			case CONFIG_TYPE_IN:
			case CONFIG_TYPE_XM:
				kpBuriedUrl = KP_BURIED_URL;
				break;
			case CONFIG_TYPE_OUT:
				kpBuriedUrl = KP_BURIED_URL;
				break;
		}

		return kpBuriedUrl;
	}

	/**
	 * Maps configType to its base URL: 1 gives IN_URL, 2 gives OUT_URL and 3 gives XM_URL. Any
	 * other value leaves the result empty, which would make GET_NET_ADDRESS_URL just "/api/urls".
	 * It runs during static initialization; this works because the URLs and configType are
	 * compile-time constants that are already available.
	 */
	private static final String getApi(){
		String api = "";
		switch (configType){
			case CONFIG_TYPE_IN:
				api = IN_URL;
				break;
			case CONFIG_TYPE_OUT:
				api = OUT_URL;
				break;
			case CONFIG_TYPE_XM:
				api = XM_URL;
				break;

		}
		return api;
	}

	/**
	 * 用于埋点显示客户渠道的key
	 */
	public static final String DEEP_CHANNEL_KEY = "KP_Channel";

	/**
	 * Key paired with DEEP_CHANNEL_KEY for the second channel value.
	 */
	public static final String NEXT_CHANNEL_KEY = "ChannelKey";

	/**
	 * 游戏名字标记
	 */
	public static final String GAME_NAME_KEY = "gameName";

	/**
	 * Map key for the full-screen flag.
	 */
	public static final String FULL_SCREEN_KEY = "fullScreen";

	/**
	 * The literal "swithAccount" is the key that lookups must match exactly.
	 */
	public static final String SWITCH_ACCOUNT_KEY = "swithAccount";
	/**
	 * 游戏ID的key
	 */
	public static final String GAME_ID_KEY = "GameId";

	/**
	 * 配置Key
	 */
	public static final String GAME_APPID_KEY = "AppId";

	/**
	 * 配置Key
	 */
	public static final String GAME_APPKEY_KEY = "AppKey";

	/**
	 * 配置Key
	 */
	public static final String GAME_SECRET_KEY = "SecretKey";

	/**
	 * 配置Key
	 */
	public static final String GAME_APPVERSION_KEY = "AppVersion";

	/**
	 * sd卡下的课代表文件夹
	 */
	public static String KP_FOLDER_PATH = "KPSuperSDK/";
	/**
	 * 崩溃日志
	 */
	public static String KP_CRASH_PATH = KP_FOLDER_PATH + "Crash/";
	/**
	 * 异常日志
	 */
	public static String KP_LOG_PATH = "Log/";
	/**
	 * 检查包的日志
	 */
	public static String KP_CHECK_PATH = "Check/";
	/**
	 * 截屏
	 */
	public static String KP_SCREEN_SHOT_PATH = "ScreenShort/";

	/**
	 * 公共文件夹
	 */
	public static String KP_PUBLIC_PATH = "Public/";

	/**
	 * 数据库数据文件夹
	 */
	public static String KP_DB_PATH = "DataBase/";

	/**
	 * 系统资源
	 */
	public static String KP_RES_PATH = "Resource/";
	/**
	 * 系统资源更新
	 */
	public static String KP_UPDATA_PATH = "updata/";

	/**
	 * 资源打包名字
	 */
	public static String KP_RES_NAME = "KPResApk.apk";

	/**
	 * 资源打包路径
	 */
	public static String KP_RES_URI = KP_FOLDER_PATH + KP_RES_PATH + KP_RES_NAME;
	/**
	 * 用来存储下载的资源更新
	 */
	public static String KP_DOWNLOAD_DIR = Environment.getExternalStorageDirectory().toString() + File.separator + KP_FOLDER_PATH + KP_UPDATA_PATH;
	/**
	 * 资源包名,资源打包后需要
	 */
	public static String KP_RES_PACKAGE_NAME = "com.beltato.res";

	/**
	 * Pairs each plugin task kind with an int code; KP_PLUGIN_SHARE carries 1 and KP_PLUGIN_OTHER
	 * carries 0.
	 */
	public static enum KPPluginType{
		KP_PLUGIN_SHARE(1),KP_PLUGIN_OTHER(0);
		/**
		 * The 0 initializer is always overwritten by the constructor, so getValue returns the
		 * value given in the constant list.
		 */
		private int value =0;
		private KPPluginType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

}

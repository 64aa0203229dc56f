/*
 * Static front end for logging. init sets up crash handling and file storage, registers the two
 * built-in sinks, then loads switches from LogConfigFile and the network config. After that, d, e,
 * s and p pass each message to every registered LogCallback in insertion order. init discards
 * callbacks registered before it runs, so addLogCallback must be called after init. s also builds
 * a caller stack trace and a thread/process header for each sink, and proxyCallback wraps
 * interface implementations so their calls are traced through LogProxyHandler.
 */
package com.beltato.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.beltato.log.callback.CodecCallback;
import com.beltato.log.callback.CrashCustomCallback;
import com.beltato.log.callback.LogCallback;
import com.beltato.log.callback.NetCallback;
import com.beltato.log.csl.BaseCrashHandler;
import com.beltato.log.csl.CLogAdapter;
import com.beltato.log.csl.LogConstants;
import com.beltato.log.file.FileLogAdapter;
import com.beltato.log.net.InitControl;
import com.beltato.log.net.LogUploadControl;
import com.beltato.log.net.NetUtil;

import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class LogUtil {

	/**
	 * Shared, copy-on-write list of sinks that every log method iterates.
	 */
	public static List<LogCallback> logCallback = new CopyOnWriteArrayList<LogCallback>();
	public static CodecCallback codecCallback = null;
	public static CrashCustomCallback crashCustomCallback = null;

	public static final int TYPE_NEED_DELETE = 0;
	public static final int TYPT_NOTHING = 1;
	public static final int TYPE_RENAME = 2;

	public static void setNetUtil(NetCallback netCallback) {
		if (netCallback != null) {
			NetUtil.getNetUtil().setNetCallBack(netCallback);
		}
	}

	public static void setCodecUtil(CodecCallback codecUtil) {
		LogUtil.codecCallback = codecUtil;
	}

	public static void setCrashCustomCallback(CrashCustomCallback crashCustom) {
		LogUtil.crashCustomCallback = crashCustom;
	}

	public static void utilLog(String string) {
	}

	/**
	 * 初始化方法
	 * 
	 * @param context
	 *            context
	 * @param logPath
	 *            本地文件存储位置
	 */
	public static void init(Context context, String logPath) {
		LogConstants.LOG_HEAD = "beltato_";
		Context applicationContext = context.getApplicationContext() == null ? context : context
				.getApplicationContext();
		// 设置上下文
		BaseCrashHandler.getInstance().init(applicationContext);

		// 设置日志存储位置
		FileLogAdapter.setLogPath(context, logPath);

		FileLogAdapter.clearnLog();

		// Clearing before adding keeps exactly the console and file adapters even if init runs
		// twice, and drops any callbacks added earlier.
		logCallback.clear();

		logCallback.add(new CLogAdapter());
		logCallback.add(new FileLogAdapter());

		// 读取本地配置
		initForLocal(context);

		//读取网络配置
		InitControl.initLog(context);
	}

	/**
	 * 添加log处理回调
	 * 
	 * @param callback
	 */
	public static void addLogCallback(LogCallback... callback) {
		// A null varargs array is ignored, but null elements inside it are added as they are.
		if (callback != null) {
			for (LogCallback logCallback2 : callback) {
				logCallback.add(logCallback2);
			}
		}
	}

	/**
	 * 参数配置(本地存储)
	 * 
	 * @param context
	 *            上下文
	 * @param params
	 *            配置参数
	 */
	public static void setCustomConfig(Context context, String params) {
		LogConfigFile.getInstance(context).saveCustomParam(params);
	}

	/**
	 * 赋值，对于base中的log数据
	 * 
	 * @param context
	 */
	public static void initForLocal(Context context) {
		// 获取本地配置参数
		LogConfigFile configFile = LogConfigFile.getInstance(context);

		// Each switch keeps its current LogConstants value unless a value was saved under its
		// numeric key, so these reads are independent of each other.
		LogConstants.SWITCH_ANDROID = configFile.loadBooleanKey(LogConfigFile.CONFIG_ANDROID, LogConstants.SWITCH_ANDROID);
		LogConstants.SWITCH_KPFILE = configFile.loadBooleanKey(LogConfigFile.CONFIG_FILE, LogConstants.SWITCH_KPFILE);
		LogConstants.SWITCH_TASK_FILE = configFile.loadBooleanKey(LogConfigFile.CONFIG_TASK_FILE, LogConstants.SWITCH_TASK_FILE);
		LogConstants.SWITCH_TASK_ANDROID = configFile.loadBooleanKey(LogConfigFile.CONFIG_TASK_ANDROID,
				LogConstants.SWITCH_TASK_ANDROID);
		LogConstants.SWITCH_ENCRYPT_FILE = configFile.loadBooleanKey(LogConfigFile.CONFIG_ENCRYPT_FILE,
				LogConstants.SWITCH_ENCRYPT_FILE);
		LogConstants.SWITCH_ENCRYPT_NET = configFile.loadBooleanKey(LogConfigFile.CONFIG_ENCRYPT_NET,
				LogConstants.SWITCH_ENCRYPT_NET);
		LogConstants.SWITCH_NEEDSENDLOG = configFile.loadBooleanKey(LogConfigFile.CONFIG_NEED_UPLOAD,
				LogConstants.SWITCH_NEEDSENDLOG);
		LogConstants.SWITCH_NEEDCRASHLOG = configFile.loadBooleanKey(LogConfigFile.CONFIG_NEED_CARSHLOG,
				LogConstants.SWITCH_NEEDCRASHLOG);
		//当前配置的参数
		LogConstants.PARAM_CUSTOM = configFile.getCustomParam();
		LogConstants.URL_UPLOAD = configFile.getLogUploadUrl();

		//当前手机的IMEI 唯一
		LogConstants.LOG_IMEI_SELF = getIMEI(context);
		//日志需要进行上传的IMEI 多个
		LogConstants.LOG_IMEI_NEED = configFile.getNeedImeis();
		//服务器时间偏差
		LogConstants.CONFIG_OFFSETTIME = configFile.getSendOffsetTime();
	}

	@SuppressLint("MissingPermission")
	private static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device ID is used first; when it is empty, the Wi-Fi MAC address is used instead,
        // and both go through replaceUrlChar.
        String getDeviceId = tm.getDeviceId();//获取智能设备唯一编号
        if (!TextUtils.isEmpty(getDeviceId)) {
            getDeviceId = replaceUrlChar(getDeviceId);
        }else{
            // 没有设备编号时使用wifi的MAC地址
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            getDeviceId = replaceUrlChar(wifi.getConnectionInfo().getMacAddress());
         }

        return getDeviceId;
    }

	private static String replaceUrlChar(String deviceId) {
		try {
			if(deviceId != null && !TextUtils.isEmpty(deviceId)){
	            // Replaces each of + = # space : % $ with an underscore so the ID can go into a
	            // URL unescaped; for example 00:11:22 becomes 00_11_22.
	            deviceId = deviceId.replaceAll("[+=# :%$]", "_");
			}
		} catch (Exception e) {
		}
		return deviceId;
	}

	/**
	 * 上传log 普通日志上传
	 */
	public static void uploadLog() {
		LogUploadControl.uploadLog();
	}

	/**
	 * 上传崩溃log
	 */
	public static void uploadCrashLog() {
		LogUploadControl.uploadCrashLog();
	}

	public static void d(String tag, String msg) {
		// Sinks run synchronously on the caller's thread, in registration order.
		if (logCallback != null) {
			for (LogCallback logCallback2 : logCallback) {
				logCallback2.d(tag, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (logCallback != null) {
			for (LogCallback logCallback2 : logCallback) {
				logCallback2.e(tag, msg);
			}
		}
	}
	
	public static void s(String tag, String msg) {
		if (logCallback != null) { 
			// A new Throwable captures the current stack; index 0 is s itself, so the loop starts
			// at 1 to begin with the caller.
			StackTraceElement[] stacks = new Throwable().getStackTrace();
			StringBuilder stackMessage = new StringBuilder();
			for (int i = 1; i < stacks.length; i++) {
				StackTraceElement element = stacks[i];  
				stackMessage.append("at " + element.getClassName() + "." + element.getMethodName()  
				+ "(" + element.getFileName() + ":" + element.getLineNumber() + ")" + " \n");
			}
			// The header is put in front of the trace. It marks the thread as main or not by
			// comparing loopers and adds the pid and tid; a background thread with its own looper
			// still reads as non-main.
			stackMessage = new StringBuilder("当前执行环境: "+(Looper.getMainLooper()==Looper.myLooper()?"主线程 ":"非主线程 ")+"进程:"+Process.myPid()+"; 线程:"+Process.myTid()+"\n")
					.append(stackMessage.toString());
			for (LogCallback logCallback2 : logCallback) { 
				// A null message is passed on as an empty string, while d and e forward null
				// unchanged.
				logCallback2.s(tag, msg==null?"":msg, stackMessage.toString());
			}
		}
	}

	public static void p(String caller,String msg,Object param){
		// Logs at error level, with the param's string form, or null, on a new line.
		e(caller, msg+"\n param :"+param);
	}
	 
	/**
	 * 获取接口代理对象
	 * 
	 * <li>加载日志代理，统一明白对应接口的执行顺序</li>
	 * 
	 * @param handler 日志标签
	 * @param targetInterface 接口实现对象
	 * @return
	 */
	public static <T> T proxyCallback(String handler,T targetInterface){
		LogProxyHandler invocationHandler = new LogProxyHandler(targetInterface, handler);
	    // Only interfaces the target's own class declares directly are proxied; ones inherited
	    // from superclasses are left out, so the result can be cast only to the direct ones.
	    ClassLoader classLoader = targetInterface.getClass().getClassLoader();
	    Class<?>[] interfaces = targetInterface.getClass().getInterfaces();
	    @SuppressWarnings("unchecked")
		T proxy = (T) Proxy.newProxyInstance(
	    			classLoader,
	    			interfaces,
	    			invocationHandler
	    		);
	    return proxy;
	}
	public static <T> T proxyCallback(T targetInterface){
		// All proxies made this way share the fixed tag proxyCallback.
		return proxyCallback("proxyCallback",targetInterface);
	}
}

/*
 * Calls into the class com.telmerio.ysdk.YSDKSDK only through reflection, so this class compiles and
 * runs whether or not that module is packaged. Each method looks up the class by name, fetches a
 * static method by its exact name and parameter types, and invokes it with a null receiver. The
 * two screen-opening calls are posted to the main looper and return at once. The others run on the
 * caller's thread and either return a value or pass a callback through. Every failure is logged
 * and swallowed, so callers see only -1, null or nothing happening.
 */
package com.beltato.dkpplugin.ysdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class BeltatoDkpManager {

	/**
	 * 启动ysdk超级会员中心界面
	 */
	public static void startYsdkVip(){
		
		// Posting to the main looper makes showYsdkVIP run on the UI thread whichever thread
		// called this; the method returns before the screen opens, and any failure shows up only
		// in the log.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Class<?> threadClazz = Class.forName("com.telmerio.ysdk.YSDKSDK");
					Method method = threadClazz.getMethod("showYsdkVIP");
					// A null receiver works only because the target is static; an instance method
					// would throw here and land in the generic catch.
					method.invoke(null);
				}catch (ClassNotFoundException e) {
					Log.e("kaopusdk", "未找到ysdk相关模块");
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					Log.e("kaopusdk", "未找到ysdk相关模块");
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("kaopusdk", "调用YSDK相关模块出错");
					e.printStackTrace();
				}
			}

		});
	}
	
	/**
	 * 启动ysdk社区界面
	 */
	public static void startYsdkBbs(){
		
		// Same main-thread posting as startYsdkVip, here for showYsdkBBS.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					Class<?> threadClazz = Class.forName("com.telmerio.ysdk.YSDKSDK");
					Method method = threadClazz.getMethod("showYsdkBBS");
					method.invoke(null);
				}catch (ClassNotFoundException e) {
					Log.e("kaopusdk", "未找到ysdk相关模块");
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					Log.e("kaopusdk", "未找到ysdk相关模块");
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("kaopusdk", "调用YSDK相关模块出错");
					e.printStackTrace();
				}
			}

		});
		
	}
	
	
	/**
	 * 获取ysdk登录类型
	 * @return
	 */
	public static int getLoginType(){
		try {
			Class<?> threadClazz = Class.forName("com.telmerio.ysdk.YSDKSDK");
			Method method = threadClazz.getMethod("getYSDKLoginType");
			Object result = method.invoke(null);
			// The cast unboxes an Integer; a null or non-Integer result throws, is caught below
			// and ends in -1.
			return (int) result;
		}catch (ClassNotFoundException e) {
			Log.e("kaopusdk", "未找到ysdk相关模块");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("kaopusdk", "未找到ysdk相关模块");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("kaopusdk", "调用YSDK相关模块出错");
			e.printStackTrace();
		}
		// Every failure path returns -1, so callers cannot tell a failure apart from a module that
		// itself returns -1.
		return -1;
	}
	
	/**
	 * 获取ysdk登陆后的用户信息
	 * @return
	 */
	public static YSDKUserInfo getUserInfo(){
		YSDKUserInfo info = new YSDKUserInfo();
		try {
			Class<?> threadClazz = Class.forName("com.telmerio.ysdk.YSDKSDK");
			Method method = threadClazz.getMethod("getUserInfo");
			Object result = method.invoke(null);
			String userInfo = (String) result;
			// The result must be a JSON object string; null or malformed text throws and the
			// method returns null.
			JSONObject json = new JSONObject(userInfo);
			// Only openid is checked up front; if any of the other four keys is missing, getString
			// throws and the whole result becomes null rather than a partly filled object.
			if (json.has("openid")) {
				info.setOpenid(json.getString("openid"));
				info.setAccessToken(json.getString("accesstoken"));
				info.setPf(json.getString("pf"));
				info.setPfkey(json.getString("pfkey"));
				info.setPayToken(json.getString("paytoken"));
				}else{
					Log.e("kaopusdk", "ysdkUserInfo获取错误");
					info = null;
				}
			}catch (ClassNotFoundException e) {
				Log.e("kaopusdk", "未找到ysdk相关模块");
				e.printStackTrace();
				info = null;
			} catch (NoSuchMethodException e) {
				Log.e("kaopusdk", "未找到ysdk相关模块");
				e.printStackTrace();
				info = null;
			} catch (Exception e) {
				Log.e("kaopusdk", "调用YSDK相关模块出错");
				e.printStackTrace();
				info = null;
			}
			return info;
	}
	
	/**
	 * 设置分享中的截屏功能
	 * @param capture
	 */
	public static void setScreenCapturer(ScreenImageCallback capture) {
		try {
			Class<?> threadClazz = Class.forName("com.telmerio.ysdk.YSDKSDK");
			// The parameter type must match the target's signature exactly, so the module has to
			// declare setScreenCapturer taking ScreenImageCallback from this same package.
			Method method = threadClazz.getMethod("setScreenCapturer",ScreenImageCallback.class);
			method.invoke(null,capture);
	    }catch (ClassNotFoundException e) {
			Log.e("kaopusdk", "未找到sdk相关模块");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("kaopusdk", "未找到sdk相关模块");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("kaopusdk", "调用sdk相关模块出错");
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享回调设置
	 * @param callback
	 */
	public static void setShareCallBack(YSDKShareCallback callback){
		try {
			Class<?> threadClazz = Class.forName("com.telmerio.ysdk.YSDKSDK");
			// The callback is forwarded as given, null included; a mismatch in the declared
			// parameter type ends in NoSuchMethodException.
			Method method = threadClazz.getMethod("setShareCallBack",YSDKShareCallback.class);
			method.invoke(null,callback);
		}catch (ClassNotFoundException e) {
			Log.e("kaopusdk", "未找到sdk相关模块");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.e("kaopusdk", "未找到sdk相关模块");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("kaopusdk", "调用sdk相关模块出错");
			e.printStackTrace();
		}
	}
	
}

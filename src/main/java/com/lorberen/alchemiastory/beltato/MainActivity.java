/*
 * Hosts the Unity player and bridges it to the KPSuperSDK account and payment service and to the
 * XigncodeClient protection library. Callers use the public instance methods (Auth, Login, Logout,
 * Pay, UpLoadUserGameData, ExitGame), which pack their arguments into Messages for mainHandler.
 * handleMessage then calls KPSuperSDK on the thread that ran onCreate, and the SDK callbacks
 * report back through UnityPlayer.UnitySendMessage. onCreate must run first, because it sets the
 * static mainView and creates mainHandler, and every request method depends on both. Each
 * lifecycle callback is also forwarded to KPSuperSDK, and static helpers probe whether the screen
 * has a notch.
 */
package com.lorberen.alchemiastory.beltato;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnenia.util.ActivityListener;
import com.galnenia.util.RequestPermissionListener;
import com.beltato.dkpplugin.beltato.BeltatoDkpManager;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.params.PayParams;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.lang.reflect.Method;

public class MainActivity extends UnityPlayerActivity implements XigncodeClientSystem.Callback {

	/**
	 * Message codes that handleMessage switches on; only their distinctness matters, so BELTATO_EXIT
	 * being 3 out of sequence changes nothing.
	 */
	private static final int BELTATO_LOGIN = 0;
	private static final int BELTATO_LOGOUT = 1;
	private static final int BELTATO_AUTH = 2;
	private static final int BELTATO_PAY = 4;
	private static final int BELTATO_UPDATE = 5;
	private static final int BELTATO_EXIT = 3;
	
	/**
	 * Set in onCreate and read by the handler, the static auth callback and the static helpers, so
	 * any of them used before onCreate sees null.
	 */
	public static  MainActivity mainView;
	
	private static String Tag = "sdk";
    /**
     * Written only by authCallBack: true after onAuthSuccess, false after onAuthFailed.
     */
    static boolean isAuth = false;

	Handler mainHandler;

	private ActivityListener _activityListener;
	public void setActivityListener(ActivityListener l){
		_activityListener = l;
	}

	private RequestPermissionListener _requestPermissionListener;
	public void setRequestPermissionListener(RequestPermissionListener l){
		_requestPermissionListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(Tag, "MainActivity.onCreate");

		// Initialised before super.onCreate; any non-zero result is routed through OnHackDetected
		// with "InitFail", so the game hears about a failed start the same way it hears about a
		// detection.
		int result = XigncodeClient.getInstance().initialize( this, "YOUR_XIGNCODE_LICENSE", "", this);
		if( result != 0) {
			OnHackDetected( result, "InitFail");
		}
		else{
			Log.d(Tag, "xign code success");
		}

		// On API 28 and above the window may lay out into the short-edge cutout area; this is
		// applied to the window attributes before super.onCreate, and older versions only log a
		// warning.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			try{
                Window window = getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
			catch (Exception e){
                Log.e("activity", "not support layoutInDisplayCutoutMode!");
            }
        }else{
            Log.w("activity", "not support layoutInDisplayCutoutMode!");
        }

        super.onCreate(savedInstanceState);
        KPSuperSDK.onCreate(this);
		Log.d(Tag, "KPSuperSDK.onCreate");
		mainView = this;

		// A no-argument Handler binds to the Looper of the thread running onCreate, the UI thread,
		// so every KPSuperSDK call below runs there whichever thread posted the request.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case BELTATO_AUTH:
						KPSuperSDK.auth(mainView, null, authCallBack);
						Log.d(Tag, "handleMessage.auth");
						break;
					case BELTATO_LOGIN:
						// msg.obj carries the deepAttach string passed to Login, which may be
						// null.
						String deepAttach = (String)msg.obj;
						KPSuperSDK.login(mainView, BeltatoListener.getBeltatoListener(), deepAttach);
						Log.d(Tag, "handleMessage.Login: deepAttach=" + deepAttach);
						break;
					case BELTATO_LOGOUT:
						KPSuperSDK.logoutAccount();
						Log.d(Tag, "handleMessage.logoutAccount");
						break;
					case BELTATO_EXIT:
						KPSuperSDK.exitGame(mainView, new KPExitCallBack() {
							@Override
							public void exitSuccess () {
								Log.d(Tag, "KPSuperSDK.exitSuccess");
								UnityPlayer.UnitySendMessage("Beltato", "OnExitGame", "");
							}
						});
						Log.d(Tag, "handleMessage.exitGame");
						break;
					case BELTATO_PAY:
						// Reaches this case only from Pay, which has already built every field; an
						// exception thrown by KPSuperSDK.pay is logged, and Unity then receives
						// none of the three pay callbacks.
						PayParams payParams = (PayParams)msg.obj;
						Log.d(Tag, "BELTATO_PAY = " + payParams.getGoodsId());
						try {
							KPSuperSDK.pay(mainView, payParams, payParams.getDeepattach(), new KPPayCallBack() {
								@Override
								public void onPaySuccess () {
									Log.d(Tag, "KPSuperSDK.pay.onPaySuccess");
									UnityPlayer.UnitySendMessage("Beltato", "OnPaySuccess", "");
								}
								@Override
								public void onPayFailed () {
									Log.d(Tag, "KPSuperSDK.pay.onPayFailed");
									UnityPlayer.UnitySendMessage("Beltato", "OnPayFailed", "");
								}
								@Override
								public void onPayCancel () {
									Log.d(Tag, "KPSuperSDK.pay.onPayCancel");
									UnityPlayer.UnitySendMessage("Beltato", "OnPayCancel", "");
								}
							});
							Log.d(Tag, "handleMessage.pay: getRoleId=" + payParams.getRoleId() + ", getGoodsId=" + payParams.getGoodsId());
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case BELTATO_UPDATE:
						// arg1 holds the upload type that UpLoadUserGameData parsed from its
						// string argument.
						UpLoadData udata = (UpLoadData)msg.obj;
						KPSuperSDK.upLoadUserGameData(mainView, udata, msg.arg1);
						Log.d(Tag, "handleMessage.upLoadUserGameData: getRoleId=" + udata.getRoleId() + ", getRoleLevel=" + udata.getRoleLevel());
						break;
				}
			};
		};
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent follows so that getIntent returns this newest intent rather than the one that
		// first launched the activity.
		super.onNewIntent(intent);
		KPSuperSDK.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		KPSuperSDK.onActivityResult(requestCode, resultCode, data);
		if (_activityListener != null) {
			_activityListener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// In onDestroy, onPause and onStop the SDK is told first and super runs after it; onStart,
		// onResume and onRestart follow the same SDK-first order.
		KPSuperSDK.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		KPSuperSDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		KPSuperSDK.onResume(this);
		super.onResume();
	}

	@Override
	protected void onStop() {
		KPSuperSDK.onStop(this);
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		KPSuperSDK.onStart(this);
		super.onStart();
	}

	@Override
	protected void onRestart() {
		KPSuperSDK.onRestart(this);
		super.onRestart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		KPSuperSDK.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		KPSuperSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (int i = 0; _requestPermissionListener != null && i < permissions.length; i++) {
			_requestPermissionListener.onRequestPermissionResult(requestCode, permissions[i], grantResults[i]);
		}
	}
    
	@Override
	public void OnHackDetected( int code, String msg ) {
		// %08x renders the code as eight lowercase hex digits, so code 26 becomes 0000001a; the
		// result is a JSON-shaped string sent to the GameMain object.
		String CHeckCodeMessage = String.format("{ \"检测到手机上装有非法程序, code\" : %08x , \"msg\" : \"%s \" }", code, msg);
		Log.e( Tag, "OnHackDetected: " + CHeckCodeMessage);
		getApplicationContext();
		UnityPlayer.UnitySendMessage("GameMain", "OnHackDetected", CHeckCodeMessage);
	}

	//OnLog could include some log as you needed
	@Override
	public void OnLog( String msg ) {
	}

	//Packets from XIGNCODE are not sent anywhere
	@Override
	public int SendPacket( byte[] pData ) {
		return 0;
	}

	public void Auth(MainActivity mActivity) {
		// Auth only posts BELTATO_AUTH, so the result arrives later through authCallBack rather than
		// as a return value.
		Message msg = mainHandler.obtainMessage(BELTATO_AUTH);
		mainHandler.sendMessage(msg);
	}

	/**
	 * Shared by every auth request. On success it registers the BeltatoListener logout callback
	 * before telling Unity, so the callback is in place by the time the game reacts.
	 */
	static KPAuthCallBack authCallBack = new KPAuthCallBack() {
		@Override
		public void onAuthSuccess () {
			Log.d(Tag, "KPAuthCallBack.onAuthSuccess");
			isAuth = true;
			KPSuperSDK.registerLogoutCallBack(BeltatoListener.getBeltatoListener());
			UnityPlayer.UnitySendMessage("Beltato", "OnAuthSuccess", "");
		}
		@Override
		public void onAuthFailed () {
			isAuth = false;
			Log.d(Tag, "KPAuthCallBack.onAuthFailed");
			UnityPlayer.UnitySendMessage("Beltato", "OnAuthFailed", "");
		}
	};

	public void Login(MainActivity mActivity, String deepAttach) {

		Message msg = mainHandler.obtainMessage(BELTATO_LOGIN, deepAttach);
		mainHandler.sendMessage(msg);
	}

	public void Logout(MainActivity mActivity) {
		// isLogin is checked on the calling thread. When no account is logged in, nothing is
		// posted and a long toast is shown on the UI thread instead.
		if (KPSuperSDK.isLogin()) {
			Message msg = mainHandler.obtainMessage(BELTATO_LOGOUT);
			mainHandler.sendMessage(msg);
		} else {
			mainView.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mainView, "请先登录", Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/*
	 * price 人民币价格, 单位为元 roleid 当前角色id level 当前角色等级 rolename
	 * 当前角色名称 orderid 游戏订单号 goodID 商品id goodsCount 道具数量
	 * currencyName 游戏货币名称 proportion 支付比例 customText 自定义金额描述
	 * 游戏服务器名称和id固定为1
	 */
	public void Pay(MainActivity mActivity, String price, String roleid, String level, String rolename, String orderid,
			String goodID, String goodsCount, String currencyName, String proportion, String customText, String deepAttach) {

		PayParams payParams;

		// Integer.parseInt and Double.parseDouble throw on malformed text; the catch logs it and
		// nothing is posted, so Unity gets no pay callback at all. For example, price "6" becomes
		// an amount of 6.0, but a goodsCount of "1.5" throws here.
		try {

			payParams = new PayParams();
			payParams.setAmount(Double.parseDouble(price));
			payParams.setGamename(KPSuperSDK.getGameName());
			// Server name and server id are both fixed to "1", and the currency is always CNY.
			payParams.setGameserver("1");
			payParams.setGameServerid("1");
			payParams.setRoleId(roleid);
			payParams.setUserlevel(Integer.parseInt(level));
			payParams.setRolename(rolename);
			payParams.setOrderid(orderid);
			payParams.setGoodsCurrency("CNY");
			payParams.setGoodsId(goodID); // 商品id
			payParams.setGoodsCount(Integer.parseInt(goodsCount)); // 商品数量
			payParams.setCurrencyname(currencyName); // 游戏币名称
			payParams.setProportion(Integer.parseInt(proportion)); // 支付比例

			// A custom price is enabled, so customText is passed as the amount description.
			payParams.setCustomPrice(true);
			payParams.setCustomText(customText);
			payParams.setDeepattach(deepAttach);
			Log.d(Tag, "KPSuperSDK.pay: goodID=" + goodID + ", goodsCount=" + goodsCount + ", orderid=" + orderid + ", customText=" + customText);

			Message msg = mainHandler.obtainMessage(BELTATO_PAY, payParams);
			mainHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void UpLoadUserGameData(MainActivity mActivity, String serverid, String servername, String gameRoleBalance,
			String vipLevel, String roleId, String roleName, String roleCTTime, String roleLevel, String roleLevelMTime, String upLoadTypeStr) {

		UpLoadData udata = new UpLoadData();
		udata.setServerID(serverid);
		udata.setServerName(servername);
		udata.setGameRoleBalance(gameRoleBalance);
		udata.setVipLevel(vipLevel);
		udata.setRoleId(roleId);
		udata.setRoleName(roleName);
		udata.setRoleCTime(roleCTTime);
		// This parseInt is not caught, so a non-numeric roleLevel or upLoadTypeStr throws to the
		// caller and no message is posted.
		udata.setRoleLevel(Integer.parseInt(roleLevel));
		udata.setRoleLevelMTime(roleLevelMTime);
		
		Log.d(Tag, "KPSuperSDK.UpLoadUserGameData: upLoadType=" + upLoadTypeStr
				+ ", roleId=" + roleId
				+ ", roleName=" + roleName
				+ ", roleCTTime=" + roleCTTime
				+ ", roleLevel=" + roleLevel
				+ ", roleLevelMTime=" + roleLevelMTime
		);

		int upLoadType = Integer.parseInt(upLoadTypeStr);
		// The upload type travels in arg1 and the data object in obj; arg2 is unused and left at
		// 0.
		Message msg = mainHandler.obtainMessage(BELTATO_UPDATE, upLoadType, 0, udata);
		mainHandler.sendMessage(msg);
	}

	/**
	 * 游戏退出时调用
	 */
	public void ExitGame(MainActivity mActivity) {
		Message msg = mainHandler.obtainMessage(BELTATO_EXIT);
		mainHandler.sendMessage(msg);
	}

	/*
	 * 打开客服
	 */
	public static void OpenService(MainActivity mActivity,String serverID, String serveNname, String roleID, String roleName,
			String avatarUrl, String vipLv) {
		
		Log.d(Tag, "KPSuperSDK.OpenService: serverID=" + serverID + ", serveNname=" + serveNname + ", roleID=" + roleID + ", roleName=" + roleName + ", avatarUrl=" + avatarUrl);
		
		// Calls BeltatoDkpManager directly on the caller's thread with mainView instead of going
		// through mainHandler.
		BeltatoDkpManager.openService(mainView, serverID, serveNname, roleID, roleName, avatarUrl, vipLv);
	}

	public void OpenDialog() {
		// A dialog needs a Looper, so a call from the game's thread is passed to the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					OpenDialog();
				}
			});
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("下线通知");
		builder.setMessage("该账号在另一台Android设备上登录。");
		
		builder.setPositiveButton("重新登陆", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Log.d(Tag, "OpenDialog.onClick1");
					}
				});
		
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Log.d(Tag, "OpenDialog.onClick");
			}
		});

		AlertDialog alertDialog = builder.create();
		// Neither the back key nor a touch outside closes the dialog, so it stays until one of its
		// two buttons is pressed.
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		
		// A system-alert window is refused to apps targeting Android 8.0 and later (the add throws),
		// so there the notice stays a dialog of this activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		alertDialog.show();
	}
	
	/**
	 * Manufacturer names are compared case-insensitively. A matching vendor returns its own
	 * probe's answer at once, even when that answer is false, and never reaches the DisplayCutout
	 * check. Other vendors, or an empty manufacturer, fall through to that check on API 28 and
	 * above, and otherwise return false.
	 */
	public static  boolean hasNotchInScreen(Activity activity) {
		boolean result = false;

		String manufacturer = Build.MANUFACTURER;
		if (manufacturer == null || manufacturer.length() == 0) {
			// nothing to do
		} else {
			Log.d(Tag, "hasNotchInScreen: manufacturer=" + manufacturer);
			if (manufacturer.equalsIgnoreCase("HUAWEI")) {
				return hasNotchHw(mainView);
			} else if (manufacturer.equalsIgnoreCase("xiaomi")) {
				return hasNotchXiaoMi(mainView);
			} else if (manufacturer.equalsIgnoreCase("oppo")) {
				return hasNotchOPPO(mainView);
				} else if (manufacturer.equalsIgnoreCase("vivo")) {
				return hasNotchVIVO(mainView);
				} else { //其他
				 }
		}

		Log.d(Tag, "hasNotchInScreen: VERSION=" + Build.VERSION.SDK_INT + ", P=" + Build.VERSION_CODES.P);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// A non-null DisplayCutout from the decor view's root insets counts as a notch.
			DisplayCutout displayCutout = mainView.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null){
				return true;
			}
		}

		return result;
	}

	/**
	 * 判断vivo是否有刘海屏
	 */
	private static boolean hasNotchVIVO(Activity activity) {
		boolean ret = false;
		try{
			// Calls the static isFeatureSupport(int) through reflection; if the class or method is
			// absent, the exception is printed and the result stays false.
			Class<?> c = Class.forName("android.util.FtFeature");
			Method get = c.getMethod("isFeatureSupport", int.class);
			ret = (boolean) (get.invoke(c, 0x00000020));
		}catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * 判断OPPO是否有刘海屏
     */
	private static boolean hasNotchOPPO(Activity activity) {
		boolean ret = false;
		try{
			// Queries a vendor system feature by name through the PackageManager; false when the
			// feature is not declared.
			ret = activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
		}catch(Exception e){
			e.printStackTrace();
		}

		return ret;
	}



	private static boolean hasNotchXiaoMi(Activity activity) {
		boolean ret = false;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("getInt", String.class, int.class);
			// Reads a system property through the hidden SystemProperties.getInt. The default of 0
			// makes an unset property count as no notch; only a value of exactly 1 means true.
			ret = (int) (get.invoke(c, "ro.miui.notch", 0)) == 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static boolean hasNotchHw(Activity activity){
		boolean ret = false;
		try {
			// Loads the vendor class through the activity's class loader. Any failure is swallowed
			// without logging, so the method returns false.
			ClassLoader cl = activity.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			ret = (boolean) get.invoke(HwNotchSizeUtil);
		} catch (Exception e) {
		}

		return ret;
	}
}

/*
 * Gives game code two entry points: one opens the phone-binding screen, and one opens the customer
 * service screen. The customer service entry first checks that a user is logged in and that the
 * server and role fields are filled, and it reports through its return value whether the screen
 * was started.
 */
package com.beltato.dkpplugin.beltato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.activity.CustomerServiceActivity;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.utils.ToastUtil;

/**
 * 渠道动态插件的功能控制类
 *
 */
public class BeltatoDkpManager {
	// 插件版本
	public static final String VERSION = "1.6";

	/**
	 * 简要描述：  绑定手机界面入口
	 * 参数说明：  @param context
	 * 参数说明：  @param roleid
	 * 参数说明：  @param rolename
	 * 参数说明：  @param serverid
	 * 参数说明：  @param servername
     */
	public static void showBindPhoneView(Context context, String roleid, String rolename, String serverid, String servername){
		Intent intent = new Intent(context, BindPhoneActivity.class);
		// The role data travels as a Parcelable RoleInfo under PARAM_ROLE, which is where
		// BindPhoneActivity.onCreate looks for it. Nothing here is validated, so empty fields are
		// sent to the server as they are.
		RoleInfo roleinfo = new RoleInfo();
		roleinfo.setRoleid(roleid);
		roleinfo.setRolename(rolename);
		roleinfo.setServerid(serverid);
		roleinfo.setServername(servername);
		intent.putExtra(BindPhoneActivity.PARAM_ROLE, roleinfo);
		context.startActivity(intent);
	}
	/**
	 * 简要描述：  进入客服中心
	 * @param activity          当前上下文         必传
	 * @param serverid          区服id             必传
	 * @param servername        区服名称           必传
	 * @param roleid            玩家uid           必传
	 * @param rolename          玩家游戏名称       必传
	 * @param avatar            玩家游戏头像（地址） 选传
	 * @param viplv             玩家vip等级
	 * @return                  是否已进入客服中心
	 */
	public static boolean openService(Activity activity, String serverid,
									  String servername, String roleid, String rolename, String avatar,
									  String viplv) {
		boolean isCanOffer = false;
		// Logs only whether each argument is null or empty, never the values themselves.
		Log.i("run openService", "params:" + (activity == null) + "|"
				+ TextUtils.isEmpty(serverid) + "|" + TextUtils.isEmpty(servername)
				+ "|" + TextUtils.isEmpty(roleid) + "|"
				+ TextUtils.isEmpty(rolename) + "|" + TextUtils.isEmpty(avatar)
				+ "|" + TextUtils.isEmpty(viplv));
		// 是否登录
		if (KPSuperSDK.isLogin()) {
			// avatar and viplv are left out of this check, so they may be empty and are still put
			// into the bundle.
			if (!TextUtils.isEmpty(serverid)
					&& !TextUtils.isEmpty(servername)
					&& !TextUtils.isEmpty(roleid)
					&& !TextUtils.isEmpty(rolename)) {
				Intent intent = new Intent(activity,
						CustomerServiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("serverid", serverid);
				bundle.putString("servername", servername);
				bundle.putString("roleid", roleid);
				bundle.putString("rolename", rolename);
				bundle.putString("avatar", avatar);
				bundle.putString("viplv", viplv);
				// The receiving activity gets every field inside one Bundle under the "data"
				// extra, not as separate extras.
				intent.putExtra("data", bundle);
				activity.startActivity(intent);
				isCanOffer = true;
			} else {
				LogUtil.i("参数不能为空");
				ToastUtil.showToast("参数不能为空",
						activity);
			}
		} else {
			// When the user is not logged in, there is only a log line and no toast, and the
			// method returns false.
			com.beltato.supersdk.utils.LogUtil.i("请先登录！");
		}
		// True only when the activity was actually started.
		return isCanOffer;
	}
}

/*
 * Parses the notice reply and shows each notice as it is read. On code 1 the data is DES-decoded
 * into a JSON array, and each entry becomes a NotifyInfo passed to showNotify. showNotify either
 * opens a NotifyDialog or hands the notice to LoginComponent. onComplete runs exactly once per
 * reply: after a non-200 status, another reply code, a parse error or a full pass.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.dialog.NotifyDialog;
import com.beltato.supersdk.model.response.NotifyInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*************************************************************
 * 获取公告信息.
 * 
 *************************************************************/
public abstract class NoticeCallback implements NetUtil.HttpCallback {

    private Context mContext = null;

    public NoticeCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onHttpResult(int code, String result) {
        if (code != 200) {
            LogUtil.e("checkgame", code + "请求失败:" + result);
            onComplete();
            return;
        }
        LogUtil.d("checkgame", "请求成功:" + result);
        LogUtil.d("checkgame", "服务器返回：　" + result);
        try {
            Gson gson = new Gson();
            ResultWrapper wrapper = gson.fromJson(result, ResultWrapper.class);

            // Any code other than 1 is treated as "no notice" and logged, not reported as an
            // error.
            if (wrapper.getCode() == 1) {
                String data = DesUtil.decode(wrapper.getData().toString().trim());
                LogUtil.d("checkgame", "解析data：　" + data);
                JSONArray gonggaoArray = new JSONArray(data);
                List<NotifyInfo> noticeList = new ArrayList<>();
                for (int i = 0; i < gonggaoArray.length(); i++) {
                    JSONObject jo = gonggaoArray.getJSONObject(i);
                    NotifyInfo notice = new NotifyInfo();
                    // Only "1" in close makes a notice closable. close, scontent, stitle and
                    // shadetype are required, while shade defaults to 0, contenttype to 1 and
                    // imgurl to an empty string.
                    notice.setCanClose("1".equals(jo.getString("close")));
                    notice.setContent(jo.getString("scontent"));
                    notice.setShade(jo.optInt("shade", 0));
                    notice.setTitle(jo.getString("stitle"));
                    notice.setType(jo.getString("shadetype"));
                    notice.setContentType(jo.optInt("contenttype", 1));
                    notice.setImgurl(jo.optString("imgurl", ""));
                    // Notices are shown inside the loop, so an exception on a later entry stops
                    // the loop but leaves earlier ones already shown.
                    showNotify(notice);
                }
            } else {
                LogUtil.d("checkgame", "获取公告信息失败, 无需公告:");
            }
       
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("checkgame", "处理过程出错:" + e.getMessage());
        }
        onComplete();
    }

    public abstract void onComplete();

    /**
     * 显示通知/公告.
     */
    private void showNotify(NotifyInfo info) {
        LogUtil.d("checkgame", "公告内容:" + info);
        if (info != null) {
            // Type "1" opens a dialog and sets LoginComponent.enabled from closability, so with
            // several such notices the last one's value remains. Type "2" goes to the login page,
            // and any other type is ignored.
            switch (info.getType()) {
            case "1":
                // 弹窗显示
                LoginComponent.getInstance().enabled = info.isCanClose();
                NotifyDialog dialog = new NotifyDialog(mContext);
                dialog.setShowContent(info);
                dialog.show();
                break;
            case "2":
                // 登陆页面显示
                LoginComponent.getInstance().setNotifyInfo(info);
                break;
            }
        }
    }
}

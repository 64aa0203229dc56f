/*
 * Handles the HTTP response to the advert list request. It validates the wrapper, decodes its data
 * with DesUtil into a JSON array, turns each element into an AdvertResult and shows them all in
 * one AdvertDialog. Failures are only logged or shown as a toast; nothing is reported back to a
 * caller.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.dialog.AdvertDialog;
import com.beltato.supersdk.model.response.AdvertResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告返回接口
 */
public class AdvertListCallback implements NetUtil.HttpCallback {
    private Context mContext = null;
    private int     advertType;

    public AdvertListCallback(Context context, int advertType) {
        mContext = context;
        this.advertType = advertType;
    }

    @Override
    public void onHttpResult(int code, String json) {
        Log.i("SuperSDKAdvert", json);
        // A non-200 response only reaches onfailure, which logs the body.
        if (code != 200) {
            LogUtil.d("advertlist", code + "请求失败接口返回:" + json);
            onfailure(json);
        } else {
            LogUtil.d("advertlist", "请求成功接口返回:" + json);
            try {
                Gson gson = new Gson();
                ResultWrapper wrapper = gson.fromJson(json, ResultWrapper.class);
                // Both checks run before the code is read. A failed checkResult also shows the
                // data-check-error toast, while a failed checkCode returns here with no further
                // action.
                if (!CheckUtil.checkCode(wrapper, mContext)) {
                    return;
                }
                if (!ResultHelper.checkResult(wrapper, mContext)) {
                    ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_data_check_err"), mContext);
                    return;
                }
                if (wrapper.getData() == null) {
                    return;
                }

                // Only code 1 builds adverts; any other code just logs the server message.
                if (wrapper.getCode() == 1) {
                    // 广告回调信息
                    ArrayList<AdvertResult> advertResultList = new ArrayList<AdvertResult>();

                    // The data field arrives encoded and must decode to a JSON array string;
                    // otherwise the JSONArray constructor throws and the catch below drops the
                    // whole list.
                    String temp = DesUtil.decode(wrapper.getData().toString());
                    CLog.d("advert", "广告列表: " + temp);

                    if (wrapper.getData() != null) {
                        JSONArray jsonArray = new JSONArray(temp);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AdvertResult advertResult = new AdvertResult();
                            JSONObject item = jsonArray.getJSONObject(i);
                            // adid, pid, adimg, adname, adurl and position are required. getString
                            // throws for a missing key, which aborts the loop and shows no adverts
                            // at all, even if earlier items parsed.
                            advertResult.setAdid(item.getString("adid"));
                            advertResult.setPid(item.getString("pid"));
                            advertResult.setAdimg(item.getString("adimg"));
                            advertResult.setAdname(item.getString("adname"));
                            advertResult.setAdurl(item.getString("adurl"));
                            advertResult.setPosition(item.getString("position"));
                            // adverttype and adcontent are optional; optString yields an empty
                            // string when they are absent.
                            advertResult.setAdverttype(item.optString("adverttype"));
                            advertResult.setAdcontent(item.optString("adcontent"));
                            advertResultList.add(advertResult);

                        }

                        CLog.d("advert", "开始弹出广告:" + advertResultList);
                        // An empty array shows no dialog.
                        if (advertResultList.size() > 0) {
                            Log.i("getAdvertList", "开始弹出广告==========================");
                            AdvertDialog dialog = new AdvertDialog(mContext);
                            dialog.setAdvertData(advertResultList);
                            dialog.show();
                        }
                    } else {
                        ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
                    }

                } else {
                    LogUtil.e("advertlist", wrapper != null ? wrapper.getMsg() : "advert request error");
                }
            } catch (Exception e) {
                // Any decode, JSON or dialog error ends here and is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the failure body when one is given; a null argument logs nothing.
     */
    public void onfailure(Object obj) {
        if (obj != null) {
            LogUtil.e("advert", obj.toString());
        }
    }

}

/*
 * Handles the authorization response. A successful result carries domain and endpoint settings,
 * which are saved to NetDomainSetting and NetAddressUriSetting. A notice request then runs, and
 * when it completes the registered auth callback gets onAuthSuccess and a version update check
 * starts. Every failure path ends in onAuthFailed on that callback when one is registered. Because
 * it extends RequestTagCallback under the "superauth" tag, only the newest AuthCallback acts on
 * its response, and older ones discard theirs.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.callback.UpdataVersionCallBack;
import com.beltato.supersdk.manager.CallBackManager;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.VersionUpdater;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.NetDomainSetting;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例验证回调
 */
public class AuthCallback extends RequestTagCallback {
    private Context mContext = null;

    public AuthCallback(Context context) {
        // Registers this instance as the newest under "superauth" plus the default tag "normal",
        // which makes any earlier AuthCallback stale.
        super("superauth");
        mContext = context;
    }

    @Override
    public void onHttpResult(int code, String json) {
        // A stale response is dropped before anything is parsed, so no auth callback fires for it.
        if (!checkNewest()) {
            LogUtil.d("superauth", "不满足单例验证, 抛弃回调:"
                    + nowTag);
            return;
        }
        if (code != 200) {
            LogUtil.d("superauth", code + "请求失败接口返回:" + json);
            onfailure(json);
        } else {
            LogUtil.d("superauth", "请求成功接口返回:" + json);
            try {
                Gson gson = new Gson();
                ResultWrapper wrapper = gson.fromJson(json,
                        ResultWrapper.class);
                // Code-1 data is trimmed, decoded and parsed as JSON; any failure there falls into
                // the catch below as an auth failure.
                if (wrapper.getCode() == 1) {
                    applyServerConfig(new JSONObject(DesUtil.decode(wrapper
                            .getData().toString().trim())));
                } else {
                    // A non-empty message is mapped through MessageUtils; otherwise a generic
                    // auth-error string is shown with the empty message appended.
                    if (!TextUtils.isEmpty(wrapper.getMsg())) {
                        ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
                    } else {
                        Toast.makeText(
                                mContext,
                                ReflectResource.getInstance(mContext).getString(
                                        "super_auth_error")
                                        + wrapper.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (CallBackManager.getInstance().getAuthCallBack() != null)
                        CallBackManager.getInstance().getAuthCallBack()
                                .onAuthFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("superauth", "授权失败,解析数据错误" + e.getMessage());
                if (CallBackManager.getInstance().getAuthCallBack() != null)
                    CallBackManager.getInstance().getAuthCallBack()
                            .onAuthFailed();
            }
        }
    }

    /**
     * The argument is ignored; it only forwards onAuthFailed when an auth callback is registered.
     */
    public void onfailure(Object obj) {
        if (CallBackManager.getInstance().getAuthCallBack() != null)
            CallBackManager.getInstance().getAuthCallBack().onAuthFailed();
    }

    private void applyServerConfig(final JSONObject data) {
        LogUtil.d("superauth", "开始解析域名:"
                + nowTag);
        try {
            JSONObject domains = data.getJSONObject("domains");
            // Domain ids and values must be saved before the asset loop below, because entries
            // with a non-zero urlindex look up their domain in this store.
            Iterator<String> it = domains.keys();
            while (it.hasNext()) {
                String key = it.next();
                // 保存域名id及对应值
                NetDomainSetting.getInstance(mContext).saveKey(key,
                        domains.getString(key));
            }
            // Endpoint addresses are rebuilt only when at least one domain arrived; an empty
            // domains object skips straight to the specials.
            if (domains.length() > 0) {
                JSONArray assets = loadAssetJson("beltato_net_config.json");
                JSONArray assets_dkp = loadAssetJson("beltato_net_config_dkp.json");
                // The base asset is required and the dkp one is optional. Its entries are appended
                // after the base ones, so for a repeated apinum the later put wins.
                if (assets == null) {
                    LogUtil.e("TAG", "beltato_net_config.json配置文件错误");
                    Log.e("TAG", "beltato_net_config.json配置文件错误, 授权失败");
                    onfailure(null);
                    return;
                }
                if (assets_dkp != null) {
                    for (int i = 0; i < assets_dkp.length(); i++) {
                        assets.put(assets_dkp.getJSONObject(i));
                    }
                }
                SharedPreferences.Editor systemedit = NetAddressUriSetting.getInstance(mContext)
                        .getEditor();
                for (int i = 0; i < assets.length(); i++) {
                    JSONObject item = assets.getJSONObject(i);
                    // urlindex 0 means api is already a full address. Otherwise, for example,
                    // urlindex 2 with domain key "2" saved as D and api "pay" stores D + "/" +
                    // "pay".
                    int domainIndex = item.getInt("urlindex");
                    if (domainIndex == 0) {
                        systemedit.putString(item.getString("apinum"),
                                item.getString("api"));
                    } else {
                        systemedit.putString(
                                item.getString("apinum"),
                                NetDomainSetting.getInstance(mContext).loadKey(
                                        domainIndex + "") + "/"
                                        + item.getString("api"));
                    }

                }
                // All endpoint entries are written in one batch through SharedPreferences.apply().
                systemedit.apply();
            }
            // 以下用来保存服务器下发的特殊域名
            JSONObject specials = data.getJSONObject("specials");
            // "specials" is required: the getJSONObject call above throws when it is missing,
            // which ends in onfailure even though domains and endpoints were already saved.
            Iterator<String> it_Specials = specials.keys();
            while (it_Specials.hasNext()) {
                String key = it_Specials.next();
                NetAddressUriSetting.getInstance(mContext).saveKey(key,
                        specials.getString(key));
            }
            // 缺少该参数时为空串
            String urlVersion = data.optString("urlversion");
            // urlversion is saved only when present and non-empty; an absent value leaves any
            // earlier stored value untouched.
            if (!TextUtils.isEmpty(urlVersion)) {
                NetAddressUriSetting.getInstance(mContext).saveKey("urlversion", urlVersion);
                com.beltato.supersdk.utils.LogUtil.d("getUrl", "存在urlversion参数:" + urlVersion);
            } else {
                com.beltato.supersdk.utils.LogUtil.d("getUrl", "无urlversion参数");
            }

            RequestHelper.request(mContext, new NoticeCallback(mContext) {

                @Override
                public void onComplete() {
                    // Auth success is reported only after the notice request completes. The
                    // version update runs only when an auth callback is registered, and its
                    // outcomes are ignored.
                    if (CallBackManager.getInstance().getAuthCallBack() != null) {
                        CallBackManager.getInstance().getAuthCallBack()
                                .onAuthSuccess();
                        VersionUpdater.getInstance().updateVersion(AuthCallback.this.mContext, new UpdataVersionCallBack() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onfailure(null);
        }
    }

    /**
     * Reads a whole asset through the SDK manager's context rather than mContext, decodes it with
     * DesUtil and parses it as a JSON array; any I/O, decode or JSON error returns null.
     */
    public JSONArray loadAssetJson(String filename) {
        try {
            InputStream is = KPSuperSDKManager.getInstance().getContext().getAssets().open(filename);
            // available() is taken as the full asset size, and a single read() fills the buffer.
            int size = is.available();

            //Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String json = new String(buffer, "UTF-8");
            json = DesUtil.decode(json);

            return new JSONArray(json);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

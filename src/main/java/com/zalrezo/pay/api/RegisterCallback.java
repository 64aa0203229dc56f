package com.zalrezo.pay.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.RegisterResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.storage.AccountStore;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.ReYunUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONObject;

public class RegisterCallback implements NetUtil.HttpCallback {
    private Context mContext = null;

    private String userName;

    private String phone;

    private String pwd;

    private String code;

    private String account;

    public RegisterCallback(Context context, String userName, String phoneNum, String pwd, String code) {
        mContext = context;
        this.pwd = pwd;
        this.code = code;
        this.userName = userName;
        this.phone = phoneNum;
    }

    @Override
    public void onHttpResult(int code, String resp) {
        if (code == 200) {// 请求成功
            LogUtil.d("registuser", "请求成功接口返回:" + resp);
            try {
                ResultWrapper resultWrapper = new Gson().fromJson(resp, ResultWrapper.class);
                // 验证Sign且网络请求成功
                if (HttpToolkit.checkSign(resultWrapper, mContext) && resultWrapper.getCode() == 1
                        && resultWrapper.getData() != null) {
                    RegisterResult result = new RegisterResult();
                    com.beltato.supersdk.utils.LogUtil.out("注册返回： " + DesUtil.decode(resultWrapper.getData().toString()));
                    JSONObject json = new JSONObject(DesUtil.decode(resultWrapper.getData().toString()));
                    result.setResultcode(json.optInt("resultcode"));
                    result.setDescription(json.optString("description"));
                    result.setUsername(json.optString("username"));
                    result.setUserid(json.optString("userid"));
                    result.setCode(json.optString("code"));
                    int resultCode = result.getResultcode();
                    if (resultCode != 1 && !TextUtils.isEmpty(result.getDescription())) {
                        ToastUtil.showToast(result.getDescription(), mContext);
                    }

                    switch (resultCode) {
                        case 1:// 注册成功
                            ReYunUtil.setRegisterWithAccountID(result.getUserid() + "");
                            if (null != CallbackRegistry.getInstance().getRegisterCallBack()) {
                                CallbackRegistry.getInstance().getRegisterCallBack().onRegisterSuccess(result);
                            }
                            account = result.getUsername();
                            if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(phone)) {
                                DialogManager.getInstance().refreshRegisterByNameStatus(2, "");
                                LoginManager.getInstance()
                                        .showLoginDialog(mContext, userName, pwd, PayConstants.LOGIN_FROM_NAME);
                            } else if (TextUtils.isEmpty(userName) && !TextUtils.isEmpty(phone)) {
                                DialogManager.getInstance().refreshRegisterByTelStatus(2);
                                LoginManager.getInstance()
                                        .showLoginDialog(mContext, phone, pwd, PayConstants.LOGIN_FROM_TEL);
                            } else {
                                // 储存登录记录
                                AccountStore.saveLoginRecord(mContext, AccountStore.LOGIN_FROM_NAME, account, DesUtil.encode(pwd));
                                DialogManager.getInstance().showRegisterSuccessDialog(mContext, account, pwd);
                            }
                            // 注册成功事件
                            UserStatsParams.saveReyunAct(UserStatsParams.ReyunAct.REGIST_SUCCESS);
                            return;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            if (!TextUtils.isEmpty(userName)) {
                                DialogManager.getInstance()
                                .refreshRegisterByNameStatus(
                                        0,
                                        "");
                            } else if (!TextUtils.isEmpty(phone)) {
                                DialogManager.getInstance()
                                .refreshRegisterByTelStatus(
                                        0);
                            }
                            
                            break;
                        case 6:// 注册太频繁
                            CLog.d("regist", "注册太频繁");
                            DialogManager.getInstance().refreshRegisterByNameStatus(
                                    3, result.getCode());
                            break;
                        case 7:
                        	if (!TextUtils.isEmpty(userName)) {
                                DialogManager.getInstance()
                                .refreshRegisterByNameStatus(
                                        0,
                                        "");
                            } else if (!TextUtils.isEmpty(phone)) {
                                DialogManager.getInstance()
                                .refreshRegisterByTelStatus(
                                        0);
                            }
                            ToastUtil.showToast(ReflectResource.getInstance(mContext)
                                    .getString("beltato_check_code_failed"), mContext);
                            break;
                    }

                } else {
                	if (!TextUtils.isEmpty(userName)) {
                        DialogManager.getInstance()
                        .refreshRegisterByNameStatus(
                                0,
                                "");
                    } else if (!TextUtils.isEmpty(phone)) {
                        DialogManager.getInstance()
                        .refreshRegisterByTelStatus(
                                0);
                    }
                    
                    if (TextUtils.isEmpty(resultWrapper.getMsg())) {
                        ToastUtil.showToast(
                                ReflectResource.getInstance(mContext).getString("beltato_register_failed"), mContext);
                    } else {
                        ToastUtil.showToast(resultWrapper.getMsg(), mContext);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(userName)) {
                    DialogManager.getInstance().refreshRegisterByNameStatus(0, "");
                } else if (!TextUtils.isEmpty(phone)) {
                    DialogManager.getInstance().refreshRegisterByTelStatus(0);
                }
            }
            // 注册失败事件
            UserStatsParams.saveReyunAct(UserStatsParams.ReyunAct.REGIST_FAIL);
        } else {// 请求失败
            LogUtil.d("registuser", code + "请求失败接口返回:" + resp);
            // 注册失败事件
            UserStatsParams.saveReyunAct(UserStatsParams.ReyunAct.REGIST_FAIL);
            onfailure(resp);
        }
    }

    public void onfailure(Object failureinfo) {
        if (null != CallbackRegistry.getInstance().getRegisterCallBack()) {
            CallbackRegistry.getInstance().getRegisterCallBack().onRegisterFailed();
        }
        if (!TextUtils.isEmpty(userName)) {
            DialogManager.getInstance().refreshRegisterByNameStatus(
                    0, "");
        } else if (!TextUtils.isEmpty(phone)) {
            DialogManager.getInstance().refreshRegisterByTelStatus(
                    0);
        }
        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_register_failed"), mContext);
        DialogManager.getInstance().closeProgressDialog();
    }

}

/*
 * Lazily created singleton that holds the callbacks the SDK later invokes for login, order
 * creation, auth, game-role setting and check-URL results. The auth callback has both a getter and
 * a setter; the game-role callback is only read here. reset drops every stored callback at once,
 * so none from an earlier session can be called again.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPCreateOrderCallBack;
import com.beltato.supersdk.callback.KPGetCheckUrlCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPUserGameRoleCallBack;

/**
 * CallBack管理类
 */

public class CallBackManager {

    private static CallBackManager instance;
    // 平台登入回调，用于登陆成功失败的处理
    private KPLoginCallBack loginCallBack;
    // 平台创建订单的回调
    private KPCreateOrderCallBack createOrderCallBack;
    // 验证回调
    private KPAuthCallBack authCallBack;
    // 游戏角色设置回调
    private KPUserGameRoleCallBack userGameRoleCallBack;
    // 获取校验码回调
    private KPGetCheckUrlCallBack checkUrlCallBack;

    public static CallBackManager getInstance(){
        if(instance == null){
            instance = new CallBackManager();
        }
        return instance;
    }

    private CallBackManager(){

    }


    public KPAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public void setAuthCallBack(KPAuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }


    public KPUserGameRoleCallBack getUserGameRoleCallBack() {
        return userGameRoleCallBack;
    }

    /**
     * After reset every getter returns null, so callers must check before invoking.
     */
    public void reset(){
        loginCallBack = null;
        createOrderCallBack = null;
        authCallBack = null;
        userGameRoleCallBack = null;
        checkUrlCallBack = null;
    }
}

package com.beltato.supersdk.callback;

/** The outcome of a game-role upload. */
public interface KPUserGameRoleCallBack {
    void onGameRoleSuccess();

    void onGameRoleFailed();
}

package com.beltato.supersdk.callback;

/** Told when the SDK has done its part of leaving the game. */
public interface KPExitCallBack {
    void exitSuccess();
}

package com.beltato.supersdk.callback;

/** Receives the player's age for the anti-addiction gate; -1 when it is unknown. */
public interface KPGetAddictInfoListener {
    void onGetAddictInfo(int age);
}

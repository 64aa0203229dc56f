package com.tencent.ysdk.api;

/** For tests alone (the launcher calls no test code): the YSDK stand-in's next recharge reports paid. */
public final class PaidRecharge {

    private PaidRecharge() {
    }

    public static void next() {
        YSDKApi.nextRechargePays = true;
    }
}

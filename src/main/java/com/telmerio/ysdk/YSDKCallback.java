package com.telmerio.ysdk;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * The crash-report listener handed to YSDK at start and at each login; the channel adds nothing
 * to YSDK's crash reports.
 */
public class YSDKCallback implements BuglyListener {
}

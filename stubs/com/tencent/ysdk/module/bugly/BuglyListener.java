/*
 * Stand-in for Tencent YSDK's crash-report listener (the SDK can't be had here): the type
 * YSDKApi.setBuglyListener takes. There is no crash reporter behind the stand-in, so it never
 * asks the listener anything.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
}

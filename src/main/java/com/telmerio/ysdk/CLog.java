package com.telmerio.ysdk;

/**
 * The channel's short log: the SDK core's CLog under this package's name, so d(tag, msg) goes
 * through the same LogUtil.
 */
public class CLog extends com.beltato.supersdk.utils.CLog {
}

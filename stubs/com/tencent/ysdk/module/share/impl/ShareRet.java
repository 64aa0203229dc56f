/*
 * Stand-in for Tencent YSDK's share result (the SDK can't be had here): what a ShareCallBack is
 * told about one share.
 */
package com.tencent.ysdk.module.share.impl;

public class ShareRet {
	public int retCode;
	public String retMsg = "";
	public String extInfo = "";
	public boolean isFromCap;
}

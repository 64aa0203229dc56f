package com.beltato.dkpplugin.ysdk;

/**
 * One share's result as the game sees it, copied from YSDK's share result.
 */
public class YSDKShareRet {
	public int retCode;
	public String retMsg;
	public String extInfo;
	/** true when the shared picture was a screenshot */
	public boolean isFromCap;
}

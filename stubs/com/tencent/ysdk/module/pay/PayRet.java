/*
 * Stand-in for Tencent YSDK's recharge result (the SDK can't be had here). ret 0 means the pay
 * flow ran and payState tells the outcome (0 paid, 1 cancelled, 2 failed, -1 unknown); any other
 * ret means it did not run and flag tells why (3100 login expired, 4001 cancelled by the user,
 * 4002 bad parameters).
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
	public int ret;
	public int flag;
	public int payState;
	public int realSaveNum;
	public int payChannel;
	public int provideState;
	public String extendInfo = "";
	public String msg = "";

	@Override
	public String toString() {
		return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum
				+ ", payChannel=" + payChannel + ", provideState=" + provideState + ", extendInfo=" + extendInfo
				+ ", msg=" + msg + "}";
	}
}

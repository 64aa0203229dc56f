/*
 * Stand-in for Tencent YSDK's profile query result (the SDK can't be had here): passed to
 * UserListener.OnRelationNotify; flag 0 with the profiles asked for, otherwise a flag and no one.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

public class UserRelationRet {
	public int flag;
	public String msg = "";
	public int platform;
	public Vector<PersonInfo> persons = new Vector<PersonInfo>();

	@Override
	public String toString() {
		return "UserRelationRet{flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", persons="
				+ persons.size() + "}";
	}
}

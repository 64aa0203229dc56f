/*
 * Carries a game role's id, name, server id and server name as a Parcelable, so the role can
 * travel inside an Intent; writeToParcel and CREATOR must agree, handling the same four strings in
 * the same order.
 */
package com.beltato.dkpplugin.beltato;

import android.os.Parcel;
import android.os.Parcelable;

/** The game role that BeltatoDkpManager hands to BindPhoneActivity as an intent extra. */
public class RoleInfo implements Parcelable {

	private String roleid;
	private String rolename;
	private String serverid;
	private String servername;

	public RoleInfo() {
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format: createFromParcel reads the strings back in
		// exactly this order, so adding or reordering a field means changing both places, or
		// values land in the wrong fields.
		dest.writeString(roleid);
		dest.writeString(rolename);
		dest.writeString(serverid);
		dest.writeString(servername);
	}

	public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
		@Override
		public RoleInfo createFromParcel(Parcel in) {
			RoleInfo info = new RoleInfo();
			info.roleid = in.readString();
			info.rolename = in.readString();
			info.serverid = in.readString();
			info.servername = in.readString();
			return info;
		}

		@Override
		public RoleInfo[] newArray(int size) {
			return new RoleInfo[size];
		}
	};
}

package com.zalrezo.pay.model.response;

/** The user centre's profile of the user: real name, sex, birthday, id card, address, coins, points and VIP state. */
public class NewUCUserInfoResult {

	private String CNName;
	private String Sex;
	private String Birthday;
	private String IDCard;
	private String Address;
	private double Coin;
	private double Integral;
	private VipInfoBean VipInfo;

	public String getCNName() {
		return CNName;
	}

	public void setCNName(String cnName) {
		this.CNName = cnName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		this.Birthday = birthday;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String idCard) {
		this.IDCard = idCard;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public double getCoin() {
		return Coin;
	}

	public double getIntegral() {
		return Integral;
	}

	public void setIntegral(double integral) {
		this.Integral = integral;
	}

	public VipInfoBean getVipInfo() {
		return VipInfo;
	}

	/** VIP level and growth toward the next level, with the hint bubble. */
	public static class VipInfoBean {

		private int VIP;
		private int GrowthValue;
		private int NextVipGrowthValue;
		private HintBean Hint;

		public int getVIP() {
			return VIP;
		}

		public int getGrowthValue() {
			return GrowthValue;
		}

		public int getNextVipGrowthValue() {
			return NextVipGrowthValue;
		}

		public HintBean getHint() {
			return Hint;
		}

		public void setHint(HintBean hint) {
			this.Hint = hint;
		}
	}

	/** The hint bubble shown beside the VIP level. */
	public static class HintBean {

		private String BubbleContent;

		public String getBubbleContent() {
			return BubbleContent;
		}
	}

	/** One VIP privilege: id, name, description and icon. */
	public static class PrivilegeListBean {

		private int ID;
		private String PName;
		private String PDesc;
		private String ImgPath;

		public int getID() {
			return ID;
		}

		public void setID(int id) {
			this.ID = id;
		}

		public String getPName() {
			return PName;
		}

		public String getPDesc() {
			return PDesc;
		}

		public String getImgPath() {
			return ImgPath;
		}

		public void setImgPath(String imgPath) {
			this.ImgPath = imgPath;
		}
	}
}

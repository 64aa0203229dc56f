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

	public void setCoin(double coin) {
		this.Coin = coin;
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

	public void setVipInfo(VipInfoBean vipInfo) {
		this.VipInfo = vipInfo;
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

		public void setVIP(int vip) {
			this.VIP = vip;
		}

		public int getGrowthValue() {
			return GrowthValue;
		}

		public void setGrowthValue(int growthValue) {
			this.GrowthValue = growthValue;
		}

		public int getNextVipGrowthValue() {
			return NextVipGrowthValue;
		}

		public void setNextVipGrowthValue(int nextVipGrowthValue) {
			this.NextVipGrowthValue = nextVipGrowthValue;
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

		public void setBubbleContent(String bubbleContent) {
			this.BubbleContent = bubbleContent;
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

		public void setPName(String pName) {
			this.PName = pName;
		}

		public String getPDesc() {
			return PDesc;
		}

		public void setPDesc(String pDesc) {
			this.PDesc = pDesc;
		}

		public String getImgPath() {
			return ImgPath;
		}

		public void setImgPath(String imgPath) {
			this.ImgPath = imgPath;
		}
	}
}

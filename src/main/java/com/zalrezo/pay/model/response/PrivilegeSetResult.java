package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/** The settings of one enabled privilege; the part for its kind is set (leveling, morning call, recommend, private service). */
public class PrivilegeSetResult {

	private PrivilegeInfoBean PrivilegeInfo;
	private GameLevelingBean GameLeveling;
	private MorningCallBean MorningCall;
	private GameRecommendBean GameRecommend;
	private PrivateServiceBean PrivateService;

	public PrivilegeInfoBean getPrivilegeInfo() {
		return PrivilegeInfo;
	}

	public GameLevelingBean getGameLeveling() {
		return GameLeveling;
	}

	public MorningCallBean getMorningCall() {
		return MorningCall;
	}

	public GameRecommendBean getGameRecommend() {
		return GameRecommend;
	}

	public PrivateServiceBean getPrivateService() {
		return PrivateService;
	}

	/** The privilege: id, whether the user has a bound phone (1) and owns it (1), and the phone. */
	public static class PrivilegeInfoBean {

		private int ID;
		private int BindMobile;
		private int IsOwner;
		private String Mobile;

		public int getID() {
			return ID;
		}

		public void setID(int id) {
			this.ID = id;
		}

		public int getBindMobile() {
			return BindMobile;
		}

		public int getIsOwner() {
			return IsOwner;
		}

		public String getMobile() {
			return Mobile;
		}
	}

	/** The game leveler's QQ. */
	public static class GameLevelingBean {

		private String QQ;

		public String getQQ() {
			return QQ;
		}
	}

	/** The morning call: on (1), time and weekdays ("1,3,"). */
	public static class MorningCallBean {

		private int IsOpen;
		private String CallTime;
		private String WeekDay;

		public int getIsOpen() {
			return IsOpen;
		}

		public void setIsOpen(int isOpen) {
			this.IsOpen = isOpen;
		}

		public String getCallTime() {
			return CallTime;
		}

		public String getWeekDay() {
			return WeekDay;
		}
	}

	/** Game recommendations on (1) or off. */
	public static class GameRecommendBean {

		private int IsOpen;

		public int getIsOpen() {
			return IsOpen;
		}

		public void setIsOpen(int isOpen) {
			this.IsOpen = isOpen;
		}
	}

	/** The private-service contacts to choose from. */
	public static class PrivateServiceBean {

		private ArrayList<PSList> PSList;

		public ArrayList<PSList> getPSList() {
			return PSList;
		}
	}
}

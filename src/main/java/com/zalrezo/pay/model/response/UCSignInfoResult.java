package com.zalrezo.pay.model.response;

import java.util.List;

/** The sign-in calendar: one entry per day and the sign-in rules. */
public class UCSignInfoResult {

	private List<UserSignInfoBean> UserSignInfo;
	private SignStrategyBean SignStrategy;

	public List<UserSignInfoBean> getUserSignInfo() {
		return UserSignInfo;
	}

	public SignStrategyBean getSignStrategy() {
		return SignStrategy;
	}

	/** One sign-in day: done (1), its day index and its points. */
	public static class UserSignInfoBean {

		private int Complete;
		private int CompleteDay;
		private int Integral;

		public int getComplete() {
			return Complete;
		}

		public int getCompleteDay() {
			return CompleteDay;
		}

		public int getIntegral() {
			return Integral;
		}

		public void setIntegral(int integral) {
			this.Integral = integral;
		}
	}

	/** The sign-in rules (HTML) and the time span of the sign-in activity. */
	public static class SignStrategyBean {

		private String SginDESC;
		private String BeginTime;
		private String EndTime;

		public String getSginDESC() {
			return SginDESC;
		}

		public String getBeginTime() {
			return BeginTime;
		}

		public void setBeginTime(String beginTime) {
			this.BeginTime = beginTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			this.EndTime = endTime;
		}
	}
}

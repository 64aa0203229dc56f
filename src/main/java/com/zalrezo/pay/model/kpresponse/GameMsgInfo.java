package com.zalrezo.pay.model.kpresponse;

import com.zalrezo.pay.model.response.UserMsgResult;

/** A game message kept on the device, with its read mark (1 = read). */
public class GameMsgInfo {

	private UserMsgResult gameMsg;
	private int isRead;

	public UserMsgResult getGameMsg() {
		return gameMsg;
	}

	public void setGameMsg(UserMsgResult gameMsg) {
		this.gameMsg = gameMsg;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

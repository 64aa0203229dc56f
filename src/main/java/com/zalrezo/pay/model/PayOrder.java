/*
 * Plain mutable holder with a getter and setter for each field and no checks. An unset field stays
 * null, 0 or 0.0, and any check on amount, count or ids falls to whoever reads the order.
 */
package com.zalrezo.pay.model;

/** One order the game asks the pay SDK to pay: amount, goods and count, role, server and the game's own order id. */
public class PayOrder {

	/**
	 * A double, so decimal amounts such as 6.6 are held as the nearest binary value; any rounding
	 * to money happens where the amount is read.
	 */
	private double amount;
	private String gamename;
	private String gameserver;
	private String gameServerid;
	private String rolename;
	private String roleId;
	private int userlevel;
	private String orderid;
	private String gameGoodsid;
	/**
	 * An int with no lower bound here, so 0 or a negative count passes through unchanged.
	 */
	private int goodsCount;
	private String goodsCurrency;
	/**
	 * Carried as an opaque string; nothing in this class reads or changes it.
	 */
	private String deepAttach;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getGameserver() {
		return gameserver;
	}

	public void setGameserver(String gameserver) {
		this.gameserver = gameserver;
	}

	public String getGameServerid() {
		return gameServerid;
	}

	public void setGameServerid(String gameServerid) {
		this.gameServerid = gameServerid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(int userlevel) {
		this.userlevel = userlevel;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getGameGoodsid() {
		return gameGoodsid;
	}

	public void setGameGoodsid(String gameGoodsid) {
		this.gameGoodsid = gameGoodsid;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getGoodsCurrency() {
		return goodsCurrency;
	}

	public void setGoodsCurrency(String goodsCurrency) {
		this.goodsCurrency = goodsCurrency;
	}

	public String getDeepAttach() {
		return deepAttach;
	}

	public void setDeepAttach(String deepAttach) {
		this.deepAttach = deepAttach;
	}
}

package com.beltato.supersdk.model;

/** One goods entry of the pay server's list: the channel's goods id for a game price id, with its name, count, price and currency. */
public class GoodsInfo {

	private String channelGoodsId;
	private String goodsName;
	private String goodsCount;
	private String goodsPrice;
	private String goodsCurrency;

	public String getChannelGoodsId() {
		return channelGoodsId;
	}

	public void setChannelGoodsId(String channelGoodsId) {
		this.channelGoodsId = channelGoodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsCurrency() {
		return goodsCurrency;
	}

	public void setGoodsCurrency(String goodsCurrency) {
		this.goodsCurrency = goodsCurrency;
	}
}

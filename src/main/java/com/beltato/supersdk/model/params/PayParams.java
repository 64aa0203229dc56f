/*
 * Holds the parameters of one purchase order as a mutable bean: player and role identity, amount,
 * game server, currency ratio, goods identifiers and a free extra string. Callers fill it through
 * setters and pass the same instance along, and the listener broadcaster hands it unchanged to
 * every plugin's pay callback. Several string fields start as "" rather than null, so readers of
 * those need no null check, while userid, orderid, gamename, rolename, currencyname, customText
 * and orderTime stay null until set. toString prints every field except goodsCurrency and
 * channelGoodsInfo.
 */
package com.beltato.supersdk.model.params;

import com.beltato.supersdk.model.GoodsInfo;

/**
 * 下订单需要的参数
 **/

public class PayParams {
    private String userid;//用户ID
    /**
     * Kept as a double, so sums and comparisons carry binary floating-point rounding (0.1 + 0.2
     * does not equal 0.3 exactly); no conversion to smaller units happens here.
     */
    private double amount;//计费金额，用户充值面额
    private String orderid;//订单号
    private String gamename;//游戏名字
    private String rolename;//角色名
    private String roleId = "";//角色ID
    private String gameserver = "";//游戏服名
    private String gameServerid = "";//游戏服id
    private int userlevel = 0;//角色等级
    /**
     * Reads 0.0 until set, so any product of amount and this ratio is 0 for an order that never
     * sets it.
     */
    private double proportion;//元宝比例
    private String currencyname;//货币名称

    public String getGoodsCurrency() {
        return goodsCurrency;
    }

    public void setGoodsCurrency(String goodsCurrency) {
        this.goodsCurrency = goodsCurrency;
    }

    /**
     * Defaults to "", unlike currencyname, which stays null until set; declared after its
     * accessors, which has no effect on when it is initialized.
     */
    private String goodsCurrency = "";

    /**
     * Reached through isCustomPrice and setCustomPrice; false unless a caller turns it on.
     */
    private boolean isCustomPrice = false;//是否需要自定义金额
    private String customText;//自定义文本
    private String orderTime;//订单下单时间

    /**
     * 扩展参数，自定义的参数
     **/
    private String deepattach = "";

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    private String goodsId = "";
    /**
     * Defaults to 1, so an order that never sets a count describes a single unit; it is kept apart
     * from channelGoodsCount and is not changed when that one is set.
     */
    private int goodsCount = 1;
    /**
     * Has no instance accessors; it is read and written only through the static
     * getChannelGoodsCount and setChannelGoodsCount pair, and reads 0 until set.
     */
    private int channelGoodsCount;
    private String gameGoodsId = "";

    public GoodsInfo getChannelGoodsInfo() {
        return channelGoodsInfo;
    }

    public void setChannelGoodsInfo(GoodsInfo channelGoodsInfo) {
        this.channelGoodsInfo = channelGoodsInfo;
    }
    /**
     * Writes the count on the instance passed in rather than on any shared state; a null payParams
     * throws NullPointerException.
     */
    public static void setChannelGoodsCount(PayParams payParams, int count)
    {
        payParams.channelGoodsCount = count;
    }
    /**
     * Returns the channelGoodsCount of the given instance, 0 if it was never set; a null argument
     * throws NullPointerException.
     */
    public static int getChannelGoodsCount(PayParams payParams)
    {
        return payParams.channelGoodsCount;
    }
    /**
     * Null until setChannelGoodsInfo is called, so callers of getChannelGoodsInfo must handle
     * null.
     */
    private GoodsInfo channelGoodsInfo = null;

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public String getUserid() {
        return userid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getGameserver() {
        return gameserver;
    }

    public void setGameserver(String gameserver) {
        this.gameserver = gameserver;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public double getProportion() {
        return proportion;
    }

    public void setProportion(double proportion) {
        this.proportion = proportion;
    }

    public String getCurrencyname() {
        return currencyname;
    }

    public void setCurrencyname(String currencyname) {
        this.currencyname = currencyname;
    }

    public boolean isCustomPrice() {
        return isCustomPrice;
    }

    public void setCustomPrice(boolean customPrice) {
        isCustomPrice = customPrice;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getDeepattach() {
        return deepattach;
    }

    public void setDeepattach(String deepattach) {
        this.deepattach = deepattach;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameServerid() {
        return gameServerid;
    }

    public void setGameServerid(String gameServerid) {
        this.gameServerid = gameServerid;
    }

    /**
     * Built by plain concatenation, so a null string field shows as null between the quotes, e.g.
     * orderid='null' before setOrderid runs.
     */
    @Override
    public String toString() {
        return "PayParams{" +
                "userid='" + userid + '\'' +
                ", amount=" + amount +
                ", orderid='" + orderid + '\'' +
                ", gamename='" + gamename + '\'' +
                ", rolename='" + rolename + '\'' +
                ", roleId='" + roleId + '\'' +
                ", gameserver='" + gameserver + '\'' +
                ", gameServerid='" + gameServerid + '\'' +
                ", userlevel=" + userlevel +
                ", proportion=" + proportion +
                ", currencyname='" + currencyname + '\'' +
                ", isCustomPrice=" + isCustomPrice +
                ", customText='" + customText + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", deepattach='" + deepattach + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsCount=" + goodsCount +
                ", channelGoodsCount=" + channelGoodsCount +
                ", gameGoodsId='" + gameGoodsId + '\'' +
                '}';
    }
}

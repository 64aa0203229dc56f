/*
 * Carries a game role's details for reporting: server, role, guild, VIP, balance, level, power and
 * extra key-value pairs. The two time setters normalise their input to whole seconds. setGuildName
 * also fills partyName, which has no setter of its own. toString prints every field for logging.
 */
package com.beltato.supersdk.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class UpLoadData {


    /**
     * Empty-string defaults mean getters and toString give "" rather than null for string fields
     * never set.
     */
    private String serverID = "";          //	区服ID
    private String serverName = "";        //	区服名称
    private String gameRoleBalance = "";   //	游戏货币余额
    private String vipLevel = "";    //	玩家vip等级
    private String partyName = "";   //	游戏帮派
    private String roleId = "";             //	角色ID
    private String roleName = "";    //	角色名称
    private String roleCTime = "";         //	角色创建时间，单位秒
    /**
     * A plain int, so an unset level reads as 0. power likewise starts at 0.
     */
    private int roleLevel;           //	角色等级
    private String roleLevelMTime = "";    //	玩家角色等级变化时间，单位秒
    private String guildId = "";
    private String guildName = "";
    private String guildLeader = "";
    private String guildLevel = "";

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    private long power;

    /**
     * Stored as given, by reference; it stays null until setOthers is called.
     */
    private HashMap<String,String> others;


    public HashMap<String, String> getOthers() {
        return others;
    }

    public void setOthers(HashMap<String, String> others) {
        this.others = others;
    }

    /// <summary>
    /// 战力
    /// </summary>
    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    /// <summary>
    /// 帮派名称
    /// </summary>

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
        // partyName mirrors the guild name, and this is its only writer.
        this.partyName = guildName;
    }


    /// <summary>
    /// 帮派Id
    /// </summary>

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    /// <summary>
    /// 玩家角色等级变化时间
    /// </summary>

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        // Input without '-', ':' or a space is stored unchanged, as seconds. Anything else is
        // parsed as yyyy-MM-dd HH:mm:ss in the default time zone, and the millisecond result is
        // divided by 1000 with integer division, e.g. 1500000000123 ms becomes "1500000000". A
        // null argument throws NullPointerException.
        if (!roleLevelMTime.contains("-") && !roleLevelMTime.contains(":") && !roleLevelMTime.contains(" ")) {

            this.roleLevelMTime = roleLevelMTime;
        } else {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long mtime = sdf.parse(roleLevelMTime).getTime();
                this.roleLevelMTime = "" + mtime/1000;
            } catch (ParseException e) {
                // On a parse failure the previous value is kept and only a stack trace is printed,
                // so a value such as "12 34" leaves the field unchanged.
                e.printStackTrace();
            }

        }
    }

    /// <summary>
    /// 角色等级
    /// </summary>

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }


    /// <summary>
    /// 角色创建时间
    /// </summary>

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        // Same normalisation as setRoleLevelMTime: plain strings are kept as they are, date-time
        // text becomes epoch seconds, and unparsable text leaves the old value.
        if (!roleCTime.contains("-") && !roleCTime.contains(":") && !roleCTime.contains(" ")) {

            this.roleCTime = roleCTime;
        } else {


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long ctime = sdf.parse(roleCTime).getTime();
                this.roleCTime = "" + ctime/1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }

    /// <summary>
    /// 角色名称
    /// </summary>

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }



    /// <summary>
    /// 角色ID
    /// </summary>

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /// <summary>
    /// 游戏帮派
    /// </summary>

    public String getPartyName() {
        return partyName;
    }

    /// <summary>
    /// 玩家vip等级
    /// </summary>

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /// <summary>
    /// 游戏货币余额
    /// </summary>
    public String getGameRoleBalance() {
        return gameRoleBalance;
    }

    public void setGameRoleBalance(String gameRoleBalance) {
        this.gameRoleBalance = gameRoleBalance;
    }

    /// <summary>
    /// 区服名称
    /// </summary>

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /// <summary>
    /// 区服ID
    /// </summary>
    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }


    @Override
    public String toString(){
        // others is shown through HashMap.toString, or as null when unset. roleLevel and power are
        // printed without quotes.
        return "UpLoadData{" +
                "serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", gameRoleBalance='" + gameRoleBalance + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", partyName='" + partyName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleCTime='" + roleCTime + '\'' +
                ", roleLevel=" + roleLevel +
                ", roleLevelMTime='" + roleLevelMTime + '\'' +
                ", guildId='" + guildId + '\'' +
                ", guildName='" + guildName + '\'' +
                ", guildLeader='" + guildLeader + '\'' +
                ", guildLevel='" + guildLevel + '\'' +
                ", power=" + power +
                ", others=" + others +
                '}';
    }
}

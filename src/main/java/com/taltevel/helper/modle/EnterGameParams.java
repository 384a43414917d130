/*
 * Holds the role a player enters with, set once through one of two constructors. The nine-argument
 * one sets the core fields; the fourteen-argument one calls it and adds union, balance, career,
 * gender and faction. Only the server and role id are read back, which BaseInterface copies into
 * User before enterGame runs; toString prints every field for the log.
 */
package com.taltevel.helper.modle;

/**
 * The role the player enters the game with.
 */
public class EnterGameParams {
    private String userId;
    private String channelUserId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private long createRoleTime;
    private int vipLevel;
    /**
     * These five stay null when the shorter constructor is used, and toString then prints them as
     * null.
     */
    private String roleUnion;
    private String roleBalance;
    private String roleCareer;
    private String roleGender;
    private String roleFaction;

    public EnterGameParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                           String roleName, int roleLevel, long createRoleTime, int vipLevel) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.createRoleTime = createRoleTime;
        this.vipLevel = vipLevel;
    }

    public EnterGameParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                           String roleName, int roleLevel, long createRoleTime, int vipLevel, String roleUnion,
                           String roleBalance, String roleCareer, String roleGender, String roleFaction) {
        // Delegates first so both constructors set the core fields the same way.
        this(userId, channelUserId, serverId, serverName, roleId, roleName, roleLevel, createRoleTime, vipLevel);
        this.roleUnion = roleUnion;
        this.roleBalance = roleBalance;
        this.roleCareer = roleCareer;
        this.roleGender = roleGender;
        this.roleFaction = roleFaction;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "EnterGameParams [userId=" + userId + ", channelUserId=" + channelUserId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel="
                + roleLevel + ", createRoleTime=" + createRoleTime + ", vipLevel=" + vipLevel + ", roleUnion="
                + roleUnion + ", roleBalance=" + roleBalance + ", roleCareer=" + roleCareer + ", roleGender="
                + roleGender + ", roleFaction=" + roleFaction + "]";
    }
}

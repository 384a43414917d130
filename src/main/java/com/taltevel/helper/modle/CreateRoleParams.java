/*
 * Holds a newly created role as the game reports it, set once in the constructor. Only the server
 * and role id are read back, which BaseInterface copies into User, and toString gives the rest for
 * the log.
 */
package com.taltevel.helper.modle;

/**
 * A role the player has just created.
 */
public class CreateRoleParams {
    private String userId;
    private String channelUserId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private long createRoleTime;
    private String roleCareer;

    /**
     * Six of the eight arguments are Strings in a fixed order: userId, channelUserId, serverId,
     * serverName, roleId, roleName, then the time and the career; swapped strings still compile.
     */
    public CreateRoleParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                            String roleName, long createRoleTime, String roleCareer) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.createRoleTime = createRoleTime;
        this.roleCareer = roleCareer;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "CreateRoleParams [userId=" + userId + ", channelUserId=" + channelUserId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", createRoleTime=" + createRoleTime + ", roleCareer=" + roleCareer + "]";
    }
}

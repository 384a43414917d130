/*
 * Holds a role after a level change, set only in its constructors. Just the role id is read back,
 * which BaseInterface stores in User; toString logs the rest.
 */
package com.taltevel.helper.modle;

/**
 * The role after a level-up.
 */
public class RoleUpdateParams {
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int vipLevel;
    private String roleUnion;
    /**
     * Stays null unless the six-argument constructor is used.
     */
    private String roleBalance;

    public RoleUpdateParams(String roleId, String roleName, int roleLevel, int vipLevel, String roleUnion) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.roleUnion = roleUnion;
    }

    public RoleUpdateParams(String roleId, String roleName, int roleLevel, int vipLevel, String roleUnion, String roleBalance) {
        this(roleId, roleName, roleLevel, vipLevel, roleUnion);
        this.roleBalance = roleBalance;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "RoleUpdateParams [roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + ", roleUnion=" + roleUnion + ", roleBalance=" + roleBalance + "]";
    }
}

/*
 * Holds the final role fields that VivoSign adds to the signed payment map under the same names,
 * but only when the OrderBean carries a role. A null value is left out of the signature.
 */
package com.rh.vivopaysdk.bean;

public class RoleInfoBean {
    public final String balance;
    public final String vip;
    public final String level;
    public final String party;
    public final String roleId;
    public final String roleName;
    public final String serverName;

    public RoleInfoBean(String balance, String vip, String level, String party,
                        String roleId, String roleName, String serverName) {
        this.balance = balance;
        this.vip = vip;
        this.level = level;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }
}

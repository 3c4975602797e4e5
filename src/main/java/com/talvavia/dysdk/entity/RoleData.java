/*
 * Builds a signed role report for the current login. The caller sets role, level, server and vip
 * values, and toParamsMap returns them with the SDK's app id, cpId and login token plus a sign.
 * buildParams is the single source of signed keys for toParamsMap, getSign and toString, so a key
 * added there is signed everywhere. ShunbDySdkImpl must already hold an init result and a login
 * result, since the getters read from them.
 */
package com.talvavia.dysdk.entity;

import com.talvavia.dysdk.ShunbDySdkImpl;
import com.talvavia.dysdk.misc.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Role report. appId, cpId and loginToken have no setters and are read from ShunbDySdkImpl on every
 * access.
 */
public final class RoleData {

    private String appId;
    private String cpId;
    private String loginToken;
    private String roleId;
    private String roleName;
    private String level;
    private String serverId;
    private String serverName;
    private String vip;
    /**
     * Cached from the last signing. toParamsMap and getSign always overwrite it; toString does so
     * only when it is empty.
     */
    private String sign;

    /**
     * These are the signed keys, and sign is left out. The getters refresh appId, cpId and
     * loginToken from ShunbDySdkImpl.
     */
    private Map<String, String> buildParams() {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("cpid", getCpId());
        paramsMap.put("gameid", getAppId());
        paramsMap.put("token", getLoginToken());

        paramsMap.put("role_id", getRoleId());
        paramsMap.put("role_name", getRoleName());
        paramsMap.put("server_id", getServerId());
        paramsMap.put("level", getLevel());
        paramsMap.put("server_name", getServerName());
        paramsMap.put("vip", getVip());

        return paramsMap;
    }

    public String getAppId() {
        this.appId = ShunbDySdkImpl.getInstance().getInitResult().getAppId();
        return this.appId;
    }

    public String getCpId() {
        this.cpId = ShunbDySdkImpl.getInstance().getInitResult().getCpId();
        return cpId;
    }

    public String getLevel() {
        return level;
    }

    public String getLoginToken() {
        this.loginToken = ShunbDySdkImpl.getInstance().getLoginResult().getToken();
        return loginToken;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Re-signs on every call from the current fields and SDK values, so two calls on either side
     * of a setter can return different signs.
     */
    public String getSign() {
        this.sign = SignUtil.sign(buildParams());
        return sign;
    }

    public String getVip() {
        return vip;
    }

    public RoleData setLevel(String level) {
        this.level = level;
        return this;
    }

    public RoleData setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    /**
     * Takes a number and stores its decimal text, so 1001 becomes "1001"; this is the only setter
     * for serverId.
     */
    public RoleData setServerId(long serverId) {
        this.serverId = serverId + "";
        return this;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public RoleData setVip(String vip) {
        this.vip = vip;
        return this;
    }

    /**
     * Signs one map from buildParams and returns a second one with sign added, so the result holds
     * the nine signed keys plus sign.
     */
    public Map<String, String> toParamsMap() {
        Map<String, String> params = buildParams();
        this.sign = SignUtil.sign(buildParams());
        params.put("sign", sign);
        return params;
    }

    @Override
    public String toString() {
        // A sign is computed only if none exists yet. The getters below then re-read ShunbDySdkImpl, so
        // the printed ids can differ from the ones an older sign covered.
        if (sign == null || sign.trim().isEmpty()) {
            this.sign = SignUtil.sign(buildParams());
        }

        return "RoleData{" +
                "cpId='" + getCpId() + '\'' +
                ", appId='" + getAppId() + '\'' +
                ", loginToken='" + getLoginToken() + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", level='" + level + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vip='" + vip + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}

/*
 * Plain mutable holder for one game-data row; every field is public.
 */
package com.welvaren.base.plugin.base.login.user.data;

/**
 * 游戏数据表 ug 的一行：某账号在某游戏（clientId）最后登录的服务器
 */
public class GameDataRecord {
    public long rowId;
    public String suid;
    public String username;
    public String clientId;
    public String serverId;
}

// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

/**
 * Online status of the IM connection, reported through AuthServiceObserver.observeOnlineStatus.
 */
public enum StatusCode {
    /** 未登录 */
    UNLOGIN,
    /** 网络连接已断开 */
    NET_BROKEN,
    /** 正在连接服务器 */
    CONNECTING,
    /** 正在登录中 */
    LOGINING,
    /** 已成功登录 */
    LOGINED,
    /** 被其他端的登录踢掉 */
    KICKOUT,
    /** 被同时在线的其他端主动踢掉 */
    KICK_BY_OTHER_CLIENT,
    /** 被服务器禁止登录 */
    FORBIDDEN,
    /** 用户名或密码错误 */
    PWD_ERROR;

    /**
     * True for the states after which the SDK does not log in again by itself; the app has to
     * ask the user to log in.
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == PWD_ERROR;
    }
}

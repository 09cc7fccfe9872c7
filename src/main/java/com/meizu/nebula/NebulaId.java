/*
 * Event ids posted and read through EventCore, grouped by the module that owns them.
 */
package com.meizu.nebula;

/*归属模块ID管理*/
public interface NebulaId {
    /*REDIRECT 模块*/
    int REQUEST_REDIRECT = 5;       //需要请求redirect
    int REDIRECT_RESULT = 6;
    int REDIRECT_MD5_DAA_CHANGED = 7;         // Redirect 返回的 REDIRECT-MD5-DAA 属性变化
    int REDIRECT_KA_CHANGED = 8;    // Redirect 返回的心跳间隔时间变化
    int REDIRECT_HOSTLIST_CHANGED = 9;         // Redirect 返回的服务器列表变化

    /*RACE 模块*/
    int RACE_SELECTHOP_CHANGED = 10;

    /*AUTH 模块*/
    int CONTROL_CLIENT = 11;
    /**
     * AuthService posts it with Boolean true after a 200 reply and false after a failure.
     */
    int AUTH_CHANGED = 12;      // 认证状态变化
}

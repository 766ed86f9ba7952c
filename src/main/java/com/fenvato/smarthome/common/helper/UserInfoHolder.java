/*
 * Eagerly created singleton that holds one UserInfo created along with it; getUserInfo returns
 * that same object every time, so changes made through it are seen by every caller.
 */
package com.fenvato.smarthome.common.helper;

import com.fenvato.smarthome.common.bean.UserInfo;

/**
 * 管理部分应用全局数据的工具类
 */
public class UserInfoHolder {

    private static UserInfoHolder instance = new UserInfoHolder();
    private UserInfo userInfo = new UserInfo();

    public static UserInfoHolder getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}

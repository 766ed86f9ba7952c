package com.huawei.netopen.mobile.sdk.service.user.pojo;

/**
 * 用户名的类型
 *
 */
public enum UserNameTpye {
    /**
     * 手机号
     */
    PHONE_NUMBER("1"),

    /**
     * 邮箱
     */
    EMAIl("2"),

    /**
     * 账号名
     */
    ACOUNT_NAME("3");

    private final String value;


    /**
     * @return the value
     */
    public final String getValue() {
        return value;
    }

    /**
     * @return the integerValue
     */
    public final Integer getIntegerValue() {
        // Every constant holds a decimal digit string, so parsing succeeds: PHONE_NUMBER gives 1,
        // ACOUNT_NAME gives 3.
        return Integer.valueOf(value);
    }

    /**
     * @param value
     */
    private UserNameTpye(String value) {
        this.value = value;
    }
}

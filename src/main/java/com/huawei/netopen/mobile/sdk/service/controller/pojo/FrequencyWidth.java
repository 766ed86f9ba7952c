/*
 * Maps the four channel-width labels to enum constants and back: getIndex yields a constant's
 * label and createFrequencyWidth parses a label, returning null when no constant matches.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

public enum FrequencyWidth {
    M20("20M"),
    M40("40M"),
    AUTOM20M40("Auto20M40M"),
    AUTOM20M40M80("Auto20M40M80M");

    private String index;

    private FrequencyWidth(String index) {
        this.index = index;
    }

    public final String getIndex() {
        return this.index;
    }

    /**
     * 创建FrequencyWidth对象
     * 
     * @param index 频宽字符串，忽略大小写
     * @return FrequencyWidth，无匹配时为null
     */
    public static FrequencyWidth createFrequencyWidth(String index) {
        // Stays null when StringUtils.isEmpty rejects the input or the input matches no label
        // ignoring case; for example "auto20m40m" gives AUTOM20M40, while "80M" matches nothing
        // and gives null.
        FrequencyWidth width = null;
        if (!StringUtils.isEmpty(index)) {
            if (M20.getIndex().equalsIgnoreCase(index)) {
                width = M20;
            } else if (M40.getIndex().equalsIgnoreCase(index)) {
                width = M40;
            } else if (AUTOM20M40.getIndex().equalsIgnoreCase(index)) {
                width = AUTOM20M40;
            } else if (AUTOM20M40M80.getIndex().equalsIgnoreCase(index)) {
                width = AUTOM20M40M80;
            }
        }
        return width;
    }

}

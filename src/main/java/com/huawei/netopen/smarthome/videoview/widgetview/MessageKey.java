/*
 * Integer codes that the widgets in this package put in Message.what when they notify the video
 * view's handler; every name has its own value.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

public class MessageKey {

    // 暂停
    public static final int PAUSE =1;

    // 开声音
    public static final int OPEN_VOICE = 2;

    // 关声音
    public static final int CLOSE_VOICE = 3;

    // 高清
    public static final int HD = 4;

    // 流畅
    public static final int SD = 5;

    // 开始录像
    public static final int START_RECORD = 6;

    public static final int UP = 8;

    public static final int DOWN = 9;

    public static final int LEFT = 10;

    public static final int RIGHT = 11;

    public static final int AUTO = 12;

    public static final int AUTO_STOP = 13;

    public static final int FULL_SCREEN = 14;

    public static final int NO_WIFI_TIP = 15;

    /**
     * Sent by both the center play button and the bottom bar's play icon.
     */
    public static final int PLAY = 16;

    public static final int END_RECORD = 17;

}

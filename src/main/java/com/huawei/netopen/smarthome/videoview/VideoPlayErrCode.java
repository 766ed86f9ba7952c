package com.huawei.netopen.smarthome.videoview;

/**
 * 
 * 播放异常错误码
 */
public class VideoPlayErrCode
{
    /** 错误码：摄像头错误 */
    public static final int ERR_CAM_ERROR = -2;
    
    /** 错误码：摄像头已被占用 */
    public static final int ERR_CAM_IN_USE = -1;
    
    /** 错误码：开启录像失败 */
    public static final int ERR_CAM_DISPLAY_FAILED = -203;
    
    /** 错误码：录像参数错误 */
    public static final int ERR_CAM_DISPLAY_PARAMS_ERR = -202;
    
    /** 错误码：没有权限连接摄像头 */
    public static final int ERR_NO_RIGHT_TO_CONNECT_CAM = -201;
    
    /** 错误码：连接摄像头失败 */
    public static final int ERR_CONNECT_CAM_FAILED = -200;
    
    /** 错误码：P2P连接断链 */
    public static final int ERR_CHANNEL_BROKEN = -109;
    
    /** 错误码：连接网关失败 */
    public static final int ERR_CONNECT_GATEWAY_FAILED = -301;
    
    /** 错误码：摄像头用户校权失败 */
    public static final int ERR_USER_AUTHEN_FAILED = -108;
    
    /** 错误码：P2P异常 */
    public static final int ERR_ROUTER_CONNECT_TUNR_SERVER_FAILED = -106;
    
    /** 错误码：摄像头离线 */
    public static final int ERR_CAM_OFFLINE = -102;
    
    /** 错误码：连接服务器失败 */
    public static final int ERR_CONNECT_SERVER_FAILED = -101;
    
    /** 错误码：获取P2P端口失败 */
    public static final int ERR_GET_PORT_FAILED = -100;
    
    /** 错误码：播放失败 */
    public static final int ERR_PLAY_FAILED = -1000;
    
    /** 错误码:查询播放地址错误 */
    public static final int ERR_GET_URL_FAILED = -105;
    
    /** 错误码:非法URL */
    public static final int ERR_ILLEGAL_URL = -104;
    
    /** 错误码:连接服务器出错 */
    public static final int ERR_REQUEST_FAILED = -103;
    
    /** P2P连接失败 */
    public static final int P2P_CONNECT_FAILED = -107;
    
    /** P2P失败 */
    public static final int P2P_FAILED = -400;
    
    /* 回调，分配端口*/
    public static final int P2P_READY = 102;
    
    /** 错误码:画面卡/网络质量差 */
    public static final int CAMERA_PLAY_SPEED = 111;
    
    /** 错误码:摄像头播放异常 */
    public static final int CAMERA_PLAY_ERR = 109;
    
    /** 错误码:未开启相机 */
    public static final int CAMERA_NOT_OPEN = 114;
    
    /** 错误码:播放地址请求失败/摄像头下线 */
    public static final int INIT_URL_ERROR = 106;
    
    /**
     * 网络故障
     */
    public static final int NETWORK_ERROR = 113;
    
    /** 无网络 */
    public static final int NO_NETWORK = 107;
    
    /** 断网 */
    public static final int ERR_NET_CLOSED = 101;
    
    /** 停止录像 */
    public static final int STOP_RECORD = 108;
    
    /** 截图完成 */
    public static final int FINISH_CAPTURE = 110;
    
    /** 播放地址请求超时 */
    public static final int INIT_URL_TIMEOUT = 112;
    
    /** 用户停止播放 */
    public static final int STOPDISPLAY_SUCCESS = 103;
    
    /** 结束录像成功 */
    public static final int ENDRECORD_SUCCESS = 105;
    
    /** 播放初始化成功 */
    public static final int DISPLAY_READY = 104;
}

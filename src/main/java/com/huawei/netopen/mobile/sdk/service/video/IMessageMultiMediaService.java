package com.huawei.netopen.mobile.sdk.service.video;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

/**
 * @description <p> 消息多媒体服务</p>
 */
public interface IMessageMultiMediaService {

    /**
     * 获取多媒体消息中的图片
     *
     * @param md5      请求参数
     * @param callback 接收回调通知的对象
     */
    void getImage(String md5, Callback<String> callback);

    /**
     * 获取多媒体消息中的缩略图
     *
     * @param url      请求参数
     * @param callback 接收回调通知的对象
     */
    void getThumbnail(String url, Callback<String> callback);

    /**
     * 播放云端回放视频文件
     *
     * @param url                  url
     * @param context              context
     * @param videoDisplayCallback 视频显示回调
     * @return 返回视频对象
     */
    PlaybackVideoView playVideoWithUrl(String url, Context context, VideoDisplayCallback videoDisplayCallback);

    /**
     * 播放回放视频本地url
     *
     * @param localUrl             url
     * @param context              context
     * @param videoDisplayCallback 视频显示回调
     * @param callback             接收回调通知的对象
     */
    void playVideoWithLocalUrl(String localUrl, Context context, VideoDisplayCallback videoDisplayCallback, Callback<PlaybackVideoView> callback);

}

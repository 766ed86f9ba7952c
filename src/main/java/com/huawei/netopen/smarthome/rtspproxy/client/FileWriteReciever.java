package com.huawei.netopen.smarthome.rtspproxy.client;

/**
 * <文件下载回调>
 */
public interface FileWriteReciever {
    /**
     * 写本地文件出错
     */
    int ERROR_CODE_NETWROK = 2103;

    /**
     * 文件下载结束
     *
     * @param code
     * @param msg
     */
    void onTransferEnd(int code, String msg);

    /**
     * 文件下载进度回调
     *
     * @param progress
     */
    void onTransferBlockFinish(int progress);
}

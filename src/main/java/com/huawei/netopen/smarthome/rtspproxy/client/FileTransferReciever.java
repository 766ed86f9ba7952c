package com.huawei.netopen.smarthome.rtspproxy.client;

/**
 * <文件下载回调>
 */
public interface FileTransferReciever {
    /**
     * 文件下载结束, errcode 0 为成功
     *
     * @param errcode
     * @param errmsg
     */
    void onTransferEnd(int errcode, String errmsg);

    /**
     * 收到一块文件数据
     *
     * @param length
     * @param data
     * @param isLast
     */
    void onReceiveData(int length, byte[] data, int isLast);
}

package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * @description 对象列表信息
 */
public class ObjectListing {



    /**
     * 文件夹路径
     */

    private String floderPath;
    /**
     * 子目录或者子文件
     */

    private String filePath;
    /**
     * 文件大小
     */

    private long fileSize;

    /**
     * 文件创建时间
     */

    private String fileCreateTime;
    /**
     * 父目录起始点
     */

    private int fromIndex=0;
    /**
     * 请求对象数目
     */

    private int limit=0;

    /**
     * 文件大小
     * @return 文件大小
     */

    public long getFileSize() {
        return fileSize;
    }

    /**
     *设置文件大小
     * @param  fileSize 文件大小
     */

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     *返回文件创建时间
     * @return 文件创建时间
     */

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    /**
     * 设置文件创建时间
     * @param  fileCreateTime  文件创建时间
     */

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }


    /**
     *返回文件夹路径
     * @return 文件夹路径
     */

    public String getFloderPath() {
        return floderPath;
    }


    /**
     *返回文件路径
     * @return 文件路径
     */


    public String getFilePath() {
        return filePath;
    }

    /**
     *返回父目录起始点
     * @return 父目录起始点
     */

    public int getFromIndex() {
        return fromIndex;
    }

    /**
     *返回请求对象数目
     * @return  请求对象数目
     */

    public int getLimit() {
        return limit;
    }

    /**
     *设置文件夹路径
     * @param floderPath  设置文件夹路径
     */

    public void setFloderPath(String floderPath) {
        this.floderPath = floderPath;
    }

    /**
     *设置文件路径
     * @param filePath  设置文件路径
     */

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     *设置父目录起始点
     * @param fromIndex 设置父目录起始点
     */

    public void setFromIndex(int fromIndex) {
        this.fromIndex = fromIndex;
    }

    /**
     *设置请求对象数目
     * @param limit  设置请求对象数目
     */

    public void setLimit(int limit) {
        this.limit = limit;
    }
}

/*
 * Describes one camera snapshot or recording for display, with its size and times already
 * formatted as strings. toCameraBean builds a bean from an SDK SnapshotFile, deriving the
 * hour-minute time, the formatted size, the day from the file name, the media type and the storage
 * label. toSnapFileBean turns a bean back into a SnapshotFile carrying only name, id, url and
 * device serial. The class is Serializable, so a bean can be passed whole wherever Java
 * serialization is used.
 */
package com.fenvato.smarthome.common.storage.entity;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.FileSizeUtils;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraFileBean implements Serializable {
    private static final String TAG = CameraFileBean.class.getSimpleName();
    /**
     * A fixed value replaces the one the JVM would compute from the class shape, so compatible
     * edits to the class do not break reading stored beans.
     */
    private static final long serialVersionUID = 2558766782120081838L;
    /**
     * Type codes held in type; toCameraBean only ever sets 1 or 2, the image and video values.
     */
    public static final int CAMERA_FILE_IMAGE = 1;
    public static final int CAMERA_FILE_VIDEO = 2;
    public static final int CAMERA_FILE_FOLDER = 3;
    public static final int CAMERA_FILE_OTHER = 4;

    /**
     * 文件类别
     */
    private int type;
    /**
     * 文件路径
     */
    private String path;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件大小
     */
    private String fileSize;
    /**
     * 创建时间
     */
    private String createTime;
    /**
     * 日期yyyy-MM-dd
     */
    private String date;

    /**
     * 文件在云存访问url地址
     */
    private String url;

    /**
     * 文件缩略图url地址
     */
    private String cloudIconPath;
    /**
     * 文件系统类型
     */
    private String stroageType;

    /**
     * 是否已经添加
     */
    private boolean isAlreadyAdded;
    /**
     * 文件id
     */
    private String snapshotId;
    private String deviceSn;

    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getCameraCreateTime() {
        return createTime;
    }

    public void setCameraCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "CameraFileBean [type=" + type + ", path=" + path + ", fileName=" + fileName + ", icon=" + ", fileSize="
                + fileSize + ", createTime=" + createTime + ", date=" + date + ", select=" + select + "]";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCloudIconPath() {
        return cloudIconPath;
    }

    public void setCloudIconPath(String cloudIconPath) {
        this.cloudIconPath = cloudIconPath;
    }

    public String getStroageType() {
        return stroageType;
    }

    public void setStroageType(String stroageType) {
        this.stroageType = stroageType;
    }

    public boolean isAlreadyAdd() {
        return isAlreadyAdded;
    }

    public void setAlreadyAdd(boolean isAlreadyAdd) {
        this.isAlreadyAdded = isAlreadyAdd;
    }

    public String getSnapshotId() {
        return snapshotId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setSnapshotId(String snapshotId) {

        this.snapshotId = snapshotId;
    }

    /**
     * Formats a millisecond timestamp as 24-hour HH:mm in the device time zone, for example 9:05
     * PM as 21:05; a null argument fails when it is unboxed.
     */
    public static String getHourMinuteStr(Long timeDate) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return format.format(new Date(timeDate));
    }

    /**
     * file.getFileName() must not be null, since its last dot is searched below.
     */
    public static CameraFileBean toCameraBean(SnapshotFile file) {
        CameraFileBean bean = new CameraFileBean();
        bean.setPath(file.getUrl());
        bean.setCloudIconPath(file.getUrl());
        bean.setSnapshotId(file.getSnapshotId());
        bean.setFileName(file.getFileName());
        bean.setDeviceSn(file.getDeviceSn());
        bean.setCameraCreateTime(getHourMinuteStr(file.getCreatedTimestamp()));
        // The SDK size is multiplied by 1024 before formatting, so a value of 2 is formatted as
        // 2048; the 1024L keeps the product in long arithmetic.
        bean.setFileSize(FileSizeUtils.formatSize(file.getSize() * 1024L, BaseApplication.getInstance()));
        String fileName = file.getFileName();
        int index = fileName.lastIndexOf(".");
        String date = "";
        String timeD = "0";
        long time = 0L;
        // the 13 characters before the extension hold a millisecond timestamp
        if (index >= 13) {
            // For IMG_1600000000000.jpg the dot is at 17, so characters 4 to 16 are taken. With no
            // dot (index -1) or fewer than 13 characters before it, date stays empty.
            timeD = fileName.substring(index - 13, index);
            try {
                time = Long.valueOf(timeD);
            } catch (NumberFormatException e) {
                // On a non-numeric slice, time stays 0, so the date becomes the epoch day in the
                // device zone rather than an empty string.
                SecureLog.error(TAG, "" + e);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            date = format.format(new Date(time));
        }
        bean.setDate(date);
        // Suffix checks are case-sensitive and have no dot, so name.MP4 falls to type 1, while any
        // name ending in mp4, 3gp or flv gets type 2.
        if (fileName.endsWith("3gp") || fileName.endsWith("flv")) {
            bean.setType(2);
        } else if (fileName.endsWith("mp4")) {
            bean.setType(2);
        } else {
            bean.setType(1);
        }
        // Every converted bean gets this literal storage type.
        bean.setStroageType("CLOUD_STORAGE_TYPE");
        return bean;
    }

    /**
     * Returns null for a null bean. Only four fields carry over, with path written back as url;
     * date, type, size and times are dropped.
     */
    public static SnapshotFile toSnapFileBean(CameraFileBean bean) {
        SnapshotFile snapFile = null;
        if (bean == null) {
            return snapFile;
        }
        snapFile = new SnapshotFile();
        snapFile.setFileName(bean.getFileName());
        snapFile.setSnapshotId(bean.getSnapshotId());
        snapFile.setUrl(bean.getPath());
        snapFile.setDeviceSn(bean.getDeviceSn());
        return snapFile;
    }

}

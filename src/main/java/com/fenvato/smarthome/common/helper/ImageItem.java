/*
 * Serializable record of one MediaStore image: its id, original path, optional thumbnail path and
 * a selection flag that starts false.
 */
package com.fenvato.smarthome.common.helper;

import java.io.Serializable;

public class ImageItem implements Serializable {

    private static final long serialVersionUID = -7469599467670778442L;

    // 图片id
    public String imageId;
    // 原始文件地址
    public String imagePath;
    // 缩略图地址
    public String thumbnailPath;
    // 是否被选中
    public boolean isSelected = false;

}

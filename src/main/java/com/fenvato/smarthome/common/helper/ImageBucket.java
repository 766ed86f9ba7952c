package com.fenvato.smarthome.common.helper;

import java.util.List;

/**
 * 位桶：即一个相册。
 */
public class ImageBucket {
    // 此相册内的图片集
    public List<ImageItem> images;
    // 相册名称
    public String name;
    // 相册内图片数
    public int count = 0;
    // 相册id
    public String id;
}

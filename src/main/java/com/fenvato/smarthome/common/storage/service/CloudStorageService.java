package com.fenvato.smarthome.common.storage.service;

import android.content.Context;

import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.dao.Callbacks;
import com.fenvato.smarthome.common.storage.dao.FileReqPojo;
import com.fenvato.smarthome.common.storage.dao.StorageItem;

/**
 * 文件云存储基类。
 */
public abstract class CloudStorageService {

    /**
     * Requester, host and credentials are fixed at construction.
     */
    protected WeakHandler<WeakHandler.MessageReceiver> requester;
    protected Context context;
    protected Callbacks.Callback2<StorageItem> cache;

    /**
     * @param host      云平台地址
     * @param requester 请求处理器
     * @param account   云平台认证ID
     * @param pwd       云平台认证秘钥
     */
    public CloudStorageService(String host, WeakHandler<WeakHandler.MessageReceiver> requester, String account, String pwd) {
        // Host and credentials go into private fields, so subclasses cannot read them directly.
        this.baseUrl = host;
        this.requester = requester;
        this.clientId = account;
        this.clientSecret = pwd;
    }

    /**
     * Declared after the constructor; field order here does not affect initialization.
     */
    private String baseUrl, clientId, clientSecret;

    /**
     * 获取文件列表
     *
     * @param condition 文件查询条件
     * @return 包含有文件列表的对象
     */
    public abstract StorageItem queryFile(FileReqPojo condition);

    /**
     * 根据URL获取文件
     *
     * @param url 文件URL
     * @return 文件对象
     */
    public abstract StorageItem getFileByUrl(String url);

    /**
     * 根据文件名获取文件
     *
     * @param name 文件名称
     * @return 文件对象
     */
    public abstract StorageItem getFileByName(String name);

    /**
     * 根据文件路径获取文件
     *
     * @param path 文件路径
     * @return 文件对象
     */
    public abstract StorageItem getFileByPath(String path);

    /**
     * 根据云平台文件ID获取文件
     *
     * @param cloudFileId 文件ID
     * @return 文件对象
     */
    public abstract StorageItem getFileById(String cloudFileId);
}

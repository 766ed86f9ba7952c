/*
 * Groups the camera files for one date string into a Serializable unit. The constructor and the
 * setter keep the caller's list itself, so later changes to that list show through here.
 */
package com.fenvato.smarthome.common.storage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 文件夹数据
 */
public class StorageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private String date;
	private List<CameraFileBean> fileList;

	public StorageBean(String date, List<CameraFileBean> mLists) {
		this.date = date;
		this.fileList = mLists;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<CameraFileBean> getFileList() {
		return fileList;
	}

	public void setFileList(List<CameraFileBean> fileList) {
		this.fileList = fileList;
	}
}

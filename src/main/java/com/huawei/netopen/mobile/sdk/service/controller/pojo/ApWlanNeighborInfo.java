/*
 * Groups an AP's WLAN neighbor list with its per-band traffic list, so both can be returned
 * together. It is a plain holder with no parsing or Parcelable support, and the lists stay null
 * until they are set.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import java.util.List;

/**
 * AP的WLAN邻居信息及流量信息
 *
 */
public class ApWlanNeighborInfo {
	private List<WLANNeighborInfo> apWlanNeighborList;

	private List<ApTrafficInfo> apTrafficInfoList;

	public List<WLANNeighborInfo> getApWlanNeighborList() {
		return apWlanNeighborList;
	}

	public void setApWlanNeighborList(List<WLANNeighborInfo> apWlanNeighborList) {
		this.apWlanNeighborList = apWlanNeighborList;
	}

	public List<ApTrafficInfo> getApTrafficInfoList() {
		return apTrafficInfoList;
	}

	public void setApTrafficInfoList(List<ApTrafficInfo> apTrafficInfoList) {
		this.apTrafficInfoList = apTrafficInfoList;
	}
}

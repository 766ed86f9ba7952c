/*
 * Contract for disk size figures: free space is getTotal minus getUsed, for example 500 minus 120
 * leaves 380 in the same unit.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

/**
 * Name, node path, total and used size of a storage disk.
 */
public interface StorageDiskInfo {

    String getName();

    String getNodePath();

    long getTotal();

    long getUsed();

    void setName(String name);

    void setNodePath(String nodePath);

    void setTotal(long total);

    void setUsed(long used);
}

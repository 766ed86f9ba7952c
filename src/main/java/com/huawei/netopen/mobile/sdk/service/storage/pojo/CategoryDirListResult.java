/*
 * Contract for one page of category folders. startIndex and count locate the page and total counts
 * all folders; for example start 10, count 10, total 25 leaves 5 more.
 */
package com.huawei.netopen.mobile.sdk.service.storage.pojo;

import java.util.List;

/**
 * One page of the folders of a category.
 */
public interface CategoryDirListResult {

    List<CategoryDirInfo> getCategoryDirInfoList();

    int getCount();

    int getStartIndex();

    int getTotal();

    void setCategoryDirInfoList(List<CategoryDirInfo> categoryDirInfoList);

    void setCount(int count);

    void setStartIndex(int startIndex);

    void setTotal(int total);
}

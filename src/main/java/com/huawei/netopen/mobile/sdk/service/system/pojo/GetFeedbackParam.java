/*
 * Query for one page of user feedback: a FeedbackQueryType plus page number and page size. Nothing
 * checks the bounds here, and both ints are zero if never set.
 */
package com.huawei.netopen.mobile.sdk.service.system.pojo;

/**
 * @description 用户反馈请求参数
 */
public class GetFeedbackParam {
    private FeedbackQueryType queryType;

    private int pageNo;

    private int pageSize;

    public FeedbackQueryType getQueryType() {
        return queryType;
    }

    public void setQueryType(FeedbackQueryType queryType) {
        this.queryType = queryType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}

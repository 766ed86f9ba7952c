package com.huawei.netopen.mobile.sdk.service.user.pojo;

import com.huawei.netopen.mobile.sdk.BaseResult;

/**
 * Result of setting the comment on a family member.
 */
public class SetUserCommentResult extends BaseResult {
}

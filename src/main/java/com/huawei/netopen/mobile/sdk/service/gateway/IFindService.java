package com.huawei.netopen.mobile.sdk.service.gateway;

/**
 * Gateway find service as registered with the SDK; it offers no operation of its own.
 */
public interface IFindService
{
}

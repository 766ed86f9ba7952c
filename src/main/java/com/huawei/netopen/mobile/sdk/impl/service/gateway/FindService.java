package com.huawei.netopen.mobile.sdk.impl.service.gateway;

import com.huawei.netopen.mobile.sdk.service.gateway.IFindService;

/**
 * Implementation registered for {@link IFindService}.
 */
public class FindService implements IFindService
{
    
    public FindService()
    {
    }
}

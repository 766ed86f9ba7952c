package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.mobile.sdk.service.diagnosis.IDiagnosisService;

/**
 * Implementation registered for {@link IDiagnosisService}.
 */
public class DiagnosisService implements IDiagnosisService
{
    
    public DiagnosisService()
    {
    }
}

package com.huawei.netopen.mobile.sdk.service.diagnosis;

/**
 * Diagnosis service as registered with the SDK; it offers no operation of its own.
 */
public interface IDiagnosisService
{
}

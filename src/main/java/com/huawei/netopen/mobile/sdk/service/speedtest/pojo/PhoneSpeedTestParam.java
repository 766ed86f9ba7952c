/*
 * Holds the settings for a speed test run from the phone: the direction to test, the server URLs
 * to use, and how long the test runs.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

import java.util.List;

public class PhoneSpeedTestParam
{
    private SpeedTestDirection speedTestDirection;

    private List<String> urlList;
    
    private int duration;

    public SpeedTestDirection getSpeedTestDirection()
    {
        return speedTestDirection;
    }

    public void setSpeedTestDirection(SpeedTestDirection speedTestDirection)
    {
        this.speedTestDirection = speedTestDirection;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list are visible through
     * getUrlList.
     */
    public void setUrlList(List<String> urlList)
    {
        this.urlList = urlList;
    }

    public List<String> getUrlList()
    {
        return urlList;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }


}

/*
 * Holds the outcome of one single-point Wi-Fi test: where and when it ran, the ping, HTTP GET,
 * HTTP download and FTP download measurements, neighbour interference data, per-item results,
 * score, qualified rate and progress. An instance is built either from the local JSON layout by
 * the JSONObject constructor or field by field through setters, as CREATOR does. It is sent out in
 * three forms: toJSONObject writes the camelCase layout the constructor reads back,
 * toCloudJSONObject writes a hyphen-keyed layout that nests each measurement under its matching
 * test item, and writeToParcel fills an Android Parcel. The parcel form carries only a subset of
 * the fields, and writeToParcel and CREATOR must keep the same order. Progress is advanced one
 * step at a time by calling setTotalProgressWeight first and then plusProgress.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单点测试对应的结果类
 */
public class SinglePointTestResult implements Parcelable, ICloudJSONObject, IJSONObject
{
    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them: id,
     * position, date, the four measurement results, the suggestion list, group, item map, score
     * and qualified rate. Any change to one side must be made to the other. Fields outside that
     * sequence, such as wifiInfo, neighbour interference, progress and progress status, stay at
     * their defaults on the rebuilt object.
     */
    public static final Creator<SinglePointTestResult> CREATOR = new Creator<SinglePointTestResult>()
    {
        @Override
        public SinglePointTestResult createFromParcel(Parcel in)
        {
            SinglePointTestResult singlePointTestResult = new SinglePointTestResult();
            // readLong always yields a number, so an object written with a null id comes back with
            // id 0.
            singlePointTestResult.setId(in.readLong());
            singlePointTestResult.setTestPosition((SingleTestPosition)in
                .readValue(SingleTestPosition.class.getClassLoader()));
            singlePointTestResult.setTestDate((Date)in.readValue(Date.class.getClassLoader()));
            singlePointTestResult.setPingResult((WiFiTestPingResult)in
                .readValue(WiFiTestPingResult.class.getClassLoader()));
            singlePointTestResult.setHttpGetResult((HttpGetResult)in.readValue(HttpGetResult.class.getClassLoader()));
            singlePointTestResult.setHttpDownloadResult(
                (HttpDownloadResult)in.readValue(HttpDownloadResult.class.getClassLoader()));
            singlePointTestResult.setFtpDownloadResult(
                (FtpDownloadResult)in.readValue(FtpDownloadResult.class.getClassLoader()));
            singlePointTestResult.setSuggestHTMLList(in.readArrayList(String.class.getClassLoader()));
            singlePointTestResult.setGroup((WiFiTestGroup)in.readValue(WiFiTestGroup.class.getClassLoader()));
            // readMap fills a map supplied by the caller, so a fresh HashMap is created first and
            // then handed to the setter.
            Map<String, TestItemResult> testItemResult = new HashMap<>();
            in.readMap(testItemResult, TestItemResult.class.getClassLoader());
            singlePointTestResult.setTestItemResult(testItemResult);
            singlePointTestResult.setTotalScore(in.readInt());
            singlePointTestResult.setQualifiedRate(in.readFloat());
            return singlePointTestResult;
        }

        @Override
        public SinglePointTestResult[] newArray(int size)
        {
            return new SinglePointTestResult[size];
        }
    };

    /**
     * 该次检测的id
     */
    private Long id;

    /**
     *
     * wifi检测数据
     */
    private NativeWifiInfo wifiInfo;

    /**
     * 该次检测的测试位置
     */
    private SingleTestPosition testPosition;

    /**
     * 该次检测的测试日期
     */
    private Date testDate;

    /**
     * 该次检测针对于终端的建议
     */
    private List<String> suggestHTMLList;

    /**
     * ping结果
     */
    private WiFiTestPingResult pingResult;

    /**
     * http get结果
     */
    private HttpGetResult httpGetResult;

    /**
     * http下载结果
     */
    private HttpDownloadResult httpDownloadResult;

    /**
     * ftp下载结果
     */
    private FtpDownloadResult ftpDownloadResult;

    /**
     * 干扰源数据
     */
    private NativeNeighborInterferenceSourceInfo neighborInterferenceSourceInfo;

    /**
     * 测试结果分组
     */
    public WiFiTestGroup group;

    /**
     * 每一个测试项的结果
     */
    private Map<String, TestItemResult> testItemResult;

    /**
     * 总分
     */
    private int totalScore;

    /**
     * 检测进度
     */
    private int progress;

    /**
     *
     * 检测进度状态
     */
    private ProgressStatus progressStatus;

    /**
     * 应用层合同速率
     */
    private float qualifiedRate;

    /**
     * 总进度权重
     */
    private int totalProgressWeight;

    public NativeWifiInfo getWifiInfo()
    {
        return wifiInfo;
    }

    public void setWifiInfo(NativeWifiInfo wifiInfo)
    {
        this.wifiInfo = wifiInfo;
    }

    public List<String> getSuggestHTMLList()
    {
        return suggestHTMLList;
    }

    public void setSuggestHTMLList(List<String> suggestHTMLList)
    {
        this.suggestHTMLList = suggestHTMLList;
    }

    public WiFiTestPingResult getPingResult()
    {
        return pingResult;
    }

    public void setPingResult(WiFiTestPingResult pingResult)
    {
        this.pingResult = pingResult;
    }

    public HttpGetResult getHttpGetResult()
    {
        return httpGetResult;
    }

    public void setHttpGetResult(HttpGetResult httpGetResult)
    {
        this.httpGetResult = httpGetResult;
    }

    public void setHttpDownloadResult(HttpDownloadResult httpDownloadResult)
    {
        this.httpDownloadResult = httpDownloadResult;
    }

    public HttpDownloadResult getHttpDownloadResult()
    {
        return httpDownloadResult;
    }

    public FtpDownloadResult getFtpDownloadResult()
    {
        return ftpDownloadResult;
    }

    public void setFtpDownloadResult(FtpDownloadResult ftpDownloadResult)
    {
        this.ftpDownloadResult = ftpDownloadResult;
    }

    /**
     * Returns the stored map itself. The JSON constructor always sets a non-null map, while the
     * no-argument constructor leaves it null until a setter runs.
     */
    public Map<String, TestItemResult> getTestItemResult()
    {
        return testItemResult;
    }

    public void setTestItemResult(Map<String, TestItemResult> testItemResult)
    {
        this.testItemResult = testItemResult;
    }

    public WiFiTestGroup getGroup()
    {
        return group;
    }

    public void setGroup(WiFiTestGroup group)
    {
        this.group = group;
    }

    /**
     * Leaves every field at its Java default; CREATOR starts from this state and fills values
     * through setters.
     */
    public SinglePointTestResult()
    {
    }

    /**
     * Parses the local JSON layout that toJSONObject produces. Missing numbers default to 0
     * through the opt methods. Each measurement object becomes a result only when it exists and
     * has more than two keys. For example, the empty object that toJSONObject writes for a null
     * pingResult has length 0, so pingResult stays null after reading it back.
     */
    public SinglePointTestResult(JSONObject obj)
    {
        Logger.info("SinglePointTestResult", "obj=" + obj.toString());
        // optLong returns 0 when the key is absent, so id is never null after this constructor.
        this.id = obj.optLong("id");
        JSONObject singleTestPosition = obj.optJSONObject("testPosition");
        if (null != singleTestPosition)
        {
            this.testPosition = new SingleTestPosition(singleTestPosition);
        }
        JSONObject nativeWifiInfoObject = obj.optJSONObject("wifiInfo");
        // wifiInfo and the four measurement objects need more than two keys, while testPosition
        // and neighbourInterference are parsed whenever they are present as objects.
        if (null != nativeWifiInfoObject && nativeWifiInfoObject.length() > 2)
        {
            this.wifiInfo = new NativeWifiInfo(nativeWifiInfoObject);
        }
        this.testDate = Util.getTime(obj.optString("testDate"));
        JSONObject pingResultObject = obj.optJSONObject("pingResult");
        if (null != pingResultObject && pingResultObject.length() > 2)
        {
            // Only networkTimeout, packetLossProbability and ttl are copied into the ping result;
            // any other keys in that object are ignored.
            WiFiTestPingResult localWifiTestPingResult = new WiFiTestPingResult();
            localWifiTestPingResult.setNetworkTimeout(pingResultObject.optLong("networkTimeout"));
            localWifiTestPingResult.setPacketLossProbability(pingResultObject.optInt("packetLossProbability"));
            localWifiTestPingResult.setTtl(pingResultObject.optInt("ttl"));
            this.pingResult = localWifiTestPingResult;
        }
        JSONObject httpGetResultObject = obj.optJSONObject("httpGetResult");
        if (null != httpGetResultObject && httpGetResultObject.length() > 2)
        {
            // The HTTP GET, HTTP download and FTP download blocks each read the same five int
            // keys: totalTime, fileSize, rate, connectionDelay and transmissionDelay.
            HttpGetResult localHttpGetResult = new HttpGetResult();
            localHttpGetResult.setTotalTime(httpGetResultObject.optInt("totalTime"));
            localHttpGetResult.setFileSize(httpGetResultObject.optInt("fileSize"));
            localHttpGetResult.setRate(httpGetResultObject.optInt("rate"));
            localHttpGetResult.setConnectionDelay(httpGetResultObject.optInt("connectionDelay"));
            localHttpGetResult.setTransmissionDelay(httpGetResultObject.optInt("transmissionDelay"));
            this.httpGetResult = localHttpGetResult;
        }
        JSONObject httpDownloadResultObject = obj.optJSONObject("httpDownloadResult");
        if (null != httpDownloadResultObject && httpDownloadResultObject.length() > 2)
        {
            HttpDownloadResult localHttpDownloadResult = new HttpDownloadResult();
            localHttpDownloadResult.setTotalTime(httpDownloadResultObject.optInt("totalTime"));
            localHttpDownloadResult.setFileSize(httpDownloadResultObject.optInt("fileSize"));
            localHttpDownloadResult.setRate(httpDownloadResultObject.optInt("rate"));
            localHttpDownloadResult.setConnectionDelay(httpDownloadResultObject.optInt("connectionDelay"));
            localHttpDownloadResult.setTransmissionDelay(httpDownloadResultObject.optInt("transmissionDelay"));
            this.httpDownloadResult = localHttpDownloadResult;
        }
        JSONObject ftpResultObject = obj.optJSONObject("ftpDownloadResult");
        if (null != ftpResultObject && ftpResultObject.length() > 2)
        {
            FtpDownloadResult localFtpDownloadResult = new FtpDownloadResult();
            localFtpDownloadResult.setTotalTime(ftpResultObject.optInt("totalTime"));
            localFtpDownloadResult.setFileSize(ftpResultObject.optInt("fileSize"));
            localFtpDownloadResult.setRate(ftpResultObject.optInt("rate"));
            localFtpDownloadResult.setConnectionDelay(ftpResultObject.optInt("connectionDelay"));
            localFtpDownloadResult.setTransmissionDelay(ftpResultObject.optInt("transmissionDelay"));
            this.ftpDownloadResult = localFtpDownloadResult;
        }

        JSONObject NeighborDefintitionObject = obj.optJSONObject("neighborInterference");
        if (null != NeighborDefintitionObject)
        {
            this.neighborInterferenceSourceInfo = new NativeNeighborInterferenceSourceInfo(NeighborDefintitionObject);
        }
        // optString returns an empty string for a missing key, so an absent group skips valueOf
        // and the field stays null.
        if (!StringUtils.isEmpty(obj.optString("group")))
        {
            this.group = WiFiTestGroup.valueOf(obj.optString("group"));
        }
        // A new map is built even when testItemResult is absent, so after this constructor the map
        // is empty rather than null. Keys whose value is not a JSON object are skipped.
        Map<String, TestItemResult> testItemResult = new HashMap<>();
        JSONObject testItemResultObject = obj.optJSONObject("testItemResult");
        if (null != testItemResultObject)
        {
            Iterator<String> testItemResultKeys = testItemResultObject.keys();
            while (testItemResultKeys.hasNext())
            {
                String key = String.valueOf(testItemResultKeys.next());
                JSONObject value = testItemResultObject.optJSONObject(key);
                if (value != null)
                {
                    TestItemResult obj_temp = new TestItemResult(value);
                    testItemResult.put(key, obj_temp);
                }
            }
        }
        this.testItemResult = testItemResult;
        // Of the numeric summary fields, only totalScore is read here; qualifiedRate, progress and
        // progressStatus are not taken from JSON.
        this.totalScore = obj.optInt("totalScore");
    }

    public Date getTestDate()
    {
        // Returns a copy, so changing the returned Date does not change the stored one.
        return testDate == null ? null : (Date) testDate.clone();
    }

    public void setTestDate(Date testDate)
    {
        // A null argument is ignored and the previous date stays, so this setter cannot clear the
        // date. Otherwise a copy of the caller's date is stored.
        if(testDate!=null)
        {
            this.testDate = (Date) testDate.clone();
        }
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public SingleTestPosition getTestPosition()
    {
        return testPosition;
    }

    public void setTestPosition(SingleTestPosition testPosition)
    {
        this.testPosition = testPosition;
    }

    public NativeNeighborInterferenceSourceInfo getNeighborInterferenceSourceInfo()
    {
        return neighborInterferenceSourceInfo;
    }

    public void setNeighborInterferenceSourceInfo(NativeNeighborInterferenceSourceInfo napiInfo)
    {
        this.neighborInterferenceSourceInfo = napiInfo;
    }

    public void setTotalScore(int totalScore)
    {
        this.totalScore = totalScore;
    }

    public int getTotalScore()
    {
        return totalScore;
    }

    public int getProgress()
    {
        return progress;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public ProgressStatus getProgressStatus()
    {
        return progressStatus;
    }

    public void setProgressStatus(ProgressStatus status)
    {
        this.progressStatus = status;
    }

    public void setTotalProgressWeight(int totalProgressWeight)
    {
        this.totalProgressWeight = totalProgressWeight;
    }

    /**
     * Adds the integer quotient 190 / totalProgressWeight to progress on each call. With a weight
     * of 5, each call adds 38; with a weight of 200, the quotient is 0 and progress does not move.
     * A weight of 0 or below, including the default before setTotalProgressWeight is called,
     * leaves progress unchanged and avoids dividing by zero.
     */
    public void plusProgress()
    {
        if(totalProgressWeight>0)
        {
            progress += 190/totalProgressWeight;
        }
    }

    public void setQualifiedRate(float qualifiedRate)
    {
        this.qualifiedRate = qualifiedRate;
    }

    public float getQualifiedRate()
    {
        return this.qualifiedRate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeLong takes a primitive, so a null id is written as 0.
        dest.writeLong(this.id == null ? 0L : this.id);
        dest.writeValue(this.testPosition);
        dest.writeValue(this.testDate);
        dest.writeValue(this.pingResult);
        dest.writeValue(this.httpGetResult);
        dest.writeValue(this.httpDownloadResult);
        dest.writeValue(this.ftpDownloadResult);
        dest.writeList(suggestHTMLList);
        dest.writeValue(this.group);
        dest.writeMap(this.testItemResult);
        dest.writeInt(this.totalScore);
        dest.writeFloat(this.qualifiedRate);
    }

    @Override
    public JSONObject toJSONObject()
    {
        // Writes the camelCase layout the JSON constructor reads. An absent nested object is
        // written as an empty object and a null suggestion list as an empty array, so these keys
        // are always present. A JSONException at any step is logged, and the partly filled object
        // is still returned.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("id", this.id);
            if (this.testPosition != null)
            {
                obj.put("testPosition", this.testPosition.toJSONObject());
            }
            else
            {
                obj.put("testPosition", new JSONObject());
            }

            if (this.wifiInfo != null)
            {
                obj.put("wifiInfo", this.wifiInfo.toJSONObject());
            }
            else
            {
                obj.put("wifiInfo", new JSONObject());
            }
            obj.put("testDate", Util.getTime(this.testDate));
            if (this.suggestHTMLList != null)
            {
                JSONArray array = new JSONArray();
                for (String s : suggestHTMLList)
                {
                    array.put(s);
                }
                obj.put("suggestHTMLList", array);
            }
            else
            {
                obj.put("suggestHTMLList", new JSONArray());
            }
            if (this.pingResult != null)
            {
                obj.put("pingResult", this.pingResult.toJSONObject());
            }
            else
            {
                obj.put("pingResult", new JSONObject());
            }
            if (this.httpGetResult != null)
            {
                obj.put("httpGetResult", this.httpGetResult.toJSONObject());
            }
            else
            {
                obj.put("httpGetResult", new JSONObject());
            }
            if (this.httpDownloadResult != null)
            {
                obj.put("httpDownloadResult", this.httpDownloadResult.toJSONObject());
            }
            else
            {
                obj.put("httpDownloadResult", new JSONObject());
            }
            if (this.ftpDownloadResult != null)
            {
                obj.put("ftpDownloadResult", this.ftpDownloadResult.toJSONObject());
            }
            else
            {
                obj.put("ftpDownloadResult", new JSONObject());
            }
            if (this.neighborInterferenceSourceInfo != null)
            {
                obj.put("neighborInterference", this.neighborInterferenceSourceInfo.toJSONObject());
            }
            else
            {
                obj.put("neighborInterference", new JSONObject());
            }

            // group is put as the value itself, whereas progressStatus below is written by name()
            // and only when it is set.
            obj.put("group", this.group);
            JSONObject testItemsResultObject = new JSONObject();
            if (this.testItemResult != null)
            {
                for (Map.Entry<String, TestItemResult> entrySet : this.testItemResult.entrySet())
                {
                    // A null item value becomes an empty object so its key is kept; the
                    // constructor later builds a TestItemResult from that empty object.
                    if (entrySet.getValue() == null)
                    {
                        testItemsResultObject.put(entrySet.getKey(), new JSONObject());
                    }
                    else
                    {
                        testItemsResultObject.put(entrySet.getKey(), entrySet.getValue().toJSONObject());
                    }
                }
            }
            obj.put("testItemResult", testItemsResultObject);
            obj.put("totalScore", this.totalScore);
            // progress and progressStatus are written here, but the JSON constructor does not read
            // them back.
            obj.put("progress", this.progress);
            if(progressStatus != null)
            {
                obj.put("progressStatus", this.progressStatus.name());
            }
        }
        catch (JSONException e)
        {
            Logger.error("SinglePointTestResult JSONException", e.getMessage());
        }
        return obj;
    }

    @Override
    public JSONObject toCloudJSONObject()
    {
        // Builds the hyphen-keyed cloud layout. Unlike toJSONObject, it leaves out group and
        // progress and writes test-date as whole seconds. Instead of separate measurement keys, it
        // nests each measurement under the test item whose key names it.
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("id", this.id);
            obj.put("total-score", this.totalScore);
            if (this.testPosition != null)
            {
                obj.put("test-position", this.testPosition.toCloudJSONObject());
            }
            else
            {
                obj.put("test-position", new JSONObject());
            }

            if (this.wifiInfo != null)
            {
                obj.put("wifi-info", this.wifiInfo.toCloudJSONObject());
            }
            else
            {
                obj.put("wifi-info", new JSONObject());
            }
            if (this.suggestHTMLList != null)
            {
                JSONArray array = new JSONArray();
                for (String s : suggestHTMLList)
                {
                    array.put(s);
                }
                obj.put("suggest-html-list", array);
            }
            else
            {
                obj.put("suggest-html-list", new JSONArray());
            }
            // testDate must be set before this call, since getTime is called on it directly.
            // Dividing milliseconds by 1000L truncates to seconds; for example, 1234567 ms becomes
            // 1234.
            obj.put("test-date", this.testDate.getTime()/1000L);
            JSONArray array = new JSONArray();
            if(testItemResult!=null)
            {
                for (Map.Entry<String, TestItemResult> entrySet : this.testItemResult.entrySet())
                {
                    // Null item values are dropped here, while toJSONObject keeps them as empty
                    // objects. Each kept item gets its map key as name and a parameter object
                    // chosen by that key.
                    if (entrySet.getValue() != null)
                    {
                        JSONObject objTemp = entrySet.getValue().toCloudJSONObject();
                        objTemp.put("name", entrySet.getKey());
                        // Keys are compared with name() of the TestItemName constants, so map keys
                        // must be the exact constant names, such as PING or HTTP_GET. Any other
                        // key, or a matching key whose measurement is null, gets an empty
                        // parameter object.
                        if (entrySet.getKey().equals(TestItemName.PING.name()))
                        {
                            if (this.pingResult != null)
                            {
                                objTemp.put("parameter", this.pingResult.toCloudJSONObject());
                            }
                            else
                            {
                                objTemp.put("parameter", new JSONObject());
                            }
                        }
                        else if (entrySet.getKey().equals(TestItemName.HTTP_GET.name()))
                        {
                            if (this.httpGetResult != null)
                            {
                                objTemp.put("parameter", this.httpGetResult.toCloudJSONObject());
                            }
                            else
                            {
                                objTemp.put("parameter", new JSONObject());
                            }
                        }
                        else if (entrySet.getKey().equals(TestItemName.HTTP_DOWNLOAD.name()))
                        {
                            if (this.httpDownloadResult != null)
                            {
                                objTemp.put("parameter", this.httpDownloadResult.toCloudJSONObject());
                            }
                            else
                            {
                                objTemp.put("parameter", new JSONObject());
                            }
                        }
                        else if (entrySet.getKey().equals(TestItemName.FTP_DOWNLOAD.name()))
                        {
                            if (this.ftpDownloadResult != null)
                            {
                                objTemp.put("parameter", this.ftpDownloadResult.toCloudJSONObject());
                            }
                            else
                            {
                                objTemp.put("parameter", new JSONObject());
                            }
                        }
                        else if (entrySet.getKey().equals(TestItemName.NEIGHBORINTERFERENCE.name()))
                        {
                            if (this.neighborInterferenceSourceInfo != null)
                            {
                                objTemp.put("parameter", this.neighborInterferenceSourceInfo.toCloudJSONObject());
                            }
                            else
                            {
                                objTemp.put("parameter", new JSONObject());
                            }
                        }
                        else if (entrySet.getKey().equals(TestItemName.CONTRACTED_BANWIDTH.name()))
                        {
                            // qualifiedRate is formatted with the pattern .0, which rounds to one
                            // decimal, and is then parsed back to a Float; 12.345 becomes the
                            // string 12.3 and then the number 12.3. Locale.US symbols keep the
                            // decimal separator a period, so Float.valueOf can parse it whatever
                            // the device locale.
                            objTemp.put("parameter", new JSONObject().put("qualified-rate", Float.valueOf(new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US)).format(qualifiedRate))));
                        }
                        else
                        {
                            objTemp.put("parameter", new JSONObject());
                        }
                        array.put(objTemp);
                    }
                }
            }

            // The array is written even when testItemResult is null, in which case it is empty.
            obj.put("test-item-details", array);
        }
        catch (JSONException e)
        {
            Logger.error("SinglePointTestResult JSONException", e.getMessage());
        }
        return obj;
    }
}

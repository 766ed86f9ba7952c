/*
 * Carries the result of evaluating one frequency band: a score, per-point test results,
 * poor-signal positions, a recommended channel, suggestions, a test date and a map of named test
 * item results. The JSONObject constructor builds it from camelCase JSON, and toJSONObject writes
 * the same keys back. toCloudJSONObject flattens it into a hyphenated cloud format, and the Parcel
 * methods pass it between processes. Nested entries use their own JSON constructors and
 * serializers, so each element type supplies both the plain and the cloud form. The Parcel read
 * order in CREATOR must match writeToParcel field for field.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ICloudJSONObject;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单频段评估结果
 */
public class SingleFrequencyBandEvaluationResult implements Parcelable, ICloudJSONObject, IJSONObject {
    /**
     * 单频段评估结果ID
     */
    private Long id;

    /**
     * 评估得分
     */
    private int evaluationScore;

    /**
     * 测试日期
     */
    private Date testDate;

    /**
     * 各项测试结果
     */
    private Map<String, TestItemResult> testItemResult;

    /**
     * 每个测试点的测试结果清单
     */
    private List<SinglePointTestResult> singlePointTestResultList;

    /**
     * 合同带宽检测结果
     */
    private int contractedBandwidth;

    /**
     * 达标率
     */
    private double qualifiedRate;

    /**
     * 信号较差点清单
     */
    private List<SingleTestPosition> poorSignalPointList;

    /**
     * 信道和频宽选择建议
     */
    private int recommendedChannel;

    /**
     * 结果建议清单
     */
    private List<WiFiTestSuggestion> suggestionList;

    /**
     * Reads in exactly the order writeToParcel writes: id, score, point list, bandwidth, rate,
     * poor points, channel, suggestions, date, then the item map.
     */
    public static final Parcelable.Creator<SingleFrequencyBandEvaluationResult> CREATOR = new Creator() {
        @Override
        public SingleFrequencyBandEvaluationResult createFromParcel(Parcel source) {
            SingleFrequencyBandEvaluationResult result = new SingleFrequencyBandEvaluationResult();
            result.setId(source.readLong());
            result.setEvaluationScore(source.readInt());
            // readArrayList rebuilds the list, using the given class loader to resolve the element
            // types.
            result.setSinglePointTestResultList(source.readArrayList(SinglePointTestResult.class.getClassLoader()));
            result.setContractedBandwidth(source.readInt());
            result.setQualifiedRate(source.readDouble());
            result.setPoorSignalPointList(source.readArrayList(SingleTestPosition.class.getClassLoader()));
            result.setRecommendedChannel(source.readInt());
            result.setSuggestionList(source.readArrayList(WiFiTestSuggestion.class.getClassLoader()));
            // A null date written by writeValue comes back as null, and setTestDate then leaves
            // the field untouched.
            result.setTestDate((Date) source.readValue(Date.class.getClassLoader()));
            // The map comes back through readValue and is cast to HashMap, the same map type the
            // JSON constructor creates.
            result.setTestItemResult((HashMap<String, TestItemResult>) source.readValue(HashMap.class.getClassLoader()));
            return result;
        }

        @Override
        public SingleFrequencyBandEvaluationResult[] newArray(int size) {
            return new SingleFrequencyBandEvaluationResult[size];
        }
    };

    public SingleFrequencyBandEvaluationResult() {
        // 无参构造方法
    }

    /**
     * Every list and the map are always created, even when their key is absent, so after this
     * constructor they are empty rather than null; array entries that are not JSON objects are
     * skipped.
     */
    public SingleFrequencyBandEvaluationResult(JSONObject obj) {
        Logger.info("SingleFrequencyBandEvaluationResult", "obj=" + obj.toString());

        // optLong and optInt fall back to 0, so a missing id is stored as 0, not null, and missing
        // numbers become 0.
        this.id = obj.optLong("id");
        this.evaluationScore = obj.optInt("evaluationScore");
        this.singlePointTestResultList = new ArrayList<>();
        JSONArray singlePointTestResults = obj.optJSONArray("singlePointTestResultList");
        if (singlePointTestResults != null) {
            for (int i = 0, len = singlePointTestResults.length(); i < len; ++i) {
                JSONObject singlePointTestResult = singlePointTestResults.optJSONObject(i);
                if (singlePointTestResult != null) {
                    SinglePointTestResult singlePointTestResults2 = new SinglePointTestResult(singlePointTestResult);
                    this.singlePointTestResultList.add(singlePointTestResults2);
                }
            }
        }
        this.contractedBandwidth = obj.optInt("contractedBandwidth");
        // optDouble is given 0 as fallback, so a missing or non-numeric value becomes 0, not NaN.
        this.qualifiedRate = obj.optDouble("qualifiedRate", 0);
        this.poorSignalPointList = new ArrayList<>();
        JSONArray poorSignalPoints = obj.optJSONArray("poorSignalPointList");
        if (poorSignalPoints != null) {
            for (int i = 0, len = poorSignalPoints.length(); i < len; ++i) {
                JSONObject poorSignalPoint = poorSignalPoints.optJSONObject(i);
                if (poorSignalPoint != null) {
                    SingleTestPosition poorSignalPointList = new SingleTestPosition(poorSignalPoint);
                    this.poorSignalPointList.add(poorSignalPointList);
                }
            }
        }
        this.recommendedChannel = obj.optInt("recommendedChannel");
        // Util.getTime turns the date text into the stored Date; toJSONObject calls the same
        // helper on the Date to go the other way.
        this.testDate = Util.getTime(obj.optString("testDate"));
        HashMap<String, TestItemResult> testItemResult = new HashMap<String, TestItemResult>();
        JSONObject testItemResultJSONObject = obj.optJSONObject("testItemResult");
        if (testItemResultJSONObject != null) {
            // Each key of the nested object becomes a map key; a value that is not an object, such
            // as a plain number, is dropped.
            for (Iterator<String> it = testItemResultJSONObject.keys(); it.hasNext();) {
                String key = String.valueOf(it.next());
                JSONObject item2 = testItemResultJSONObject.optJSONObject(key);
                if (item2 != null) {
                    testItemResult.put(key, new TestItemResult(item2));
                }
            }
        }
        this.testItemResult = testItemResult;

        // Suggestions are built field by field here rather than through a JSON constructor,
        // keeping only suggestionCode and suggestionHTML.
        List<WiFiTestSuggestion> suggestionList2 = new ArrayList<>();
        JSONArray suggestion = obj.optJSONArray("suggestionList");
        if (suggestion != null) {
            for (int i = 0, len = suggestion.length(); i < len; ++i) {
                JSONObject suggestion2 = suggestion.optJSONObject(i);
                if (suggestion2 != null) {
                    WiFiTestSuggestion suggestion3 = new WiFiTestSuggestion();
                    suggestion3.setSuggestionCode(suggestion2.optInt("suggestionCode"));
                    suggestion3.setSuggestionHTML(suggestion2.optString("suggestionHTML"));
                    suggestionList2.add(suggestion3);
                }
            }
        }
        this.suggestionList = suggestionList2;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns a copy so callers cannot change the stored date; a null date stays null.
     */
    public Date getTestDate() {
        return testDate == null ? null : (Date) testDate.clone();
    }

    /**
     * Stores a copy; a null argument is ignored, so an existing date cannot be cleared through
     * this setter.
     */
    public void setTestDate(Date testDate) {
        if (null != testDate) {
            this.testDate = (Date) testDate.clone();
        }
    }

    public List<SinglePointTestResult> getSinglePointTestResultList() {
        return singlePointTestResultList;
    }

    public void setSinglePointTestResultList(List<SinglePointTestResult> singlePointTestResultList) {
        this.singlePointTestResultList = singlePointTestResultList;
    }

    public int getContractedBandwidth() {
        return contractedBandwidth;
    }

    public void setContractedBandwidth(int contractedBandwidth) {
        this.contractedBandwidth = contractedBandwidth;
    }

    public double getQualifiedRate() {
        return qualifiedRate;
    }

    public void setQualifiedRate(double qualifiedRate) {
        this.qualifiedRate = qualifiedRate;
    }

    public List<SingleTestPosition> getPoorSignalPointList() {
        return poorSignalPointList;
    }

    public void setPoorSignalPointList(List<SingleTestPosition> poorSignalPointList) {
        this.poorSignalPointList = poorSignalPointList;
    }

    public int getRecommendedChannel() {
        return recommendedChannel;
    }

    public void setRecommendedChannel(int recommendedChannel) {
        this.recommendedChannel = recommendedChannel;
    }

    public int getEvaluationScore() {
        return evaluationScore;
    }

    public void setEvaluationScore(int evaluationScore) {
        this.evaluationScore = evaluationScore;
    }

    public List<WiFiTestSuggestion> getSuggestionList() {
        return suggestionList;
    }

    public void setSuggestionList(List<WiFiTestSuggestion> suggestionList) {
        this.suggestionList = suggestionList;
    }

    public Map<String, TestItemResult> getTestItemResult() {
        return testItemResult;
    }

    public void setTestItemResult(Map<String, TestItemResult> testItemResult) {
        this.testItemResult = testItemResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the one CREATOR reads by; a new field has to go in at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(evaluationScore);
        dest.writeList(singlePointTestResultList);
        dest.writeInt(contractedBandwidth);
        dest.writeDouble(qualifiedRate);
        dest.writeList(poorSignalPointList);
        dest.writeInt(recommendedChannel);
        dest.writeList(suggestionList);
        // writeValue tags the date and the map with their types so that CREATOR can restore them
        // with readValue.
        dest.writeValue(testDate);
        dest.writeValue(testItemResult);
    }

    /**
     * Uses the same camelCase keys that the JSONObject constructor reads, with each nested element
     * written by its own toJSONObject.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
            result.put("evaluationScore", evaluationScore);
            JSONArray singlePointTestResultArray = new JSONArray();
            for (SinglePointTestResult item : singlePointTestResultList) {
                singlePointTestResultArray.put(item.toJSONObject());
            }
            result.put("singlePointTestResultList", singlePointTestResultArray);
            result.put("contractedBandwidth", contractedBandwidth);
            result.put("qualifiedRate", qualifiedRate);
            JSONArray poorSignalPointArray = new JSONArray();
            for (SingleTestPosition item : poorSignalPointList) {
                poorSignalPointArray.put(item.toJSONObject());
            }
            result.put("poorSignalPointList", poorSignalPointArray);
            result.put("recommendedChannel", recommendedChannel);
            JSONArray recommendedChannelArray = new JSONArray();
            for (WiFiTestSuggestion item : suggestionList) {
                recommendedChannelArray.put(item.toJSONObject());
            }
            result.put("suggestionList", recommendedChannelArray);
            // The map becomes a nested object keyed by item name, and entries with a null value
            // are left out.
            JSONObject testItemResultObject = new JSONObject();
            if (testItemResult != null) {
                for (HashMap.Entry<String, TestItemResult> item : testItemResult.entrySet()) {
                    if (item.getValue() != null) {
                        testItemResultObject.put(item.getKey(), item.getValue().toJSONObject());
                    }
                }
            }
            result.put("testItemResult", testItemResultObject);
            result.put("testDate", Util.getTime(this.testDate));
        } catch (JSONException e) {
            // Errors are only logged, without the exception, and the object is returned holding
            // whatever was put before the failure.
            Logger.error(SingleFrequencyBandEvaluationResult.class.getSimpleName(), "JSONException");
        }
        return result;
    }

    /**
     * Builds the cloud form, which uses hyphenated keys and each element's cloud format, stores
     * item results as an array instead of an object, and gives the date in seconds.
     */
    @Override
    public JSONObject toCloudJSONObject() {
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
            result.put("evaluation-score", evaluationScore);
            JSONArray singlePointTestResultArray = new JSONArray();
            for (SinglePointTestResult item : singlePointTestResultList) {
                singlePointTestResultArray.put(item.toCloudJSONObject());
            }
            result.put("single-point-test-results", singlePointTestResultArray);
            result.put("contracted-band-width", contractedBandwidth);
            result.put("qualified-rate", qualifiedRate);
            JSONArray poorSignalPointArray = new JSONArray();
            for (SingleTestPosition item : poorSignalPointList) {
                poorSignalPointArray.put(item.toCloudJSONObject());
            }
            result.put("poor-signal-points", poorSignalPointArray);
            result.put("recommended-channel", recommendedChannel);
            JSONArray recommendedChannelArray = new JSONArray();
            for (WiFiTestSuggestion item : suggestionList) {
                recommendedChannelArray.put(item.toCloudJSONObject());
            }
            result.put("suggestion-list", recommendedChannelArray);
            // Each map entry becomes one array element holding the item's cloud object with its
            // map key added under "name", so a map {"a": item} turns into [{...item fields,
            // "name": "a"}].
            JSONArray testItemResultArray = new JSONArray();
            JSONObject itemResultObject = null;
            if (testItemResult != null) {
                for (HashMap.Entry<String, TestItemResult> item : testItemResult.entrySet()) {
                    if (item.getValue() != null) {
                        itemResultObject = item.getValue().toCloudJSONObject();
                        itemResultObject.put("name", item.getKey());
                        testItemResultArray.put(itemResultObject);
                    }
                }
            }
            result.put("test-item-results", testItemResultArray);
            // The date is left out when unset; otherwise milliseconds are divided down to whole
            // seconds, so 1500000000999 becomes 1500000000.
            if (testDate != null) {
                result.put("test-date", testDate.getTime() / 1000);
            }
        } catch (JSONException e) {
            // As in toJSONObject, a failure is only logged and the partly filled object is
            // returned.
            Logger.error(SingleFrequencyBandEvaluationResult.class.getSimpleName(), "JSONException");
        }
        return result;
    }
}

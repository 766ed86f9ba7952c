/*
 * Fills a status template by replacing each "{name}" placeholder with data from a JSON attribute
 * tree. findValueByKey searches the tree depth-first for the first value stored under the name.
 * matchStatusInfo then looks for a device-model property with that name, ignoring case. If that
 * property has an enum entry whose value matches, its title is shown in place of the raw value.
 */
package com.huawei.netopen.common.util;

import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.Property;
import com.huawei.netopen.mobile.sdk.plugin.model.PropertyEnum;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  smart home status match util
 *
 */
public final class SmartHomeUtil {
    private static final String logTag       = SmartHomeUtil.class.getName();

    private SmartHomeUtil() {

    }

    /**
     * parse status and props match
     *
     * @param jsonAttr
     * @param statusFormat: UI need show staus.
    *         such as: from <"attr1":"1">,we should get "1"
     *                 <"attrs":{"attr2":"sl1","attr3":"20"}>,we should get "sl1","20"
     * @param deviceModel
     */
    public static String matchStatusInfo(JSONObject jsonAttr, String statusFormat, Map<String, DeviceClass> deviceModel) {
        // statusFormat is rewritten on every pass, so the loop ends once no "{" remains: "{power}
        // {level}" with power "1" titled "On" and level "20" with no enum becomes "On 20".
        String matchedString = statusFormat;
        String valueTemp = null;
        String titleTemp = "";
        String targetString = "";
        Logger.debug("matchStatusInfo", statusFormat);
        while (statusFormat.contains("{")) {
            // Takes the text between the first "{" and the first "}", so placeholders are handled
            // left to right.
            targetString = statusFormat.substring(statusFormat.indexOf("{") + 1, statusFormat.indexOf("}"));
            // The name is trimmed for lookup, but the untrimmed targetString is kept so the
            // replace below still matches the placeholder exactly.
            valueTemp = findValueByKey(jsonAttr, targetString.trim());
            titleTemp = "";
            if (deviceModel != null && !StringUtils.isEmpty(targetString) && !StringUtils.isEmpty(valueTemp)) {
                Property deviceProperties = null;
                // The labelled break stops at the first property with a matching name across all
                // device classes, so the map's iteration order decides which class wins.
                out: for (final DeviceClass temp : deviceModel.values()) {
                    Map<String, Property> propsMap = temp.getProperties();
                    if (propsMap == null) {
                        continue;
                    }
                    for (Property prop : propsMap.values()) {
                        if (prop.getName().equalsIgnoreCase(targetString)) {
                            deviceProperties = prop;
                            break out;
                        }
                    }
                }
                if (deviceProperties != null) {
                    if (deviceProperties.getEnumList() != null && !deviceProperties.getEnumList().isEmpty()) {
                        Logger.info("deviceProperties", deviceProperties.getEnumList().toString());
                        for (final PropertyEnum pEnum : deviceProperties.getEnumList()) {
                            // Values compare case-insensitively, and the first matching enum entry
                            // supplies the title.
                            if (valueTemp.equalsIgnoreCase(pEnum.getValue())) {
                                titleTemp = pEnum.getTitle();
                                break;
                            }
                        }
                    }

                }
            }
            // Without a title the raw value is used; if the key was not found that value is "", so
            // the placeholder is removed.
            if (StringUtils.isEmpty(titleTemp)) {
                titleTemp = valueTemp;
            }
            // String.replace substitutes every occurrence of this placeholder, so repeated
            // placeholders are resolved in one pass.
            matchedString = statusFormat.replace("{" + targetString + "}", titleTemp);
            statusFormat = matchedString;
        }
        Logger.debug("matchedStatusInfo===========", matchedString);
        return matchedString;
    }

    // get value by key
    private static String findValueByKey(JSONObject jsonObject, String findKey) {
        // Returns "" for a null object, a blank key or no match, never null.
        String value = "";
        if (jsonObject == null || StringUtils.isEmpty(findKey)) {
            return value;
        }
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                // Nested objects are searched before their own key is compared, so a key whose
                // value is an object is never returned; arrays are not descended into.
                if (jsonObject.get(key) instanceof JSONObject) {
                    value = findValueByKey(jsonObject.getJSONObject(key), findKey);
                    // An empty result from a branch lets the search continue with the next sibling
                    // key.
                    if (!value.isEmpty()) {
                        return value;
                    }
                } else if (key.equals(findKey)) {
                    // Non-object values are converted with toString, so the number 20 comes back
                    // as "20".
                    return jsonObject.get(key).toString();
                }
            } catch (JSONException e) {
                Logger.error(logTag, SafeText.safeExceptionLog(e));
            }
        }
        return value;
    }

}

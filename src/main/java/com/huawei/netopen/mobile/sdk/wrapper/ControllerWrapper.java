/*
 * Builds the set-parental-control-template packet for a gateway. The template's name, time
 * segments, URL filter settings and switch are copied into a command object with CmdType and a
 * fresh SequenceId, and toRepeatDay turns each segment's days into the gateway's comma-separated
 * day list. The command is then packed with CommonWrapper.getPack under a head for the ONT plug-in
 * with RPC method Post1. No state is kept between calls.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.SecurityUtils;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.AttachParentControlTemplate;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.ControlSegment.DAY_OF_WEEK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关控制报文组装
 * <p>
 * Packets of the gateway commands that carry more than a few plain arguments. The fields are the
 * ones the gateway answers with for the same object (GET_PARENTAL_CTRL_TEMPLATE).
 */
public final class ControllerWrapper {
    private static final String TAG = ControllerWrapper.class.getName();

    /**
     * Not instantiable; every member is static.
     */
    private ControllerWrapper() {

    }

    /**
     * 设置家长控制模板
     *
     * @param devId gateway MAC
     * @param template the template
     * @return JSONObject
     */
    public static JSONObject createSetAttachParentControlTemplatePacket(String devId,
            AttachParentControlTemplate template) {
        // A JSONException while filling the command is only logged, so the packet is still packed
        // and returned with whatever fields were put before the failure.
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("CmdType", "SET_PARENTAL_CTRL_TEMPLATE");
            cmd.put("SequenceId", SecurityUtils.getSequenceId());
            cmd.put("Name", template.getTemplateName());
            JSONArray durations = new JSONArray();
            // A null control list still sends Duration, as an empty array.
            if (template.getControlList() != null) {
                for (ControlSegment segment : template.getControlList()) {
                    JSONObject duration = new JSONObject();
                    duration.put("StartTime", segment.getStartTime());
                    duration.put("EndTime", segment.getEndTime());
                    duration.put("RepeatDay", toRepeatDay(segment));
                    // A null repeat mode is sent as an empty string; otherwise the enum constant's
                    // name is sent.
                    duration.put("RepeatMode", segment.getRepeatMode() == null ? "" : segment.getRepeatMode().name());
                    // Segment and template switches go as the strings TRUE/FALSE, while
                    // UrlFilterEnable below goes as 1/0; each field keeps its own encoding.
                    duration.put("Enabled", segment.isEnable() ? "TRUE" : "FALSE");
                    durations.put(duration);
                }
            }
            cmd.put("Duration", durations);
            cmd.put("UrlFilterEnable", template.isUrlFilterEnable() ? "1" : "0");
            cmd.put("UrlFilterPolicy", template.getUrlFilterPolicy().getValue());
            JSONArray urls = new JSONArray();
            // A null URL list is sent as an empty UrlFilterList array.
            if (template.getUrlFilterList() != null) {
                for (String url : template.getUrlFilterList()) {
                    urls.put(url);
                }
            }
            cmd.put("UrlFilterList", urls);
            cmd.put("Enabled", template.isEnable() ? "TRUE" : "FALSE");
        } catch (JSONException e) {
            Logger.error(TAG, "", e);
        }
        // The head is built after the command, and getPack joins the two into the packet that is
        // returned.
        JSONObject head = CommonWrapper.getExTransAppHead(devId, "plugin_manage_huawei_ont", "Post1");
        return CommonWrapper.getPack(head, cmd);
    }

    /**
     * Days as the gateway writes them: "1".."6" for DAY_OF_WEEK_1..6 and "7" for DAY_OF_WEEK_0,
     * comma separated.
     */
    private static String toRepeatDay(ControlSegment segment) {
        // Example: days {DAY_OF_WEEK_0, DAY_OF_WEEK_3, DAY_OF_WEEK_1} map to 7, 3 and 1, sort to
        // 1, 3, 7 and give "1,3,7". A null or empty day list gives an empty string, and a repeated
        // day appears twice.
        List<Integer> days = new ArrayList<Integer>();
        if (segment.getDayOfWeeks() != null) {
            for (DAY_OF_WEEK day : segment.getDayOfWeeks()) {
                // Apart from DAY_OF_WEEK_0, the number sent is the constant's ordinal, so it
                // depends on the order in which the enum declares its constants.
                days.add(day == DAY_OF_WEEK.DAY_OF_WEEK_0 ? 7 : day.ordinal());
            }
        }
        // Sorting makes the result ascending whatever order the segment lists its days in.
        Collections.sort(days);
        StringBuilder sb = new StringBuilder();
        for (Integer day : days) {
            // A comma goes before every day except the first, so there is no leading or trailing
            // separator.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(day);
        }
        return sb.toString();
    }
}

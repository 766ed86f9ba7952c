/*
 * Turns smart scene events into readable condition text and opens device screens from a scene.
 * describeScene joins the text of each selected event, and describeEvent adds the comparison
 * phrase, the threshold and the unit or enum title, taken from the event's TriggerMeta. The open
 * methods go to the device detail screen when the device is known, and otherwise to the
 * find-device guide with auto_add_device set.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceInfoActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceFindFromGuideActivity;

import java.util.List;

/**
 * 
 * 场景描述生成机
 * 
 */
public class SceneDescriber
{

    /**
     * 日志TAG
     */
    private static final String TAG = SceneDescriber.class.getName();

    private boolean flag = false;

    /**
     * Set only by the two-argument constructor. The describe methods take their own detailed and
     * verbose arguments and use those instead.
     */
    private boolean detailed;

    private boolean verbose;

    public SceneDescriber()
    {

    }

    public SceneDescriber(boolean detailed, boolean verbose)
    {
        this.detailed = detailed;
        this.verbose = verbose;
    }

    /**
     * Each selected event adds its description, then the trigger condition when it has
     * TriggerMeta, then one space, so non-empty output ends with a trailing space. A null scene,
     * or no events, gives "".
     */
    public String describeScene(Context context, SmartSceneInfo scene, boolean detailed, boolean verbose)
    {
        if (scene == null)
        {
            return "";
        }
        StringBuffer sb = new StringBuffer(1024);

        List<SmartSceneEvent> events = scene.getSmartSceneEventList();
        if (events != null && !events.isEmpty())
        {
            for (SmartSceneEvent sse : events)
            {
                if (sse.isSelected())
                {
                    sb.append(sse.getDescription());

                    if (sse.getTriggerMeta() != null)
                    {
                        sb.append(describeEvent(context, sse, detailed, verbose));
                    }
                    sb.append(" ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Numeric types add an operator phrase, then " threshold" and the unit. Example: ">=",
     * threshold "30" and unit "%" give the abvoe_or_equle text + " 30%". Value type names are
     * compared case-insensitively. Any type other than float, int or enum gives "".
     */
    public String describeEvent(Context context, SmartSceneEvent event, boolean detailed, boolean verbose)
    {
        StringBuffer sb = new StringBuffer(1024);
        TriggerMeta triggerMeta = event.getTriggerMeta();

        if (triggerMeta == null)
        {
            return "";
        }

        if (triggerMeta.getValueType() == null)
        {
            return "";
        }

        if ("float".equalsIgnoreCase(triggerMeta.getValueType().name()) || "int".equalsIgnoreCase(triggerMeta.getValueType().name()))
        {
            String operator = event.getOperator();
            if(CommonUtils.isBlank((operator))){
                return sb.toString();
            }
            // A non-blank operator other than >=, <= or = adds no phrase, but the threshold and
            // unit are still added.
            if (">=".equals(operator))
            {
                sb.append(context.getString(R.string.abvoe_or_equle));
            }
            else if ("<=".equals(operator))
            {
                sb.append(context.getString(R.string.less_or_equle));
            }
            else if ("=".equals(operator))
            {
                sb.append(context.getString(R.string.be_equal));
            }
            // The threshold is added even when it is null, and then shows as " null".
            sb.append(" " + event.getThreshold());

            // A null unit adds nothing.
            sb.append(CommonUtils2.nullToEmpty(triggerMeta.getUnit()));
        }
        else if ("enum".equalsIgnoreCase(triggerMeta.getValueType().name()))
        {
            String operator = event.getOperator();
            if(CommonUtils.isBlank((operator))){
                return sb.toString();
            }
            if ("=".equals(operator))
            {
                sb.append(context.getString(R.string.be_equal));
            }
            else if ("!=".equals(operator))
            {
                sb.append(context.getString(R.string.no_equal));
            }
            
            // The enum threshold is the enum name, and it is shown through its title. If no
            // EnumType has that name, only the operator phrase is returned.
            String val = event.getThreshold();
            if(triggerMeta == null || CommonUtils.isBlank(val)){
                return sb.toString();
            }

            for(EnumType et : triggerMeta.getEnumTypeList()){
                if(val.equals(et.getName())){
                    sb.append(" " + CommonUtils2.nullToEmpty(et.getTitle()));
                    break;
                }
            }
        }
       
        return sb.toString();
    }

    /**
     * The device is passed as a Parcelable under "device_item", which the detail screen reads.
     */
    public void openDeviceDetail(Context context, SmartHomeDevice shd)
    {
        if (shd == null)
        {
            ToastUtils.getInstance().show(R.string.message_device_not_exist);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("device_item", shd);

        Intent intent = new Intent(context, SmartDeviceInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * description is only checked for blank; it is not passed on. The guide is started with
     * auto_add_device set to true.
     */
    public void openDeviceFinder(Context context, String description)
    {
        if (CommonUtils2.isBlank(description))
        {
            ToastUtils.getInstance().show(R.string.message_device_not_exist);
            return;
        }

        Intent intent = new Intent(context, SmartHomeDeviceFindFromGuideActivity.class);
        intent.putExtra("auto_add_device", true);
        context.startActivity(intent);
    }

    /**
     * Searches the cached device list for the first device whose serial number matches. If the
     * cache is empty or has no match, it opens the find-device guide with auto_add_device set, the
     * same way openDeviceFinder does.
     */
    public void openDeviceBySn(Context context, String deviceSn)
    {
        List<SmartHomeDevice> shdl = SmartDeviceManager.getInstance().getCachedDeviceList();

        if (shdl != null && shdl.size() > 0)
        {
            for (SmartHomeDevice shd : shdl)
            {
                if (shd.getSn().equals(deviceSn))
                {
                    openDeviceDetail(context, shd);
                    return;
                }
            }
        }

        Intent intent = new Intent(context, SmartHomeDeviceFindFromGuideActivity.class);
        intent.putExtra("auto_add_device", true);

        context.startActivity(intent);
    }

}

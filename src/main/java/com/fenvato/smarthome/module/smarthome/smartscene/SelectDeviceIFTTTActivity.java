/*
 * Shows one device's scene events, lets the user configure one or more as trigger conditions, and
 * returns the whole list with the index of the first selected event. Events come from the
 * SmartSceneInfo in the "result" extra. Tapping an unselected event does one of three things: it
 * selects it directly when there is no value type, opens an operator-and-value dialog for float or
 * int, or starts EnumSceneConditionActivity for enum. onActivityResult merges that enum screen's
 * answer back into the list. Save returns "result"/"list" together with "select" and the incoming
 * "position".
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.TriggerMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.adapter.SelectSceneConditionAdapter;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectDeviceIFTTTActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private TextView titleView;
    private ImageView leftButton;
    private TextView rightButton;
    /**
     * Shared by the adapter, both click handlers and onActivityResult. Events are changed in place
     * and the adapter is then notified to redraw.
     */
    SelectSceneConditionAdapter adapter;
    List<SmartSceneEvent> events = new ArrayList<>();
    /**
     * Both lists are read from the caller's "fBundle" and stay empty when any key is missing or
     * the list is empty.
     */
    private List<SmartSceneEvent> startConditions = new ArrayList<>();
    private List<SmartSceneEvent> sceneActions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_action_condition);
        initViews();
    }

    private void initViews() {
        View layout = findViewById(R.id.selectScene_topdefault_include);
        // Pads the included title bar by the status bar height so it sits below the status bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        layout.setPadding(layout.getPaddingLeft(), statusHeight,
                layout.getPaddingRight(), layout.getPaddingBottom());

        titleView = findViewById(R.id.topdefault_centertitle);

        rightButton = findViewById(R.id.topdefault_righttext);
        rightButton.setText(R.string.save);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        leftButton = findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(this);

        listView = findViewById(R.id.select_item_listview);
        startConditions = loadStartConditions();
        sceneActions = loadActions();
        // Must run after titleView is assigned, because loadSceneInfo sets the device name as the
        // title.
        events = loadSceneInfo();

        adapter = new SelectSceneConditionAdapter(this, events, false, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            SingleChoiceDialog dialog;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                if (position >= events.size()) {
                    return;
                }
                final SmartSceneEvent event = events.get(position);
                // A tap on a selected event only clears that one. Other selected events are left
                // alone, so on this path several can be selected at once.
                if (event.isSelected()) {
                    events.get(position).setSelected(false);
                    adapter.notifyDataSetChanged();
                } else {
                    TriggerMeta triggerMeta = event.getTriggerMeta();
                    // With no trigger meta or value type there is nothing to configure, so the
                    // event is just marked selected.
                    if (triggerMeta == null || triggerMeta.getValueType() == null) {
                        event.setSelected(true);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    String valueType = triggerMeta.getValueType().name();
                    // Numeric values get three rows in this order: ">=", "<=" and "=". For a
                    // description "Temp", each row shows "Temp" followed by the operator's label.
                    if ("float".equalsIgnoreCase(valueType) || "int".equalsIgnoreCase(valueType)) {
                        final List<SmartSceneEvent> list = new ArrayList<>();
                        String description = event.getDescription();
                        list.add(createConditionEvent(description, R.string.abvoe_or_equle, ">=", event));
                        list.add(createConditionEvent(description, R.string.less_or_equle, "<=", event));
                        list.add(createConditionEvent(description, R.string.be_equal, "=", event));
                        dialog = new SingleChoiceDialog(SelectDeviceIFTTTActivity.this, list);
                        dialog.setDialogTitle(getString(R.string.temple_title_tip));
                        dialog.setHint(event.getTriggerMeta().getUnit());
                        dialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Reads the listener's dialog field, which holds the dialog
                                // created on the latest tap. The operator comes from the chosen
                                // row and the threshold from the typed input. For example, row 0
                                // with input 26 gives operator ">=" and threshold 26.
                                if (dialog != null) {
                                    int selectIndex = dialog.getSelectedIndex();
                                    event.setOperator(list.get(selectIndex).getOperator());
                                    event.setThreshold(dialog.getInputValue());
                                    event.setSelected(true);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.show();
                    } else if ("enum".equalsIgnoreCase(valueType)) {
                        Intent intent = new Intent(SelectDeviceIFTTTActivity.this, EnumSceneConditionActivity.class);
                        Bundle bundle = new Bundle();
                        List<SmartSceneEvent> list = new ArrayList<>();
                        String description = event.getDescription();
                        list.add(createConditionEvent(description, R.string.be_equal, "=", event));
                        list.add(createConditionEvent(description, R.string.no_equal, "!=", event));
                        // The options travel as a Parcelable list under "obj". This screen's own
                        // "result" bundle is forwarded as "fBundle" so the enum screen can compare
                        // against it.
                        bundle.putParcelableArrayList("obj", (ArrayList<? extends Parcelable>) list);
                        if (getIntent() != null) {
                            Bundle fBundle = getIntent().getBundleExtra("result");
                            if (fBundle != null) {
                                intent.putExtra("fBundle", fBundle);
                            }
                        }
                        intent.putExtra("result", bundle);
                        // Position is sent along, but onActivityResult matches the answer by
                        // trigger meta name, not by this extra.
                        intent.putExtra("position", position);
                        // 16000 is the request code onActivityResult checks before merging the
                        // enum screen's answer.
                        startActivityForResult(intent, 16000);
                    }

                }
            }
        });
    }

    /**
     * The second argument is any string resource, appended after the description as the option
     * label; description D with label L gives "D L". A new TriggerMeta copies name, title, value
     * type, max/min (null as empty) and the enum values, so options do not share the source's meta
     * object.
     */
    private SmartSceneEvent createConditionEvent(String description, int be_equal, String operator, SmartSceneEvent event) {
        SmartSceneEvent conditionEvent = new SmartSceneEvent();
        TriggerMeta triggerMeta = new TriggerMeta();
        triggerMeta.setName(event.getTriggerMeta().getName());
        triggerMeta.setTitle(event.getTriggerMeta().getTitle());
        triggerMeta.setMax(CommonUtils2.nullToEmpty(event.getTriggerMeta().getMax()));
        triggerMeta.setMin(CommonUtils2.nullToEmpty(event.getTriggerMeta().getMin()));
        triggerMeta.setValueType(event.getTriggerMeta().getValueType());
        triggerMeta.setEnumTypeList(event.getTriggerMeta().getEnumTypeList());
        conditionEvent.setPropertyType(event.getTriggerValueType());
        conditionEvent.setDescription(description + " " + getString(be_equal));
        conditionEvent.setOperator(operator);
        conditionEvent.setTriggerMeta(triggerMeta);
        return conditionEvent;
    }

    /**
     * Returns the SmartSceneInfo event list from the "result" bundle and titles the screen with
     * its device name. A missing intent, bundle, info or event list yields a new empty list and
     * leaves the title untouched.
     */
    private List<SmartSceneEvent> loadSceneInfo() {
        Intent intent = getIntent();
        List<SmartSceneEvent> list = new ArrayList<>();
        if (intent == null) {
            return list;
        }
        Bundle bundle = intent.getBundleExtra("result");
        if (bundle == null) {
            return list;
        }
        if (bundle.getParcelable("smartSceneInfo") != null) {
            SmartSceneInfo sceneInfo = bundle.getParcelable("smartSceneInfo");
            if (null != sceneInfo) {
                list = sceneInfo.getSmartSceneEventList();
                if (null != list) {
                    titleView.setText(sceneInfo.getDeviceName());
                }
            }
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Reads the "startCondition" Parcelable list from "fBundle". It returns a new empty list when
     * the intent, bundle or key is missing or the list is empty.
     */
    private List<SmartSceneEvent> loadStartConditions() {
        Intent intent = getIntent();
        if (intent == null) {
            return new ArrayList<>();
        }
        Bundle bundle = intent.getBundleExtra("fBundle");
        if (bundle == null) {
            return new ArrayList<>();
        }
        if (bundle.getParcelableArrayList("startCondition") == null) {
            return new ArrayList<>();
        }
        List<SmartSceneEvent> events = bundle.getParcelableArrayList("startCondition");
        if (events == null || events.isEmpty()) {
            return new ArrayList<>();
        }
        return events;
    }

    /**
     * Works like loadStartConditions but reads the "actionList" key.
     */
    private List<SmartSceneEvent> loadActions() {
        Intent intent = getIntent();
        if (intent == null) {
            return new ArrayList<>();
        }
        Bundle bundle = intent.getBundleExtra("fBundle");
        if (bundle == null) {
            return new ArrayList<>();
        }
        if (bundle.getParcelableArrayList("actionList") == null) {
            return new ArrayList<>();
        }
        List<SmartSceneEvent> events = bundle.getParcelableArrayList("actionList");
        if (events == null || events.isEmpty()) {
            return new ArrayList<>();
        }
        return events;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens, missing data and a missing "result" bundle are only logged, and the
        // list stays unchanged.
        if (RESULT_OK != resultCode) {
            SecureLog.debug(TAG, "onActivityResult resultCode= " + resultCode);
            return;
        }
        if (null == data) {
            SecureLog.debug(TAG, "onActivityResult data is null");
            return;
        }
        Bundle bundle = data.getBundleExtra("result");
        if (null == bundle) {
            SecureLog.debug(TAG, "onActivityResult bundle is null");
            return;
        }
        // Result of the enum condition screen started from the item click
        if (16000 == requestCode) {
            // The returned event is an option built by createConditionEvent, whose TriggerMeta
            // copies the original's name, so the name identifies the row it came from.
            if (bundle.getParcelable("obj") != null) {
                SmartSceneEvent selectSceneEvent = bundle.getParcelable("obj");
                // Every event is visited. The one whose trigger meta name matches takes the
                // returned operator, property type, max, min and threshold and is selected, and
                // every other event is deselected. For example, choosing the "!=" row and then
                // value N sets that row's operator to "!=" and threshold to N.
                for (SmartSceneEvent event : events) {
                    if (selectSceneEvent != null && event.getTriggerMeta() != null && selectSceneEvent.getTriggerMeta().getName() != null && selectSceneEvent.getTriggerMeta().getName().equals(event.getTriggerMeta().getName())) {
                        event.setOperator(selectSceneEvent.getOperator());
                        event.setPropertyType(selectSceneEvent.getTriggerValueType());
                        event.getTriggerMeta().setMax(CommonUtils2.nullToEmpty(selectSceneEvent.getTriggerMeta().getMax()));
                        event.getTriggerMeta().setMin(CommonUtils2.nullToEmpty(selectSceneEvent.getTriggerMeta().getMin()));
                        event.setThreshold(CommonUtils2.nullToEmpty(selectSceneEvent.getThreshold()));
                        event.setSelected(true);
                    } else {
                        event.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                // Finishing here without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
            case R.id.topdefault_righttext:
                // Finds the first selected event. With none selected, a toast is shown and the
                // screen stays open.
                int size = events.size();
                int selectIndex = -1;
                for (int i = 0; i < size; i++) {
                    if (events.get(i).isSelected()) {
                        selectIndex = i;
                        break;
                    }
                }
                if (selectIndex < 0) {
                    ToastUtils.getInstance().show(R.string.select_device_event);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The whole list goes back with each event's selected flag and settings, and
                    // "select" gives the index of the first selected one.
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) events);
                    intent.putExtra("result", bundle);
                    intent.putExtra("select", selectIndex);
                    // Echoes the "position" extra this screen was started with, or -1 when the
                    // caller sent none.
                    intent.putExtra("position", getIntent().getIntExtra("position", -1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}

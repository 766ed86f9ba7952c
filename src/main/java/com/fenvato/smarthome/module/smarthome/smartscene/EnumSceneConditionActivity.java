/*
 * Lets the user pick one value of an enumerated device property as a scene condition and hands the
 * finished event back to the caller. Candidate events arrive as a Parcelable list in the "result"
 * extra. Tapping an unselected one first checks the caller's "fBundle" for an existing condition
 * with the same description and device SN. If there is none, it opens a single-choice dialog built
 * from the event's enum types. Confirming copies the chosen operator and threshold onto the tapped
 * event and returns it under "result"/"obj" with RESULT_OK, while the back button finishes without
 * setting a result.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.EnumType;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.adapter.SelectSceneConditionAdapter;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class EnumSceneConditionActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    private TextView titleView;

    private ImageView leftButton;

    private SelectSceneConditionAdapter adapter;

    /**
     * Backs both the adapter and the click handler. initViews replaces it with the list from
     * loadEvents before the adapter is built, so both work on that same instance.
     */
    private List<SmartSceneEvent> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene_action_condition);
        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.topdefault_centertitle);
        leftButton = findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(this);

        listView = findViewById(R.id.select_item_listview);
        // Must run after titleView is assigned, because loadEvents writes the title text.
        events = loadEvents();

        adapter = new SelectSceneConditionAdapter(this, events, false, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Reassigned on every tap that opens a dialog, which is why the OK listener below
            // captures its own dialog in localDialog instead of reading this field.
            SingleChoiceDialog dialog;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps at positions that have no backing event.
                if (position >= events.size()) {
                    return;
                }
                final SmartSceneEvent sceneEvent = events.get(position);
                // A tap on a selected row only clears it. The dialog opens only for an unselected
                // row.
                if (sceneEvent.isSelected()) {
                    events.get(position).setSelected(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // Every row is cleared before a new choice, so at most one event carries the
                    // selected flag when the result is sent.
                    for (SmartSceneEvent event : events) {
                        event.setSelected(false);
                    }
                    // A condition already present in the caller's data is refused with a toast and
                    // no dialog.
                    if (isRepeatCondition(sceneEvent)) {
                        ToastUtils.getInstance().show(R.string.repeat_condition);
                    } else {
                        final List<SmartSceneEvent> enumEvents = new ArrayList<>();
                        // Each EnumType becomes one dialog row. For example, types (title T1, name
                        // N1) and (T2, N2) give rows shown as T1 and T2 with thresholds N1 and N2.
                        List<EnumType> enumTypeList = sceneEvent.getTriggerMeta().getEnumTypeList();
                        for (EnumType enumType : enumTypeList) {
                            SmartSceneEvent enumEvent = createEnumEvent(enumType.getTitle(), enumType.getName(), sceneEvent);
                            enumEvents.add(enumEvent);
                        }
                        dialog = new SingleChoiceDialog(EnumSceneConditionActivity.this, enumEvents);
                        final SingleChoiceDialog localDialog = dialog;
                        // Uses the event's description as the dialog title, falling back to the
                        // generic prompt when it is blank.
                        dialog.setDialogTitle(CommonUtils.isBlank(sceneEvent.getDescription()) ?
                                getString(R.string.normal_select_tip) : sceneEvent.getDescription());
                        dialog.setHint(sceneEvent.getTriggerMeta().getUnit());
                        dialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (localDialog != null) {
                                    // The selected index is looked up in enumEvents, the list the
                                    // dialog was built from. Picking the second row in the example
                                    // above gives threshold N2, with the operator that
                                    // createEnumEvent copied from the source event.
                                    int selectIndex = localDialog.getSelectedIndex();
                                    sceneEvent.setOperator(enumEvents.get(selectIndex).getOperator());
                                    sceneEvent.setThreshold(enumEvents.get(selectIndex).getThreshold());
                                    sceneEvent.setSelected(true);
                                    // The tapped event itself, now carrying operator and
                                    // threshold, is returned as a Parcelable under "obj" inside a
                                    // "result" bundle. This is the layout
                                    // SelectDeviceIFTTTActivity reads for request 16000.
                                    Intent intent = new Intent();
                                    Bundle result = new Bundle();
                                    result.putParcelable("obj", sceneEvent);
                                    intent.putExtra("result", result);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * An EnumType with title T and name N becomes an option shown as T whose threshold is N; the
     * operator and the trigger meta (its value type) are taken from the source event.
     */
    private SmartSceneEvent createEnumEvent(String name, String value, SmartSceneEvent sourceSceneEvent) {
        SmartSceneEvent enumEvent = new SmartSceneEvent();
        enumEvent.setDescription(name);
        enumEvent.setThreshold(value);
        enumEvent.setOperator(sourceSceneEvent.getOperator());
        enumEvent.setPropertyType(sourceSceneEvent.getTriggerValueType());
        enumEvent.setTriggerMeta(sourceSceneEvent.getTriggerMeta());
        return enumEvent;
    }

    /**
     * Reads the Parcelable list under "result"/"obj". The title is the first event's
     * description, or empty for an empty list. Only the first selected event found is cleared.
     * Without the extra the list is empty.
     */
    private List<SmartSceneEvent> loadEvents() {
        Intent intent = getIntent();
        List<SmartSceneEvent> list = new ArrayList<>();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("result");
            if (bundle != null) {
                if (bundle.getParcelableArrayList("obj") != null) {
                    list = bundle.getParcelableArrayList("obj");
                    titleView.setText(list.isEmpty() ? "" : list.get(0).getDescription());
                }
                for (SmartSceneEvent event : list) {
                    if (event.isSelected()) {
                        event.setSelected(false);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns true when the tapped event's description and device SN both equal those of any event
     * in the Serializable list "obj" in "fBundle", or those of its "startCondition" event. Stored
     * values pass through nullToEmpty but the current ones are compared as they are, so a null
     * description or SN on the tapped event never matches. The list scan stops at the first hit,
     * and the start condition is checked either way.
     */
    private boolean isRepeatCondition(SmartSceneEvent currentEvent) {
        boolean isRepeat = false;
        String selectActionStr = currentEvent.getDescription();
        String selectDevSn = currentEvent.getDeviceSN();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("fBundle");
            if (bundle != null) {
                if (bundle.getSerializable("obj") != null) {
                    List<SmartSceneEvent> conditionList = (List<SmartSceneEvent>) bundle.getSerializable("obj");
                    for (SmartSceneEvent event : conditionList) {

                        if (CommonUtils2.nullToEmpty(event.getDescription()).equals(selectActionStr)
                                && CommonUtils2.nullToEmpty(event.getDeviceSN()).equals(selectDevSn)) {
                            isRepeat = true;
                            SecureLog.debug(TAG, "this action is selectd actionStr = "
                                    + selectActionStr + " , devSn= " + selectDevSn);
                            break;
                        }
                    }
                }
                if (bundle.getSerializable("startCondition") != null) {
                    SmartSceneEvent startEvent = (SmartSceneEvent) bundle.getSerializable("startCondition");

                    if (CommonUtils2.nullToEmpty(startEvent.getDescription()).equals(selectActionStr)
                            && CommonUtils2.nullToEmpty(startEvent.getDeviceSN()).equals(selectDevSn)) {
                        isRepeat = true;
                    }
                }
            }
        }
        return isRepeat;
    }

    @Override
    public void onClick(View v) {
        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        if (R.id.topdefault_leftbutton == v.getId()) {
            finish();
        }
    }
}

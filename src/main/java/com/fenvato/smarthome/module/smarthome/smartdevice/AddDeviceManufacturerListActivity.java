/*
 * Lists the manufacturers supported by SmartDeviceManager in the shared option list layout, lets
 * the user pick one and opens the product type list for it. The base onCreate must run first
 * because it inflates the layout and finds the views used here.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.fenvato.smarthome.R;

import java.util.List;

/**
 * /智能家居--设备管理--添加设备--带有已适配品牌的列表页面
 */
public class AddDeviceManufacturerListActivity extends AddDeviceOptionsListActivity {
    private List<ManufacturerMeta> manufacturers;
    /**
     * Starts at 0, so pressing next without tapping a row picks the first manufacturer.
     */
    private int selectedIndex = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 设置被选中的索引
            selectedIndex = position;
            // The adapter uses the selected position to mark the chosen row, and
            // notifyDataSetChanged redraws the list with that mark.
            adapter.setSelectedPosition(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews() {
        manufacturers = SmartDeviceManager.getInstance().getSupportedManufacturers();
        // With no manufacturers, no adapter is set and the next button is hidden.
        if (!manufacturers.isEmpty()) {
            adapter = new AddDeviceOptionsAdapter(getApplicationContext(), manufacturers, "manufacturer");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮监听事件
     */
    private void setupNextButton() {
        topicView.setText(R.string.add_device_manufacturer_guide);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceManufacturerListActivity.this, AddDeviceTypeListActivity.class);
                if (manufacturers != null && selectedIndex < manufacturers.size()) {
                    Bundle b1 = new Bundle();
                    intent.putExtras(b1);
                    intent.putExtra("manufacturer", manufacturers.get(selectedIndex).getName());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Any non-null result means the screens below finished, so this one reports RESULT_OK
            // with an empty intent and closes as well.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupNextButton only sets the text and the listener, so it can run before the list is
        // loaded; the listener reads manufacturers when it is clicked.
        setupNextButton();
        initViews();
    }
}

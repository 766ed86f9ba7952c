/*
 * Shows a smart home device's manufacturer title, name, serial number and driver software version
 * on a read-only detail screen. onCreate inflates the layout, binds the views and then calls
 * loadDevice. loadDevice wires the back arrow to finish and reads the device parcelable under
 * "device_item" from the intent extras. It gets the manufacturer and product metadata from the
 * SmartDeviceManager singleton, keyed by the device's manufacturer and product name.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;

public class SmartDeviceInfoDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.tv_device_manufacture)
    TextView tvDeviceManufacture;
    @BindView(R.id.tv_device_type)
    TextView tvDeviceType;
    @BindView(R.id.tv_device_serial_number)
    TextView tvDeviceSerialNumber;
    @BindView(R.id.tv_device_driver_version)
    TextView tvDeviceDriverVersion;

    private String deviceId;

    SmartHomeDevice device = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_device_info_detail);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout, and must precede loadDevice, which writes into them.
        ButterKnife.bind(this);

        loadDevice();
    }

    private void loadDevice() {
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Without extras nothing is filled in and the layout's default texts stay; the back arrow
        // still works because its listener is set first.
        if (intent != null && intent.getExtras() != null) {
            device = intent.getExtras().getParcelable("device_item");
            deviceId = PreferenceUtils.getString2("deviceId");

            ManufacturerMeta manufacturerMeta =
                    SmartDeviceManager.getInstance().getManufacturerByName(device.getManufacturer());
            tvDeviceManufacture.setText(manufacturerMeta.getTitle());
            // The type row shows the device's own name, not a value taken from the product
            // metadata.
            tvDeviceType.setText(device.getName());

            tvDeviceSerialNumber.setText(device.getSn());

            ProductMeta productMeta = SmartDeviceManager.getInstance().getProductMeta(device.getManufacturer(),
                    device.getProductName());

            tvDeviceDriverVersion.setText(productMeta.getDriverSoftwareVersion());
        }
    }

}

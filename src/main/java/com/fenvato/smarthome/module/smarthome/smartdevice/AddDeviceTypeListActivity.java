/*
 * Lists the products supported for the manufacturer passed in the intent, lets the user pick one
 * and opens the installation guide for it in guide mode. Selection and result handling work as in
 * the manufacturer list, on top of the shared option list screen.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.fenvato.smarthome.R;

import java.util.List;

/**
 *  /智能家居--设备管理--添加设备--带有已支持设备型号的列表页面
 */
public class AddDeviceTypeListActivity extends AddDeviceOptionsListActivity{
    private List<ProductMeta> productTypes;
    private String manufacturerName;
    /**
     * Starts at 0, so pressing next without a tap selects the first product.
     */
    private int selectedIndex = 0;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            adapter.setSelectedPosition(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews() {
        productTypes = SmartDeviceManager.getInstance().getSupportedProducts(manufacturerName);
        // A null or empty product list hides the next button and sets no adapter.
        if (productTypes != null && !productTypes.isEmpty()) {
            adapter = new AddDeviceOptionsAdapter(getApplicationContext(), productTypes, "product");
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            adapter.notifyDataSetChanged();
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        titleView.setText(R.string.add_device_select_type);
        topicView.setText(R.string.add_device_type_guide);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddDeviceTypeListActivity.this, AddDeviceGuideActivity.class);
                if (null != productTypes) {
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    // IS_GUID true makes AddDeviceGuideActivity show the product guide web view
                    // for guideManufacturer and guideProduct.
                    intent.putExtra("IS_GUID", true);
                    intent.putExtra("guideManufacturer", manufacturerName);
                    intent.putExtra("guideProduct", productTypes.get(selectedIndex).getName());
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Reports success upward with an empty intent whenever the guide returns data, so the
            // manufacturer list closes as well.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initViews, because the product query uses this name.
        manufacturerName = getIntent().getStringExtra("manufacturer");
        setupViews();
        initViews();
    }
}

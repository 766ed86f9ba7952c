/*
 * Base screen for the add-device choice lists. It inflates a layout with a title bar, topic text,
 * list and next button and exposes them to subclasses as protected fields. Subclasses call
 * super.onCreate first and then set the texts, the adapter and what the next button does.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

/**
 * /智能家居--设备管理--添加设备--带有单选框的列表页
 */
public class AddDeviceOptionsListActivity extends BaseActivity {

    /** 标题栏 */
    private View topBar;
    /**
     * Set to the manufacturer prompt here; subclasses may overwrite it after super.onCreate.
     */
    protected TextView titleView;
    protected TextView topicView;
    private ImageView backButton;

    /** 内容区域 */
    protected ListView listView;
    /**
     * Left null here; each subclass creates it once it has its data.
     */
    protected AddDeviceOptionsAdapter adapter;

    protected Button nextButton;



    private void initViews() {
        topBar = findViewById(R.id.add_device_manufacturer_list_includ);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Uses the status bar height as top padding to push the title bar below it.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        titleView = (TextView)topBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.add_device_select_manufacturer);
        backButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.option_list_view);
        nextButton = (Button) findViewById(R.id.nextBtn);
        topicView = (TextView) findViewById(R.id.tv_option_topic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up its views.
        setContentView(R.layout.activity_add_device_option_list);
        initViews();
    }
}

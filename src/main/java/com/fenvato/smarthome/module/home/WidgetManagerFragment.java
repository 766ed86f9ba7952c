/*
 * Lets the user reorder and toggle home-screen widgets and saves the result in preferences.
 * onViewCreated copies the widgets from SmartDeviceManager into a list given to the RecyclerView
 * adapter, with a SimpleItemTouchHelper built on that adapter handling touch gestures. On leaving,
 * by the toolbar back icon or the system back action, saveWidgetOrder turns the list into a
 * "name:flag" string and writes it to "widget_order" when it differs from the stored one. The
 * activity result carries a "refresh" extra telling the caller whether anything was written.
 */
package com.fenvato.smarthome.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.adapter.WidgetManagerAdapter;
import com.fenvato.smarthome.common.callback.ItemClickListener;
import com.fenvato.smarthome.common.entity.WidgetEntry;
import com.fenvato.smarthome.common.helper.SimpleItemTouchHelper;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WidgetManagerFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.id_recyclerview)
    RecyclerView recyclerView;

    WidgetManagerAdapter adapter;
    /**
     * The adapter holds this same list, so saveWidgetOrder reads whatever order it has at exit; it
     * is a copy of the manager's list, not that list itself.
     */
    List<WidgetEntry> widgets = new ArrayList<>();
    List<String> widgetOrder = new LinkedList<>();
    /**
     * Becomes true only when saveWidgetOrder writes a new value, and is returned to the caller as
     * the "refresh" extra.
     */
    boolean widgetOrderChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_home_device_type, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar.setTitle(R.string.widget_manager);
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving comes first so the "refresh" extra reflects this visit's changes.
                saveWidgetOrder();
                Intent intent = new Intent();
                intent.putExtra("refresh", widgetOrderChanged);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        widgets.addAll(loadWidgets());

        adapter = new WidgetManagerAdapter(widgets, getActivity());
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // Touch gestures are handled by this helper, which is built around the adapter.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelper(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private List<WidgetEntry> loadWidgets(){
        return SmartDeviceManager.getInstance().getWidgets();
    }

    private void saveWidgetOrder() {
        // E.g. widgets A enabled and B disabled build "A:1,B:0,", and removing the trailing comma
        // leaves "A:1,B:0".
        StringBuffer order = new StringBuffer();
        for (WidgetEntry widget : widgets) {
            order.append(widget.getMeta().getName()).append(":").append(widget.isEnabled() ? "1" : "0").append(",");
        }

        // An empty widget list builds an empty string, so nothing is saved and the flag stays
        // false; this check also keeps deleteCharAt from running on an empty buffer.
        if (!CommonUtils2.isBlank(order.toString())) {
            order.deleteCharAt(order.length()-1);
            SecureLog.debug(TAG, "save widget order : " + order.toString());
            String orderInConfig = PreferenceUtils.getString2("widget_order");
            // The stored order is overwritten, and the flag raised, only when a non-blank stored
            // value already exists and differs from the new string.
            if (!CommonUtils2.isBlank(orderInConfig) && !orderInConfig.equals(order.toString())) { // if order is changed
                widgetOrderChanged = true;
                PreferenceUtils.putString2("widget_order", order.toString());
            }
        }
    }

    @Override
    public boolean onBackPressed() {

        // The system back path repeats the toolbar path, except that finishing is left to the base
        // class.
        saveWidgetOrder();

        Intent intent = new Intent();
        intent.putExtra("refresh", widgetOrderChanged);
        getActivity().setResult(Activity.RESULT_OK, intent);
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SecureLog.debug(TAG, "onDestroyView");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

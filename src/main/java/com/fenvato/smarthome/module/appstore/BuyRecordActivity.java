/*
 * Lists the apps marked as bought, taken from AppPluginManager's cached app list, in a ListView.
 * onCreate sets up the views and posts message 1 through a WeakHandler. When that message reaches
 * onMessage, the records are built, passed through the sort and bound with a SimpleAdapter. Each
 * record is a map whose keys must match the from-array given to the adapter.
 */
package com.fenvato.smarthome.module.appstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.WeakHandler.MessageReceiver;
import com.fenvato.smarthome.common.app.AppPluginManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyRecordActivity extends BaseActivity implements MessageReceiver
{

    private static final String TAG10 = BuyRecordActivity.class.getName();

    private View topBar;

    private ImageView leftButton;

    private TextView titleText;

    private ListView listView;

    private ProgressBar progressBar;

    /**
     * Starts as an empty list in onCreate and is replaced by the built list each time message 1 is
     * handled.
     */
    private List<Map<String, Object>> records;

    private WeakHandler<MessageReceiver> handler;

    /**
     * Building is deferred to the handler message, not done inline, so the list is filled when
     * onMessage receives what == 1.
     */
    private void requestRecords()
    {

        Message message = handler.obtainMessage();
        message.what = 1;
        handler.sendMessage(message);

    }

    /**
     * Two passes: keep only apps whose buy status is true, then turn each into a row map. A null
     * cache gives an empty list, so the ListView shows no rows.
     */
    private List<Map<String, Object>> buildRecords()
    {

        List<AppInfo> appList;
        List<AppInfo> appList2 = new ArrayList<AppInfo>();
        List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
        SecureLog.debug("123", "getDataByResponse");

        appList = AppPluginManager.getInstance().loadAppListCache();
        if (appList != null)
        {

            for (AppInfo appinfo : appList)
            {
                if (appinfo.isBuyStatus())
                {
                    appList2.add(appinfo);
                }
            }
            for (int i = 0; i < appList2.size(); i++)
            {
                Map<String, Object> record = new HashMap<String, Object>();
                record.put("titleTxt", appList2.get(i).getTitle());
                record.put("orderNo", appList2.get(i).getAppId());
                // Price is always the string "0". It is not read from AppInfo.
                record.put("price", "0");
                record.put("userful", appList2.get(i).getName());
                record.put("data", appList2.get(i).getImage());
                // The account column shows one of two Chinese labels, 已安装 (installed) or 未安装 (not
                // installed), chosen by the app's install status.
                record.put("account", appList2.get(i).isInstallStatus() ? "已安装" : "未安装");
                records.add(record);
            }

        }

        return records;
    }

    /**
     * Skips sorting an empty list. Because MapCompare returns 0 for every pair, the stable sort
     * keeps the cache order.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "unused"})
    private void sortRecords(List<Map<String, Object>> records)
    {
        if (!records.isEmpty())
        {
            Collections.sort(records, new MapCompare());
        }
    }

    /**
     * Typed on Map<String, String> while the records hold Object values. This is why sortRecords
     * passes it raw and suppresses the unchecked warnings.
     */
    private static class MapCompare<T> implements Serializable, Comparator<Map<String, String>>
    {

        private static final long serialVersionUID = -6501140392233208572L;

        @Override
        @SuppressLint("SimpleDateFormat")
        public int compare(Map<String, String> lhs, Map<String, String> rhs)
        {

            return 0;
        }

    }

    @Override
    public void onMessage(Message msg)
    {

        SecureLog.debug(TAG10, "Handler state is " + msg.what);
        switch (msg.what)
        {
            case 1:
                records = buildRecords();
                sortRecords(records);
                // Keys and view IDs pair by position. For example, "data" (the app image value)
                // goes to R.id.date, and "userful" (the app name) goes to R.id.userful.
                listView.setAdapter(new SimpleAdapter(this, records, R.layout.adapter_buy_record,
                    new String[] {"titleTxt", "orderNo", "price", "userful", "data", "account"},
                    new int[] {R.id.item_title, R.id.item_orderno, R.id.price, R.id.userful, R.id.date, R.id.account}));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_record);

        // Must be created before requestRecords() is called at the end of onCreate, which uses it
        // to post the message.
        handler = new WeakHandler<MessageReceiver>(this);

        topBar = this.findViewById(R.id.top_buyrecord);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());

        leftButton = (ImageView)topBar.findViewById(R.id.topdefault_leftbutton);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                BuyRecordActivity.this.finish();

            }
        });
        titleText = (TextView)topBar.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.buyrecord);

        listView = (ListView)findViewById(R.id.lv_buyrecord);

        progressBar = (ProgressBar)topBar.findViewById(R.id.top_progressBar);

        records = new ArrayList<Map<String, Object>>();

        requestRecords();
    }

}

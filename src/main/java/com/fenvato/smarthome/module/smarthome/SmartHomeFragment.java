/*
 * Shows the smart home start screen as a grid: four fixed entries built in onViewCreated, followed
 * by plugin apps fetched from SmartDeviceManager each time the fragment resumes or becomes visible
 * again. homeItems is the one list shared by the grid adapter, the click listener and
 * loadHomeApps, so a grid position indexes straight into it. Positions 0 to 3 open fixed
 * activities, and later positions open PluginEntryActivity for the app at that position.
 */
package com.fenvato.smarthome.module.smarthome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.DragGridView;
import com.fenvato.smarthome.common.views.adapter.HolderListAdapter;
import com.fenvato.smarthome.common.views.adapter.ViewHolder;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.module.appstore.AppMarketActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceIndexActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeDeviceActivity;
import com.fenvato.smarthome.module.smarthome.smartscene.SmartSceneIndexActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能家居首页
 */
public class SmartHomeFragment extends BaseMainFragment {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.gv_smarthome)
    DragGridView gvSmarthome;

    /**
     * Kept as a field so loadHomeApps can call notifyDataSetChanged after it rewrites homeItems.
     */
    private HolderListAdapter adapter;
    /**
     * Indices 0 to 3 hold the fixed entries; any items after them wrap AppMeta objects and are
     * replaced on each successful loadHomeApps.
     */
    private List<HomeItem> homeItems = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smart_home, null);
        // Fills gvSmarthome and toolbar from the inflated view; onViewCreated uses gvSmarthome, so
        // the binding has to happen here first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order of these four adds fixes what positions 0 to 3 mean in the click switch below;
        // reordering them without changing the switch opens the wrong screen.
        homeItems.add(new HomeItem(R.mipmap.app_smarthomedevice, getResources().getString(R.string.smart_home)));
        homeItems.add(new HomeItem(R.mipmap.app_smartscene, getResources().getString(R.string.smart_scene)));
        homeItems.add(new HomeItem(R.mipmap.app_smartdevice, getResources().getString(R.string.smart_device)));
        homeItems.add(new HomeItem(R.mipmap.app_market, getResources().getString(R.string.app_market)));

        gvSmarthome.setAdapter(adapter = new HolderListAdapter<HomeItem>(getContext(), R.layout.item_home, homeItems) {
            @Override
            protected void bindViewHolder(ViewHolder viewHolder, HomeItem item, int position) {
                ImageView ivIcon = (ImageView) viewHolder.findView(R.id.iv_icon);
                TextView tvValue = (TextView) viewHolder.findView(R.id.tv_value);
                // A nonzero iconRes marks a fixed entry, while app entries leave it at 0 and carry
                // appMeta instead, so this branch picks where the icon and label come from.
                if(item.iconRes != 0) {
                    ivIcon.setImageResource(item.iconRes);
                    tvValue.setText(item.title);
                } else if(item.appMeta != null) {
                    // If the app icon can't be turned into a bitmap (null result), the smart
                    // device icon is shown instead.
                    Bitmap bitmap = BitmapUtils.loadBitmap(item.appMeta.getIcon());
                    if(bitmap != null) {
                        ivIcon.setImageBitmap(bitmap);
                    } else {
                        ivIcon.setImageResource(R.mipmap.app_smartdevice);
                    }
                    tvValue.setText(item.appMeta.getTitle());
                }
            }
        });
        gvSmarthome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cases follow the order of the fixed items added above; any position past 3
                // is a plugin app from loadHomeApps.
                switch (position) {
                    case 0:
                        //跳转到家居首页
                        Intent intHome = new Intent(getActivity(), SmartHomeDeviceActivity.class);
                        startActivity(intHome);
                        break;
                    case 1:
                        //跳转到场景页面
                        Intent intScene = new Intent(getActivity(), SmartSceneIndexActivity.class);
                        startActivity(intScene);
                        break;
                    case 2:
                        //跳转到设备页面
                        Intent intDevice = new Intent(getActivity(), SmartDeviceIndexActivity.class);
                        startActivity(intDevice);
                        break;
                    case 3:
                        //跳转到应用市场
                        Intent intAppStore = new Intent(getActivity(), AppMarketActivity.class);
                        startActivity(intAppStore);
                        break;
                    default:
                        // A missing appMeta at this position is logged and the click is ignored.
                        AppMeta app = homeItems.get(position).appMeta;
                        if(app == null) {
                            SecureLog.error(BaseFragment.TAG,  "app is null");
                            return;
                        }
                        Intent intApp = new Intent(getActivity(), PluginEntryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("entry", app.getEntry());
                        bundle.putString("title", app.getTitle());
                        bundle.putString("name", app.getName());
                        intApp.putExtras(bundle);
                        startActivity(intApp);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHomeApps();
    }

    /**
     * Rebuilds the app part of homeItems: it skips apps whose name is one of six fixed names,
     * trims everything after index 3, appends the rest and redraws the grid.
     */
    private void loadHomeApps() {
        SecureLog.verbose(TAG, "get home app list start");
        List<AppMeta> appList = SmartDeviceManager.getInstance().getAppList();
        SecureLog.verbose(TAG, "home app list : " + (appList == null ? 0 : appList.size()));
        // A null or empty list returns before homeItems is touched, so apps shown by an earlier
        // load stay in the grid.
        if(appList == null || appList.size() <= 0) return;
        List<HomeItem> apps = new ArrayList<>();
        for(AppMeta meta : appList) {
            // Apps with exactly these names, compared case-sensitively, are left out of the grid.
            if("HOME_STORAGE".equals(meta.getName())
            || "MYHOME_STORE".equals(meta.getName())
            || "SMART_SENCE".equals(meta.getName())
            || "SMART_DEVICE".equals(meta.getName())
            || "MY_FAMILY_NETWORK".equals(meta.getName())
            || "Shop".equals(meta.getName())) {
                continue;
            }
            apps.add(new HomeItem(meta));
        }
        // The trim runs only once the four fixed entries exist. Example: with 4 fixed items plus
        // apps at 4 and 5, i runs 5 then 4, leaving size 4; adding 3 new apps gives size 7.
        if(homeItems.size() >= 4) {
            for(int i = homeItems.size() - 1; i > 3; i--) {
                homeItems.remove(i);
            }
            homeItems.addAll(apps);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 首页应用实体
     */
    public static class HomeItem {
        /**
         * The constructor decides the kind of item: fixed entries set iconRes and title, plugin
         * apps set only appMeta.
         */
        public String title;
        public int iconRes;
        public AppMeta appMeta;
        public HomeItem(int iconRes, String title) {
            this.title = title;
            this.iconRes = iconRes;
        }
        /**
         * Leaves iconRes at 0, which is how bindViewHolder knows to read the icon and title from
         * appMeta.
         */
        public HomeItem(AppMeta appMeta) {
            this.appMeta = appMeta;
        }

    }
}

/*
 * Shows a two-entry grid on the community tab. The toolbar and grid are bound through the
 * generated CommunityFragment_ViewBinding in onCreateView. Each entry's grid position picks its
 * action in the item click listener. Position 0 looks up the app named "Shop" in
 * SmartDeviceManager's app list and opens it in PluginEntryActivity. Position 1 opens
 * ZJKIOTActivity with a fixed entry address.
 */
package com.fenvato.smarthome.module.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.DragGridView;
import com.fenvato.smarthome.common.views.adapter.HolderListAdapter;
import com.fenvato.smarthome.common.views.adapter.ViewHolder;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragment extends BaseMainFragment {
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.gv_community)
    DragGridView gvCommunity;
    List<CommunityItem> items;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_community, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order of these adds sets the grid positions that the click switch below relies on:
        // the hardware store is 0 and the IoT decorate entry is 1.
        items=new ArrayList<>();
        items.add(new CommunityItem(R.mipmap.zhjt_yysc,getString(R.string.hardware_store)));
        items.add(new CommunityItem(R.mipmap.zhjt_wlzs,getString(R.string.iot_decorate)));

        // Each cell of item_home gets the item's icon in iv_icon and its title in tv_value.
        gvCommunity.setAdapter(new HolderListAdapter<CommunityItem>(getContext(),R.layout.item_home,items) {
            @Override
            protected void bindViewHolder(ViewHolder holder, CommunityItem item, int position) {
                ImageView imageView=(ImageView)holder.findView(R.id.iv_icon);
                TextView textView=(TextView)holder.findView(R.id.tv_value) ;
                imageView.setImageResource(item.iconRes);
                textView.setText(item.title);
            }
        });

        gvCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        List<AppMeta>  mAppMetaList=SmartDeviceManager.getInstance().getAppList();

                        // A missing or empty app list, or a list with no app named "Shop", makes
                        // the tap do nothing.
                        if (null == mAppMetaList || mAppMetaList.size() <= 0)
                            break;

                        for (AppMeta am : mAppMetaList)
                        {
                            if ("Shop".equals(am.getName()))
                            {
                                Intent intent = new Intent(getActivity(), PluginEntryActivity.class);
                                Log.e("community","entry ="+am.getEntry()+",title ="+ am.getTitle() +",name ="+am.getName());
                                // Only the title and name are passed to PluginEntryActivity; the
                                // entry value is logged but not put in the bundle.
                                Bundle mBundle = new Bundle();
                                mBundle.putString("title", am.getTitle());
                                mBundle.putString("name", am.getName());
                                intent.putExtras(mBundle);
                                startActivity(intent);
                                // This break leaves only the for loop, after the first "Shop"
                                // match. The break after the loop then leaves the switch.
                                break;
                            }
                        }
                        break;
                    case 1:

                        // Unlike case 0, the bundle carries an explicit entry address, with the
                        // name "custom_url".
                        Intent intent = new Intent(getActivity(), ZJKIOTActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("entry", "http://www.decorate.example/");
                        bundle.putString("title", getString(R.string.iot_decorate));
                        bundle.putString("name", "custom_url");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * One grid cell: the drawable resource in iconRes and the label in title. Note that the
     * constructor takes the icon first.
     */
    public static class CommunityItem{
        public String title;
        public int iconRes;

        public CommunityItem(int iconRes,String title) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }
}

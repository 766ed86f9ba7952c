/*
 * Feeds a list view with rows for either manufacturer or product metadata, chosen by the type
 * string given at construction, and marks one row as selected with a visible icon. getView
 * inflates a row once, keeps its two child views in a ViewHolder stored as the row's tag, then
 * fills the name from the item cast to the matching metadata class. The selected row starts at
 * index 0 and changes only through setSelectedPosition.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ManufacturerMeta;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;
import com.fenvato.smarthome.R;

import java.util.List;

public class AddDeviceOptionsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list whose elements must match type: ManufacturerMeta when type is "manufacturer",
     * ProductMeta when "product"; any other element class throws ClassCastException in getView.
     */
    private List items;
    private int selectedPosition = 0;
    private String type;


    public AddDeviceOptionsAdapter(Context context, List items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        ViewHolder holder ;
        // Child lookups happen only for a freshly inflated row; a recycled row reuses the
        // ViewHolder kept in its tag.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_add_device_options_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) v.findViewById(R.id.tv_name);
            holder.icon = (ImageView) v.findViewById(R.id.img_current);
            v.setTag(holder);
        }else {
            holder = (ViewHolder) v.getTag();
        }
        if("manufacturer".equals(type)){
            ManufacturerMeta m = (ManufacturerMeta) items.get(i);
            // A title equal to this key, ignoring case, is shown as a fixed localized label
            // instead of the raw title.
            if("GALAXYWIND".equalsIgnoreCase(m.getTitle())){
                holder.nameView.setText("银河风云");
            }else{
                holder.nameView.setText(m.getTitle());
            }

        }else if("product".equals(type)){
            ProductMeta p = (ProductMeta) items.get(i);
            holder.nameView.setText(p.getTitle());
        }


        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the selection moves.
        if(selectedPosition == i){
            holder.icon.setVisibility(View.VISIBLE);
        }else{
            holder.icon.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    /**
     * Only stores the index; rows show it when the list next calls getView, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private static class ViewHolder{
        public ImageView icon;
        public TextView nameView ;
    }
}

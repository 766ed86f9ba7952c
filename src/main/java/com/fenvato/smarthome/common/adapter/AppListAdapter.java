/*
 * Binds a list of AppItem entries to rows of the adapter_app_list layout, each row showing an
 * icon, a name and one action button whose label depends on the item's status. Clicks are not
 * handled here. Each click is sent as a message to the WeakHandler given to the constructor.
 * getView inflates a row only when no recycled view is offered and stores its holder as the view's
 * tag, so on reuse the holder is read back from that tag. The item list is held by reference, so
 * changes to it appear after notifyDataSetChanged.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.TextSanitizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表的适配器
 */
public class AppListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Held by reference, not copied; getCount, getAppItem and getView index it directly, so every
     * position must lie in 0..size-1.
     */
    private List<AppItem> appItems;

    /**
     * Gets one message per button click, with what = 4 and the clicked item in the message data.
     */
    private WeakHandler<WeakHandler.MessageReceiver> callback;

    public List<View> views = new ArrayList<>();

    public AppListAdapter(Context context, List<AppItem> appItems, WeakHandler<WeakHandler.MessageReceiver> callback) {
        this.context = context;
        this.callback = callback;
        this.appItems = appItems;
    }

    @Override
    public int getCount() {
        return appItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppItem(position);
    }

    /**
     * Typed form of getItem; a position outside the list throws IndexOutOfBoundsException, as
     * List.get does.
     */
    public AppItem getAppItem(int position) {
        return appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder fields are filled only for a freshly inflated row; for a recycled row this
        // instance is replaced by the tag stored in an earlier call.
        AppListViewHolder viewHolder = new AppListViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_app_list, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.item_payfragment_img);
            viewHolder.nameText =
                (TextView) convertView.findViewById(R.id.item_payfragment_name);
            viewHolder.rightButton = (TextView) convertView.findViewById(R.id.item_rightbtn);
            viewHolder.updateButton = (TextView) convertView.findViewById(R.id.item_updatebtn);
            viewHolder.dividerTitle = (TextView) convertView.findViewById(R.id.divideTitle);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content);
        } else {
            viewHolder = (AppListViewHolder) convertView.getTag();
        }

        // Both visibilities are set on every bind, so a recycled row always shows the content and
        // never the divider title.
        viewHolder.dividerTitle.setVisibility(View.GONE);

        viewHolder.contentLayout.setVisibility(View.VISIBLE);

        final AppItem item = appItems.get(position);
        // Icon choice: a bitmap already on the item wins; otherwise the key is the image MD5,
        // falling back to the preference stored under the app id; a non-blank key loads a
        // thumbnail file with the default icon as placeholder, and no key shows the default icon.
        if (item.getAppIcon() != null) {
            viewHolder.icon.setImageBitmap(item.getAppIcon());
        } else {
            String path = item.getAppImageMD5();
            if (CommonUtils.isBlank(path)) {
                path = PreferenceUtils.getString2(item.getAppID());
            }

            if (!CommonUtils.isBlank(path)) {
                // The file name comes from the key's hashCode, e.g. key "abc" gives 96354, so the
                // file is the sanitized form of "96354" under the thumbnail directory; negative
                // hash codes give names starting with "-".
                BitmapUtils.loadPath(FileUtils.getThumbnailPath() + TextSanitizer.sanitize(String.valueOf(path.hashCode())),
                        viewHolder.icon, R.mipmap.default_plugincion);
            } else {
                viewHolder.icon.setImageResource(R.mipmap.default_plugincion);
                List<String> reqIds = new ArrayList<String>();
                reqIds.add(item.getAppID());
            }
        }

        viewHolder.nameText.setText(item.getAppName());
        // Status 1 shows buy, 2 download, 3 open and 4 update; any other value also shows open.
        switch (item.getAppStatus()) {
            case 1:
                viewHolder.rightButton.setText(R.string.app_status_buy);
                break;
            case 2:
                viewHolder.rightButton.setText(R.string.appinfo_downloadBtn);
                break;
            case 3:
                viewHolder.rightButton.setText(R.string.app_status_open);
                break;
            case 4:
                viewHolder.rightButton.setText(R.string.update);
                break;
            default:
                viewHolder.rightButton.setText(R.string.app_status_open);
        }

        viewHolder.updateButton.setVisibility(View.GONE);

        // A new listener is attached on every bind so that a recycled row sends the item it
        // currently shows, captured as the final local item.
        viewHolder.rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = callback.obtainMessage();
                msg.what = 4;
                Bundle bundle = new Bundle();
                // The receiver reads the item back under the key "plugin_List_Item", so AppItem
                // must be Parcelable.
                bundle.putParcelable("plugin_List_Item",item);
                msg.setData(bundle);
                callback.sendMessage(msg);
            }
        });

        // Set for both fresh and recycled rows, which keeps the getTag cast above valid for every
        // view this adapter returns.
        convertView.setTag(viewHolder);

        return convertView;
    }

    public static final class AppListViewHolder {
        public ImageView icon;

        public TextView nameText;

        public TextView rightButton;

        public TextView updateButton;

        public TextView dividerTitle;

        public LinearLayout contentLayout;

    }
}

/*
 * Shows family member rows with a photo, a display name and an admin label. The photo is read from
 * a local cache file named by its MD5. The adapter is also the list's scroll listener and the
 * receiver for its own WeakHandler. A message with what 999 refreshes the list at once when
 * scrolling is idle. During a scroll it sets needsRefresh instead, and the refresh runs when the
 * scroll state next returns to idle. Each item's getType supplies the row view type.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.entity.AccountInfo;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CommonUtils;

import java.io.File;
import java.util.List;

public class FamilyMemberAdapter extends BaseAdapter implements AbsListView.OnScrollListener, WeakHandler.MessageReceiver {
    private static final String TAG = FamilyMemberAdapter.class.getName();
    private LayoutInflater inflater;
    private List<FamilyListItem> items;
    /**
     * Marks a refresh that arrived during a scroll. It is cleared once onScrollStateChanged
     * performs that refresh.
     */
    private boolean needsRefresh = false;
    private int limit = 0;
    private boolean scrollIdle = true;
    /**
     * Wraps this adapter as the message receiver, so messages sent to this handler are delivered
     * to onMessage.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler = new WeakHandler<>(this);
    private CacheDirectory photoCache;

    public FamilyMemberAdapter(Context context, List<FamilyListItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        photoCache = new CacheDirectory(context);
    }

    public void increaseLimit() {
        limit += 10;
    }

    @Override
    public void onMessage(Message msg) {
        // Only what 999 is handled; any other message is ignored.
        switch (msg.what) {
            case 999:
                if (!isScrollIdle()) {
                    needsRefresh = true;
                } else {
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        // A null item list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountInfo info = items.get(position).account;
        String photoMd5 = info.getPhotoMd5();

        String remark = info.getRemark();
        String name = info.getNickname();
        info.getUserAccount();
        String phoneNum = info.getPhoneNum();
        info.getEmail();
        boolean isAdmin = info.isAdmin();

        // Only inflation is skipped for recycled rows. The holder and every findViewById lookup
        // are redone on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_family, null);
        }

        ViewHolder vh = new ViewHolder();
        vh.photoImage = (ImageView) convertView.findViewById(R.id.family_photo);
        // The photo is read from the cache file named by its MD5 and decoded at its full stored
        // size. The default user icon is used when decoding fails, the file is missing or there is no MD5.
        if (!CommonUtils.isBlank(photoMd5)) {
            File photoFile = photoCache.getCacheFile(photoMd5);
            if (photoFile.exists()) {
                String path = photoFile.getAbsolutePath();
                Bitmap bm = BitmapUtils.loadBitmapScaled(path, BitmapUtils.getBitmapSize(path).getWidth(), BitmapUtils.getBitmapSize(path).getHeight());

                if (bm != null) {
                    vh.photoImage.setImageBitmap(bm);
                } else {
                    vh.photoImage.setImageResource(R.mipmap.user_photo);
                }
            } else {
                vh.photoImage.setImageResource(R.mipmap.user_photo);
            }
        } else {
            vh.photoImage.setImageResource(R.mipmap.user_photo);
        }

        vh.nameText = (TextView) convertView.findViewById(R.id.family_name);
        // Name priority is remark, then nickname, then phone number. For example, an empty remark
        // with nickname "Ann" shows "Ann".
        if (!CommonUtils.isBlank(remark)) {
            vh.nameText.setText(remark);
        } else {
            if (!CommonUtils.isBlank(name)) {
                vh.nameText.setText(name);
            } else {
                vh.nameText.setText(phoneNum);
            }
        }
        vh.adminLabel = (TextView) convertView.findViewById(R.id.isAdmin);
        // The admin label is set on every bind, so a recycled row never carries over another
        // member's admin state.
        if (isAdmin) {
            vh.adminLabel.setVisibility(View.VISIBLE);
        } else {
            vh.adminLabel.setVisibility(View.GONE);
        }

        convertView.setTag(vh);

        return convertView;
    }

    public boolean isScrollIdle() {
        return scrollIdle;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle flushes any deferred refresh and marks scrolling idle. Every other state, such as
        // touch scrolling or flinging, marks it not idle so that 999 messages are deferred.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (needsRefresh) {
                notifyDataSetChanged();
                needsRefresh = false;
            }
            scrollIdle = true;
        } else {
            scrollIdle = false;
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public static final class ViewHolder {
        public ImageView photoImage;
        public TextView nameText;
        public TextView adminLabel;
    }
}

/*
 * Shows a grid of local images, each with a checkbox mark that is toggled by tapping the image.
 * Selection is capped: the paths already held by the shared BitmapCache plus those selected here
 * must stay below five. A tap that would select beyond the cap posts message 0 to the supplied
 * Handler instead. Each toggle updates the item's isSelected flag, the selectedCount counter and
 * the selectedPaths map, then reports the new count to the OnSelectCountChangeListener.
 */
package com.fenvato.smarthome.common.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.helper.BitmapCache;
import com.fenvato.smarthome.common.helper.ImageItem;
import com.fenvato.smarthome.common.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    private OnSelectCountChangeListener listener = null;

    public interface OnSelectCountChangeListener {
        void onSelectCountChanged(int selectCount);
    }

    private List<ImageItem> images;
    private Handler handler;

    /**
     * Used as a set of selected paths, with each path mapped to itself, so a repeated path is
     * stored once.
     */
    private Map<String, String> selectedPaths = new HashMap<>();
    /**
     * Changed only by the tap handler, one step per toggle. It is not recomputed from the items,
     * and setImages leaves it unchanged.
     */
    private int selectedCount = 0;
    public ImageGridAdapter(List<ImageItem> images, Handler handler) {
        this.images = images;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must read images from the list they supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Map<String, String> getSelectedPaths() {
        return selectedPaths;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.adapter_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder selectHolder = holder;
        final ImageItem item = images.get(position);
        BitmapUtils.loadLocal(item.imagePath, holder.image);
        if (item.isSelected) {
            holder.selectedMark.setImageResource(R.mipmap.checkbox_bg_checked);
        } else {
            holder.selectedMark.setImageResource(R.mipmap.checkbox_bg_unchecked);
        }
        // A new listener is made on each bind and captures this position and its ImageItem.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = images.get(position).imagePath;

                // The cap check combines the cached paths with this grid's count. For example, 3
                // cached plus 1 selected gives 4 < 5, so a tap may select or deselect. 3 plus 2
                // gives 5, so a tap may only deselect.
                if (BitmapCache.getInstance().getPaths().size() + selectedCount < 5) {
                    item.isSelected = !item.isSelected;

                    if (item.isSelected == false) {
                        selectHolder.selectedMark.setImageResource(R.mipmap.checkbox_bg_unchecked);
                        selectedCount--;
                        if (listener != null) {
                            listener.onSelectCountChanged(selectedCount);
                        }
                        getSelectedPaths().remove(path);
                    } else {
                        selectHolder.selectedMark.setImageResource(R.mipmap.checkbox_bg_checked);
                        selectedCount++;
                        if (listener != null) {
                            listener.onSelectCountChanged(selectedCount);
                        }
                        getSelectedPaths().put(path, path);
                    }
                } else if (BitmapCache.getInstance().getPaths().size() + selectedCount >= 5) {
                    if (item.isSelected) {
                        item.isSelected = !item.isSelected;
                        selectHolder.selectedMark.setImageResource(R.mipmap.checkbox_bg_unchecked);
                        selectedCount--;
                        if (listener != null) {
                            listener.onSelectCountChanged(selectedCount);
                        }
                        getSelectedPaths().remove(path);
                    } else {
                        // An unselected item cannot be added in the full-quota case, so the
                        // handler receives what 0 and decides how to react.
                        Message.obtain(handler, 0).sendToTarget();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list and redraws the grid, but keeps selectedCount and selectedPaths from the
     * previous list.
     */
    public void setImages(List<ImageItem> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener listener) {
        this.listener = listener;
    }

    private class ViewHolder {
        private ImageView image;
        private ImageView selectedMark;
    }
}

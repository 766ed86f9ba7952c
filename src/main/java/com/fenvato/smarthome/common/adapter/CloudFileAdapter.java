/*
 * Grid adapter over a private copy of a list of CameraFileBean items, drawing each cell from the
 * bean's thumbnail path and selection flag. getView inflates or reuses a cell through ViewHolder,
 * picks the thumbnail and, in checkable mode, wires the select icon to flip the bean's own flag.
 * The beans are shared with the caller, so a flag changed here is seen by the fragment that passed
 * the list, and setSelectAll relies on those same flags.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.webviewbridge.selection.ReplayVisibilityListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for the files of one date group (CloudMemoryAdapter). Each cell shows the file's
 * thumbnail; in checkable mode it also shows a select icon, and tapping the icon toggles the
 * file's selection flag and tells the listener (onShow = selected, onHide = deselected).
 */
public class CloudFileAdapter extends BaseAdapter {

    private Context context;
    private List<CameraFileBean> files;
    private boolean checkable;
    private boolean selectAll;
    private ReplayVisibilityListener listener;

    public CloudFileAdapter(Context context, List<CameraFileBean> files, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
        setItems(files);
    }

    /**
     * Copies the given list into a new one, as CameraFileAdapter does; the caller must call
     * notifyDataSetChanged for the cells to redraw.
     */
    public void setItems(List<CameraFileBean> files) {
        // Only the list is copied: later changes to the caller's list do not change the grid, but
        // the beans are the same objects, so their selection flags are shared.
        this.files = new ArrayList<>();
        if (files != null) {
            this.files.addAll(files);
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Records the select-all state. The fragments set each file's own flag for select-all, and the
     * cells are drawn from those flags.
     */
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public void setListener(ReplayVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CloudFileAdapter.ViewHolder vh;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cloud_file, null);
            vh = new CloudFileAdapter.ViewHolder();
            vh.fileImage = (ImageView) convertView.findViewById(R.id.iv_cloud_file);
            vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_img);
            convertView.setTag(vh);
        } else {
            vh = (CloudFileAdapter.ViewHolder) convertView.getTag();
        }

        final CameraFileBean fileItem = files.get(position);
        if (fileItem != null) {
            // The thumbnail is the local icon file when it exists, else the image itself.
            String iconPath = fileItem.getCloudIconPath() != null ? fileItem.getCloudIconPath() : fileItem.getPath();
            if (iconPath != null && new File(iconPath).exists()) {
                vh.fileImage.setImageBitmap(BitmapFactory.decodeFile(iconPath));
            } else {
                vh.fileImage.setImageResource(R.mipmap.loadimg_failure);
            }
            if (!checkable) {
                vh.selectIcon.setVisibility(View.GONE);
                // A recycled cell may still carry the click listener from checkable mode, so it is
                // removed.
                vh.selectIcon.setOnClickListener(null);
            } else {
                vh.selectIcon.setVisibility(View.VISIBLE);
                // The icon is redrawn from the bean's flag every time, because a reused cell still
                // shows the previous item's state.
                vh.selectIcon.setBackgroundResource(fileItem.isSelect() ? R.mipmap.net_mode_pressed : R.mipmap.net_mode_unpressed);
                vh.selectIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the bean and this icon change; no notifyDataSetChanged is called,
                        // so other cells are not redrawn.
                        fileItem.setSelect(!fileItem.isSelect());
                        v.setBackgroundResource(fileItem.isSelect() ? R.mipmap.net_mode_pressed : R.mipmap.net_mode_unpressed);
                        if (listener != null) {
                            if (fileItem.isSelect()) {
                                listener.onShow();
                            } else {
                                listener.onHide();
                            }
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Holds the cell's two image views so a reused cell does not look them up again.
     */
    public static final class ViewHolder {
        public ImageView fileImage;
        public ImageView selectIcon;
    }
}

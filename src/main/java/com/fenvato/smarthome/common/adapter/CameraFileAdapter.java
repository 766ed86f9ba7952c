/*
 * Shows a list of CameraFileBean entries, one row per file name. Each row also has a selection
 * icon, which is visible only while selectMode is true; its pressed or unpressed image follows the
 * bean's isSelect flag. The adapter works from its own copy of the caller's list, so later changes
 * to that list appear only after updateFiles.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.utils.CacheDirectory;

import java.util.ArrayList;
import java.util.List;

public class CameraFileAdapter extends BaseAdapter {

    public List<View> views = new ArrayList<View>();
    private Context context;
    private List<CameraFileBean> files;

    private boolean selectMode;


    public CameraFileAdapter(Context context, List<CameraFileBean> files) {
        this.context = context;

        new CacheDirectory(context);
        this.setFiles(files);
    }

    /**
     * Copies the entries into a new ArrayList, so the caller can keep changing its own list. A
     * null argument makes addAll throw NullPointerException.
     */
    private void setFiles(List<CameraFileBean> files) {
        this.files = new ArrayList<>();
        this.files.addAll(files);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    /**
     * There is no bounds check here, so a position outside the copy throws
     * IndexOutOfBoundsException.
     */
    public CameraFileBean getFile(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This holder is kept only when a new row is inflated. For a recycled row it is replaced
        // by the holder stored in the row's tag.
        CameraFileAdapter.ViewHolder vh = new CameraFileAdapter.ViewHolder();

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_camera_file_memory, null);
            vh.nameText = (TextView) convertView.findViewById(R.id.tv_camera_name);
            vh.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select_img);
            convertView.setTag(vh);
        } else {
            vh = (CameraFileAdapter.ViewHolder) convertView.getTag();
        }

        CameraFileBean fileItem = files.get(position);
        // A null entry returns the row untouched, so a recycled row keeps the name and icon it
        // showed before.
        if (fileItem != null) {
            vh.nameText.setText(fileItem.getFileName());
            if (!selectMode) {
                vh.selectIcon.setVisibility(View.GONE);
            } else {
                vh.selectIcon.setVisibility(View.VISIBLE);
                if (fileItem.isSelect()) {
                    vh.selectIcon.setBackgroundResource(R.mipmap.net_mode_pressed);
                } else {
                    vh.selectIcon.setBackgroundResource(R.mipmap.net_mode_unpressed);
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces the internal copy but does not call notifyDataSetChanged, so the caller must do
     * that to redraw the list.
     */
    public void updateFiles(List<CameraFileBean> files) {
        this.setFiles(files);
    }

    public static final class ViewHolder {
        public TextView nameText;
        public ImageView selectIcon;
    }
}

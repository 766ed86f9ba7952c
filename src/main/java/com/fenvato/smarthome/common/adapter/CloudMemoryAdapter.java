/*
 * Shows stored camera files grouped by date, one row per StorageBean with a date label, a timeline
 * marker and a non-scrolling grid of that day's files backed by a nested CloudFileAdapter. The
 * edit-mode flag, select-all flag and file listener are stored by setters and pushed into each
 * nested adapter on every getView. A caller changes them and then calls notifyDataSetChanged to
 * refresh the visible rows. Tapping a grid cell of type 1 or 2 opens ShowingVideoActivity with
 * that file, its whole date group and its index in the group.
 */
package com.fenvato.smarthome.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.storage.entity.CameraFileBean;
import com.fenvato.smarthome.common.storage.entity.StorageBean;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.webviewbridge.activity.ShowingVideoActivity;
import com.fenvato.smarthome.common.webviewbridge.selection.ReplayVisibilityListener;
import com.fenvato.smarthome.common.webviewbridge.view.NoScrollGridView;

import java.util.List;

/**
 * 按日期分组的存储文件列表适配器
 */

public class CloudMemoryAdapter extends BaseAdapter {
    /**
     * Date groups in display order; the row at position 0 is drawn as the top of the timeline.
     */
    private List<StorageBean> storages;
    private Context context;
    private LayoutInflater inflater;
    private ReplayVisibilityListener fileListener;
    /**
     * Given to each nested adapter both at construction and through setCheckable on every bind.
     */
    private boolean editMode;
    /**
     * Given to each nested adapter through setSelectAll on every bind.
     */
    private boolean selectable;

    public CloudMemoryAdapter(Context context, List<StorageBean> storages) {
        this.context = context;
        this.storages = storages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return storages.size();
    }

    @Override
    public Object getItem(int position) {
        return storages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CloudMemoryViewHolder viewHolder;
        // The holder is built only for a new inflation and kept as the view's tag, which the else
        // branch reads back.
        if (convertView == null) {
            viewHolder = new CloudMemoryViewHolder();
            convertView = inflater.inflate(R.layout.adapter_phone_cloud_memory, null);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_show_date);
            viewHolder.mediaGrid = (NoScrollGridView) convertView.findViewById(R.id.gv_show_media);
            viewHolder.traceBall = (ImageView) convertView.findViewById(R.id.iv_trace_ball);
            viewHolder.timeLineUp = convertView.findViewById(R.id.view_time_line_up);
            convertView.setTag(viewHolder);
        } else {
            viewHolder =  (CloudMemoryViewHolder) convertView.getTag();
        }
        //处理第一个Item的线条和日期间距
        if (position == 0) {
            viewHolder.timeLineUp.setVisibility(View.GONE);
            viewHolder.traceBall.setBackgroundResource(R.drawable.bg_trace_skyblue_ball);
            viewHolder.dateView.setPadding(0, CommonUtils.dpToPx(context, 8), 0, 0);
        } else {
            viewHolder.timeLineUp.setVisibility(View.VISIBLE);
            viewHolder.traceBall.setBackgroundResource(R.drawable.bg_trace_dark_ball);
            viewHolder.dateView.setPadding(0,0,0,0);
        }
        //设置具体内容信息
        final StorageBean storage = storages.get(position);
        viewHolder.dateView.setText(storage.getDate());
        //复用GridView上已有的适配器，没有时新建
        CloudFileAdapter fileAdapter = (CloudFileAdapter) viewHolder.mediaGrid.getTag();
        if (fileAdapter == null) {
            fileAdapter = new CloudFileAdapter(context, storage.getFileList(), editMode);
            viewHolder.mediaGrid.setAdapter(fileAdapter);
            viewHolder.mediaGrid.setTag(fileAdapter);
        } else {
            fileAdapter.setItems(storage.getFileList());
        }
        fileAdapter.setCheckable(editMode);
        fileAdapter.setSelectAll(selectable);
        fileAdapter.setListener(fileListener);
        // Refreshes the grid after its list and flags were replaced above.
        fileAdapter.notifyDataSetChanged();

        // The listener is rebuilt on every bind so it captures this row's storage; its position
        // parameter is the cell index within the grid, shadowing the row position.
        viewHolder.mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CameraFileBean cameraFileBean = storage.getFileList().get(position);
                // Only types 1 and 2 open the viewer, with isVedioFile true for type 2 and false
                // for type 1; taps on cells of any other type do nothing.
                if (1 == cameraFileBean.getType() || 2 == cameraFileBean.getType()) {
                    Intent intent = new Intent(context, ShowingVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isVedioFile", (2 == cameraFileBean.getType()));
                    bundle.putSerializable("cameraFileBean", cameraFileBean);
                    // The file and its whole group are passed as Serializable, so both bean
                    // classes must implement it.
                    bundle.putSerializable("storageBean", storage);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Setters only store the value; it reaches the nested grids on the next getView, for example
     * after notifyDataSetChanged.
     */
    public void setFileListener(ReplayVisibilityListener fileListener) {
        this.fileListener = fileListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public static final class CloudMemoryViewHolder {
        public TextView dateView;
        public NoScrollGridView mediaGrid;
        public ImageView traceBall;
        public View timeLineUp;
    }
}

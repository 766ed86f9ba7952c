/*
 * Lists the device's photo albums in a grid and opens ImageGridActivity for the album the user
 * taps. onCreate creates a WeakHandler for this activity, sets up the views while showing a
 * loading dialog, then lists the buckets on a background executor. The worker sends message 0.
 * onMessage then dismisses the dialog and, if the list is not null, installs a BucketAdapter over
 * it. onDestroy clears pending messages and sets the handler to null, so a result that arrives
 * after the screen is gone is not delivered.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.helper.ImageBucket;
import com.fenvato.smarthome.common.helper.ImageBucketLoader;
import com.fenvato.smarthome.common.helper.ImageItem;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;

import java.util.List;

/**
 * @Description:显示相册
 */
public class PicListActivity extends BaseActivity implements WeakHandler.MessageReceiver {

    /**
     * 控件定义
     */
    private View titleBar;
    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;
    private GridView gridView;
    private BucketAdapter bucketAdapter;
    private List<ImageBucket> buckets;
    /**
     * It is set to null in onDestroy, and the worker thread checks for that before sending.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        // The handler has to exist before loadBuckets starts; otherwise the worker would see null
        // and the loaded albums would never be shown.
        handler = new WeakHandler<>(this);
        initViews();
        loadBuckets();
    }

    private void loadBuckets() {
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. The result is stored in the field and read by
                // onMessage on the main thread.
                buckets = ImageBucketLoader.listBuckets(BaseApplication.getInstance());
                // 页面可能已销毁
                WeakHandler<WeakHandler.MessageReceiver> currentHandler = handler;
                if (currentHandler != null) {
                    currentHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * 初始化控件,添加事件
     */
    private void initViews() {
        titleBar = findViewById(R.id.activity_image_bucket_includ);
        int shortStatus = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBar.setPadding(titleBar.getPaddingLeft(),
                shortStatus,
                titleBar.getPaddingRight(),
                titleBar.getPaddingBottom());
        leftButton = (ImageView) titleBar.findViewById(R.id.topdefault_leftbutton);
        rightButton = (ImageView) titleBar.findViewById(R.id.topdefault_rightbutton);
        titleView = (TextView) titleBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText("选择图片");
        rightButton.setVisibility(View.GONE);
        gridView = (GridView)findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent i = new Intent(PicListActivity.this, ImageGridActivity.class);
                // The position indexes the same buckets list the adapter displays. Items only
                // exist after onMessage has installed an adapter over a non-null list.
                i.putExtra("bucketid", buckets.get(position).id);
                startActivity(i);
                // This screen is finished so that leaving the image grid does not come back to the
                // album list.
                PicListActivity.this.finish();
            };
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PicListActivity.this.finish();
            }
        });
        //显示正在加载
        showLoadingDialog(getResources().getString(R.string.loading), false);
    }

    @Override
    public void onMessage(Message msg) {
        // Message 0 is the only one sent, by the loading worker.
        if (msg.what == 0) {
            //取消加载
            dismissLoadingDialog();
            //如果数据不空，则更新UI
            if (buckets != null) {
                // If buckets is null, no adapter is set and the grid stays empty, although the
                // dialog is still dismissed.
                bucketAdapter=new BucketAdapter(buckets);
                gridView.setAdapter(bucketAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here as well, in case the screen closes before loading finishes.
        dismissLoadingDialog();
        // A null token removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public class BucketAdapter extends BaseAdapter {

        private List<ImageBucket> buckets;

        @Override
        public Object getItem(int position) {
            return getBucket(position);
        }

        public BucketAdapter(List<ImageBucket> buckets) {
            this.buckets = buckets;
        }

        @Override
        public int getCount() {
            // A null list counts as 0 albums.
            return buckets == null ? 0 : buckets.size();
        }

        public ImageBucket getBucket(int position) {
            return buckets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when there is no recycled view. The ViewHolder is kept in the
            // view's tag so that reused rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.item_image_bucket, null);
                holder.coverView = (ImageView) convertView.findViewById(R.id.image);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.countView = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageBucket bucket = buckets.get(position);
            List<ImageItem> images = bucket.images;
            // The cover is loaded from the first image's path; an empty album skips loading a
            // cover.
            if (!images.isEmpty()) {
                BitmapUtils.loadLocal(images.get(0).imagePath, holder.coverView);
            }

            holder.nameView.setText(bucket.name);
            // Concatenating with "" turns the int into text; an album of 12 images shows "12".
            holder.countView.setText("" + bucket.images.size());
            return convertView;
        }

        private class ViewHolder {
            private ImageView coverView;
            private TextView nameView;
            private TextView countView;
        }
    }
}

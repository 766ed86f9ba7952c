/*
 * Shows every image of one album, named by the "bucketid" extra, in a grid and lets the user pick
 * images for the shared BitmapCache selection. onCreate builds the views with an adapter that has
 * no images yet, then lists the album's images on a background executor. The worker stores them in
 * imageItems and sends message 1, so the handler hands them to the adapter on the main thread.
 * Pressing finish copies the adapter's selected paths into BitmapCache, decoding one bitmap per
 * path until the cache holds five, and then closes the screen.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.adapter.ImageGridAdapter;
import com.fenvato.smarthome.common.helper.BitmapCache;
import com.fenvato.smarthome.common.helper.ImageBucketLoader;
import com.fenvato.smarthome.common.helper.ImageItem;
import com.fenvato.smarthome.common.utils.ExecutorUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends BaseActivity {

    private ImageGridAdapter imageAdapter;
    private Button finishButton;
    private String bucketId;
    private List<ImageItem> imageItems;

    /**
     * 控件定义
     */
    private View titleBar;
    private TextView titleView;
    private ImageView leftButton;
    private ImageView rightButton;
    private GridView gridView;

    /**
     * Created as a field initializer while the activity is built on the main thread, so its
     * messages are handled there. Message 0 shows the "more photos" toast. Message 1 passes
     * imageItems to the adapter, which is why the background load reports through this handler
     * instead of touching the adapter itself.
     */
    Handler handler = new Handler(){
       public void handleMessage(Message msg) {
            if(msg.what==0){
                ToastUtils.getInstance().show(R.string.feedback_more_photo);
            }else if(1==msg.what){
                imageAdapter.setImages(imageItems);
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        Intent i=getIntent();
        // The id may be null if the extra is absent; it is passed unchanged to the image loader.
        bucketId=i.getStringExtra("bucketid");

        // initViews creates imageAdapter, and handler message 1 dereferences it, so it has to run
        // before loadImages starts the worker.
        initViews();
        loadImages();

        finishButton= (Button)findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog(getString(R.string.loading), false);
                ArrayList<Object> list = new ArrayList<>();
                // The selected paths are read as the values of the adapter's map and copied into a
                // list; the loop below casts each one to String.
                Collection<?> c = imageAdapter.getSelectedPaths().values();
                Iterator<?> it = c.iterator();
                for (; it.hasNext();) {
                    list.add(it.next());
                }

                for(int m=0;m<list.size();m++){
                    // The cap is checked per item against the cache's current size. For example,
                    // with 3 paths already cached and 4 selected, the first 2 are added and the
                    // other 2 are dropped without notice.
                    if(BitmapCache.getInstance().getPaths().size()<5){
                        BitmapCache.getInstance().getPaths().add((String) list.get(m));
                        // Each path and its decoded bitmap are appended together, so the cache's
                        // path list and bitmap list keep matching indexes. The decoding runs on
                        // the main thread while the loading dialog is shown.
                        BitmapCache.getInstance().getBitmaps().add(BitmapCache.decodeSampledBitmap((String) list.get(m)));
                    }
                }
                dismissLoadingDialog();
                ImageGridActivity.this.finish();
            }
        });
    }

    // 加载相册中的全部图片
    private void loadImages(){
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread. imageItems is written here and read on the main
                // thread only after message 1 arrives.
                imageItems = ImageBucketLoader.listImagesInBucket(BaseApplication.getInstance(), bucketId);
                handler.sendEmptyMessage(1);
            }
        });

    }
    private void initViews() {
        /**
         * 控件实例化及添加事件
         */

        titleBar = findViewById(R.id.image_grid_includ);
        // The title bar's top padding is replaced with the status bar height so that its content
        // sits below the status bar; the other three paddings are kept.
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
        // A ColorDrawable with color 0 is fully transparent, so pressed grid cells show no
        // highlight.
        gridView.setSelector(new ColorDrawable(0));
        // imageItems is still null here because loading starts after this method; the real list
        // reaches the adapter later through setImages.
        imageAdapter = new ImageGridAdapter(imageItems, handler);
        gridView.setAdapter(imageAdapter);
        imageAdapter.setOnSelectCountChangeListener(new ImageGridAdapter.OnSelectCountChangeListener() {

            @Override
            public void onSelectCountChanged(int count) {
                // The label is the finish string followed by the count in parentheses; with 3
                // images selected it ends in "(3)".
                finishButton.setText(getString(R.string.finish) + "(" + count + ")");
            }

        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The click only redraws the grid.
                imageAdapter.notifyDataSetChanged();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGridActivity.this.finish();
            }
        });
    }
}

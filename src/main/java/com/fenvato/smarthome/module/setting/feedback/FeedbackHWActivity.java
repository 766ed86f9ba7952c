/*
 * Collects a feedback text, a contact email and attached images, then sends them through the SDK's
 * SystemService.feedback call. Picked image paths live in the BitmapCache singleton;
 * GridImageAdapter shows them plus a trailing "add" tile, and its loadThumbnails thread passes
 * each new image to FileUtils.saveBitmap under its base name, using the cache's position as a
 * cursor of images already handled. On submit the text and email are checked, then a worker thread
 * zips the copies and calls the SDK; the callback posts message 1 or 2 to the WeakHandler so
 * onMessage either closes the screen or only hides the loading dialog. The back arrow and back key
 * clear the screenshot files and the cache before finishing.
 */
package com.fenvato.smarthome.module.setting.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.service.system.SystemService;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackInfo;
import com.huawei.netopen.mobile.sdk.service.system.pojo.FeedbackResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.SoftKeyboardResizer;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.helper.BitmapCache;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.ErrorMessages;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackHWActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, WeakHandler.MessageReceiver {

    private EditText feedbackInput;

    private ImageView leftButton;

    private ImageView rightButton;

    private TextView titleText;

    private Button submitButton;

    private EditText emailInput;

    private View titleBarView;

    /**
     * Carries messages 1 and 2 from the SDK callback to onMessage; it is created at the end of
     * onCreate, before any submit can start.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler;

    /**
     * Set during a submission that has screenshots so deleteTempFiles can remove the zip after the
     * SDK answers; null means no screenshot zip was made.
     */
    private String screenshotZipPath = null;

    /**
     * Stays null unless attachLogFile runs with true and builds a log zip.
     */
    private String logZipPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        SoftKeyboardResizer.attach(this);
        titleBarView = findViewById(R.id.feedback_default_includ);


        // The status bar height becomes the title bar's top padding, so the title content sits
        // below the status bar area.
        int height = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBarView.setPadding(titleBarView.getPaddingLeft(),
                height, titleBarView.getPaddingRight(),
                titleBarView.getPaddingBottom());
        leftButton = (ImageView) titleBarView.findViewById(R.id.topdefault_leftbutton);
        rightButton = (ImageView) titleBarView.findViewById(R.id.topdefault_rightbutton);
        titleText = (TextView) titleBarView.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.feedback);
        rightButton.setVisibility(View.GONE);
        // The back arrow does the same cleanup as the back key in onKeyDown before finishing.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FileUtils.clearScreenshots();
                BitmapCache.getInstance().clear2();
                finish();
            }
        });

        // Clears the screenshot files and cache, so the grid starts empty each time the activity
        // is created.
        initGridView();

        Intent intent = getIntent();
        feedbackInput = (EditText) findViewById(R.id.feedback);
        feedbackInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(512) });
        // When started from the bind flow, type "0" to "3" prefills a matching message; any other
        // type leaves the field empty.
        if ("bind".equals(intent.getStringExtra("from"))) {
            if ("0".equals(intent.getStringExtra("type"))) {
                feedbackInput.setText(R.string.feedback_mac_not_found);
            } else if ("1".equals(intent.getStringExtra("type"))) {
                feedbackInput.setText(R.string.feedback_ont_not_registetr);
            } else if ("2".equals(intent.getStringExtra("type"))) {
                feedbackInput.setText(R.string.feedback_ont_register_fail);
            } else if ("3".equals(intent.getStringExtra("type"))) {
                feedbackInput.setText(R.string.feedback_message);
            }
        }
        emailInput = (EditText) findViewById(R.id.et_fb_email_);
        // Restores the email stored by the last submission, which submitFeedback saves before
        // sending.
        String email = PreferenceUtils.getString2("feedBackEmail");
        if (!StringUtils.isEmpty(email)) {
            emailInput.setText(email);
        }
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        feedbackInput.setOnFocusChangeListener(this);
        emailInput.setOnFocusChangeListener(this);
        rightButton.setOnClickListener(this);
        handler = new WeakHandler<WeakHandler.MessageReceiver>(this);
    }

    /**
     * Rejects empty text and text equal to the hint string after trimming, both with the same
     * toast, and only then checks the email.
     */
    private void validateAndSubmit() {
        String feedbackInputStr = feedbackInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        if (StringUtils.isEmpty(feedbackInputStr)) {
            ToastUtils.getInstance().show(R.string.idea_rule);
        } else if (getString(R.string.input_feedback_hint).trim().equals(feedbackInputStr.trim())) {
            ToastUtils.getInstance().show(R.string.idea_rule);
        } else {
            submitFeedback(feedbackInputStr, email);
        }
    }

    private void submitFeedback(final String feedbackInputStr, final String email) {
        if (StringUtils.isEmpty(email)) {
            ToastUtils.getInstance().show(R.string.feedback_email);
        } else if (!StringUtils.isEmpty(email) && !email.matches("(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+")) {
            ToastUtils.getInstance().show(R.string.email_rule);
        } else {
            // The loading dialog shown here is dismissed by onMessage for both result messages.
            showDefaultLoading();
            // 启动子线程
            ThreadUtils.execute(new Runnable() {

                @Override
                public void run() {
                    // The email is saved before the SDK call, so it is remembered even if the
                    // submission fails.
                    PreferenceUtils.putString2("feedBackEmail", email);
                    // 取得设备信息
                    String baseline = PreferenceUtils.getString2("mac");
                    FeedbackInfo feedbackInfo = new FeedbackInfo();
                    feedbackInfo.setDescription(feedbackInputStr);
                    feedbackInfo.setEmail(email);
                    // One timestamp names both zip files of a submission, so its screenshot and
                    // log archives share a suffix.
                    String timestamp = CommonUtils.getCurrentTime();
                    // 为截图文件打包
                    List<String> paths = collectScreenshotPaths();
                    // A screenshot zip is built only when images are attached; it holds the saved
                    // copies named by collectScreenshotPaths, not the originally picked files.
                    if (!paths.isEmpty()) {
                        screenshotZipPath = FileUtils.getAppRootPath() + "feedbackpic_" + timestamp + ".zip";
                        ZipUtils.zipBitmaps(paths, screenshotZipPath);
                        feedbackInfo.setScreenshotFileUrl(screenshotZipPath);
                    }
                    // Both helpers get false, so no log zip is built and the ONT log flag is sent
                    // as false.
                    attachLogFile(feedbackInfo, timestamp, false);
                    applyOntLogFlag(feedbackInfo, false);
                    // On success a toast is shown and message 1 closes the screen; on error the
                    // mapped error text is shown and message 2 only hides the dialog, and the
                    // temporary zips are deleted either way.
                    HwNetopenMobileSDK.getService(SystemService.class).feedback(baseline, feedbackInfo, new Callback<FeedbackResult>() {
                        @Override
                        public void handle(FeedbackResult feedbackResult) {
                            if (feedbackResult.isLogSuccess()) {
                                SecureLog.error(TAG, "feedbackResult.isLogSuccess()");
                            }
                            if (feedbackResult.isScreenshotSuccess()) {
                                SecureLog.error(TAG, "feedbackResult.isScreenshotSuccess()");
                            }

                            ToastUtils.getInstance().show(R.string.upload_successful);

                            handler.sendEmptyMessage(1);

                            // 成功后删除临时zip压缩文件
                            deleteTempFiles();
                        }

                        @Override
                        public void exception(ActionException actionException) {
                            ToastUtils.getInstance().show(ErrorMessages.getErrorMessage(actionException.getErrorCode()));
                            handler.sendEmptyMessage(2);

                            // 失败也删除临时zip压缩文件
                            deleteTempFiles();
                        }
                    });
                }
            });
        }
    }

    /**
     * Copies the given boolean into the feedback info's ONT log flag.
     */
    private void applyOntLogFlag(FeedbackInfo feedbackInfo, boolean isUploadOntlog) {
        if (isUploadOntlog) {
            feedbackInfo.setUploadOntLog(true);
        } else {
            feedbackInfo.setUploadOntLog(false);
        }
    }

    /**
     * When required, zips the log and crash folders under the app root and sets the log URL only
     * if at least one folder exists and zipping succeeds.
     */
    private void attachLogFile(FeedbackInfo feedbackInfo, String timestamp, boolean isLogFileNecessary) {
        if (isLogFileNecessary) {
            logZipPath = FileUtils.getAppRootPath() + "feedbacklog_" + timestamp + ".zip";
            List<String> dirPaths = new ArrayList<String>();
            dirPaths.add(FileUtils.getAppRootPath() + "log");
            dirPaths.add(FileUtils.getAppRootPath() + "crash");
            if (!FileUtils.noneExist(dirPaths) && ZipUtils.zipFiles(dirPaths, logZipPath)) {
                feedbackInfo.setLogFileUrl(logZipPath);
            }
        }
    }

    /**
     * Maps each cached path to its base name plus ".JPEG" in the screenshot folder, the same base
     * name loadThumbnails gives saveBitmap: "/a/b/photo.png" becomes getScreenshotPath() +
     * "photo.JPEG". Each path must have a dot after its last slash, or substring throws.
     */
    private List<String> collectScreenshotPaths() {
        List<String> paths = new ArrayList<String>();
        String itemPath = null;
        for (int i = 0; i < BitmapCache.getInstance().getPaths().size(); i++) {
            itemPath = BitmapCache.getInstance().getPaths().get(i).substring(BitmapCache.getInstance().getPaths().get(i).lastIndexOf("/") + 1, BitmapCache.getInstance().getPaths().get(i).lastIndexOf("."));
            paths.add(FileUtils.getScreenshotPath() + itemPath + ".JPEG");
        }
        return paths;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_submit:
            validateAndSubmit();
            break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * Shows one tile per cached path plus a trailing "add" tile, reading the BitmapCache singleton
     * directly instead of holding its own list.
     */
    @SuppressLint("HandlerLeak")
    public class GridImageAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Built on the thread that creates the adapter, the main thread in onCreate; what == 1
         * messages from the loader thread redraw the grid there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    gridAdapter.notifyDataSetChanged();
                }
                super.handleMessage(msg);
            }
        };

        private int selectedPosition = -1;

        public GridImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void refresh() {
            loadThumbnails();
        }

        @Override
        public int getCount() {
            // The extra one is the trailing "add" tile.
            return (BitmapCache.getInstance().getPaths().size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GridItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_upload_image, parent, false);
                holder = new GridItemHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // Visibility is reset because a recycled view may have had its icon hidden.
            holder.icon.setVisibility(View.VISIBLE);
            // Example: with five cached paths the count is six, position 5 is the "add" tile, and
            // its icon is hidden.
            if (position == BitmapCache.getInstance().getPaths().size()) {
                holder.icon.setImageBitmap(BitmapFactory.decodeResource(FeedbackHWActivity.this.getResources(), R.mipmap.home_scene_add));
                holder.deleteButton.setVisibility(View.GONE);
                if (position == 5) {
                    holder.icon.setVisibility(View.GONE);
                }
            } else {
                // The thumbnail is decoded from its path on every bind.
                holder.icon.setImageBitmap(BitmapCache.decodeSampledBitmap(BitmapCache.getInstance().getPaths().get(position)));
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the saved copy first, then the path; resetting position to the
                        // new size marks every remaining image as already handled, so the next
                        // refresh saves none of them again.
                        String itemPath = BitmapCache.getInstance().getPaths().get(position).substring(BitmapCache.getInstance().getPaths().get(position).lastIndexOf("/") + 1, BitmapCache.getInstance().getPaths().get(position).lastIndexOf("."));
                        FileUtils.deleteFile(FileUtils.getScreenshotPath() + itemPath + ".JPEG");
                        BitmapCache.getInstance().getPaths().remove(position);
                        BitmapCache.getInstance().setPosition(BitmapCache.getInstance().getPaths().size());
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        /**
         * Each refresh processes only images added since the last run: with position 2 and four
         * paths, indexes 2 and 3 are decoded and saved, and position ends at 4.
         */
        public void loadThumbnails() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (BitmapCache.getInstance().getPosition() < BitmapCache.getInstance().getPaths().size()) {
                        Bitmap bmp = BitmapCache.decodeSampledBitmap(BitmapCache.getInstance().getPaths().get(BitmapCache.getInstance().getPosition()));
                        String itemPath = BitmapCache.getInstance().getPaths().get(BitmapCache.getInstance().getPosition()).substring(BitmapCache.getInstance().getPaths().get(BitmapCache.getInstance().getPosition()).lastIndexOf("/") + 1, BitmapCache.getInstance().getPaths().get(BitmapCache.getInstance().getPosition()).lastIndexOf("."));
                        if (null != bmp) {
                            FileUtils.saveBitmap(bmp, "" + itemPath);
                        }
                        // A message after each image redraws the grid as copies are saved, and the
                        // one after the loop refreshes the grid even when nothing was pending.
                        BitmapCache.getInstance().setPosition((BitmapCache.getInstance().getPosition() + 1));
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }

        public class GridItemHolder {

            public ImageView icon, deleteButton;
        }
    }

    public void initGridView() {
        FileUtils.clearScreenshots();
        BitmapCache.getInstance().clear2();
        gridView = (GridView) findViewById(R.id.noScrollgridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridAdapter = new GridImageAdapter(this);
        gridAdapter.refresh();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position paths.size() is the "add" tile and opens the picker; an image tile
                // opens PhotoActivity with its index as "ID".
                if (position == BitmapCache.getInstance().getPaths().size()) {
                    Intent intent = new Intent(FeedbackHWActivity.this, PicListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FeedbackHWActivity.this, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    private GridView gridView;

    private GridImageAdapter gridAdapter;

    @Override
    protected void onRestart() {
        // Returning from the picker or photo screen starts a refresh, so newly added paths get
        // saved and shown.
        gridAdapter.refresh();
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does the same cleanup as the back arrow and consumes the key so the default
        // handling does not also run.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            FileUtils.clearScreenshots();
            BitmapCache.getInstance().clear2();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessage(Message message) {
        // Message 1 follows a successful upload and closes the screen; message 2 follows an error
        // and leaves the form open for another try.
        switch (message.what) {
        case 1:
            dismissLoadingDialog();
            this.finish();
            break;
        case 2:
            dismissLoadingDialog();
            break;
        }

    }

    private void deleteTempFiles() {
        // Each zip is deleted only if its path was set, and a failed delete is only logged.
        if (null != logZipPath && !new File(logZipPath).delete()) {
            SecureLog.warn(TAG, "delete log file failed");
        }
        if (null != screenshotZipPath && !new File(screenshotZipPath).delete()) {
            SecureLog.warn(TAG, "delete pic file failed");
        }
    }
}

/*
 * Shows the user's profile screen and lets the user change the avatar, open the nickname, password
 * and phone editors, and log out. The avatar comes from the disk cache by the MD5 the launching
 * intent passes in; otherwise it is fetched from the cloud and cached under its MD5. A photo
 * change runs a permission check, a bottom popup, the camera (request 1) or the gallery (2), then
 * a square crop (3) into tempFile. uploadCroppedPhoto sends that file to both the SDK user service
 * and ThirdUserApi. All changes collect in resultIntent, which the back key and the top-left
 * button return to the caller.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.message.pojo.UnregisterMessageResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LogoutResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserHeadPortraitResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.LogoutManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CircleImageView;

import java.io.File;

/**
 * 个人信息主界面显示
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = UserInfoActivity.class.getName();
    private TextView nicknameText, accountText, phoneText, titleText;
    private LinearLayout nicknameLayout, passwordLayout, phoneLayout, thirdPartLayout, imageSetLayout;
    private View popupView;
    private CircleImageView avatarView;
    private PopupWindow popupWindow;
    private Button logoutButton;
    /**
     * Maps an MD5 to a file in the app's cache directory. Loading and saving the avatar both go
     * through it, so a photo saved under its MD5 is found again by that MD5.
     */
    private CacheDirectory fileHelper;
    private AppBasicDialog.Builder dialogBuilder;
    /**
     * Collects the extras returned to the caller, newphotoMD5 and newname. It is created once in
     * initView and every setResult reuses it, so later extras add to earlier ones.
     */
    private Intent resultIntent;
    private View topBar;
    private ImageView leftButton, rightButton;
    /**
     * The MD5 handed in by the caller, or an empty string when none was given; it is used only to
     * look up the cached avatar.
     */
    private String oldPhotoMd5;
    /**
     * Set when the cloud avatar is fetched and again after a successful upload. When it is not
     * blank, leaving the screen reports it as newphotoMD5.
     */
    private String newPhotoMd5;
    private String userAccount;
    /**
     * Both are dismissed, when present, after every upload outcome; uploadingDialog is created
     * non-cancelable in uploadCroppedPhoto.
     */
    private Dialog dialog, uploadingDialog;
    /**
     * Request code for PermissionsActivity. It must differ from the literal codes 1 to 5 that
     * onActivityResult uses for the camera, gallery, crop, nickname and phone screens.
     */
    private static final int REQUEST_PHOTO_PERMISSION_FROM_USERINFO = 32;
    /**
     * Both must be granted before the photo popup opens: the camera for capture, and external
     * storage for logo.png, the shared capture and crop file.
     */
    static final String[] requiredPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * The one scratch file shared by capture, crop and upload. The camera writes into it, the crop
     * writes its result back into it, uploadCroppedPhoto decodes it, and onActivityResult deletes
     * it after request 3. It stays null when external storage is not mounted.
     */
    private File tempFile;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_user_info);
        fileHelper = new CacheDirectory(this);
        topBar = findViewById(R.id.set_family_info_default_includ);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // The top bar is pushed down by the status bar height so its content sits below the status
        // bar; the other paddings are kept.
        topBar.setPadding(topBar.getPaddingLeft(), statusBarHeight, topBar.getPaddingRight(), topBar.getPaddingBottom());
        leftButton = (ImageView) topBar.findViewById(R.id.topdefault_leftbutton);
        rightButton = (ImageView) topBar.findViewById(R.id.topdefault_rightbutton);
        titleText = (TextView) topBar.findViewById(R.id.topdefault_centertitle);
        nicknameLayout = (LinearLayout) findViewById(R.id.ll_editnickname);
        passwordLayout = (LinearLayout) findViewById(R.id.modify_password);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phoneNum);
        thirdPartLayout = (LinearLayout) findViewById(R.id.third_part_login);
        titleText.setText(R.string.family_info);
        rightButton.setVisibility(View.GONE);
        // initView must run after the lookups above, because it attaches listeners to the layouts
        // found here.
        initView();

    }

    private void initView() {
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameText.setHint(R.string.input_new_name);
        accountText = (TextView) findViewById(R.id.userinfo_account);
        phoneText = (TextView) findViewById(R.id.userinfo_phoneNum);
        avatarView = (CircleImageView) findViewById(R.id.set_img);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        resultIntent = new Intent();
        Intent intent = getIntent();
        boolean isLoaded = false;
        // A cached avatar is used only if the caller passed its MD5 and the file decodes;
        // otherwise the cloud copy is fetched. Without the extra, oldPhotoMd5 becomes an empty
        // string and the disk lookup is skipped.
        if (intent.hasExtra("photoMD5")) {
            oldPhotoMd5 = intent.getStringExtra("photoMD5");
            SecureLog.debug(logTag, "<initView> oldPhotoMD5 = " + oldPhotoMd5);
            isLoaded = loadUserImage(oldPhotoMd5);
        } else {
            oldPhotoMd5 = "";
            SecureLog.debug(logTag, "<initView> oldPhotoMD5 = " + oldPhotoMd5);
        }
        if (!isLoaded) {
            fetchUserHeadPortrait();
        }
        if (intent.hasExtra("nickName")) {
            nicknameText.setText(intent.getStringExtra("nickName"));
        }

        // If this extra is missing, userAccount stays null and is passed on as null to
        // ThirdUserApi.editFace and the nickname screen.
        if (intent.hasExtra("userAccount")) {
            userAccount = intent.getStringExtra("userAccount");
            accountText.setText(intent.getStringExtra("userAccount"));
        }
        if (intent.hasExtra("phone")) {
            phoneText.setText(intent.getStringExtra("phone"));
        }

        // Returns the same result as the back key in onKeyDown: the photo MD5 only when one is
        // known, and the nickname text always. The caller therefore gets RESULT_OK even when
        // nothing changed.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtils2.isBlank(UserInfoActivity.this.getNewPhotoMd5())) {
                    resultIntent.putExtra("newphotoMD5", UserInfoActivity.this.getNewPhotoMd5());
                    setResult(RESULT_OK, resultIntent);
                }
                resultIntent.putExtra("newname", nicknameText.getText().toString());
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
        nicknameLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        thirdPartLayout.setOnClickListener(this);
        imageSetLayout = (LinearLayout) findViewById(R.id.img_set);
        imageSetLayout.setClickable(true);
        imageSetLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        // The popup is built once here; after that togglePhotoPopup only shows or hides it.
        initPopupWindow();
    }

    private String getNewPhotoMd5() {
        return newPhotoMd5;
    }

    /**
     * Decodes the cached file at its own full width and height, so nothing is scaled down. Returns
     * true only when the file exists and decodes to a non-null bitmap; that true result is what
     * stops initView from also fetching the cloud copy.
     */
    private boolean loadUserImage(String md5) {
        boolean isLoaded = false;
        File file = fileHelper.getCacheFile(md5);
        if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            Bitmap loadBitmap = BitmapUtils.loadBitmapScaled(absolutePath, BitmapUtils.getBitmapSize(absolutePath).getWidth(), BitmapUtils.getBitmapSize(absolutePath).getHeight());
            if (loadBitmap != null) {
                avatarView.setImageBitmap(loadBitmap);
                isLoaded = true;
                SecureLog.debug(logTag, "<loadUserImage> load bitmap from disk success.");
            }
        }
        return isLoaded;
    }

    /**
     * Records the cloud MD5 even when no bitmap came with it, so leaving the screen reports
     * newphotoMD5 once a fetch succeeds. The bitmap is saved in the cache directory under its MD5,
     * the name loadUserImage looks up next time. A failed save is only logged, and the avatar
     * still shows.
     */
    public void handleUserHeadPortraitInfo(UserHeadPortraitInfo ret) {

        if (null != ret) {

            newPhotoMd5 = ret.getUserHeadPortraitMd5();
            SecureLog.debug(logTag, "<getUserHeadPortraitInfoResult> newPhotoMD5 = " + newPhotoMd5);
            Bitmap bitmap = ret.getUserHeadPortrait();
            if (null != bitmap) {
                avatarView.setImageBitmap(bitmap);
                SecureLog.debug(logTag, "<getUserHeadPortraitInfoResult> set bitmap from cloud succeed .");
                String local = fileHelper.getFileAbsolutePath(fileHelper.getCacheDirPath(), newPhotoMd5);
                if (BitmapUtils.saveBitmap(bitmap, local)) {
                    SecureLog.debug(logTag, "<getUserHeadPortraitInfoResult> save head portrait to " + local + " succeed .");
                } else {
                    SecureLog.debug(logTag, "<getUserHeadPortraitInfoResult> save head portrait to " + local + " fail .");
                }
            }

        }
    }

    /**
     * Runs asynchronously. A null result or an exception leaves the current avatar in place and is
     * only logged.
     */
    private void fetchUserHeadPortrait() {
        ServiceLocator.userService.getUserHeadPortrait(new com.huawei.netopen.mobile.sdk.Callback<UserHeadPortraitInfo>() {
            @Override
            public void handle(UserHeadPortraitInfo userHeadPortraitInfo) {
                if (userHeadPortraitInfo == null) {
                    SecureLog.debug(logTag, "<getUserHeadPortraitInfo> user head portrait info is null !");

                } else {
                    SecureLog.debug(logTag, "<getUserHeadPortraitInfo> get user head portrait info success.");
                    handleUserHeadPortraitInfo(userHeadPortraitInfo);
                }
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(logTag, "<getUserHeadPortraitInfo> exception:" + e.getErrorMessage());
            }
        });
    }

    /**
     * The camera, gallery and cancel buttons all go to this activity's onClick, which tells them
     * apart by view id.
     */
    private void initPhotoPopupView() {
        popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_photo, null);
        popupView.findViewById(R.id.btn_camera).setOnClickListener(this);
        popupView.findViewById(R.id.btn_photo).setOnClickListener(this);
        popupView.findViewById(R.id.btn_declear).setOnClickListener(this);
    }

    private void initPopupWindow() {
        initPhotoPopupView();
        // A full-screen, focusable window with a transparent background, so the area above the
        // buttons (view_top) can take taps; a tap there hides the popup through togglePhotoPopup.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupView.findViewById(R.id.view_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePhotoPopup();
            }
        });
    }


    /**
     * Only receives non-null results from setUserInfo. On success the new MD5 goes into the result
     * intent and newPhotoMd5, and into preferences under the account text plus "photoMD5"; for
     * example, account 1001 gives the key 1001photoMD5.
     */
    public void handleSetHeadPortraitResult(SetUserHeadPortraitResult result) {
        if (null != result) {
            if (result.isSuccess()) {
                ToastUtils.getInstance().show(R.string.set_userinfo_image_success);
                String md5 = result.getUserHeadPortraitMd5();
                resultIntent.putExtra("newphotoMD5", md5);
                setNewPhotoMd5(md5);
                setResult(RESULT_OK, resultIntent);
                PreferenceUtils.putString2(accountText.getText().toString() + "photoMD5", md5);
                // uploadCroppedPhoto cached the uploaded bitmap under "headPortrait". Here it is
                // shown, saved to disk under the new MD5 so a later screen opened with that MD5
                // finds it, and cached again under that file path.
                Bitmap bitmap = BitmapUtils.getCache("headPortrait");
                if (null != bitmap) {
                    avatarView.setImageBitmap(bitmap);
                    String path = fileHelper.getFileAbsolutePath(fileHelper.getCacheDirPath(), md5);
                    boolean saveSuccess = BitmapUtils.saveBitmap(bitmap, path);
                    BitmapUtils.putCache(path, bitmap);

                    if (saveSuccess) {
                        SecureLog.debug(logTag, "<setFamilyInfoResult> save head portrait to " + path + " success.");
                    } else {
                        SecureLog.debug(logTag, "<setFamilyInfoResult> save head portrait to " + path + " fail.");
                    }
                } else {
                    SecureLog.debug(logTag, "<setFamilyInfoResult> head portrait is null!");
                }
                // Both dialogs are dismissed on either outcome so the non-cancelable uploading
                // dialog does not stay up.
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (uploadingDialog != null) {
                    uploadingDialog.dismiss();
                }
            } else {
                ToastUtils.getInstance().show(R.string.set_userinfo_image_faild);
                if (null != dialog) {
                    dialog.dismiss();
                }
                if (uploadingDialog != null) {
                    uploadingDialog.dismiss();
                }
            }
        }

    }


    /**
     * update picks the action: "SET_USER_PHOTO" uploads bitmap, "SET_USER_INFO" finishes with
     * nickName, and any other value does nothing.
     */
    private void setUserInfo(Bitmap bitmap, String nickName, String update) {
        if ("SET_USER_PHOTO".equals(update)) {
            if (null == bitmap) {
                SecureLog.debug(logTag, "<setFamilyInfo> bitmap is null !");
            } else {
                // The third-party copy is sent first and separately. Its outcome is only logged
                // and never affects the toasts or dialogs, which follow the SDK result below.
                ThirdUserApi.editFace(userAccount, bitmap);
                ServiceLocator.userService.setUserHeadPortrait(bitmap, new com.huawei.netopen.mobile.sdk.Callback<SetUserHeadPortraitResult>() {
                    @Override
                    public void handle(SetUserHeadPortraitResult result) {
                        if (null == result) {
                            SecureLog.debug(logTag, "<setFamilyInfo> set user head portrait result is null !");
                            ToastUtils.getInstance().show(R.string.set_userinfo_image_faild);
                        } else {
                            SecureLog.debug(logTag, "<setFamilyInfo> set user head portrait succeed .");
                            handleSetHeadPortraitResult(result);
                        }
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.error(logTag, "<setFamilyInfo> exception:" + e.getErrorMessage());
                        ToastUtils.getInstance().show(R.string.set_userinfo_image_faild);
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        if (uploadingDialog != null) {
                            uploadingDialog.dismiss();
                        }
                    }
                });
            }
        } else if ("SET_USER_INFO".equals(update)) {
            // nickName must not be null here or isEmpty throws. An empty name keeps the screen
            // open with a prompt; any other name is returned as newname, saved in preferences, and
            // the screen closes.
            if (nickName.isEmpty()) {
                if (null != dialog) {
                    dialog.dismiss();
                }
                ToastUtils.getInstance().show(R.string.set_nickname);
            } else {
                ToastUtils.getInstance().show(R.string.set_userinfo_success);
                resultIntent.putExtra("newname", nickName);
                PreferenceUtils.putString2("nickName", nickName);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }
    }

    private void setNewPhotoMd5(String newPhotoMd5) {
        this.newPhotoMd5 = newPhotoMd5;
    }

    /**
     * Shows the popup at the bottom of the window when it is hidden and dismisses it when it is
     * shown. The same call serves the avatar row, view_top and the permission result.
     */
    private void togglePhotoPopup() {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 camera capture, 2 gallery pick, 3 crop, 4 nickname screen, 5 phone
        // screen, and REQUEST_PHOTO_PERMISSION_FROM_USERINFO for the permission screen.
        switch (requestCode) {
            case 1:
                // The camera wrote into tempFile, which exists only when storage was mounted at
                // capture time, so the crop starts from that file only under the same check.
                if (resultCode == RESULT_OK && CommonUtils.isSdCardMounted()) {
                    startCropFile(tempFile);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        startCrop(uri);
                    }
                }
                break;
            case 3:
                // The cropped image is read from tempFile, not from data; data being non-null only
                // means the crop returned something. The file can be deleted right afterwards
                // because uploadCroppedPhoto has already decoded it into memory.
                if (data != null) {
                    uploadCroppedPhoto(data);
                    if (tempFile != null) {
                        boolean delete = tempFile.delete();
                        SecureLog.debug(logTag, "tempFile.delete() = " + delete);
                    }
                    return;
                }
                break;
            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    nicknameText.setText(data.getStringExtra("newname"));
                }
                break;
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.hasExtra("newPhone")) {
                        phoneText.setText(data.getStringExtra("newPhone"));
                    }
                }
                break;
            case REQUEST_PHOTO_PERMISSION_FROM_USERINFO:
                // A result code of 0 from PermissionsActivity is taken to mean both permissions
                // were granted, and the photo popup then opens; any other code leaves the screen
                // as it is.
                if (resultCode == 0) {
                    /*显示头像选择界面*/
                    SecureLog.debug(logTag, "storage and camera permission granted");
                    togglePhotoPopup();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_set:
                // Before Android 6.0 permissions are granted at install, so the check runs only on
                // M and later. If either permission is missing, the popup waits for the permission
                // screen's result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (new PermissionChecker(this).isAnyPermissionMissing(requiredPermissions)) {
                        PermissionsActivity.startForResult(this, REQUEST_PHOTO_PERMISSION_FROM_USERINFO, requiredPermissions);
                        return;
                    }
                }
                togglePhotoPopup();
                break;
            case R.id.btn_photo:
                popupWindow.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
                break;
            case R.id.btn_camera:
                popupWindow.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (CommonUtils.isSdCardMounted()) {
                    // The capture is written to logo.png in the external storage root. Without
                    // mounted storage no output file is set and tempFile keeps its previous value.
                    tempFile = new File(Environment.getExternalStorageDirectory(), "logo.png");
                    intent.putExtra("output", Uri.fromFile(tempFile));
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_declear:
                popupWindow.dismiss();
                break;
            case R.id.ll_editnickname:

                // Request 4. The account and the current nickname are passed in, and the edited
                // name comes back as newname.
                Intent intent1 = new Intent(this, ModifyNickNameActivity.class);
                intent1.putExtra("userAccount", userAccount);
                intent1.putExtra("nicknameOld", nicknameText.getText().toString());
                startActivityForResult(intent1, 4);
                break;
            case R.id.modify_password:
                startActivity(new Intent(UserInfoActivity.this, ModifyPasswordActivity.class));
                break;
            case R.id.ll_phoneNum:
                // Request 5. The phone change goes through JudgeAcountInfoActivity with From set
                // to ChangePhone, and its newPhone extra updates the number shown.
                Intent intent2 = new Intent(this, JudgeAcountInfoActivity.class);
                intent2.putExtra("From", "ChangePhone");
                startActivityForResult(intent2, 5);
                break;
            case R.id.third_part_login:
                ToastUtils.getInstance().show(R.string.please_expect);
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!CommonUtils2.isBlank(getNewPhotoMd5())) {
                resultIntent.putExtra("newphotoMD5", getNewPhotoMd5());
                setResult(RESULT_OK, resultIntent);
            }
            resultIntent.putExtra("newname", nicknameText.getText().toString());
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * data is not read: the cropped image is decoded from tempFile, so nothing is uploaded when
     * tempFile is null or missing. The bitmap is cached under "headPortrait" before the upload so
     * handleSetHeadPortraitResult can show it once the server confirms. The loading dialog cannot
     * be cancelled until an outcome dismisses it.
     */
    public void uploadCroppedPhoto(Intent data) {
        Bitmap bitmap = null;
        if (null != tempFile) {
            if (tempFile.exists()) {
                bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
            }
        }
        if (null != bitmap) {
            uploadingDialog = CloudHelper.createLoadingDialog(this, getString(R.string.loading));
            uploadingDialog.setCancelable(false);
            uploadingDialog.show();
            BitmapUtils.putCache("headPortrait", bitmap);
            // The empty nickname argument is ignored in photo mode.
            setUserInfo(bitmap, "", "SET_USER_PHOTO");
        }
    }

    /**
     * Asks a crop activity for a square 150x150 result (aspectX and aspectY both 1) from the
     * picked image. When storage is mounted, the result goes into tempFile: an existing file is
     * reused, otherwise logo.png in the external storage root is used. The result comes back under
     * request 3.
     */
    public void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        if (CommonUtils.isSdCardMounted()) {
            if (tempFile == null || !tempFile.exists()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), "logo.png");
            }
            intent.putExtra("output", Uri.fromFile(tempFile));
        }
        intent.putExtra("outputFormat", "JPEG"); // 图片格式
        startActivityForResult(intent, 3);
    }

    /**
     * Same crop request as startCrop, but the source is a local file. From API 24 a file Uri
     * handed to another app throws, so a FileProvider content Uri is used instead. Its authority,
     * the package name plus ".fileProvider", must match the provider the app declares.
     */
    public void startCropFile(File file) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri fileUri;
        // 添加这一句表示对目标应用临时授权该Uri所代表的文件
        if (Build.VERSION.SDK_INT >= 24) {
            fileUri = FileProvider.getUriForFile(ResourceUtils.getContext(), getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        intent.setDataAndType(fileUri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        if (CommonUtils.isSdCardMounted()) {
            if (tempFile == null || !tempFile.exists()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), "logo.png");
            }
            intent.putExtra("output", Uri.fromFile(tempFile));
        }
        intent.putExtra("outputFormat", "JPEG"); // 图片格式
        startActivityForResult(intent, 3);
    }


    /**
     * Confirm closes this dialog before logout opens its own progress dialog; cancel only
     * dismisses.
     */
    private void showLogoutDialog() {
        dialogBuilder = new AppBasicDialog.Builder(this, false);
        dialogBuilder.setTitle(getString(R.string.waring));
        dialogBuilder.setMessage(getString(R.string.confirmout));

        dialogBuilder.setPositiveButton(getString(R.string.topRightConfirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        logout();
                    }
                });

        dialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DismissOnClickListener());
        dialogBuilder.create().show();
    }

    /**
     * The user is logged out locally whether the SDK logout succeeds, fails or throws: both
     * callbacks dismiss the progress dialog and call LogoutManager. After a result,
     * message-handler unregistration is started but not awaited, so LogoutManager runs before its
     * outcome, which is only logged.
     */
    private void logout() {
        final Dialog progressDialog = CloudHelper.createLoadingDialog(this, getString(R.string.loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        HwNetopenMobileSDK.logout(new com.huawei.netopen.mobile.sdk.Callback<LogoutResult>() {
            @Override
            public void handle(LogoutResult result) {
                progressDialog.dismiss();
                //logout的结果无论成功失败都直接跳转
                result.isSuccess();
                //反注册
                ServiceLocator.messageService.unregisterMessageHandle(new com.huawei.netopen.mobile.sdk.Callback<UnregisterMessageResult>() {
                    @Override
                    public void handle(UnregisterMessageResult result) {
                        SecureLog.debug(logTag, "unregister message : " + result.isSuccess());
                    }

                    @Override
                    public void exception(ActionException e) {
                        SecureLog.error(logTag, "unregister message error : " + e.getErrorMessage());
                    }
                });
                LogoutManager.getInstance().logout(UserInfoActivity.this);
            }

            @Override
            public void exception(ActionException e) {
                progressDialog.dismiss();
                SecureLog.error(logTag, "logout error : " + e.getErrorMessage());
                LogoutManager.getInstance().logout(UserInfoActivity.this);
            }
        });
    }


}

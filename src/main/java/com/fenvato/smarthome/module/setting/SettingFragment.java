/*
 * Shows the signed-in user's name, phone and head portrait on the settings screen and routes each
 * settings entry to its own screen. Cached values from preferences fill the view first; the
 * presenter then loads the user info, and showUserInfo overwrites the fields, saves them back and
 * draws the portrait from the disk cache, or asks the presenter for it when nothing is cached.
 * showHeadPortraitInfo draws a downloaded portrait and writes it into the cache under its key.
 * Results from the profile screen and from the storage permission request come back through
 * onActivityResult.
 */
package com.fenvato.smarthome.module.setting;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.MessageDao;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ShareHelper;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.CustomItemView;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.message.MessageActivity;
import com.fenvato.smarthome.module.setting.family.FamilyMembersActivity;
import com.fenvato.smarthome.module.setting.feedback.FeedbackHWActivity;
import com.fenvato.smarthome.module.setting.guesturesetting.GuestureSetActivity;
import com.fenvato.smarthome.module.setting.userinfo.UserInfoActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.SmartHomeRoomManageActivity;

import java.io.File;

/**
 * Acts as the view side of UserInfoPresenter, so the presenter calls back into showUserInfo,
 * showHeadPortraitInfo and refreshUserInfo.
 */
public class SettingFragment extends BaseMainFragment implements UserInfoPresenter.UserInfoView {
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.civ_about)
    CustomItemView civAbout;

    @BindView(R.id.civ_guesture_setting)
    CustomItemView civGuesture;
    @BindView(R.id.civ_feedback)
    CustomItemView civYjfk;
    @BindView(R.id.civ_myhome)
    CustomItemView civMyhome;
    @BindView(R.id.civ_home_manager)
    CustomItemView civHomeManager;
    @BindView(R.id.civ_share)
    CustomItemView civShare;
    @BindView(R.id.civ_guide)
    CustomItemView civSyzn;
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;


    /**
     * Created in onViewCreated and stopped in onDestroyView, so the presenter only lives while the
     * view exists.
     */
    private UserInfoPresenter presenter;
    /**
     * Locates cached portrait files, one per portrait key; loadHeadPortrait creates it itself if
     * it is still null.
     */
    private CacheDirectory photoCache;
    /**
     * Also prefixes the preference key of the cached portrait key, so each account keeps its own
     * entry.
     */
    private String userAccount;
    private String nickName;
    private String phone;
    /**
     * Names the portrait file in the cache directory and is passed on to the profile screen.
     */
    private String headPortraitMd5;

    /**
     * Request code for the storage permission; onActivityResult compares it to tell this result
     * apart from the profile screen's code 1.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0X00000020;

    static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife must bind right after inflation, because the lines below already write to
        // tvName and tvPhone.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        ButterKnife.bind(this, view);
        userAccount = PreferenceUtils.getString2("userAccount");
        nickName = PreferenceUtils.getString2("nickName");
        phone = PreferenceUtils.getString2("phone");
        // The key depends on userAccount, so it is read only after the account; for account "u1"
        // the key is "u1photoMD5".
        headPortraitMd5 = PreferenceUtils.getString2(userAccount + "photoMD5");
        SecureLog.verbose(TAG, "<onCreateView> get user info from BaseSharedPreferences, account: " + userAccount + ", nickname: " + nickName+ ", phone: " + phone
                + ", headPortraitMD5: " + headPortraitMd5);
        // A blank nickname shows the phone number in its place; only the local field changes, not
        // the stored nickname.
        if (CommonUtils.isBlank(nickName)) {
            nickName = phone;
        }
        tvName.setText(nickName);
        tvPhone.setText(phone);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar's right-hand view opens the message list.
        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                startActivity(intent);
            }
        });

        // Sets the unread message count on the title bar before the user info loads.
        refreshUserInfo();


        presenter = new UserInfoPresenter(this, getContext());
        photoCache = new CacheDirectory(getActivity());
        // Starts the load whose result arrives in showUserInfo.
        presenter.loadUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the presenter so it calls no view methods once the bound views are gone.
        presenter.stop();
    }

    @OnClick({R.id.toolbar, R.id.civ_head, R.id.tv_name, R.id.tv_phone, R.id.civ_myhome, R.id.civ_home_manager,
            R.id.civ_guesture_setting, R.id.civ_guide, R.id.civ_feedback, R.id.civ_about, R.id.civ_share})
    public void onViewClicked(View view) {
        // The head image, name and phone all open the profile screen; every other item opens its
        // own screen or dialog.
        switch (view.getId()) {
            case R.id.civ_head:
            case R.id.tv_name:
            case R.id.tv_phone:
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // Only non-blank values are attached, so the profile screen gets no extra for a
                // field that is blank.
                if (!CommonUtils.isBlank(userAccount)) {
                    intent.putExtra("userAccount", userAccount);
                }
                if (!CommonUtils.isBlank(nickName)) {
                    intent.putExtra("nickName", nickName);
                }
                if(!CommonUtils.isBlank(phone)) {
                    intent.putExtra("phone", phone);
                }
                if (!CommonUtils.isBlank(headPortraitMd5)) {
                    intent.putExtra("photoMD5", headPortraitMd5);
                }
                // Request code 1 is the one onActivityResult checks to take the new portrait key
                // and name.
                startActivityForResult(intent, 1);
                break;
            case R.id.civ_myhome:
                Intent intent2 = new Intent(getActivity(), FamilyMembersActivity.class);
                startActivity(intent2);
                break;
            case R.id.civ_home_manager:
                Intent intent3 = new Intent(getActivity(), SmartHomeRoomManageActivity.class);
                startActivity(intent3);
                break;
            case R.id.civ_guesture_setting:
                Intent gesturesetintent = new Intent(getActivity(), GuestureSetActivity.class);
                startActivity(gesturesetintent);
                break;
            case R.id.civ_guide:
                Intent fdbkintent = new Intent(getActivity(), WebActivity.class);
                fdbkintent.putExtra("title", getString(R.string.setting_user_guide));
                fdbkintent.putExtra("url", "http://vendor.example/about/guide.html");
                startActivity(fdbkintent);
                break;
            case R.id.civ_feedback:
                // Runtime permissions exist only from API 23; on older versions the install-time
                // grant applies and feedback opens at once.
                if(Build.VERSION.SDK_INT >= 23) {
                    PermissionChecker checker = new PermissionChecker(getActivity());
                    if (checker.isAnyPermissionMissing(PERMISSIONS_STORAGE)) {
                        requestStoragePermission();
                        // Returns without opening feedback; it opens from onActivityResult once
                        // the permission request comes back.
                        return;
                    }
                }
                Intent fbintent = new Intent(getActivity(), FeedbackHWActivity.class);
                startActivity(fbintent);
                break;
            case R.id.civ_about:
                Intent aboutintent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutintent);
                break;
            case R.id.civ_share:
                // The share dialog gets the app logo as an android.resource URI built by
                // getResourceUri.
                ShareHelper.showShareDialog(getActivity(), "http://vendor.example/about/download.html", getResources().getString(R.string.share_title),
                        getResources().getString(R.string.share_content), getResourceUri(getActivity(),R.mipmap.about_logo).toString());
                break;
            default:
                break;
        }
    }

    //这里获取资源的URI
    public  Uri getResourceUri(Context context, int resourcesId) {
        Resources resources = context.getResources();
        Uri uri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + resources.getResourcePackageName(resourcesId)
                        + '/' + resources.getResourceTypeName(resourcesId)
                        + '/' + resources.getResourceEntryName(resourcesId));
        return uri;
    }

    /**
     * PermissionsActivity reports its result to this fragment's onActivityResult under
     * WRITE_EXTERNAL_STORAGE_REQUEST_CODE.
     */
    private void requestStoragePermission() {
        PermissionsActivity.requestPermissions(this, WRITE_EXTERNAL_STORAGE_REQUEST_CODE,
                PERMISSIONS_STORAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the profile screen's result; any result code other than RESULT_OK falls
        // through the switch and changes nothing.
        if (1 == requestCode) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // An OK result with no data leaves portrait and name as they were.
                    if (null == data) {
                        SecureLog.debug(TAG, "Get new photo md5 failed.");
                        return;
                    }
                    // A new portrait key is drawn from the disk cache at once; if that file is
                    // missing, the head image keeps what it showed before.
                    if (data.hasExtra("newphotoMD5")) {
                        headPortraitMd5 = data.getStringExtra("newphotoMD5");
                        loadHeadPortrait(headPortraitMd5);
                    }

                    if (data.hasExtra("newname")) {
                        String newName = data.getStringExtra("newname");
                        // A blank new name is ignored, so the shown name and the stored one are
                        // kept.
                        if (!CommonUtils.isBlank(newName)) {
                            nickName = newName;
                            PreferenceUtils.putString2("nickName", nickName);
                            tvName.setText(nickName);
                        }
                    }
                    break;
            }
        } else if(requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE && resultCode == 0) {
            // Go to feedback
            SecureLog.debug(TAG, "storage permission granted");
            // Reached when the storage request returns with result code 0, which the log above
            // treats as granted.
            Intent fbintent = new Intent(getActivity(), FeedbackHWActivity.class);
            startActivity(fbintent);
        }
    }

    /**
     * get the user info callback
     *
     * @param userInfo user info model
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        // A null result changes nothing, leaving the values taken from preferences in place.
        if (null != userInfo) {
            userAccount = userInfo.getUserAccount();
            nickName = userInfo.getNickname();
            phone = userInfo.getPhone();
            String newfileMD5 = userInfo.getHeadPortraitMd5();
            headPortraitMd5 = newfileMD5;
            SecureLog.debug(TAG, "<getUserInfoSuccess> get user info from cloud, account: " + userAccount + ", nickname: " + nickName
                    + ", phone: " + phone + ", headPortraitMD5: " + headPortraitMd5);
            // Stores the raw values, so the stored nickname stays blank when the cloud one is,
            // even though the phone is shown in its place.
            PreferenceUtils.putString2("userAccount", userAccount);
            PreferenceUtils.putString2("nickName", nickName);
            PreferenceUtils.putString2("phone", phone);
            // The key is written under the account just received, so a different account gets a
            // separate portrait entry.
            PreferenceUtils.putString2(userAccount + "photoMD5", headPortraitMd5);
            if (CommonUtils.isBlank(nickName)) {
                nickName = phone;
            }
            tvName.setText(nickName);
            tvPhone.setText(phone);
            //打开加载头像
            boolean isHasHeadPortraitInLocal = loadHeadPortrait(headPortraitMd5);
            if(!isHasHeadPortraitInLocal) {
                presenter.loadUserHeadPortrait();
            }
        }
    }

    /**
     * header call back
     *
     * @param userHeadPortraitInfo header info model
     */
    @Override
    public void showHeadPortraitInfo(UserHeadPortraitInfo userHeadPortraitInfo) {
        if (null != userHeadPortraitInfo) {

            headPortraitMd5 = userHeadPortraitInfo.getUserHeadPortraitMd5();
            // The new key is stored before the image is saved, so the next launch looks for the
            // file saved below.
            PreferenceUtils.putString2(userAccount + "photoMD5", headPortraitMd5);

            Bitmap headPortrait = userHeadPortraitInfo.getUserHeadPortrait();
            // With no bitmap the key is still stored, but nothing is drawn or written to the
            // cache.
            if (null != headPortrait) {
                //设置头像加载
                civHead.setImageBitmap(headPortrait);
                SecureLog.debug(TAG, "<getUserHeadPortraitInfoSuccess> get user head portrait from cloud success.");
                // The cache file is named by the portrait key, the same name loadHeadPortrait
                // looks up through getCacheFile.
                String protocalPath = photoCache.getFileAbsolutePath(photoCache.getCacheDirPath(), headPortraitMd5);
                Log.e("nail", "protocal path =" + protocalPath);
                //缓存头像到文件目录中
                boolean isSuccess = BitmapUtils.saveBitmap(headPortrait, protocalPath);
                if (isSuccess) {
                    SecureLog.debug(TAG, "<getUserHeadPortraitInfoSuccess> save head portrait to " + protocalPath + " success.");
                } else {
                    SecureLog.debug(TAG, "<getUserHeadPortraitInfoSuccess> save head portrait to " + protocalPath + " fail.");
                }
            }
        }
    }

    @Override
    public void refreshUserInfo() {
        // Counts unread messages through the shared MessageDao instance; the title bar badge shows
        // this number.
        int result = MessageDao.getInstance().computeUnreadCount();
        SecureLog.debug(TAG, "<updateMessageCount> count = " + result);
        toolbar.setBvCount(result);

    }

    /**
     * 从本地缓存加载用户头像
     *
     * @return true:加载成功，false反之
     */
    private boolean loadHeadPortrait(String headPortraitMd5) {
        boolean isExist = false;
        // A blank key skips the disk lookup and returns false, so showUserInfo asks the presenter
        // for the portrait.
        if (!CommonUtils.isBlank(headPortraitMd5)) {
            // Creates the cache helper here if onViewCreated has not set it yet.
            if (null == photoCache) {
                photoCache = new CacheDirectory(getContext());
            }
            File mFile = photoCache.getCacheFile(headPortraitMd5);
            if (mFile.exists()) {
                String protocalPath = mFile.getAbsolutePath();
                // Stores the path of the cached file under "head_protocal" before decoding; this
                // is done even if decoding then fails.
                PreferenceUtils.putString2("head_protocal", protocalPath);
                Bitmap b = BitmapUtils.loadBitmap(protocalPath);
                // A file that cannot be decoded counts as not cached, so false is returned and a
                // fresh portrait can be requested.
                if (null != b) {

                    civHead.setImageBitmap(b);
                    SecureLog.debug(TAG, "<loadHeadPortrait> load user head portrait from disk success.");
                    isExist = true;
                }
            }
        }
        // True only when the file exists and its bitmap was drawn on the head image.
        return isExist;
    }
}

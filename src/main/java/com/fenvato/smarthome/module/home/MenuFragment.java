/*
 * Side menu showing the current family's name, the user's avatar, the member count and a list of
 * other bound families to switch to. onViewCreated reads the cached name and avatar MD5 from
 * preferences, tries the avatar from the disk cache and falls back to a cloud fetch, then starts
 * asynchronous gateway and member queries whose callbacks fill the views. Tapping a family row
 * opens a confirm dialog; confirming writes that gateway into preferences, restarts MainActivity
 * with a change_family flag and finishes the current activity. onResume re-reads the family name
 * and reloads the avatar when the stored MD5 has changed.
 */
package com.fenvato.smarthome.module.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserBindedGateway;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.AccountApi;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseMainFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.setting.family.FamilyMembersActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>侧滑菜单界面</p>
 */
public class MenuFragment extends BaseMainFragment {

    /**
     * 头像
     */
    @BindView(R.id.civ_head)
    CircleImageView civHead;
    /**
     * 家庭名称
     */
    @BindView(R.id.tv_menu_title)
    TextView tvMenuTitle;
    /**
     * 成员数
     */
    @BindView(R.id.tv_menu_content)
    TextView tvMenuContent;
    /**
     * 进入家庭成员页面
     */
    @BindView(R.id.ll_menu_head)
    LinearLayout llMenuHead;
    /**
     * 切换家庭提示
     */
    @BindView(R.id.tv_menu_content_tips)
    TextView tvMenuContentTips;

    /**
     * 切换家庭列表
     */
    @BindView(R.id.family_list)
    ListView familyListView;

    /**
     * 添加家庭
     */
    @BindView(R.id.tv_addhome)
    TextView tvAddhome;

    /**
     * Created the first time more than one family is returned, then reused and refreshed on later
     * loads.
     */
    private GatewayAdapter adapter;
    /**
     * Created in onViewCreated before the first disk load; loadHeadPortraitFromDisk uses it
     * without a null check, so that order must hold.
     */
    private CacheDirectory cacheHelper;
    /**
     * Read from preferences and used as a prefix for the avatar key, e.g. account "u1" gives key
     * "u1photoMD5".
     */
    private String userAccount;
    private String familyName;
    /**
     * MD5 of the avatar in use; it is also the file name the avatar is cached under, and onResume
     * compares it with the stored value to detect a change.
     */
    private String photoMd5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, null);
        ButterKnife.bind(this, view);
        // Makes the add-family entry visible whatever the layout's default visibility is.
        tvAddhome.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        familyName = PreferenceUtils.getString2("familyName");
        // An empty stored name leaves the layout's default title in place.
        if (!TextUtils.isEmpty(familyName)) {
            tvMenuTitle.setText(familyName);
        }

        userAccount = PreferenceUtils.getString2("userAccount");

        // Must come before the disk load below, which dereferences cacheHelper.
        cacheHelper = new CacheDirectory(getContext());

        photoMd5 = PreferenceUtils.getString2(userAccount + "photoMD5");
        // The cloud fetch runs only when the disk load fails: blank MD5, no cached file, or a file
        // that does not decode.
        boolean loadHeadImageSuccess =loadHeadPortraitFromDisk(photoMd5);
        if (!loadHeadImageSuccess) {
            loadHeadPortrait();
        }

        loadFamilies();

        // Members are queried for the gateway whose id is in BaseApplication.tag, the same value
        // the family list uses to leave out the current gateway.
        loadMembers(BaseApplication.tag);
    }

    @OnClick({R.id.ll_menu_head, R.id.tv_addhome})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.ll_menu_head:
                startActivityForResult(new Intent(getActivity(), FamilyMembersActivity.class), Activity.RESULT_OK);
                break;

            case R.id.tv_addhome:
                Intent intent = new Intent(getActivity(), BindingActivity.class);
                // Tells BindingActivity it was opened from this menu.
                intent.putExtra("From", "MenuFragment");
                startActivity(intent);
                break;
            default:break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        SecureLog.debug(TAG,"onHiddenChanged");
    }

    @Override
    public void onResume() {
        SecureLog.verbose(TAG,"<onResume> ...");
        super.onResume();

        familyName = PreferenceUtils.getString2("familyName");
        if (!TextUtils.isEmpty(familyName)) {
            tvMenuTitle.setText(familyName);
        }

        // No reload when photoMd5 is null; otherwise the avatar is reloaded, disk first then
        // cloud, only when the stored MD5 differs from the one in use.
        if (null != photoMd5 && !photoMd5.equals(PreferenceUtils.getString2(userAccount + "photoMD5"))) {
            photoMd5 = PreferenceUtils.getString2(userAccount + "photoMD5");
            if (!loadHeadPortraitFromDisk(photoMd5)) {
                loadHeadPortrait();
            }
        }
    }

    @Override
    public void onPause() {
        SecureLog.verbose(TAG, "<onPause> ...");
        super.onPause();
    }

    /**
     * 加载家庭信息
     */
    public void loadFamilies() {
        // The result is also kept in AccountApi.bindedGateways for other screens; handle only
        // forwards to onFamiliesLoaded.
        AccountApi.queryBindedGateways(new Callback<List<UserBindedGateway>>() {
            @Override
            public void handle(List<UserBindedGateway> userBindedGatewayList) {
                onFamiliesLoaded(userBindedGatewayList);
            }

            public void onFamiliesLoaded(List<UserBindedGateway> userBindedGatewayList) {
                AccountApi.bindedGateways = userBindedGatewayList;

                // An empty result only logs an error, leaving the tip text and list as they were.
                if (userBindedGatewayList.size() > 0) {

                    SecureLog.debug(TAG, "bind gateway size ："+userBindedGatewayList.size());

                    // Gateways whose device id equals BaseApplication.tag are left out, so the
                    // list offers only families other than the current one.
                    List<UserBindedGateway> gatewayInfos=new ArrayList<>();
                    for (UserBindedGateway info : userBindedGatewayList) {
                        if(!BaseApplication.tag.equals(info.getDeviceId())){
                            gatewayInfos.add(info);
                        }
                    }

                    // E.g. two gateways with one matching the current id leave one entry and show
                    // the switch tip with a one-row list; a single gateway always shows the
                    // one-family message.
                    if (gatewayInfos.size()==0 || userBindedGatewayList.size()==1){
                        tvMenuContentTips.setText("您只加入了一个家庭");
                    } else {
                        tvMenuContentTips.setText(R.string.family_change);
                        if (adapter == null) {
                            adapter = new GatewayAdapter(gatewayInfos);
                            familyListView.setAdapter(adapter);
                        } else {
                            // setGateways only swaps the list, so the notify call is what makes
                            // the ListView redraw.
                            adapter.setGateways(gatewayInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    SecureLog.error(TAG, "no bind family");
                }
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "queryUserBindGateway : " + e.getErrorMessage());
            }
        });
    }

    /**
     * 加载家庭成员
     * @param gatewayId 家庭id
     */
    public void loadMembers(String gatewayId) {
        AccountApi.queryMembersOfGateway(gatewayId, new Callback<List<MemberInfo>>() {
            @Override
            public void handle(List<MemberInfo> memberInfoList) {
                onMembersLoaded(memberInfoList);
            }

            public void onMembersLoaded(List<MemberInfo> memberInfoList) {
                // Stored in AccountApi for other screens before the views are updated.
                AccountApi.memberInfoList = memberInfoList;

                // An empty member list updates nothing, so the count text and admin preferences
                // keep their previous values.
                if (memberInfoList.size() > 0) {
                    // The member count fills the placeholder of the family_num string, e.g. three
                    // members put "3" into it.
                    tvMenuContent.setText(CommonUtils2.formatPlaceholders(getString(R.string.family_num),
                            new String[]{""+memberInfoList.size()}));

                    String userAccount = PreferenceUtils.getString2("userAccount");
                    for (MemberInfo info : memberInfoList) {
                        String account = info.getUserAccount();
                        boolean isAdmin = info.isAdminAccount();
                        String nickname = info.getNickname();
                        // Only admin entries write preferences; with several admins the last one
                        // in the list sets the stored nickname, account and is_admin_account flag.
                        if (isAdmin) {
                            PreferenceUtils.putString2("admin_nickname", nickname);
                            PreferenceUtils.putString2("admin_account", account);
                            // is_admin_account is true only when the logged-in account from
                            // preferences matches this admin's account.
                            if (null != userAccount && userAccount.equals(account)) {
                                PreferenceUtils.putBoolean2("is_admin_account", true);
                            } else {
                                PreferenceUtils.putBoolean2("is_admin_account", false);
                            }
                        }
                    }

                }
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "getUserInfoListByGateway : " + e.getErrorMessage()+","+e.getErrorCode());
            }
        });
    }

    /**
     * 加载头像信息
     */
    public void loadHeadPortrait() {
        SecureLog.debug(TAG, "<getUserHeadPortraitInfo> get user head portrait info start...");
        // Fetches the avatar from the cloud, records its MD5 under the per-account key, shows it
        // and writes it into the cache directory named by that MD5.
        ServiceLocator.userService.getUserHeadPortrait( new Callback<UserHeadPortraitInfo>() {
            @Override
            public void handle(UserHeadPortraitInfo userHeadPortraitInfo) {
                onHeadPortraitLoaded(userHeadPortraitInfo);
            }

            public void onHeadPortraitLoaded(UserHeadPortraitInfo userHeadPortraitInfo) {
                if (userHeadPortraitInfo == null) {
                    SecureLog.debug(TAG, "<getUserHeadPortraitInfo> get user head portrait info is null!");
                } else {
                    SecureLog.debug(TAG, "<getUserHeadPortraitInfo> get user head portrait info success.");
                    if (null != userHeadPortraitInfo) {
                        photoMd5 = userHeadPortraitInfo.getUserHeadPortraitMd5();
                        // The MD5 is stored even when the response has no bitmap, so onResume
                        // compares against the new value.
                        PreferenceUtils.putString2(userAccount + "photoMD5", photoMd5);
                        Bitmap headPortraitMap = userHeadPortraitInfo.getUserHeadPortrait();
                        if (null != headPortraitMap) {
                            civHead.setImageBitmap(headPortraitMap);
                            SecureLog.debug(TAG, "<getUserHeadPortraitInfoSuccess> get user head portrait from cloud success.");

                            // Recreated here in case the callback arrives while cacheHelper is
                            // unset.
                            if (cacheHelper == null) {
                                cacheHelper = new CacheDirectory(getContext());
                            }
                            String headPortraitDir = cacheHelper.getCacheDirPath();
                            String headPortraitFilePath = cacheHelper.getFileAbsolutePath(headPortraitDir, photoMd5);
                            // A failed save is only logged; the avatar is still shown from memory
                            // and the next start falls back to the cloud again.
                            if (BitmapUtils.saveBitmap(headPortraitMap, headPortraitFilePath)) {
                                SecureLog.debug(TAG, "<getUserHeadPortraitInfoSuccess> save head portrait to " + headPortraitFilePath + " success.");
                            } else {
                                SecureLog.debug(TAG, "<getUserHeadPortraitInfoSuccess> save head portrait to " + headPortraitFilePath + " fail.");
                            }
                        }
                    }
                }
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.error(TAG, "<getUserHeadPortraitInfo> exception: " + e.getErrorMessage());
            }
        } );
    }

    /**
     * Returns true only when the MD5 is non-blank, the cached file exists and it decodes to a
     * bitmap, which is then shown; any other case returns false so the caller fetches from the
     * cloud.
     */
    private boolean loadHeadPortraitFromDisk(String photoMd5) {

        if (!CommonUtils.isBlank(photoMd5)) {
            File mHeadIconFile = cacheHelper.getCacheFile(photoMd5);

            if (mHeadIconFile.exists()) {
                Bitmap headPortraitMap = BitmapUtils.loadBitmap(mHeadIconFile.getAbsolutePath());
                if (null != headPortraitMap) {
                    civHead.setImageBitmap(headPortraitMap);
                    SecureLog.debug(TAG, "<loadHeadPortrait> load user head portrait from disk success.");
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 切换家庭弹出框
     * @param gateway 家庭信息
     * @param message 提示信息
     * @param positiveButtonMessage 正向按钮提示
     */
    private void showSwitchFamilyDialog(final UserBindedGateway gateway, int message, int positiveButtonMessage) {
        // Confirmation dialog for a family switch; the message and positive button text are string
        // resource ids.
        AppBasicDialog.Builder builder =new AppBasicDialog.Builder(getActivity(),false);
        builder.setTitle(R.string.speedup_dialog_title);
        builder.setMessage(getActivity().getResources().getString(message));
        builder.setPositiveButton(positiveButtonMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PreferenceUtils.putString2("deviceId", gateway.getDeviceId());
                // Saved twice: once globally and once under a key suffixed with the account id,
                // e.g. accountID "42" gives key "deviceId42".
                PreferenceUtils.putString2("deviceId" + PreferenceUtils.getString2("accountID"), gateway.getDeviceId());
                PreferenceUtils.putString2("familyState", gateway.getServiceState().getName());
                PreferenceUtils.putString2("familyName", gateway.getGatewayNickname());
                PreferenceUtils.putString2("familyAccount", gateway.getManagerAccount());
                PreferenceUtils.putBoolean2("first_login", false);
                Intent intent  = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("change_family",true);
                startActivity(intent);
                // The current activity is finished so the relaunched MainActivity, flagged with
                // change_family, starts with the new family.
                getActivity().finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AppBasicDialog appBasicDialog = builder.create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        appBasicDialog.setCancelable(false);
        appBasicDialog.show();
    }

    /**
     * 家庭列表适配器
     */
    class GatewayAdapter extends BaseAdapter {

        /**
         * Replaced whole by setGateways; the caller must then notify the adapter.
         */
        private List<UserBindedGateway> gateways;

        public GatewayAdapter(List<UserBindedGateway> gateways) {
            this.gateways = gateways;
        }

        public void setGateways(List<UserBindedGateway> gateways) {
            this.gateways = gateways;
        }

        @Override
        public int getCount() {
            return gateways.size();
        }

        @Override
        public Object getItem(int i) {
            return gateways.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id, since the gateways carry no numeric id used
            // here.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final UserBindedGateway gateway = gateways.get(i);
            // Row views are inflated once and their subviews cached in a ViewHolder kept as the
            // view's tag; recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_switchfamily_list, null);
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.myRadioButton);
                holder.nameView = (TextView) convertView.findViewById(R.id.family_name);
                holder.locationView = (ImageView) convertView.findViewById(R.id.location);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Bound on every call so a recycled row switches to the gateway it currently shows
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gateway.getManagerAccount();
                    String gatewayId = gateway.getDeviceId();
                    gateway.getGatewayNickname();

                    String oldFamilyAccount = PreferenceUtils.getString2("familyAccount");
                    // Tapping the current gateway does nothing; otherwise the old and new family
                    // accounts are written before the dialog opens, so they stay written even if
                    // the user cancels.
                    if (!gatewayId.equals(BaseApplication.tag)) {
                        PreferenceUtils.putString2("oldFamilyId",oldFamilyAccount);
                        PreferenceUtils.putString2("new_switch_account_id", gateway.getManagerAccount());
                        showSwitchFamilyDialog(gateway, R.string.switch_family_tips, R.string.switch_family);

                    }

                }
            });

            // Only the name is set per row; the radio button and location icon keep whatever the
            // layout or a recycled row left them.
            holder.nameView.setText(gateway.getGatewayNickname());
            return convertView;
        }

        /**
         * Holds a row's subviews so getView skips findViewById on recycled rows.
         */
        final class ViewHolder {
            public RadioButton checkBox;
            public TextView nameView;
            public ImageView locationView;
        }
    }
}

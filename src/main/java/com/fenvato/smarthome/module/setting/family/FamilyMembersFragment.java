/*
 * Lists the members of the current gateway's family and drives the actions around that list:
 * invite, open a member, rename the family, leave or dissolve it. loadFamilyData asks
 * FamilyPresenter for members, and showMembers passes them to updateMemberList, which rebuilds
 * memberItems. That method then either requests missing head portraits or shows the list at once.
 * When portraits arrive, showHeadPortraits saves them to the image cache and refreshAdapter shows
 * the list. Child screens use request codes 0 for invite, 1 for member detail and 2 for family
 * name. onActivityResult reloads the list, patches one row or updates the name. Dissolving or
 * leaving ends in a logout.
 */
package com.fenvato.smarthome.module.setting.family;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.huawei.netopen.mobile.sdk.service.user.pojo.MemberInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserHeadPortraitInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.adapter.FamilyListItem;
import com.fenvato.smarthome.common.adapter.FamilyMemberAdapter;
import com.fenvato.smarthome.common.entity.AccountInfo;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.LogoutManager;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.setting.family.invitemember.InvitefamilyActivcity;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表fragment
 */
public class FamilyMembersFragment extends BaseFragment implements View.OnClickListener, FamilyPresenter.FamilyView {
    @BindView(R.id.set_familyinfo_familyname)
    TextView setFamilyinfoFamilyname;
    @BindView(R.id.view_horiz_line)
    View viewHorizLine;
    @BindView(R.id.family_mem_list)
    ListView familyMemList;
    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.layout_familyname)
    LinearLayout layoutFamilyname;
    /**
     * Family image row, shown only to the admin account.
     */
    @BindView(R.id.layout_familyname_img_ID)
    View layoutFamilyImg;

    private Unbinder unbinder;
    private String familyName;
    /**
     * Copied from BaseApplication.tag in loadFamilyData and passed to every presenter call here as
     * the family's gateway.
     */
    private String gatewayId;
    /**
     * Null until the first list is shown; a new adapter with a limit of 10 rows replaces it on
     * every load.
     */
    private FamilyMemberAdapter memberAdapter = null;
    /**
     * Rows in the order the presenter returned them; item clicks and request code 1 results index
     * it by list position.
     */
    private List<FamilyListItem> memberItems;
    private FamilyPresenter presenter;
    private CacheDirectory imageFileHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_members, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new FamilyPresenter(this, getContext());
        initViews(view);
        // memberItems and the cache helper must exist before loadFamilyData, because the
        // presenter's answer fills and checks them.
        memberItems = new ArrayList<>();
        imageFileHelper = new CacheDirectory(BaseApplication.getInstance());
        loadFamilyData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void initViews(View view) {
        // loadFamilyData sets this text again from the same preference.
        setFamilyinfoFamilyname.setText(PreferenceUtils.getString2("familyName"));
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Invite opens with request code 0; a RESULT_OK reloads the list.
        toolbar.setViewFirstRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InvitefamilyActivcity.class);
                intent.putExtra("skipType", "mainActivity");
                startActivityForResult(intent, 0);
            }
        });

        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!CommonUtils.isAdminAccount()) {
                    //remove self,leave family
                    showLeaveDialog();
                } else {
                    //dissolve family
                    showDissolveDialog();
                }
            }
        });

        // loadFamilyData repeats this visibility choice and also shows or hides the invite button.
        if (CommonUtils.isAdminAccount()) {
            layoutFamilyImg.setVisibility(View.VISIBLE);
        } else {
            layoutFamilyImg.setVisibility(View.GONE);
        }

        familyMemList.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        // Passes the tapped member's fields as extras under request code 1;
        // EditFamilyMemberFragment returns position unchanged, which onActivityResult uses to find
        // the row.
        familyMemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), EditFamilyMemberActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("userAccount", memberItems.get(position).account.getUserAccount());
                intent.putExtra("remarkName", memberItems.get(position).account.getRemark());
                intent.putExtra("nickName", memberItems.get(position).account.getNickname());
                intent.putExtra("photoMD5", memberItems.get(position).account.getPhotoMd5());
                intent.putExtra("phone", memberItems.get(position).account.getPhoneNum());
                intent.putExtra("email", memberItems.get(position).account.getEmail());
                intent.putExtra("isAdmin", memberItems.get(position).account.isAdmin());
                startActivityForResult(intent, 1);
            }
        });

        // Calls increaseLimit when scrolling stops with the last loaded row visible and more
        // members remain. For example, 10 rows shown of 25 members gives last visible 9 equal to
        // count minus 1, and 10 is less than 25. Once an adapter is set, updateMemberList and
        // refreshAdapter make the adapter the scroll listener instead.
        familyMemList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((view.getLastVisiblePosition() == view.getCount() - 1) && (view.getCount() < memberItems.size())) {
                    if (memberAdapter != null) {
                        memberAdapter.increaseLimit();
                        memberAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Confirming dismisses the dialog and asks the presenter to dissolve the family for gatewayId;
     * success arrives in onDissolved.
     */
    private void showDissolveDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(getActivity(), false);
        builder.setMessage(R.string.dissolve_family_confirm_tip);
        builder.setTitle(R.string.notice);
        builder.setNegativeButton(R.string.dialog_cancel, new DismissOnClickListener());
        builder.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //dissolve family request
                presenter.dissolveFamily(gatewayId);
            }
        });

        builder.create().show();
    }

    /**
     * Confirming asks the presenter to remove the current user from the family; success arrives in
     * onQuitted.
     */
    private void showLeaveDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(getActivity(), false);
        builder.setMessage(R.string.you_sure_leave_the_family);
        builder.setTitle(R.string.notice);
        builder.setNegativeButton(R.string.dialog_cancel, new DismissOnClickListener());
        builder.setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // leave family request
                presenter.quitShareFamily(gatewayId);
            }
        });

        builder.create().show();
    }

    private void updateMemberList(List<MemberInfo> memberInfos) {
        // A null list is treated as a failed request: the loading dialog closes, a toast is shown,
        // and the current rows stay.
        if (null == memberInfos) {
            SecureLog.debug(TAG, "<getUserInfoListByGateway> get user info list by gateway is null !");
            dismissLoadingDialog();
            ToastUtils.getInstance().show(R.string.getdatafailed);
            return;
        }

        SecureLog.debug(TAG, "<getUserInfoListByGateway> gateway member size = " + memberInfos.size());
        // Rows are rebuilt from scratch, so members no longer returned drop out of the list.
        memberItems.clear();
        boolean isRefreshHeadPortrait = false;
        MemberInfo info;
        // Accounts whose portrait MD5 is set but whose cached file is missing; a blank MD5 never
        // triggers a fetch.
        List<String> userAccounts = new ArrayList<>();
        for (int i = 0; i < memberInfos.size(); i++) {
            info = memberInfos.get(i);
            String userAccount = info.getUserAccount();
            boolean isAdminAccount = info.isAdminAccount();
            String nickname = info.getNickname();
            String comment = info.getComment();
            String userHeadPortraitMd5 = info.getUserHeadPortraitMd5();

            // 当UserHeadPortraitMd5不为空，并且头像文件不存在时，需要刷新头像
            if (!CommonUtils.isBlank(userHeadPortraitMd5) && !imageFileHelper.getCacheFile(userHeadPortraitMd5).exists()) {
                isRefreshHeadPortrait = true;
                userAccounts.add(userAccount);
            }
            String phone = info.getPhone();
            String email = info.getEmail();
            SecureLog.debug(TAG,
                    "userAccount = " + userAccount + ", isAdminAccount = " + isAdminAccount + ", isAdminAccount = " + isAdminAccount + ", nickname = " + nickname + ", comment = " + comment
                            + ", userHeadPortraitMd5 = " + userHeadPortraitMd5 + ", phone = " + phone + ", email = " + email);
            // Each member is copied into an AccountInfo, whose fields the item click later sends
            // to the detail screen.
            AccountInfo account = new AccountInfo();
            account.setPhotoMd5(userHeadPortraitMd5);
            account.setUserAccount(userAccount);
            account.setRemark(comment);
            account.setNickname(nickname);
            account.setPhoneNum(phone);
            account.setEmail(email);
            account.setAdmin(isAdminAccount);

            FamilyListItem item = new FamilyListItem();
            item.account = account;
            memberItems.add(item);
        }

        SecureLog.debug(TAG, "<getUserInfoListByGateway> get user info list by gateway succeed .");

        // 查询完用户列表，需要刷新头像时，查询头像
        if (isRefreshHeadPortrait) {
            // Showing the list waits for showHeadPortraits, which saves the images and calls
            // refreshAdapter; the loading dialog stays up until then.
            presenter.getUserHeadPortraitList(gatewayId, userAccounts);
        } else {
            // 不需要刷新头像时，直接刷新列表
            memberAdapter = new FamilyMemberAdapter(getActivity(), memberItems);
            // Shows 10 rows at first; the scroll listener raises the limit as the user reaches the
            // end.
            memberAdapter.setLimit(10);
            // familyMemList is null once onDestroyView has unbound the views, so an answer
            // arriving then only closes the loading dialog.
            if (familyMemList != null) {
                familyMemList.setAdapter(memberAdapter);
                familyMemList.setOnScrollListener(memberAdapter);
                memberAdapter.notifyDataSetChanged();
                viewHorizLine.setVisibility(View.VISIBLE);
            }
            dismissLoadingDialog();
        }
    }

    private void loadFamilyData() {
        // The loading dialog is closed by updateMemberList or refreshAdapter when the member list
        // comes back.
        showLoadingDialog(getString(R.string.dialog_loading), true);
        gatewayId = BaseApplication.tag;
        familyName = PreferenceUtils.getString2("familyName");
        setFamilyinfoFamilyname.setText(familyName);
        // Only the admin account sees the family image row and the invite button; the
        // leave-or-dissolve icon is shown to everyone.
        if (CommonUtils.isAdminAccount()) {
            layoutFamilyImg.setVisibility(View.VISIBLE);
            toolbar.getViewFirstRight().setVisibility(View.VISIBLE);
        } else {
            layoutFamilyImg.setVisibility(View.GONE);
            toolbar.getViewFirstRight().setVisibility(View.GONE);
        }
        toolbar.getIvRight().setVisibility(View.VISIBLE);
        //get member list
        presenter.getUserInfoList(gatewayId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every handled result carries data, so a child closed without a result intent changes
        // nothing.
        if (null == intent) {
            return;
        }
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            // A removed member reloads the whole list; otherwise the returned remark replaces the
            // one at the returned position and the adapter redraws. For example, position 3 with
            // remark "A" sets memberItems.get(3)'s remark to "A".
            if (intent.getBooleanExtra("delete_member", false)) {
                //delete member
                loadFamilyData();
            } else {
                int position = intent.getIntExtra("position", 0);
                //update remark
                memberItems.get(position).account.setRemark(intent.getStringExtra("remarkName"));
                // Reads the adapter back from the list, so this path relies on a list already
                // having been shown.
                FamilyMemberAdapter adapter = (FamilyMemberAdapter) familyMemList.getAdapter();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 0 && Activity.RESULT_OK == resultCode) {
            // share user
            loadFamilyData();
        } else if (2 == requestCode && resultCode == Activity.RESULT_OK) {
            //修改成功，获取最新家庭名称
            familyName = intent.getStringExtra("familyName");
            // The new name is shown directly without asking the presenter again.
            setFamilyinfoFamilyname.setText(familyName);
        }
    }

    @OnClick({R.id.layout_familyname})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_familyname:
                // Only the admin opens the family-name screen, under request code 2; other users'
                // taps do nothing.
                if (CommonUtils.isAdminAccount()) {
                    Intent intent = new Intent(getActivity(), SetFamilyNameActivity.class);
                    intent.putExtra("deviceId", gatewayId);
                    intent.putExtra("familyName", familyName);
                    startActivityForResult(intent, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh adapter over memberItems after portraits are saved, so the list is drawn once
     * the new images are in the cache; unlike the direct path it leaves the divider line as it is.
     */
    private void refreshAdapter() {
        memberAdapter = new FamilyMemberAdapter(getActivity(), memberItems);
        memberAdapter.setLimit(10);
        if (familyMemList != null) {
            familyMemList.setAdapter(memberAdapter);
            familyMemList.setOnScrollListener(memberAdapter);
            memberAdapter.notifyDataSetChanged();
        }
        dismissLoadingDialog();
    }

    @Override
    public void showHeadPortraits(List<UserHeadPortraitInfo> userHeadPortraitInfoList) {
        SecureLog.debug(TAG, "<getUserHeadPortraitList> user head portrait list size = " + userHeadPortraitInfoList.size());
        UserHeadPortraitInfo userHeadPortraitInfo;
        for (int i = 0; i < userHeadPortraitInfoList.size(); i++) {
            userHeadPortraitInfo = userHeadPortraitInfoList.get(i);

            // 保存新的用户头像
            String userAccount = userHeadPortraitInfo.getUserAccount();
            String userHeadPortraitMd5 = userHeadPortraitInfo.getUserHeadPortraitMd5();

            // Entries with a blank MD5 are only logged and not saved.
            if (!CommonUtils.isBlank(userHeadPortraitMd5)) {
                Bitmap userHeadPortrait = userHeadPortraitInfo.getUserHeadPortrait();
                // The file is named by the portrait's MD5 inside the image cache directory.
                String filePath = imageFileHelper.getFileAbsolutePath(imageFileHelper.getCacheDirPath(), userHeadPortraitMd5);
                // A failed save is only logged; the list is refreshed anyway.
                if (BitmapUtils.saveBitmap(userHeadPortrait, filePath)) {
                    SecureLog.debug(TAG, "<getUserHeadPortraitList> user " + userAccount + " save head portrait to " + filePath + " succeed .");
                } else {
                    SecureLog.debug(TAG, "<getUserHeadPortraitList> user " + userAccount + " save head portrait to " + filePath + " fail .");
                }
            } else {
                SecureLog.debug(TAG, "<getUserHeadPortraitList> user " + userAccount + " head portrait MD5 is null !");
            }
        }

        SecureLog.debug(TAG, "<getUserHeadPortraitList> get user head portrait list succeed .");
        //刷新头像列表
        refreshAdapter();
    }

    @Override
    public void showMembers(List<MemberInfo> members) {
        // Forwards the presenter's member list, which may be null on failure.
        updateMemberList(members);
    }

    @Override
    public void onDissolved() {
        // Dissolving the family ends the session through LogoutManager.
        LogoutManager.getInstance().logout(getActivity());
    }

    @Override
    public void onQuitted() {
        // Leaving the family also ends the session through LogoutManager.
        LogoutManager.getInstance().logout(getActivity());
    }
}

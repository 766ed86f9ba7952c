/*
 * Shows one family member's photo, nickname and phone, lets the user edit another member's remark,
 * and lets the admin remove a member. All input arrives as extras on the hosting activity's launch
 * intent. FamilyMemberPresenter carries out remark saves and removals, and answers through
 * onRemarkSaved and onUnshared. Leaving by back, the toolbar's left icon or the save button ends
 * in finishWithResult, which returns the remark and list position as RESULT_OK. A removal ends in
 * onUnshared, which returns a delete_member flag instead. Views bound in onCreateView are released
 * in onDestroyView.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.BitmapUtils;
import com.fenvato.smarthome.common.utils.CacheDirectory;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.CircleImageView;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import java.io.File;

/**
 * 修改、设置家庭成员
 */
public class EditFamilyMemberFragment extends BaseFragment implements FamilyMemberPresenter.FamilyMemberView {

    @BindView(R.id.toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.set_img)
    CircleImageView ivUserPhoto;
    @BindView(R.id.set_familyinfo_name)
    TextView tvNickname;
    @BindView(R.id.view_horiz_line_top)
    View lineTop;
    @BindView(R.id.set_familyinfo_remarkname)
    ClearEditText tvRemarkName;
    @BindView(R.id.layout_remark)
    LinearLayout layoutRemark;
    @BindView(R.id.view_horiz_line_bottom)
    View lineBottom;
    @BindView(R.id.set_familyinfo_phoneNum)
    TextView tvPhoneNum;
    @BindView(R.id.btn_save)
    Button btSave;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to clear the bound
     * view fields.
     */
    private Unbinder unbinder;
    /**
     * Created in onViewCreated with this fragment as its view; results come back through
     * onRemarkSaved and onUnshared.
     */
    private FamilyMemberPresenter presenter;
    private Intent intent;
    /**
     * Account of the member on show; sent with unshare and remark requests and compared with the
     * logged-in account to set isSelf.
     */
    private String userAccount;
    private String phone;
    /**
     * Name of the member's cached photo file in photoFileHelper.
     */
    private String photoMd5;
    /**
     * Last saved remark; for other members it falls back to nickName, is replaced only in
     * onRemarkSaved, and is what finishWithResult returns.
     */
    private String remarkName;
    /**
     * Whether the shown member is the admin, true when the extra is absent; it picks the message
     * of the removal dialog.
     */
    private boolean isAdmin;
    private String nickName;
    /**
     * True when the shown member is the logged-in user; hides remark editing and the save button.
     */
    private boolean isSelf;
    private CacheDirectory photoFileHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_family_member, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter and cache helper must exist before initViews, which reads the photo cache.
        presenter = new FamilyMemberPresenter(this, getContext());
        photoFileHelper = new CacheDirectory(BaseApplication.getInstance());
        initViews();
    }

    private void initViews() {
        // The left toolbar icon returns the remark result just as the back key does.
        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        toolbar.setViewRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // The removal icon starts hidden and is shown below only when the admin views someone
        // else.
        toolbar.getIvRight().setVisibility(View.GONE);
        intent = getActivity().getIntent();
        userAccount = intent.getStringExtra("userAccount");
        phone = intent.getStringExtra("phone");
        remarkName = intent.getStringExtra("remarkName");
        photoMd5 = intent.getStringExtra("photoMD5");
        isAdmin = intent.getBooleanExtra("isAdmin", true);
        // For example, logged in as the admin account and viewing account B: isSelf is false and
        // isAdminAccount is true, so the removal icon appears.
        isSelf = intent.getStringExtra("userAccount").equals(PreferenceUtils.getString2("userAccount"));
        boolean isAdminAccount = PreferenceUtils.getString2("userAccount").equals(PreferenceUtils.getString2("admin_account"));
        nickName = intent.getStringExtra("nickName");

        // A blank nickname shows the phone number instead.
        if (CommonUtils.isBlank(nickName)) {
            nickName = phone;
        }

        if (!isSelf && isAdminAccount) {
            toolbar.getIvRight().setVisibility(View.VISIBLE);
        }

        if (isSelf) {
            layoutRemark.setVisibility(View.GONE);
            lineTop.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            btSave.setVisibility(View.GONE);
        } else {
            // A blank remark shows the nickname, and remarkName takes that value too, so saving it
            // unchanged just closes the screen.
            if (CommonUtils.isBlank(remarkName)) {
                remarkName = nickName;
            }
            tvRemarkName.setText(remarkName);
            // Places the cursor after the prefilled text.
            tvRemarkName.setSelection(tvRemarkName.getText().length());
            layoutRemark.setVisibility(View.VISIBLE);
        }

        tvNickname.setText(nickName);
        tvPhoneNum.setText(phone);
        // The photo is shown only when a cached file with that MD5 name exists. It is decoded at
        // the file's own width and height; otherwise the layout's default image stays.
        File file = photoFileHelper.getCacheFile(photoMd5);
        if (file.exists()) {
            String filePath = file.getAbsolutePath();
            Bitmap bitmap = BitmapUtils.loadBitmapScaled(filePath, BitmapUtils.getBitmapSize(filePath).getWidth(), BitmapUtils.getBitmapSize(filePath).getHeight());
            if (bitmap != null) {
                ivUserPhoto.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 返回设置页面返回成员备注信息
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("remarkName", remarkName);
        // The position is echoed from the launch intent, 0 if absent, so FamilyMembersFragment can
        // patch that row without reloading.
        int position = getActivity().getIntent().getIntExtra("position", 0);
        intent.putExtra("position", position);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showDeleteDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(getActivity(), false);
        // isAdmin describes the shown member, so the text asks about leaving the family when that
        // member is the admin and about deleting otherwise.
        if (isAdmin) {
            builder.setMessage(R.string.you_sure_leave_the_family);
        } else {
            builder.setMessage(R.string.you_sure_delete_familymember);
        }

        builder.setTitle(R.string.notice);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the request; success arrives in onUnshared.
                dialog.dismiss();
                presenter.unshareMember(userAccount);
            }
        });

        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener());
        AppBasicDialog appBasicDialog = builder.create();
        appBasicDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark returned under request code 1 only fills the edit field; it is not saved until
        // the save button is pressed.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            String remarkNewName = data.getStringExtra("remarkName");
            tvRemarkName.setText(remarkNewName);
        }
    }


    @Override
    public boolean onBackPressed() {
        // The result is set before the base back handling runs, and the base return value is
        // passed on.
        finishWithResult();
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.btn_save)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // A blank remark is refused with a toast and no request is sent.
                if (CommonUtils2.isBlank(tvRemarkName.getText().toString())) {
                    ToastUtils.getInstance().show(R.string.input_remark);
                    return;
                }

                // An unchanged remark just closes the screen. remarkName takes the new value only
                // in onRemarkSaved, so a failed save returns and compares the old one.
                if (!remarkName.equals(tvRemarkName.getText().toString())) {
                    //request interface to modify
                    presenter.setMemberRemark(userAccount, tvRemarkName.getText().toString());
                } else {
                    //finish activity
                    finishWithResult();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onUnshared() {
        // The delete_member flag makes FamilyMembersFragment reload its whole list instead of
        // patching one row.
        ToastUtils.getInstance().show(R.string.remove_user_success);
        Intent intent = new Intent();
        intent.putExtra("delete_member", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onRemarkSaved() {
        // The remark is committed only after the presenter reports success, then returned through
        // finishWithResult.
        remarkName = tvRemarkName.getText().toString();
        ToastUtils.getInstance().show(R.string.modify_remark_success);
        //finish activity to return remark
        finishWithResult();
    }
}

/*
 * Lets the user edit their nickname. The field is pre-filled with the "nicknameOld" extra, and
 * typing is capped at 16 characters by MaxLengthFilter. Saving shows a loading dialog and then
 * validates the trimmed text. Empty text or text with special characters dismisses the dialog and
 * shows a toast. A valid name is passed to ThirdUserApi.register with the stored account and
 * phone, and then to the user service. On success the new name goes back to the caller under
 * "newname"; for any non-null result or an exception the dialog closes and the page finishes.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetUserNicknameResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.MaxLengthFilter;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称页面
 *
 */
public class ModifyNickNameActivity extends BaseActivity
{
    private static final String TAG = ModifyNickNameActivity.class.getName();
    
    // 标题栏
    private View titleBar;
    
    // 标头名称
    private TextView titleView;

    // 标题左边按钮
    private ImageView leftButton;

    // 右侧按钮
    private ImageView rightButton;

    // 私有数据
    private Map<String, String> paramMap = new HashMap<>();

    // 昵称文本框
    private ClearEditText nicknameEdit;
    
    // 保存名称按钮
    private Button saveButton;
    
    // 名称设置进行加载框
    private Dialog loadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        
        // Current nickname passed in by the caller; the field shows it as the starting text.
        String nicknameOld = getIntent().getStringExtra("nicknameOld");
        
        titleBar = findViewById(R.id.catmanagertopdefault_includ);
        
        //状态栏高度
        int bar = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        int mLeft = titleBar.getPaddingLeft();
        int mRight = titleBar.getPaddingRight();
        int mBottom = titleBar.getPaddingBottom();
        // Keeps the title bar's other padding and sets its top padding to the status bar height.
        titleBar.setPadding(mLeft,bar,mRight,mBottom);
        
        // Left button
        leftButton = (ImageView)titleBar.findViewById(R.id.topdefault_leftbutton);
        // Right button
        rightButton = (ImageView)titleBar.findViewById(R.id.topdefault_rightbutton);
        // Title
        titleView = (TextView)titleBar.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.endearment);
        // 昵称
        nicknameEdit = (ClearEditText)findViewById(R.id.etw_ontname);
        // 限制昵称长度
        nicknameEdit.setFilters(new InputFilter[]{new MaxLengthFilter(
                16,
                R.string.nickname_check_length)});
        nicknameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        nicknameEdit.setText(nicknameOld);
        // Places the cursor after the pre-filled name so typing appends to it.
        nicknameEdit.setSelection(nicknameEdit.getText().length());
        
        // 右侧按钮不显示
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // 保存按钮
        saveButton = (Button)findViewById(R.id.btn_save_ontname);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                // The dialog is created and shown before validation, so each rejecting branch of
                // saveNickname has to dismiss it.
                loadingDialog = CloudHelper.createLoadingDialog(ModifyNickNameActivity.this,
                        getString(R.string.loading));
                loadingDialog.show();
                // Leading and trailing spaces are removed, so input of only spaces counts as
                // empty.
                saveNickname(nicknameEdit.getInputText().trim(), "SET_USER_INFO");
            }
        });
        
    }

   
    /**
     * 修改昵称
     *
     * @param familyNameNew 输入的新昵称
     */
    private void saveNickname(final String familyNameNew, String setUserInfo)
    {
        try
        {
            // Validation order: emptiness first, then special characters. Either one stops before
            // any remote call.
            if (familyNameNew.isEmpty())
            {
                if (null != loadingDialog)
                {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, R.string.set_nickname, Toast.LENGTH_SHORT).show();
            }
            else if (InputValidator.containsSpecialChar(familyNameNew))
            {
                if (null != loadingDialog)
                {
                    loadingDialog.dismiss();
                }
                ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
            }
            else
            {
                // Runs before the nickname request, with the stored "userAccount", an empty
                // string, the new name and the stored "phone".
                com.fenvato.smarthome.module.setting.userinfo.ThirdUserApi.register(PreferenceUtils.getString2("userAccount"),
                        "",
                        familyNameNew,
                        PreferenceUtils.getString2("phone"));
                ServiceLocator.userService.setUserNickname(familyNameNew, new Callback<SetUserNicknameResult>()
                {
                    
                    @Override
                    public void handle(SetUserNicknameResult result)
                    {
                        
                        // A null result is treated as a failure.
                        if (null == result)
                        {
                            SecureLog.debug(TAG, "<setFamilyInfo> set user nickname result is null !");
                            ToastUtils.getInstance().show(R.string.set_userinfo_faild);
                            return;
                        }
                        
                        if (result.isSuccess())
                        {
                            ToastUtils.getInstance().show(R.string.set_userinfo_success);
                            
                            Intent intent = new Intent();
                            intent.putExtra("newname", familyNameNew);
                            // -1 equals Activity.RESULT_OK, and the caller reads the new name from
                            // "newname". On failure no result is set, so the caller receives the
                            // default result.
                            setResult(-1, intent);
                            
                        }
                        else
                        {
                            ToastUtils.getInstance().show(R.string.set_userinfo_faild);
                        }
                        // Success and failure both close the dialog and the page; only the toast
                        // and the returned result differ.
                        loadingDialog.dismiss();
                        finish();
                    }
                    
                    @Override
                    public void exception(ActionException exception)
                    {
                        SecureLog.error(TAG, "<setFamilyInfo> exception:" + exception.getErrorMessage());
                        ToastUtils.getInstance().show(R.string.set_userinfo_faild);
                        loadingDialog.dismiss();
                        finish();
                    }
                });
            }
        }
        catch (Resources.NotFoundException e)
        {
            SecureLog.debugThrowable(TAG, "", e);
        }
    }
    
}

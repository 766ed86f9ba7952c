/*
 * Screen for renaming the family name of a gateway. It reads the gateway id and the current name
 * from the launching intent, fills an edit field, and checks the input before calling
 * setGatewayNickname. On success it saves the new name in preferences under "familyName" and
 * returns it as the "familyName" extra with RESULT_OK. After any reply or error, the loading
 * dialog is closed and the activity finishes. onCreate reads the intent before building the views,
 * because the field and the confirm check both use familyName.
 */
package com.fenvato.smarthome.module.setting.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SetGatewayNicknameResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;

public class SetFamilyNameActivity extends BaseActivity {

    /**
     * This tag is used for every log line in this class.
     */
    protected static final String TAG17 = SetFamilyNameActivity.class.getName();

    private Intent intent = null;

    private ClearEditText inputEditText;

    private View titleBarLayout;

    private TextView titleTextView;

    private ImageView leftButton;

    private ImageView rightButton;

    private Button confirmButton;

    /**
     * The dialog is created on confirm and closed from the service callback through getDialog.
     */
    private Dialog dialog; //用于更改时的提示加载框

    private String familyName; //获取到的要更改的familyname

    private String deviceId; //获取到要更改的familyname的id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_family_name);
        // This must come first, because initView fills the field from familyName and the confirm
        // handler checks it.
        initIntentData();
        initView();
    }

    /**
     * 功能描述 ：接收传来的deviceId和familyname信息
     */
    private void initIntentData() {
        intent = getIntent();
        // Without an intent, deviceId and familyName stay null, and confirm then only shows the
        // no_choose_familyid toast.
        if (intent != null) {
            deviceId = intent.getStringExtra("deviceId");
            familyName = intent.getStringExtra("familyName");
        }
    }

    /**
     * 功能描述: 初始化页面UI控件
     */
    private void initView() {
        //上面的标题
        titleBarLayout = findViewById(R.id.editinfoId);
        // The title bar gets top padding equal to the status bar height so its content sits below
        // the status bar; the other paddings stay as they are.
        int statusHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBarLayout.setPadding(titleBarLayout.getPaddingLeft(), statusHeight, titleBarLayout.getPaddingRight(), titleBarLayout.getPaddingBottom());
        titleTextView = titleBarLayout.findViewById(R.id.topdefault_centertitle);
        titleTextView.setText(R.string.set_familyname);

        //可编辑文本的标题提示
        inputEditText = findViewById(R.id.text_editinfo);
        // The stored name is shown first and then replaced by the intent's familyName; if the
        // intent had none, setText(null) leaves the field empty.
        inputEditText.setText(PreferenceUtils.getString2("familyName"));
        inputEditText.setHint(R.string.please_input_new_familyname);
        inputEditText.setLength(32);
        inputEditText.setText(familyName);
        // This puts the cursor at the end of the prefilled text.
        inputEditText.setSelection(inputEditText.getText().length());

        //顶部栏的左右键定义事件
        leftButton = titleBarLayout.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = titleBarLayout.findViewById(R.id.topdefault_rightbutton);
        // The right title button is hidden; renaming starts from the separate confirm button.
        rightButton.setVisibility(View.GONE);

        //点击确认后修改familyname
        confirmButton = (Button) findViewById(R.id.btn_editinfo);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getInputText();
                //当输入为空时 ，
                if (text.isEmpty()) {
                    ToastUtils.getInstance().show(R.string.please_input_new_familyname);
                } else if (InputValidator.containsSpecialChar(text)) {
                    //不支持特殊字符
                    ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
                } else {
                    //正式修改
                    if (familyName==null) {
                        ToastUtils.getInstance().show(R.string.no_choose_familyid);
                    } else {
                        // The dialog is shown before the request so it covers the whole
                        // asynchronous call.
                        dialog = DialogUtils.createLoadingDialog(SetFamilyNameActivity.this, getString(R.string.loading));
                        dialog.show();
                        setDialog(dialog);
                        updateFamilyName(deviceId, text);
                    }
                }
            }
        });
    }

    /**
     * deviceId and text are final so the anonymous callback can capture them.
     */
    private void updateFamilyName(final String deviceId, final String text) {

        ServiceLocator.userService.setGatewayNickname(deviceId, text, new Callback<SetGatewayNicknameResult>() {

            @Override
            public void handle(SetGatewayNicknameResult setGatewayNicknameResult) {
                // A null result is handled as a failure: a failure toast, no preferences update
                // and no result set.
                if (setGatewayNicknameResult == null) {
                    SecureLog.debug(TAG17, "<setFamilyName> set gateway nickname is null !");
                    ToastUtils.getInstance().show(R.string.modification_family_fail);
                } else if (setGatewayNicknameResult.isSuccess()) {
                    SecureLog.debug(TAG17, "<setFamilyName> set gateway nickname succeed .");
                    ToastUtils.getInstance().show(R.string.modification_family_success);
                    //对新的familyName进行保存
                    PreferenceUtils.putString2("familyName", text);
                } else {
                    SecureLog.debug(TAG17, "<setFamilyName> set gateway nickname fail .");
                    ToastUtils.getInstance().show(R.string.modification_family_fail);
                }
                // A result is set only on success; on any other path the caller gets the default
                // RESULT_CANCELED.
                if (setGatewayNicknameResult != null && setGatewayNicknameResult.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("familyName", text);
                    setResult(Activity.RESULT_OK, intent);
                }
                // The dialog is closed and the screen finishes on every reply, so the user returns
                // to the previous screen even after a failure.
                getDialog().dismiss();
                finish();
            }

            @Override
            public void exception(ActionException e) {
                SecureLog.debug(TAG17, "<setFamilyName> set gateway nickname error !");
                ToastUtils.getInstance().show(R.string.modification_family_fail);
                // An error follows the same path as a failed reply, but sets no result.
                getDialog().dismiss();
                finish();
            }
        });
    }

    private void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    private Dialog getDialog() {
        return dialog;
    }
}

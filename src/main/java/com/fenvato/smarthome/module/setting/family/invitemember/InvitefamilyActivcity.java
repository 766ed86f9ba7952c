/*
 * Screen for inviting one family member by an 11-digit phone number, either typed in or picked on
 * the contact page. The entry point passed in the "skipType" extra decides whether back and the
 * title buttons close the screen directly or first ask before going home. The invite button runs
 * format checks and then sends a share request for the gateway whose ID is stored in preferences.
 * The request is asynchronous: a loading dialog is shown before it, and both callbacks dismiss it.
 * A successful invite here, or a result of RESULT_OK from the contact page, ends the screen with
 * RESULT_OK.
 */
package com.fenvato.smarthome.module.setting.family.invitemember;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.AccountType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SendType;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccount;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayAccountResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ShareGatewayResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.PhoneUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class InvitefamilyActivcity extends BaseActivity {
    
    public static final String TAG18 = InvitefamilyActivcity.class.getName();
    
    private RelativeLayout topBar;
    
    private ImageView leftButton;
    
    private ImageView rightButton;
    
    private TextView rightText;
    
    private TextView centerTitle;
    
    private ClearEditText phoneInput;
    
    private Button inviteButton;
    
    /**
     * Entry point named by the caller; it is read once in onCreate and is "" when the extra is
     * absent.
     */
    private String skipType;
    
    /**
     * Gateway ID sent with the share request, read from preferences when the screen is created.
     */
    private String deviceId;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family);
        // 获取调用发起方
        Intent getIntent = getIntent();
        if (getIntent != null) {
            skipType = getIntent.getStringExtra("skipType") == null ? "" : getIntent.getStringExtra("skipType");
        }
        deviceId = PreferenceUtils.getString2("deviceId");
        
        // 初始化标题
        topBar = findViewById(R.id.choose_family_top);
        // Pads the top bar by the status bar height so its content starts below the status bar.
        int height = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        topBar.setPadding(topBar.getPaddingLeft(), height, topBar.getPaddingRight(), topBar.getPaddingBottom());
        leftButton = topBar.findViewById(R.id.topdefault_leftbutton);
        rightButton = topBar.findViewById(R.id.topdefault_rightbutton);
        rightButton.setVisibility(View.GONE);
        centerTitle = topBar.findViewById(R.id.topdefault_centertitle);
        centerTitle.setText(R.string.choosefamily_title);
        // 非mainActivity、familyletter入口时显示右侧“进入主页”
        rightText = topBar.findViewById(R.id.topdefault_righttext);
        rightText.setText(R.string.go_homepage);
        // Only callers other than "mainActivity" and "familyletter" see the "go to homepage" text,
        // so only they get its click handling.
        if ((!"mainActivity".equals(skipType)) && !"familyletter".equals(skipType)) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(new InviteClickListener());
        }
        leftButton.setOnClickListener(new InviteClickListener());
        centerTitle.setOnClickListener(new InviteClickListener());
        // 联系人
        findViewById(R.id.img_contact).setOnClickListener(new InviteClickListener());
        
        // Tapping the root layout is routed to the shared listener, which hides the soft keyboard.
        findViewById(R.id.root_choose_family).setOnClickListener(new InviteClickListener());
        
        phoneInput = findViewById(R.id.invite_etw_phone);
        // The length filter and number-only input cap the text at 11 digits, which
        // afterTextChanged then treats as complete.
        phoneInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                
            }
            
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                
            }
            
            @Override
            public void afterTextChanged(final Editable editable) {
                String inputText = phoneInput.getText().toString();
                // Any length other than 11 disables the button, so a partly typed number cannot be
                // sent.
                if (inputText == null || 11 != inputText.length()) {
                    inviteButton.setEnabled(false);
                    return;
                }
                // At full length a number that fails PhoneUtils only gets a toast, and the method
                // returns before the button can be enabled.
                if (!PhoneUtils.isPhoneNumber(inputText)) {
                    ToastUtils.getInstance().show(R.string.phone_format_error);
                    return;
                }
                
                inviteButton.setEnabled(true);
            }
        });
        
        inviteButton = findViewById(R.id.welcome_familyBtn);
        // Starts disabled until afterTextChanged sees a valid 11-digit number.
        inviteButton.setEnabled(false);
        inviteButton.setOnClickListener(new InviteClickListener());
        
    }
    
    /**
     * One listener class serves every clickable view and chooses its action by view ID.
     */
    class InviteClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.topdefault_leftbutton:
                    // Callers "mainActivity", "moreFind" and "familyletter" simply close this
                    // screen; any other caller gets the confirm dialog that leads home.
                    if ("mainActivity".equals(skipType)) {
                        finish();
                    }
                    else if ("moreFind".equals(skipType)) {
                        finish();
                    }
                    else if ("familyletter".equals(skipType)) {
                        finish();
                    }
                    else {
                        // 提现弹出消息，是否返回
                        showIncompleteDialog();
                    }
                    break;
                // 进入主页
                case R.id.topdefault_righttext:
                    CommonUtils.goHome(InvitefamilyActivcity.this);
                    break;
                
                // 跳往联系人选择页面
                case R.id.img_contact:
                    Intent contactIntent = new Intent(InvitefamilyActivcity.this, ContactActivity.class);
                    contactIntent.putExtra("skipType", "mainActivity");
                    // Request code 0 is the value onActivityResult checks to pass the contact
                    // page's success back to this screen's caller.
                    InvitefamilyActivcity.this.startActivityForResult(contactIntent, 0);
                    break;
                
                case R.id.welcome_familyBtn:
                    invitePhone(InvitefamilyActivcity.this.phoneInput.getInputText());
                    break;
                // 隐藏键盘
                case R.id.root_choose_family:
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Checks run in order: empty input, then the phone pattern taken from string resources,
         * and only input that passes both starts a request.
         */
        private void invitePhone(final String phone) {
            if (phone.isEmpty()) {
                ToastUtils.getInstance().show(R.string.hintloadID);
            }
            else if (!phone.matches(getString(R.string.checkphonematchs))) {
                ToastUtils.getInstance().show(R.string.inputphonerror);
            }
            else {
                // The loading dialog stays up until one of the two callbacks in inviteMembers
                // dismisses it.
                showLoadingDialog(InvitefamilyActivcity.this.getString(R.string.inviting), true);
                List<ShareGatewayAccount> inviteList = new ArrayList<>();
                ShareGatewayAccount sgAccount = new ShareGatewayAccount();
                sgAccount.setAccount(phone);
                // The phone number is used both as the account and as its comment.
                sgAccount.setComment(phone);
                inviteList.add(sgAccount);
                inviteMembers(AccountType.PHONE, SendType.PHONE, inviteList);
            }
        }
    }
    
    /**
     * Asks before leaving an unfinished setup; confirming dismisses the dialog and goes home, and
     * cancel only dismisses it.
     */
    private void showIncompleteDialog() {
        AppBasicDialog.Builder dialogBuilder = new AppBasicDialog.Builder(this, false);
        dialogBuilder.setMessage(R.string.you_current_not_complete);
        dialogBuilder.setTitle(R.string.logo_alert);
        dialogBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                CommonUtils.goHome(InvitefamilyActivcity.this);
                
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DismissOnClickListener());
        dialogBuilder.create().show();
    }
    
    /**
     * 邀请用户
     * 
     * @param accountType
     * @param sendType
     * @param inviteList
     */
    public void inviteMembers(AccountType accountType, SendType sendType, List<ShareGatewayAccount> inviteList) {
        
        ShareGatewayParam param = new ShareGatewayParam();
        param.setAccountType(accountType);
        param.setSendType(sendType);
        param.setAccountInfoList(inviteList);
        
        // Sends the request for the stored gateway ID; the result arrives later in handle or
        // exception, not before this call returns.
        ServiceLocator.userService.shareGateway(deviceId, param, new Callback<ShareGatewayResult>() {
            @Override
            public void handle(final ShareGatewayResult shareGatewayResult) {
                dismissLoadingDialog();
                // The overall flag decides the summary toast and whether the screen closes, while
                // the per-account lists are only logged and shown.
                boolean isSuccess = shareGatewayResult.isSuccess();
                SecureLog.debug(TAG18, "share gateway account : " + isSuccess);
                ToastUtils.getInstance().show("邀请成员" + (isSuccess ? "成功" : "失败"));
                for (ShareGatewayAccountResult res : shareGatewayResult.getSuccessList()) {
                    String account = res.getAccount();
                    SecureLog.debug(TAG18, "share gateway success account : " + account);
                }
                List<ShareGatewayAccountResult> failList = shareGatewayResult.getFailList();
                for (ShareGatewayAccountResult res : failList) {
                    String failedAccount = res.getAccount();
                    String failedReason = res.getFailedReason();
                    SecureLog.error(TAG18, "share gateway failed account : " + failedAccount + ", reason : " + failedReason);
                    // Each failed account gets its own toast with the reason given by the service.
                    ToastUtils.getInstance().show("邀请失败账号:" + failedAccount + ", 原因: " + failedReason);
                }
                // Only overall success returns RESULT_OK and closes the screen; on failure the
                // user stays here and can try again.
                if (isSuccess) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            
            @Override
            public void exception(ActionException actionException) {
                dismissLoadingDialog();
                // Logs the error message and code, and shows the message in a toast; the screen
                // stays open.
                SecureLog.error(TAG18, "share gateway failed : " + actionException.getErrorMessage() + ":" + actionException.getErrorCode());
                ToastUtils.getInstance().show("邀请失败:" + actionException.getErrorMessage());
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    // 回退
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back follows the same rules as the left title button: three known callers close the
        // screen, and every other caller sees the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("mainActivity".equals(skipType)) {
                finish();
            }
            else if ("moreFind".equals(skipType)) {
                finish();
            }
            else if ("familyletter".equals(skipType)) {
                finish();
            }
            else {
                showIncompleteDialog();
            }
        }
        // Returns false for every key without calling the superclass handler.
        return false;
    }
    
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it; skipType is not read again
        // here.
        setIntent(intent);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK from the contact page started with code 0 means the invite was
        // made there, so this screen passes RESULT_OK on and closes.
        if ((requestCode == 0) && (RESULT_OK == resultCode)) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

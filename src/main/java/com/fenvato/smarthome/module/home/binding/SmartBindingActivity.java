/*
 * Drives a screen that either binds a gateway to the user's account to create a family, joins an
 * existing family through a gateway, or collects gateway credentials for a replace flow, with the
 * mode chosen by the "OperateType" intent extra. onCreate builds the views: bindViews sets the
 * mode flags and tailors titles, hints and prefilled credentials from preferences, then
 * bindListeners wires the buttons. A click on the main button requires Wi-Fi and an expired lock
 * time, copies the inputs into fields, validates them and calls bindGateway or joinFamily, which
 * answer through asynchronous callbacks. Those callbacks persist the gateway credentials according
 * to the save checkbox and then either move to MainActivity or dismiss the loading dialog and
 * report the error.
 */
package com.fenvato.smarthome.module.home.binding;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.BindGatewayResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.JoinFamilyResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.UserNameTpye;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.PhoneUtils;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.LogoutManager;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.module.MainActivity;

/**
 * 创建家庭和加入家庭
 */
public class SmartBindingActivity extends BaseActivity implements WeakHandler.MessageReceiver {
    /**
     * Log tag passed to every SecureLog call in this activity.
     */
    private static final String TAG12 = SmartBindingActivity.class.getName();
    private TextView titleText;
    private Button createButton = null;
    /**
     * Family ID from the launching intent; in join mode it is sent unchanged as the target family
     * of the join request.
     */
    private String familyId = null;
    /**
     * Mode flags are set once in bindViews from the "OperateType" extra, so at most one of the
     * three is true; an absent or unrecognised extra leaves all of them false.
     */
    private boolean isInitOperation = false;
    private boolean isReplaceOperation = false;
    private boolean isJoinOperation = false;
    private ImageView leftButton = null;
    private ClearEditText bindAccountInput;
    private ClearEditText bindPasswordInput;
    private ClearEditText familyNameInput;
    private TextView rightTextView;
    private TextView bindInfoText;
    /**
     * gatewayAccount, gatewayPassword and familyName are refreshed from the input fields on every
     * click and then read back through the getters during validation and the service calls.
     */
    private String gatewayAccount;
    private String gatewayPassword;
    private CheckBox savePasswordCheckBox;
    /**
     * Holds the "FamilyName" intent extra until the first click, when it is overwritten with
     * whatever the family name input contains.
     */
    private String familyName;
    private PreferenceHelper accountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_binding);
        // Helper keyed by the account string stored in preferences, created before the views are
        // set up.
        accountInfo = new PreferenceHelper(PreferenceUtils.getString2("account"));
        setupViews();
    }

    @Override
    public void onMessage(Message msg) {

    }

    private void setupViews() {
        // Views must be found before listeners are attached, because bindListeners dereferences
        // leftButton, rightTextView and createButton, which bindViews assigns.
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        Intent intent = getIntent();

        String operateType = intent.getStringExtra("OperateType");
        // Comparing from the literal side means a missing extra (null) simply matches no branch.
        if ("init".equals(operateType)) {
            isInitOperation = true;
        } else if ("replace".equals(operateType)) {
            isReplaceOperation = true;
        } else if ("join".equals(operateType)) {
            // 加入家庭
            isJoinOperation = true;
        }
        familyName = intent.getStringExtra("FamilyName");
        familyId = intent.getStringExtra("FamilyID");

        createButton = (Button) findViewById(R.id.btn_ont_banding);
        View title = findViewById(R.id.smart_ont_binding);
        int statusbarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Top padding is replaced by the status bar height so the title bar sits below the status
        // bar; the other three paddings keep their current values.
        title.setPadding(title.getPaddingLeft(), statusbarHeight , title.getPaddingRight(), title.getPaddingBottom());

        titleText = (TextView) title.findViewById(R.id.topdefault_centertitle);
        familyNameInput = (ClearEditText) findViewById(R.id.etwc_family_name);
        leftButton = (ImageView) title.findViewById(R.id.topdefault_leftbutton);
        rightTextView = (TextView) title.findViewById(R.id.topdefault_righttext);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(R.string.loginout);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.dialog_checkBox);
        bindInfoText = (TextView) findViewById(R.id.create_family_binding_info);
        TextView checkBoxTextview = (TextView) findViewById(R.id.keep_pass);
        // Tapping the label next to the checkbox flips the checkbox, so the label acts as part of
        // its touch target.
        checkBoxTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePasswordCheckBox.setChecked(!savePasswordCheckBox.isChecked());
            }
        });
        createButton.setText(R.string.create_family);
        titleText.setText(R.string.create_family);
        // A non-empty stored nickname prefills the family name as the nickname plus the localized
        // suffix; join mode overwrites this below with the family name from the intent.
        String nickName = PreferenceUtils.getString2("nickName");
        if (!nickName.isEmpty()) {
            familyNameInput.setText(nickName + getResources().getString(R.string.de_family));
        }

        familyNameInput.setHint(R.string.please_input_familyname);
        // Create mode shows the editable family name field, while join mode shows the intent's
        // family name in a disabled field with an assist color, so the user cannot change which
        // family is joined.
        if (isInitOperation) {
            titleText.setText(R.string.create_family);
            createButton.setText(R.string.btn_create_family);
            findViewById(R.id.vi_family_name).setVisibility(View.VISIBLE);
            bindInfoText.setText(R.string.create_family_head_tip);


        } else if (isJoinOperation) {
            // 加入家庭
            titleText.setText(R.string.join_family);
            createButton.setText(R.string.btn_join_family);
            findViewById(R.id.vi_family_name).setVisibility(View.VISIBLE);
            familyNameInput.setText(familyName);
            familyNameInput.setEnabled(false);
            familyNameInput.setTextColor(getResources().getColor(R.color.textview_content_assist));
            bindInfoText.setText(R.string.my_family_exist_family);
        }
        ImageView accountTipBtn = (ImageView) findViewById(R.id.iv_account_tip);
        accountTipBtn.setVisibility(View.VISIBLE);
        ImageView pwdTipBtn = (ImageView) findViewById(R.id.iv_usb_tip);
        pwdTipBtn.setVisibility(View.VISIBLE);
        setupTipDialog(pwdTipBtn);
        setupTipDialog(accountTipBtn);
        bindAccountInput = (ClearEditText) findViewById(R.id.etwc_bind_account);
        bindAccountInput.setHint(R.string.check_ont_username_null);
        bindAccountInput.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bind_account).setVisibility(View.VISIBLE);
        bindPasswordInput = (ClearEditText) findViewById(R.id.etwc_bind_psd);
        // The text class combined with the password variation masks the typed characters.
        bindPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        bindPasswordInput.setHint(R.string.please_input_ont_manage_password);
        ResourceUtils.disableEditTextMenu(bindPasswordInput);
        findViewById(R.id.ll_bind_account).setVisibility(View.VISIBLE);
        bindAccountInput.setVisibility(View.VISIBLE);
        // Replace mode hides the family name field and prefills from the LOCAL_USER_NAME2 and
        // LOCAL_USER_PWD2 keys; the account is filled only when CommonUtils.isSslSupported() is
        // true.
        if (isReplaceOperation) {
            findViewById(R.id.vi_family_name).setVisibility(View.GONE);
            bindPasswordInput.setHint(R.string.please_input_ont_manage_password);
            titleText.setText(R.string.change_smart_router);
            createButton.setText(R.string.change);
            bindInfoText.setText(R.string.please_input_ont_manage_password);
            savePasswordCheckBox.setChecked("true".equals(PreferenceUtils.getString2("ont_password_save")));
            if (savePasswordCheckBox.isChecked()) {
                if (CommonUtils.isSslSupported()) {
                    bindAccountInput.setText(PreferenceUtils.getString2("LOCAL_USER_NAME2"));
                }
                bindPasswordInput.setText(PreferenceUtils.getString2("LOCAL_USER_PWD2"));
            }
        } else {
            // Other modes prefill from ont_account and ont_password, the keys that
            // storeGatewayCredentials writes, but only if the stored save flag is the exact string
            // "true".
            savePasswordCheckBox.setChecked("true".equals(PreferenceUtils.getString2("ont_password_save")));
            if (savePasswordCheckBox.isChecked()) {
                bindAccountInput.setText(PreferenceUtils.getString2("ont_account"));
                bindPasswordInput.setText(PreferenceUtils.getString2("ont_password"));
            }
        }

    }

    private void setupTipDialog(ImageView accountTipBtn) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The password tip layout is inflated first and replaced by the username tip layout when
        // the button is the account tip button, so any other ID gets the password tip.
        View popupView = inflater.inflate(R.layout.dialog_toget_password, null);
        if (R.id.iv_account_tip == accountTipBtn.getId()) {
            popupView = inflater.inflate(R.layout.dialog_toget_username, null);
        }
        AppBasicDialog tipDialog = new AppBasicDialog(this, R.style.appBasicDialog);
        tipDialog.addContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The same dialog is shared by the tip button, which shows it, and the dialog's own
        // positive button, which dismisses it; each call to this method builds a separate dialog.
        accountTipBtn.setOnClickListener(new DialogToggleClickListener(tipDialog, true));
        popupView.findViewById(R.id.positive_btn).setOnClickListener(new DialogToggleClickListener(tipDialog, false));
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is delegated entirely to LogoutManager with this activity as context.
                LogoutManager.getInstance().logout(SmartBindingActivity.this);
            }
        });
        createButton.setOnClickListener(bindClickListener);

    }

    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Any network state other than Wi-Fi only shows the connect-to-Wi-Fi toast and goes no
            // further.
            if (NetworkUtils.getNetworkState(SmartBindingActivity.this) == ConnectivityManager.TYPE_WIFI) {
                // 检测加锁时间
                long lockEndTime = PreferenceUtils.getLong2("lockedTime");
                long curTime = System.currentTimeMillis();
                // The remaining lock is shown in whole seconds by truncating division; for
                // example, a lockEndTime 4,500 ms after the current time displays 4.
                if (curTime < lockEndTime) {
                    Toast.makeText(
                            SmartBindingActivity.this,
                            getResources().getString(R.string.you_in_locked)
                                    + (int) ((lockEndTime - curTime) / 1000)
                                    + getResources().getString(R.string.late_second_operate),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Input values are copied into fields on every click, so all the checks below
                    // see the text as it stands at this moment.
                    setGatewayAccount(bindAccountInput.getInputText());
                    setGatewayPassword(bindPasswordInput.getInputText());
                    setFamilyName(familyNameInput.getInputText());

                    // Replace mode skips both family name checks because its family name field is
                    // hidden; the other modes require a non-empty name without special characters
                    // before any credential check.
                    if (isReplaceOperation) {
                    } else {
                        if (getFamilyName().isEmpty()) {
                            ToastUtils.getInstance().show(R.string.please_input_familyname);
                            return;
                        }
                        if (InputValidator.containsSpecialChar(getFamilyName())) {
                            ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
                            return;
                        }
                    }

                    // The account is checked before the password, so only the first missing value
                    // is reported per click.
                    if (getGatewayAccount().isEmpty()) {
                        ToastUtils.getInstance().show(R.string.check_ont_username_null);
                    } else if (getGatewayPassword().isEmpty()) {
                        ToastUtils.getInstance().show(R.string.please_input_ont_manage_password);
                    } else {
                        if (isReplaceOperation) {
                            SecureLog.error(TAG12, "is replace!!!");
                        } else {
                            SecureLog.debug(TAG12, "Check pwd");

                            String deviceId = PreferenceUtils.getString2("deviceId");
                            // The loading dialog is shown before the asynchronous call; on success
                            // navigateToMainAfterLogin dismisses it, and every failure path
                            // dismisses it explicitly.
                            showLoadingDialog(getString(R.string.loading), true);
                            if (isInitOperation) {
                                bindGateway( deviceId, getGatewayAccount(), getGatewayPassword());
                            } else if (isJoinOperation) {
                                JoinFamilyParam joinFamilyParam = new JoinFamilyParam();
                                joinFamilyParam.setDeviceMac(deviceId);
                                joinFamilyParam.setGatewayAdminAccount(getGatewayAccount());
                                joinFamilyParam.setGatewayAdminPassword(getGatewayPassword());
                                joinFamilyParam.setNickName(PreferenceUtils.getString2("nickName"));
                                // 判断是手机号还是账号
                                String account = PreferenceUtils.getString2("account");
                                joinFamilyParam.setAccount(account);
                                // The same stored account string is sent either way; only the type
                                // tag differs, PHONE_NUMBER when PhoneUtils recognises a phone
                                // number and ACOUNT_NAME otherwise.
                                if (PhoneUtils.isPhoneNumber(account)) {
                                    joinFamilyParam.setUserNameTpye(UserNameTpye.PHONE_NUMBER);
                                } else {
                                    joinFamilyParam.setUserNameTpye(UserNameTpye.ACOUNT_NAME);
                                }
                                joinFamilyParam.setFamilyId(familyId);
                                joinFamily(joinFamilyParam);
                            }
                        }

                    }
                }

            } else {
                ToastUtils.getInstance().show(R.string.conect_wifi_tryagin_tip);
            }
        }

    };


    /**
     * 网关绑定到账号
     *
     */
    private void bindGateway(String deviceMac, final String adminAccount, final String adminPassword) {

        SecureLog.debug(TAG12, "执行绑定方法");
        SecureLog.info(TAG12, "binding--deviceMac=" + deviceMac);

        BindGatewayParam bindGatewayParam = new BindGatewayParam();
        bindGatewayParam.setDeviceMac(deviceMac);
        // The gateway nickname is read directly from the family name input rather than from the
        // familyName field, although both hold the same text at this point.
        bindGatewayParam.setGatewayNickName(familyNameInput.getInputText());

        bindGatewayParam.setGatewayAdminAccount(adminAccount);

        bindGatewayParam.setGatewayAdminPassword(adminPassword);

        ServiceLocator.userService.bindGateway(bindGatewayParam, new Callback<BindGatewayResult>() {
            @Override
            public void handle(BindGatewayResult bindGatewayResult) {
                // A non-null result counts as success: the credentials are saved and the user is
                // taken to MainActivity, which also closes the loading dialog; a null result only
                // dismisses the dialog and shows the create-failed toast.
                if (bindGatewayResult != null) {
                    String gatewayId = bindGatewayResult.getDeviceId();
                    SecureLog.info(TAG12, "gatewayId" + gatewayId);

                    ToastUtils.getInstance().show(R.string.create_family_success);
                    SecureLog.info(TAG12,
                            getResources().getString(R.string.create_family_success));

                    storeGatewayCredentials(adminAccount, adminPassword);
                    navigateToMainAfterLogin();
                } else {
                    dismissLoadingDialog();
                    SecureLog.info(TAG12, "bind gateway error : bindGatewayResult is null");
                    ToastUtils.getInstance().show(R.string.create_family_failed);
                }
            }

            @Override
            public void exception(ActionException e) {
                String errMsg = e.getErrorMessage();
                String errCode = e.getErrorCode();
                SecureLog.error(TAG12, "bind gateway error : " + errMsg + ", errorCode : " + errCode);
                dismissLoadingDialog();
                // 判断是否是已绑定家庭了
                if ("015".equals(errCode)) {
                    bindInfoText.setText(R.string.my_family_exist_family);
                }
                // Independently of the error code check, a LOCAL_AUTH_FAIL message only shows the
                // authentication toast and stores nothing; any other failure saves the entered
                // credentials according to the checkbox and hands the exception to
                // ActionErrorHandler with the create-failed text.
                if  ("LOCAL_AUTH_FAIL".equals(errMsg)) {
                    ToastUtils.getInstance().show(R.string.authentication_failure);
                } else {
                    storeGatewayCredentials(adminAccount, adminPassword);
                    ActionErrorHandler.handleError(e,
                            getString(R.string.create_family_failed), TAG12);
                }
            }
        });
    }

    private void joinFamily(final JoinFamilyParam joinFamilyParam) {
        if (joinFamilyParam != null) {
            // The request is logged field by field with the gateway password replaced by
            // asterisks.
            SecureLog.debug(TAG12,
                    "JoinFamilyParam : familyID = " + joinFamilyParam.getFamilyId() + ", accout = "
                            + joinFamilyParam.getAccount() + ", nickname = " + joinFamilyParam.getNickName()
                            + ", userNameTpye = " + joinFamilyParam.getUserNameTpye() + ", Mac = "
                            + joinFamilyParam.getDeviceMac() + ", gateway admin = "
                            + joinFamilyParam.getGatewayAdminAccount() + ", gateway password = ******");

            ServiceLocator.userService.joinFamily(joinFamilyParam, new Callback<JoinFamilyResult>() {
                @Override
                public void handle(JoinFamilyResult joinFamilyResult) {
                    // Success and an unsuccessful result both store the credentials; only success
                    // navigates to MainActivity, while failure dismisses the loading dialog and
                    // shows the join-failed toast.
                    if (joinFamilyResult.isSuccess()) {
                        ToastUtils.getInstance().show(R.string.join_family_success);
                        SecureLog.info(TAG12,
                                getResources().getString(R.string.join_family_success));
                        storeGatewayCredentials(joinFamilyParam.getGatewayAdminAccount(),
                                joinFamilyParam.getGatewayAdminPassword());
                        navigateToMainAfterLogin();
                    } else {
                        dismissLoadingDialog();
                        storeGatewayCredentials(joinFamilyParam.getGatewayAdminAccount(),
                                joinFamilyParam.getGatewayAdminPassword());
                        ToastUtils.getInstance().show(R.string.join_family_failed);
                    }
                }

                @Override
                public void exception(ActionException e) {
                    String errMsg = e.getErrorMessage();
                    dismissLoadingDialog();
                    // Handled the same way as in bindGateway, without the error code check: an
                    // authentication failure only shows a toast, and other errors store the
                    // credentials before ActionErrorHandler reports them.
                    if  ("LOCAL_AUTH_FAIL".equals(errMsg)) {
                        ToastUtils.getInstance().show(R.string.authentication_failure);
                    } else {
                        storeGatewayCredentials(joinFamilyParam.getGatewayAdminAccount(),
                                joinFamilyParam.getGatewayAdminPassword());
                        ActionErrorHandler.handleError(e, getString(R.string.join_family_failed), TAG12);
                    }
                }
            });
        }
    }

    private void navigateToMainAfterLogin() {
        // Other activities are finished first and MainActivity is started as a new task, so
        // MainActivity becomes the only screen left once this activity finishes; the loading
        // dialog is dismissed last, after finish().
        BaseApplication.getInstance().finishOtherActivities(SmartBindingActivity.this);
        SecureLog.debug(TAG12, "callBack loginOut");
        Intent activityIntent = new Intent(SmartBindingActivity.this, MainActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(activityIntent);
        finish();
        dismissLoadingDialog();
    }

    private void storeGatewayCredentials(String account, String password) {
        // The account is always saved, but the password only when the checkbox is checked,
        // otherwise as an empty string; the flag is saved as "true" or "false", the text bindViews
        // compares against when it prefills the fields.
        boolean savePassword = savePasswordCheckBox.isChecked();
        PreferenceUtils.putString2("ont_account", account);
        PreferenceUtils.putString2("ont_password", savePassword ? password : "");
        PreferenceUtils.putString2("ont_password_save", savePassword + "");
    }

    public String getGatewayAccount() {
        return gatewayAccount;
    }

    private String getFamilyName() {
        return familyName;
    }

    private String getGatewayPassword() {
        return gatewayPassword;
    }

    public void setGatewayAccount(String gatewayAccount) {
        this.gatewayAccount = gatewayAccount;
    }

    private void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    private void setGatewayPassword(String gatewayPassword) {
        this.gatewayPassword = gatewayPassword;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity; returning false tells the framework the key event
        // was not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Click listener bound to one dialog that either shows or dismisses it, chosen once by
     * showOnClick at construction.
     */
    protected static class DialogToggleClickListener implements View.OnClickListener{

        AppBasicDialog dialog;
        boolean showOnClick = false;

        public DialogToggleClickListener(AppBasicDialog dialog, boolean showOnClick){
            this.dialog = dialog;
            this.showOnClick = showOnClick;
        }

        @Override
        public void onClick(View v) {

            // A null dialog makes the click do nothing.
            if (dialog != null) {
                if (!showOnClick) {
                    dialog.dismiss();
                } else {
                    dialog.show();
                }
            }
        }
    }
}

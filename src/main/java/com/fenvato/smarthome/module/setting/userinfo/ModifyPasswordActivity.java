/*
 * Provides a screen for changing the account password, with fields for the old, new and
 * confirmation passwords and a save button. Text and focus listeners re-run the new-password rules
 * as the user types and keep three flags that decide whether save is enabled. Submitting re-checks
 * every rule, then sends the old and new passwords through the user service behind a loading
 * dialog. On success it re-registers with ThirdUserApi and logs out. The back arrow and back key
 * either close the screen or ask for confirmation, depending on the "target" extra.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.app.Dialog;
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
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordParam;
import com.huawei.netopen.mobile.sdk.service.user.pojo.ModifyPasswordResult;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.DialogUtils;
import com.fenvato.smarthome.common.utils.DismissOnClickListener;
import com.fenvato.smarthome.common.utils.LogoutManager;
import com.fenvato.smarthome.common.utils.MaxLengthFilter;
import com.fenvato.smarthome.common.utils.PasswordValidator;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.ClearEditText;
import com.fenvato.smarthome.module.MainActivity;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG21 = ModifyPasswordActivity.class.getName();

    private ClearEditText oldPwdEdit,newPwdEdit,confirmPwdEdit;
    private TextView     titleText;
    private ImageView    rightButton,leftButton;
    private Button       saveButton;
    /**
     * target is "" unless the starting intent carries a "target" extra; a non-empty value makes
     * leaving go through showExitDialog instead of finishing directly.
     */
    private String       target = "",errCode;

    /**
     * These three flags together gate saveButton. Only the old-password watcher and the
     * confirm-password watcher recompute the button state; the new-password focus listener updates
     * newPasswordValid without touching the button.
     */
    private boolean oldPasswordValid = false;
    private boolean newPasswordValid = false;
    private boolean confirmPasswordMatched = false;

    private View topBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent it = getIntent();
        if (it != null) {
            target = it.getStringExtra("target") != null ? it.getStringExtra("target") : "";
            errCode = it.getStringExtra("errCode") == null ? "0" : "104";
        }
    }

    private void initViews() {
        //topbar
        topBarView = findViewById(R.id.pwdmodify_default_includ);
        //add top bar padding
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        // Replaces only the top padding with the status bar height and keeps the other three
        // paddings, so the bar's content is pushed down by that height.
        topBarView.setPadding(topBarView.getPaddingLeft(), statusBarHeight, topBarView.getPaddingRight(), topBarView.getPaddingBottom());

        leftButton = (ImageView) topBarView.findViewById(R.id.topdefault_leftbutton);
        rightButton = (ImageView) topBarView.findViewById(R.id.topdefault_rightbutton);
        titleText = (TextView) topBarView.findViewById(R.id.topdefault_centertitle);
        titleText.setText(R.string.pwdconfig);
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        oldPwdEdit = (ClearEditText) findViewById(R.id.etw_old_pwd);
        oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The length 16 here matches the upper bound of the {6,16} patterns in checkNewPassword.
        // The same filter, input type and disabled menu are applied to all three fields.
        oldPwdEdit.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
        ResourceUtils.disableEditTextMenu(oldPwdEdit);
        newPwdEdit = (ClearEditText) findViewById(R.id.etw_new_pwd);
        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdEdit.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
        ResourceUtils.disableEditTextMenu(newPwdEdit);
        confirmPwdEdit = (ClearEditText) findViewById(R.id.etw_confirm_newpsd);
        confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdEdit.setFilters(new InputFilter[]{new MaxLengthFilter(16, R.string.password_check_length)});
        ResourceUtils.disableEditTextMenu(confirmPwdEdit);
        saveButton = (Button) findViewById(R.id.userpwd_save);
        saveButton.setOnClickListener(this);
        // Save starts disabled and is only enabled once the listeners in setupListeners have set
        // all three flags.
        saveButton.setEnabled(false);

        setupListeners();
    }

    private void showExitDialog() {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(ModifyPasswordActivity.this,false);
        builder.setMessage(R.string.you_current_not_complete);
        builder.setTitle(R.string.logo_alert);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent it = new Intent(ModifyPasswordActivity.this, MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the
                // activities above it are finished, including this one, so confirming leaves the
                // screen.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener());
        builder.create().show();
    }

    private void doModifyPassword(String oldPassword, final String newPassword) {
        final Dialog loadingDialog = DialogUtils.createLoadingDialog(ModifyPasswordActivity.this, getString(R.string.loading));
        // The dialog cannot be dismissed by tapping outside, so it stays up until handle or
        // exception dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        ModifyPasswordParam param = new ModifyPasswordParam();
        param.setPassword(newPassword);
        param.setOldPassword(oldPassword);
        ServiceLocator.userService.modifyPassword(param, new Callback<ModifyPasswordResult>() {
            @Override
            public void handle(ModifyPasswordResult response) {
                loadingDialog.dismiss();
                boolean ret = response.isSuccess();
                SecureLog.debug(TAG21, "modify password : " + ret);
                if (!ret) {
                    ToastUtils.getInstance().show(R.string.change_password_fail);
                } else {
                    String userAccount =  PreferenceUtils.getString2("userAccount");
                    String phone = PreferenceUtils.getString2("phone");
                    // After a successful change the stored account and phone are passed to
                    // ThirdUserApi.register with the new password. The user is then logged out, so
                    // they must sign in again with it.
                    ThirdUserApi.register(userAccount,newPassword,"",phone);
                    ToastUtils.getInstance().show(R.string.change_password_success);
                    LogoutManager.getInstance().logout(ModifyPasswordActivity.this);
                }
            }

            @Override
            public void exception(ActionException e) {
                loadingDialog.dismiss();
                SecureLog.error(TAG21, "modify password error : " + e.getErrorMessage());

                // Error code "102" gets its own password_repeat message; every other error goes to
                // ActionErrorHandler with the generic failure text.
                if("102".equals(e.getErrorCode())){
                    ToastUtils.getInstance().show(ModifyPasswordActivity.this.getString(R.string.password_repeat));
                }else {
                    ActionErrorHandler.handleError(e, getString(R.string.change_password_fail), TAG21);
                }

            }
        });
    }

    private void submitForm() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View currentFocusView = getCurrentFocus();
        if (currentFocusView == null) {
            SecureLog.error(TAG21, "no currentFocus");
        } else {
            // The keyboard is hidden before validation so the toasts below are not covered. If
            // nothing has focus, only an error is logged and validation continues.
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        String oldPassword = oldPwdEdit.getInputText();
        String newPassword = newPwdEdit.getInputText();
        String confirmPassword = confirmPwdEdit.getInputText();
        // Only the first blank field is reported, in the order old, new, confirm.
        if (CommonUtils2.isBlank(oldPassword)) {
            ToastUtils.getInstance().show(R.string.inputoldpwd);
            return;
        } else if (CommonUtils2.isBlank(newPassword)) {
            ToastUtils.getInstance().show(R.string.input_new_pwd);
            return;
        } else if (CommonUtils2.isBlank(confirmPassword)) {
            ToastUtils.getInstance().show(R.string.hintPassWordAgain);
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.getInstance().show(R.string.input_password_differ);
            return;
        }
        // The rules are re-run here rather than trusting the flags. checkNewPassword shows its own
        // toast for whichever rule fails.
        if(!checkNewPassword(newPassword))
            return;

        doModifyPassword(oldPassword,newPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topdefault_leftbutton:
                // An empty target closes the screen at once; any other value asks for confirmation
                // first. onKeyDown applies the same choice to the back key.
                if ("".equals(target)) {
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.userpwd_save:
                this.submitForm();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if ("".equals(target)) {
                finish();
            } else {
                showExitDialog();
            }
        }
        return false;
    }

    private boolean checkNewPassword(String newPassword) {
        boolean result = false;

        // The new password is compared with the current old-field text. This rule is why the
        // old-password watcher re-runs this check whenever the old password changes.
        if(newPassword.equals(oldPwdEdit.getInputText())) {
            ToastUtils.getInstance().show(R.string.error_old_new_same_password);
            return result;
        }

        // This matches a 6 to 16 character string that contains at least one character in the CJK
        // range U+4E00 to U+9FA5. For example, "abc中def" has 7 characters and gets the
        // Chinese-characters message. A string shorter than 6 or longer than 16 does not match and
        // falls through to the later checks.
        if (newPassword.matches("^(?=.*[\\u4E00-\\u9FA5].*).{6,16}$")) {
            //含有中文
            ToastUtils.getInstance().show(R.string.checked_pwd_chinese_characters);
            return result;
        }
        // This matches a 6 to 16 character string with any character outside 0-9, a-z and A-Z. For
        // example, "abc_123" matches and gets the symbol message. Chinese characters would match
        // too, so the Chinese check has to run first to get its own message.
        if (newPassword.matches("^(?=.*[^0-9a-zA-Z].*).{6,16}$")) {
            //含有符号
            ToastUtils.getInstance().show(R.string.checked_pwd_symbol);
            return result;
        }
        // PasswordValidator returns 0 on success, or otherwise a string resource id that is shown
        // directly as the toast.
        int errRes = PasswordValidator.validatePassword(newPassword);
        if(errRes != 0) {
            ToastUtils.getInstance().show(errRes);
            return result;
        }

        // Each failed rule returns false right after its toast, so at most one message is shown
        // per call. Callers in setupListeners can therefore raise toasts while the user is still
        // typing.
        result = true;
        return result;
    }

    public void setupListeners() {
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                String oldPassword = oldPwdEdit.getInputText();
                String newPassword = newPwdEdit.getInputText();
                // An old password counts as valid from 6 characters up. Once it does, the new
                // password is re-checked, because the "old equals new" rule depends on both
                // fields. A blank new password leaves newPasswordValid unchanged.
                if (oldPassword.length() >= 6) {
                    oldPasswordValid = true;
                    if(!CommonUtils2.isBlank(newPassword)) {
                        if(!checkNewPassword(newPassword)) {
                            newPasswordValid = false;
                        } else {
                            newPasswordValid = true;
                        }
                    }
                } else {
                    oldPasswordValid = false;
                }

                saveButton.setEnabled(oldPasswordValid && newPasswordValid && confirmPasswordMatched);
            }
        });

        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Setting a focus listener here and on confirmPwdEdit replaces the field's own
                // handling, so ClearEditText.onFocusChange is forwarded first to keep its
                // behaviour.
                newPwdEdit.onFocusChange(v,hasFocus);
                String newPassword = newPwdEdit.getInputText();
                // The new password is validated only when focus leaves the field, and only if the
                // field is non-blank, so an empty field or one being edited raises no toast.
                if(hasFocus)
                    return;

                if(CommonUtils2.isBlank(newPassword))
                    return;

                if(!checkNewPassword(newPassword)) {
                    newPasswordValid = false;
                } else {
                    newPasswordValid = true;
                }
            }
        });

        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // While the new password is invalid, each change in the confirm field re-checks
                // it. If it still fails, the confirm text is cleared, and the button state is left
                // as it was.
                if(!newPasswordValid) {
                    String newPassword = newPwdEdit.getInputText();
                    if(!checkNewPassword(newPassword)) {
                        confirmPwdEdit.getText().clear();
                    }
                } else {
                    String newPassword = newPwdEdit.getInputText();
                    String confirmPassword = confirmPwdEdit.getInputText();
                    // The fields are only compared once the confirmation is at least as long as
                    // the new password, so no mismatch toast appears mid-typing. For example, with
                    // new "abc123", typing "abc" silently unsets the match flag, while "abc124"
                    // shows the mismatch toast.
                    if (confirmPassword.length() >= newPassword.length()) {
                        if(!confirmPassword.equals(newPassword)) {
                            ToastUtils.getInstance().show(R.string.input_password_differ);
                            confirmPasswordMatched = false;
                        } else {
                            confirmPasswordMatched = true;
                        }
                    } else {
                        confirmPasswordMatched = false;
                    }

                    saveButton.setEnabled(oldPasswordValid && newPasswordValid && confirmPasswordMatched);
                }
            }
        });

        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                confirmPwdEdit.onFocusChange(v,hasFocus);
                String newPassword = newPwdEdit.getInputText();
                String confirmPassword = confirmPwdEdit.getInputText();
                if(hasFocus)
                    return;

                // When focus leaves a non-blank confirm field that differs from the new password,
                // a toast is shown and the field is cleared. The confirm watcher then runs again
                // on the emptied text.
                if(CommonUtils2.isBlank(confirmPassword))
                    return;

                if(!confirmPassword.equals(newPassword)) {
                    ToastUtils.getInstance().show(R.string.input_password_differ);
                    confirmPwdEdit.getText().clear();
                }
            }
        });
    }

}

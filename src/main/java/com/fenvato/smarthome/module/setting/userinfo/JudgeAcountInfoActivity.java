/*
 * Shows the phone number or email bound to the account and, for a phone, lets the user rebind it
 * to a new number. The "From" extra picks the mode, and the bound value is read from stored
 * preferences. Entering the stored password in a dialog swaps the bind layout for the change
 * layout. There the user requests an SMS code and then submits the new number with that code. The
 * code request starts a countdown on the send button, driven by delayed handler messages into
 * onMessage. A successful bind saves the number, returns it to the caller and closes the page.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ErrorMessageHandler;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.http.MediaTypes;
import com.fenvato.smarthome.common.callback.JsonResponseCallback;
import com.fenvato.smarthome.common.helper.UserInfoHolder;
import com.fenvato.smarthome.common.utils.ButtonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.common.views.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定,修改手机号 ,绑定邮箱
 */
public class JudgeAcountInfoActivity extends BaseActivity implements View.OnClickListener, WeakHandler.MessageReceiver
{
    
    private static final String TAG = JudgeAcountInfoActivity.class.getName();
    
    private TextView titleView;
    
    // 标题左边按钮
    private ImageView leftButton;
    
    // 邮箱号或手机号
    private TextView phoneNumberView;
    
    /**
     * Bound phone number or email read from preferences in initViews and shown after the mode's
     * label.
     */
    private String bindValue;
    
    private View bindPhoneLayout;
    
    private View changePhoneLayout;
    
    private Button sureButton;
    
    // 绑定手机
    private ClearEditText phoneEdit;
    
    private EditText codeEdit;
    
    private Button sendButton;
    
    private Button confirmButton;
    
    // 标题旋转图标
    private ProgressBar progressBar;
    
    IUserService userService = HwNetopenMobileSDK.getService(IUserService.class);
    
    private String accountType = "2";
    
    /**
     * Mode taken from the "From" extra: "ChangePhone" or "BIND_EMAIL". It decides what initViews
     * shows and whether the confirm button opens the password dialog.
     */
    private String fromType;
    
    private int titleResId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivty_judge_user_info);
        // Read before initViews, which branches on it. Any other value, or a missing extra, leaves
        // the title, bound value and input row as the layout defines them.
        this.fromType = getIntent().getStringExtra("From");
        // The handler must exist before a code request can succeed, because that callback posts
        // the first countdown message to it.
        handler = new WeakHandler<>(this);
        initViews();
    }
    
    protected void initViews()
    {
        View titleBar = findViewById(R.id.judge_acount_info_default_includ);
        
        //状态栏高度
        int bar = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        int mLeft = titleBar.getPaddingLeft();
        int mRight = titleBar.getPaddingRight();
        int mBottom = titleBar.getPaddingBottom();
        // Keeps the bar's left, right and bottom padding and replaces the top padding with the
        // status bar height, so the title content starts below the status bar.
        titleBar.setPadding(mLeft,bar,mRight,mBottom);
        
        // Title
        titleView = (TextView)findViewById(R.id.topdefault_centertitle);
        // Left button
        leftButton = (ImageView)findViewById(R.id.topdefault_leftbutton);
        // 手机号
        phoneNumberView = (TextView)findViewById(R.id.tv_phoneNumber);
        // 确定按钮
        sureButton = (Button)findViewById(R.id.judgeinfo_sure);
        // 标题循环的图标
        progressBar = (ProgressBar)findViewById(R.id.top_progressBar);
        
        leftButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        
        // Phone mode shows the input row and the stored phone without the area code. The confirm
        // button is labelled for changing the phone.
        if ("ChangePhone".equals(fromType))
        {
            bindValue = PreferenceUtils.getString2("phone");
            titleView.setText(R.string.bind_phone);
            titleResId = R.string.modify_bind_phone;
            
            findViewById(R.id.ll_inputedit).setVisibility(View.VISIBLE);
            findViewById(R.id.band_phone_image).setVisibility(View.VISIBLE);
            phoneNumberView.setText(getString(R.string.band_phone_number) + bindValue);
            findViewById(R.id.tv_area_code).setVisibility(View.GONE);
            sureButton.setText(R.string.bindphone_changephone);
        }
        else if ("BIND_EMAIL".equals(fromType))
        {
            // Email mode hides the input row and shows the stored email instead.
            bindValue = PreferenceUtils.getString2("email");
            titleView.setText(R.string.bind_email);
            titleResId = R.string.bind_email;
            
            findViewById(R.id.ll_inputedit).setVisibility(View.GONE);
            phoneNumberView.setText(getString(R.string.band_email) + bindValue);
            findViewById(R.id.tv_area_code).setVisibility(View.GONE);
            sureButton.setText(R.string.change_email);
        }
        
        sureButton.setVisibility(View.GONE);
        
        // 绑定手机
        bindPhoneLayout = findViewById(R.id.ll_bind_phone);
        // 换绑手机
        changePhoneLayout = findViewById(R.id.ll_change_phone);
        // The page always starts on the bind layout. Only verifyPassword, after a matching
        // password, switches to the change layout with the number and code inputs.
        bindPhoneLayout.setVisibility(View.VISIBLE);
        changePhoneLayout.setVisibility(View.GONE);
        
        // 输入手机号和验证码
        phoneEdit = (ClearEditText)findViewById(R.id.et_phone);
        // Number and code inputs and their buttons sit in the change layout, which stays hidden
        // until the password check passes.
        codeEdit = (EditText)findViewById(R.id.et_code);
        sendButton = (Button)findViewById(R.id.bt_send);
        sendButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.bt_sure);
        confirmButton.setOnClickListener(this);
        
    }
    
    /**
     * 构建输入密码弹出框
     */
    private void showPasswordDialog()
            throws Resources.NotFoundException {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(this, true);
        builder.setTitle(R.string.verify_password);
        if ("BIND_EMAIL".equals(fromType)) {
            builder.setMessage(getApplicationContext().getResources().getString(R.string.verify_email_dialog));
        }
        builder.setInputPassword(true);
        builder.setHint(getString(R.string.bindphone_changephone_inputpwd));
        
        // 输入一次密码
        builder.setPositiveButton(R.string.dialog_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Read when OK is pressed, so it holds what the user typed in the dialog.
                String pwd = builder.getInputText();
                
                // An empty password shows a hint and keeps the dialog open. A non-empty one is
                // checked, and the dialog closes whether or not it matched; a mismatch only shows
                // a toast.
                if (pwd.isEmpty()) {
                    ToastUtils.getInstance().show(R.string.hintRegisterPass);
                } else {
                    verifyPassword(pwd);
                    dialogInterface.dismiss();
                }
            }
        });
        
        // 取消关闭对话框
        builder.setNegativeButton(R.string.dialog_Cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        
        builder.setMessage(getApplicationContext().getResources().getString(R.string.verify_phone_dialog));
        
        AppBasicDialog dialog = builder.create();
        // Back and outside taps don't close the dialog; only OK with a non-empty password or
        // Cancel does.
        dialog.setCancelable(false);
        dialog.show();
    }
    
    private boolean checkPhoneNumber(String phoneNumber)
    {
        boolean flag = false;
        // Valid only if the text passes both the length check with 11 and the phone format check.
        // The blank check runs only after that fails, so an empty field shows the empty-number
        // toast and "123" shows the format-error toast. Both return false.
        if (CommonUtils.hasLength(phoneNumber, 11) && CommonUtils.isPhoneNumber(phoneNumber))
        {
            flag = true;
        }
        else if (CommonUtils.isBlank(phoneNumber))
        {
            ToastUtils.getInstance().show(R.string.error_phonenumber_empty);
        }
        else
        {
            ToastUtils.getInstance().show(R.string.phone_number_error);
        }
        return flag;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SecureLog.debug(TAG, "onDestroy");
    }
    
    /**
     * 密码验证
     * 
     * @param pwd 输入的密码
     */
    private void verifyPassword(String pwd)
    {
        // Compares the typed password with the "USER_PWD" preference. On a match it hides the bind
        // layout and shows the change layout; otherwise it shows a toast and the layout stays as
        // it was.
        if (!CommonUtils2.isBlank(pwd) && pwd.equals(PreferenceUtils.getString2("USER_PWD")))
        {
            bindPhoneLayout.setVisibility(View.GONE);
            changePhoneLayout.setVisibility(View.VISIBLE);
            
        }
        else
        {
            ToastUtils.getInstance().show(R.string.pwd_error);
        }
    }
    
    /**
     * Requests an SMS code for the given number. The JSON body is {"mobile": phone, "type": 3},
     * sent to the send-code path on the host from smsServer. A zero retcode starts the button
     * countdown; anything else goes to the shared error handler.
     */
    public void sendSmsCode(final String phone)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("mobile", phone);
            jsonObject.put("type", 3);
            // The URL string and the JSON body string are passed into this call chain together
            // with the callback.
            com.b.a.a.a_2.d().a("http://" + smsServer() + "/app/api/v1/sms/sendcode").a(MediaTypes.jsonType)
                    .b(jsonObject.toString()).a().b(new JsonResponseCallback()
                    {
                        
                        @Override
                        public void a(Call call, Exception e, int id)
                        {
                            // Logs the exception message and shows the send-failed toast; the
                            // countdown is not started.
                            SecureLog.debug(TAG, "send sms error : " + e.getMessage());
                            ToastUtils.getInstance().show(R.string.send_sms_failed);
                        }
                        
                        @Override
                        public void parseJson(JSONObject json, int id)
                        {
                            SecureLog.debug(TAG, "send sms response : " + json);
                            
                            // Stays -1 when the response is null or has no integer "retcode", so
                            // the error handler receives "-1" in those cases.
                            int retcode = -1;
                            
                            if (json != null)
                            {
                                try
                                {
                                    retcode = json.getInt("retcode");
                                    if (retcode == 0)
                                    {
                                        SecureLog.debug(TAG, "send sms success");
                                        // Reset to 60 before the first message so onMessage counts
                                        // down from 60 even after an earlier run.
                                        countdown = 60;
                                        ToastUtils.getInstance().show(String.format(getString(R.string.register_send_code_tips),
                                                phone));
                                        // Message 1 starts the countdown loop in onMessage.
                                        handler.sendEmptyMessage(1);
                                        return;
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // Reached for a null response, an unreadable retcode or any non-zero
                            // retcode, although the log text names only the null case.
                            SecureLog.error(TAG, "send sms failed response is null");
                            ErrorMessageHandler.handleErrorWithResId(null,
                                    String.valueOf(retcode),
                                    R.string.send_sms_failed,
                                    TAG);
                        }
                    });
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            SecureLog.error(TAG, "send sms failed json exception");
            // Reached only if building the request body fails; it reports code "-1" with the
            // send-failed message.
            ErrorMessageHandler.handleErrorWithResId(e,
                    "-1",
                    R.string.send_sms_failed,
                    TAG);
        }
    }
    
    /**
     * Submits the new number with its SMS code. The body is {"check_code": code, "userreginfo":
     * {"ol_user_id": current user's id, "mobile": phone}}, sent to the bind-mobile path on the
     * same host as the code request.
     */
    public void bindPhone(final String phone, String code)
    {
        
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("check_code", code);
            JSONObject registInfo = new JSONObject();
            
            registInfo.put("ol_user_id", UserInfoHolder.getInstance().getUserInfo().getOlUserId());
            registInfo.put("mobile", phone);
            jsonObject.put("userreginfo", registInfo);
            
            com.b.a.a.a_2.d().a("http://" + smsServer() + "/app/api/v1/user/bindmobile").a(MediaTypes.jsonType)
                    .b(jsonObject.toString()).a().b(new JsonResponseCallback()
                    {
                        
                        @Override
                        public void a(Call call, Exception e, int id)
                        {
                            SecureLog.debug(TAG, "change phone error : " + e.getMessage());
                            ToastUtils.getInstance().show(R.string.change_phone_failed);
                            
                        }
                        
                        @Override
                        public void parseJson(JSONObject json, int id)
                        {
                            int retcode = -1;
                            
                            SecureLog.debug(TAG, "change phone response : " + json);
                            
                            if (json != null)
                            {
                                try
                                {
                                    retcode = json.getInt("retcode");
                                    if (retcode == 0)
                                    {
                                        SecureLog.debug(TAG, "change phone success");
                                        ToastUtils.getInstance().show(R.string.change_phone_success);
                                        
                                        // Saved under "phone", the key initViews reads, so the
                                        // next time the page opens in ChangePhone mode it shows
                                        // the new number.
                                        PreferenceUtils.putString2("phone", phone); // 保存手机号码
                                        
                                        Intent intent = new Intent();
                                        intent.putExtra("newPhone", phone);
                                        // -1 equals Activity.RESULT_OK. The caller finds the new
                                        // number under "newPhone".
                                        setResult(-1, intent);
                                        
                                        finish();
                                        return;
                                    }
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            // Any non-zero or unreadable retcode, or a null response, leaves the
                            // page open and reports the failure.
                            ErrorMessageHandler.handleErrorWithResId(null,
                                    String.valueOf(retcode),
                                    R.string.change_phone_failed,
                                    TAG);
                        }
                    });
            
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            ErrorMessageHandler.handleErrorWithResId(e,
                    "-1",
                    R.string.change_phone_failed,
                    TAG);
        }
    }
    
    /**
     * Delivers the countdown messages back to onMessage; it is created in onCreate.
     */
    private WeakHandler<WeakHandler.MessageReceiver> handler;
    
    /**
     * Seconds left on the send button. The code-request callback sets it, and onMessage decrements
     * it on each tick.
     */
    int countdown = 0;
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topdefault_leftbutton:
                finish();
                break;
            
            
            case R.id.bt_send:
                // The number is validated before any request; invalid input only shows a toast.
                if (checkPhoneNumber(phoneEdit.getInputText()))
                {
                    sendSmsCode(phoneEdit.getInputText());
                }
                break;
            case R.id.bt_sure:
                // Submitting needs both a valid number and a non-blank code. The keyboard is
                // hidden before the request is sent.
                if (checkPhoneNumber(phoneEdit.getInputText()))
                {
                    if (CommonUtils2.isBlank(codeEdit.getText().toString()))
                    {
                        ToastUtils.getInstance().show("验证码不能为空");
                        
                        return;
                    }
                    CommonUtils.hideKeyboard(codeEdit.getWindowToken());
                    
                    bindPhone(phoneEdit.getInputText(), codeEdit.getText().toString());
                }
                break;
            case R.id.judgeinfo_sure:
                // The password dialog opens only in the two known modes; in any other mode the
                // button does nothing.
                if ("ChangePhone".equals(fromType) || "BIND_EMAIL".equals(fromType))
                {
                    
                    showPasswordDialog();
                }
                
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信后，回调显示获取验证码倒计时
     */
    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            case 1:
                // Shows the current value and then decrements it. From 60 the button reads 60, 59,
                // … 0, one second apart. After showing 0 the value is -1, so the else branch
                // replaces that text at once with the retry label.
                sendButton.setText(String.format(getString(R.string.register_send_code_time), countdown--));
                if (countdown >= 0) {
                    ButtonUtils.setButtonEnabled(sendButton, false);
                    // Keeps the button disabled and schedules the next tick one second later. The
                    // loop ends only when the value drops below zero.
                    handler.sendEmptyMessageDelayed(1, 1000L);
                }
                else {
                    // Re-enables the button so a new code can be requested, which restarts the
                    // count at 60.
                    sendButton.setText(R.string.register_send_code_retry);
                    ButtonUtils.setButtonEnabled(sendButton, true);
                }
                break;
            default:
                break;
        }
    }

    /** Address of the SMS / phone-binding server: setting "smsServer", else the fixed address. */
    private static String smsServer()
    {
        String server = PreferenceUtils.getString2("smsServer");
        return CommonUtils2.isBlank(server) ? "203.0.113.10" : server;
    }
}

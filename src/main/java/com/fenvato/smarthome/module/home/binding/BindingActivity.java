/*
 * Starts binding the phone's account to a home gateway found on the current Wi-Fi network. Tapping
 * the button runs a chain of async steps. It checks Wi-Fi and a stored lock time, then searches
 * for gateways, saves the first one's MAC as "deviceId" and asks the cloud for that gateway's
 * family registration. The user then either gets a notice that they are already in the family or
 * is sent to SmartBindingActivity to create or join one. Back navigation depends on the "From"
 * extra read at startup.
 */
package com.fenvato.smarthome.module.home.binding;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.user.pojo.FamilyResigterInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.account.ActionErrorHandler;
import com.fenvato.smarthome.account.ServiceLocator;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.LogoutManager;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.AppBasicDialog;
import com.fenvato.smarthome.module.login.LoginActivity;

import java.util.List;

public class BindingActivity extends BaseActivity {

    /**
     * Tag passed to SecureLog for every log line written by the search and family-lookup
     * callbacks.
     */
    private static final String logTag = BindingActivity.class.getName();

    private TextView titleView;

    private ImageView leftButton;

    private TextView rightText;

    private Button bindingButton;

    private TextView bindTipText;

    private Button feedbackButton;

    /**
     * Value of the "From" launch extra. Only "MenuFragment" changes behaviour, making exitToLogin
     * simply close this screen.
     */
    private String fromSource;
    private boolean fromIntent = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        initUi();
    }


    private void initUi() {
        initViews();
        initListeners();
    }

    private void initViews() {
        View view = findViewById(R.id.binding_top);
        // Pushes the top bar's content down by the status bar height while keeping its other
        // paddings, so the title row is not drawn under the status bar.
        int statusHeight = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        view.setPadding(view.getPaddingLeft(), statusHeight, view.getPaddingRight(), view.getPaddingBottom());
        leftButton = view.findViewById(R.id.topdefault_leftbutton);
        rightText = view.findViewById(R.id.topdefault_righttext);
        titleView = view.findViewById(R.id.topdefault_centertitle);
        titleView.setText(R.string.speedup_dialog_title);

        bindingButton = (Button) findViewById(R.id.button_binding);
        bindingButton.setText(R.string.next);

        bindTipText = (TextView) findViewById(R.id.tv_bind_text);
        feedbackButton = (Button) findViewById(R.id.bt_feedback);

        Intent intent = getIntent();
        // When a launch intent is present, the logout text and back arrow are shown, and the extra
        // decides where the arrow leads.
        if (intent != null) {
            fromSource = intent.getStringExtra("From");
            fromIntent = true;

            rightText.setVisibility(View.VISIBLE);
            rightText.setText(R.string.loginout);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToLogin();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out is handed entirely to LogoutManager; this screen does not finish
                // itself here.
                LogoutManager.getInstance().logout(BindingActivity.this);
            }
        });

        bindingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a Wi-Fi connection allows a search; mobile data or no network shows the
                // "smart gateway not found" notice instead.
                if(NetworkUtils.getNetworkState(BindingActivity.this) == ConnectivityManager.TYPE_WIFI) {
                    // "lockedTime" is an absolute time in epoch milliseconds. While it lies in the
                    // future, the search is refused.
                    long lockedTime = PreferenceUtils.getLong2("lockedTime");
                    long currentTime = System.currentTimeMillis();
                    if (currentTime < lockedTime) {
                        // Remaining lock time in whole seconds, truncated. For example, 45,500 ms
                        // left gives 45 in the toast.
                        int diff = (int) ((lockedTime - currentTime) / 1000);
                        Toast.makeText(BindingActivity.this, getResources().getString(R.string.you_in_locked) + diff + getResources().getString(R.string.late_second_operate), Toast.LENGTH_LONG).show();
                    } else {
                        // The loading dialog opens before the async search and is closed by the
                        // callbacks that end the chain.
                        showLoadingDialog(getString(R.string.query_wifi_tip), true);
                        searchGatewayIfOnline();
                    }
                } else{
                    showNoticeDialog(R.string.not_find_smartOnt);
                }
            }
        });
    }

    private void exitToLogin() {
        //如果不是从登录或初始化界面过来，直接返回
        if ("MenuFragment".equals(fromSource)) {
            finish();
        } else {
            //从登陆或初始化过来，则跳登陆
            Intent intent = new Intent(this, LoginActivity.class);
            // A fresh login screen is started in a new task, and this screen is finished so back
            // does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void searchGatewayIfOnline() {
        // Checks Wi-Fi again before searching. If the network changed after the click, only the
        // retry tip text is updated.
        if (NetworkUtils.getNetworkState(this) != ConnectivityManager.TYPE_WIFI) {
            bindTipText.setText(R.string.conect_wifi_tryagin_tip);
        } else {
            searchGateway();
        }
    }

    private void showNoticeDialog(int resId) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(this, false);
        builder.setMessage(resId);
        builder.setTitle(R.string.notice);
        // The only button just dismisses the dialog, so the user stays on this screen.
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AppBasicDialog noticeDialog = builder.create();
        // Tapping outside does not close the notice; the button must be pressed.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses go through exitToLogin so they follow the same route as the top-left
        // arrow.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitToLogin();
                break;
        }
        // Returns false for every key and never calls super, so the default key handling in the
        // base activity is skipped.
        return false;
    }

    /**
     * <p>搜索网关</p>
     */
    private void searchGateway() {
        ServiceLocator.userService.searchGateway(new Callback<List<SearchedUserGateway>>() {
            public void handle(List<SearchedUserGateway> gateways) {
                SecureLog.debug(logTag, "搜索网关成功");

                // Only the first gateway found is used. A null or empty list closes the loading
                // dialog and shows the "not found" notice.
                if (gateways != null && gateways.size() > 0) {
                    // The gateway's MAC address becomes the device id. It is stored for later
                    // screens and used as the key for the cloud lookup.
                    String deviceId = gateways.get(0).getDeviceMac();
                    PreferenceUtils.putString2("deviceId", deviceId);

                    // The loading dialog stays open; queryFamilyRegisterInfo closes it when the
                    // cloud answers.
                    queryFamilyRegisterInfo(deviceId);
                } else {
                    dismissLoadingDialog();
                    showNoticeDialog(R.string.not_find_smartOnt);
                }

            }

            public void exception(ActionException e) {
                SecureLog.error(logTag, "未查询到网关 : " + e.getErrorMessage());
                String errorCode = e.getErrorCode();
                // Error codes "1" and "-6" mean no usable smart gateway. The tip turns
                // warning-coloured, asks the user to reconnect to Wi-Fi and repeats the not-found
                // notice. Any other code only shows the SDK's message as a toast.
                if ("1".equals(errorCode) || "-6".equals(errorCode)) {
                    dismissLoadingDialog();
                    bindTipText.setTextColor(getResources().getColor(R.color.warning_text_color));
                    bindTipText.setText(getString(R.string.not_smart_ont) + getString(R.string.conect_wifi_tryagin_tip));
                    showNoticeDialog(R.string.not_find_smartOnt);
                } else {
                    dismissLoadingDialog();
                    ToastUtils.getInstance().show(e.getErrorMessage());
                }
            }
        });
    }

    private void queryFamilyRegisterInfo(String deviceId) {
        ServiceLocator.userService.getFamilyRegisterInfoOnCloud(deviceId, new Callback<FamilyResigterInfo>() {
            public void handle(FamilyResigterInfo resigterInfo) {
                String familyName = resigterInfo.getFamilyName();
                String creatorAccount = resigterInfo.getCreatorAccount();
                String familyId = resigterInfo.getFamilyId();
                boolean joinFamily = resigterInfo.isJoinFamily();
                SecureLog.debug(logTag, "查询家庭注册信息成功: familyName = " + familyName + ", creatorAccount = " + creatorAccount + ", familyId = " + familyId + ", isJoinFamily = " + joinFamily);
                dismissLoadingDialog();
                // If the user already belongs to the gateway's family, no binding starts; only a
                // notice appears.
                if (joinFamily) {
                    String user = PreferenceUtils.getString2("userAccount");
                    // The user is the administrator when the family's creator account equals the
                    // account saved under "userAccount" at login.
                    if (creatorAccount.equals(user)) {
                        //本人在此家庭中且是管理员
                        showNoticeDialog(R.string.my_family_was_in_family_as_admin);
                    } else {
                        //本人在此家庭中且非管理员
                        showNoticeDialog(R.string.my_family_was_in_family);
                    }
                } else {
                    //未加入家庭
                    startSmartBinding(familyName, familyId);
                }
            }

            public void exception(ActionException e) {
                dismissLoadingDialog();
                String errorCode = e.getErrorCode();
                String errorMessage = e.getErrorMessage();
                SecureLog.debug(logTag, "未查询到家庭注册信息 errorCode = " + errorCode + ", errorMessage = " + errorMessage);

                // Code "032" is not a failure here. The empty name and id make startSmartBinding
                // choose "init".
                if ("032".equals(errorCode)) {
                    //未创建家庭且未加入家庭
                    startSmartBinding("", "");
                } else {
                    // Any other failure goes to the shared handler, with a fallback message about
                    // failing to get family registration info.
                    ActionErrorHandler.handleError(e, getString(R.string.get_family_register_info_failed), logTag);
                }
            }
        });
    }

    /**
     * Opens the binding flow with an operation picked from the family id. A blank id, such as ""
     * from the "032" case, gives "init", meaning create a family. Any other id gives "join".
     */
    private boolean startSmartBinding(String familyName, String familyId) {
        Intent intent = new Intent();
        if (CommonUtils2.isBlank(familyId)) {
            intent.putExtra("OperateType", "init");
        } else {
            intent.putExtra("OperateType", "join");
        }
        intent.putExtra("FamilyName", familyName);
        intent.putExtra("FamilyID", familyId);
        intent.setClass(this, SmartBindingActivity.class);
        // If SmartBindingActivity already exists in the task, the activities above it are cleared
        // and that instance is reused instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        dismissLoadingDialog();
        return true;
    }

}

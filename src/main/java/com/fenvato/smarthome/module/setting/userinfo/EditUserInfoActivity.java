/*
 * One screen edits one text value, with its mode set by the "flag_from" extra: username,
 * myfamily_username, userphone, useremail or forgetPwd. initView uses the mode to set the hint,
 * title, tip line, input type and starting text. onClick then uses the same mode to decide what
 * the submit button does. Only myfamily_username mode returns a result, as RESULT_OK with
 * "remarkName". useremail mode checks the text against an address pattern and shows a toast on
 * mismatch. Any other flag_from value leaves the layout's default texts.
 */
package com.fenvato.smarthome.module.setting.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.InputValidator;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StatusBarUtils;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.ClearEditText;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String CLASS_NAME = EditUserInfoActivity.class.getName();
    private View titleBar;
    private ImageView leftButton;
    private ImageView rightButton;
    private ClearEditText inputEditText;
    private Button submitButton;
    private TextView titleTextView, tipTextView;
    /**
     * Read once in initView and used again in onClick; null when the extra is missing, and every
     * check compares with the literal first, so null matches no mode.
     */
    private String flagFrom;
    private ProgressBar progressBar;

    /**
     * Kept so onClick can read the extras passed at launch.
     */
    private Intent intent = null;

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleBar = findViewById(R.id.editinfoId);
        // Moves the title bar's content down by the status bar height while keeping its other
        // paddings.
        int height = StatusBarUtils.getStatusBarHeight(ResourceUtils.getContext());
        titleBar.setPadding(titleBar.getPaddingLeft(), height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        titleTextView = (TextView) titleBar.findViewById(R.id.topdefault_centertitle);
        tipTextView = (TextView) findViewById(R.id.edit_info_type);
        submitButton = (Button) findViewById(R.id.btn_editinfo);
        inputEditText = (ClearEditText) findViewById(R.id.text_editinfo);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.setLength(32);
        inputEditText.setTextColor(getResources().getColor(R.color.black));
        intent = getIntent();
        flagFrom = intent.getStringExtra("flag_from");
        //username,用户名
        if ("username".equals(flagFrom)) {
            inputEditText.setHint(R.string.input_remark);
            titleTextView.setText(R.string.setdearname);
            tipTextView.setVisibility(View.GONE);
            inputEditText.setText(intent.getStringExtra("username"));

        }
        if ("myfamily_username".equals(flagFrom)) {
            inputEditText.setHint(R.string.input_remark);
            titleTextView.setText(R.string.setremark);
            tipTextView.setVisibility(View.GONE);
            inputEditText.setText(intent.getStringExtra("remarkName"));

        }
        if ("userphone".equals(flagFrom)) {
            inputEditText.setHint(R.string.hintPhoneNumber);
            inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            // Any value other than the not_bind string counts as bound, including a missing extra:
            // a null "userphone" takes the modify branch and sets null text.
            if (!getString(R.string.not_bind).equals(intent.getStringExtra("userphone"))) {
                titleTextView.setText(R.string.modify_bind_phone);
                inputEditText.setText(intent.getStringExtra("userphone"));
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.phonetip);
            } else {
                titleTextView.setText(R.string.bind_phone);
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.phonetip);
            }
        }

        if ("useremail".equals(flagFrom)) {
            inputEditText.setHint(R.string.hintEmailName);

            // Same rule as for phone, but the unbound case gets its own emailtip_no_bind tip text.
            if (!getString(R.string.not_bind).equals(intent.getStringExtra("useremail"))) {
                titleTextView.setText(R.string.modify_bind_email);
                inputEditText.setText(intent.getStringExtra("useremail"));
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.emailtip);
            } else {
                titleTextView.setText(R.string.bind_email);
                tipTextView.setVisibility(View.VISIBLE);
                tipTextView.setText(R.string.emailtip_no_bind);
            }
        }

        // forgetPwd only relabels the button; onClick has no branch for this mode.
        if ("forgetPwd".equals(flagFrom)) {
            inputEditText.setHint(R.string.findpwd_inputnameorphone);
            titleTextView.setText(R.string.rest_forgetPassword);
            submitButton.setText(R.string.dialog_next);
        }

        // 返回键，标题，右边
        progressBar = (ProgressBar) titleBar.findViewById(R.id.top_progressBar);
        leftButton = (ImageView) titleBar.findViewById(R.id.topdefault_leftbutton);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightButton = (ImageView) titleBar.findViewById(R.id.topdefault_rightbutton);
        // The right-hand title button is hidden on every mode.
        rightButton.setVisibility(View.GONE);

        submitButton.setOnClickListener(this);

    }

    /**
     * Returns the new remark under the same "remarkName" key the caller passed in, then closes the
     * screen.
     */
    public void finishWithRemark(String remarkName) {
        Intent intents = new Intent();
        intents.putExtra("remarkName", remarkName);
        setResult(Activity.RESULT_OK, intents);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The activity listens only on the submit button, but it still checks the id before
        // acting.
        if(v.getId() == R.id.btn_editinfo) {
            if ("username".equals(flagFrom)) {
                String nickname = inputEditText.getInputText();
                String isBaomiSex = intent.getStringExtra("sex");
                if (isBaomiSex.equals(getString(R.string.man)) || isBaomiSex.equals(getString(R.string.woman))
                        || !isBaomiSex.equals(getString(R.string.baomi))) {

                }
            } else if ("userphone".equals(flagFrom)) {

            } else if ("useremail".equals(flagFrom)) {
                String regex = "(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+";
                if (!inputEditText.getInputText().matches(regex)) {
                    ToastUtils.getInstance().show(R.string.inputemailerror);
                }
            } else if ("myfamily_username".equals(flagFrom)) {
                intent.getStringExtra("userAccount");
                String newRemarkName = inputEditText.getInputText();

                // An empty remark shows the input hint as a toast. A remark that
                // InputValidator.containsSpecialChar flags shows an error and keeps the screen
                // open. Any other remark is returned to the caller.
                if (newRemarkName.isEmpty()) {
                    ToastUtils.getInstance().show(R.string.input_remark);
                } else {
                    if (InputValidator.containsSpecialChar(newRemarkName)) {
                        ToastUtils.getInstance().show(R.string.contains_illegal_characters_tip);
                        return;
                    } else {
                        finishWithRemark(newRemarkName);
                    }
                }

            }
        }
    }
}

/*
 * Lets the user set a gesture code by drawing the same pattern twice. The first drawing of at
 * least four points is kept and shown in the small indicator grid. A second drawing that matches
 * it exactly is saved in the current account's preferences, the gesture flag is set, and the
 * screen closes. The reset button starts again from the first drawing. If the screen is destroyed
 * before a code is saved, onDestroy posts a NotifyEvent.
 */
package com.fenvato.smarthome.module.guesture.guestur;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.PreferenceHelper;
import com.fenvato.smarthome.base.PreferenceUtils;
import com.fenvato.smarthome.common.event.NotifyEvent;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.guesture.guestur.widget.GestureContentView;
import com.fenvato.smarthome.module.guesture.guestur.widget.GestureDrawline;
import com.fenvato.smarthome.module.guesture.guestur.widget.LockIndicator;

public class GestureEditActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView resetText; //重设按钮
    private TextView tipText; //tip文字
    private LockIndicator lockIndicator; //代表手势样式的九格图
    private FrameLayout gestureContainer;
    private GestureContentView gestureContent; //手势密码界面

    private String pendingCode = null;
    /**
     * True while waiting for the first drawing. Any drawing of accepted length sets it to false,
     * and only the reset button sets it back to true.
     */
    private boolean firstStep = true;
    /**
     * Code from the first drawing; the second drawing must equal it exactly, compared with
     * String.equals.
     */
    private String firstGesture = null;

    /**
     * Set only once both drawings matched and the code was stored; onDestroy checks it to decide
     * whether to post the event.
     */
    private String verifiedCode = null;
    /**
     * Preferences keyed by the saved account name, so the gesture code and flag are stored per
     * account.
     */
    private PreferenceHelper userSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        // Created before initViews so the drawing callback always writes into this account's
        // preferences.
        userSettings = new PreferenceHelper(PreferenceUtils.getString2("account"));
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.ctb_guesture_edit);
        resetText = (TextView) findViewById(R.id.text_reset);
        resetText.setClickable(false);  //初始化重绘按钮为不可点击状态
        lockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
        tipText = (TextView) findViewById(R.id.text_tip);
        gestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        // Only onPatternDrawn does any work on this screen; the correct and wrong callbacks just
        // log.
        gestureContent = new GestureContentView(this, false, "", new GestureDrawline.GestureListener() {
            @Override
            public void onPatternDrawn(String gestureCode) {
                // Checked before the step logic and returns early, so firstStep stays as it was; a
                // too-short drawing on the second step is not counted as a mismatch.
                if(!isValidGesture(gestureCode)) {
                    tipText.setText(Html.fromHtml("<font color='#E64340'>" + "最少链接4个点, 请重新输入"+"</font>"));
                    gestureContent.showResult(0);
                    return;
                }

                if(firstStep) {
                    firstGesture = gestureCode;
                    // Shows the accepted first drawing in the indicator grid so the user can copy
                    // it.
                    updatePath(gestureCode);
                    gestureContent.showResult(0);
                    //重绘按钮可用
                    resetText.setClickable(true);
                    resetText.setText(getString(R.string.reset_gesture_code));
                } else {
                    // Exact string match, so the same points in a different order count as a
                    // mismatch.
                    if (gestureCode.equals(firstGesture)) {
                        gestureContent.showResult(0);
                        // Stored under the key that GuestureVerifyFragment reads back as the code
                        // to check against.
                        userSettings.putString("guestur_code", gestureCode);
                        userSettings.putBoolean("is_guesture_skip", true);
                        // Set before finish so that onDestroy sees a saved code and skips posting
                        // the event.
                        verifiedCode = gestureCode;
                        ToastUtils.getInstance().show(getResources().getString(R.string.guesture_settled));
                        finish();
                        finish();
                    } else {
                        // On a mismatch firstGesture is kept, so the user can try the second
                        // drawing again or press reset.
                        tipText.setText(Html.fromHtml("<font color='#E64340'>" + "与上一次绘制不一致，请重新绘制" + "</font>"));
                        Animation shake = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
                        tipText.startAnimation(shake);
                        gestureContent.showResult(1300); //手势密码验证失败（红色）
                    }
                }
                // Reached after the first-step branch and after a mismatch, so every
                // accepted-length drawing moves the screen to the second step.
                firstStep = false;
            }

            @Override
            public void onPatternCorrect() {
                Log.e("nail", "check success");
            }

            @Override
            public void onPatternWrong() {
                Log.e("nail", "check failed");

            }
        });
        gestureContent.setParentView(gestureContainer);
        // Starts with an empty indicator grid.
        updatePath(""); //清空手势绘制记录

    }

    private void bindListeners() {
        resetText.setOnClickListener(this);
    }

    private void updatePath(String gestureCode) {
        lockIndicator.setPath(gestureCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_reset:
                // Back to the first step. The old firstGesture is not cleared, but the next
                // accepted drawing overwrites it before any comparison.
                firstStep = true;
                updatePath(""); //清除手势绘制记录
                // 设置tip文字
                tipText.setText(getString(R.string.set_gesture_pattern));
                resetText.setText(getString(R.string.set_gesture_pattern_reason));
                ToastUtils.getInstance().show(R.string.reset_guesture_edit);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Leaving without a saved gesture turns the switch back off.
        if (verifiedCode == null) {
            NotifyEvent.post2(new NotifyEvent());
        }
        super.onDestroy();
    }

    /**
     * Accepts a code of four or more characters: a code of length 3 fails, and one of length 4
     * passes.
     */
    private boolean isValidGesture(String gestureCode) {
        return !TextUtils.isEmpty(gestureCode) && gestureCode.length() >= 4;
    }


}

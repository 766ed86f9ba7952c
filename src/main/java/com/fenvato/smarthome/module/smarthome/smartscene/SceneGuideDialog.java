/*
 * A full-screen guide dialog that prompts the user to add a smart scene. The constructor inflates
 * the layout and sizes the container to the screen width and to the screen height minus the status
 * bar. A close image dismisses the dialog. A caller can attach an action to the add button, and
 * that action runs before the dialog closes.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvato.smarthome.R;

/**
 * 引导用户添加智能场景
 *
 */
public class SceneGuideDialog extends Dialog {


    private Context context = null;
    private RelativeLayout container;

    /**
     * Builds the whole view here, so the add button already exists for setOnOKButtonListener once
     * the constructor returns.
     */
    public SceneGuideDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Fills params in place with the full display width and the display height less the status
     * bar. For example, a 1920 px display with a 72 px bar gives a height of 1848.
     */
    private void fitLayoutParams(FrameLayout.LayoutParams params) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(outMetrics);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The top of the visible display frame is taken as the status bar height,
        // or the system status bar dimension while the window is not yet shown.
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            }
        }
        int height = outMetrics.heightPixels;
        params.height = height - statusBarHeight;
        params.width = outMetrics.widthPixels;

    }

    protected void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_smart_scene_guide);

        Drawable dw = new ColorDrawable(0xff00);
        getWindow().setBackgroundDrawable(dw);
        container = (RelativeLayout) findViewById(R.id.dialog_container);
        View closeView = findViewById(R.id.close_img_but);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The container's params are cast to FrameLayout params, so the layout must put the
        // container directly inside a FrameLayout parent or the cast throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        fitLayoutParams(params);
        container.setLayoutParams(params);
    }

    /**
     * Replaces any earlier click handler on the add button. The caller's listener runs first and
     * the dialog is dismissed after it returns.
     */
    public void setOnOKButtonListener(final View.OnClickListener listener) {
        View view = findViewById(R.id.add_smart_scene_but);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
    }

}

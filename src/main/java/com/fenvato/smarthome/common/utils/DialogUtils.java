/*
 * Builds two kinds of dialog. The first is a confirmation with one positive button, shown at once.
 * The second is a loading dialog that is returned unshown, so the caller controls showing and
 * dismissing it.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.views.AppBasicDialog;

/**
 * 对话框工具类
 */
public class DialogUtils
{
    /**
     * 提示对话框
     */
    public static void showConfirmDialog(Context context, int title, int message, int positive, DialogInterface.OnClickListener listener)
    {
        // title, message and positive are string resource IDs, each resolved through context.
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        builder.setMessage(context.getString(message));
        builder.setTitle(context.getString(title));
        builder.setPositiveButton(context.getString(positive), listener);

        AppBasicDialog dialog = builder.create();
        // Both flags are turned off, so neither the back key nor a touch outside the dialog closes
        // it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    public static Dialog createLoadingDialog(Context context, String msg)
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        View v = inflater.inflate(R.layout.dialog_create_loading, null);// 得到加载view

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        // The loading_dialog style supplies the window look, and the content is the dialog_view
        // layout sized to fill the dialog.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }
}

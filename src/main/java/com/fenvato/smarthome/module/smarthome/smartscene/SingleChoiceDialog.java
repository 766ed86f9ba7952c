/*
 * A dialog that lists scene events with single selection and, for numeric events, a typed
 * threshold. initView preselects the first event flagged selected. The positive button calls
 * confirm, which checks the typed value, dismisses the dialog and reports the chosen index to the
 * OK listener. The negative button only dismisses. getInputValue reads the EditText of the
 * selected row straight from the visible list children and normalizes numbers to at most two
 * decimals.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.utils.CommonUtils;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;
import com.fenvato.smarthome.common.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * 单选列表对话框
 *
 */
class SingleChoiceDialog extends Dialog implements View.OnClickListener {

    protected TextView titleView;
    protected ListView listView;
    protected Button negativeButton;
    /**
     * Shared with the adapter, and confirm indexes it with the adapter's selected position.
     */
    private List<SmartSceneEvent> items = null;
    private SingleChoiceAdapter<SmartSceneEvent> adapter;
    private Context context = null;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener okListener = null;


    public SingleChoiceDialog(Context context, List<SmartSceneEvent> list) {
        super(context);
        this.context = context;
        this.items = list;
        initView(this.context);
    }

    /**
     * The adapter position of the checked row. It is 0 when no event was flagged and none was
     * tapped.
     */
    public int getSelectedIndex() {
        return adapter.getSelectedPosition();
    }

    public String getInputValue() {
        // Child views exist only for visible rows, so the adapter position is shifted by the first
        // visible position to find the child. For example, selection 7 with row 5 first on screen
        // reads child 2.
        EditText editText = (EditText) listView.getChildAt(getSelectedIndex() - listView.getFirstVisiblePosition()).findViewById(R.id.edit_threshold_value);
        String value = editText.getText().toString();
        try {
            double doubleValue = Double.parseDouble(value);
            // Whole numbers drop the fraction, so 25.0 gives "25", and others keep two places, so
            // 25.456 gives "25.46". Locale.US keeps "." as the separator, and text that is not a
            // number comes back unchanged.
            if (doubleValue % 1 == 0) {
                value = new DecimalFormat("#", new DecimalFormatSymbols(Locale.US)).format(doubleValue);
            } else {
                value = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(doubleValue);
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }


    protected void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choice);
        titleView = (TextView) findViewById(R.id.dialog_title);
        negativeButton = (Button) findViewById(R.id.negative_btn);
        negativeButton.setOnClickListener(this);
        Button positiveButton = (Button) findViewById(R.id.positive_btn);
        positiveButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new SingleChoiceAdapter<>(context, items);

        // Selects the first event flagged selected. If none is flagged, the adapter keeps its
        // default of 0.
        for (int i = 0; i < items.size(); i++) {
            SmartSceneEvent item = items.get(i);
            if (item.isSelected()) {
                adapter.setSelectedPosition(i);
                break;
            }
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        Drawable dw = new ColorDrawable(0xff00);
        getWindow().setBackgroundDrawable(dw);
    }

    protected void dismissDialog() {
        dismiss();
    }

    /**
     * Float and int parameter types need a valid typed value; other types (enum) confirm the
     * selected row as it is.
     */
    protected void confirm() {
        // 获取仅有数字的方式
        SmartSceneEvent model = items.get(adapter.getSelectedPosition());
        // The trigger value type decides whether the typed threshold is read and checked at all.
        String eventParamType = model.getTriggerValueType();
        if ("float".equalsIgnoreCase(eventParamType) || "int".equalsIgnoreCase(eventParamType)) {
            String value = getInputValue();
            if (CommonUtils.isBlank(value)) {
                ToastUtils.getInstance().show(R.string.temple_title_tip);
                return;
            }

            try {
                // 如果能转换成数字，则值合法
                Double.parseDouble(value);

                try {
                    // The range check runs only when min, max and the value all parse as whole
                    // numbers, and otherwise it is logged and confirmation goes on. For example,
                    // min 0, max 40 and "45" shows the range tip and keeps the dialog open.
                    int maxValue = Integer.valueOf(model.getTriggerMeta().getMax());
                    int minValue = Integer.valueOf(model.getTriggerMeta().getMin());
                    long currentNum = Long.valueOf(value);
                    if (currentNum > maxValue || currentNum < minValue) {
                        ToastUtils.getInstance().show(CommonUtils2.formatPlaceholders(context.getString(R.string.number_err_tip), new String[]{minValue + "", maxValue + ""}));
                        return;
                    }
                } catch (NumberFormatException e) {
                    SecureLog.info("SingleChoiceDialog", "fomat number err");
                }

                // The dialog is dismissed before the OK listener runs, and the listener receives
                // the selected index as its "which" argument.
                dismiss();
                if (null != okListener) {
                    okListener.onClick(this, adapter.getSelectedPosition());
                }
            } catch (NumberFormatException e) {
                // A value that is not a number shows the input tip and keeps the dialog open.
                ToastUtils.getInstance().show(R.string.temple_title_tip);
            }
        } else {
            // Other value types confirm the selected row without reading any input.
            dismiss();
            if (null != okListener) {
                okListener.onClick(this, adapter.getSelectedPosition());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.positive_btn == v.getId()) {
            confirm();
        } else if (R.id.negative_btn == v.getId()) {
            dismissDialog();
        }
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }

    public void setOnCancelButtonListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * titleView is found during construction, so the title can be set any time after the dialog is
     * created.
     */
    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Forwards the hint to the adapter, and it shows on numeric rows at their next bind.
     */
    public void setHint(String hint) {
        if (null != adapter) {
            adapter.setHint(hint);
        }
    }


}

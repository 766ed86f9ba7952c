/*
 * A list adapter that draws one checkbox row per item and keeps a single selected position.
 * CharSequence items show as plain text. Any other item is cast to SmartSceneEvent, and its row
 * gets an input field that appears only on the selected row when the event's trigger value type is
 * float or int. The selection changes through onItemClick or setSelectedPosition, and each of
 * these redraws the list.
 */
package com.fenvato.smarthome.module.smarthome.smartscene;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.SmartSceneEvent;
import com.fenvato.smarthome.common.entity.SmartSceneInfo;
import com.fenvato.smarthome.common.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选的Adapter
 *
 */
class SingleChoiceAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Replaced by the caller's list when one is given, so the adapter and its owner share the same
     * instance.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is checked when nothing marks a selection.
     */
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    private String hint;

    public SingleChoiceAdapter(Context context, List<T> list) {
        inflater = LayoutInflater.from(context);
        if (null != list) {
            items = list;
            initSelection();
        }
    }

    /**
     * Takes the first SmartSceneInfo that is flagged selected. Items of any other type never
     * change the position here.
     */
    private void initSelection() {
        for (int i = 0; i < items.size(); ++i) {
            T t = items.get(i);
            if (t instanceof SmartSceneInfo) {
                SmartSceneInfo smartSceneInfo = (SmartSceneInfo) t;
                if (smartSceneInfo.isSelected()) {
                    selectedPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so every bound property below is set again for each position.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_single_choice, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.editText = (EditText) convertView.findViewById(R.id.edit_threshold_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.checkBox.setChecked(position == selectedPosition);
        T item = getItem(position);
        if (item instanceof CharSequence) {
            viewHolder.textView.setText((CharSequence) item);
        } else {
            // Any item that is not a CharSequence must be a SmartSceneEvent, or this cast throws.
            SmartSceneEvent smartSceneInfo = (SmartSceneEvent) item;
            viewHolder.textView.setText(smartSceneInfo.getDescription());
            String actionParamType = CommonUtils2.nullToEmpty(smartSceneInfo.getTriggerValueType());
            if (!CommonUtils2.isBlank(hint)) {
                viewHolder.editText.setHint(hint);
            }
            // Hidden first on every bind, so a recycled row does not keep the field visible from
            // another position.
            viewHolder.editText.setVisibility(View.INVISIBLE);
            // double 类型的加负号
            if ("temperature".equals(smartSceneInfo.getTriggerMeta().getName())) {
                viewHolder.editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if ("humidity".equals(smartSceneInfo.getTriggerMeta().getName())) {
                viewHolder.editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            }
            // Only numeric value types show the field, and only on the checked row. For example,
            // with position 2 selected and an int type, row 2 shows the field and row 0 keeps it
            // hidden.
            if ("float".equalsIgnoreCase(actionParamType) || "int".equalsIgnoreCase(actionParamType)) {
                viewHolder.editText.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                viewHolder.editText.setClickable(true);
                viewHolder.editText.setFocusable(true);
                viewHolder.editText.requestFocusFromTouch();
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws only when the selection actually moves.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setSelectedPosition(int position) {
        // Positions out of range are ignored, and the selection stays as it was.
        if (position >= 0 && position < items.size()) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Used only when binding event rows, and only when it is not blank. It takes effect on the
     * next bind.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }

    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView textView;
        public EditText editText;
    }
}

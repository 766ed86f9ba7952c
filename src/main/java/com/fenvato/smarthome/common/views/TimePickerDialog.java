/*
 * Shows a TimePicker inside an AlertDialog with custom title and button views, starting from the
 * hour, minute and 24-hour flag taken from a Settings2 object. The positive view clears the
 * picker's focus, passes the picker's hour and minute to the OnTimeSetListener, and dismisses the
 * dialog. The negative view only dismisses. The picker's state is saved and restored through the
 * instance-state Bundle under three fixed keys, so a recreated dialog shows the same time.
 */
package com.fenvato.smarthome.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.entity.Settings2;

public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {
    private final TimePicker timePicker;
    private final OnTimeSetListener listener;
    TextView positiveButton,
            negativeButton;
    TextView titleView;
    int hour;
    int minute;
    boolean is24Hour;


    public TimePickerDialog(Context context, int theme,
                            OnTimeSetListener listener, Settings2 settings) {
        super(context, theme);
        this.listener = listener;
        // Settings2 supplies the start time: getLevel() is the hour, getLimit() is the minute and
        // isActive() selects 24-hour display.
        hour = settings.getLevel();
        minute = settings.getLimit();
        is24Hour = settings.isActive();
        // An icon resource of 0 means no title icon is shown.
        setIcon(0);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_time_picker, null);
        setView(view);


        timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(is24Hour);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(this);
        titleView = ((TextView) view.findViewById(R.id.title));
        titleView.setText(getContext().getResources().getString(R.string.edittime));
        titleView.setTextColor(getContext().getResources().getColor(R.color.black50));
        titleView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        positiveButton = (TextView) view.findViewById(R.id.positiveBTN);
        negativeButton = (TextView) view.findViewById(R.id.nagetiveBTN);
        // Focus is cleared before the values are read, so an entry still being edited in the
        // picker counts. listener must be non-null here, since it is called without a check.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePicker.clearFocus();
                listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TimePickerDialog(Context context, OnTimeSetListener listener, Settings2 settings) {
        this(context, 0, listener, settings);
    }

    /**
     * Clears focus only when a listener is set; it is shared by the dialog-button callback and
     * onStop().
     */
    private void clearTimePickerFocus() {
        if (listener != null) {
            timePicker.clearFocus();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clearTimePickerFocus();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys must match those written in onSaveInstanceState. A missing key gives 0 or
        // false, which would show 00:00 in 12-hour mode.
        int hour = savedInstanceState.getInt("hour");
        int minute = savedInstanceState.getInt("minute");
        timePicker.setIs24HourView(savedInstanceState.getBoolean("is24hour"));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt("hour", timePicker.getCurrentHour());
        state.putInt("minute", timePicker.getCurrentMinute());
        state.putBoolean("is24hour", timePicker.is24HourView());
        return state;
    }

    @Override
    protected void onStop() {
        clearTimePickerFocus();
        super.onStop();
    }

    /**
     * Changes made in the picker are not tracked here; the hour and minute are read from the
     * picker only when the positive view is clicked.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay,
                              int minute) {
    }

    /**
     * Moves only the picker; the hour and minute fields copied from Settings2 stay unchanged.
     */
    public void setTime(int hour, int minute) {
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hour, int minute);
    }
}

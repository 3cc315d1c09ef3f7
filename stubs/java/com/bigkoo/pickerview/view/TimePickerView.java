package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a date
 * picker (Android's DatePicker, spinner mode, starting at today) in a dialog; confirm reports the
 * chosen day at 00:00 local time.
 */
public class TimePickerView extends BasePickerView {

    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;

    @SuppressWarnings("deprecation")
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean isDialog) {
        super(context, isDialog, null);
        this.listener = listener;
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        setContent(datePicker);
    }

    @Override
    protected void onConfirm(View v) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime(), v);
        }
    }
}

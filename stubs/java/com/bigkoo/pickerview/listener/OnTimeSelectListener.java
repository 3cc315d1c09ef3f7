package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: called with
 * the chosen date when the time picker's confirm button is pressed (v is that button).
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

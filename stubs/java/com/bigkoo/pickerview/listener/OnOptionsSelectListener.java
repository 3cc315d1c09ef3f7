package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: called with
 * the chosen indexes when the options picker's confirm button is pressed (v is that button).
 * Only one column is shown, so options2 and options3 are always 0.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}

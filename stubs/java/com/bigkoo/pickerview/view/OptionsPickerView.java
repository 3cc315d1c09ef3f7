package com.bigkoo.pickerview.view;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry serves: a one-column
 * list picker (Android's NumberPicker) in a dialog; confirm reports the chosen index as options1.
 */
public class OptionsPickerView extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker numberPicker;
    private int itemCount;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int textColorCenter, int contentTextSizeSp) {
        super(context, false, title);
        this.listener = listener;
        numberPicker = new NumberPicker(context);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            numberPicker.setTextColor(textColorCenter);
            if (contentTextSizeSp > 0) {
                numberPicker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        contentTextSizeSp, context.getResources().getDisplayMetrics()));
            }
        }
        setContent(numberPicker);
    }

    /** The items, shown by their toString(). */
    public void setPicker(List<?> items) {
        itemCount = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(itemCount, 1)];
        labels[0] = "";
        for (int i = 0; i < itemCount; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        // displayed values must never be shorter than the range, so shrink the range first
        numberPicker.setDisplayedValues(null);
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(labels.length - 1);
        numberPicker.setDisplayedValues(labels);
        numberPicker.setValue(0);
        numberPicker.setWrapSelectorWheel(false);
    }

    @Override
    protected void onConfirm(View v) {
        // an empty list has nothing to choose
        if (listener != null && itemCount > 0) {
            listener.onOptionsSelect(numberPicker.getValue(), 0, 0, v);
        }
    }
}

// Stand-in for Android-PickerView's TimePickerView: inflates the app's layout, adds a NumberPicker
// (and its label) per field chosen by setType into the layout's LinearLayout with id name
// "timepicker", and shows the layout in a Dialog. The pickers start at the current time kept within
// the range; a year picker spans the range's years. returnData() reads the pickers (fields without a
// picker keep the initial value), keeps the time within the range and hands it to the
// OnTimeSelectListener together with the layout's root view.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar startDate;
    private final Calendar endDate;
    private final Calendar initial;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final View view;
    private final Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean[] type, String[] labels, boolean cyclic, boolean outSideCancelable,
                          Calendar startDate, Calendar endDate) {
        this.listener = listener;
        this.startDate = startDate;
        this.endDate = endDate;
        initial = clamp(Calendar.getInstance());
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        ViewGroup box = view.findViewById(
                context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
        int firstYear = startDate != null ? startDate.get(Calendar.YEAR) : initial.get(Calendar.YEAR) - 100;
        int lastYear = Math.max(firstYear, endDate != null ? endDate.get(Calendar.YEAR) : initial.get(Calendar.YEAR) + 100);
        int[] min = {firstYear, 1, 1, 0, 0, 0};
        int[] max = {lastYear, 12, initial.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            picker.setValue(initial.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            picker.setWrapSelectorWheel(cyclic);
            if (i < 2) {
                picker.setOnValueChangedListener((p, oldValue, newValue) -> updateDays());
            }
            pickers[i] = picker;
            box.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (labels[i] != null) {
                TextView label = new TextView(context);
                label.setText(labels[i]);
                box.addView(label);
            }
        }
        if (customListener != null) {
            customListener.customLayout(view);
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        listener.onTimeSelect(clamp(read()).getTime(), view);
    }

    /** The pickers' date and time; the day is cut to the picked month's length. */
    private Calendar read() {
        Calendar c = (Calendar) initial.clone();
        int day = pickers[2] != null ? pickers[2].getValue() : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (i != 2 && pickers[i] != null) {
                c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private void updateDays() {
        if (pickers[2] != null) {
            pickers[2].setMaxValue(read().getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }

    private Calendar clamp(Calendar c) {
        if (endDate != null && c.after(endDate)) {
            c = (Calendar) endDate.clone();
        }
        if (startDate != null && c.before(startDate)) {
            c = (Calendar) startDate.clone();
        }
        return c;
    }
}

/*
 * Shows a platform date picker that opens on the date parsed from currentDate, or on the latest
 * allowed date when that text can't be read. Dates later than today minus minAge years can't be
 * picked. The listener gets the picked date with a 1-based month and as zero-padded text.
 */
package com.welvaren.base.plugin.base.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker for a birth date at least minAge years back; dates are "yyyy-MM-dd".
 */
public class DateSelectDialog {

    public interface DateSelectListener {
        void onDateSelected(int year, int month, int day, String formattedDate);
    }

    public static void show(Context context, String currentDate, int minAge, String title, final DateSelectListener listener) {
        Calendar latest = Calendar.getInstance();
        // The latest allowed date, e.g. with minAge 18 it is this day 18 years ago. It is both the
        // max date and the fallback start date.
        latest.add(Calendar.YEAR, -minAge);
        Calendar initial = (Calendar) latest.clone();
        try {
            String[] parts = currentDate.split("-");
            // Calendar months are zero-based, so "1990-05-07" sets (1990, 4, 7). Null text, fewer
            // than three parts or a non-number throws, and the empty catch keeps the fallback.
            initial.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        } catch (Exception ignored) {
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (listener != null) {
                    // The picker reports months from 0, so month 4 becomes 5 and the text is
                    // "1990-05-07".
                    listener.onDateSelected(year, month + 1, day,
                            String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                }
            }
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        // Set on the picker itself, so later days are greyed out and can't be chosen.
        dialog.getDatePicker().setMaxDate(latest.getTimeInMillis());
        dialog.setTitle(title);
        dialog.show();
    }
}

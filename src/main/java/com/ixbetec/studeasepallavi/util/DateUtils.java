/*
 * Dates are formatted as dd/MM/yyyy; showCalender opens a picker on today's date and writes the
 * chosen date into the view, which must be a TextView or the cast fails on selection.
 */
package com.ixbetec.studeasepallavi.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    public static String getTodayDate() {
        return format(Calendar.getInstance());
    }

    public static void showCalender(Context context, final View view) {
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it goes in unchanged.
                calendar.set(year, monthOfYear, dayOfMonth);
                ((TextView) view).setText(format(calendar));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Locale.US keeps ASCII digits in any device language.
     */
    private static String format(Calendar calendar) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
    }
}

/*
 * Wraps the system DatePickerDialog. It turns yyyy-MM-dd text into the opening date and into min
 * and max limits, and hands the picked date back in the same format. Any date text that cannot be
 * parsed stands for the current moment.
 */
package com.solleza.greenindfair.util.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (yyyy-MM-dd) between two dates with the system date picker and hands it to the
 * ResultHandler.
 */
public class CustomDatePicker {
    /**
     * One formatter per picker, used for parsing and output on the calling thread;
     * SimpleDateFormat must not be shared across threads.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final Context context;
    private final ResultHandler handler;
    private final long min;
    private final long max;

    public interface ResultHandler {
        void handle(String time);
    }

    /** showDate: callers always ask for the date; the picker shows nothing else. */
    public CustomDatePicker(Context context, ResultHandler handler, String start, String end, boolean showDate) {
        this.context = context;
        this.handler = handler;
        // Limits are read once, at construction. An unreadable start or end becomes the current
        // moment, not midnight, so the picker's range then begins or ends today.
        min = parse(start).getTimeInMillis();
        max = parse(end).getTimeInMillis();
    }

    /** The system picker scrolls round by itself. */
    public void setIsLoop(boolean loop) {
    }

    public void show(String current) {
        // The opening date; it should lie within min and max, because the picker is limited to
        // that range.
        Calendar at = parse(current);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months count from 0, as Calendar's do, so month 0 formats as "01".
                picked.set(year, month, day);
                handler.handle(format.format(picked.getTime()));
            }
        }, at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        // Limits are set after creating the dialog and before showing it, so the first frame
        // already respects them.
        dialog.getDatePicker().setMinDate(min);
        dialog.getDatePicker().setMaxDate(max);
        dialog.show();
    }

    private Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            // an unreadable date stands for today
        }
        return calendar;
    }
}

/*
 * Lets the user pick a date, and optionally a time after it, with the platform picker dialogs, and
 * reports the result as epoch millis plus a Date. The date dialog is built once in the
 * constructor, starting on today's date. Its callback builds a "yyyyMMdd" string, then either
 * opens a new 24-hour time dialog starting at 00:00 or takes midnight. The date and time strings
 * are joined and parsed with "yyyyMMddHHmm" in the device's default time zone. `setNeedChooseTime`
 * must be set before the user confirms a date, since the callback reads it at that moment.
 */
package com.yy.android.library.kit.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SystemDateTimePickerDialog {

    /**
     * Held for the life of this helper, which builds both dialogs on it.
     */
    private Activity activity;
    private boolean needChooseTime;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    private String dateChosen;
    private String timeChosen;
    private OnDateTimePickListener onDateTimePickListener;

    public SystemDateTimePickerDialog(Activity activity) {
        this.activity = activity;
        // Only the date dialog is made here; the time dialog is created anew for each date pick.
        datePickerDialog = new DatePickerDialog(SystemDateTimePickerDialog.this.activity, (view, year, monthOfYear, dayOfMonth) -> {
            // DatePicker months start at 0, so +1 gives the calendar month. Example: month index 2
            // and day 5 become "03" and "05".
            int truthfulMonthOfYear = monthOfYear + 1;
            String monthStr = String.valueOf(truthfulMonthOfYear);
            String dayOfMonthStr = String.valueOf(dayOfMonth);
            if (truthfulMonthOfYear < 10) {
                monthStr = "0" + truthfulMonthOfYear;
            }
            if (dayOfMonth < 10) {
                dayOfMonthStr = "0" + dayOfMonth;
            }
            dateChosen = year + monthStr + dayOfMonthStr;
            if (needChooseTime) {
                // A time dialog left open from an earlier pick is closed before a new one replaces
                // the reference.
                if (null != timePickerDialog && timePickerDialog.isShowing()) {
                    timePickerDialog.dismiss();
                }
                timePickerDialog = new TimePickerDialog(SystemDateTimePickerDialog.this.activity, (theView, hourOfDay, minute) -> {
                    String hourOfDayStr = String.valueOf(hourOfDay);
                    String minuteStr = String.valueOf(minute);
                    if (hourOfDay < 10) {
                        hourOfDayStr = "0" + hourOfDay;
                    }
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    }
                    // Example: 9:07 becomes "09" + "07" = "0907", giving a 12-digit string once
                    // joined to the date.
                    timeChosen = hourOfDayStr + minuteStr;
                    long time = 0L;
                    try {
                        // If parsing throws, time stays 0L and the listener still receives that
                        // value and its Date.
                        time = new SimpleDateFormat("yyyyMMddHHmm").parse(dateChosen + timeChosen).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != onDateTimePickListener) {
                        onDateTimePickListener.onDateTimePick(time, new Date(time));
                    }
                }, 0, 0, true);
                timePickerDialog.show();
            } else {
                // Without a time step, the picked day is reported at 00:00 local time.
                timeChosen = "0000";
                long time = 0L;
                try {
                    time = new SimpleDateFormat("yyyyMMddHHmm").parse(dateChosen + timeChosen).getTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != onDateTimePickListener) {
                    onDateTimePickListener.onDateTimePick(time, new Date(time));
                }
            }
        }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

    }

    /**
     * Closes any open dialog first, so repeated calls never stack dialogs. The same date dialog
     * instance is reused on each show.
     */
    public void show() {
        dismiss();
        if (null != datePickerDialog) {
            datePickerDialog.show();
        }
        // Resets both chosen strings once the dialog is shown; the pick callback overwrites them
        // before parsing.
        dateChosen = "19700101";
        timeChosen = "0000";
    }

    public void dismiss() {
        if (null != datePickerDialog && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if (null != timePickerDialog && timePickerDialog.isShowing()) {
            timePickerDialog.dismiss();
        }
    }

    public void setNeedChooseTime(boolean needChooseTime) {
        this.needChooseTime = needChooseTime;
    }

    /**
     * Limits the latest selectable date to now plus `max` days, for example 7 → now + 604,800,000
     * ms. Adding 0L makes the product long, so a large day count does not overflow int. A
     * non-positive `max` leaves any earlier limit in place.
     */
    public void setMaxDayAfterToday(int max) {
        if (max > 0) {
            if (null != datePickerDialog) {
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + (max + 0L) * 24L * 60L * 60L * 1000L);
            }
        }
    }

    /**
     * True while either the date step or the time step is on screen.
     */
    public boolean isShowing() {
        return (null != datePickerDialog && datePickerDialog.isShowing()) || (null != timePickerDialog && timePickerDialog.isShowing());
    }

    public void setOnDateTimePickListener(OnDateTimePickListener onDateTimePickListener) {
        this.onDateTimePickListener = onDateTimePickListener;
    }

    /**
     * Gets the picked instant in two forms: epoch milliseconds, and a Date for the same millis.
     */
    public interface OnDateTimePickListener {
        void onDateTimePick(long time, Date date);
    }

}

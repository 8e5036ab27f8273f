/*
 * Shows a date picker dialog and reports the chosen date through the listener that showInstance
 * attaches. showInstance puts the date in the arguments, keeps the listener on the instance and
 * retains the instance. onCreateDialog reads that date back to seed the picker. Android then calls
 * onDateSet, which rebuilds the date as text and hands both forms on. onDestroyView keeps the
 * retained dialog open when its view is torn down.
 */
package com.jalridex.olislibrary_v3.view.DialogFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker seeded from a "yyyy-MM-dd" date ("" or unreadable text means today). The chosen date
 * is reported as the picker's numbers (month 0-11) and as "yyyy-MM-dd".
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Gets the picker's own numbers, month still 0-11, plus the same date as "yyyy-MM-dd" text.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day, String date);
    }

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private OnDateSetListener mOnDateSetListener;

    public static void showInstance(Activity activity, String date, OnDateSetListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(bundle);
        // The listener cannot go into the Bundle, so it lives on the instance; retaining the
        // instance keeps it across a configuration change.
        fragment.mOnDateSetListener = listener;
        fragment.setRetainInstance(true);
        fragment.show(activity.getFragmentManager(), DatePickerFragment.class.getName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // With no arguments or no "date" key the text is "", so the calendar stays at today.
        String date = getArguments() != null ? getArguments().getString("date", "") : "";
        try {
            // Parsing "2016-03-05" gives YEAR 2016, MONTH 2 and DAY_OF_MONTH 5; a ParseException
            // is printed and leaves today in place.
            if (date.length() > 0) calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from being dismissed when its view
        // is destroyed.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set, and only they are formatted, so the time of day left in
        // the calendar does not matter: 2016, 2, 5 formats as "2016-03-05".
        calendar.set(year, month, day);
        if (mOnDateSetListener != null) {
            mOnDateSetListener.onDateSet(view, year, month, day, new SimpleDateFormat(DATE_FORMAT, Locale.US).format(calendar.getTime()));
        }
    }
}

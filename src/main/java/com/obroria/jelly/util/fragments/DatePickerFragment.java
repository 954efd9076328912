/*
 * Builds a dark Holo date picker dialog that opens on the year, month and day passed as arguments,
 * falling back per field to today's date in the default time zone. The chosen date goes to the
 * listener set through setDateSetListener.
 */
package com.obroria.jelly.util.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.obroria.jelly.editprofile2.BirthdayEditor;

import java.util.Calendar;
import java.util.TimeZone;

public class DatePickerFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener dateSetListener;

    public DatePickerFragment() {
        super();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calendar.MONTH is zero-based (January is 0), as DatePickerDialog expects, so a "month"
        // argument must be zero-based too.
        Calendar c = Calendar.getInstance(TimeZone.getDefault());

        int year = (getArguments() != null && getArguments().containsKey("year"))
                ? getArguments().getInt("year")
                : c.get(Calendar.YEAR);
        int month = (getArguments() != null && getArguments().containsKey("month"))
                ? getArguments().getInt("month")
                : c.get(Calendar.MONTH);
        int day = (getArguments() != null && getArguments().containsKey("day"))
                ? getArguments().getInt("day")
                : c.get(Calendar.DAY_OF_MONTH);

        // The listener is read when the dialog is built, so setDateSetListener must be called
        // before the dialog is created.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_DARK,
                this.dateSetListener, year, month, day);

        // The empty title replaces the dialog's default title.
        dialog.setTitle("");
        return dialog;
    }

    public void setDateSetListener(BirthdayEditor dateSetListener) {
        this.dateSetListener = dateSetListener;
    }
}

/*
 * Edits the user's birth date through three text views for day, month and year, any of which opens
 * a date picker dialog. bind reads the stored date into the selected fields and shows it.
 * onDateSet stores a newly picked date in the user, redraws the views and notifies the optional
 * change listener. Months stay zero-based, as Calendar uses them.
 */
package com.obroria.jelly.editprofile2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.fragments.DatePickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BirthdayEditor extends ProfileField implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
  private TextView dayView;
  private TextView monthView;
  private TextView yearView;

  private Fragment fragment;

  /**
   * A zero year means no date has been loaded or picked yet; onClick uses that to choose the
   * picker's starting date.
   */
  private int selectedDay;
  private int selectedMonth;
  private int selectedYear;

  /**
   * The last date onDateSet accepted, all zero until the first pick; bind does not fill them, so
   * picking the date already stored still counts as a change the first time.
   */
  private int lastDay;
  private int lastMonth;
  private int lastYear;

  private BirthdayChangeListener changeListener;

  public BirthdayEditor(Fragment fragment) {
    this.fragment = fragment;
  }

  public void setChangeListener(BirthdayChangeListener listener) {
    changeListener = listener;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_birthday;
  }

  @Override
  public void bind(View editor) {
    dayView = (TextView) editor.findViewById(R.id.edit_profile_birthday_day_textview);
    dayView.setOnClickListener(this);

    monthView = (TextView) editor.findViewById(R.id.edit_profile_birthday_month_textview);
    monthView.setOnClickListener(this);

    yearView = (TextView) editor.findViewById(R.id.edit_profile_birthday_year_textview);
    yearView.setOnClickListener(this);

    Date birthDate = user.getBirthDate();

    if (birthDate != null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(birthDate);

      selectedYear = calendar.get(Calendar.YEAR);
      selectedMonth = calendar.get(Calendar.MONTH);
      selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

      refreshViews();
    }

  }

  @Override
  public void onClick(View view) {
    DatePickerFragment datePicker = new DatePickerFragment();
    Bundle bundle = new Bundle();

    // With no date, the picker opens on 1 January 2000, since month 0 is January.
    if (selectedYear != 0) {
      bundle.putInt("day", selectedDay);
      bundle.putInt("month", selectedMonth);
      bundle.putInt("year", selectedYear);
    }
    else {
      bundle.putInt("day", 1);
      bundle.putInt("month", 0);
      bundle.putInt("year", 2000);
    }

    datePicker.setArguments(bundle);
    datePicker.setDateSetListener(this);
    // The dialog is shown through the manager of the fragment passed to the constructor.
    datePicker.show(fragment.getFragmentManager(), "Date Picker");
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int day) {
    // A repeat of the last picked date is ignored, so the user, the views and the listener are
    // only touched when the date differs.
    if (lastDay != day || lastMonth != month || lastYear != year) {
      selectedDay = day;
      selectedMonth = month;
      selectedYear = year;

      lastDay = day;
      lastMonth = month;
      lastYear = year;

      refreshViews();
      user.setBirthDate(selectedDay, selectedMonth, year);
      
      if (changeListener != null)
        changeListener.onChanged();
    }
  }

  private void refreshViews() {
    // Needs bind to have run, since the three views are assigned there; the month view shows the
    // short month name in the default locale, so month 1 gives the short name for February.
    dayView.setText("" + selectedDay);
    yearView.setText("" + selectedYear);

    Calendar calendar = Calendar.getInstance();
    // pin the day so that shorter months do not roll over into the next one
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.set(Calendar.MONTH, selectedMonth);

    monthView.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
  }
}

/*
 * No-argument callback the birthday editor fires after it stores a new date.
 */
package com.obroria.jelly.editprofile2;

public interface BirthdayChangeListener {
  void onChanged();
}

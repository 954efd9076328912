/*
 * Step 5 of the wizard asks four yes/no questions about drinking, smoking, pets and kids, each
 * shown as a pair of buttons where tapping one hides its partner. Each answer is written to the
 * shared User and sets that question's flag in this fragment. Once all four flags are set, the
 * lifestyle-defaulted mark on User is cleared and the next step is scheduled. Unlike the other
 * option steps, onOptionSelected does not call super, so a single answer never advances the wizard
 * on its own.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class LifestyleFragment extends WizardStepFragment {
  /**
   * The answer flags belong to this fragment instance, start false and are only ever set to true.
   */
  private boolean kidsAnswered;
  private boolean petsAnswered;
  private boolean drinkAnswered;
  private boolean smokeAnswered;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, 
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.wizard_yes_no, parent, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Each question registers both directions, so whichever of its two buttons is tapped hides the
    // other.
    selectOption(view.findViewById(R.id.wizard_yesno_drink_no_btn),
        view.findViewById(R.id.wizard_yesno_drink_yes_btn));
    selectOption(view.findViewById(R.id.wizard_yesno_drink_yes_btn),
        view.findViewById(R.id.wizard_yesno_drink_no_btn));
    
    selectOption(view.findViewById(R.id.wizard_yesno_smoke_no_btn), 
        view.findViewById(R.id.wizard_yesno_smoke_yes_btn));
    selectOption(view.findViewById(R.id.wizard_yesno_smoke_yes_btn),
        view.findViewById(R.id.wizard_yesno_smoke_no_btn));

    selectOption(view.findViewById(R.id.wizard_yesno_pets_no_btn), 
        view.findViewById(R.id.wizard_yesno_pets_yes_btn));
    selectOption(view.findViewById(R.id.wizard_yesno_pets_yes_btn),
        view.findViewById(R.id.wizard_yesno_pets_no_btn));

    selectOption(view.findViewById(R.id.wizard_yesno_kids_no_btn), 
            view.findViewById(R.id.wizard_yesno_kids_yes_btn));
    selectOption(view.findViewById(R.id.wizard_yesno_kids_yes_btn),
            view.findViewById(R.id.wizard_yesno_kids_no_btn));
  }

  @Override
  protected void onOptionSelected(View selectedOption) {
    // Yes buttons slide left (-1) and no buttons slide right (1). If the translation dimension
    // were 40 px, a tapped yes button would end at translationX -40.
    final int dir = (selectedOption.getId() == R.id.wizard_yesno_kids_yes_btn
        || selectedOption.getId() == R.id.wizard_yesno_drink_yes_btn
        || selectedOption.getId() == R.id.wizard_yesno_pets_yes_btn
        || selectedOption.getId() == R.id.wizard_yesno_smoke_yes_btn) ? -1 : 1;
    // Each block handles one question and matches only that question's two ids, so exactly one
    // block runs per tap. It sets its flag and then calls advanceIfComplete.
    if (selectedOption.getId() == R.id.wizard_yesno_kids_no_btn
        || selectedOption.getId() == R.id.wizard_yesno_kids_yes_btn) {
      kidsAnswered = true;
      // The stored value is true only when the yes button was tapped.
      User.getInstance().setHasChildren(
          selectedOption.getId() == R.id.wizard_yesno_kids_yes_btn);
      advanceIfComplete();
    } 
    if (selectedOption.getId() == R.id.wizard_yesno_drink_no_btn
        || selectedOption.getId() == R.id.wizard_yesno_drink_yes_btn) {
      drinkAnswered = true;
      User.getInstance().setDrinker(
          selectedOption.getId() == R.id.wizard_yesno_drink_yes_btn);
      advanceIfComplete();
    }
    if (selectedOption.getId() == R.id.wizard_yesno_pets_no_btn
        || selectedOption.getId() == R.id.wizard_yesno_pets_yes_btn) {
      petsAnswered = true;
      User.getInstance().setHasPets(
          selectedOption.getId() == R.id.wizard_yesno_pets_yes_btn);
      advanceIfComplete();
    }
    if (selectedOption.getId() == R.id.wizard_yesno_smoke_no_btn
        || selectedOption.getId() == R.id.wizard_yesno_smoke_yes_btn) {
      smokeAnswered = true;
      User.getInstance().setSmoker(
          selectedOption.getId() == R.id.wizard_yesno_smoke_yes_btn);
      advanceIfComplete();
    }
    // The 300 ms slide runs on every tap, including the one that completes the step, and it ends
    // before the 500 ms delay in scheduleNextStep runs out.
    selectedOption.animate()
        .translationX(dir * getResources().getDimensionPixelSize(
            R.dimen.wizard_yes_no_translation))
        .setDuration(300L);
  }

  @Override
  protected int getStepNumber() {
    return 5;
  }
  
  /**
   * Advances only when all four flags are true. It first marks the lifestyle values on User as not
   * defaulted, then schedules the next step; a tap after completion schedules it again.
   */
  private void advanceIfComplete() {
    if (kidsAnswered && drinkAnswered && petsAnswered && smokeAnswered) {
      User.getInstance().setLifestyleDefaulted(false);
      scheduleNextStep();
    }
  }
}

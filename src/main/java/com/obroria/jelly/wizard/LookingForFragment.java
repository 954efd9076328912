/*
 * Step 4 of the wizard shows four mutually exclusive buttons for friendship, dating, chat buddy
 * and a serious relationship. Tapping one hides the other three and stores a lookingfor-prefixed
 * key on the shared User. The base class then schedules the next step.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.User;

public class LookingForFragment extends WizardStepFragment {
    
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, 
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.wizard_lookingfor, parent, false);
  }

  @Override 
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    View friendsButton = view.findViewById(R.id.wizard_lookingfor_friends_button);
    View datingButton = view.findViewById(R.id.wizard_lookingfor_date_button);
    View chatButton = view.findViewById(R.id.wizard_lookingfor_chatbuddy_button);
    View relationButton = 
        view.findViewById(R.id.wizard_lookingfor_formalrelation_button);
    // Each call lists the other three buttons, so any tap leaves only the chosen button visible.
    selectOption(friendsButton, datingButton, chatButton, relationButton);
    selectOption(datingButton, friendsButton, chatButton, relationButton);
    selectOption(chatButton, datingButton, friendsButton, relationButton);
    selectOption(relationButton, datingButton, chatButton, friendsButton);
  }

  @Override
  protected void onOptionSelected(View selectedOption) {
    super.onOptionSelected(selectedOption);
    // The empty starting value is always replaced, because the switch has a default branch.
    String value = "";
    switch (selectedOption.getId()) {
      case R.id.wizard_lookingfor_date_button: 
    	  value = "lookingfor." + "dating";
    	  break;
      case R.id.wizard_lookingfor_chatbuddy_button: 
    	  value = "lookingfor." + "chatbuddy";
    	  break;
      case R.id.wizard_lookingfor_formalrelation_button: 
    	  value = "lookingfor." + "serious";
    	  break;
      // The friends button falls through to this default, as would any other id, and stores
      // lookingfor.friendship.
      default:
    	  value = "lookingfor." + "friendship";
    	  break;
    }
    // The key is written after super has posted the step change, and the 500 ms delay leaves time
    // for the write to land first.
    User.getInstance().setLookingFor(value);
  }

  @Override
  protected int getStepNumber() {
    return 4;
  }
}

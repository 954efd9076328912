/*
 * Shows the user's current topics as one comma-separated line. Tapping the text, or the optional
 * plus button, opens the list dialog, which works on the user directly. The dialog's change
 * callback redraws the text, and its dismissal tracks an event and notifies the field listener.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.editprofile.EditListCallback;
import com.obroria.jelly.editprofile.EditListDialog;
import com.obroria.jelly.plus.R;

public class CurrentLocationEditor extends ProfileField {
  private Activity activity;
  private TextView textView;

  public CurrentLocationEditor(Activity activity) {
    this.activity = activity;
  }

  @Override
  public int getLayoutResId() {
    return R.layout.edit_profile_current;
  }

  @Override
  public void bind(View editor) {
    textView = (TextView) editor.findViewById(R.id.edit_profile_current_textview);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openPicker();
      }
    });

    View plusButton = editor.findViewById(R.id.edit_profile_current_plus_button);

    // findViewById may return null here, so the button is only wired when the layout contains it.
    if (plusButton != null)
      plusButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          openPicker();
        }
      });

    refreshText();
  }

  final void openPicker() {
    EditListDialog.showDialog(activity, user, new EditListCallback() {
      @Override
      public void onChanged() {
        refreshText();
      }

      @Override
      public void onDismissed() {
        AppServices.getBootstrapper().trackEvent("editprofile", "changecurrent", "editprofile", -1L, null);

        if (listener != null)
          listener.onFieldChanged(CurrentLocationEditor.this);
      }
    });
  }

  final void refreshText() {
    // Joins the topics with ", " and no trailing separator, so ["A", "B"] gives "A, B"; an empty
    // list clears the text.
    int count = user.getCurrentTopics().size();

    String t = "";
    for (int i = 0; i < count; i++) {
      t += user.getCurrentTopics().get(i);

      if (i < count - 1)
        t += ", ";
    }

    textView.setText(t);
  }
}

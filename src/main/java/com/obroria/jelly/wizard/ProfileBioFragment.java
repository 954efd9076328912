/*
 * The last wizard step (8) reuses a three-block layout for bio, current location and interests. It
 * relabels each block, gives each block's text field its own id and binds an editor to each one,
 * all writing to the shared User. Tapping the go button saves the whole profile: a loading
 * indicator is shown if the activity supports one, and a ProfileUpdateTask runs. Its callback
 * hides the indicator and then either finishes first-time search options setup and rechecks the
 * user status, or shows the error in an alert panel. This step never calls scheduleNextStep; the
 * status check after a successful save takes its place.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.editprofile2.BioEditor;
import com.obroria.jelly.editprofile2.CurrentLocationEditor;
import com.obroria.jelly.editprofile2.InterestsField;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.searchoptions.SearchOptionsUploadTask;
import com.obroria.jelly.user.ProfileUpdateCallback;
import com.obroria.jelly.user.ProfileUpdateTask;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.AlertFragment;

public class ProfileBioFragment extends WizardStepFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.wizard_triple_dropdown_big, parent,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// In resize mode the window layout shrinks when the soft keyboard opens instead of being
		// covered by it.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		final View bioBlock = view.findViewById(R.id.wizard_triple_dropdown_1);
		final View currentLocationBlock = view
				.findViewById(R.id.wizard_triple_dropdown_2);
		final View interestsBlock = view
				.findViewById(R.id.wizard_triple_dropdown_3);
		TextView bioCaption = (TextView) bioBlock
				.findViewById(R.id.wizard_title);
		TextView locationCaption = (TextView) currentLocationBlock
				.findViewById(R.id.wizard_title);

		TextView interestsCaption = (TextView) interestsBlock
				.findViewById(R.id.wizard_title);
		// All three blocks use the same inner ids, so each field is looked up inside its own
		// block.
		EditText bioField = (EditText) bioBlock
				.findViewById(R.id.edit_profile_dropdown_textview);
		EditText locationField = (EditText) currentLocationBlock
				.findViewById(R.id.edit_profile_dropdown_textview);

		EditText interestsField = (EditText) interestsBlock
				.findViewById(R.id.edit_profile_dropdown_textview);

		bioCaption.setText(R.string.bio);

		locationCaption.setText(R.string.current);
		interestsCaption.setText(R.string.interests);
		// The three fields start with the same id from the shared block layout, and each is given
		// a distinct one here before the editors bind.
		bioField.setId(R.id.edit_profile_bio_edittext);
		locationField.setId(R.id.edit_profile_current_textview);
		interestsField.setId(R.id.edit_profile_interests_textview);
		bioField.setHint(R.string.about_me_i);
		locationField.setHint(R.string.current_placeholder);
		interestsField.setHint(R.string.interests_placeholder);

		// Color 0 is fully transparent, which clears the field's background.
		bioField.setBackgroundColor(0);
		// Fields that are not focusable can't take keyboard input, so only the bio field can be
		// typed into directly.
		locationField.setFocusable(false);
		interestsField.setFocusable(false);

		BioEditor bioEditor = new BioEditor();
		CurrentLocationEditor locationEditor = new CurrentLocationEditor(getActivity());

		InterestsField interestedInEditor = new InterestsField(getActivity());

		// Each editor is given the user before bind, matching the order used in the other steps.
		bioEditor.setUser(User.getInstance());
		locationEditor.setUser(User.getInstance());

		interestedInEditor.setUser(User.getInstance());

		bioEditor.bind(bioBlock);
		locationEditor.bind(currentLocationBlock);

		interestedInEditor.bind(interestsBlock);

		ImageView dd1Ico = (ImageView) bioBlock
				.findViewById(R.id.wizard_dropdown_icon);
		dd1Ico.setImageResource(R.drawable.wiz_bio_ico);
		ImageView dd2Ico = (ImageView) currentLocationBlock
				.findViewById(R.id.wizard_dropdown_icon);
		dd2Ico.setImageResource(R.drawable.wiz_topics_ico);

		ImageView dd3Ico = (ImageView) interestsBlock
				.findViewById(R.id.wizard_dropdown_icon);
		dd3Ico.setImageResource(R.drawable.wiz_interest_ico);

		final View wizGoBtn = view.findViewById(R.id.wizard_go_button);
		wizGoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value returned by bounce serves as the post delay in milliseconds, so saving
				// starts once the bounce has played.
				AppServices.mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						saveProfile();
					}
				}, ViewScaleUtils.bounce(wizGoBtn, 1.1F));
			}
		});

	}

	@Override
	protected int getStepNumber() {
		return 8;
	}

	/**
	 * Runs on the main thread because the go button posts it through the main handler.
	 */
	final void saveProfile() {
		final FragmentActivity activity = getActivity();
		final User user = User.getInstance();
		// Showing the loader and hiding it in the callback use the same PanelHost-style type check
		// on the same activity, so the two calls stay paired.
		if (activity instanceof LoadingHost) {
			((LoadingHost) activity).getLoadingController().show(
					R.string.updating_profile_loading_message);
		}

		(new ProfileUpdateTask(activity, user, new ProfileUpdateCallback() {
			@Override
			public void onError(Exception e) {
				// The callback reports both outcomes through onError, so the loader is hidden
				// first in either case.
				if (activity instanceof LoadingHost) {
					((LoadingHost) activity).getLoadingController().hide();
				}
				// A null exception means the update succeeded
				if (e == null) {
					// Search options are initialized and uploaded only if they were not
					// initialized yet. The user status check runs after every successful save,
					// whether or not that setup happened.
					if (!AppServices.getSearchOptions().isInitialized()) {
						AppServices.getSearchOptions().initialize(
								activity);
						(new SearchOptionsUploadTask(AppServices
								.getSearchOptions(), null)).execute();
					}
					(new UserStatusChecker(activity)).checkStatus(false);
				} else if (activity instanceof PanelHost) {
					// On failure, the exception's message becomes the alert body. If the activity
					// is not a PanelHost, the failure shows nothing beyond hiding the loader.
					AlertFragment alertFrg = new AlertFragment();
					Bundle args = new Bundle();
					args.putInt("title_id", R.string.exception);
					args.putString("body", e.getMessage());
					alertFrg.setArguments(args);
					((PanelHost) activity).getPanelController().showPanel(alertFrg);
				}
			}
		})).execute();
	}
}

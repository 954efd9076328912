/*
 * This base class is shared by every wizard step fragment. When a step's view is created, it hides
 * the top bar if the activity has one, appends an n / 8 progress header and logs a wizard view
 * event with the step number. Subclasses register option buttons through selectOption. A tap
 * bounces the chosen view, hides and disables the listed alternatives and calls onOptionSelected,
 * whose default posts goToNextStep 500 ms later on the main handler. goToNextStep runs a user
 * status check rather than opening a particular fragment.
 */
package com.obroria.jelly.wizard;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.touch.TapListener;
import com.obroria.jelly.util.touch.TouchSlopDetector;

public abstract class WizardStepFragment extends Fragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The top bar is hidden only when the activity is a TopBarHolder.
		if (getActivity() instanceof TopBarHolder) {
			((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Hidden);
		}

		addProgressHeader();

		AppServices.getBootstrapper().trackEvent("wizard", "view", "" + getStepNumber(),
				-1L, null);
	}

	/**
	 * Schedules the next step of the wizard to take off after a delay.
	 */
	protected void scheduleNextStep() {
		// Each call posts its own runnable and nothing cancels earlier ones, so several calls lead
		// to several status checks.
		AppServices.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goToNextStep();
			}
		}, 500L);
	}

	/**
	 * Takes to next step of this wizard.
	 */
	protected void goToNextStep() {
		(new UserStatusChecker(getActivity())).checkStatus(false);
	}

	/**
	 * The first view becomes tappable, and the varargs views are the alternatives hidden when it
	 * is tapped. To make a group mutually exclusive, call this once per option with the others
	 * listed.
	 */
	protected void selectOption(final View v, final View... nulltheseOptions) {
		v.setClickable(true);
		ViewScaleUtils.attachScaleTouch(v, 1.1F,
				new TouchSlopDetector(getActivity(), new TapListener() {
					@Override
					public void onTap() {
						ViewScaleUtils.bounce(v, 1.1F);
						for (View otherV : nulltheseOptions) {
							// Scaling to 0 hides each alternative and making it unclickable stops
							// later taps on it, so only the chosen option in the group stays
							// usable.
							ViewScaleUtils.scaleView(otherV, 0.0F);
							otherV.setClickable(false);
						}
						onOptionSelected(v);
					}
				}));
	}

	protected void onOptionSelected(View selectedOption) {
		scheduleNextStep();
	}

	protected abstract int getStepNumber();

	/**
	 * getView() must already exist and be a ViewGroup, so this only works from onViewCreated or
	 * later. The header is appended as the last child.
	 */
	protected void addProgressHeader() {
		assert getView() != null;
		ViewGroup wizProgressHeader = (ViewGroup) LayoutInflater.from(
				getActivity()).inflate(R.layout.wizard_top,
				(ViewGroup) getView(), false);
		TextView wizProgressText = (TextView) wizProgressHeader.getChildAt(0);
		// The total of 8 is fixed here; step 5, for example, shows 5 / 8.
		wizProgressText.setText(getStepNumber() + " / 8");
		((ViewGroup) getView()).addView(wizProgressHeader);
	}
}

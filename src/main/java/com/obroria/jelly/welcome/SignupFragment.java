/*
 * Shows the signup screen and validates name, email, password and confirmation before sending a
 * profile request through UserLoginTask. The go button and the confirm field's Done action both
 * post submitAction. submitAction first copies the four fields into instance state with readFields
 * and then runs the checks in a fixed order, so the checks depend on readFields having run. On
 * success the callback is reposted to the main handler, where it stores the user, flags a pending
 * tutorial and starts a status check; downtime failures open a retry screen and other failures
 * show an alert.
 */
package com.obroria.jelly.welcome;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.request.DowntimeData;
import com.obroria.jelly.request.DowntimeException;
import com.obroria.jelly.user.User;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.user.login.UserLoginTask;
import com.obroria.jelly.user.login.body.ProfileRequest;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.RetryTarget;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

public class SignupFragment extends Fragment {
	/**
	 * Filled by readFields on each submit and read by the check methods; they stay null until
	 * readFields first runs with a view.
	 */
	String name, email, password;
	private String confirmPassword;

	/**
	 * Posted by both the go button and the confirm field's Done action, never run inline.
	 */
	Runnable submitAction = new Runnable() {
		public void run() {
			readFields();

			// Zero means no error, and the first failing check wins: password abc with
			// confirmation abd reports the mismatch, not the short password.
			int exceptionMessageId = 0;
			if (hasBlankField())
				exceptionMessageId = R.string.exception_blank_field;
			else if (passwordsMismatch())
				exceptionMessageId = R.string.exception_password_confirm_mismatch;
			else if (passwordTooShort())
				exceptionMessageId = R.string.exception_password_too_short;
			else if (invalidEmail())
				exceptionMessageId = R.string.exception_email_invalid;

			if (exceptionMessageId != 0) {
				// Validation errors are shown only when the host provides a panel manager.
				if (getActivity() instanceof PanelHost) {
					AlertFragment alert = new AlertFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("title_id", R.string.exception);
					bundle.putInt("body_id", exceptionMessageId);
					alert.setArguments(bundle);
					((PanelHost) getActivity()).getPanelManager().show(alert);
				}
			} else {
				if (getActivity() instanceof LoadingHost)
					((LoadingHost) getActivity()).getLoadingController()
							.showLoading("Signing Up");
				// Tracked only once validation has passed, after loading is shown, and tagged with
				// the email method.
				AppServices.getBootstrapper().trackEvent("signup",
						"signup_start", "email", -1, null);
				new UserLoginTask(getActivity(), new ProfileRequest(name, email,
						password), AppServices.getTracker().getAndroidRegId(),
						new ResultCallback<User>() {
							public void onResult(final AsyncResult<User> result) {
								// The result handling is reposted to the main handler, so the
								// fragment and UI calls below run there.
								AppServices.mainHandler.post(new Runnable() {
									public void run() {
										User user = null;

										try {
											user = result.get();
										} catch (Exception e) {
											e.printStackTrace();
											if (e instanceof DowntimeException) {
												DowntimeData data = ((DowntimeException) e)
														.getData();
												showDowntime(data);
											} else {
												showError(e);
											}
										}

										if (user != null) {
											try {
												User.setInstance(user);
												// Set before the status check runs, marking a
												// tutorial as pending for the new account.
												UserStatusChecker.pendingTutorial = true;
												new UserStatusChecker(
														getActivity())
														.checkStatus(false);
												
												// signup_end is tracked only if storing the user and
												// the status check did not throw.
												AppServices
														.getBootstrapper()
														.trackEvent("signup",
																"signup_end",
																"email", -1,
																null);
											} catch (Exception e) {
												showError(e);
											}
										}
									}
								});
							}
						}).execute();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.signup, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final View button = view.findViewById(R.id.signup_go_button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						button.getWindowToken(), 0);

				AppServices.mainHandler.postDelayed(submitAction,
						ViewScaleUtils.bounce(button, 1.1f));
			}
		});

		((EditText) view
				.findViewById(R.id.signup_confirm_password_edittext))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							AppServices.mainHandler.post(submitAction);
						}
						return false;
					}
				});

		showSubtitle(view);
	}

	/**
	 * Leaves the fields as they were when no view exists; null Editables become empty strings.
	 */
	final void readFields() {
		if (getView() != null) {
			Editable editable = ((EditText) getView().findViewById(R.id.signup_name_edittext)).getText();
			if (editable != null)
				name = editable.toString();
			else
				name = "";

			editable = ((EditText) getView().findViewById(R.id.signup_email_edittext)).getText();
			if (editable != null)
				email = editable.toString();
			else
				email = "";

			editable = ((EditText) getView().findViewById(R.id.signup_password_edittext)).getText();
			if (editable != null)
				password = editable.toString();
			else
				password = "";

			editable = ((EditText) getView().findViewById(R.id.signup_confirm_password_edittext)).getText();
			if (editable != null)
				confirmPassword = editable.toString();
			else
				confirmPassword = "";
		}
	}

	final boolean hasBlankField() {
		// Checked first, so the later checks never see an empty field.
		return name.length() == 0 || email.length() == 0
				|| password.length() == 0 || confirmPassword.length() == 0;
	}

	final boolean passwordsMismatch() {
		return !password.equals(confirmPassword);
	}

	final boolean passwordTooShort() {
		// Eight characters is the minimum: length 7 fails and length 8 passes.
		return password.length() < 8;
	}

	final boolean invalidEmail() {
		return !email.matches("(.+)@(.{3,})");
	}

	/**
	 * Sets the first subtitle text view's text from resources when the view is built.
	 */
	private void showSubtitle(View container) {
		{
			TextView view = (TextView) container
					.findViewById(R.id.signup_subtitle_textview_1);
			view.setText(R.string.welcome_signup_subtitle_1);
		}
	}

	/**
	 * Shows the exception message in an alert when a panel host exists, and separately hides
	 * loading whenever a loading host exists.
	 */
	private void showError(Exception e) {
		AlertFragment alert = new AlertFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("title_id", R.string.exception);
		bundle.putString("body", e.getMessage());
		alert.setArguments(bundle);

		if (getActivity() instanceof PanelHost)
			((PanelHost) getActivity()).getPanelManager().show(alert);
		if (getActivity() instanceof LoadingHost)
			((LoadingHost) getActivity()).getLoadingController().hideLoading();
	}

	private void showDowntime(DowntimeData data) {
		// Marked inactive before being passed to the retry screen, which targets RetryTarget.Login
		// even from signup.
		data.isActive = false;

		if (getActivity() instanceof NavigationHost) {
			Fragment fragment = FragmentUtils.showRetryFragment(
					((NavigationHost) getActivity()).getNavigator(),
					RetryTarget.Login);
			// Filled after showRetryFragment returns, so this requires the returned fragment to
			// already carry an arguments Bundle.
			fragment.getArguments().putBoolean("hide_topbar_buttons",
					true);
			fragment.getArguments().putParcelable("downtime_data", data);
		}
	}
}

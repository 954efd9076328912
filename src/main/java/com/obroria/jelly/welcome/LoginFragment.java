/*
 * Shows the login screen and turns its email and password fields into a login request. The go
 * button and the password field's Done action both post the shared loginAction to the main
 * handler. loginAction reads the fields, rejects blanks with an alert panel, and otherwise shows
 * loading and runs UserLoginTask. The task's callback stores the user and starts a status check,
 * sends a downtime failure to a retry screen, or shows any other failure as an alert. A link opens
 * a dialog that sends a password recovery request and reports the returned status code as a toast.
 */
package com.obroria.jelly.welcome;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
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
import android.widget.Toast;

import com.obroria.jelly.ActivityHost;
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
import com.obroria.jelly.user.login.body.LoginRequest;
import com.obroria.jelly.util.FragmentUtils;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.fragments.AlertFragment;
import com.obroria.jelly.util.fragments.RetryTarget;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

public class LoginFragment extends Fragment {

	/**
	 * Shared by the go button and the password field's Done action; both post it to
	 * AppServices.mainHandler rather than running it inline.
	 */
	Runnable loginAction = new Runnable() {
		public void run() {
			// Tracked before the view check, so a start event is recorded even when the view is
			// gone and nothing else happens.
			AppServices.getBootstrapper().trackEvent("signup",
					"login_start", null, -1, null);

			// The view can be gone by the time a delayed post fires, so this returns before
			// reading any fields.
			if (getView() == null)
				return;

			String email;
			{
				Editable editable = ((EditText) getView().findViewById(
						R.id.login_email_edittext)).getText();
				// A null Editable is treated as an empty string, so the length check below covers
				// both cases.
				if (editable != null)
					email = editable.toString();
				else
					email = "";
			}

			String password;
			{
				Editable editable = ((EditText) getView().findViewById(
						R.id.login_password_edittext)).getText();
				if (editable != null)
					password = editable.toString();
				else
					password = "";
			}

			// Each field needs at least one character and nothing is trimmed, so a single space
			// passes.
			if (email.length() > 0 && password.length() > 0) {
				if (getActivity() instanceof LoadingHost)
					((LoadingHost) getActivity()).getLoadingController()
							.showLoading("Logging In");
				new UserLoginTask(getActivity(), new LoginRequest(email,
						password), AppServices.getTracker().getAndroidRegId(),
						new ResultCallback<User>() {
							public void onResult(AsyncResult<User> result) {
								User user = null;

								try {
									// get() rethrows the task's failure; user then stays null, so
									// the success block below is skipped.
									user = result.get();
								} catch (Exception e) {
									e.printStackTrace();
									// Downtime failures go to the retry screen with their data
									// instead of the generic alert.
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
										// The user is stored before the status check; login_end is
										// tracked only if neither of them throws.
										User.setInstance(user);
										new UserStatusChecker(getActivity())
												.checkStatus(false);

										AppServices.getBootstrapper()
												.trackEvent("signup",
														"login_end", null, -1,
														null);
									} catch (Exception e) {
										showError(e);
									}
								}
							}
						}).execute();
			} else {
				// Only hosts that provide a panel manager get the blank-field alert; other hosts
				// show nothing.
				if (getActivity() instanceof PanelHost) {
					AlertFragment alert = new AlertFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("title_id", R.string.exception);
					bundle.putInt("body_id", R.string.exception_blank_field);
					alert.setArguments(bundle);
					((PanelHost) getActivity()).getPanelManager().show(alert);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		{
			final View button = view.findViewById(R.id.login_go_button);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(button.getWindowToken(), 0);

					// The keyboard is hidden first, and the login then runs after the delay
					// returned by ViewScaleUtils.bounce(button, 1.1f).
					AppServices.mainHandler
							.postDelayed(loginAction, ViewScaleUtils.bounce(button, 1.1f));
				}
			});
		}

		((EditText) view.findViewById(R.id.login_password_edittext))
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							AppServices.mainHandler.post(loginAction);
						}
						// Returning false leaves the event unconsumed, so the editor's default
						// Done handling still runs.
						return false;
					}
				});

		{
			TextView passwordRecovery = (TextView) view
					.findViewById(R.id.login_recover_password);
			final TextView emailField = (TextView) view
					.findViewById(R.id.login_email_edittext);
			// OR-ing the flag keeps the existing paint flags and adds an underline.
			passwordRecovery.setPaintFlags(passwordRecovery.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			passwordRecovery.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Whatever is in the login email field, possibly empty, prefills the recovery
					// dialog.
					showPasswordRecoveryDialog(String.valueOf(emailField
							.getText()));
				}
			});
		}
	}

	private void showPasswordRecoveryDialog(String email) {
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.login_recover_password, null);
		// show() displays the dialog right away, and the reference is kept so the delayed runnable
		// can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setView(dialogView).show();
		final View button = dialogView
				.findViewById(R.id.login_recover_password_go_button);
		final TextView emailField = (TextView) dialogView
				.findViewById(R.id.login_recover_password_edittext);
		emailField.setText(email);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The address is captured at click time, before the delay, so it is the value sent
				// with the request.
				final String enteredEmail = String.valueOf(emailField
						.getText());
				AppServices.mainHandler.postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
						new PasswordRecoveryTask(enteredEmail,
								new RecoveryCallback() {
									public void onResult(int statusCode) {
										Context activity = getActivity();
										// The toast is skipped when the fragment is detached or
										// the host activity is not started, for example if the
										// user left the screen before the request finished.
										if (activity != null
												&& activity instanceof ActivityHost
												&& ((ActivityHost) activity)
														.isStarted()) {
											// 200: sent, 201: account uses Facebook login, -1: invalid address
											String message;
											// Any code other than the three listed falls through
											// to the general error message, for example 500.
											if (statusCode == 200)
												message = activity
														.getString(R.string.welcome_login_recover_password_successfully_sent);
											else if (statusCode == 201)
												message = activity
														.getString(R.string.welcome_login_recover_password_facebook_user);
											else if (statusCode == -1)
												message = activity
														.getString(R.string.welcome_login_recover_password_invalid_email);
											else
												message = activity
														.getString(R.string.welcome_login_recover_password_general_error);
											Toast.makeText(activity, message,
													Toast.LENGTH_SHORT).show();
										}
									}
								}).execute();
					}
				}, ViewScaleUtils.bounce(button, 1.1f));
			}
		});
	}

	/**
	 * Handles every non-downtime failure. It is the only method here that hides the loading
	 * indicator, and it does so even when no panel host shows the alert.
	 */
	private void showError(Exception e) {
		AlertFragment alert = new AlertFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("title_id", R.string.exception);
		// The message goes in as a raw string under body, while the blank-field alert passes a
		// resource id under body_id.
		bundle.putString("body", e.getMessage());
		alert.setArguments(bundle);

		if (getActivity() instanceof PanelHost)
			((PanelHost) getActivity()).getPanelManager().show(alert);
		if (getActivity() instanceof LoadingHost)
			((LoadingHost) getActivity()).getLoadingController().hideLoading();
	}

	private void showDowntime(DowntimeData data) {
		// The data is marked inactive before it is handed to the retry screen.
		data.isActive = false;

		if (getActivity() instanceof NavigationHost) {
			Fragment fragment = FragmentUtils.showRetryFragment(
					((NavigationHost) getActivity()).getNavigator(),
					RetryTarget.Login);
			// The arguments are filled after showRetryFragment returns, so this relies on that
			// fragment already having a non-null Bundle.
			fragment.getArguments().putBoolean("hide_topbar_buttons",
					true);
			fragment.getArguments().putParcelable("downtime_data", data);
		}
	}
}

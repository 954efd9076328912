/*
 * Posts a password recovery request off the main thread and reports an integer status back on it.
 * doInBackground checks the address and stores the HTTP status in a field, which onPostExecute
 * then passes to the callback.
 */
package com.obroria.jelly.welcome;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

import org.json.JSONObject;

import com.obroria.jelly.request.RequestSender;

public class PasswordRecoveryTask extends AsyncTask<Void, Void, Void> {
	private String email;
	private int statusCode;
	private RecoveryCallback callback;

	public PasswordRecoveryTask(String email, RecoveryCallback callback) {
		this.email = email;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!isValidEmail(email)) {
			// -1 means the address was empty or malformed, and no request is sent.
			statusCode = -1;
			return null;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("language", Locale.getDefault().getLanguage());
			json.put("email", email);

			// If building or sending the request throws, statusCode keeps its default of 0.
			statusCode = new RequestSender().post("passwordRecovery", json)
					.getStatusLine().getStatusCode();
		} catch (Exception e) {

		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		callback.onResult(statusCode);
	}

	private static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email)
				&& Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}

/*
 * Hosts the welcome flow by swapping one child fragment per WelcomePage into a single container.
 * showPage records the page and replaces the container's fragment, with a fade when asked. A
 * static instance field lets other code reach this fragment while its view exists.
 */
package com.obroria.jelly.welcome;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;

public class WelcomeFragment extends Fragment {
	public static WelcomeFragment instance;

	private WelcomePage currentPage = WelcomePage.Facebook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.signup_login_root, container,
				false);

		// Skipped on restore because the child fragment manager recreates the previous page
		// itself.
		if (savedInstanceState == null)
			showPage(currentPage, false);

		instance = this;

		return view;
	}

	public void showPage(WelcomePage page, boolean shouldAnimate) {
		currentPage = page;

		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();
		if (shouldAnimate)
			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
					R.anim.fade_in, R.anim.fade_out);
		// replace removes whatever page the container held, so only one page is attached at a
		// time.
		transaction.replace(R.id.signup_login_root, createPageFragment(page));
		transaction.commit();
	}

	public void showPage(WelcomePage page) {
		showPage(page, true);
	}

	public WelcomePage getCurrentPage() {
		return currentPage;
	}

	private Fragment createPageFragment(WelcomePage page) {
		Fragment fragment = null;
		switch (page) {
		case Facebook:
			fragment = new FacebookFragment();
			break;
		case Signup:
			fragment = new SignupFragment();
			break;
		case Login:
			fragment = new LoginFragment();
			break;
		}

		return fragment;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared here so the static reference does not outlive the view.
		instance = null;
	}
}

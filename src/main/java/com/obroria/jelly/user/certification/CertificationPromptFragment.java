/*
 * Shows the certification_prompt layout, whose button starts camera video capture through a
 * VerificationChecker owned by this fragment. The capture result arrives in onActivityResult and
 * goes to the same checker, which still holds the target file from startVerification. Once the
 * checker's listener fires, the user status check runs again whatever the upload outcome.
 */
package com.obroria.jelly.user.certification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.UserStatusChecker;
import com.obroria.jelly.user.verification.VerificationChecker;
import com.obroria.jelly.user.verification.VerificationResultListener;

/** Asks a new user for a certification video (the profile's "Verify your account" capture), then goes on with the status check. */
public class CertificationPromptFragment extends Fragment {

    /**
     * One checker per fragment instance, because handleActivityResult needs the file that
     * startVerification recorded on it.
     */
    private final VerificationChecker verificationChecker = new VerificationChecker();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.certification_prompt, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.certification_prompt_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verificationChecker.startVerification(getActivity(), CertificationPromptFragment.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        verificationChecker.handleActivityResult(requestCode, resultCode, data, new VerificationResultListener() {
            @Override
            public void onChecked(boolean uploaded) {
                // The upload callback may fire after the fragment has detached, so a null activity
                // skips the status check.
                if (getActivity() != null) {
                    new UserStatusChecker(getActivity()).checkStatus(false);
                }
            }
        });
    }
}

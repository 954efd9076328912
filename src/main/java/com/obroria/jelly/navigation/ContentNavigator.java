/*
 * Swaps the fragment in the host's content container with fade animations, and offers popping and
 * clearing of its back stack. Every method does nothing unless the host is started. Before a swap
 * it hides the host's loading and panel controllers when the host has them, and after the swap it
 * may show the email verification prompt. navigateTo, open, pushFragment and replace all call
 * showFragment unchanged, while push always adds to the back stack.
 */
package com.obroria.jelly.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.profile.EmailVerificationPrompt;
import com.obroria.jelly.user.User;
import com.obroria.jelly.wizard.WizardStepFragment;

public class ContentNavigator {

    private NavigationHost host;

    public ContentNavigator(NavigationHost host) {
        this.host = host;
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        if (host.isStarted()) {
            if (host instanceof LoadingHost) {
                ((LoadingHost) host).getLoadingController().hide();
            }
            if (host instanceof PanelHost) {
                ((PanelHost) host).getPanelController().hide();
            }
            FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().beginTransaction();
            // Fading in and out is used both for the swap and for popping it back.
            fragmentTransaction.setCustomAnimations(R.anim.fade_in,
                    R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.replace(R.id.content_container, fragment);
            // The container is checked before commit, which runs later, so it still shows the old
            // fragment. The first fragment therefore adds no entry that Back would pop to an empty
            // container.
            if (addToBackStack && host.getSupportFragmentManager().findFragmentById(R.id.content_container) != null) {
                fragmentTransaction.addToBackStack("content");
            }
            fragmentTransaction.commit();
            // Wizard steps never trigger the email verification prompt.
            if (fragment != null && (!(fragment instanceof WizardStepFragment))) {
                User currentUser = User.getInstance();
                if (EmailVerificationPrompt.shouldPrompt(currentUser, host.getActivity())) {
                    new EmailVerificationPrompt(host.getActivity(), currentUser).showPrompt(null);
                }
            }
        }
    }

    public void popContent() {
        if (host.isStarted()) {
            // 1 pops the "content" entry inclusively
            host.getSupportFragmentManager().popBackStack("content", 1);
        }
    }

    public void clearStack() {
        if (host.isStarted() && host.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popping inclusively down to the oldest entry empties the whole back stack.
            host.getSupportFragmentManager().popBackStack(host.getSupportFragmentManager().getBackStackEntryAt(0).getId(), 1);
        }
    }

    public void navigateTo(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    public void open(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    public void pushFragment(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    public void replace(Fragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    public void push(Fragment fragment) {
        showFragment(fragment, true);
    }
}

package com.obroria.jelly.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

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
            FragmentTransaction fragmentTransaction = host.getSupportFragmentManager().a();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in,
                    R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            fragmentTransaction.b(R.id.content_container, fragment);
            if (addToBackStack && host.getSupportFragmentManager().a(R.id.content_container) != null) {
                fragmentTransaction.a("content");
            }
            fragmentTransaction.a();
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
            host.getSupportFragmentManager().a("content", 1);
        }
    }
}

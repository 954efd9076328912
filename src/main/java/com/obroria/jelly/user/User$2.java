package com.obroria.jelly.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.g.ItsAMatchFragment;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.service.ServiceListener;

class User$2 implements MatchCallback {

    final User user;

    final int previousStatus;

    final boolean sendNotification;

    final Fragment fragment;

    final ServiceListener listener;

    final int status;

    User$2(User user, int previousStatus, boolean sendNotification, Fragment fragment, ServiceListener listener, int status) {
        this.user = user;
        this.previousStatus = previousStatus;
        this.sendNotification = sendNotification;
        this.fragment = fragment;
        this.listener = listener;
        this.status = status;
    }

    @Override
    public void onMatchResult(String err, boolean isMatch) {
        if (err == null) {
            if (isMatch) {
                AppServices.getProfileManager().addChattable(user);
                Wiire.soundPlayer.play(R.raw.w_notification);
            } 

            if (isMatch && sendNotification && fragment.getActivity() instanceof PanelHost) {
                ItsAMatchFragment matchFragment = new ItsAMatchFragment();
                Bundle args = new Bundle();
                args.putParcelable("other", user);
                matchFragment.setArguments(args);
                ((PanelHost) fragment.getActivity()).getPanelManager().showPanel(matchFragment);
            }

            if (listener != null) {
                if (isMatch) {
                    listener.subscribe(user.getId());
                    Wiire.emojiManager.addFriend(user.getId());
                } else if (status == 0) {
                    listener.unsubscribe(user.getId());
                }
            }
        } else {
            user.matchStatus = previousStatus;
            AppServices.getProfileManager().setStatus(user.getId(), previousStatus);
        }
    }

}

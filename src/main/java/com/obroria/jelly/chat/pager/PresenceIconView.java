/*
 * Shows a presence icon for one user id, listening to Wiire.emojiManager from construction and
 * redrawing whenever that user's status changes. Non-friends show nothing; status 2 shows online,
 * 1 idle, and 0 offline only when enabled.
 */
package com.obroria.jelly.chat.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.presence.PresenceListener;

public class PresenceIconView extends ImageView implements PresenceListener {
    private String userId;
    private boolean showOfflineIcon;

    public PresenceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Wiire.emojiManager.addListener(this);
    }

    /**
     * Redraws at once from the current status, so call setShowOfflineIco first: the flag is read
     * only on a redraw.
     */
    public void setUserID(String uid) {
        this.userId = uid;
        onStatusChanged(uid, Wiire.emojiManager.getStatus(uid));
    }

    public void setShowOfflineIco(boolean value) {
        showOfflineIcon = value;
    }

    @Override
    public void onStatusChanged(String userID, int status) {
        // Events for other users are ignored, as are all events until setUserID has been called.
        if (userID.equals(userId)) {
            if (!Wiire.emojiManager.isFriend(userID)) {
                setImageDrawable(null);
            } else if (status == 2) {
                setImageResource(R.drawable.online_small);
            } else if (status == 1) {
                setImageResource(R.drawable.idle_small);
            } else if (status == 0 && showOfflineIcon) {
                setImageResource(R.drawable.offline_small);
            } else {
                setImageDrawable(null);
            }
        }
    }
}

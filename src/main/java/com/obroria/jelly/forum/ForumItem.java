/*
 * Base for entries in a forum list: subclasses supply item type, layout and view binding, while
 * the base keeps the owning thread, adapter and position. Clicking any view passed to
 * bindClickListeners opens the author's profile. It shows a loading indicator, fetches the user
 * with UserFetchTask and hands the result to UserProfileCallback, which navigates to the profile.
 */
package com.obroria.jelly.forum;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.obroria.jelly.loading.LoadingHost;
import com.obroria.jelly.navigation.NavigationHost;
import com.obroria.jelly.user.ghost.GhostState;
import com.obroria.jelly.user.login.UserFetchTask;

public abstract class ForumItem {
    public int position;
    protected BaseAdapter adapter;
    protected ForumThread thread;

    public abstract int getItemType();
    public abstract int getLayoutId();
    public abstract void bindView(View view);

    protected ForumItem(ForumThread thread) {
        this.thread = thread;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void bindClickListeners(Context context, View[] views, String authorId) {
        View.OnClickListener listener = new ItemClickListener(
                this,
                context,
                authorId);

        for(View view: views) {
            view.setOnClickListener(listener);
        }
    }

    protected void openUserProfile(Context context, String authorId) {
        // Both interfaces are required because the callback later casts the context to
        // NavigationHost; any other context ignores the click.
        if(!(context instanceof NavigationHost) || !(context instanceof LoadingHost)) {
            return;
        }

        ((LoadingHost)context).getLoadingController().show("");

        // The third argument is true only when the current user is not in ghost mode.
        UserFetchTask task = new UserFetchTask(
                context,
                authorId,
                !GhostState.getInstance().isGhost(),
                new UserProfileCallback(this, context));
        task.execute();
    }
}

/*
 * Shows a list of forum activity, using a history passed in the arguments or in saved state, or
 * fetching it by user id when neither has one. The adapter is attached at once and receives the
 * fetched history through setHistory when the background fetch returns.
 */
package com.obroria.jelly.forum.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

/**
 * This fragment displays a user's or the current user's forum activity.
 */
public class ForumActivityFragment extends Fragment {

    /**
     * Kept on the fragment so that a recreated view reuses it and onSaveInstanceState can store
     * it.
     */
    ForumActivityHistory history;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_activity_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Full);
        }

        ListView lv = (ListView) view.findViewById(R.id.forum_activity_history_listview);
        // Sources are tried in order: the field, then the arguments, then saved state; the
        // arguments must be set, since they are read without a null check.
        if (history == null) {
            history = getArguments().getParcelable("forum_activity");
        }
        if (history == null && savedInstanceState != null
                && savedInstanceState.containsKey("forum_activity")) {
            history = savedInstanceState.getParcelable("forum_activity");
        }
        final boolean isCurrentUser = getArguments().getBoolean("is_current_user");
        final String userId = getArguments().getString("user_id");
        final ForumActivityAdapter adapter = new ForumActivityAdapter(history, isCurrentUser);
        lv.setAdapter(adapter);

        // Until the fetch calls back, the adapter shows its placeholder row.
        if (history == null) {
            new ForumActivityFetcher().fetch(userId, new ResultCallback<ForumActivityHistory>() {
                @Override
                public void onResult(AsyncResult<ForumActivityHistory> result) {
                    // If reading the result throws, the exception is printed and the adapter keeps
                    // its placeholder row.
                    try {
                        history = result.get();
                        adapter.setHistory(history);
                    } catch (Exception e) {
                        // Error occurred: nothing to load.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null; on restore this value is read only when neither the field nor the
        // arguments hold a history.
        outState.putParcelable("forum_activity", history);
    }

}

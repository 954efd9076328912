/*
 * Shows a games grid, first hiding it behind a loading view while GameListLoader fetches the list
 * from the address set by remote config's "games_url", with a built-in fallback. When the callback
 * arrives, the loading view goes away and the grid gets a GameAdapter over the loaded games, even
 * when the list is empty.
 */
package com.obroria.jelly.games;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.topbar.TopBarHolder;
import com.obroria.jelly.topbar.TopBarState;

import java.util.ArrayList;

public class GamesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.games, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppServices.getBootstrapper().trackScreen("games");
        // The full top bar is set only when the activity holds one.
        if (getActivity() instanceof TopBarHolder) {
            ((TopBarHolder) getActivity()).getTopBar().setState(TopBarState.Full);
        }
        final GridView gridView = (GridView) view.findViewById(R.id.games_gridview);
        final View loadingView = view.findViewById(R.id.games_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        // optString falls back to the built-in address when the key is missing.
        String url = AppServices.getRemoteConfig().getJson().optString("games_url", "https://files.appsite.example/games.json");
        new GameListLoader(url, new GameListCallback() {
            @Override
            public void onGamesLoaded(ArrayList<GameInfo> games) {
                loadingView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(new GameAdapter(getActivity(), games));
            }
        }).execute();
    }
}

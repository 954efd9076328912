/*
 * Dialog that runs a YouTube search through a single loader with id 0 and lists the videos found,
 * adding the next page when the last row scrolls into view. The dialog itself is the loader's
 * search parameters, so the loader reads query and pageToken from these fields when it loads;
 * search and loadNextPage set the fields and then restart the loader. The loading flag blocks
 * another page request until onLoadFinished, which adds the results and stores the token of the
 * following page.
 */
package com.obroria.wiire.core.youtube;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.R;
import com.obroria.wiire.core.util.BaseDialogFragment;

/**
 * Searches YouTube and lists the videos found, a page at a time as the list is scrolled to its end.
 * The video tapped goes to the target fragment as the extra "youtubevideo" with RESULT_OK.
 */
public class YoutubeSearchDialog extends BaseDialogFragment implements YoutubeSearchParams {
    private String query;
    private String pageToken;
    /**
     * Token of the page after the last loaded one; null means no further page is known, which
     * stops paging.
     */
    private String nextPageToken;
    /**
     * True from the moment a load is requested until its result arrives.
     */
    private boolean loading;
    private YoutubeVideoAdapter adapter;

    @Override
    public int getLayoutResId() {
        return LayoutIds.w_chat_addon_dialog_youtube;
    }

    @Override
    public String getPageToken() {
        return pageToken;
    }

    @Override
    public String getQuery() {
        return query;
    }

    protected YoutubeDialogListener getDialogListener() {
        // Subclasses may return a listener; with null the adapter gets none and no shown callback
        // is sent.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
        }
        // Set before the first load so scrolling can't request a next page before that load
        // finishes.
        loading = true;
        // A saved page token means more than the first page had been shown; restartLoader then
        // discards any retained result, and since only the query is restored, loading starts again
        // from the first page.
        if (savedInstanceState != null && savedInstanceState.getString("pageToken") != null) {
            getLoaderManager().restartLoader(0, null, callbacks);
        } else {
            getLoaderManager().initLoader(0, null, callbacks);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("query", query);
        outState.putString("pageToken", pageToken);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final EditText text = (EditText) dialog.findViewById(R.id.w_chat_addon_dialog_youtube_search_edittext);
        ListView listView = (ListView) dialog.findViewById(R.id.w_chat_addon_dialog_youtube_listview);

        adapter = new YoutubeVideoAdapter(getDialogListener());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onVideoSelected((YoutubeVideo) adapter.getItem(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is visible, e.g. 10 rows, first visible 6, 4 visible: 6 +
                // 4 >= 10. It fires on every scroll callback, so loadNextPage must reject repeats.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });

        text.setText(query);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // Returning false leaves the editor's default action in place; an all-space
                    // entry trims to empty and becomes a null query.
                    search(String.valueOf(text.getText()).trim());
                }
                return false;
            }
        });

        if (getDialogListener() != null) {
            getDialogListener().onDialogShown(dialog);
        }
        return dialog;
    }

    private void search(String newQuery) {
        query = newQuery.isEmpty() ? null : newQuery;
        pageToken = null;
        nextPageToken = null;
        // The old list is cleared at once so earlier results vanish before the new ones arrive.
        adapter.getVideos().clear();
        adapter.notifyDataSetChanged();
        loading = true;
        getLoaderManager().restartLoader(0, null, callbacks);
    }

    private void loadNextPage() {
        if (!loading && nextPageToken != null) {
            // The next token moves into pageToken, which the loader reads, and is cleared so the
            // same page can't be requested twice.
            pageToken = nextPageToken;
            nextPageToken = null;
            loading = true;
            getLoaderManager().restartLoader(0, null, callbacks);
        }
    }

    private void onVideoSelected(YoutubeVideo video) {
        Intent data = new Intent();
        data.putExtra("youtubevideo", video);
        // The result goes straight to the target fragment, so a target must have been set before
        // the dialog was shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        dismiss();
    }

    private final LoaderManager.LoaderCallbacks<YoutubeSearchResult> callbacks = new LoaderManager.LoaderCallbacks<YoutubeSearchResult>() {
        @Override
        public Loader<YoutubeSearchResult> onCreateLoader(int id, Bundle args) {
            YoutubeSearchLoader loader = new YoutubeSearchLoader(getActivity());
            loader.setSearchParams(YoutubeSearchDialog.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<YoutubeSearchResult> loader, YoutubeSearchResult result) {
            loading = false;
            // A null pageToken marks a first page, so its results replace the list rather than add
            // to it.
            if (pageToken == null) {
                adapter.getVideos().clear();
            }
            adapter.getVideos().addAll(result.getVideos());
            // A null token here ends paging, since loadNextPage needs a non-null one.
            nextPageToken = result.getNextPageToken();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<YoutubeSearchResult> loader) {
        }
    };
}

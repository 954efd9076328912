/*
 * Searches Flickr photos and returns a chosen full-size image URL to the target fragment. When
 * opened with no results, it loads recent photos. Pressing done or the search button runs a text
 * search, but only when the trimmed query is new and non-empty. Both paths go through runQuery,
 * which fetches in a background task. On the UI thread it then refills imageResults with
 * preview/full-size URL pairs and installs an ImageGridAdapter whose selection sends the URL back
 * and dismisses the dialog. The query and results are kept in the saved-state bundle across
 * recreation.
 */
package com.obroria.wiire.core.imagesearch;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.REST;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.PhotosInterface;
import com.googlecode.flickrjandroid.photos.SearchParameters;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.util.BaseDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public class ImageSearchDialog extends BaseDialogFragment {
    View loadingView;
    /**
     * Flat list of preview/full-size URL pairs, shared by reference with the current grid adapter.
     */
    ArrayList<String> imageResults = new ArrayList();
    GridView gridView;
    /**
     * Last query searched, stored trimmed. It is compared with the field's text to suppress repeat
     * searches.
     */
    String currentQuery = "";

    @Override
    public int getLayoutResId() {
        return LayoutIds.w_chat_addon_dialog_image_search;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentQuery != null) {
            outState.putString("currentQuery", currentQuery);
        }
        outState.putStringArrayList("imageResults", imageResults);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentQuery = savedInstanceState.getString("currentQuery");
            imageResults = savedInstanceState.getStringArrayList("imageResults");
            // The bundle may lack the list, so an empty list is used in that case.
            if (imageResults == null) {
                imageResults = new ArrayList();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        final EditText text = (EditText) dialog.findViewById(ResourceIds2.w_chat_addon_dialog_image_search_edittext);
        View searchButton = dialog.findViewById(ResourceIds2.w_chat_addon_dialog_image_search_button);
        loadingView = dialog.findViewById(ResourceIds2.w_chat_addon_dialog_image_search_loading_view);
        gridView = (GridView) dialog.findViewById(ResourceIds2.w_chat_addon_dialog_image_search_gridview);


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes button taps through the editor action listener, so the button and the
                // keyboard share one search path.
                text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only key code 4 with action 1 dismisses the dialog. Every other key event
                // returns false and keeps its default handling.
                if (keyCode != 4 || event.getAction() != 1) {
                    return false;
                }
                dismiss();
                return true;
            }
        });

        text.setText(currentQuery);
        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && hasQueryChanged(text)) {
                    performSearch(text);
                }
                // Returning false leaves the editor action unconsumed.
                return false;
            }
        });

        // An empty result list shows the loading view and starts the recent-photos query. Restored
        // results skip that query.
        loadingView.setVisibility(imageResults.size() == 0 ? View.VISIBLE : View.INVISIBLE);
        if (imageResults.size() == 0) {
            loadDefaultImages();
        }
        return dialog;
    }

    private void loadDefaultImages() {
        runQuery(new ImageQuery() {
            @Override
            public PhotoList query(PhotosInterface flickr) throws FlickrException, IOException, JSONException {
                // Fetches recent photos from page 0, using the same URL extras and page size as a
                // search.
                return flickr.getRecent(getImageSizeKeys(), getPageSize(), 0);
            }
        });
    }

    private void performSearch(EditText text) {
        currentQuery = String.valueOf(text.getText()).trim();
        loadingView.setVisibility(View.VISIBLE);
        // Clearing the adapter empties the grid while the new query runs.
        gridView.setAdapter(null);
        runQuery(new ImageQuery() {
            @Override
            public PhotoList query(PhotosInterface flickr) throws FlickrException, IOException, JSONException {
                SearchParameters params = new SearchParameters();
                params.setText(currentQuery);
                params.setExtras(getImageSizeKeys());
                return flickr.search(params, getPageSize(), 0);
            }
        });
    }

    private boolean hasQueryChanged(EditText text) {
        String newQuery = String.valueOf(text.getText()).trim();
        // Trimming makes "cats " equal to "cats", so that search is not repeated. A blank field
        // never searches.
        return !currentQuery.equals(newQuery) && !newQuery.isEmpty();
    }

    private void runQuery(final ImageQuery imageQuery) {
        new AsyncTask<Void, Void, Void>() {
            // Filled on the background thread and handed to imageResults only in onPostExecute, on
            // the UI thread.
            ArrayList<String> urls = new ArrayList();

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    // Credentials, host and port come from app resources. A page size of 15 limits
                    // a query to at most 15 photos, which is 30 URLs.
                    for (Photo photo : imageQuery.query(new PhotosInterface(getString(StringIds.w_flickr_api_key), getString(StringIds.w_flickr_secret), new REST(getString(com.obroria.wiire.core.R.string.w_flickr_host), getResources().getInteger(com.obroria.wiire.core.R.integer.w_flickr_port))))) {
                        // Photos lacking all three sizes are skipped. Each kept photo adds exactly
                        // two entries, which keeps the pairs aligned for ImageGridAdapter.
                        if (!(photo.getSquareSize() == null && photo.getMediumSize() == null && photo.getLargeSize() == null)) {
                            urls.add(isSmallScreen() ? photo.getSmallSquareUrl() : photo.getMediumUrl());
                            urls.add(photo.getLargeUrl());
                        }
                    }
                } catch (Exception e) {
                    // On any failure the task still completes with whatever URLs were collected,
                    // possibly none, and onPostExecute shows them.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                super.onPostExecute(nothing);
                // Refilled in place rather than replaced, so the saved state and the new adapter
                // work on the same list.
                imageResults.clear();
                imageResults.addAll(urls);
                loadingView.setVisibility(View.INVISIBLE);
                gridView.setAdapter(new ImageGridAdapter(imageResults, new ImageSelectListener() {
                    @Override
                    public void onImageSelected(String url) {
                        Intent data = new Intent();
                        data.putExtra("image_search_url", url);
                        // Uses the extra key the addon checks in onActivityResult. It is called
                        // directly on the target fragment with the target request code.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                        dismiss();
                    }
                }));
            }
        }.execute(new Void[0]);
    }

    final Set<String> getImageSizeKeys() {
        Set<String> sizes = new HashSet();
        // The preview size requested matches the URL read in doInBackground: small square on small
        // screens, medium otherwise. The large size is requested on every screen.
        if (isSmallScreen()) {
            sizes.add("url_sq");
        } else {
            sizes.add("url_m");
        }
        sizes.add("url_l");
        return sizes;
    }

    final int getPageSize() {
        return 15;
    }

    final boolean isSmallScreen() {
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // The shorter side decides: 720x1280 counts as small, 1080x1920 does not.
        return Math.min(metrics.widthPixels, metrics.heightPixels) < 900;
    }
}

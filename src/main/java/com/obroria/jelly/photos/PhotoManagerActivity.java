/*
 * Hosts the photo manager screen. It builds a PhotoManager from saved state, or on first launch
 * from the "album" extra, and listens to it. It sets a custom action bar driven by
 * PhotoManagerTopBar and adds PhotoManagerFragment only on first creation. The options menu is
 * built from the presenter's ActionMenuItems, cached, and replaced when the selection changes.
 * Activity results and saved state are forwarded to the presenter.
 */
package com.obroria.jelly.photos;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.JellyBaseActivity;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.menu.MenuEntry;

import java.util.ArrayList;

public class PhotoManagerActivity extends JellyBaseActivity implements PhotoManagerListener, PhotoManagerHost {

    private PhotoManager presenter;
    private ArrayList<ActionMenuItem> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean initialSetup = false;
        // A null bundle means first creation; on recreation the fragment manager restores the
        // fragment itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            initialSetup = true;
        }

        // On first creation, preselect the album passed in the extras
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("album")) {
            int albumId = bundle.getInt("album");
            if (initialSetup) {
                // The extra is packed as if it were restored state under "selected_album_id"; on
                // recreation the extra is ignored and the real saved state wins.
                savedInstanceState = new Bundle();
                savedInstanceState.putInt("selected_album_id", albumId);
            }
        }

        // The presenter must exist before the action bar, since PhotoManagerTopBar receives it.
        initPresenter(savedInstanceState);
        setupActionBar(savedInstanceState);

        if (initialSetup) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.content_container, new PhotoManagerFragment());
            ft.commit();
        }
    }

    @Override
    protected void onServiceMessage(int actionId, Bundle data) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the presenter after the base class has handled them.
        presenter.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Items are fetched here only once; after that, onSelectionChanged replaces them.
        if (menuItems == null) {
            menuItems = presenter.getMenuItems();
        }
        // Clearing first keeps repeated prepares from stacking duplicate items.
        menu.clear();
        if (menuItems != null) {
            for (ActionMenuItem item : menuItems) {
                item.createMenuItem(menu);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every entry whose id matches runs, and the method reports the event handled even when
        // nothing matched.
        for (MenuEntry entry : menuItems) {
            if (entry.getItemId() == item.getItemId()) {
                entry.execute();
            }
        }
        return true;
    }

    /**
     * Setup top action bar
     */
    private void setupActionBar(Bundle savedInstanceState) {
        getSupportActionBar().setCustomView(R.layout.photo_manager_actionbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.main_background)));

        new PhotoManagerTopBar(this, getSupportActionBar().getCustomView(), presenter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both AppServices and the presenter write into the same outState.
        AppServices.saveState(outState);
        presenter.saveState(outState);
    }

    /**
     * Init the photo manager and listen to its changes
     */
    private void initPresenter(Bundle savedInstanceState) {
        // savedInstanceState may be null here, or the synthetic bundle built in onCreate.
        presenter = new PhotoManager(this, savedInstanceState);
        presenter.addListener(this);
    }

    @Override
    public PhotoManager getPhotoManager() {
        return presenter;
    }

    @Override
    public void onSelectionChanged() {
        ArrayList<ActionMenuItem> newList = presenter.getMenuItems();
        // Lists are compared by size and then by reference at each index. The menu is invalidated
        // when the size differs or any slot holds a different object; otherwise it is left
        // untouched.
        if (menuItems != null && newList.size() == menuItems.size()) {
            for (int i = 0; i < newList.size(); i++) {
                if (newList.get(i) != menuItems.get(i)) {
                    menuItems = newList;
                    invalidateOptionsMenu();
                }
            }
        } else {
            menuItems = newList;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onSelectionCleared() {
        // Clearing the selection refreshes the menu the same way a change does.
        onSelectionChanged();
    }
}

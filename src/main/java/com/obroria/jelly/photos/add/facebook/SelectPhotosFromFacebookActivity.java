/*
 * Lets the user pick further photos from a paged grid, excluding ids passed in through the "ids"
 * extra. The loader is built with a filter that rejects those ids, and each loaded batch is
 * appended to one photo list that the pager adapter also holds, so notifyDataSetChanged is enough
 * to show new photos. Loads continue until 36 photos exist and then whenever the user nears the
 * end of the loaded pages. Done appends the ids of flagged photos to the incoming ids and returns
 * them as the result.
 */
package com.obroria.jelly.photos.add.facebook;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.user.facebook.FacebookPhotoLoader2;
import com.obroria.jelly.user.facebook.PhotoFilter;
import com.obroria.jelly.user.facebook.PhotosListener;
import com.obroria.jelly.util.pager.SlideOutTransformer;

import java.util.ArrayList;

public class SelectPhotosFromFacebookActivity extends FragmentActivity implements PhotosListener {

	private ArrayList<FacebookPhoto> photos = new ArrayList<FacebookPhoto>();

	private FacebookPhotoPagerAdapter adapter;

	FacebookPhotoLoader2 photoLoader;

	ArrayList<String> selectedIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_photos_from_facebook);

		Bundle extras = getIntent().getExtras();
		// getExtras and the "ids" list are used without null checks; selectedIds is read by the
		// filter below and later extended by submitSelection.
		selectedIds = extras.getStringArrayList("ids");

		// 18 matches the look-ahead in onPageSelected and the 3 × 6 cells per pager page.
		photoLoader = new FacebookPhotoLoader2(18, new PhotoFilter() {
			@Override
			public boolean accept(String id) {
				return !selectedIds.contains(id);
			}
		}, this);

		photoLoader.loadPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.done).setIcon(R.drawable.ok_check)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 is the done item added in onCreateOptionsMenu; every item returns true.
		if (item.getItemId() == 1) {
			submitSelection();
			return true;
		}
		return true;
	}

	private void setupPager(final ArrayList<FacebookPhoto> photos) {
		if (adapter == null) {
			ViewPager mViewPager = (ViewPager) findViewById(R.id.select_photos_from_facebook_pager);
			// The adapter receives this.photos itself, so later addAll calls in onPhotosLoaded
			// reach it without copying.
			adapter = new FacebookPhotoPagerAdapter(photos, 3, 6);
			mViewPager.setAdapter(adapter);
			mViewPager.setPageTransformer(false, new SlideOutTransformer());
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Load the next page before the user reaches the end
					if (photos.size() < (position + 2) * 18) {
						// For example, on page 1 with 40 photos, 40 < (1 + 2) × 18 = 54, so
						// another load starts.
						photoLoader.loadPage();
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void submitSelection() {
		try {
			// Flag i belongs to photos.get(i) because both lists grow in the same order; if Done
			// is pressed before any photos load, adapter is null, the exception is caught and the
			// result is RESULT_CANCELED.
			ArrayList<Boolean> selected = adapter.getSelected();
			int size = selected.size();
			for (int i = 0; i < size; i++) {
				if (selected.get(i))
					selectedIds.add(photos.get(i).id);
			}
			Intent intent = new Intent();
			// The result goes back under the same "ids" key but as a String array, not the
			// ArrayList that came in.
			intent.putExtra("ids", selectedIds.toArray(new String[selectedIds.size()]));
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onPhotosLoaded(ArrayList<FacebookPhoto> photos) {
		if (photos != null) this.photos.addAll(photos);
		if (photos == null || photos.size() == 0) {
			findViewById(R.id.select_photos_from_facebook_loading_progressbar).setVisibility(View.GONE);
			findViewById(R.id.select_photos_from_facebook_loading_no_result).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.select_photos_from_facebook_loading).setVisibility(View.GONE);
			setupPager(this.photos);
		}

		// Below two pages' worth, each load result starts another load, so loading continues until
		// at least 36 photos have arrived.
		if (this.photos.size() < 36)
			photoLoader.loadPage();
	}

}

/*
 * Shows a list of photos as pages of a ViewPager, each page a grid of columns × rows selectable
 * tiles, and keeps a parallel list of Boolean selection flags indexed like the photo list.
 * instantiateItem inflates a page, measures its grid, sizes and pads each cell, and bindPhoto
 * restores the cell's flag, writes later taps back into that list and starts a Picasso load.
 * notifyDataSetChanged adds flags for photos appended since the last call. Because getItemPosition
 * returns -2, every page is rebuilt after a change, so new photos and the current flags appear.
 */
package com.obroria.jelly.photos.add.facebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.user.facebook.FacebookPhotoLoader;
import com.obroria.jelly.util.views.EditModeChecker;
import com.obroria.jelly.util.views.SelectableRelativeLayout;
import com.obroria.jelly.util.views.SelectionListener;

import java.util.ArrayList;

public class FacebookPhotoPagerAdapter extends PagerAdapter {

	private ArrayList<FacebookPhoto> photos;

	ArrayList<Boolean> selected;

	private int rows;

	private int columns;

	public FacebookPhotoPagerAdapter(ArrayList<FacebookPhoto> photos, int columns, int rows) {
		this.photos = photos;

		this.selected = new ArrayList<Boolean>();
		// selected starts empty, so this adds one false flag per photo in the starting list.
		for (int i = selected.size(); i < photos.size(); i++) {
			this.selected.add(false);
		}

		this.columns = columns;
		this.rows = rows;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Only photos past the current flag count get a new false flag, so existing flags keep
		// their indexes and selections made on earlier pages survive when more photos are
		// appended.
		for (int i = selected.size(); i < photos.size(); i++) {
			this.selected.add(false);
		}

	}

	@Override
	public int getCount() {
		// Integer division rounds down: with 3 columns, 6 rows and 40 photos, 39 / 3 = 13, 13 / 6
		// = 2, plus 1 gives 3 pages; with no photos, -1 / 3 is 0 in Java, so one empty page is
		// still reported.
		return (int) (((photos.size() - 1) / getColumnCount()) / getRowCount()) + 1;
	}

	private int getColumnCount() {
		return columns;
	}

	private int getRowCount() {
		return rows;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final Context context = container.getContext();

		View view = LayoutInflater.from(context).inflate(R.layout.select_photos_from_facebook_page, container, false);
		// The inflated page is both added to the container and returned as the page key, which
		// isViewFromObject matches by identity and destroyItem removes.
		container.addView(view);

		GridLayout gridLayout = (GridLayout) view.findViewById(R.id.select_photos_from_facebook_page_gridlayout);

		gridLayout.setColumnCount(getColumnCount());
		gridLayout.setRowCount(getRowCount());

		// First, let's measure the grid layout.
		gridLayout.measure(View.MeasureSpec.makeMeasureSpec(container.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(container.getMeasuredHeight(), View.MeasureSpec.EXACTLY));

		// Dynamically size the child views to fill the grid.
		int childWidth = gridLayout.getMeasuredWidth() / getColumnCount();
		// Cells share the measured grid size by integer division, for example a 1080 px wide grid
		// with 3 columns gives 360 px cells.
		int childHeight = gridLayout.getMeasuredHeight() / getRowCount();

		float density = context.getResources().getDisplayMetrics().density;

		// These are 1 dp and 2 dp in pixels; outer edges get 2 dp and inner edges 1 dp, so two
		// neighbouring cells leave a 2 dp gap like the border.
		int padding1 = (int) (1 * density);
		int padding2 = (int) (2 * density);

		for (int row = 0; row < getRowCount(); row++) {
			for (int column = 0; column < getColumnCount(); column++) {
				View childView;
				// Flat photo index for this cell: with 3 columns and 6 rows, page 1, row 2, column
				// 1 gives 18 + 6 + 1 = 25; cells at or past photos.size() stay empty on the last
				// page.
				int index = position * getColumnCount() * getRowCount() + getColumnCount() * row + column;
				if (index < photos.size()) {
					childView = LayoutInflater.from(context).inflate(R.layout.selectable_photo, container, false);
					GridLayout.Spec rowSpec = GridLayout.spec(row);
					GridLayout.Spec columnSpec = GridLayout.spec(column);
					GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
					layoutParams.width = childWidth;
					layoutParams.height = childHeight;

					childView.setPadding(column == 0 ? padding2 : padding1, row == 0 ? padding2 : padding1, column == getColumnCount() - 1 ? padding2 : padding1, row == getRowCount() - 1 ? padding2 : padding1);
					bindPhoto((SelectableRelativeLayout) childView, index, childWidth, childHeight);
					gridLayout.addView(childView, layoutParams);
				}
			}
		}

		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter.POSITION_NONE, so the ViewPager destroys and re-creates every page on
		// notifyDataSetChanged.
		return -2;
	}

	private void bindPhoto(final SelectableRelativeLayout layout, final int position, int pictureWidth, int pictureHeight) {
		final View placeholder = layout.findViewById(R.id.photo_placeholder);
		final View selectedOverlay = layout.findViewById(R.id.selected_overlay);
		final ViewGroup photo = (ViewGroup) layout.findViewById(R.id.photo_imageview);
		final ImageView imageView = (ImageView) photo.findViewById(R.id.image_view_w_tag_imageview);
		View addNew = layout.findViewById(R.id.selectable_photo_add_new);

		layout.setVisibility(View.VISIBLE);
		addNew.setVisibility(View.GONE);
		selectedOverlay.setVisibility(View.VISIBLE);
		placeholder.setVisibility(View.VISIBLE);
		photo.setVisibility(View.VISIBLE);

		boolean isSelected = position < selected.size() && selected.get(position);
		// The old listener is cleared before setSelected and the new one set afterwards, so
		// restoring the saved flag is not written back through a listener.
		layout.setListener(null);
		layout.setSelected(isSelected);
		layout.setClickable(true);
		layout.setEditModeInformer(new EditModeChecker() {
			@Override
			public boolean isEditMode() {
				return true;
			}
		});
		layout.setListener(new SelectionListener() {
			@Override
			public void onSelectionChanged(SelectableRelativeLayout v) {
				// Replaces the flag at this photo's index with the tile's current state; remove
				// then add keeps the list size unchanged, and indexes without a flag are skipped.
				if (position < selected.size()) {
					selected.remove(position);
					selected.add(position, layout.isSelected());
				}
			}
		});

		selectedOverlay.setAlpha(isSelected ? 1 : 0);

		// Clears any earlier image before Picasso fills the view.
		imageView.setImageDrawable(null);

		String url = FacebookPhotoLoader.getPhotoUrl(photos.get(position).source, pictureWidth, pictureHeight);
		if (url != null) {
			Picasso.with(layout.getContext()).load(url).fit().centerCrop().into(imageView);
		} else
			layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Returns the adapter's own list, which the caller reads by index against the same photo list.
	 */
	public ArrayList<Boolean> getSelected() {
		return selected;
	}
}

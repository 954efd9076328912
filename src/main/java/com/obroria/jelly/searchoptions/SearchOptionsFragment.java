/*
 * Search options panel that drops down from the top of the screen over a blurred background. It
 * shows the first four options and a go button, and can expand into a fullscreen list of every
 * option. The panel container starts parked above the view by its own measured height.
 * getShowDelay bounces it down by the overlay bounce distance, showPanel settles it at zero and
 * arms pendingExit, and hidePanel slides or fades it out. Each of these returns the length in
 * milliseconds of the animation it starts.
 */
package com.obroria.jelly.searchoptions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.panel.PanelSide;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.searchoptions.filters.SearchOption;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.blur.BlurFragment;

public class SearchOptionsFragment extends BlurFragment
{
	private boolean fullscreen;
	private boolean pendingExit;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.search_options, container, false);
	}
	
	private SearchOptionsAdapter adapter;

	@Override public void onViewCreated(View view, Bundle b)
	{
		super.onViewCreated(view, b);
		AppServices.getBootstrapper().trackScreen("lookingfor");
		
		View panelContainer = view.findViewById(R.id.panel_container);
		// Measuring with unspecified specs yields a height before layout, so the container can be
		// hidden above the top edge at once.
		panelContainer.measure(0, 0);
		panelContainer.setTranslationY(-panelContainer.getMeasuredHeight());
		panel.setSide(PanelSide.Top);
		view.findViewById(R.id.search_options_expand_button).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				enterFullscreen(true);
			}
		});

		final View goButton = view.findViewById(R.id.search_options_top_go_button);
		goButton.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The go action waits for the delay returned by ViewScaleUtils.bounce. It then
				// closes the panel through a back press and schedules the manager's save.
				AppServices.mainHandler.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						getActivity().onBackPressed();
						AppServices.getSearchOptions().dismissAfterDelay(getActivity());
					}
				}, ViewScaleUtils.bounce(goButton, 1.1f));
			}
		});
		
		ListView list = (ListView)view.findViewById(R.id.search_options_list_view);
		adapter = new SearchOptionsAdapter(getActivity());
		// only the first four options are shown until the panel goes fullscreen
		int n = 4;
		SearchOption[] items = AppServices.getSearchOptions().getItems();
		for (SearchOption item : items)
		{
			adapter.addItem(item);
			// The pre-decrement stops after four additions; with fewer items the loop simply ends.
			if (--n == 0) break;
		}
		list.setAdapter(adapter);
		
		// Fullscreen is restored from saved state or requested through the arguments, both under
		// the is_fullscreen key. In either case the remaining options are appended below the four
		// just added.
		if ((b != null && b.containsKey("is_fullscreen") && b.getBoolean("is_fullscreen")) ||
			(getArguments() != null && getArguments().containsKey("is_fullscreen") && getArguments().getBoolean("is_fullscreen")))
			enterFullscreen(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle b)
	{
		super.onSaveInstanceState(b);
		b.putBoolean("is_fullscreen", fullscreen);
	}
	
	final void enterFullscreen(boolean animated)
	{
		// Saved in onSaveInstanceState, and used by hidePanel to choose a fade over a slide.
		fullscreen = true;
		AppServices.getBootstrapper().trackScreen("lookingforfullscreen");
		if (animated)
			panel.animate().alpha(0).setDuration(150);
		else panel.setAlpha(0);
		panel.setEnabled(false);
		
		View knob = getView().findViewById(R.id.search_options_knob_icon);
		View expand = getView().findViewById(R.id.search_options_expand_button);
		View action = getView().findViewById(R.id.search_options_top_go_button);
		if (animated)
		{
			knob.animate().alpha(0).setDuration(150);
			expand.animate().alpha(0).setDuration(150);
			action.animate().alpha(0).setDuration(150);
		}
		else
		{
			knob.setAlpha(0);
			expand.setAlpha(0);
			action.setAlpha(0);
		}
		// The hidden controls are made unclickable too, so the expand button cannot run
		// enterFullscreen again and append the options twice.
		expand.setClickable(false);
		action.setClickable(false);
		getView().findViewById(R.id.panel_dismiss_view).setOnTouchListener(null);
		((SearchOptionsBackground)getView().findViewById(R.id.blur_view)).startFade(animated);
		((SearchOptionsLayout)getView().findViewById(R.id.panel_container)).startAnimation(animated);
		
		// Skips the four options already added in onViewCreated. n counts 3, 2, 1, 0 over them and
		// reaches -1 on the fifth, so with 18 items indexes 4 to 17 are appended.
		int n = 4;
		SearchOption[] items = AppServices.getSearchOptions().getItems();
		for (SearchOption item : items)
		{
			if (--n < 0) adapter.addItem(item);
		}
		adapter.notifyDataSetChanged();
	}

	@Override protected int hidePanel()
	{
		androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
		if (activity != null)
			activity.getSupportActionBar().show();
		
		// Only showPanel sets pendingExit, and it is cleared here, so the exit animation runs at
		// most once per show. With no view, nothing animates and 0 is returned.
		if (pendingExit)
		{
			int duration = 300;
			pendingExit = false;
			if (getView() != null)
			{
				View v = getView().findViewById(R.id.panel_container);
				// A fullscreen panel fades out in place. A collapsed one slides up by its own
				// height, back to where onViewCreated parked it.
				if (fullscreen) // fade out
					v.animate().alpha(0).setDuration(duration);
				else
					v.animate().translationY(-v.getHeight()).setDuration(duration);
				return duration;
			}
		}
		return 0;
	}

    @Override protected int getShowDelay()
	{
		androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
		if (activity != null)
			activity.getSupportActionBar().hide();
		
        // A positive translation pushes the container below its resting spot by the bounce
        // distance; showPanel later brings it back to 0.
        getView().findViewById(R.id.panel_container)
        	.animate().translationY(getResources().getDimensionPixelSize(R.dimen.panel_overlay_bounce))
        	.setInterpolator(new DecelerateInterpolator()).setDuration(300);
        return 300;
    }

    @Override protected int showPanel()
	{
    	pendingExit = true;
    	
    	androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
    	if (activity != null)
    		activity.getSupportActionBar().hide();
    	
        getView().findViewById(R.id.panel_container)
    		.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200);
        return 200;
    }
}

/*
 * Feeds a ListView with SearchOption rows. Each option supplies its own layout and gets a one-time
 * setup call when its row view is inflated. It is bound again every time the row is shown. Rows
 * are appended with addItem, and whoever adds them later must call notifyDataSetChanged.
 */
package com.obroria.jelly.searchoptions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obroria.jelly.searchoptions.filters.SearchOption;

import java.util.ArrayList;

public class SearchOptionsAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<SearchOption> items = new ArrayList<SearchOption>();
	
	public SearchOptionsAdapter(Activity activity)
	{
		this.activity = activity;
	}

	public void addItem(SearchOption option)
	{
		items.add(option);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// A new row is inflated from the option's own layout and set up once. bindView below
			// runs on every call, recycled views included.
			convertView = activity.getLayoutInflater().inflate(items.get(position).getLayoutId(), parent, false);
			items.get(position).onViewAttached(activity, convertView);
		}
		items.get(position).bindView(activity, convertView);
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Every position is its own view type, so a recycled view only goes back to the option
		// that built it. getViewTypeCount must stay above the highest position; the manager's list
		// holds 18 options.
		return position;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 20;
	}
}

/*
 * Feeds a ListView from CommentRow objects. It inflates each row's own layout and lets the row
 * bind its data, and rows with the same layout share one view type so recycled views match.
 */
package com.obroria.hurly.core.post.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter
{
    List<CommentRow> rows;
    /**
     * Maps each layout id to a dense view type index in first-seen order: the first layout gets 0,
     * the second 1.
     */
    HashMap<Integer, Integer> typeIndexes = new HashMap<Integer, Integer>();

    public CommentAdapter(List<CommentRow> rows)
    {
        this.rows = rows;
        registerTypes();
    }

    /**
     * Registers new layout ids before refreshing, so getItemViewType finds an index for rows added
     * since the last call.
     */
    @Override
    public void notifyDataSetChanged() {
        registerTypes();
        super.notifyDataSetChanged();
    }

    private void registerTypes()
    {
        for(CommentRow row : rows)
            if(!typeIndexes.containsKey(row.getLayoutId()))
                typeIndexes.put(row.getLayoutId(), typeIndexes.size());
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position)
    {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CommentRow row = rows.get(position);

        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(row.getLayoutId(), parent, false);

        row.bindView(convertView);

        return convertView;
    }

    @Override
    public int getItemViewType(int pos) {
        return typeIndexes.get(rows.get(pos).getLayoutId());
    }

    @Override
    public int getViewTypeCount() {
        // Registered indexes have to stay below this count, so at most five distinct layouts may
        // appear.
        return 5;
    }
}

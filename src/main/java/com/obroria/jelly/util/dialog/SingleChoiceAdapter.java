/*
 * A string list adapter that tracks a set of selected items and marks matching rows as checked, or
 * as selected when the row view is not Checkable. select adds to the set without clearing others,
 * so more than one item can be marked; clearSelection empties it.
 */
package com.obroria.jelly.util.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class SingleChoiceAdapter extends ArrayAdapter<String> {

    private final Set<String> selected = new HashSet<String>();

    public SingleChoiceAdapter(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    public void select(String item) {
        selected.add(item);
        notifyDataSetChanged();
    }

    public void deselect(String item) {
        selected.remove(item);
        notifyDataSetChanged();
    }

    public void setSelectedItem(String item) {
        // Adds to any earlier selections rather than replacing them.
        select(item);
    }

    public void clearSelection() {
        selected.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(String item) {
        return selected.contains(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Selection is matched by string value, so duplicate strings in the list share one state.
        boolean isSelected = selected.contains(getItem(position));
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(isSelected);
        } else {
            view.setSelected(isSelected);
        }
        return view;
    }
}

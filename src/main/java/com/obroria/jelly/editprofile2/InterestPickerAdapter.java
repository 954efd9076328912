/*
 * Backs a checkable interest list that ends with free-text rows. Positions below interests.size()
 * map to the supplied interest keys, which are shown through the dictionary lookup and checked
 * against the selected set. The CUSTOM_ROWS positions after them are EditTexts whose text is
 * copied into customInterests on every change. Toggles update the selected set and tell the
 * optional listener, and getCustomInterests gathers the typed values afterwards.
 */
package com.obroria.jelly.editprofile2;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.plus.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InterestPickerAdapter extends BaseAdapter {

    /**
     * Number of free-text rows appended after the fixed interests; it sizes customInterests and
     * the extra row count.
     */
    private static final int CUSTOM_ROWS = 3;

    private final Activity activity;
    private final ArrayList<String> interests;
    private final InterestToggleListener listener;
    /**
     * Keys of checked interests; a set, so selecting the same key twice keeps one entry.
     */
    private final Set<String> selected = new HashSet<String>();
    private final String[] customInterests = new String[CUSTOM_ROWS];

    public InterestPickerAdapter(Activity activity, ArrayList<String> interests, InterestToggleListener listener) {
        this.activity = activity;
        this.interests = interests;
        this.listener = listener;
        // Every slot starts as empty text, so getCustomInterests can trim each slot without a null
        // check.
        for (int i = 0; i < CUSTOM_ROWS; i++) {
            customInterests[i] = "";
        }
    }

    /**
     * Marks an interest as checked without notifying the listener, then redraws the visible rows.
     */
    public void select(String interest) {
        selected.add(interest);
        notifyDataSetChanged();
    }

    /**
     * Trims each slot and skips blank ones; slots " hiking ", "yoga " and "   " give ["hiking",
     * "yoga"].
     */
    public ArrayList<String> getCustomInterests() {
        ArrayList<String> result = new ArrayList<String>();
        for (String custom : customInterests) {
            String trimmed = custom.trim();
            if (trimmed.length() > 0) {
                result.add(trimmed);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        // With 10 interests the list has 13 rows: positions 0 to 9 are interests and 10 to 12 are
        // custom slots 0 to 2.
        return interests.size() + CUSTOM_ROWS;
    }

    @Override
    public Object getItem(int position) {
        return position < interests.size() ? interests.get(position) : customInterests[position - interests.size()];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for interest rows and 1 for custom rows, matching the two declared view types, so
        // recycled CheckedTextViews are only offered to interest rows.
        return position < interests.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Custom rows ignore convertView and get a fresh EditText each time, filled from the
        // stored slot text.
        if (position >= interests.size()) {
            return getCustomView(position - interests.size());
        }
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : (CheckedTextView) activity.getLayoutInflater().inflate(R.layout.edit_profile_dialog_list_item, parent, false);
        final String interest = interests.get(position);
        view.setText(AppServices.getDictionary().lookup(interest));
        view.setChecked(selected.contains(interest));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is taken from the set rather than the view, so it survives row
                // recycling. The clicked view is updated directly instead of refreshing the whole
                // list.
                boolean active = !selected.contains(interest);
                if (active) {
                    selected.add(interest);
                } else {
                    selected.remove(interest);
                }
                ((CheckedTextView) v).setChecked(active);
                if (listener != null) {
                    listener.onInterestToggled(interest, active);
                }
            }
        });
        return view;
    }

    private View getCustomView(final int index) {
        EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setHint(R.string.interests_custom_hint);
        editText.setText(customInterests[index]);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                customInterests[index] = s.toString();
            }
        });
        return editText;
    }
}

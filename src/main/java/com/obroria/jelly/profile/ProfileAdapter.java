/*
 * Turns a list of ProfileSection objects into list rows: each section supplies a layout resource,
 * and that layout is inflated and then bound by the section itself. Layout resources are mapped to
 * dense view-type indices so that recycled rows are only reused for sections sharing a layout. The
 * constructor subscribes the adapter to every product from the social hub, so any store item
 * change refreshes all rows and re-runs the view-type mapping.
 */
package com.obroria.jelly.profile;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.profile.overlay.ProfileSection;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.StoreItemListener;

import java.util.List;

public class ProfileAdapter extends BaseAdapter implements StoreItemListener {
    private List<ProfileSection> sections;
    /**
     * Keys are layout resource ids and values are indices in order of first appearance, e.g.
     * layouts A, B, A map to A=0 and B=1.
     */
    private SparseIntArray viewTypes = new SparseIntArray();
    private Activity activity;

    public ProfileAdapter(Activity activity, List<ProfileSection> sections) {
        this.activity = activity;
        for (StoreItem storeItem : AppServices.getSocialHub().getProducts()) {
            storeItem.addListener(this);
        }
        this.sections = sections;
        updateViewTypes();
    }

    private void updateViewTypes() {
        for(ProfileSection section : sections) {
            // -1 marks an unmapped layout; mapped entries are never overwritten, so indices stay
            // stable across refreshes.
            if (viewTypes.get(section.getLayoutResource(), -1) == -1) {
                viewTypes.put(section.getLayoutResource(), viewTypes.size());
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Newly added sections with unseen layouts get an index here.
        updateViewTypes();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Object getItem(int i) {
        return sections.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled view comes from the same view type and therefore the same layout, so the
        // section can bind onto it directly.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(sections.get(i).getLayoutResource(), viewGroup, false);
        }
        sections.get(i).bindView(convertView);
        return convertView;
    }

    @Override
    public int getItemViewType(int i) {
        return viewTypes.get(sections.get(i).getLayoutResource());
    }

    @Override
    public int getViewTypeCount() {
        return 20;
    }

    @Override
    public void onStoreItemChanged(StoreItem storeItem) {
        notifyDataSetChanged();
    }
}

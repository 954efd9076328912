/*
 * Wraps another list adapter and inserts an ad row wherever position % adFrequency equals
 * adOffset, both read from remote config with defaults 10 and 2. Every other outer position is
 * translated to the wrapped adapter's position by toWrappedPosition, and that translation is used
 * for items, views, view types, sticky headers and clicks. Changes reported by the wrapped adapter
 * are passed on to this adapter's own observers.
 */
package com.obroria.jelly.chat.pager;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.obroria.ads.AdType;
import com.obroria.jelly.AppServices;
import com.obroria.jelly.ads.admob.AdmobProvider;
import com.obroria.jelly.plus.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AdsInterleavedAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener, StickyListHeadersAdapter {

    private int adFrequency;
    private int adOffset;

    public AdsInterleavedAdapter(BaseAdapter adapter) {
        this.delegate = adapter;

        this.adFrequency = AppServices.getRemoteConfig().getJson().optInt("ads_in_chats_lists_frequency", 10);
        this.adOffset = AppServices.getRemoteConfig().getJson().optInt("ads_in_chats_lists_offset", 2);

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Calls the base class directly: this class's notifyDataSetChanged also notifies
                // the delegate, which would fire this observer again and recurse.
                AdsInterleavedAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public boolean isAdSlot(int position) {
        return position % adFrequency == adOffset;
    }

    /**
     * Subtracts the ad slots before position: one per full block of adFrequency rows, plus one if
     * the remainder is past adOffset. With 10 and 2, position 15 gives 1 + 1 = 2 and maps to 13,
     * while position 1 maps to 1.
     */
    public int toWrappedPosition(int position) {
        int countTo = position / adFrequency;
        int countOf = countTo + ((position % adFrequency) > adOffset ? 1 : 0);
        return position - countOf;
    }

    private BaseAdapter delegate;

    public BaseAdapter getWrappedAdapter() {
        return delegate;
    }

    @Override
    public int getCount() {
        int count = delegate.getCount();
        // Adds one ad per adFrequency - 1 items, then one more if the tail reaches adOffset. With
        // 20 items, 10 and 2: 20 + 2 = 22, 22 % 10 = 2, so 23 rows with ads at 2, 12 and 22.
        count =  count + (count / (adFrequency - 1));
        count =  count + ((count % adFrequency) >= adOffset? 1 : 0);
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Ad rows return the adapter itself as their item.
        return isAdSlot(i) ? this : delegate.getItem(toWrappedPosition(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (isAdSlot(i)) {
            // A recycled ad view is returned unchanged, so a banner is attached only once per
            // created view; the separate view type keeps ad views out of item rows.
            if (view == null) {
                view = new FrameLayout(viewGroup.getContext());
                view.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                FrameLayout holder = new FrameLayout(viewGroup.getContext());
                holder.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                holder.setVisibility(View.GONE);

                ((ViewGroup) view).addView(holder);

                AdmobProvider admobProvider = (AdmobProvider) AppServices.getAdManager().getProviders().get("admob");
                // Sets the chats banner unit on the provider registered as admob before attaching;
                // the cast requires that provider to be an AdmobProvider.
                admobProvider.setAdUnitId(viewGroup.getContext().getString(R.string.admob_banner_chats_ad_unit_id));

                AppServices.getAdManager().attachBanner(AdType.BANNER, holder);
            }
        } else {
            view = delegate.getView(toWrappedPosition(i), view, viewGroup);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int i) {
        // Ad rows use the extra type added by getViewTypeCount, its last index.
        return isAdSlot(i) ? getViewTypeCount() - 1 : delegate.getItemViewType(toWrappedPosition(i));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        delegate.notifyDataSetChanged();
    }

    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        if (isAdSlot(i)) {
            // An ad row takes the header of the row above it, so it stays inside that row's
            // section.
            i = i - 1;
        }
        // The delegate must also implement StickyListHeadersAdapter, or this cast throws.
        return ((StickyListHeadersAdapter) delegate).getHeaderView(toWrappedPosition(i), view, viewGroup);
    }

    @Override
    public long getHeaderId(int i) {
        if (isAdSlot(i)) {
            i = i - 1;
        }
        return ((StickyListHeadersAdapter) delegate).getHeaderId(toWrappedPosition(i));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Clicks on ad rows are dropped; other clicks reach the delegate, which must be an
        // OnItemClickListener, with the translated position.
        if (!isAdSlot(i)) {
            ((AdapterView.OnItemClickListener) delegate)
                    .onItemClick(adapterView, view, toWrappedPosition(i), l);
        }
    }
}

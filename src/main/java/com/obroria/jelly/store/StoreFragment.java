/*
 * Presents the store as a panel that slides down from the top, listing the social hub's products
 * plus an offerwall entry when ads are on. When its view is created, it parks the panel one screen
 * height above its place, builds the item list, hands the list to a StoreAdapter and subscribes to
 * each item. showPanel and hidePanel slide the panel in and out and report how long the animation
 * runs. Any change to an item closes the panel if it is still the one shown.
 */
package com.obroria.jelly.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.offerwall.OfferwallStoreItem;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.panel.PanelSide;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.premium.PremiumHelper;
import com.obroria.jelly.store2.StoreItem;
import com.obroria.jelly.store2.StoreItemListener;
import com.obroria.jelly.store2.SubscriptionStoreItem;
import com.obroria.jelly.util.blur.BlurFragment;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BlurFragment implements StoreItemListener {

    public StoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.store, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppServices.getBootstrapper().trackScreen("getmorejelly");

        View content = getActivity().findViewById(android.R.id.content);

        // Starting one content height above its place keeps the panel off screen until showPanel
        // animates it back to 0.
        view.findViewById(R.id.panel_container).setTranslationY(-content.getMeasuredHeight());

        panel.setSide(PanelSide.Top);

        List<StoreItem> items = buildItems();

        ListView listView = (ListView) view.findViewById(R.id.store_listview);
        listView.setAdapter(new StoreAdapter((AwardHost) getActivity(), items));

        // The positions sent with the screen hits are 1-based and follow list order.
        int i = 1;

        for (StoreItem item : items) {
            AppServices.getBootstrapper().sendScreenHit("getmorejelly", AppServices.getBootstrapper().buildEvent(item.getProductKey(), item.getProductId(), null, null, null, i, 0d));
            item.addListener(this);
            i++;
        }
    }

    private List<StoreItem> buildItems() {
        List<StoreItem> items = new ArrayList<>();

        for (StoreItem item : AppServices.getSocialHub().getProducts()) {
            // Subscription items are left out unless PremiumHelper.enabled is set.
            if (item instanceof SubscriptionStoreItem && !PremiumHelper.enabled) {
                continue;
            }
            items.add(item);
        }

        if (!AppServices.getSocialHub().isAdsDisabled()) {
            items.add(new OfferwallStoreItem(getActivity()));
        }

        return items;
    }

    @Override
    protected int hidePanel() {
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().show();

        // Returns 0 when the view is gone, so the caller does not wait for an animation that never
        // started.
        int animDuration = 0;

        if (getView() != null) {
            View view = getView().findViewById(R.id.panel_container);
            view.animate().translationY(-view.getHeight()).setDuration(300);
            animDuration = 300;
        }

        return animDuration;
    }

    @Override
    protected int getShowDelay() {
        return 0;
    }

    @Override
    protected int showPanel() {
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
        getView().findViewById(R.id.panel_container).animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300);
        // The returned value matches the 300 ms set on the animation above.
        return 300;
    }

    @Override
    public void onStoreItemChanged(StoreItem item) {
        // Closes only when this fragment is the current panel, so a change that arrives after
        // another panel has opened leaves that panel alone.
        if (getActivity() instanceof PanelHost) {
            if (((PanelHost)getActivity()).getPanelManager().getCurrentPanel() == this) {
                ((PanelHost)getActivity()).getPanelManager().closePanel();
            }
        }
    }
}

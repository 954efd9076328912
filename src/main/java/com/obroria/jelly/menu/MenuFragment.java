/*
 * Shows the side menu as a list of items in a panel that slides in from the left. On view creation
 * the panel is shifted off screen by the menu width, the items are built and attached through a
 * MenuAdapter, and taps are passed to the tapped item together with the activity. The item array
 * is static, so it is built once and shared by every instance of this fragment. The fragment
 * watches the forum manager and refreshes the list on each change. The hide, bounce and show steps
 * each start a translation animation on the panel container and return its duration in
 * milliseconds.
 */
package com.obroria.jelly.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.menu.item.BrowseItem;
import com.obroria.jelly.menu.item.ChatsItem;
import com.obroria.jelly.menu.item.GamesItem;
import com.obroria.jelly.menu.item.HotListItem;
import com.obroria.jelly.menu.item.InviteItem;
import com.obroria.jelly.menu.item.LookingForItem;
import com.obroria.jelly.menu.item.MatchesItem;
import com.obroria.jelly.menu.item.PlayerItem;
import com.obroria.jelly.menu.item.ProfileItem;
import com.obroria.jelly.menu.item.SettingsItem;
import com.obroria.jelly.menu.item.StoreItem;
import com.obroria.jelly.menu.item.ViewsItem;
import com.obroria.jelly.panel.PanelSide;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.blur.BlurFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class MenuFragment extends BlurFragment implements Observer {
  private BaseAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.menu, container, false);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // hide side by moving item off screen.
    final int width = getActivity().getResources().getDimensionPixelSize(R.dimen.menu_width);
    // Starts fully hidden so showPanel can slide it in to 0.
    view.findViewById(R.id.panel_container).setTranslationX(-width);

    // load menu items.
    loadItems();

    ListView listView = (ListView)view.findViewById(R.id.menu_listview);

    // The adapter and the click listener use the same static array, so a click position matches
    // the row shown.
    adapter = new MenuAdapter(getActivity(), items);

    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        items[position].onClick(getActivity());
      }
    });

    // set side
    panel.setSide(PanelSide.Left);

    // From here on, each forum manager notification reaches update.
    AppServices.getForumManager().addObserver(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }


  /**
   * Static, so it survives recreating the fragment, and loadItems fills it only while it is null.
   */
  static MenuItem2[] items;

  private void loadItems() {
    if (items == null) {
      ArrayList<MenuItem2> menuItems = new ArrayList<>();
      menuItems.add(new ProfileItem());
      menuItems.add(new MatchesItem());
      menuItems.add(new BrowseItem());

      // The remote config is read only when the array is first built. optBoolean gives false when
      // the key is absent, which leaves the item out.
      if (AppServices.getRemoteConfig().getJson().optBoolean("hotlist")) {
        menuItems.add(new HotListItem());
      }

      menuItems.add(new ChatsItem());
      menuItems.add(new ViewsItem());
      menuItems.add(new GamesItem());
      menuItems.add(new com.obroria.jelly.hurly.HurlyMenuItem());
      menuItems.add(new LookingForItem());
      menuItems.add(new PlayerItem());
      menuItems.add(new StoreItem());
      menuItems.add(new InviteItem());
      menuItems.add(new SettingsItem());

      // The order added here is the order shown in the list.
      items = menuItems.toArray(new MenuItem2[menuItems.size()]);
    }
  }

  @Override
  protected int hidePanel() {
    // Stays 0 when there is no view, meaning nothing was animated.
    int duration = 0;
    View view = getView();
    if (view != null) {
      duration = 300;
      view = view.findViewById(R.id.panel_container);
      // animate
      ViewPropertyAnimator animator = view.animate();
      // Moves left by the panel's full current width, which hides it again.
      animator.translationX(-view.getWidth()).setDuration(duration);
    }
    return duration;
  }

  @Override
  protected int getShowDelay() {
    int pause = 300;
    ViewPropertyAnimator animator = getView().findViewById(R.id.panel_container).animate();
    // Moves the panel to the bounce offset over 300ms, slowing as it arrives.
    animator.translationX(getResources().getDimensionPixelSize(R.dimen.panel_overlay_bounce))
        .setInterpolator(new DecelerateInterpolator())
        .setDuration(pause);
    return pause;
  }

  @Override
  protected int showPanel() {
    int pause = 200;
    ViewPropertyAnimator animator = getView().findViewById(R.id.panel_container).animate();
    // Brings the panel to its resting position over 200ms.
    animator.translationX(0)
        .setInterpolator(new AccelerateDecelerateInterpolator())
        .setDuration(pause);
    return pause;
  }

  @Override
  public void update(Observable o, Object arg) {
    // Remaps layout types and redraws every row, so each item binds itself again.
    adapter.notifyDataSetChanged();
  }
}

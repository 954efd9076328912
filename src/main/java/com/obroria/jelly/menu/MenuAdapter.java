/*
 * Adapts an array of menu items to a ListView, giving each distinct item layout its own view type
 * so recycled rows are only reused for items with the same layout. The constructor maps layouts to
 * type ids once, and notifyDataSetChanged maps them again before the list redraws. Each row is
 * inflated from the item's layout if needed and then filled by the item's own bindView.
 */
package com.obroria.jelly.menu;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MenuAdapter extends BaseAdapter {
  private MenuItem2[] items;
  private Activity activity;
  private SparseIntArray typeIds = new SparseIntArray();

  public MenuAdapter(Activity activity, MenuItem2[] items) {
    this.activity = activity;
    this.items = items;

    fillTypeIds();
  }

  /**
   * Gives layout ids type numbers in the order they first appear. For example, layouts A, B, A
   * become A=0 and B=1. Existing entries are kept, so numbers stay stable across calls.
   */
  private void fillTypeIds() {
    for (MenuItem2 item : items) {
      if (typeIds.get(item.getLayoutId(), -1) == -1) {
        typeIds.put(item.getLayoutId(), typeIds.size());
      }
    }
  }

  @Override
  public int getCount() {
    return items.length;
  }

  @Override
  public Object getItem(int position) {
    return items[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // ListView only passes a convertView of the same view type, so the recycled view already has
      // this item's layout.
      convertView = activity.getLayoutInflater().inflate(items[position].getLayoutId(), parent, false);
    }

    items[position].bindView(convertView);

    return convertView;
  }

  @Override
  public void notifyDataSetChanged() {
    // Layouts new since the last mapping get a type id before the list asks for view types.
    fillTypeIds();
    super.notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // Every item's layout was mapped by fillTypeIds, so the lookup never falls back to its
    // default.
    return typeIds.get(items[position].getLayoutId());
  }

  @Override
  public int getViewTypeCount() {
    // Type ids run from 0 upward, so the menu must use no more than 20 distinct layouts.
    return 20;
  }
}

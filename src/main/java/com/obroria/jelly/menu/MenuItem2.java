/*
 * Base for a menu entry: holds a title, an icon and an optional promo icon, names the row layout,
 * and fills that layout in bindView. Subclasses supply the tap action in onClick and may override
 * the layout, the text color or the binding.
 */
package com.obroria.jelly.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.jelly.plus.R;

public abstract class MenuItem2 {
  private int iconRes;
  private int titleRes;
  /**
   * Zero means no promo icon.
   */
  private int promoRes = 0; // res for a promo icon (only shown if not 0).

  public MenuItem2(final int titleRes, final int iconRes) {
    this.titleRes = titleRes;
    this.iconRes = iconRes;
  }

  public int getLayoutId() {
    // Subclasses that override this get their own view type in MenuAdapter.
    return R.layout.menu_item;
  }

  public abstract void onClick(Activity activity);

  public void bindView(View convertView) {
    TextView titleView = (TextView)convertView.findViewById(R.id.menu_item_title);
    titleView.setText(titleRes);
    titleView.setTextColor(getTextColor(convertView.getContext()));

    ImageView iconView = (ImageView)convertView.findViewById(R.id.menu_item_icon);
    iconView.setImageResource(getIconRes());

    // if has promo, load promo icon.
    ImageView promoView = (ImageView)convertView.findViewById(R.id.menu_item_promo);
    // A layout without a promo view is allowed, and the promo step is skipped.
    if (promoView != null) {
      // Recycled rows may have a promo showing, so both branches set visibility explicitly.
      if (getPromoRes() != 0) {
        promoView.setImageResource(getPromoRes());
        promoView.setVisibility(View.VISIBLE);
      } else {
        promoView.setVisibility(View.GONE);
      }
    }
  }

  protected int getIconRes() {
    return iconRes;
  }

  protected int getPromoRes() {
    return promoRes;
  }

  protected void setPromoRes(final int promoRes) {
    this.promoRes = promoRes;
  }

  public int getTextColor(Context context) {
    // Hook for subclasses that need a different title color.
    return context.getResources().getColor(R.color.text_white);
  }

  @Override
  public String toString() {
    return super.toString() + " " + titleRes;
  }
}

/*
 * Reports a custom width of 70% of its own width, and its full height, to the panel code. For
 * example, 1000px wide gives 700, with the fraction truncated by the int cast.
 */
package com.obroria.jelly.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.jelly.panel.CustomSizeProvider;

public class MenuLayout extends RelativeLayout implements CustomSizeProvider {
  public MenuLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public int getCustomWidth() {
    return (int)(getWidth() * 0.7f);
  }

  @Override
  public int getCustomHeight() {
    return getHeight();
  }
}

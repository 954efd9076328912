/*
 * Marker type that gives ViewPager's page-change listener its own name, adding nothing.
 */
package com.obroria.jelly.util.pageindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicatorPageListener extends ViewPager.OnPageChangeListener { }

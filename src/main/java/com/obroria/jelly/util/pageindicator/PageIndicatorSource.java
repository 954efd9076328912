/*
 * Marker type for an icon-supplying pager adapter from the indicator library, with no added
 * members.
 */
package com.obroria.jelly.util.pageindicator;

import com.viewpagerindicator.IconPagerAdapter;

public interface PageIndicatorSource extends IconPagerAdapter {
}

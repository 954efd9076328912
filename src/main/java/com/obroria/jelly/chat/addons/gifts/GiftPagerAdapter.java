/*
 * Pages the gift keyboard. Each ViewPager page inflates a layout and hands it to one shared
 * GiftGridBinder, whose grid shows two rows of gifts. The column count comes from the screen width
 * and is recomputed for the page count, so the two agree as long as the width does not change.
 */
package com.obroria.jelly.chat.addons.gifts;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.util.DisplayUtils;

public class GiftPagerAdapter extends PagerAdapter {

    private Activity activity;
    private GiftGridBinder gridBinder;

    public GiftPagerAdapter(Activity activity, GiftSelectionListener listener) {
        this.activity = activity;
        this.gridBinder = new GiftGridBinder(getColumnCount(), listener);
    }

    @Override
    public int getCount() {
        int pageCount = getColumnCount() * 2;
        int giftCount = GiftCatalog.sendableGifts.length;
        // Ceiling division. Example: 4 columns give 8 gifts per page, so 17 gifts need 3 pages.
        return giftCount % pageCount == 0 ? giftCount / pageCount : giftCount / pageCount + 1;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page object is the inflated view returned from instantiateItem.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        final View page = layoutInflater.inflate(R.layout.w_chat_addon_keyboard_gifts_page, container, false);
        container.addView(page);


        gridBinder.bindGrid(page, position);

        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // one column per 80dp of screen width
    private int getColumnCount() {
        // Example: a 360dp-wide screen gives 4.5, truncated to 4 columns.
        return (int) (DisplayUtils.pxToDp(DisplayUtils.getScreenSize().x) / 80.0f);
    }

}

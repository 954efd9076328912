/*
 * Builds the pages of a ViewPager that shows a list of pictures, padded with empty pages up to a
 * minimum count. The setters store flags and layout values that instantiateItem reads each time it
 * builds a page, so a change only reaches pages built afterwards. Each page is an outer clickable
 * wrapper holding an inner frame. The frame gets a loading or placeholder view, then the picture
 * and a tag overlay, and is then passed to the created-page listener. Pictures are filled in by
 * SelfieTagBinder or the Facebook photo loader depending on their type.
 */
package com.obroria.jelly.profile;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.AbstractPicture;
import com.obroria.jelly.user.SelfieTagBinder;
import com.obroria.jelly.user.UserPicture;
import com.obroria.jelly.user.facebook.FacebookPhoto;
import com.obroria.jelly.user.facebook.FacebookPhotoLoader;
import com.obroria.jelly.util.pageindicator.PageIndicatorSource;
import com.obroria.util.LoadingView;

import java.util.ArrayList;

public class PictureViewPagerAdapter extends PagerAdapter implements PageIndicatorSource {

    /**
     * Drawable for the tag overlay; set it before pages are built, since tag views already created
     * keep the one they were given.
     */
    private int tagDrawable = R.drawable.selfietag;
    private ArrayList<AbstractPicture> pictures;
    private Activity activity;
    PageClickListener clickListener;
    /**
     * One loader instance serves every page this adapter builds.
     */
    private FacebookPhotoLoader facebookLoader = new FacebookPhotoLoader();
    private boolean loading;
    /**
     * Layout params for the tag overlay; if still null when a picture page is built, a default is
     * created once and then shared by every later tag view.
     */
    private FrameLayout.LayoutParams pageLayoutParams;
    private int minimumCount;
    private PageCreatedListener pageCreatedListener;
    /**
     * Fraction of the pager width each page takes; 0 means unset, which keeps the default page
     * width and the full screen width as the load size.
     */
    private float imageScale;
    private boolean fitImage;

    public PictureViewPagerAdapter(Activity activity, ArrayList<AbstractPicture> albumPictures, PageClickListener clickListener) {
        this.activity = activity;
        pictures = albumPictures;
        this.clickListener = clickListener;
    }

    public void setPageLayoutParams(FrameLayout.LayoutParams params) {
        this.pageLayoutParams = params;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setMinimumCount(int minimumCount) {
        this.minimumCount = minimumCount;
    }

    public void setPageCreatedListener(PageCreatedListener listener) {
        pageCreatedListener = listener;
    }

    public void setTagDrawable(int drawable) {
        this.tagDrawable = drawable;
    }

    @Override
    public int getIconResId(int i) {
        return R.drawable.view_pager_indicator_selector;
    }

    @Override
    public int getCount() {
        // Pages past the end of the list still count: 2 pictures with a minimum of 4 gives 4
        // pages, and the last two hold only the loading or placeholder view.
        return Math.max(pictures.size(), minimumCount);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int index) {
        FrameLayout pageWrapper = new FrameLayout(activity);
        // The listener field is read at click time, so a null listener is tolerated, and the
        // captured index tells which page was tapped.
        pageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onPageClick(view, index);
                }
            }
        });

        // The wrapper is returned as the page key, so destroyItem and isViewFromObject work on it
        // directly.
        viewGroup.addView(pageWrapper, 0);
        FrameLayout frameLayout = new FrameLayout(activity);
        pageWrapper.addView(frameLayout, 0);
        // When loading is false a centered LoadingView is shown; when true a placeholder image
        // fills the frame on black. Either one sits beneath the picture views added later.
        if (!loading) {
            LoadingView loadingView = new LoadingView(activity);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(layoutParams);
            frameLayout.addView(loadingView);
        } else {
            ImageView loadingPlaceholderImageView = new ImageView(activity);
            loadingPlaceholderImageView.setImageResource(R.drawable.albums_placeholder);
            loadingPlaceholderImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            loadingPlaceholderImageView.setBackgroundColor(activity.getResources().getColor(R.color.jelly_black));
            frameLayout.addView(loadingPlaceholderImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Only indices inside the list get a picture and tag; padding pages skip to the listener
        // call.
        if (index < pictures.size()) {
            ImageView imageView = new ImageView(activity);
            imageView.setId(R.id.image_view_w_tag_imageview);
            if (fitImage) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }


            ImageView imageViewTag = new ImageView(activity);
            imageViewTag.setId(R.id.image_view_w_tag_tag);
            imageViewTag.setImageResource(tagDrawable);
            // Example default: at density 2.0 the tag sits at the bottom-right with a bottom
            // margin of 100 * 2.0 = 200 pixels.
            if (pageLayoutParams == null) {
                pageLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pageLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                float scale = activity.getResources().getDisplayMetrics().density;
                int dpAsPixels = (int) (100 * scale);
                pageLayoutParams.bottomMargin = dpAsPixels;
            }
            imageViewTag.setLayoutParams(pageLayoutParams);

            frameLayout.addView(imageView);
            frameLayout.addView(imageViewTag);

            // Requested load size is the screen width scaled by imageScale, e.g. 1080 px at 0.8
            // gives 864, and it is passed as both width and height.
            int width = viewGroup.getContext().getResources().getDisplayMetrics().widthPixels;
            if (imageScale != 0) {
                width = (int) (width * imageScale);
            }

            AbstractPicture picture = pictures.get(index);
            // Picture types other than these two get no image, only the empty ImageView and the
            // tag.
            if (picture instanceof UserPicture) {
                SelfieTagBinder binder = new SelfieTagBinder();
                binder.bind(frameLayout, (UserPicture) picture, null);
            } else if (picture instanceof FacebookPhoto) {
                // The last argument is the inverse of fitImage, matching the crop-or-fit scale
                // type chosen for the ImageView above.
                facebookLoader.load(frameLayout, ((FacebookPhoto) picture).id, ((FacebookPhoto) picture).source, null, width, width, fitImage ? false : true);
            }
        }

        // Called after all content is added, and with the inner frame rather than the clickable
        // wrapper.
        if (pageCreatedListener != null) {
            pageCreatedListener.onPageCreated(frameLayout, index);
        }
        return pageWrapper;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) (object));
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    public void setImageScale(float scale) {
        imageScale = scale;
    }

    @Override
    public float getPageWidth(int position) {
        // 0 falls back to the PagerAdapter default of the full pager width.
        if (imageScale == 0) {
            return super.getPageWidth(position);
        }
        return imageScale;
    }

    public void setFitImage(boolean fitImage) {
        this.fitImage = fitImage;
    }
}

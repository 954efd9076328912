/*
 * Extends the core photo-or-video add-on with the subscription gate, bounce feedback on its three
 * keyboard buttons, and tracking of which media kind was sent. The locked state is set at
 * construction from ChatAddonHelper, and refresh opens the store while locked. Button taps delay
 * the gallery, photo or video action until the bounce has played. The support check logs a picture
 * event when a photo URI is set, or else a video event when a video URI is set, then defers to the
 * base class.
 */
package com.obroria.jelly.chat.addons.photovideo;

import android.content.Context;
import android.view.View;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.chat.addons.ChatAddonHelper;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.util.ViewScaleUtils;
import com.obroria.jelly.util.touch.TapListener;
import com.obroria.jelly.util.touch.TouchSlopDetector;
import com.obroria.wiire.core.photovideo.PhotoOrVideoAddon;

public class PhotoVideoAddon extends PhotoOrVideoAddon {

    public PhotoVideoAddon(Context context) {
        super(context);
        this.loaded = ChatAddonHelper.isFreeAddon(getModuleName());
    }

    @Override
    public void refresh() {
        super.refresh();
        if(!isLoaded()) {
            ChatAddonHelper.openStore(activity, listener);
        }
    }

    @Override
    protected void bindKeyboardButtons(View chatAddonKeyboardRoot) {
        setupTapFeedback(chatAddonKeyboardRoot.findViewById(R.id.w_chat_addon_keyboard_photo_or_video_from_gallery), new Runnable()
        {
            @Override
            public void run() {
                pickFromGallery();
            }
        });
        setupTapFeedback(chatAddonKeyboardRoot.findViewById(R.id.w_chat_addon_keyboard_photo_or_video_take_picture), new Runnable()
        {
            @Override
            public void run() {
                takePhoto();
            }
        });
        setupTapFeedback(chatAddonKeyboardRoot.findViewById(R.id.w_chat_addon_keyboard_photo_or_video_take_video), new Runnable()
        {
            @Override
            public void run() {
                recordVideo();
            }
        });
    }

    /**
     * Touching scales the view to 1.1. A tap posts the action on the main handler, using the value
     * returned by bounce as the delay in milliseconds.
     */
    private void setupTapFeedback(final View view, final Runnable runnable) {
        ViewScaleUtils.attachScaleTouch(view, 1.1f, new TouchSlopDetector(activity, new TapListener() {
            @Override
            public void onTap() {
                // run the action once the bounce animation has finished
                AppServices.mainHandler.postDelayed(runnable, ViewScaleUtils.bounce(view, 1.1f));
            }
        }));
    }

    @Override
    public boolean isChatSupported(String id) {
        // A photo takes precedence when both URIs are set; with neither set, no event is tracked.
        if(photoUri != null) {
            AppServices.getBootstrapper().trackEvent("chat", "picturesent", null, -1L, null);
        }
        else if(videoUri != null) {
            AppServices.getBootstrapper().trackEvent("chat", "videosent", null, -1L, null);
        }
        return super.isChatSupported(id);
    }




}

/*
 * Shows a meme item full-page in the media viewer, with one fixed layout whoever sent it. bind
 * shows the loading state, then has MemeRenderer draw the meme into the page's image view and top
 * and bottom caption views with the flag set to false. A Picasso callback then hides the spinner
 * or shows the error. No click handlers are set.
 */
package com.obroria.wiire.core.chatitem.meme;

import android.view.View;
import android.widget.TextView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.MediaChatItemRenderer;
import com.obroria.wiire.core.meme.MemeRenderer;
import com.obroria.wiire.core.util.views.FitCenterImageView;
import com.squareup.picasso.Callback;

public class MemeMediaPageView extends MediaChatItemRenderer {

    protected MemeMediaPageView(ChatItem item) {
        super(item);
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.w_chat_media_page_meme;
    }

    @Override
    public void bind(final View view) {
        showLoading(view);

        // The item must be a ChatItemMeme, as it is when ChatItemMeme.getRenderer builds this
        // view; the cast is needed to reach the package-visible meme field.
        ChatItemMeme meme = (ChatItemMeme) item;

        MemeRenderer memeRenderer = new MemeRenderer(view.getContext());
        memeRenderer.showMemeWithListener(meme.meme,
                (FitCenterImageView)
                        view.findViewById(ResourceIds2.w_chat_media_page_meme_imageview),
                (TextView)
                        view.findViewById(ResourceIds2.w_chat_media_page_meme_top_textview),
                (TextView)
                        view.findViewById(ResourceIds2.w_chat_media_page_meme_bottom_textview),
                false, new Callback() {

                    @Override
                    public void onSuccess() {
                        hideLoading(view);
                    }

                    @Override
                    public void onError() {
                        showError(view);
                    }
                });
    }
}

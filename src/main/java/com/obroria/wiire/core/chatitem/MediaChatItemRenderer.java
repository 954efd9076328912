/*
 * Gives media page renderers shared helpers that switch a loading overlay between its spinner,
 * error and hidden states, using the media page view ids. The item is kept for subclasses to
 * render.
 */
package com.obroria.wiire.core.chatitem;

import android.view.View;

import com.obroria.wiire.core.ViewIds;

/**
 * Base renderer for media pages with loading and error states.
 */
public abstract class MediaChatItemRenderer implements ChatItemRenderer {
    protected ChatItem item;

    protected MediaChatItemRenderer(ChatItem item) {
        this.item = item;
    }

    /**
     * Shows the overlay with the spinner visible and the error hidden, and returns silently when
     * the page has no overlay.
     */
    protected void showLoading(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_media_page_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        View errorView = loadingLayout.findViewById(ViewIds.w_chat_media_page_loading_error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        View loadingView = loadingLayout.findViewById(ViewIds.w_chat_media_page_loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showLoading: the overlay is visible, with the error shown and the spinner hidden.
     */
    public void showError(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_media_page_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        View errorView = loadingLayout.findViewById(ViewIds.w_chat_media_page_loading_error);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        View loadingView = loadingLayout.findViewById(ViewIds.w_chat_media_page_loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden overlay still takes up its layout space,
     * unlike the widget's hideLoading.
     */
    public void hideLoading(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_media_page_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }
}

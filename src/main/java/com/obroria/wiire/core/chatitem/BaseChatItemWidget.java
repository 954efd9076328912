/*
 * Binds a chat item to a row view. It tags the view with itself, keeps only a weak reference to
 * it, and sets the background, click handlers, text, timestamp and status icon. Loading, error and
 * upload-progress overlays are toggled by looking up fixed view ids, and each lookup tolerates a
 * missing child. Message and upload events for the item's id update the metadata and redraw, and
 * the tag check keeps a widget from drawing into a view now bound to another widget. Clicks toggle
 * the item's selection, which calls back into updateBackground.
 */
package com.obroria.wiire.core.chatitem;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.SoundIds;
import com.obroria.wiire.core.ViewIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.callback.UploadListener;
import com.obroria.wiire.core.message.MessageListener;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.util.DateFormatter;

import java.lang.ref.WeakReference;

import org.json.JSONArray;

/**
 * Implements basic chat item functionality
 */
public abstract class BaseChatItemWidget implements View.OnClickListener, View.OnLongClickListener,
        ChatItemWidget, UploadListener, MessageListener {
    public BaseChatItem item;
    /**
     * Weak, so the widget does not keep a detached view alive; it is null until bind runs.
     */
    protected WeakReference<View> viewRef;
    public ChatItemActions itemActions;

    protected BaseChatItemWidget(BaseChatItem item) {
        this.item = item;
    }

    /**
     * Puts the loading overlay into its spinner state, with the error child hidden and the
     * progress child shown. It returns early when the view has no overlay.
     */
    protected void showLoading(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_widget_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        View errorView = loadingLayout.findViewById(ViewIds.w_chat_widget_loading_error);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        View loadingView = loadingLayout.findViewById(ViewIds.w_chat_widget_loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_widget_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same overlay as showLoading, but with the error child shown and the spinner hidden.
     */
    public void showError(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_widget_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        View errorView = loadingLayout.findViewById(ViewIds.w_chat_widget_loading_error);
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }

        View loadingView = loadingLayout.findViewById(ViewIds.w_chat_widget_loading_view);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The upload overlay is a separate layout from the loading overlay, so hiding one leaves the
     * other as it was.
     */
    protected void hideUploadLoading(View view) {
        View loadingLayout = view.findViewById(ViewIds.w_chat_widget_upload_loading_layout);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(View view) {
        // The tag marks the current owner of the view. bindStatusIcon and showUploadProgress skip
        // drawing when the view is tagged with a different widget.
        view.setTag(this);
        viewRef = new WeakReference<View>(view);

        updateBackground();

        view.setOnLongClickListener(this);
        view.setOnClickListener(this);

        bindMessageText(view);
        bindStatusIcon();
    }

    /**
     * Reapplies bind to the last bound view after the item's data changes, and does nothing once
     * that view has been collected.
     */
    public void rebind() {
        View view = viewRef.get();
        if (view != null) {
            bind(view);
        }
    }

    private void bindMessageText(View view) {
        TextView messageTextView = (TextView) view.findViewById(ViewIds.w_chat_widget_message_textview);
        TextView messageTimestampView = (TextView) view.findViewById(ViewIds.w_chat_widget_message_timestamp_textview);

        // Null or empty text hides the text view entirely, so media-only items show no blank text
        // line.
        if (messageTextView != null) {
            // text
            if (item.text != null && item.text.length() > 0) {
                messageTextView.setText(item.text);
                messageTextView.setVisibility(View.VISIBLE);
            } else {
                messageTextView.setVisibility(View.GONE);
            }
        }

        if (messageTimestampView != null) {
            // timestamp
            messageTimestampView.setText(DateFormatter.formatTimestamp(item.metaData.getTimestamp()));
        }
    }

    private void bindStatusIcon() {
        if (viewRef == null)
            return;
        View view = viewRef.get();
        if (view == null || view.getTag() != this)
            return;

        ImageView statusIcon = (ImageView) view.findViewById(ViewIds.w_chat_widget_message_status_icon);

        if (statusIcon != null) {
            // Update status icon image resource
            MessageMetaData metaData = item.metaData;
            // Count 0 or 1 clears the icon, 2 shows the sent icon and 3 the received icon; any
            // other value leaves the previous image in place.
            if (metaData.getCount() == 0 || metaData.getCount() == 1) {
                statusIcon.setImageDrawable(null);
            } else if (metaData.getCount() == 2) {
                statusIcon.setImageResource(DrawableIds.w_message_status_sent);
            } else if (metaData.getCount() == 3) {
                statusIcon.setImageResource(DrawableIds.w_message_status_received);
            }
        }
    }


    // upload listener

    protected void showUploadProgress(int progress, boolean done) {
        if (viewRef == null)
            return;
        View view = viewRef.get();

        if (view == null || view.getTag() != this)
            return;

        hideLoading(view);
        if (done) {
            hideUploadLoading(view);
        } else {
            ProgressBar uploadProgressView = (ProgressBar) view.findViewById(ViewIds.w_chat_widget_upload_loading_progressbar);
            View loadingLayout = view.findViewById(ViewIds.w_chat_widget_upload_loading_layout);

            if (uploadProgressView != null && loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                // Determinate mode is set before the value is applied. At 100 the bar flips to
                // indeterminate: progress 100 while not done shows a spinner until onUploadDone
                // hides the overlay.
                uploadProgressView.setIndeterminate(false);
                uploadProgressView.setMax(100);
                uploadProgressView.setProgress(progress);
                uploadProgressView.setIndeterminate(progress == 100);
            }
        }
    }

    // message listener

    @Override
    public void onMessage(String id, int status) {
        MessageMetaData metaData = item.metaData;
        if (metaData.getText().equals(id)) {
            metaData.setCount(status);
            // Status 3 removes this widget from messageSender. Status 2 plays the sent sound at
            // volume 0.2, but only while a view is still referenced. Every matching status then
            // redraws the icon.
            if (status == 3) {
                Wiire.messageSender.removeListener(this);
            } else if (metaData.getCount() == 2) {
                if (viewRef.get() != null) {
                    Wiire.soundPlayer.play(SoundIds.w_message_sent, 0.2F);
                }
            }
            bindStatusIcon();
        }
    }


    @Override
    public void onUploadProgress(String id, int progress) {
        if (id.equals(item.metaData.getText())) {
            showUploadProgress(progress, false);
        }
    }

    @Override
    public void onUploadDone(String id, boolean success, JSONArray files) {
        if (id.equals(item.metaData.getText())) {
            // Completion is shown as progress 100 with done set, which hides both overlays whether
            // or not the upload succeeded.
            showUploadProgress(100, true);
        }
    }

    @Override
    public void updateBackground() {
        // The highlight colour is used only when the item is selected and actions are set;
        // otherwise the wrapper becomes transparent.
        View view = (viewRef != null) ? viewRef.get() : null;
        if (view != null) {
            View wrapper = view.findViewById(ViewIds.w_chat_widget_wrapper);
            wrapper.setBackgroundColor(
                    item.selected && itemActions != null ? itemActions.getHighlightColor() : Color.TRANSPARENT
            );
        }
    }

    @Override
    public void setItemActions(ChatItemActions itemActions) {
        this.itemActions = itemActions;
    }

    @Override
    public void onClick(View v) {
        // A short click toggles selection only when actions exist and allow it, whereas a long
        // click always toggles and consumes the event.
        if (itemActions != null && itemActions.isSelectable()) {
            item.setSelected(!item.selected);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        item.setSelected(!item.selected);
        return true;
    }
}

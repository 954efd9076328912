package com.obroria.wiire.core.chatitem.audio;

import android.view.View;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.obroria.wiire.core.mic.AudioPlayerWidget;

/**
 * Renders the audio chat item.
 */
public class AudioChatItemWidget extends BaseChatItemWidget {

    private AudioPlayerWidget player;

    protected AudioChatItemWidget(BaseChatItem item) {
        super(item);
    }

    @Override
    public int getLayoutRes() {
        return item.isOwnMessage() ? LayoutIds.w_chat_widget_audio_right : LayoutIds.w_chat_widget_audio_left;
    }

    @Override
    public void bind(View view) {
        Object tag = view.getTag();
        if (tag != null) {
            // Stop the player of the widget previously bound to this view
            ((AudioChatItemWidget) tag).player.stop();
        }

        super.bind(view);

        ChatItemAudio audioItem = (ChatItemAudio) this.item;

        // Prefer the attachment URL over the local path
        if (audioItem.attachmentUrl != null) {
            player = new AudioPlayerWidget(view, audioItem.attachmentUrl, true);
        } else {
            player = new AudioPlayerWidget(view, audioItem.localPath, false);
        }
    }
}

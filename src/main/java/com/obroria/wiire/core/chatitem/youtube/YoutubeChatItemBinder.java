/*
 * Binds a YouTube chat item to its list row. It picks a right or left layout depending on whether
 * the message is the user's own. It sizes the thumbnail ImageView to the video's thumbnail
 * dimensions and shows a same-sized placeholder and a loading state while Picasso fetches the high
 * thumbnail. The Picasso callback then hides the loading state or shows an error. A tap goes to
 * the base click handling while item actions are selectable, and otherwise opens the video in
 * YouTubeStandalonePlayer with the API key from string resources; long clicks go to this widget.
 */
package com.obroria.wiire.core.chatitem.youtube;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.BaseChatItemWidget;
import com.obroria.wiire.core.util.PlaceholderDrawable;
import com.obroria.wiire.core.youtube.YoutubeVideo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class YoutubeChatItemBinder extends BaseChatItemWidget {

    /**
     * Protected, so it is created through ChatItemYoutube.getWidget in the same package.
     */
    protected YoutubeChatItemBinder(BaseChatItem item) {
        super(item);
    }

    @Override
    public int getLayoutRes() {
        return item.isOwnMessage() ? LayoutIds.w_chat_widget_youtube_right : LayoutIds.w_chat_widget_youtube_left;
    }

    @Override
    public void bind(final View view) {
        super.bind(view);

        // The cast expects the bound item to be a ChatItemYoutube, and any other item throws
        // ClassCastException.
        final YoutubeVideo video = ((ChatItemYoutube) item).video;
        showLoading(view);
        ImageView photoImageView = (ImageView) view.findViewById(ResourceIds2.w_chat_widget_youtube_imageview);
        photoImageView.getLayoutParams().width = video.getThumbWidth();
        photoImageView.getLayoutParams().height = video.getThumbHeight();

        // The placeholder has the thumbnail's size so the row keeps its final dimensions while
        // loading. Picasso is also given it to show until the image arrives.
        PlaceholderDrawable placeholder = new PlaceholderDrawable(video.getThumbWidth(), video.getThumbHeight());
        photoImageView.setImageDrawable(placeholder);
        Picasso.with(view.getContext()).load(video.getThumbnailHighUrl()).placeholder(placeholder).into(photoImageView, new Callback() {
            @Override
            public void onSuccess() {
                hideLoading(view);
            }

            @Override
            public void onError() {
                showError(view);
            }
        });

        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap is routed to the base onClick instead of playing the
                // video.
                if (itemActions.isSelectable()) {
                    YoutubeChatItemBinder.this.onClick(v);
                } else {
                    // Starting the player needs an Activity context, and from any other context
                    // the tap does nothing.
                    if (view.getContext() != null && view.getContext() instanceof Activity) {
                        Activity activity = (Activity) view.getContext();
                        activity.startActivity(YouTubeStandalonePlayer.createVideoIntent(activity, activity.getString(StringIds.w_youtube_api_key), video.getVideoId()));
                    }
                }
            }
        });
        photoImageView.setOnLongClickListener(this);
    }
}

package com.obroria.wiire.core.youtube;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter that draws YouTube videos as rows. Callers fill the list returned by getVideos.
 * getView inflates a row only when none is recycled and tells the listener about each new row. It
 * then binds the title, view count and channel, duration and thumbnail for that position.
 */
public class YoutubeVideoAdapter extends BaseAdapter {
	/**
	 * Same list instance that getVideos hands out; getCount and getView read it directly.
	 */
	private ArrayList<YoutubeVideo> videos = new ArrayList<YoutubeVideo>();
	private YoutubeDialogListener listener;

	public YoutubeVideoAdapter(YoutubeDialogListener listener) {
		this.listener = listener;
	}

    public ArrayList<YoutubeVideo> getVideos() {
        return videos;
    }

	@Override
	public int getCount() {
        return videos.size();
    }

	@Override
	public Object getItem(int i) {
		return videos.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the item id, so an item's id changes if the list is reordered.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					LayoutIds.w_chat_addon_dialog_youtube_item, parent, false);
			// The listener is optional and sees only freshly inflated rows, not recycled ones.
			if (listener != null) {
                listener.onItemViewCreated(convertView);
            }
		}
		YoutubeVideo video = videos.get(position);
		TextView titleView = (TextView) convertView.findViewById(
                ResourceIds2.w_chat_addon_dialog_youtube_item_title_textview);
		titleView.setText(video.getVideoTitle());
		TextView details = (TextView) convertView.findViewById(
                ResourceIds2.w_chat_addon_dialog_youtube_item_details_textview);
		// Details read as view count, a bar, the localized by word and the channel, e.g. count |
		// by channel.
		details.setText(video.getFormattedViewCount() + " | " +
				convertView.getResources().getString(StringIds.w_by) + " " + video.getChannelTitle());
		TextView duration = (TextView) convertView.findViewById(
                ResourceIds2.w_chat_addon_dialog_youtube_item_duration_textview);
		duration.setText(video.getFormattedDuration());
		ImageView thumbnailImageView = (ImageView) convertView.findViewById(
                ResourceIds2.w_chat_addon_dialog_youtube_item_thumb_imageview);
		// Picasso scales the thumbnail to the image view's size, cropping it to fill.
		Picasso.with(parent.getContext()).load(video.getThumbnailUrl()).centerCrop().fit().into(
				thumbnailImageView);
		return convertView;
	}
}

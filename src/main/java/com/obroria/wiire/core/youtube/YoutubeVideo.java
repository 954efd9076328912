/*
 * Holds one video's IDs, titles, thumbnail URLs and size, duration and view count. The search
 * loader fills it through its constructor and setters. It can be passed through a Parcel and
 * round-tripped through a JSONObject. It also turns the raw count and ISO duration into display
 * strings.
 */
package com.obroria.wiire.core.youtube;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideo implements Parcelable {
	private String videoId, videoTitle, channelId;
	private String channelTitle;
	/**
	 * Starts as "" rather than null. toJson does not save it, so an object rebuilt by fromJson
	 * keeps "".
	 */
	private String thumbnailUrl = "";
	private String thumbnailHighUrl;
	private int thumbWidth, thumbHeight;
	private String duration;
	private long viewCount;

	public YoutubeVideo() {
	}

	public YoutubeVideo(String videoId, String videoTitle, String channelId,
						String thumbnailUrl, String thumbnailHighUrl, int thumbWidth, int thumbHeight) {
		this.videoId = videoId;
		this.videoTitle = videoTitle;
		this.channelId = channelId;
		this.thumbnailUrl = thumbnailUrl;
		this.thumbnailHighUrl = thumbnailHighUrl;
		this.thumbWidth = thumbWidth;
		this.thumbHeight = thumbHeight;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, so a change to one must be made
	 * in the other.
	 */
	public YoutubeVideo(Parcel src) {
          videoId = src.readString();
          videoTitle = src.readString();
          channelId = src.readString();
          channelTitle = src.readString();
          thumbnailUrl = src.readString();
          thumbnailHighUrl = src.readString();
          thumbWidth = src.readInt();
          thumbHeight = src.readInt();
          duration = src.readString();
          viewCount = src.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(videoId);
		dest.writeString(videoTitle);
		dest.writeString(channelId);
		dest.writeString(channelTitle);
		dest.writeString(thumbnailUrl);
		dest.writeString(thumbnailHighUrl);
		dest.writeInt(thumbWidth);
		dest.writeInt(thumbHeight);
		dest.writeString(duration);
		dest.writeLong(viewCount);
	}

	public static final Creator<YoutubeVideo> CREATOR = new Creator<YoutubeVideo>() {
		public YoutubeVideo createFromParcel(Parcel in) {
			return new YoutubeVideo(in);
		}

		public YoutubeVideo[] newArray(int size) {
			return new YoutubeVideo[size];
		}
	};

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public String toString() {
		return "YoutubeVideo{" +
				"videoID='" + videoId + '\'' +
				", videoTitle='" + videoTitle + '\'' +
				", channelID='" + channelId + '\'' +
				", channelTitle='" + channelTitle + '\'' +
				", thumbnailURL='" + thumbnailUrl + '\'' +
				", duration='" + duration + '\'' +
				", viewCount=" + viewCount +
				'}';
	}

	/**
	 * Scales by thousands or millions and keeps at most one decimal, dropping a zero fraction. For
	 * example, 2000 gives "2 k", 1500 gives "1.5 k", and 999 gives "999".
	 */
	public String getFormattedViewCount() {
		DecimalFormat df = new DecimalFormat("#.#");
		String formattedValue;
		if (viewCount >= 1000000) {
			double value = viewCount * 1.0 / 1000000;
			formattedValue = df.format(value) + " m";
		} else if (viewCount >= 1000) {
			double value = viewCount * 1.0 / 1000;
			formattedValue = df.format(value) + " k";
		} else {
			formattedValue = viewCount + "";
		}
		return formattedValue;
	}

	// Turns an ISO 8601 duration such as "PT1H2M3S" into "1:02:03".
	public String getFormattedDuration() {
		String time = "";
		if (duration == null) {
			return time;
		}
		// Hours start at index 2, after the "PT" prefix.
		if (duration.contains("H")) {
			int pos = duration.indexOf("H");
			time += duration.substring(2, pos) + ":";
		}
		// Minutes start after "H", or at index 2 if there is no H, and a single digit gets a
		// leading zero. For example, "PT5M7S" gives "05:07", and the hours part is left out
		// entirely.
		if (duration.contains("M")) {
			int pos;
			if (duration.contains("H")) {
				pos = duration.indexOf("H") + 1;
			} else {
				pos = 2;
			}
			int currentPos = duration.indexOf("M");
			int length = currentPos - pos;
			if (length == 1) {
				time += "0";
			}
			time += duration.substring(pos, currentPos) + ":";
		} else {
			time += "00:";
		}
		// Seconds start after the last unit present. For example, "PT45S" gives "00:45" and "PT1H"
		// gives "1:00:00".
		if (duration.contains("S")) {
			int pos;
			if (duration.contains("M")) {
				pos = duration.indexOf("M") + 1;
			} else if (duration.contains("H")) {
				pos = duration.indexOf("H") + 1;
			} else {
				pos = 2;
			}
			int currentPos = duration.indexOf("S");
			int length = currentPos - pos;
			if (length == 1) {
				time += "0";
			}
			time += duration.substring(pos, currentPos);
		} else {
			time += "00";
		}
		return time;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

    public String getThumbnailHighUrl() {
        return thumbnailHighUrl;
    }

	public int getThumbWidth() {
		return thumbWidth;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	/**
	 * Writes the keys that populateFromJson reads back. A null channelTitle or duration removes
	 * that key from the JSONObject, which is why the reader uses optString for those two.
	 */
	public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("videoID", videoId);
        json.put("videoTitle", videoTitle);
        json.put("channelID", channelId);
        json.put("channelTitle", channelTitle);
        json.put("thumbnailHighURL", thumbnailHighUrl);
        json.put("duration", duration);
        json.put("viewCount", viewCount);
        json.put("th_w", thumbWidth);
        json.put("th_h", thumbHeight);
        return json;
    }

    public static YoutubeVideo fromJson(JSONObject json) throws JSONException {
        YoutubeVideo ytVideo = new YoutubeVideo();
        ytVideo.populateFromJson(json);
        return ytVideo;
    }

    /**
     * Every key other than channelTitle and duration is required; a missing one throws
     * JSONException, leaving the fields read so far already assigned.
     */
    public void populateFromJson(JSONObject json) throws JSONException {
        videoId = json.getString("videoID");
        videoTitle = json.getString("videoTitle");
        channelId = json.getString("channelID");
        channelTitle = json.optString("channelTitle", null);
        thumbnailHighUrl = json.getString("thumbnailHighURL");
        duration = json.optString("duration", null);
        viewCount = json.getLong("viewCount");
        thumbWidth = json.getInt("th_w");
        thumbHeight = json.getInt("th_h");
    }
}

/*
 * Collects resource ids from this package's R as int constants, so code can reach the views of the
 * map, location sharing, the chat add-on keyboard and preview, the chat media page and the chat
 * widget through one class.
 */
package com.obroria.wiire.core;

public final class ViewIds {

    public static final int map = R.id.map;
    public static final int map_overlay = R.id.map_overlay;
    public static final int w_chat_addon_keyboard_photo_or_video_from_gallery = R.id.w_chat_addon_keyboard_photo_or_video_from_gallery;
    public static final int w_chat_addon_keyboard_photo_or_video_take_picture = R.id.w_chat_addon_keyboard_photo_or_video_take_picture;
    public static final int w_chat_addon_keyboard_photo_or_video_take_video = R.id.w_chat_addon_keyboard_photo_or_video_take_video;
    /**
     * Unlike the fields around it, this value comes from R.string, so it names a string resource
     * for getString or setText rather than a view for findViewById.
     */
    public static final int w_chat_addon_photo_or_video = R.string.w_chat_addon_photo_or_video;
    /**
     * Ids of the add-on preview: a loading view, a photo image view, and a video view with its
     * thumbnail, play button and pause view.
     */
    public static final int w_chat_addon_preview_loading = R.id.w_chat_addon_preview_loading;
    public static final int w_chat_addon_preview_photo_imageview = R.id.w_chat_addon_preview_photo_imageview;
    public static final int w_chat_addon_preview_video_pause_view = R.id.w_chat_addon_preview_video_pause_view;
    public static final int w_chat_addon_preview_video_play_button = R.id.w_chat_addon_preview_video_play_button;
    public static final int w_chat_addon_preview_video_videoview = R.id.w_chat_addon_preview_video_videoview;
    public static final int w_chat_addon_preview_video_videoview_thumb = R.id.w_chat_addon_preview_video_videoview_thumb;
    /**
     * The chat media page and the chat widget each have their own loading layout, loading view and
     * error view ids.
     */
    public static final int w_chat_media_page_loading_error = R.id.w_chat_media_page_loading_error;
    public static final int w_chat_media_page_loading_layout = R.id.w_chat_media_page_loading_layout;
    public static final int w_chat_media_page_loading_view = R.id.w_chat_media_page_loading_view;
    public static final int w_chat_widget_loading_error = R.id.w_chat_widget_loading_error;
    public static final int w_chat_widget_loading_layout = R.id.w_chat_widget_loading_layout;
    public static final int w_chat_widget_loading_view = R.id.w_chat_widget_loading_view;
    public static final int w_chat_widget_message_status_icon = R.id.w_chat_widget_message_status_icon;
    public static final int w_chat_widget_message_textview = R.id.w_chat_widget_message_textview;
    public static final int w_chat_widget_message_timestamp_textview = R.id.w_chat_widget_message_timestamp_textview;
    public static final int w_chat_widget_upload_loading_layout = R.id.w_chat_widget_upload_loading_layout;
    public static final int w_chat_widget_upload_loading_progressbar = R.id.w_chat_widget_upload_loading_progressbar;
    public static final int w_chat_widget_wrapper = R.id.w_chat_widget_wrapper;
    public static final int w_location_share_share = R.id.w_location_share_share;
}

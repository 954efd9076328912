/*
 * Android string resource ids as int constants, for code that resolves them through
 * Context.getString rather than holding the text; Wiire reads its two remote URLs this way during
 * service setup. Every field is a compile-time constant, so javac copies its value into each class
 * that reads it.
 */
package com.obroria.wiire.core;

public final class StringIds {
    /** Current value is 2131099648 */
    public static final int abc_action_bar_home_description = 2131099648;
    /** Current value is 2131100308 */
    public static final int abc_action_bar_home_description_format = 2131100308;
    /** Current value is 2131100309 */
    public static final int abc_action_bar_home_subtitle_description_format = 2131100309;
    /** Current value is 2131099649 */
    public static final int abc_action_bar_up_description = 2131099649;
    /** Current value is 2131099650 */
    public static final int abc_action_menu_overflow_description = 2131099650;
    /** Current value is 2131099651 */
    public static final int abc_action_mode_done = 2131099651;
    /** Current value is 2131099652 */
    public static final int abc_activity_chooser_view_see_all = 2131099652;
    /** Current value is 2131099653 */
    public static final int abc_activitychooserview_choose_application = 2131099653;
    /** Current value is 2131100310 */
    public static final int abc_search_hint = 2131100310;
    /** Current value is 2131099654 */
    public static final int abc_searchview_description_clear = 2131099654;
    /** Current value is 2131099655 */
    public static final int abc_searchview_description_query = 2131099655;
    /** Current value is 2131099656 */
    public static final int abc_searchview_description_search = 2131099656;
    /** Current value is 2131099657 */
    public static final int abc_searchview_description_submit = 2131099657;
    /** Current value is 2131099658 */
    public static final int abc_searchview_description_voice = 2131099658;
    /** Current value is 2131099659 */
    public static final int abc_shareactionprovider_share_with = 2131099659;
    /** Current value is 2131099660 */
    public static final int abc_shareactionprovider_share_with_application = 2131099660;
    /** Current value is 2131100311 */
    public static final int abc_toolbar_collapse_description = 2131100311;
    /** Current value is 2131100317 */
    public static final int auth_google_play_services_client_facebook_display_name = 2131100317;
    /** Current value is 2131100318 */
    public static final int auth_google_play_services_client_google_display_name = 2131100318;
    /** Current value is 2131099661 */
    public static final int common_android_wear_notification_needs_update_text = 2131099661;
    /** Current value is 2131099662 */
    public static final int common_android_wear_update_text = 2131099662;
    /** Current value is 2131099663 */
    public static final int common_android_wear_update_title = 2131099663;
    /** Current value is 2131099664 */
    public static final int common_google_play_services_api_unavailable_text = 2131099664;
    /** Current value is 2131099665 */
    public static final int common_google_play_services_enable_button = 2131099665;
    /** Current value is 2131099666 */
    public static final int common_google_play_services_enable_text = 2131099666;
    /** Current value is 2131099667 */
    public static final int common_google_play_services_enable_title = 2131099667;
    /** Current value is 2131099668 */
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131099668;
    /** Current value is 2131099669 */
    public static final int common_google_play_services_install_button = 2131099669;
    /** Current value is 2131099670 */
    public static final int common_google_play_services_install_text_phone = 2131099670;
    /** Current value is 2131099671 */
    public static final int common_google_play_services_install_text_tablet = 2131099671;
    /** Current value is 2131099672 */
    public static final int common_google_play_services_install_title = 2131099672;
    /** Current value is 2131099673 */
    public static final int common_google_play_services_invalid_account_text = 2131099673;
    /** Current value is 2131099674 */
    public static final int common_google_play_services_invalid_account_title = 2131099674;
    /** Current value is 2131099675 */
    public static final int common_google_play_services_needs_enabling_title = 2131099675;
    /** Current value is 2131099676 */
    public static final int common_google_play_services_network_error_text = 2131099676;
    /** Current value is 2131099677 */
    public static final int common_google_play_services_network_error_title = 2131099677;
    /** Current value is 2131099678 */
    public static final int common_google_play_services_notification_needs_update_title = 2131099678;
    /** Current value is 2131099679 */
    public static final int common_google_play_services_notification_ticker = 2131099679;
    /** Current value is 2131099680 */
    public static final int common_google_play_services_sign_in_failed_text = 2131099680;
    /** Current value is 2131099681 */
    public static final int common_google_play_services_sign_in_failed_title = 2131099681;
    /** Current value is 2131099682 */
    public static final int common_google_play_services_unknown_issue = 2131099682;
    /** Current value is 2131099683 */
    public static final int common_google_play_services_unsupported_text = 2131099683;
    /** Current value is 2131099684 */
    public static final int common_google_play_services_unsupported_title = 2131099684;
    /** Current value is 2131099685 */
    public static final int common_google_play_services_update_button = 2131099685;
    /** Current value is 2131099686 */
    public static final int common_google_play_services_update_text = 2131099686;
    /** Current value is 2131099687 */
    public static final int common_google_play_services_update_title = 2131099687;
    /** Current value is 2131099688 */
    public static final int common_google_play_services_updating_text = 2131099688;
    /** Current value is 2131099689 */
    public static final int common_google_play_services_updating_title = 2131099689;
    /** Current value is 2131099690 */
    public static final int common_open_on_phone = 2131099690;
    /** Current value is 2131099691 */
    public static final int common_signin_button_text = 2131099691;
    /** Current value is 2131099692 */
    public static final int common_signin_button_text_long = 2131099692;
    /** Current value is 2131100352 */
    public static final int status_bar_notification_info_overflow = 2131100352;
    /**
     * Each w_ field holds only a resource handle; pass it to Context.getString or
     * Resources.getString to get the text. Because a static final int is inlined, other classes
     * see a changed value only after they are recompiled as well.
     */
    public static final int w_by = 2131100198;
    /**
     * Wiire.setUpServices resolves this id and hands the URL to RemoteConfig.load, but only while
     * configLoader reports that it is not fresh.
     */
    public static final int w_config_url = 2131100376;
    public static final int w_copied_text = 2131100199;
    public static final int w_copy = 2131100200;
    public static final int w_delete = 2131100201;
    public static final int w_error_reading_bitmap = 2131100202;
    public static final int w_error_reading_video = 2131100203;
    public static final int w_error_recording_audio = 2131100204;
    public static final int w_error_sending_location = 2131100205;
    public static final int w_flickr_api_key = 2131100377;
    public static final int w_flickr_secret = 2131100378;
    public static final int w_forward = 2131100206;
    public static final int w_from_gallery = 2131100207;
    public static final int w_google_maps_api_key = 2131100379;
    public static final int w_location_share_message = 2131100210;
    public static final int w_location_share_share = 2131100211;
    public static final int w_location_share_title = 2131100212;
    public static final int w_meme_add_bottom_text = 2131100213;
    public static final int w_meme_add_top_text = 2131100214;
    public static final int w_meme_share_message = 2131100215;
    public static final int w_memes = 2131100216;
    public static final int w_mic_hold_to_talk = 2131100217;
    public static final int w_mic_recording_was_canceled = 2131100218;
    public static final int w_mic_share_message = 2131100219;
    public static final int w_mic_swipe_to_cancel = 2131100220;
    public static final int w_picture_share_message = 2131100221;
    /**
     * Wiire.setUpServices resolves this id on every call, from both initialize and refresh, and
     * passes the URL to RemoteVersionManager.refresh.
     */
    public static final int w_remote_json_versions_url = 2131100380;
    public static final int w_search = 2131100222;
    public static final int w_service_name = 2131100223;
    public static final int w_take_picture = 2131100224;
    public static final int w_take_video = 2131100225;
    public static final int w_unable_to_send_message = 2131100226;
    public static final int w_upload_service_name = 2131100227;
    public static final int w_uploading_file_body = 2131100228;
    public static final int w_uploading_file_title = 2131100229;
    public static final int w_user_sent_message_ticker = 2131100230;
    public static final int w_video_share_message = 2131100231;
    public static final int w_write_a_message = 2131100232;
    public static final int w_you = 2131100234;
    public static final int w_youtube_api_key = 2131100381;
    public static final int w_youtube_share_message = 2131100235;
}

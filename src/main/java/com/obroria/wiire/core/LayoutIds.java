/*
 * Holds a flat table of named int constants, one per layout name, with no methods and no state
 * beyond the values themselves. Each field is public static final and set from a literal, so Java
 * treats it as a compile-time constant and copies the number into any class that reads it; a
 * changed value reaches such a class only after that class is recompiled. Values rise strictly in
 * the order declared and none repeats, so callers can use them together as switch case labels
 * without a duplicate-label error.
 */
package com.obroria.wiire.core;

/**
 * Being final, the class cannot be subclassed; with no declared constructor Java supplies a public
 * no-argument one, but an instance carries nothing because every member is static.
 */
public final class LayoutIds {
    /** Current value is 2130903040 */
    public static final int abc_action_bar_title_item = 2130903040;
    /** Current value is 2130903041 */
    public static final int abc_action_bar_up_container = 2130903041;
    /** Current value is 2130903042 */
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    /** Current value is 2130903043 */
    public static final int abc_action_menu_item_layout = 2130903043;
    /** Current value is 2130903044 */
    public static final int abc_action_menu_layout = 2130903044;
    /** Current value is 2130903045 */
    public static final int abc_action_mode_bar = 2130903045;
    /** Current value is 2130903046 */
    public static final int abc_action_mode_close_item_material = 2130903046;
    /** Current value is 2130903047 */
    public static final int abc_activity_chooser_view = 2130903047;
    /** Current value is 2130903048 */
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    /** Current value is 2130903049 */
    public static final int abc_alert_dialog_material = 2130903049;
    /** Current value is 2130903050 */
    public static final int abc_dialog_title_material = 2130903050;
    /** Current value is 2130903051 */
    public static final int abc_expanded_menu_layout = 2130903051;
    /** Current value is 2130903052 */
    public static final int abc_list_menu_item_checkbox = 2130903052;
    /** Current value is 2130903053 */
    public static final int abc_list_menu_item_icon = 2130903053;
    /** Current value is 2130903054 */
    public static final int abc_list_menu_item_layout = 2130903054;
    /** Current value is 2130903055 */
    public static final int abc_list_menu_item_radio = 2130903055;
    /** Current value is 2130903056 */
    public static final int abc_popup_menu_item_layout = 2130903056;
    /** Current value is 2130903057 */
    public static final int abc_screen_content_include = 2130903057;
    /** Current value is 2130903058 */
    public static final int abc_screen_simple = 2130903058;
    /** Current value is 2130903059 */
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    /** Current value is 2130903060 */
    public static final int abc_screen_toolbar = 2130903060;
    /** Current value is 2130903061 */
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    /** Current value is 2130903062 */
    public static final int abc_search_view = 2130903062;
    /** Current value is 2130903063 */
    public static final int abc_select_dialog_material = 2130903063;
    /** Current value is 2130903064 */
    public static final int abc_simple_dropdown_hint = 2130903064;
    /** Current value is 2130903205 */
    public static final int notification_media_action = 2130903205;
    /** Current value is 2130903206 */
    public static final int notification_media_cancel_action = 2130903206;
    /** Current value is 2130903207 */
    public static final int notification_template_big_media = 2130903207;
    /** Current value is 2130903208 */
    public static final int notification_template_big_media_narrow = 2130903208;
    /** Current value is 2130903209 */
    public static final int notification_template_lines = 2130903209;
    /** Current value is 2130903210 */
    public static final int notification_template_media = 2130903210;
    /** Current value is 2130903211 */
    public static final int notification_template_part_chronometer = 2130903211;
    /** Current value is 2130903212 */
    public static final int notification_template_part_time = 2130903212;
    /** Current value is 2130903237 */
    public static final int select_dialog_item_material = 2130903237;
    /** Current value is 2130903238 */
    public static final int select_dialog_multichoice_material = 2130903238;
    /** Current value is 2130903239 */
    public static final int select_dialog_singlechoice_material = 2130903239;
    /** Current value is 2130903257 */
    public static final int support_simple_spinner_dropdown_item = 2130903257;
    /**
     * This group starts at 2130903278, which is 21 above the previous field's 2130903257; from
     * here on neighbouring names mostly differ by one.
     */
    public static final int w_chat = 2130903278;
    /**
     * The addon dialog names run from 2130903279 to 2130903287 in steps of one, so a name inserted
     * between two of them cannot get a value between its neighbours without renumbering them.
     */
    public static final int w_chat_addon_dialog_image_search = 2130903279;
    public static final int w_chat_addon_dialog_image_search_item = 2130903280;
    public static final int w_chat_addon_dialog_meme = 2130903281;
    public static final int w_chat_addon_dialog_meme_edit = 2130903282;
    public static final int w_chat_addon_dialog_meme_gridview = 2130903283;
    public static final int w_chat_addon_dialog_meme_item = 2130903284;
    public static final int w_chat_addon_dialog_meme_topbar = 2130903285;
    public static final int w_chat_addon_dialog_youtube = 2130903286;
    public static final int w_chat_addon_dialog_youtube_item = 2130903287;
    /**
     * The value jumps from 2130903287 to 2130903291 here, so no constant in this class holds
     * 2130903288 through 2130903290.
     */
    public static final int w_chat_addon_keyboard_mic = 2130903291;
    public static final int w_chat_addon_keyboard_photo_or_video = 2130903292;
    public static final int w_chat_addon_preview_location = 2130903293;
    public static final int w_chat_addon_preview_meme = 2130903294;
    /** Current value is 2130903295 */
    public static final int w_chat_addon_preview_mic = 2130903295;
    /**
     * The preview constants take 2130903293 to 2130903298 with no gaps, including the documented
     * 2130903295 for mic between meme and photo.
     */
    public static final int w_chat_addon_preview_photo = 2130903296;
    public static final int w_chat_addon_preview_video = 2130903297;
    public static final int w_chat_addon_preview_youtube = 2130903298;
    public static final int w_chat_emoji_keyboard = 2130903299;
    /** Current value is 2130903300 */
    public static final int w_chat_input_bar = 2130903300;
    /**
     * Media page values 2130903301 to 2130903304 sit next to each other, and the pager takes
     * 2130903305, the next value after the last page.
     */
    public static final int w_chat_media_page_image = 2130903301;
    /** Current value is 2130903302 */
    public static final int w_chat_media_page_loading = 2130903302;
    public static final int w_chat_media_page_meme = 2130903303;
    public static final int w_chat_media_page_video = 2130903304;
    public static final int w_chat_media_pager = 2130903305;
    public static final int w_chat_room = 2130903306;
    /** Current value is 2130903307 */
    public static final int w_chat_widget_audio_controller = 2130903307;
    /**
     * In every left and right pair in this class the right value is the left value plus one, for
     * example 2130903308 and 2130903309 here; code that derives one side from the other by adding
     * or subtracting one depends on that holding for each pair.
     */
    public static final int w_chat_widget_audio_left = 2130903308;
    public static final int w_chat_widget_audio_right = 2130903309;
    /**
     * Between the audio pair ending at 2130903309 and this value 2130903312, no constant here
     * holds 2130903310 or 2130903311.
     */
    public static final int w_chat_widget_image_left = 2130903312;
    public static final int w_chat_widget_image_right = 2130903313;
    public static final int w_chat_widget_location_left = 2130903314;
    public static final int w_chat_widget_location_right = 2130903315;
    /** Current value is 2130903316 */
    public static final int w_chat_widget_meme = 2130903316;
    /**
     * The plain meme constant above takes 2130903316 and this pair takes the next two values;
     * video follows the same shape, with one plain value and then a left and right pair.
     */
    public static final int w_chat_widget_meme_left = 2130903317;
    public static final int w_chat_widget_meme_right = 2130903318;
    /** Current value is 2130903319 */
    public static final int w_chat_widget_message_status_and_timestamp_left = 2130903319;
    /** Current value is 2130903320 */
    public static final int w_chat_widget_message_status_and_timestamp_right = 2130903320;
    /**
     * The system constant at 2130903321 has no left or right partner, unlike the text pair that
     * follows it at 2130903322 and 2130903323.
     */
    public static final int w_chat_widget_system = 2130903321;
    public static final int w_chat_widget_text_left = 2130903322;
    public static final int w_chat_widget_text_right = 2130903323;
    /** Current value is 2130903324 */
    public static final int w_chat_widget_video = 2130903324;
    public static final int w_chat_widget_video_left = 2130903325;
    public static final int w_chat_widget_video_right = 2130903326;
    /** Current value is 2130903327 */
    public static final int w_chat_widget_wrapper_left = 2130903327;
    /** Current value is 2130903328 */
    public static final int w_chat_widget_wrapper_right = 2130903328;
    public static final int w_chat_widget_youtube_left = 2130903329;
    public static final int w_chat_widget_youtube_right = 2130903330;
    /**
     * Window at 2130903331 and location at 2130903332 are the highest values here, so a constant
     * appended after them keeps the ascending order only if it takes 2130903333 or more.
     */
    public static final int w_chat_window = 2130903331;
    public static final int w_location = 2130903332;
}

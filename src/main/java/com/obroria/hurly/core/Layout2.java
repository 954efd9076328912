/*
 * Holds 62 named int constants, every one with a distinct value, and has no methods or other
 * state. Because each field is static final with a constant initializer, Java copies the numbers
 * into any class that reads them, so a changed value here only takes effect once those classes are
 * recompiled.
 */
package com.obroria.hurly.core;

/**
 * Layout resource ids.
 */
public final class Layout2 {
    /**
     * Constants whose names start with abc_ take the 25 consecutive values 2130903040 through
     * 2130903064, declared out of numeric order across the class; for example
     * abc_action_bar_title_item is 2130903040 and abc_simple_dropdown_hint is 2130903064.
     */
    public static final int abc_action_bar_view_list_nav_layout = 2130903042;
    /**
     * The h_ constants fill a second unbroken run of 25 values, 2130903164 through 2130903188,
     * from h_comment_activity at 2130903164 up to h_tag at 2130903188; a value added or changed
     * must not collide with an existing one, since no two fields now share a number.
     */
    public static final int h_comment_activity = 2130903164;
    public static final int abc_action_menu_item_layout = 2130903043;
    public static final int abc_search_view = 2130903062;
    public static final int abc_action_bar_up_container = 2130903041;
    public static final int h_comment_reply_item = 2130903166;
    public static final int h_post_action_bar = 2130903185;
    public static final int h_feed_activity = 2130903167;
    public static final int h_feed_item_post = 2130903170;
    public static final int h_new_post_meme_dialog = 2130903178;
    /**
     * The notification_ constants occupy 2130903205 through 2130903212, eight values with no gaps,
     * starting at notification_media_action.
     */
    public static final int notification_template_media = 2130903210;
    public static final int abc_action_menu_layout = 2130903044;
    public static final int notification_media_cancel_action = 2130903206;
    public static final int abc_action_mode_bar = 2130903045;
    public static final int h_new_post_action_bar = 2130903173;
    public static final int notification_template_part_chronometer = 2130903211;
    public static final int notification_template_big_media_narrow = 2130903208;
    public static final int notification_template_big_media = 2130903207;
    public static final int abc_action_bar_title_item = 2130903040;
    public static final int abc_action_mode_close_item_material = 2130903046;
    public static final int h_new_post_textview = 2130903181;
    public static final int h_history_item = 2130903172;
    public static final int notification_media_action = 2130903205;
    public static final int h_new_post_image = 2130903176;
    public static final int h_new_post_activity = 2130903174;
    public static final int h_feed_item_loading = 2130903169;
    public static final int notification_template_part_time = 2130903212;
    public static final int h_new_post_meme_item = 2130903180;
    public static final int abc_screen_simple_overlay_action_mode = 2130903059;
    /**
     * This value, 2130903257, stands alone above every other constant in the class.
     */
    public static final int support_simple_spinner_dropdown_item = 2130903257;
    public static final int abc_list_menu_item_icon = 2130903053;
    public static final int h_notifications_button = 2130903184;
    public static final int abc_screen_simple = 2130903058;
    public static final int abc_list_menu_item_layout = 2130903054;
    public static final int h_new_post_floating_action_button = 2130903175;
    public static final int h_new_post_meme_gridview = 2130903179;
    public static final int notification_template_lines = 2130903209;
    public static final int abc_list_menu_item_checkbox = 2130903052;
    public static final int h_history_activity = 2130903171;
    public static final int h_feed_fragment = 2130903168;
    public static final int abc_expanded_menu_layout = 2130903051;
    public static final int h_new_post_url = 2130903182;
    public static final int abc_popup_menu_item_layout = 2130903056;
    /**
     * The three select_dialog_ constants are consecutive, 2130903237 to 2130903239.
     */
    public static final int select_dialog_item_material = 2130903237;
    public static final int abc_activity_chooser_view_list_item = 2130903048;
    public static final int abc_search_dropdown_item_icons_2line = 2130903061;
    public static final int h_select_tags = 2130903187;
    public static final int h_comment_item = 2130903165;
    public static final int h_new_post_meme = 2130903177;
    public static final int abc_simple_dropdown_hint = 2130903064;
    public static final int abc_alert_dialog_material = 2130903049;
    public static final int select_dialog_multichoice_material = 2130903238;
    public static final int select_dialog_singlechoice_material = 2130903239;
    public static final int abc_select_dialog_material = 2130903063;
    public static final int abc_screen_toolbar = 2130903060;
    public static final int h_notification_item = 2130903183;
    public static final int abc_list_menu_item_radio = 2130903055;
    public static final int abc_screen_content_include = 2130903057;
    public static final int abc_activity_chooser_view = 2130903047;
    public static final int abc_dialog_title_material = 2130903050;
    public static final int h_post_activity = 2130903186;
    /**
     * As the highest h_ value, 2130903188 closes that run of 25.
     */
    public static final int h_tag = 2130903188;

}

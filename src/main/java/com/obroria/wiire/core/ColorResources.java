/*
 * Collects named int constants, most paired as _dark and _light variants, in a final class with
 * only static fields. Most are set inline and are therefore constant expressions, copied into the
 * classes that read them. w_chat_widget_selection, w_mic_status_bar_color and
 * w_mic_status_bar_color_canceled are instead assigned in static blocks and read at run time.
 */
package com.obroria.wiire.core;

public final class ColorResources {

    /**
     * Blank final assigned in the static block below. Because it is not a constant expression, it
     * cannot serve as a switch case label, and readers see a changed value without being rebuilt.
     */
    public static final int w_chat_widget_selection;

    static {
        // Static blocks and inline initializers run in textual order when the class is
        // initialized, so this is set before other classes read the field.
        w_chat_widget_selection = 2131427450;
    }

    /**
     * Inline constant: classes that use it keep the value they were built with, so changing it
     * here means rebuilding every user.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131427460;

    public static final int abc_background_cache_hint_selector_material_light = 2131427461;

    /**
     * Declaration order is not numeric order: 2131427328 here is below the 2131427460 two fields
     * up, so never derive one value from a neighbour by offset.
     */
    public static final int abc_input_method_navigation_guard = 2131427328;

    public static final int abc_primary_text_disable_only_material_dark = 2131427462;

    public static final int abc_primary_text_disable_only_material_light = 2131427463;

    public static final int abc_primary_text_material_dark = 2131427464;

    public static final int abc_primary_text_material_light = 2131427465;

    public static final int abc_search_url_text = 2131427466;

    public static final int abc_search_url_text_normal = 2131427329;

    public static final int abc_search_url_text_pressed = 2131427330;

    public static final int abc_search_url_text_selected = 2131427331;

    public static final int abc_secondary_text_material_dark = 2131427467;

    public static final int abc_secondary_text_material_light = 2131427468;

    public static final int accent_material_dark = 2131427332;

    public static final int accent_material_light = 2131427333;

    public static final int background_floating_material_dark = 2131427334;

    public static final int background_floating_material_light = 2131427335;

    public static final int background_material_dark = 2131427336;

    public static final int background_material_light = 2131427337;

    public static final int bright_foreground_disabled_material_dark = 2131427339;

    public static final int bright_foreground_disabled_material_light = 2131427340;

    public static final int bright_foreground_inverse_material_dark = 2131427341;

    public static final int bright_foreground_inverse_material_light = 2131427342;

    public static final int bright_foreground_material_dark = 2131427343;

    public static final int bright_foreground_material_light = 2131427344;

    public static final int button_material_dark = 2131427347;

    public static final int button_material_light = 2131427348;

    /**
     * The common_ values, 2131427362 to 2131427371 plus 2131427469 and 2131427470 further down, do
     * not form one contiguous block.
     */
    public static final int common_action_bar_splitter = 2131427362;

    public static final int common_signin_btn_dark_text_default = 2131427363;

    public static final int common_signin_btn_dark_text_disabled = 2131427364;

    public static final int common_signin_btn_dark_text_focused = 2131427365;

    public static final int common_signin_btn_dark_text_pressed = 2131427366;

    public static final int common_signin_btn_default_background = 2131427367;

    public static final int common_signin_btn_light_text_default = 2131427368;

    public static final int common_signin_btn_light_text_disabled = 2131427369;

    public static final int common_signin_btn_light_text_focused = 2131427370;

    public static final int common_signin_btn_light_text_pressed = 2131427371;

    public static final int common_signin_btn_text_dark = 2131427469;

    public static final int common_signin_btn_text_light = 2131427470;

    public static final int dim_foreground_disabled_material_dark = 2131427375;

    public static final int dim_foreground_disabled_material_light = 2131427376;

    public static final int dim_foreground_material_dark = 2131427377;

    public static final int dim_foreground_material_light = 2131427378;

    public static final int highlighted_text_material_dark = 2131427403;

    public static final int highlighted_text_material_light = 2131427404;

    public static final int hint_foreground_material_dark = 2131427405;

    public static final int hint_foreground_material_light = 2131427406;

    public static final int link_text_material_dark = 2131427417;

    public static final int link_text_material_light = 2131427418;

    /**
     * The material_ colors run from 2131427421 to 2131427425, in declaration order.
     */
    public static final int material_blue_grey_800 = 2131427421;

    public static final int material_blue_grey_900 = 2131427422;

    public static final int material_blue_grey_950 = 2131427423;

    public static final int material_deep_teal_200 = 2131427424;

    public static final int material_deep_teal_500 = 2131427425;

    public static final int primary_dark_material_dark = 2131427426;

    public static final int primary_dark_material_light = 2131427427;

    public static final int primary_material_dark = 2131427428;

    public static final int primary_material_light = 2131427429;

    public static final int primary_text_default_material_dark = 2131427430;

    public static final int primary_text_default_material_light = 2131427431;

    public static final int primary_text_disabled_material_dark = 2131427432;

    public static final int primary_text_disabled_material_light = 2131427433;

    public static final int ripple_material_dark = 2131427434;

    public static final int ripple_material_light = 2131427435;

    public static final int secondary_text_default_material_dark = 2131427436;

    public static final int secondary_text_default_material_light = 2131427437;

    public static final int secondary_text_disabled_material_dark = 2131427438;

    public static final int secondary_text_disabled_material_light = 2131427439;

    public static final int switch_thumb_disabled_material_dark = 2131427440;

    public static final int switch_thumb_disabled_material_light = 2131427441;

    /**
     * These take 2131427472 and 2131427473, far from the other switch_thumb_ values (2131427440 to
     * 2131427443), so a shared name prefix does not imply nearby values.
     */
    public static final int switch_thumb_material_dark = 2131427472;

    public static final int switch_thumb_material_light = 2131427473;

    public static final int switch_thumb_normal_material_dark = 2131427442;

    public static final int switch_thumb_normal_material_light = 2131427443;

    /**
     * The w_ constants hold 2131427448 to 2131427459, and three of them are assigned in static
     * blocks.
     */
    public static final int w_button_focused = 2131427448;

    public static final int w_button_pressed = 2131427449;

    public static final int w_chat_widget_textview_color = 2131427451;

    public static final int w_input_bar_background = 2131427452;

    public static final int w_input_bar_edittext_textcolor = 2131427453;

    public static final int w_input_bar_edittext_textcolorhint = 2131427454;

    /**
     * A blank final must be assigned exactly once, in the following static block, or the class
     * does not compile.
     */
    public static final int w_mic_status_bar_color;

    static {
        w_mic_status_bar_color = 2131427455;
    }

    /**
     * Same pattern: assigned in the next static block and read at run time rather than copied into
     * callers.
     */
    public static final int w_mic_status_bar_color_canceled;

    static {
        w_mic_status_bar_color_canceled = 2131427456;
    }

    /**
     * A constant added after this line is initialized after the static blocks above, which matters
     * only if its initializer reads those fields.
     */
    public static final int w_youtube_edittext_textcolor = 2131427458;

    public static final int w_youtube_edittext_textcolorhint = 2131427459;
}

/*
 * Holds int resource ids as named constants so other code can refer to resources by name instead
 * of by number. Most fields are compile-time constants with their value written inline, while two
 * are blank finals filled by the static initializer at the end of the class. Down the list the
 * names run in string order and the ids rise with them, with gaps where no field in this class
 * holds the ids between neighbours.
 */
package com.app.res;

/**
 * The class is final and has only static final fields, so it is read through the class name and
 * nothing in it changes after class initialization.
 */
public final class ResourceIds {
    /**
     * Each dark/light pair in this list takes two consecutive ids with the dark one first, as here
     * 2131099649 and 2131099650.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099649;
    public static final int abc_background_cache_hint_selector_material_light = 2131099650;
    public static final int abc_btn_colored_borderless_text_material = 2131099651;
    public static final int abc_btn_colored_text_material = 2131099652;
    public static final int abc_color_highlight_material = 2131099653;
    public static final int abc_hint_foreground_material_dark = 2131099654;
    public static final int abc_hint_foreground_material_light = 2131099655;
    public static final int abc_input_method_navigation_guard = 2131099656;
    public static final int abc_primary_text_disable_only_material_dark = 2131099657;
    public static final int abc_primary_text_disable_only_material_light = 2131099658;
    public static final int abc_primary_text_material_dark = 2131099659;
    public static final int abc_primary_text_material_light = 2131099660;
    public static final int abc_search_url_text = 2131099661;
    public static final int abc_search_url_text_normal = 2131099662;
    public static final int abc_search_url_text_pressed = 2131099663;
    public static final int abc_search_url_text_selected = 2131099664;
    public static final int abc_secondary_text_material_dark = 2131099665;
    public static final int abc_secondary_text_material_light = 2131099666;
    public static final int abc_tint_btn_checkable = 2131099667;
    public static final int abc_tint_default = 2131099668;
    public static final int abc_tint_edittext = 2131099669;
    public static final int abc_tint_seek_thumb = 2131099670;
    public static final int abc_tint_spinner = 2131099671;
    public static final int abc_tint_switch_track = 2131099672;
    /**
     * The ids jump from 2131099672 to 2131099683 here, so neighbouring names are not promised to
     * hold neighbouring numbers; read each value from its own field rather than by offset from
     * another.
     */
    public static final int accent_material_dark = 2131099683;
    public static final int accent_material_light = 2131099684;
    public static final int background_floating_material_dark = 2131099689;
    public static final int background_floating_material_light = 2131099690;
    public static final int background_material_dark = 2131099692;
    public static final int background_material_light = 2131099693;
    public static final int bright_foreground_disabled_material_dark = 2131099702;
    public static final int bright_foreground_disabled_material_light = 2131099703;
    public static final int bright_foreground_inverse_material_dark = 2131099704;
    public static final int bright_foreground_inverse_material_light = 2131099705;
    public static final int bright_foreground_material_dark = 2131099706;
    public static final int bright_foreground_material_light = 2131099707;
    public static final int button_material_dark = 2131099712;
    public static final int button_material_light = 2131099713;
    /**
     * These names sort by the characters after the underscore, digits before capital letters,
     * which is why color_9E9E9E at 2131099840 comes before color_C7C7CC at 2131099852.
     */
    public static final int color_000000 = 2131099730;
    public static final int color_20ffffff = 2131099764;
    public static final int color_50000000 = 2131099803;
    public static final int color_70000000 = 2131099817;
    public static final int color_9E9E9E = 2131099840;
    public static final int color_C7C7CC = 2131099852;
    public static final int dim_foreground_disabled_material_dark = 2131100058;
    public static final int dim_foreground_disabled_material_light = 2131100059;
    public static final int dim_foreground_material_dark = 2131100060;
    public static final int dim_foreground_material_light = 2131100061;
    public static final int error_color_material_dark = 2131100072;
    public static final int error_color_material_light = 2131100073;
    public static final int foreground_material_dark = 2131100084;
    public static final int foreground_material_light = 2131100085;
    public static final int highlighted_text_material_dark = 2131100096;
    public static final int highlighted_text_material_light = 2131100097;
    /**
     * String order puts material_grey_50 after material_grey_300 and before material_grey_600, and
     * its id 2131100122 follows that order, not the numeric order of the suffixes.
     */
    public static final int material_blue_grey_800 = 2131100115;
    public static final int material_blue_grey_900 = 2131100116;
    public static final int material_blue_grey_950 = 2131100117;
    public static final int material_deep_teal_200 = 2131100118;
    public static final int material_deep_teal_500 = 2131100119;
    public static final int material_grey_100 = 2131100120;
    public static final int material_grey_300 = 2131100121;
    public static final int material_grey_50 = 2131100122;
    public static final int material_grey_600 = 2131100123;
    public static final int material_grey_800 = 2131100124;
    public static final int material_grey_850 = 2131100125;
    public static final int material_grey_900 = 2131100126;
    public static final int notification_action_color_filter = 2131100205;
    public static final int notification_icon_bg_color = 2131100206;
    public static final int primary_dark_material_dark = 2131100214;
    public static final int primary_dark_material_light = 2131100215;
    public static final int primary_material_dark = 2131100216;
    public static final int primary_material_light = 2131100217;
    public static final int primary_text_default_material_dark = 2131100218;
    public static final int primary_text_default_material_light = 2131100219;
    public static final int primary_text_disabled_material_dark = 2131100220;
    public static final int primary_text_disabled_material_light = 2131100221;
    /**
     * prog_bg and prog_fg are four ids apart, 2131100243 and 2131100247, and no field here holds
     * the values between them.
     */
    public static final int prog_bg = 2131100243;
    public static final int prog_fg = 2131100247;
    public static final int ripple_material_dark = 2131100264;
    public static final int ripple_material_light = 2131100265;
    public static final int secondary_text_default_material_dark = 2131100269;
    public static final int secondary_text_default_material_light = 2131100270;
    public static final int secondary_text_disabled_material_dark = 2131100271;
    public static final int secondary_text_disabled_material_light = 2131100272;
    public static final int switch_thumb_disabled_material_dark = 2131100282;
    public static final int switch_thumb_disabled_material_light = 2131100283;
    public static final int switch_thumb_material_dark = 2131100284;
    public static final int switch_thumb_material_light = 2131100285;
    public static final int switch_thumb_normal_material_dark = 2131100286;
    public static final int switch_thumb_normal_material_light = 2131100287;
    public static final int tooltip_background_dark = 2131100302;
    public static final int tooltip_background_light = 2131100303;
    /**
     * The tunein entries run from 2131100310 to 2131100329 with no gap, twenty ids for twenty
     * names, counting the two assigned in the static block.
     */
    public static final int tunein_background = 2131100310;
    /**
     * A blank final: it has no initializer here, so it is not a compile-time constant, and Java
     * will not inline it into other classes or accept it as a switch case label.
     */
    public static final int tunein_choose_txt;
    public static final int tunein_dark__grey = 2131100312;
    public static final int tunein_des_txt = 2131100313;
    public static final int tunein_hint__txt = 2131100314;
    public static final int tunein_img_bg = 2131100315;
    /**
     * Another blank final; reading it from another class goes through this class's static
     * initialization rather than an inlined value.
     */
    public static final int tunein_item_txt;
    public static final int tunein_main_color = 2131100317;
    public static final int tunein_menu_bg = 2131100318;
    public static final int tunein_menu_txt = 2131100319;
    public static final int tunein_menu_txt_color = 2131100320;
    public static final int tunein_menu_txt_color_red = 2131100321;
    public static final int tunein_more_tip = 2131100322;
    public static final int tunein_red = 2131100323;
    public static final int tunein_samller_bg = 2131100324;
    public static final int tunein_search_ed_bg = 2131100325;
    public static final int tunein_search_ed_side = 2131100326;
    public static final int tunein_spilt_bg = 2131100327;
    public static final int tunein_title_txt = 2131100328;
    public static final int tunein_withe = 2131100329;

    static {
        // Each blank final must be assigned exactly once here or the class will not compile;
        // 2131100311 fills the gap between tunein_background and tunein_dark__grey, and 2131100316
        // the one between tunein_img_bg and tunein_main_color.
        tunein_choose_txt = 2131100311;
        tunein_item_txt = 2131100316;
    }
}

/*
 * Declares int constants for string ids as fixed hexadecimal literals: four standalone ids, then a
 * consecutive abc_ block. Because each is a static final int set from a literal, Java inlines the
 * value into every class that reads it, so changing one needs those classes recompiled too.
 */
package com.musicapp.preset;

/**
 * Ids kept as literal numbers rather than references. They only stay correct while the values
 * assigned to these names stay the same.
 */
public final class StringIds {
    /**
     * These four values are neither in ascending order nor adjacent, so no neighbour confirms any
     * of them and each must be checked on its own.
     */
    public static final int search_menu_title=0x7f101440;
    public static final int status_bar_notification_info_overflow=0x7f1015f7;
    public static final int lpms_algorithm=0x7f10080f;
    public static final int lpms_transformation=0x7f100814;

    /**
     * This group follows the abc_ naming and uses consecutive values, so an entry cannot be
     * removed without rechecking its neighbours.
     */
    public static final int abc_action_bar_home_description=0x7f1000e6;
    /**
     * As a worked example of the run, this entry is 0x7f1000e6 plus one, and the whole block spans
     * 27 ids ending at 0x7f100100.
     */
    public static final int abc_action_bar_up_description=0x7f1000e7;
    public static final int abc_action_menu_overflow_description=0x7f1000e8;
    public static final int abc_action_mode_done=0x7f1000e9;
    public static final int abc_activity_chooser_view_see_all=0x7f1000ea;
    public static final int abc_activitychooserview_choose_application=0x7f1000eb;
    public static final int abc_capital_off=0x7f1000ec;
    public static final int abc_capital_on=0x7f1000ed;
    public static final int abc_menu_alt_shortcut_label=0x7f1000ee;
    public static final int abc_menu_ctrl_shortcut_label=0x7f1000ef;
    public static final int abc_menu_delete_shortcut_label=0x7f1000f0;
    public static final int abc_menu_enter_shortcut_label=0x7f1000f1;
    public static final int abc_menu_function_shortcut_label=0x7f1000f2;
    public static final int abc_menu_meta_shortcut_label=0x7f1000f3;
    public static final int abc_menu_shift_shortcut_label=0x7f1000f4;
    public static final int abc_menu_space_shortcut_label=0x7f1000f5;
    public static final int abc_menu_sym_shortcut_label=0x7f1000f6;
    public static final int abc_prepend_shortcut_label=0x7f1000f7;
    public static final int abc_search_hint=0x7f1000f8;
    public static final int abc_searchview_description_clear=0x7f1000f9;
    public static final int abc_searchview_description_query=0x7f1000fa;
    public static final int abc_searchview_description_search=0x7f1000fb;
    public static final int abc_searchview_description_submit=0x7f1000fc;
    public static final int abc_searchview_description_voice=0x7f1000fd;
    public static final int abc_shareactionprovider_share_with=0x7f1000fe;
    public static final int abc_shareactionprovider_share_with_application=0x7f1000ff;
    /**
     * From 0x7f1000ff to 0x7f100100 is still a step of one, since the carry into the next hex
     * digit keeps the sequence unbroken.
     */
    public static final int abc_toolbar_collapse_description=0x7f100100;
}

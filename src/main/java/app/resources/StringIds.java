/*
 * Lists string resource identifiers as int constants sharing the upper half 0x7f10 and ascending
 * with the alphabetical field order. Inline values are compile-time constants, and the rest are
 * blank finals assigned in the static block when the class initializes.
 */
package app.resources;

public final class StringIds {
    public static final int abc_action_bar_home_description = 0x7f100000;
    /**
     * Set to 0x7f100001 in the static block, between the inline 0x7f100000 and 0x7f100002 around
     * it. Because it is a blank final, callers read the current field value at run time.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 0x7f100002;
    public static final int abc_action_mode_done = 0x7f100003;
    public static final int abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application;
    public static final int abc_capital_off = 0x7f100006;
    public static final int abc_capital_on = 0x7f100007;
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 0x7f100012;
    public static final int abc_searchview_description_clear = 0x7f100013;
    public static final int abc_searchview_description_query = 0x7f100014;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 0x7f100016;
    public static final int abc_searchview_description_voice = 0x7f100017;
    public static final int abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = 0x7f10001a;
    /**
     * After the run from 0x7f100000 to 0x7f10001a, the values jump to 0x7f100093 and 0x7f100094,
     * so neighbors in this class need not be numeric neighbors.
     */
    public static final int search_menu_title = 0x7f100093;
    public static final int status_bar_notification_info_overflow = 0x7f100094;

    static {
        // Java demands exactly one assignment per blank final in this block, so omitting or
        // doubling a line is a compile error rather than a runtime fault.
        abc_action_bar_up_description = 0x7f100001;
        abc_activity_chooser_view_see_all = 0x7f100004;
        abc_activitychooserview_choose_application = 0x7f100005;
        abc_menu_alt_shortcut_label = 0x7f100008;
        abc_menu_ctrl_shortcut_label = 0x7f100009;
        abc_menu_delete_shortcut_label = 0x7f10000a;
        abc_menu_enter_shortcut_label = 0x7f10000b;
        abc_menu_function_shortcut_label = 0x7f10000c;
        abc_menu_meta_shortcut_label = 0x7f10000d;
        abc_menu_shift_shortcut_label = 0x7f10000e;
        abc_menu_space_shortcut_label = 0x7f10000f;
        abc_menu_sym_shortcut_label = 0x7f100010;
        abc_prepend_shortcut_label = 0x7f100011;
        abc_searchview_description_search = 0x7f100015;
        abc_shareactionprovider_share_with = 0x7f100018;
        abc_shareactionprovider_share_with_application = 0x7f100019;
    }
}

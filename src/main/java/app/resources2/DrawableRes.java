/*
 * Gives each of 258 names a fixed int value inside one final class that has no methods, so other
 * code can use a numeric identifier by name instead of by a bare literal. Every field is a public
 * static final int set from a literal, which makes it a compile-time constant that javac copies
 * into each class that reads it. Reading such a field does not load or initialise this class.
 * Values rise strictly from top to bottom, from 2131230739 to 2131231444 with gaps, so no two
 * names share a number. There is no mutable state and no required call order.
 */
package app.resources2;

/**
 * Declared final, so it cannot be subclassed, and it holds no instance members, so it is only
 * useful through static access to its fields. Because readers receive inlined copies of these
 * numbers, changing a value here has no effect on already compiled callers until they are
 * recompiled too. Renaming or removing a field breaks callers at compile time instead. Since every
 * value is distinct, the fields can serve together as case labels in one switch without a
 * duplicate-label error.
 */
public final class DrawableRes {
    /**
     * Starts an unbroken run that lasts for 157 fields. Each value is exactly one more than the
     * one above, so this run covers 2131230739 through 2131230895 with no holes. Adding a name
     * inside the run without renumbering the fields after it would give it the same number as an
     * existing field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230739;
    public static final int abc_action_bar_item_background_material = 2131230740;
    public static final int abc_btn_borderless_material = 2131230741;
    public static final int abc_btn_check_material = 2131230742;
    public static final int abc_btn_check_material_anim = 2131230743;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230744;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230745;
    public static final int abc_btn_colored_material = 2131230746;
    public static final int abc_btn_default_mtrl_shape = 2131230747;
    public static final int abc_btn_radio_material = 2131230748;
    public static final int abc_btn_radio_material_anim = 2131230749;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230750;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230751;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230752;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230753;
    public static final int abc_cab_background_internal_bg = 2131230754;
    public static final int abc_cab_background_top_material = 2131230755;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230756;
    public static final int abc_control_background_material = 2131230757;
    public static final int abc_dialog_material_background = 2131230758;
    public static final int abc_edit_text_material = 2131230759;
    public static final int abc_ic_ab_back_material = 2131230760;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230761;
    public static final int abc_ic_clear_material = 2131230762;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230763;
    public static final int abc_ic_go_search_api_material = 2131230764;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230765;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230766;
    public static final int abc_ic_menu_overflow_material = 2131230767;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230768;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230769;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230770;
    public static final int abc_ic_search_api_material = 2131230771;
    public static final int abc_ic_voice_search_api_material = 2131230772;
    public static final int abc_item_background_holo_dark = 2131230773;
    public static final int abc_item_background_holo_light = 2131230774;
    public static final int abc_list_divider_material = 2131230775;
    public static final int abc_list_divider_mtrl_alpha = 2131230776;
    public static final int abc_list_focused_holo = 2131230777;
    public static final int abc_list_longpressed_holo = 2131230778;
    public static final int abc_list_pressed_holo_dark = 2131230779;
    public static final int abc_list_pressed_holo_light = 2131230780;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230781;
    public static final int abc_list_selector_background_transition_holo_light = 2131230782;
    public static final int abc_list_selector_disabled_holo_dark = 2131230783;
    public static final int abc_list_selector_disabled_holo_light = 2131230784;
    public static final int abc_list_selector_holo_dark = 2131230785;
    public static final int abc_list_selector_holo_light = 2131230786;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230787;
    public static final int abc_popup_background_mtrl_mult = 2131230788;
    public static final int abc_ratingbar_indicator_material = 2131230789;
    public static final int abc_ratingbar_material = 2131230790;
    public static final int abc_ratingbar_small_material = 2131230791;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230792;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230793;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230794;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230795;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230796;
    public static final int abc_seekbar_thumb_material = 2131230797;
    public static final int abc_seekbar_tick_mark_material = 2131230798;
    public static final int abc_seekbar_track_material = 2131230799;
    public static final int abc_spinner_mtrl_am_alpha = 2131230800;
    public static final int abc_spinner_textfield_background_material = 2131230801;
    public static final int abc_star_black_48dp = 2131230802;
    public static final int abc_star_half_black_48dp = 2131230803;
    public static final int abc_switch_thumb_material = 2131230804;
    public static final int abc_switch_track_mtrl_alpha = 2131230805;
    public static final int abc_tab_indicator_material = 2131230806;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230807;
    public static final int abc_text_cursor_material = 2131230808;
    public static final int abc_text_select_handle_left_mtrl = 2131230809;
    public static final int abc_text_select_handle_middle_mtrl = 2131230810;
    public static final int abc_text_select_handle_right_mtrl = 2131230811;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230812;
    public static final int abc_textfield_default_mtrl_alpha = 2131230813;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230814;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230815;
    public static final int abc_textfield_search_material = 2131230816;
    /**
     * The abc_ prefix group ends here at 2131230817, its 79th value (2131230817 − 2131230739 + 1 =
     * 79). That count matches its 79 fields, so no number inside the group is skipped.
     */
    public static final int abc_vector_test = 2131230817;
    /**
     * The next prefix carries on at 2131230818, one past the previous group's last value, so the
     * sequence continues across the prefix change with no skipped number.
     */
    public static final int about_arrow = 2131230818;
    public static final int about_us_bg = 2131230819;
    public static final int about_us_fb = 2131230820;
    public static final int about_us_insta = 2131230821;
    public static final int about_us_logo = 2131230822;
    public static final int about_us_twitter = 2131230823;
    public static final int aboutus_otherapp = 2131230824;
    public static final int aboutus_privacy = 2131230825;
    public static final int aboutus_tnc = 2131230826;
    public static final int aboutus_website = 2131230827;
    /**
     * Thirty-three fields with this prefix take 2131230828 through 2131230860. The width of that
     * range, 860 − 828 + 1 = 33, equals the field count, so the group is gapless.
     */
    public static final int apnxt_adchoices = 2131230828;
    public static final int apnxt_ads_empty_star = 2131230829;
    public static final int apnxt_ads_full_star = 2131230830;
    public static final int apnxt_ads_i_icon = 2131230831;
    public static final int apnxt_ads_mute = 2131230832;
    public static final int apnxt_ads_rating_bar = 2131230833;
    public static final int apnxt_ads_unmute = 2131230834;
    public static final int apnxt_banner_empty_star = 2131230835;
    public static final int apnxt_banner_full_star = 2131230836;
    public static final int apnxt_banner_i_icon = 2131230837;
    public static final int apnxt_banner_mute = 2131230838;
    public static final int apnxt_banner_pause = 2131230839;
    public static final int apnxt_banner_play = 2131230840;
    public static final int apnxt_banner_rating_bar = 2131230841;
    public static final int apnxt_banner_unmute = 2131230842;
    public static final int apnxt_big_play_button = 2131230843;
    public static final int apnxt_green_round_rect = 2131230844;
    public static final int apnxt_green_round_rect_banner = 2131230845;
    public static final int apnxt_loader = 2131230846;
    public static final int apnxt_na_i_icon_dark = 2131230847;
    public static final int apnxt_na_i_icon_light = 2131230848;
    public static final int apnxt_na_mute = 2131230849;
    public static final int apnxt_na_pause = 2131230850;
    public static final int apnxt_na_play = 2131230851;
    public static final int apnxt_na_unmute = 2131230852;
    public static final int apnxt_play_button = 2131230853;
    public static final int apnxt_progressbar = 2131230854;
    public static final int apnxt_small_play_button = 2131230855;
    public static final int apnxt_streaming_loader = 2131230856;
    public static final int apnxt_v = 2131230857;
    public static final int apnxt_white_rect = 2131230858;
    public static final int apnxt_white_round_rect = 2131230859;
    public static final int apnxt_x_icon = 2131230860;
    /**
     * A single name with no group, sitting at 2131230861 between the two neighbouring prefix
     * groups and keeping the run unbroken.
     */
    public static final int app_icon = 2131230861;
    /**
     * Thirty-four fields run from 2131230862 to 2131230895, closing the gapless stretch that began
     * with the first field.
     */
    public static final int applovin_card_learn_more = 2131230862;
    public static final int applovin_card_muted = 2131230863;
    public static final int applovin_card_replay = 2131230864;
    public static final int applovin_card_unmuted = 2131230865;
    public static final int applovin_ic_check_mark = 2131230866;
    public static final int applovin_ic_disclosure_arrow = 2131230867;
    public static final int applovin_ic_mediation_adcolony_network = 2131230868;
    public static final int applovin_ic_mediation_admob_network = 2131230869;
    public static final int applovin_ic_mediation_amazon_network = 2131230870;
    public static final int applovin_ic_mediation_applovin_network = 2131230871;
    public static final int applovin_ic_mediation_chartboost_network = 2131230872;
    public static final int applovin_ic_mediation_facebook_mediate = 2131230873;
    public static final int applovin_ic_mediation_fyber_network = 2131230874;
    public static final int applovin_ic_mediation_google_ad_manager_network = 2131230875;
    public static final int applovin_ic_mediation_hyprmx_network = 2131230876;
    public static final int applovin_ic_mediation_inmobi_network = 2131230877;
    public static final int applovin_ic_mediation_ironsource_network = 2131230878;
    public static final int applovin_ic_mediation_maio_network = 2131230879;
    public static final int applovin_ic_mediation_mintegral_network = 2131230880;
    public static final int applovin_ic_mediation_mytarget_network = 2131230881;
    public static final int applovin_ic_mediation_nend_network = 2131230882;
    public static final int applovin_ic_mediation_ogury_presage_network = 2131230883;
    public static final int applovin_ic_mediation_pangle_network = 2131230884;
    public static final int applovin_ic_mediation_placeholder_network = 2131230885;
    public static final int applovin_ic_mediation_smaato_network = 2131230886;
    public static final int applovin_ic_mediation_snap_network = 2131230887;
    public static final int applovin_ic_mediation_tapjoy_network = 2131230888;
    public static final int applovin_ic_mediation_tiktok_network = 2131230889;
    public static final int applovin_ic_mediation_unity_network = 2131230890;
    public static final int applovin_ic_mediation_verizon_network = 2131230891;
    public static final int applovin_ic_mediation_vungle_network = 2131230892;
    public static final int applovin_ic_mediation_yandex_network = 2131230893;
    public static final int applovin_ic_white_small = 2131230894;
    public static final int applovin_ic_x_mark = 2131230895;
    /**
     * First hole in the numbering: the six values 2131230896 through 2131230901 have no name in
     * this class. A lookup by number in that range matches no field here.
     */
    public static final int avd_hide_password = 2131230902;
    public static final int avd_show_password = 2131230903;
    /**
     * 2131230904 and 2131230905 are unnamed, so this value is three above the one before it.
     */
    public static final int banner_border = 2131230906;
    /**
     * Five numbers, 2131230907 to 2131230911, are skipped before this field.
     */
    public static final int bg_purchage_ok = 2131230912;
    public static final int bg_rate_us_v2 = 2131230913;
    /**
     * 2131230914 has no name between this field and the one above.
     */
    public static final int bg_remove_ads_v2 = 2131230915;
    public static final int bg_restart_later = 2131230916;
    public static final int bg_restart_now = 2131230917;
    /**
     * 2131230918 is absent, so this value is two above its predecessor.
     */
    public static final int billing_check = 2131230919;
    public static final int billing_close = 2131230920;
    public static final int billing_detail_bg = 2131230921;
    public static final int blank = 2131230922;
    /**
     * Jumps 36 from 2131230922, leaving 35 numbers unnamed. The ten fields that follow then step
     * by one up to 2131230967.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230958;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230959;
    public static final int btn_checkbox_unchecked_mtrl = 2131230960;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230961;
    public static final int btn_radio_off_mtrl = 2131230962;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230963;
    public static final int btn_radio_on_mtrl = 2131230964;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230965;
    public static final int button_background = 2131230966;
    public static final int button_v2_password = 2131230967;
    /**
     * The widest jump in the table: from 2131230967 to 2131231087 is 120, leaving 119 unnamed
     * values.
     */
    public static final int chekit = 2131231087;
    public static final int circular_drawable = 2131231089;
    public static final int circuler_bottom_bg = 2131231090;
    /**
     * Twenty above 2131231090, so the 19 numbers 2131231091 through 2131231109 are unnamed.
     */
    public static final int corner_color = 2131231110;
    public static final int counter_bg = 2131231111;
    public static final int cross = 2131231112;
    /**
     * 2131231113, 2131231114 and 2131231115 are skipped, and three more, up to 2131231119, are
     * skipped before the five consecutive values that follow.
     */
    public static final int dash_line = 2131231116;
    public static final int design_fab_background = 2131231120;
    public static final int design_ic_visibility = 2131231121;
    public static final int design_ic_visibility_off = 2131231122;
    public static final int design_password_eye = 2131231123;
    public static final int design_snackbar_background = 2131231124;
    /**
     * Jumps 75 from 2131231124. Each of the next few single fields also stands apart, at steps of
     * 26, 7 and 13.
     */
    public static final int ic_clock_black_24dp = 2131231199;
    public static final int ic_gift = 2131231225;
    public static final int ic_keyboard_black_24dp = 2131231232;
    /**
     * Four consecutive values, 2131231245 through 2131231248, share this prefix.
     */
    public static final int ic_mtrl_checked_circle = 2131231245;
    public static final int ic_mtrl_chip_checked_black = 2131231246;
    public static final int ic_mtrl_chip_checked_circle = 2131231247;
    public static final int ic_mtrl_chip_close_circle = 2131231248;
    /**
     * The next entries stand alone at steps of 11, 8, 16 and 16 above their predecessors.
     */
    public static final int ic_powered_by = 2131231259;
    public static final int ic_removeads = 2131231267;
    public static final int ic_star = 2131231283;
    public static final int line = 2131231299;
    /**
     * 2131231300 is unnamed. This field and the two after it take 2131231301 through 2131231303 in
     * order.
     */
    public static final int list_item_bg_normal = 2131231301;
    public static final int list_item_bg_pressed = 2131231302;
    public static final int list_selector = 2131231303;
    /**
     * Ten consecutive values, 2131231314 through 2131231323, share this prefix after a gap of
     * eleven from the field above.
     */
    public static final int material_cursor_drawable = 2131231314;
    public static final int material_ic_calendar_black_24dp = 2131231315;
    public static final int material_ic_clear_black_24dp = 2131231316;
    public static final int material_ic_edit_black_24dp = 2131231317;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231318;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231319;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231320;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231321;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231322;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231323;
    /**
     * Starts a run of sixteen consecutive values, 2131231351 through 2131231366, that spans
     * several prefixes. The step of 28 from the field above leaves 27 numbers unnamed.
     */
    public static final int mtrl_dialog_background = 2131231351;
    public static final int mtrl_dropdown_arrow = 2131231352;
    public static final int mtrl_ic_arrow_drop_down = 2131231353;
    public static final int mtrl_ic_arrow_drop_up = 2131231354;
    public static final int mtrl_ic_cancel = 2131231355;
    public static final int mtrl_ic_error = 2131231356;
    public static final int mtrl_navigation_bar_item_background = 2131231357;
    public static final int mtrl_popupmenu_background = 2131231358;
    public static final int mtrl_popupmenu_background_dark = 2131231359;
    public static final int mtrl_tabs_default_indicator = 2131231360;
    public static final int mute_to_unmute = 2131231361;
    public static final int native_large_button_color = 2131231362;
    public static final int native_med_button_color = 2131231363;
    public static final int native_med_button_color_grid = 2131231364;
    public static final int native_rect_button_color = 2131231365;
    public static final int navigation_empty_icon = 2131231366;
    /**
     * 2131231367 is skipped. Eight consecutive values follow, ending at 2131231375.
     */
    public static final int notification_action_background = 2131231368;
    public static final int notification_bg = 2131231369;
    public static final int notification_bg_low = 2131231370;
    public static final int notification_bg_low_normal = 2131231371;
    public static final int notification_bg_low_pressed = 2131231372;
    public static final int notification_bg_normal = 2131231373;
    public static final int notification_bg_normal_pressed = 2131231374;
    public static final int notification_icon_background = 2131231375;
    /**
     * 2131231376 and 2131231377 are absent. Five consecutive values run from here to 2131231382.
     */
    public static final int notification_template_icon_bg = 2131231378;
    public static final int notification_template_icon_low_bg = 2131231379;
    public static final int notification_tile_bg = 2131231380;
    public static final int notification_type1_btn = 2131231381;
    public static final int notify_panel_notification_icon_bg = 2131231382;
    /**
     * Seventeen above 2131231382. This field and the next four take 2131231399 through 2131231403
     * without a gap.
     */
    public static final int primimum_bg_color = 2131231399;
    public static final int pro_header = 2131231400;
    public static final int pro_icon = 2131231401;
    public static final int prompt_bg = 2131231402;
    public static final int rate_like = 2131231403;
    /**
     * Stands alone, nine above 2131231403. The field after it is five higher again.
     */
    public static final int rounded_button = 2131231412;
    public static final int rounded_text_view_border = 2131231417;
    /**
     * Two adjacent values, 2131231427 and 2131231428, after a step of ten. The next field is six
     * higher.
     */
    public static final int splash_btn = 2131231427;
    public static final int status_app_icon = 2131231428;
    public static final int test_custom_background = 2131231434;
    /**
     * The final run of four consecutive values, 2131231441 through 2131231444, begins seven above
     * the field before it.
     */
    public static final int tooltip_frame_dark = 2131231441;
    public static final int tooltip_frame_light = 2131231442;
    public static final int transparent = 2131231443;
    /**
     * The largest value in the table, 2131231444, is 16252203 below Integer.MAX_VALUE, so every
     * literal here fits a positive int. The whole span from the first field is 706 numbers, of
     * which 258 are named and 448 are not.
     */
    public static final int unmute_to_mute = 2131231444;
}

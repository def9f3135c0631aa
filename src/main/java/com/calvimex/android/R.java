package com.calvimex.android;

/** Application-specific resources. */
public final class R {

    public static final class color {

        // Custom colors
        public static final int transparent = 2131099991;
        public static final int white = 2131100007;
        public static final int td_text_title = 2131099962;
        public static final int td_text_default = 2131099959;
        public static final int td_text_remind = 2131099961;
        public static final int td_text_disable = 2131099960;
        public static final int td_gray_1 = 2131099952;
        public static final int td_gray_2 = 2131099953;
        public static final int td_gray_3 = 2131099954;
        public static final int td_gray_4 = 2131099956;
        public static final int td_gray_5 = 2131099957;
        public static final int td_gray_333 = 2131099955;
        public static final int td_gray_666 = 2131099958;
        public static final int td_colorPrimary = 2131099929;
        public static final int td_colorPrimary_pressed = 2131099932;
        public static final int td_colorPrimary_disable = 2131099931;
        public static final int td_colorPrimaryDark = 2131099930;
        public static final int td_danger = 2131099933;
        public static final int td_danger_disable = 2131099934;
        public static final int td_danger_pressed = 2131099935;
        public static final int td_design_colorAccent = 2131099944;
        public static final int td_design_colorLight = 2131099945;
        public static final int td_data_1 = 2131099936;
        public static final int td_data_2 = 2131099937;
        public static final int td_data_3 = 2131099938;
        public static final int td_data_4 = 2131099939;
        public static final int td_data_5 = 2131099940;
        public static final int td_data_6 = 2131099941;
        public static final int td_data_7 = 2131099942;
        public static final int td_data_8 = 2131099943;
        public static final int td_design_textColorPrimary = 2131099946;
        public static final int td_function_danger = 2131099947;
        public static final int td_function_help = 2131099948;
        public static final int td_function_success = 2131099949;
        public static final int td_function_warning = 2131099951;
        public static final int td_function_toast = 2131099950;

        // Extend Android framework colors
        public static final int colorAccent = 2131099763;
        public static final int colorPrimary = 2131099764;
        public static final int colorPrimaryDark = 2131099765;

    }

    public static final class dimen {

        // widget size
        public static final int widget_xlarge = 2131165536;
        public static final int widget_large = 2131165533;
        public static final int widget_medium = 2131165534;
        public static final int widget_small = 2131165535;

        // divider and margin
        public static final int margin_xsmall = 2131165415;
        public static final int very_small_margin = 2131165530;
        public static final int small_margin = 2131165478;
        public static final int long_margin = 2131165395;
        public static final int short_margin = 2131165468;
        public static final int medium_margin = 2131165422;
        public static final int usual_margin = 2131165529;
        public static final int minimum_margin = 2131165428;
        public static final int activity_horizontal_margin = 2131165264;
        public static final int activity_vertical_margin = 2131165265;

        public static final int list_padding = 2131165392;

        // size
        public static final int size_huge = 2131165469;
        public static final int size_xlarge = 2131165474;
        public static final int size_large = 2131165470;
        public static final int size_medium = 2131165471;
        public static final int size_small = 2131165472;
        public static final int size_xsmall = 2131165476;
        public static final int size_xhuge = 2131165473;
        public static final int loadProgressBar_size = 2131165393;
        public static final int size_xmedium = 2131165475;

        // density dimen
        public static final int density_width_home = 2131165301;
        public static final int density_height_home = 2131165290;
        public static final int density_width_full = 2131165299;
        public static final int density_height_full = 2131165288;
        public static final int density_width_half = 2131165300;
        public static final int density_height_half = 2131165289;
        public static final int density_width_quarter = 2131165304;
        public static final int density_height_quarter = 2131165293;
        public static final int density_width_eighth = 2131165298;
        public static final int density_height_eighth = 2131165287;

        public static final int density_height_onethird_reverse = 2131165292;
        public static final int density_width_onethird_reverse = 2131165303;
        public static final int density_width_onethird = 2131165302;
        public static final int density_height_onethird = 2131165291;

        public static final int density_width_quarter_reverse = 2131165305;
        public static final int density_height_quarter_reverse = 2131165294;

        // the text dimen
        public static final int text_huge = 2131165487;
        public static final int text_xhuge = 2131165499;
        public static final int text_xlarge = 2131165500;
        public static final int text_large = 2131165488;
        public static final int text_medium = 2131165489;
        public static final int text_xmedium = 2131165501;
        public static final int text_small = 2131165497;
        public static final int text_xsmall = 2131165502;
        public static final int text_smedium = 2131165498;

        // minimum dimen
        public static final int minimum_height = 2131165427;
        public static final int minimum_content_height = 2131165426;

        public static final int cal_insert_subtitle_size = 2131165276;

        // 横向间隔
        public static final int layout_interval_width_small = 2131165390;
        public static final int layout_interval_width_medium = 2131165389;
        public static final int layout_interval_width_large = 2131165388;

        public static final int dialog_title_stroke = 2131165359;

        // slidingmenu
        public static final int slidingmenu_offset = 2131165477;

        public static final int home_menu_sliding_leftbar_width = 2131165383;

        public static final int shadow_width = 2131165467;

        public static final int progress_dialog_size = 2131165455;

        public static final int swipe_progress_bar_height = 2131165484;

        public static final int td_action_bar_default_height = 2131165485;

        public static final int td_control_padding_material = 2131165486;
    }

    public static final class integer {

        public static final int activity_anim_duration = 2131427331;

    }
}

package com.jalnoren.plugin.rest;

public final class R {
    public static final class anim {
        public static final int fade_in = 2130771968;
        public static final int fade_out = 2130771969;
    }

    public static final class attr {
        public static final int auto_full_screen = 2130837504;
        public static final int auto_gravity = 2130837505;
        public static final int auto_height = 2130837506;
        public static final int auto_height_extra = 2130837507;
        public static final int auto_line_spacing_extra = 2130837508;
        public static final int auto_margin_bottom = 2130837509;
        public static final int auto_margin_bottom_extra = 2130837510;
        public static final int auto_margin_left = 2130837511;
        public static final int auto_margin_left_extra = 2130837512;
        public static final int auto_margin_right = 2130837513;
        public static final int auto_margin_right_extra = 2130837514;
        public static final int auto_margin_top = 2130837515;
        public static final int auto_margin_top_extra = 2130837516;
        public static final int auto_padding_bottom = 2130837517;
        public static final int auto_padding_bottom_extra = 2130837518;
        public static final int auto_padding_left = 2130837519;
        public static final int auto_padding_left_extra = 2130837520;
        public static final int auto_padding_right = 2130837521;
        public static final int auto_padding_right_extra = 2130837522;
        public static final int auto_padding_top = 2130837523;
        public static final int auto_padding_top_extra = 2130837524;
        public static final int auto_ratio_refer_to = 2130837525;
        public static final int auto_text_size = 2130837526;
        public static final int auto_width = 2130837527;
        public static final int auto_width_extra = 2130837528;
        public static final int auto_width_height_ratio = 2130837529;
    }

    public static final class drawable {
        public static final int rest_dialog_bottom_radius = 2130903040;
        public static final int rest_dialog_time_radius = 2130903041;
        public static final int rest_msg_radius = 2130903042;
        public static final int rest_time_radius = 2130903043;
        public static final int shap_white_radius2 = 2130903044;
    }

    public static final class id {
        public static final int activity_main = 2130968576;
        public static final int gravity_center = 2130968577;
        public static final int gravity_default = 2130968578;
        public static final int img_app = 2130968579;
        public static final int img_app_bg = 2130968580;
        public static final int img_app_placeholder = 2130968581;
        public static final int img_beam = 2130968582;
        public static final int img_close = 2130968583;
        public static final int img_countdown = 2130968584;
        public static final int img_halo = 2130968585;
        public static final int img_setup_rest = 2130968586;
        public static final int img_stars1 = 2130968587;
        public static final int img_stars2 = 2130968588;
        public static final int img_stars3 = 2130968589;
        public static final int img_stars4 = 2130968590;
        public static final int img_top_bg = 2130968591;
        public static final int iv_ad_open_url = 2130968592;
        public static final int iv_bg = 2130968593;
        public static final int iv_rest_back = 2130968594;
        public static final int iv_rest_close = 2130968595;
        public static final int iv_rest_parentcenter = 2130968596;
        public static final int iv_rest_parentcenter_supper_app = 2130968597;
        public static final int lay_rest_tile = 2130968598;
        public static final int lin_tips1 = 2130968599;
        public static final int lin_tips2 = 2130968600;
        public static final int little_friends_stage_layout = 2130968601;
        public static final int little_friends_svga_image_view = 2130968602;
        public static final int refer_to_height = 2130968603;
        public static final int refer_to_width = 2130968604;
        public static final int rel_particle = 2130968605;
        public static final int rel_rest_close = 2130968606;
        public static final int rool_view = 2130968607;
        public static final int tv_countdown = 2130968608;
        public static final int tv_rest_time = 2130968609;
        public static final int video_eye = 2130968610;
        public static final int view_bg = 2130968611;
    }

    public static final class layout {
        public static final int act_new_rest = 2131034112;
        public static final int activity_eye_layout = 2131034113;
        public static final int dialog_rest = 2131034114;
        public static final int view_story_app = 2131034115;
    }

    public static final class mipmap {
        public static final int bg_rest_eye = 2131099648;
        public static final int icon_eye_close = 2131099649;
        public static final int img_story_app_bg = 2131099650;
        public static final int img_story_beam = 2131099651;
        public static final int img_story_halo = 2131099652;
        public static final int img_story_particle = 2131099653;
        public static final int img_story_stars = 2131099654;
        public static final int iv_close_btn = 2131099655;
        public static final int iv_parent_center = 2131099656;
        public static final int iv_parent_center_supper_app = 2131099657;
        public static final int night_rest_bg = 2131099658;
        public static final int rest_close_btn = 2131099659;
        public static final int rest_close_icon = 2131099660;
        public static final int rest_countdown_icon = 2131099661;
        public static final int rest_dialog_top_bg = 2131099662;
        public static final int rest_msg_icon1 = 2131099663;
        public static final int rest_msg_icon2 = 2131099664;
        public static final int rest_msg_icon3 = 2131099665;
        public static final int rest_time_setup = 2131099666;
        public static final int with_local_rest_bg = 2131099667;
    }

    public static final class raw {
        public static final int eye = 2131165184;
        public static final int hi = 2131165185;
        public static final int recommend_app = 2131165186;
        public static final int recommend_children_song = 2131165187;
        public static final int recommend_story = 2131165188;
        public static final int restword = 2131165189;
        public static final int restword_1 = 2131165190;
        public static final int restword_2 = 2131165191;
        public static final int restword_3 = 2131165192;
        public static final int restword_4 = 2131165193;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int text_rest = 2131230721;
        public static final int text_time = 2131230722;
    }

    public static final class styleable {
        public static final int[] AutoEditText = {R.attr.auto_line_spacing_extra, R.attr.auto_padding_bottom, R.attr.auto_padding_bottom_extra, R.attr.auto_padding_left, R.attr.auto_padding_left_extra, R.attr.auto_padding_right, R.attr.auto_padding_right_extra, R.attr.auto_padding_top, R.attr.auto_padding_top_extra, R.attr.auto_text_size};
        public static final int AutoEditText_auto_line_spacing_extra = 0;
        public static final int AutoEditText_auto_padding_bottom = 1;
        public static final int AutoEditText_auto_padding_bottom_extra = 2;
        public static final int AutoEditText_auto_padding_left = 3;
        public static final int AutoEditText_auto_padding_left_extra = 4;
        public static final int AutoEditText_auto_padding_right = 5;
        public static final int AutoEditText_auto_padding_right_extra = 6;
        public static final int AutoEditText_auto_padding_top = 7;
        public static final int AutoEditText_auto_padding_top_extra = 8;
        public static final int AutoEditText_auto_text_size = 9;
        public static final int[] AutoFrameLayout_Layout = {R.attr.auto_full_screen, R.attr.auto_gravity, R.attr.auto_height, R.attr.auto_height_extra, R.attr.auto_margin_bottom, R.attr.auto_margin_bottom_extra, R.attr.auto_margin_left, R.attr.auto_margin_left_extra, R.attr.auto_margin_right, R.attr.auto_margin_right_extra, R.attr.auto_margin_top, R.attr.auto_margin_top_extra, R.attr.auto_padding_bottom, R.attr.auto_padding_bottom_extra, R.attr.auto_padding_left, R.attr.auto_padding_left_extra, R.attr.auto_padding_right, R.attr.auto_padding_right_extra, R.attr.auto_padding_top, R.attr.auto_padding_top_extra, R.attr.auto_ratio_refer_to, R.attr.auto_width, R.attr.auto_width_extra, R.attr.auto_width_height_ratio};
        public static final int AutoFrameLayout_Layout_auto_full_screen = 0;
        public static final int AutoFrameLayout_Layout_auto_gravity = 1;
        public static final int AutoFrameLayout_Layout_auto_height = 2;
        public static final int AutoFrameLayout_Layout_auto_height_extra = 3;
        public static final int AutoFrameLayout_Layout_auto_margin_bottom = 4;
        public static final int AutoFrameLayout_Layout_auto_margin_bottom_extra = 5;
        public static final int AutoFrameLayout_Layout_auto_margin_left = 6;
        public static final int AutoFrameLayout_Layout_auto_margin_left_extra = 7;
        public static final int AutoFrameLayout_Layout_auto_margin_right = 8;
        public static final int AutoFrameLayout_Layout_auto_margin_right_extra = 9;
        public static final int AutoFrameLayout_Layout_auto_margin_top = 10;
        public static final int AutoFrameLayout_Layout_auto_margin_top_extra = 11;
        public static final int AutoFrameLayout_Layout_auto_padding_bottom = 12;
        public static final int AutoFrameLayout_Layout_auto_padding_bottom_extra = 13;
        public static final int AutoFrameLayout_Layout_auto_padding_left = 14;
        public static final int AutoFrameLayout_Layout_auto_padding_left_extra = 15;
        public static final int AutoFrameLayout_Layout_auto_padding_right = 16;
        public static final int AutoFrameLayout_Layout_auto_padding_right_extra = 17;
        public static final int AutoFrameLayout_Layout_auto_padding_top = 18;
        public static final int AutoFrameLayout_Layout_auto_padding_top_extra = 19;
        public static final int AutoFrameLayout_Layout_auto_ratio_refer_to = 20;
        public static final int AutoFrameLayout_Layout_auto_width = 21;
        public static final int AutoFrameLayout_Layout_auto_width_extra = 22;
        public static final int AutoFrameLayout_Layout_auto_width_height_ratio = 23;
        public static final int[] AutoLinearLayout_Layout = {R.attr.auto_full_screen, R.attr.auto_gravity, R.attr.auto_height, R.attr.auto_height_extra, R.attr.auto_margin_bottom, R.attr.auto_margin_bottom_extra, R.attr.auto_margin_left, R.attr.auto_margin_left_extra, R.attr.auto_margin_right, R.attr.auto_margin_right_extra, R.attr.auto_margin_top, R.attr.auto_margin_top_extra, R.attr.auto_padding_bottom, R.attr.auto_padding_bottom_extra, R.attr.auto_padding_left, R.attr.auto_padding_left_extra, R.attr.auto_padding_right, R.attr.auto_padding_right_extra, R.attr.auto_padding_top, R.attr.auto_padding_top_extra, R.attr.auto_ratio_refer_to, R.attr.auto_width, R.attr.auto_width_extra, R.attr.auto_width_height_ratio};
        public static final int AutoLinearLayout_Layout_auto_full_screen = 0;
        public static final int AutoLinearLayout_Layout_auto_gravity = 1;
        public static final int AutoLinearLayout_Layout_auto_height = 2;
        public static final int AutoLinearLayout_Layout_auto_height_extra = 3;
        public static final int AutoLinearLayout_Layout_auto_margin_bottom = 4;
        public static final int AutoLinearLayout_Layout_auto_margin_bottom_extra = 5;
        public static final int AutoLinearLayout_Layout_auto_margin_left = 6;
        public static final int AutoLinearLayout_Layout_auto_margin_left_extra = 7;
        public static final int AutoLinearLayout_Layout_auto_margin_right = 8;
        public static final int AutoLinearLayout_Layout_auto_margin_right_extra = 9;
        public static final int AutoLinearLayout_Layout_auto_margin_top = 10;
        public static final int AutoLinearLayout_Layout_auto_margin_top_extra = 11;
        public static final int AutoLinearLayout_Layout_auto_padding_bottom = 12;
        public static final int AutoLinearLayout_Layout_auto_padding_bottom_extra = 13;
        public static final int AutoLinearLayout_Layout_auto_padding_left = 14;
        public static final int AutoLinearLayout_Layout_auto_padding_left_extra = 15;
        public static final int AutoLinearLayout_Layout_auto_padding_right = 16;
        public static final int AutoLinearLayout_Layout_auto_padding_right_extra = 17;
        public static final int AutoLinearLayout_Layout_auto_padding_top = 18;
        public static final int AutoLinearLayout_Layout_auto_padding_top_extra = 19;
        public static final int AutoLinearLayout_Layout_auto_ratio_refer_to = 20;
        public static final int AutoLinearLayout_Layout_auto_width = 21;
        public static final int AutoLinearLayout_Layout_auto_width_extra = 22;
        public static final int AutoLinearLayout_Layout_auto_width_height_ratio = 23;
        public static final int[] AutoRelativeLayout_Layout = {R.attr.auto_full_screen, R.attr.auto_gravity, R.attr.auto_height, R.attr.auto_height_extra, R.attr.auto_margin_bottom, R.attr.auto_margin_bottom_extra, R.attr.auto_margin_left, R.attr.auto_margin_left_extra, R.attr.auto_margin_right, R.attr.auto_margin_right_extra, R.attr.auto_margin_top, R.attr.auto_margin_top_extra, R.attr.auto_padding_bottom, R.attr.auto_padding_bottom_extra, R.attr.auto_padding_left, R.attr.auto_padding_left_extra, R.attr.auto_padding_right, R.attr.auto_padding_right_extra, R.attr.auto_padding_top, R.attr.auto_padding_top_extra, R.attr.auto_ratio_refer_to, R.attr.auto_width, R.attr.auto_width_extra, R.attr.auto_width_height_ratio};
        public static final int AutoRelativeLayout_Layout_auto_full_screen = 0;
        public static final int AutoRelativeLayout_Layout_auto_gravity = 1;
        public static final int AutoRelativeLayout_Layout_auto_height = 2;
        public static final int AutoRelativeLayout_Layout_auto_height_extra = 3;
        public static final int AutoRelativeLayout_Layout_auto_margin_bottom = 4;
        public static final int AutoRelativeLayout_Layout_auto_margin_bottom_extra = 5;
        public static final int AutoRelativeLayout_Layout_auto_margin_left = 6;
        public static final int AutoRelativeLayout_Layout_auto_margin_left_extra = 7;
        public static final int AutoRelativeLayout_Layout_auto_margin_right = 8;
        public static final int AutoRelativeLayout_Layout_auto_margin_right_extra = 9;
        public static final int AutoRelativeLayout_Layout_auto_margin_top = 10;
        public static final int AutoRelativeLayout_Layout_auto_margin_top_extra = 11;
        public static final int AutoRelativeLayout_Layout_auto_padding_bottom = 12;
        public static final int AutoRelativeLayout_Layout_auto_padding_bottom_extra = 13;
        public static final int AutoRelativeLayout_Layout_auto_padding_left = 14;
        public static final int AutoRelativeLayout_Layout_auto_padding_left_extra = 15;
        public static final int AutoRelativeLayout_Layout_auto_padding_right = 16;
        public static final int AutoRelativeLayout_Layout_auto_padding_right_extra = 17;
        public static final int AutoRelativeLayout_Layout_auto_padding_top = 18;
        public static final int AutoRelativeLayout_Layout_auto_padding_top_extra = 19;
        public static final int AutoRelativeLayout_Layout_auto_ratio_refer_to = 20;
        public static final int AutoRelativeLayout_Layout_auto_width = 21;
        public static final int AutoRelativeLayout_Layout_auto_width_extra = 22;
        public static final int AutoRelativeLayout_Layout_auto_width_height_ratio = 23;
        public static final int[] AutoTextView = {R.attr.auto_line_spacing_extra, R.attr.auto_padding_bottom, R.attr.auto_padding_bottom_extra, R.attr.auto_padding_left, R.attr.auto_padding_left_extra, R.attr.auto_padding_right, R.attr.auto_padding_right_extra, R.attr.auto_padding_top, R.attr.auto_padding_top_extra, R.attr.auto_text_size};
        public static final int AutoTextView_auto_line_spacing_extra = 0;
        public static final int AutoTextView_auto_padding_bottom = 1;
        public static final int AutoTextView_auto_padding_bottom_extra = 2;
        public static final int AutoTextView_auto_padding_left = 3;
        public static final int AutoTextView_auto_padding_left_extra = 4;
        public static final int AutoTextView_auto_padding_right = 5;
        public static final int AutoTextView_auto_padding_right_extra = 6;
        public static final int AutoTextView_auto_padding_top = 7;
        public static final int AutoTextView_auto_padding_top_extra = 8;
        public static final int AutoTextView_auto_text_size = 9;
        public static final int[] AutoView = {R.attr.auto_full_screen, R.attr.auto_gravity, R.attr.auto_height, R.attr.auto_height_extra, R.attr.auto_margin_bottom, R.attr.auto_margin_bottom_extra, R.attr.auto_margin_left, R.attr.auto_margin_left_extra, R.attr.auto_margin_right, R.attr.auto_margin_right_extra, R.attr.auto_margin_top, R.attr.auto_margin_top_extra, R.attr.auto_padding_bottom, R.attr.auto_padding_bottom_extra, R.attr.auto_padding_left, R.attr.auto_padding_left_extra, R.attr.auto_padding_right, R.attr.auto_padding_right_extra, R.attr.auto_padding_top, R.attr.auto_padding_top_extra, R.attr.auto_ratio_refer_to, R.attr.auto_width, R.attr.auto_width_extra, R.attr.auto_width_height_ratio};
        public static final int AutoView_auto_full_screen = 0;
        public static final int AutoView_auto_gravity = 1;
        public static final int AutoView_auto_height = 2;
        public static final int AutoView_auto_height_extra = 3;
        public static final int AutoView_auto_margin_bottom = 4;
        public static final int AutoView_auto_margin_bottom_extra = 5;
        public static final int AutoView_auto_margin_left = 6;
        public static final int AutoView_auto_margin_left_extra = 7;
        public static final int AutoView_auto_margin_right = 8;
        public static final int AutoView_auto_margin_right_extra = 9;
        public static final int AutoView_auto_margin_top = 10;
        public static final int AutoView_auto_margin_top_extra = 11;
        public static final int AutoView_auto_padding_bottom = 12;
        public static final int AutoView_auto_padding_bottom_extra = 13;
        public static final int AutoView_auto_padding_left = 14;
        public static final int AutoView_auto_padding_left_extra = 15;
        public static final int AutoView_auto_padding_right = 16;
        public static final int AutoView_auto_padding_right_extra = 17;
        public static final int AutoView_auto_padding_top = 18;
        public static final int AutoView_auto_padding_top_extra = 19;
        public static final int AutoView_auto_ratio_refer_to = 20;
        public static final int AutoView_auto_width = 21;
        public static final int AutoView_auto_width_extra = 22;
        public static final int AutoView_auto_width_height_ratio = 23;
    }
}

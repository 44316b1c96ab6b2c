package com.pritatia.iafc.mpaasapi;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968696;
        public static final int font = 2130968757;
        public static final int fontProviderAuthority = 2130968759;
        public static final int fontProviderCerts = 2130968760;
        public static final int fontProviderFetchStrategy = 2130968761;
        public static final int fontProviderFetchTimeout = 2130968762;
        public static final int fontProviderPackage = 2130968763;
        public static final int fontProviderQuery = 2130968764;
        public static final int fontStyle = 2130968765;
        public static final int fontWeight = 2130968766;
        public static final int keylines = 2130968795;
        public static final int layout_anchor = 2130968802;
        public static final int layout_anchorGravity = 2130968803;
        public static final int layout_behavior = 2130968804;
        public static final int layout_dodgeInsetEdges = 2130968807;
        public static final int layout_insetEdge = 2130968808;
        public static final int layout_keyline = 2130968809;
        public static final int statusBarBackground = 2130968932;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int main_theme_color = 2131099788;
        public static final int notification_action_color_filter = 2131099802;
        public static final int notification_icon_bg_color = 2131099803;
        public static final int notification_material_background_media_default_color = 2131099804;
        public static final int primary_text_default_material_dark = 2131099813;
        public static final int ripple_material_light = 2131099822;
        public static final int secondary_text_default_material_dark = 2131099823;
        public static final int secondary_text_default_material_light = 2131099824;
        public static final int white_color = 2131099896;
        public static final int window = 2131099897;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165266;
        public static final int compat_button_inset_vertical_material = 2131165267;
        public static final int compat_button_padding_horizontal_material = 2131165268;
        public static final int compat_button_padding_vertical_material = 2131165269;
        public static final int compat_control_corner_material = 2131165270;
        public static final int notification_action_icon_size = 2131165348;
        public static final int notification_action_text_size = 2131165349;
        public static final int notification_big_circle_margin = 2131165350;
        public static final int notification_content_margin_start = 2131165351;
        public static final int notification_large_icon_height = 2131165352;
        public static final int notification_large_icon_width = 2131165353;
        public static final int notification_main_column_padding_top = 2131165354;
        public static final int notification_media_narrow_margin = 2131165355;
        public static final int notification_right_icon_size = 2131165356;
        public static final int notification_right_side_padding_top = 2131165357;
        public static final int notification_small_icon_background_padding = 2131165358;
        public static final int notification_small_icon_size_as_large = 2131165359;
        public static final int notification_subtext_size = 2131165360;
        public static final int notification_top_pad = 2131165361;
        public static final int notification_top_pad_large_text = 2131165362;
    }

    public static final class drawable {
        public static final int alert_btn_left_pressed = 2131230826;
        public static final int alert_btn_right_pressed = 2131230827;
        public static final int alert_btn_single_pressed = 2131230828;
        public static final int alertdialog_background = 2131230829;
        public static final int alertdialog_left_selector = 2131230830;
        public static final int alertdialog_right_selector = 2131230831;
        public static final int alertdialog_single_selector = 2131230832;
        public static final int alertdialog_trans_bg = 2131230833;
        public static final int back_upgrade = 2131230843;
        public static final int button_back_disable = 2131230884;
        public static final int button_back_enable = 2131230885;
        public static final int dialog_bottom_back = 2131230950;
        public static final int download_cancel_btn_selector = 2131230956;
        public static final int download_cancel_normal = 2131230957;
        public static final int download_cancel_press = 2131230958;
        public static final int download_icon = 2131230959;
        public static final int download_progress_horizontal = 2131230960;
        public static final int notification_action_background = 2131231130;
        public static final int notification_bg = 2131231131;
        public static final int notification_bg_low = 2131231132;
        public static final int notification_bg_low_normal = 2131231133;
        public static final int notification_bg_low_pressed = 2131231134;
        public static final int notification_bg_normal = 2131231135;
        public static final int notification_bg_normal_pressed = 2131231136;
        public static final int notification_icon_background = 2131231137;
        public static final int notification_template_icon_bg = 2131231138;
        public static final int notification_template_icon_low_bg = 2131231139;
        public static final int notification_tile_bg = 2131231140;
        public static final int notify_panel_notification_icon_bg = 2131231141;
        public static final int push_icon_big = 2131231177;
        public static final int push_icon_small = 2131231178;
        public static final int selector_upgrade_button = 2131231247;
        public static final int yw_1222 = 2131231352;
    }

    public static final class id {
        public static final int about_process_icon = 2131296268;
        public static final int action0 = 2131296273;
        public static final int action_container = 2131296281;
        public static final int action_divider = 2131296283;
        public static final int action_image = 2131296284;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296291;
        public static final int async = 2131296323;
        public static final int blocking = 2131296333;
        public static final int bottom = 2131296335;
        public static final int bt_confirm = 2131296338;
        public static final int bt_upgrade = 2131296340;
        public static final int cancel_action = 2131296368;
        public static final int chronometer = 2131296420;
        public static final int download_process_bar = 2131296461;
        public static final int download_process_title_txt = 2131296462;
        public static final int end = 2131296475;
        public static final int end_padder = 2131296476;
        public static final int forever = 2131296496;
        public static final int icon = 2131296520;
        public static final int icon_group = 2131296522;
        public static final int info = 2131296532;
        public static final int italic = 2131296534;
        public static final int lLayout_bg = 2131296614;
        public static final int left = 2131296635;
        public static final int line1 = 2131296639;
        public static final int line3 = 2131296640;
        public static final int media_actions = 2131296684;
        public static final int none = 2131296718;
        public static final int normal = 2131296719;
        public static final int notification_background = 2131296720;
        public static final int notification_main_column = 2131296721;
        public static final int notification_main_column_container = 2131296722;
        public static final int progress_text = 2131296771;
        public static final int promt = 2131296772;
        public static final int relativeLayout1 = 2131296836;
        public static final int right = 2131296845;
        public static final int right_icon = 2131296846;
        public static final int right_side = 2131296847;
        public static final int rl_cancel = 2131296848;
        public static final int start = 2131296920;
        public static final int status_bar_latest_event_content = 2131296925;
        public static final int tag_transition_group = 2131296939;
        public static final int text = 2131296941;
        public static final int text2 = 2131296942;
        public static final int time = 2131296956;
        public static final int tips = 2131296959;
        public static final int title = 2131296960;
        public static final int top = 2131296966;
        public static final int txt_msg = 2131297058;
        public static final int txt_title = 2131297059;
        public static final int update_cancel_btn = 2131297078;
        public static final int upgrade_tips = 2131297079;
        public static final int version_tip = 2131297085;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361801;
    }

    public static final class layout {
        public static final int activity_offline = 2131427371;
        public static final int download_progress = 2131427446;
        public static final int notification_action = 2131427529;
        public static final int notification_action_tombstone = 2131427530;
        public static final int notification_media_action = 2131427531;
        public static final int notification_media_cancel_action = 2131427532;
        public static final int notification_template_big_media = 2131427533;
        public static final int notification_template_big_media_custom = 2131427534;
        public static final int notification_template_big_media_narrow = 2131427535;
        public static final int notification_template_big_media_narrow_custom = 2131427536;
        public static final int notification_template_custom_big = 2131427537;
        public static final int notification_template_icon_group = 2131427538;
        public static final int notification_template_lines_media = 2131427539;
        public static final int notification_template_media = 2131427540;
        public static final int notification_template_media_custom = 2131427541;
        public static final int notification_template_part_chronometer = 2131427542;
        public static final int notification_template_part_time = 2131427543;
        public static final int view_alertdialog_update = 2131427597;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492884;
    }

    public static final class string {
        public static final int app_name = 2131623986;
        public static final int sign = 2131624169;
        public static final int status_bar_notification_info_overflow = 2131624174;
    }

    public static final class style {
        public static final int AppThemeNew = 2131689487;
        public static final int DialogActivity = 2131689651;
        public static final int Download_ProgressBar_Horizontal = 2131689653;
        public static final int IosDialogStyle = 2131689656;
        public static final int TextAppearance_Compat_Notification = 2131689732;
        public static final int TextAppearance_Compat_Notification_Info = 2131689733;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689734;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689735;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689736;
        public static final int TextAppearance_Compat_Notification_Media = 2131689737;
        public static final int TextAppearance_Compat_Notification_Time = 2131689738;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689739;
        public static final int TextAppearance_Compat_Notification_Title = 2131689740;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689741;
        public static final int Transparent = 2131689787;
        public static final int TransparentNoAnimationTheme = 2131689788;
        public static final int Widget_Compat_NotificationActionContainer = 2131689861;
        public static final int Widget_Compat_NotificationActionText = 2131689862;
        public static final int Widget_Support_CoordinatorLayout = 2131689874;
        public static final int h5_transparent = 2131689881;
        public static final int notify_progress = 2131689892;
        public static final int notify_title = 2131689893;
        public static final int share_select_dialog = 2131689897;
        public static final int tablauncher_theme = 2131689898;
    }

    public static final class xml {
        public static final int file_paths = 2131820547;
    }

    public R() {
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {2130968795, 2130968932};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130968802, 2130968803, 2130968804, 2130968807, 2130968808, 2130968809};
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] FontFamily = {2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968757, 2130968765, 2130968766};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}

package com.pritatia.iafc.mpaasapi;

public final class R {
    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130771968;
        public static final int font = 2130772245;
        public static final int fontProviderAuthority = 2130772238;
        public static final int fontProviderCerts = 2130772241;
        public static final int fontProviderFetchStrategy = 2130772242;
        public static final int fontProviderFetchTimeout = 2130772243;
        public static final int fontProviderPackage = 2130772239;
        public static final int fontProviderQuery = 2130772240;
        public static final int fontStyle = 2130772244;
        public static final int fontWeight = 2130772246;
        public static final int keylines = 2130772204;
        public static final int statusBarBackground = 2130772205;
        public static final int layout_anchor = 2130772207;
        public static final int layout_anchorGravity = 2130772209;
        public static final int layout_behavior = 2130772206;
        public static final int layout_dodgeInsetEdges = 2130772211;
        public static final int layout_insetEdge = 2130772210;
        public static final int layout_keyline = 2130772208;
    }
    public static final class layout {
        public static final int activity_offline = 2130968624;
        public static final int download_progress = 2130968706;
        public static final int notification_action = 2130968791;
        public static final int notification_action_tombstone = 2130968792;
        public static final int notification_media_action = 2130968793;
        public static final int notification_media_cancel_action = 2130968794;
        public static final int notification_template_big_media = 2130968795;
        public static final int notification_template_big_media_custom = 2130968796;
        public static final int notification_template_big_media_narrow = 2130968797;
        public static final int notification_template_big_media_narrow_custom = 2130968798;
        public static final int notification_template_custom_big = 2130968799;
        public static final int notification_template_icon_group = 2130968800;
        public static final int notification_template_lines_media = 2130968801;
        public static final int notification_template_media = 2130968802;
        public static final int notification_template_media_custom = 2130968803;
        public static final int notification_template_part_chronometer = 2130968804;
        public static final int notification_template_part_time = 2130968805;
        public static final int view_alertdialog_update = 2130968856;
    }
    public static final class id {
        public static final int about_process_icon = 2131755012;
        public static final int action0 = 2131755824;
        public static final int action_container = 2131755821;
        public static final int action_divider = 2131755828;
        public static final int action_image = 2131755822;
        public static final int action_text = 2131755823;
        public static final int actions = 2131755834;
        public static final int async = 2131755116;
        public static final int blocking = 2131755117;
        public static final int bottom = 2131755097;
        public static final int bt_confirm = 2131755310;
        public static final int bt_upgrade = 2131755978;
        public static final int cancel_action = 2131755825;
        public static final int chronometer = 2131755832;
        public static final int download_process_bar = 2131755023;
        public static final int download_process_title_txt = 2131755024;
        public static final int end = 2131755101;
        public static final int end_padder = 2131755837;
        public static final int forever = 2131755118;
        public static final int icon = 2131755160;
        public static final int icon_group = 2131755835;
        public static final int info = 2131755427;
        public static final int italic = 2131755119;
        public static final int left = 2131755103;
        public static final int line1 = 2131755032;
        public static final int line3 = 2131755033;
        public static final int lLayout_bg = 2131755307;
        public static final int media_actions = 2131755827;
        public static final int none = 2131755078;
        public static final int normal = 2131755074;
        public static final int notification_background = 2131755833;
        public static final int notification_main_column = 2131755830;
        public static final int notification_main_column_container = 2131755829;
        public static final int progress_text = 2131755037;
        public static final int promt = 2131755038;
        public static final int relativeLayout1 = 2131755040;
        public static final int right = 2131755104;
        public static final int right_icon = 2131755836;
        public static final int right_side = 2131755831;
        public static final int rl_cancel = 2131755974;
        public static final int start = 2131755105;
        public static final int status_bar_latest_event_content = 2131755826;
        public static final int tag_transition_group = 2131755053;
        public static final int text = 2131755056;
        public static final int text2 = 2131755057;
        public static final int time = 2131755700;
        public static final int tips = 2131755975;
        public static final int title = 2131755060;
        public static final int top = 2131755106;
        public static final int txt_msg = 2131755309;
        public static final int txt_title = 2131755308;
        public static final int update_cancel_btn = 2131755068;
        public static final int upgrade_tips = 2131755977;
        public static final int version_tip = 2131755976;
    }
    public static final class drawable {
        public static final int alert_btn_left_pressed = 2130837604;
        public static final int alert_btn_right_pressed = 2130837605;
        public static final int alert_btn_single_pressed = 2130837606;
        public static final int alertdialog_background = 2130837607;
        public static final int alertdialog_left_selector = 2130837608;
        public static final int alertdialog_right_selector = 2130837609;
        public static final int alertdialog_single_selector = 2130837610;
        public static final int alertdialog_trans_bg = 2130837611;
        public static final int back_upgrade = 2130837621;
        public static final int button_back_disable = 2130837681;
        public static final int button_back_enable = 2130837682;
        public static final int dialog_bottom_back = 2130837746;
        public static final int download_cancel_btn_selector = 2130837752;
        public static final int download_cancel_normal = 2130837753;
        public static final int download_cancel_press = 2130837754;
        public static final int download_icon = 2130837755;
        public static final int download_progress_horizontal = 2130837756;
        public static final int notification_action_background = 2130837942;
        public static final int notification_bg = 2130837943;
        public static final int notification_bg_low = 2130837944;
        public static final int notification_bg_low_normal = 2130837945;
        public static final int notification_bg_low_pressed = 2130837946;
        public static final int notification_bg_normal = 2130837947;
        public static final int notification_bg_normal_pressed = 2130837948;
        public static final int notification_icon_background = 2130837949;
        public static final int notification_template_icon_bg = 2130838201;
        public static final int notification_template_icon_low_bg = 2130838202;
        public static final int notification_tile_bg = 2130837950;
        public static final int notify_panel_notification_icon_bg = 2130837951;
        public static final int push_icon_big = 2130837986;
        public static final int push_icon_small = 2130837987;
        public static final int selector_upgrade_button = 2130838058;
        public static final int yw_1222 = 2130838198;
    }
    public static final class xml {
        public static final int file_paths = 2131165187;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131427432;
        public static final int compat_button_inset_vertical_material = 2131427433;
        public static final int compat_button_padding_horizontal_material = 2131427434;
        public static final int compat_button_padding_vertical_material = 2131427435;
        public static final int compat_control_corner_material = 2131427436;
        public static final int notification_action_icon_size = 2131427506;
        public static final int notification_action_text_size = 2131427507;
        public static final int notification_big_circle_margin = 2131427508;
        public static final int notification_content_margin_start = 2131427363;
        public static final int notification_large_icon_height = 2131427509;
        public static final int notification_large_icon_width = 2131427510;
        public static final int notification_main_column_padding_top = 2131427364;
        public static final int notification_media_narrow_margin = 2131427365;
        public static final int notification_right_icon_size = 2131427511;
        public static final int notification_right_side_padding_top = 2131427361;
        public static final int notification_small_icon_background_padding = 2131427512;
        public static final int notification_small_icon_size_as_large = 2131427513;
        public static final int notification_subtext_size = 2131427514;
        public static final int notification_top_pad = 2131427515;
        public static final int notification_top_pad_large_text = 2131427516;
    }
    public static final class string {
        public static final int app_name = 2131296289;
        public static final int sign = 2131296490;
        public static final int status_bar_notification_info_overflow = 2131296274;
    }
    public static final class mipmap {
        public static final int ic_launcher = 2130903065;
    }
    public static final class color {
        public static final int main_theme_color = 2131689592;
        public static final int notification_action_color_filter = 2131689472;
        public static final int notification_icon_bg_color = 2131689606;
        public static final int notification_material_background_media_default_color = 2131689607;
        public static final int primary_text_default_material_dark = 2131689616;
        public static final int ripple_material_light = 2131689624;
        public static final int secondary_text_default_material_dark = 2131689626;
        public static final int secondary_text_default_material_light = 2131689627;
        public static final int white_color = 2131689737;
        public static final int window = 2131689738;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131558400;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131623941;
        public static final int status_bar_notification_info_maxnum = 2131623945;
    }
    public static final class style {
        public static final int AppThemeNew = 2131493026;
        public static final int DialogActivity = 2131493086;
        public static final int Download_ProgressBar_Horizontal = 2131493088;
        public static final int IosDialogStyle = 2131493091;
        public static final int TextAppearance_Compat_Notification = 2131492982;
        public static final int TextAppearance_Compat_Notification_Info = 2131492983;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131492984;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493145;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493146;
        public static final int TextAppearance_Compat_Notification_Media = 2131492985;
        public static final int TextAppearance_Compat_Notification_Time = 2131492986;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131492987;
        public static final int TextAppearance_Compat_Notification_Title = 2131492988;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131492989;
        public static final int Transparent = 2131493185;
        public static final int TransparentNoAnimationTheme = 2131493186;
        public static final int Widget_Compat_NotificationActionContainer = 2131492990;
        public static final int Widget_Compat_NotificationActionText = 2131492991;
        public static final int Widget_Support_CoordinatorLayout = 2131493272;
        public static final int h5_transparent = 2131493281;
        public static final int notify_progress = 2131493292;
        public static final int notify_title = 2131493293;
        public static final int share_select_dialog = 2131493297;
        public static final int tablauncher_theme = 2131493298;
    }
    public static final class styleable {
        public static final int[] CoordinatorLayout = {
            2130772204, 2130772205
        };
        public static final int[] CoordinatorLayout_Layout = {
            16842931, 2130772206, 2130772207, 2130772208,
            2130772209, 2130772210, 2130772211
        };
        public static final int[] FontFamily = {
            2130772238, 2130772239, 2130772240, 2130772241,
            2130772242, 2130772243
        };
        public static final int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 2130772244,
            2130772245, 2130772246
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
    }
}

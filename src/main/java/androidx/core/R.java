package androidx.core;

public final class R
{
    public static final class attr
    {
        public static final int alpha = 2130968620;
        public static final int font = 2130969118;
        public static final int fontProviderAuthority = 2130969120;
        public static final int fontProviderCerts = 2130969121;
        public static final int fontProviderFetchStrategy = 2130969122;
        public static final int fontProviderFetchTimeout = 2130969123;
        public static final int fontProviderPackage = 2130969124;
        public static final int fontProviderQuery = 2130969125;
        public static final int fontStyle = 2130969126;
        public static final int fontVariationSettings = 2130969127;
        public static final int fontWeight = 2130969128;
        public static final int ttcIndex = 2130969509;
    }

    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int compat_notification_large_icon_max_height = 2131165284;
        public static final int compat_notification_large_icon_max_width = 2131165285;
        public static final int notification_action_icon_size = 2131166162;
        public static final int notification_action_text_size = 2131166163;
        public static final int notification_big_circle_margin = 2131166165;
        public static final int notification_content_margin_start = 2131166166;
        public static final int notification_large_icon_height = 2131166167;
        public static final int notification_large_icon_width = 2131166168;
        public static final int notification_main_column_padding_top = 2131166169;
        public static final int notification_media_narrow_margin = 2131166170;
        public static final int notification_right_icon_size = 2131166171;
        public static final int notification_right_side_padding_top = 2131166172;
        public static final int notification_small_icon_background_padding = 2131166173;
        public static final int notification_small_icon_size_as_large = 2131166174;
        public static final int notification_subtext_size = 2131166176;
        public static final int notification_top_pad = 2131166177;
        public static final int notification_top_pad_large_text = 2131166178;
    }

    public static final class drawable
    {
        public static final int notification_action_background = 2131233072;
        public static final int notification_bg = 2131233073;
        public static final int notification_bg_low = 2131233074;
        public static final int notification_bg_low_normal = 2131233075;
        public static final int notification_bg_low_pressed = 2131233076;
        public static final int notification_bg_normal = 2131233077;
        public static final int notification_bg_normal_pressed = 2131233078;
        public static final int notification_icon_background = 2131233079;
        public static final int notification_template_icon_bg = 2131233080;
        public static final int notification_template_icon_low_bg = 2131233081;
        public static final int notification_tile_bg = 2131233082;
        public static final int notify_panel_notification_icon_bg = 2131233083;
    }

    public static final class id
    {
        public static final int action_container = 2131361807;
        public static final int action_divider = 2131361809;
        public static final int action_image = 2131361811;
        public static final int action_text = 2131361818;
        public static final int actions = 2131361819;
        public static final int async = 2131361840;
        public static final int blocking = 2131361851;
        public static final int chronometer = 2131361861;
        public static final int forever = 2131362104;
        public static final int icon = 2131362116;
        public static final int icon_group = 2131362118;
        public static final int info = 2131362121;
        public static final int italic = 2131362125;
        public static final int line1 = 2131362131;
        public static final int line3 = 2131362132;
        public static final int normal = 2131362195;
        public static final int notification_background = 2131362196;
        public static final int notification_main_column = 2131362198;
        public static final int notification_main_column_container = 2131362199;
        public static final int right_icon = 2131362234;
        public static final int right_side = 2131362235;
        public static final int tag_transition_group = 2131362317;
        public static final int tag_unhandled_key_event_manager = 2131362318;
        public static final int tag_unhandled_key_listeners = 2131362319;
        public static final int text = 2131362329;
        public static final int text2 = 2131362330;
        public static final int time = 2131362340;
        public static final int title = 2131362342;
    }

    public static final class integer
    {
        public static final int status_bar_notification_info_maxnum = 2131427461;
    }

    public static final class string
    {
        public static final int status_bar_notification_info_overflow = 2131689792;
    }

    public static final class styleable
    {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] GradientColor;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        static {
            ColorStateListItem = new int[] { 16843173, 16843551, 2130968620 };
            FontFamily = new int[] { 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969118, 2130969126, 2130969127, 2130969128, 2130969509 };
            GradientColor = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
            GradientColorItem = new int[] { 16843173, 16844052 };
        }
    }
}

package com.amazon.spotify.mediabrowserservice.lib;

public final class R {
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
        public static final int com_amazon_alexa_mediabrowserservice_is_multimodal = 2131034115;
        public static final int default_a2dp_use_linear_attenuation = 2131034121;
        public static final int default_line_out_use_linear_attenuation = 2131034122;
        public static final int is_headless_device;

        static {
            is_headless_device = 2131034129;
        }
    }

    public static final class string {
        public static final int app_name = 2131689539;
        public static final int channel_description = 2131689547;
        public static final int channel_name = 2131689548;
        public static final int decibel_scale = 2131689593;
        public static final int f_fontFamilyBold = 2131689659;
        public static final int f_fontFamilyLight = 2131689660;
        public static final int f_fontFamilyMedium = 2131689661;
        public static final int f_fontFamilyRegular = 2131689662;
        public static final int f_fontFamilyThin = 2131689663;
        public static final int notification_now_playing = 2131689777;
        public static final int now_playing_activity_name = 2131689778;
        public static final int product_name_fallback = 2131689785;
        public static final int product_name_format = 2131689786;
        public static final int smbs_notification_description;
        public static final int smbs_notification_title;
        public static final int status_bar_notification_info_overflow = 2131689792;

        static {
            smbs_notification_description = 2131689789;
            smbs_notification_title = 2131689790;
        }
    }
}

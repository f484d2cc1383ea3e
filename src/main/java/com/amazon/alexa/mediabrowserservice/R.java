package com.amazon.alexa.mediabrowserservice;

public final class R {
	public static final class string {
		public static final int channel_description;
		public static final int channel_name;
		public static final int decibel_scale;
		public static final int f_fontFamilyBold = 2131689659;
		public static final int f_fontFamilyLight = 2131689660;
		public static final int f_fontFamilyMedium = 2131689661;
		public static final int f_fontFamilyRegular = 2131689662;
		public static final int f_fontFamilyThin = 2131689663;
		public static final int notification_now_playing = 2131689777;
		public static final int now_playing_activity_name = 2131689778;
		public static final int product_name_fallback = 2131689785;
		public static final int product_name_format = 2131689786;
		public static final int status_bar_notification_info_overflow = 2131689792;

		static {
			channel_description = 2131689547;
			channel_name = 2131689548;
			decibel_scale = 2131689593;
		}
	}

	public static final class layout {
		public static final int apwebviewlayout = 2131558431;
		public static final int authchallengehandleactivitylayout = 2131558432;
		public static final int enrollwebviewlayout = 2131558448;
		public static final int notification;
		public static final int notification_action = 2131558802;
		public static final int notification_action_tombstone = 2131558803;
		public static final int notification_media_action = 2131558804;
		public static final int notification_media_cancel_action = 2131558805;
		public static final int notification_template_big_media = 2131558806;
		public static final int notification_template_big_media_custom = 2131558807;
		public static final int notification_template_big_media_narrow = 2131558808;
		public static final int notification_template_big_media_narrow_custom = 2131558809;
		public static final int notification_template_custom_big = 2131558810;
		public static final int notification_template_icon_group = 2131558811;
		public static final int notification_template_lines_media = 2131558812;
		public static final int notification_template_media = 2131558813;
		public static final int notification_template_media_custom = 2131558814;
		public static final int notification_template_part_chronometer = 2131558815;
		public static final int notification_template_part_time = 2131558816;
		public static final int signupandenrollwebviewlayout = 2131558836;

		static {
			notification = 2131558801;
		}
	}

	public static final class id {
		public static final int action0 = 2131361799;
		public static final int action_container = 2131361807;
		public static final int action_divider = 2131361809;
		public static final int action_image = 2131361811;
		public static final int action_text = 2131361818;
		public static final int actions = 2131361819;
		public static final int apimageview = 2131361834;
		public static final int apparentlayout = 2131361836;
		public static final int approgressbar = 2131361837;
		public static final int apspinner_progressbar = 2131361838;
		public static final int apwebview = 2131361839;
		public static final int async = 2131361840;
		public static final int authchallengehandleactivitywebview = 2131361841;
		public static final int blocking = 2131361851;
		public static final int bottom = 2131361852;
		public static final int cancel_action = 2131361854;
		public static final int chronometer = 2131361861;
		public static final int end = 2131361888;
		public static final int end_padder = 2131361889;
		public static final int enrollwebview = 2131361890;
		public static final int forever = 2131362104;
		public static final int glide_custom_view_target_tag = 2131362106;
		public static final int icon = 2131362116;
		public static final int icon_group = 2131362118;
		public static final int info = 2131362121;
		public static final int italic = 2131362125;
		public static final int left = 2131362129;
		public static final int line1 = 2131362131;
		public static final int line3 = 2131362132;
		public static final int media_actions = 2131362142;
		public static final int none = 2131362193;
		public static final int normal = 2131362195;
		public static final int notification_background = 2131362196;
		public static final int notification_image;
		public static final int notification_main_column = 2131362198;
		public static final int notification_main_column_container = 2131362199;
		public static final int notification_now_playing;
		public static final int notification_subtext;
		public static final int notification_title;
		public static final int right = 2131362233;
		public static final int right_icon = 2131362234;
		public static final int right_side = 2131362235;
		public static final int signupandenrollwebview = 2131362279;
		public static final int start = 2131362309;
		public static final int status_bar_latest_event_content = 2131362310;
		public static final int tag_transition_group = 2131362317;
		public static final int tag_unhandled_key_event_manager = 2131362318;
		public static final int tag_unhandled_key_listeners = 2131362319;
		public static final int text = 2131362329;
		public static final int text2 = 2131362330;
		public static final int time = 2131362340;
		public static final int title = 2131362342;
		public static final int top = 2131362345;

		static {
			notification_image = 2131362197;
			notification_now_playing = 2131362200;
			notification_subtext = 2131362201;
			notification_title = 2131362202;
		}
	}

	public static final class drawable {
		public static final int ic_media_placeholder_default;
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
		public static final int nullcon = 2131233084;
		public static final int systray_placeholder;

		static {
			ic_media_placeholder_default = 2131232992;
			systray_placeholder = 2131233094;
		}
	}

	public static final class color {
		public static final int f_color_speech_accent_dark;
		public static final int f_disabled_primary_ambs_text_default_light = 2131099913;
		public static final int f_primary_ambs_text_default_light = 2131100010;
		public static final int f_primary_text_light;
		public static final int notification_action_color_filter = 2131100168;
		public static final int notification_icon_bg_color = 2131100169;
		public static final int notification_material_background_media_default_color = 2131100170;
		public static final int primary_text_default_material_dark = 2131100177;
		public static final int ripple_material_light = 2131100182;
		public static final int secondary_text_default_material_dark = 2131100183;
		public static final int secondary_text_default_material_light = 2131100184;

		static {
			f_color_speech_accent_dark = 2131099833;
			f_primary_text_light = 2131100025;
		}
	}
}

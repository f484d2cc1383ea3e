package com.amazon.alexa.hint.client;

public final class R {
	public static final class string {
		public static final int abc_action_bar_home_description = 2131689472;
		public static final int abc_action_bar_up_description = 2131689473;
		public static final int abc_action_menu_overflow_description = 2131689474;
		public static final int abc_action_mode_done = 2131689475;
		public static final int abc_activity_chooser_view_see_all = 2131689476;
		public static final int abc_activitychooserview_choose_application = 2131689477;
		public static final int abc_capital_off = 2131689478;
		public static final int abc_capital_on = 2131689479;
		public static final int abc_font_family_body_1_material = 2131689480;
		public static final int abc_font_family_body_2_material = 2131689481;
		public static final int abc_font_family_button_material = 2131689482;
		public static final int abc_font_family_caption_material = 2131689483;
		public static final int abc_font_family_display_1_material = 2131689484;
		public static final int abc_font_family_display_2_material = 2131689485;
		public static final int abc_font_family_display_3_material = 2131689486;
		public static final int abc_font_family_display_4_material = 2131689487;
		public static final int abc_font_family_headline_material = 2131689488;
		public static final int abc_font_family_menu_material = 2131689489;
		public static final int abc_font_family_subhead_material = 2131689490;
		public static final int abc_font_family_title_material = 2131689491;
		public static final int abc_search_hint = 2131689502;
		public static final int abc_searchview_description_clear = 2131689503;
		public static final int abc_searchview_description_query = 2131689504;
		public static final int abc_searchview_description_search = 2131689505;
		public static final int abc_searchview_description_submit = 2131689506;
		public static final int abc_searchview_description_voice = 2131689507;
		public static final int abc_shareactionprovider_share_with = 2131689508;
		public static final int abc_shareactionprovider_share_with_application = 2131689509;
		public static final int abc_toolbar_collapse_description = 2131689510;
		public static final int endpoint_beta_eu = 2131689597;
		public static final int endpoint_beta_na;
		public static final int endpoint_gamma_eu;
		public static final int endpoint_gamma_fe;
		public static final int endpoint_gamma_na;
		public static final int endpoint_prod_eu;
		public static final int endpoint_prod_fe;
		public static final int endpoint_prod_na;
		public static final int endpoint_sim_alpha;
		public static final int endpoint_sim_alpha_eu;
		public static final int endpoint_sim_beta;
		public static final int endpoint_sim_beta_eu;
		public static final int endpoint_sim_gamma_eu;
		public static final int endpoint_sim_gamma_fe;
		public static final int endpoint_sim_gamma_na;
		public static final int endpoint_sim_gamma_prefix = 2131689612;
		public static final int endpoint_sim_preprod_eu;
		public static final int endpoint_sim_preprod_fe;
		public static final int endpoint_sim_preprod_na;
		public static final int endpoint_sim_preprod_prefix = 2131689616;
		public static final int endpoint_sim_prerelease_eu;
		public static final int endpoint_sim_prerelease_fe;
		public static final int endpoint_sim_prerelease_na;
		public static final int endpoint_sim_prerelease_prefix = 2131689620;
		public static final int endpoint_sim_prod_prefix = 2131689621;
		public static final int search_menu_title = 2131689787;
		public static final int status_bar_notification_info_overflow = 2131689792;

		static {
			endpoint_beta_na = 2131689598;
			endpoint_gamma_eu = 2131689599;
			endpoint_gamma_fe = 2131689600;
			endpoint_gamma_na = 2131689601;
			endpoint_prod_eu = 2131689602;
			endpoint_prod_fe = 2131689603;
			endpoint_prod_na = 2131689604;
			endpoint_sim_alpha = 2131689605;
			endpoint_sim_alpha_eu = 2131689606;
			endpoint_sim_beta = 2131689607;
			endpoint_sim_beta_eu = 2131689608;
			endpoint_sim_gamma_eu = 2131689609;
			endpoint_sim_gamma_fe = 2131689610;
			endpoint_sim_gamma_na = 2131689611;
			endpoint_sim_preprod_eu = 2131689613;
			endpoint_sim_preprod_fe = 2131689614;
			endpoint_sim_preprod_na = 2131689615;
			endpoint_sim_prerelease_eu = 2131689617;
			endpoint_sim_prerelease_fe = 2131689618;
			endpoint_sim_prerelease_na = 2131689619;
		}
	}
}

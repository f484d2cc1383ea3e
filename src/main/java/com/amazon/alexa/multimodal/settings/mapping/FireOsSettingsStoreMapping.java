/*
 * Maps Fire OS setting names across four content URIs: the Android secure and global settings
 * tables, the settings proxy provider shared with the base class, and a separate settings
 * provider. The constructor runs initSettingsMapping, which first has the base class create a
 * fresh map with the shared proxy entries, then adds this platform's names into that same map. The
 * factory falls back to this mapping when the manifest policy is missing, empty or any value other
 * than STOCK_ANDROID, or when the package metadata cannot be read.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;
import android.provider.Settings;

import java.util.Map;

/**
 * Implementation of {@link ISettingsStoreMapping} for settings stored in Fire OS platform.
 *
 */
final class FireOsSettingsStoreMapping extends SettingsStoreMapping {

    /**
     * Same content URI string as the stock Android mapping's provider constant; here it serves
     * only home_background and can_draw_overlays, while the other names go to system tables or the
     * proxy.
     */
    protected static final Uri MMSDK_SETTINGS_PROVIDER_URI =
            Uri.parse("content://com.amazon.multimodal.settings.provider.alexa/settings");

    FireOsSettingsStoreMapping() {
        initSettingsMapping();
    }

    @Override
    protected void initSettingsMapping() {
        // Must precede the puts: the base method assigns a new map, which would wipe out any
        // entries added earlier.
        super.initSettingsMapping();
        final Map<String, Uri> mapping = getSettingsMapping();
        // Names missing from this map, such as the docking names the stock Android mapping has,
        // make getUriFor return null.
        mapping.put("youtube_disable_video_search", PROXY_PROVIDER_URI);
        mapping.put("youtube_enable_restricted_mode", PROXY_PROVIDER_URI);
        // Names mapped to Settings.Secure or Settings.Global are queried against the platform
        // tables, whose name and value columns match the client's name=? selection and value
        // projection.
        mapping.put("disable_prime_photos", Settings.Secure.CONTENT_URI);
        mapping.put("disable_movie_trailers", Settings.Secure.CONTENT_URI);
        mapping.put("disable_web_browser", PROXY_PROVIDER_URI);
        mapping.put("video_provides_restriction_mode", PROXY_PROVIDER_URI);
        mapping.put("youtube_disable_video_search", PROXY_PROVIDER_URI);
        mapping.put("youtube_enable_restricted_mode", PROXY_PROVIDER_URI);
        mapping.put("home_card_rotation", PROXY_PROVIDER_URI);
        mapping.put("clock_mode", PROXY_PROVIDER_URI);
        mapping.put("comms_touch_features", PROXY_PROVIDER_URI);
        mapping.put("connected_network_essid", PROXY_PROVIDER_URI);
        mapping.put("disable_camera", PROXY_PROVIDER_URI);
        mapping.put("camera_shutter_closed", PROXY_PROVIDER_URI);
        mapping.put("night_mode_enabled", PROXY_PROVIDER_URI);
        mapping.put("time_24", PROXY_PROVIDER_URI);
        mapping.put("Alexa.Display.ActivityInitiations.showAllActivityInitiations", PROXY_PROVIDER_URI);
        mapping.put("Alexa.ScreenController.screenControllerPolicy", PROXY_PROVIDER_URI);
        mapping.put("LauncherPersonalPhotoId", Settings.Secure.CONTENT_URI);
        mapping.put("LauncherCanUsePersonalPhoto", Settings.Secure.CONTENT_URI);
        mapping.put("webvideos_disable_video_search", Settings.Secure.CONTENT_URI);
        mapping.put("webvideos_enable_restricted_mode", Settings.Secure.CONTENT_URI);
        mapping.put("alexa_ww_privacy_mode_enabled", Settings.Secure.CONTENT_URI);
        mapping.put("user_setup_complete", Settings.Secure.CONTENT_URI);
        mapping.put("trusted_wifi_no_show", Settings.Secure.CONTENT_URI);
        // home_auto_cycle and home_cards are the only names here read from the global table; every
        // other system-table name goes to the secure table.
        mapping.put("home_auto_cycle", Settings.Global.CONTENT_URI);
        mapping.put("home_cards", Settings.Global.CONTENT_URI);
        mapping.put("force_ota_complete", Settings.Secure.CONTENT_URI);
        mapping.put("device_op_mode", PROXY_PROVIDER_URI);
        mapping.put("active_account", PROXY_PROVIDER_URI);
        mapping.put("freetime_lock_mode", PROXY_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_enabled", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_call_captioning_enabled", Settings.Secure.CONTENT_URI);
        mapping.put("messaging_touch", Settings.Secure.CONTENT_URI);
        mapping.put("launched_country", Settings.Secure.CONTENT_URI);
        mapping.put("to_be_launched_country", Settings.Secure.CONTENT_URI);
        mapping.put("dock_status", PROXY_PROVIDER_URI);

        mapping.put("accessibility_alexa_captioning_position", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_font_scale", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_typeface", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_edge_type", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_window_color", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_foreground_color", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_background_color", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_edge_dx", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_edge_dy", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_edge_color", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_edge_radius", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_typeface_style", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_typeface_caps", Settings.Secure.CONTENT_URI);
        mapping.put("accessibility_alexa_captioning_text_size", Settings.Secure.CONTENT_URI);

        mapping.put("mode_switching_started", Settings.Secure.CONTENT_URI);
        mapping.put("mode_switching_failed", Settings.Secure.CONTENT_URI);
        mapping.put("mss_mode", Settings.Secure.CONTENT_URI);
        mapping.put("mss_deferred_mode", Settings.Secure.CONTENT_URI);

        mapping.put("mm_d", Settings.Secure.CONTENT_URI);

        mapping.put("post_oobe_user_setup_incomplete_reason", Settings.Secure.CONTENT_URI);

        mapping.put("home_background", MMSDK_SETTINGS_PROVIDER_URI);

        //Multilingual mode setting
        mapping.put("multilingual_mode_locale", Settings.Secure.CONTENT_URI);

        // system_locales goes to the proxy provider, while multilingual_mode_locale just above
        // comes from the secure table, so the two locale values are read from different stores.
        mapping.put("system_locales", PROXY_PROVIDER_URI);
        mapping.put("can_draw_overlays", MMSDK_SETTINGS_PROVIDER_URI);
   
    }
}

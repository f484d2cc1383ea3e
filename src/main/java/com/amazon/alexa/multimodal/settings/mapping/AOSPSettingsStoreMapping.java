/*
 * Adds stock Android setting names, each mapped to one settings provider URI, on top of the shared
 * entries that the base class maps to the proxy provider. The constructor calls
 * initSettingsMapping. That method first lets the base class create a fresh map holding the shared
 * entries, then adds this platform's names into the same map. A name absent from both sets yields
 * null from getUriFor.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

import java.util.Map;

/**
 * Implementation of {@link ISettingsStoreMapping} for settings stored in AOSP platform.
 *
 */
final class AOSPSettingsStoreMapping extends SettingsStoreMapping {

    /**
     * Every entry this class adds points at this URI; lookups for the base class's shared names
     * still resolve to the proxy provider URI instead.
     */
    protected static final Uri SETTINGS_PROVIDER_URI =
            Uri.parse("content://com.amazon.multimodal.settings.provider.alexa/settings");

    /**
     * The mapping factory builds this when the manifest policy is STOCK_ANDROID; the map is
     * complete once the constructor returns.
     */
    AOSPSettingsStoreMapping() {
        initSettingsMapping();
    }

    @Override
    protected void initSettingsMapping() {
        // Must run before the puts below: the base method assigns a new HashMap, so calling it
        // afterwards would discard every entry added here.
        super.initSettingsMapping();

        // The returned map is the base-class field itself, so puts here change what getUriFor
        // sees.
        final Map<String, Uri> mapping = getSettingsMapping();
        // A key read through AlexaSettingsManager must appear in this map or the base map;
        // otherwise getString logs and returns null without querying any provider.
        mapping.put("disable_prime_photos", SETTINGS_PROVIDER_URI);
        mapping.put("Alexa.Display.ActivityInitiations.showAllActivityInitiations", SETTINGS_PROVIDER_URI);
        mapping.put("Alexa.ScreenController.screenControllerPolicy", SETTINGS_PROVIDER_URI);
        mapping.put("disable_movie_trailers", SETTINGS_PROVIDER_URI);
        mapping.put("disable_web_browser", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_enable_restricted_mode", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_disable_video_search", SETTINGS_PROVIDER_URI);
        mapping.put("video_provides_restriction_mode", SETTINGS_PROVIDER_URI);
        mapping.put("video_provides_restriction_mode", SETTINGS_PROVIDER_URI);
        mapping.put("video_provides_restriction_mode", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_disable_video_search", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_enable_restricted_mode", SETTINGS_PROVIDER_URI);
        mapping.put("home_card_rotation", SETTINGS_PROVIDER_URI);
        mapping.put("clock_mode", SETTINGS_PROVIDER_URI);
        mapping.put("comms_touch_features", SETTINGS_PROVIDER_URI);
        mapping.put("connected_network_essid", SETTINGS_PROVIDER_URI);
        mapping.put("disable_camera", SETTINGS_PROVIDER_URI);
        mapping.put("camera_shutter_closed", SETTINGS_PROVIDER_URI);
        mapping.put("night_mode_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("time_24", SETTINGS_PROVIDER_URI);
        mapping.put("LauncherPersonalPhotoId", SETTINGS_PROVIDER_URI);
        mapping.put("LauncherCanUsePersonalPhoto", SETTINGS_PROVIDER_URI);
        mapping.put("webvideos_disable_video_search", SETTINGS_PROVIDER_URI);
        mapping.put("webvideos_enable_restricted_mode", SETTINGS_PROVIDER_URI);

        // Setup, account and update-state names are read from the same provider as everything else
        // in this class, whereas the Fire OS mapping splits them between the secure, global and
        // proxy stores.
        mapping.put("alexa_ww_privacy_mode_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("user_setup_complete", SETTINGS_PROVIDER_URI);
        mapping.put("trusted_wifi_no_show", SETTINGS_PROVIDER_URI);
        mapping.put("home_auto_cycle", SETTINGS_PROVIDER_URI);
        mapping.put("home_cards", SETTINGS_PROVIDER_URI);
        mapping.put("force_ota_complete", SETTINGS_PROVIDER_URI);
        mapping.put("device_op_mode", SETTINGS_PROVIDER_URI);
        mapping.put("active_account", SETTINGS_PROVIDER_URI);
        mapping.put("freetime_lock_mode", SETTINGS_PROVIDER_URI);

        mapping.put("accessibility_alexa_captioning_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_call_captioning_enabled", SETTINGS_PROVIDER_URI);

        mapping.put("messaging_touch", SETTINGS_PROVIDER_URI);
        mapping.put("launched_country", SETTINGS_PROVIDER_URI);
        mapping.put("to_be_launched_country", SETTINGS_PROVIDER_URI);
        mapping.put("dock_status", SETTINGS_PROVIDER_URI);
        mapping.put("ignore_forced_ota", SETTINGS_PROVIDER_URI);

        // The docking names and ignore_forced_ota appear only in this mapping; with the Fire OS
        // mapping getUriFor returns null for them, so AlexaSettingsManager returns null without a
        // query.
        mapping.put("use_bluetooth_docking", SETTINGS_PROVIDER_URI);
        mapping.put("use_bluetooth_docking_openapp",
                                                               SETTINGS_PROVIDER_URI);
        mapping.put("use_charging_docking", SETTINGS_PROVIDER_URI);
        mapping.put("use_charging_docking_openapp",
                                                             SETTINGS_PROVIDER_URI);
        mapping.put("use_always_on", SETTINGS_PROVIDER_URI);

        mapping.put("accessibility_alexa_captioning_position", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_font_scale", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_typeface", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_type", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_window_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_foreground_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_background_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_dx", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_dy", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_radius", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_typeface_style", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_typeface_caps", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_text_size", SETTINGS_PROVIDER_URI);

        mapping.put("mode_switching_started", SETTINGS_PROVIDER_URI);
        mapping.put("mode_switching_failed", SETTINGS_PROVIDER_URI);
        mapping.put("mss_mode", SETTINGS_PROVIDER_URI);
        mapping.put("mss_deferred_mode", SETTINGS_PROVIDER_URI);
        mapping.put("mm_d", SETTINGS_PROVIDER_URI);

        mapping.put("post_oobe_user_setup_incomplete_reason", SETTINGS_PROVIDER_URI);

        mapping.put("home_background", SETTINGS_PROVIDER_URI);

        mapping.put("multilingual_mode_locale", SETTINGS_PROVIDER_URI);
        mapping.put("system_locales",SETTINGS_PROVIDER_URI);

        // can_draw_overlays and home_background resolve to the same URI string in both platform
        // mappings, because the Fire OS mapping's own provider constant parses the same content
        // URI.
        mapping.put("can_draw_overlays", SETTINGS_PROVIDER_URI);

    }
}

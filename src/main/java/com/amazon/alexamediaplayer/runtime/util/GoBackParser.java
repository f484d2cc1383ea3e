package com.amazon.alexamediaplayer.runtime.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayUriDirective;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.io.IOException;

/**
 * Utility class used to parse a {@link Intent} for the Navigation.NavigationState
 * meta data and extract the Navigation Type.
 */
public class GoBackParser {

    private static final NiceLogger LOGGER = Logger.forClass(GoBackParser.class);
    static final String HEADER_KEYS_MAP_EXTRAS_KEY = "keyMap";
    private String mCurrentMediaId;
    private boolean mGoBackSupported = false;
    private boolean mIsGoBackParsingEnabled;

    /**
     * The configured readers returned by without() and with() are discarded, so these settings do
     * not change sObjectReader.
     */
    private static final ObjectReader sObjectReader = new ObjectMapper().readerFor(JsonNode.class);
    static {
        // Allow unknown properties.
        sObjectReader.without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        // Allow enumerations to be read using toString().
        sObjectReader.with(DeserializationFeature.READ_ENUMS_USING_TO_STRING);
        // Allow enumeration values to be null.
        sObjectReader.with(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
    }

    /**
     * Constructor for GoBackParser class where parsing can be enabled or disabled.
     * @param goBackParsingEnabled  when {@code true} parsing is delegated to the respective
     *                              parsing methods to extract the go back support otherwise go
     *                              back support is always {@code false}.
     */
    public GoBackParser(boolean goBackParsingEnabled) {
        mIsGoBackParsingEnabled = goBackParsingEnabled;
    }

    /**
     * Determines whether or not the specified PlayerInfoDirective supports going "back" to the
     * previous listening view. If the PlayerInfoDirective has a provider set to Spotify then
     * we need additional parsing.
     *
     * @param intent The intent that will be parsed for the navigation type
     * @param playerInfoDirective The {@link PlayerInfoDirective}
     * @return {@code true} in the following cases:
     * <ol>
     *     <li><p>If the provider is not Spotify and the specified PlayerInfoDirective
     *     has a media id that differs from the one cached most recently, and the provided
     *     {@code intent} has a "keyMap" extra with a value of "navigationType" set to
     *     "GO_BACK".</p>
     *     </li>
     *     <li><p>If the provider is Spotify and either A.) the source URI of the media id
     *     differs from the one cached the most recently and the provided {@code intent} has a
     *     value for the nested "navigationType" key set to GO_BACK or B.) only the source URI
     *     was cached, in which case the cached value is kept for the "source/track" combination.</p>
     *     </li>
     *     <li><p>If the provided {@code intent} had a "keyMap" extra with a value of "navigationType"
     *     set to "GO_BACK", and the media id has not changed since the last call to this method.
     *     </p>
     *     </li>
     * </ol>
     * Otherwise, return {@code false}.
     */
    public boolean supportsGoBack(Intent intent, PlayerInfoDirective playerInfoDirective) {
        // When parsing is disabled the cache is neither read nor updated.
        if (mIsGoBackParsingEnabled) {
            // Capture provider name
            Provider provider = playerInfoDirective.getProvider();
            // A missing provider is treated as an empty name so it falls through to the
            // non-Spotify path.
            String providerName = provider == null? "" : provider.getProviderName();
            // Cache the last seen track and a boolean representing whether or not the
            // "navigationType" property is "GO_BACK" for the most recently seen intent.
            // If Spotify provider name then we need additional parsing to extract
            // go back support.
            if (SpotifyProviderNames.SPOTIFY_PROVIDER_NAMES.contains(providerName)) {
                return spotifyPlayerInfoSupportsGoBack(intent, playerInfoDirective);
            }
            // Capture media id.
            String mediaId = playerInfoDirective.getMediaId();
            // Only perform the parsing if the media id has changed, otherwise, return the result
            // of the last supportsGoBack() call.
            if (!goBackCached(mediaId)) {
                mCurrentMediaId = mediaId;
                mGoBackSupported = supportsGoBack(intent);
            }
            return mGoBackSupported;
        }
        return false;
    }

    /**
     * Extracts navigation type from playerInfoDirective and compares against GoBack.
     * For Spotify the media id is either the source URI alone or a compound key
     * "sourceUri/trackUri" used to index the cached properties.
     * @param intent The intent that will be parsed to determine whether or not the navigation type
     *               is "GO_BACK"
     * @param playerInfoDirective The {@link PlayerInfoDirective} containing the {@code mediaId} to
     *                            check against.
     * @return A boolean representing whether or not the MediaPlayer supports GoBack
     */
    boolean spotifyPlayerInfoSupportsGoBack(Intent intent, PlayerInfoDirective playerInfoDirective) {
        String mediaId = playerInfoDirective.getMediaId();
        // The source part of the media id is compared first so that track changes within one
        // source keep the cached value.
        String sourceUri = SpotifyTrackInfo.MediaItemId.fromString(mediaId).getSource();
        if (goBackCached(sourceUri)) {
            // Only the source URI is cached: keep the cached GoBack value and cache the
            // source/track combination.
            LOGGER.d("Only cached for Spotify source URI. Caching source/track combination: "
                    + mediaId);
            // Only the id is updated; mGoBackSupported keeps the value parsed for the source.
            mCurrentMediaId = mediaId;
        } else if (!goBackCached(mediaId)) {
            // Neither the source nor the source/track combination is cached.
            mGoBackSupported = supportsGoBack(intent);
            mCurrentMediaId = mediaId;
        }
        return mGoBackSupported;
    }

    /**
     * Extracts the source URI from {@code playUriDirective}, caches it together with the
     * parsed GoBack support.
     *
     * @param intent The intent that will be parsed to determine whether or not the navigation type
     *               is "GO_BACK"
     * @param playUriDirective The {@link SpotifyPlayUriDirective} containing the URI
     * @return A boolean representing whether or not the MediaPlayer supports GoBack. It will return
     * {@code false} by default if {@code mIsGoBackParsingEnabled} is {@code false}.
     */
    public boolean supportsGoBack(Intent intent, SpotifyPlayUriDirective playUriDirective) {
        // This method handles the case where there is no SpotifyPlayerInfoDirective and we parse the
        // URI directly from the SpotifyPlayUriDirective.
        if (mIsGoBackParsingEnabled) {
            // Caches only the source URI, so later player info for a track from this source hits
            // the source-only branch above.
            mCurrentMediaId = new SpotifyTrackInfo("", playUriDirective.getUri())
                    .getMediaItemId().getSource();
            mGoBackSupported = supportsGoBack(intent);
            return mGoBackSupported;
        } else {
            return false;
        }
    }

    /**
     * Enables extraction of GoBack property from {@code Intent}.
     * @param goBackParsingEnabled boolean value when set to true enables parsing of GoBack in {@code Intent}
     */
    public void setGoBackParsingEnabled(boolean goBackParsingEnabled) {
        mIsGoBackParsingEnabled = goBackParsingEnabled;
    }

    /**
     * Parses the "keyMap" extra of the intent and checks whether its "navigationType" is "GO_BACK".
     */
    boolean supportsGoBack(Intent intent) {
        try {
            // Missing extras, a missing or empty keyMap, or unparseable JSON all yield false.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String headerKeysJson = extras.getString(HEADER_KEYS_MAP_EXTRAS_KEY);
                if (!TextUtils.isEmpty(headerKeysJson)) {
                    JsonNode keyMap = sObjectReader.readValue(headerKeysJson);
                    if (keyMap != null) {
                        return supportsGoBack(keyMap.get("navigationType"));
                    }
                }
            }
        } catch (IOException e) {
            // A parse failure is logged as a wtf error instead of being thrown to the caller.
            LOGGER.wtf("Failed to parse", new RuntimeException(e));
        }
        return false;
    }

    /**
     * Helper method that determines whether or not the specified field is textual and if so,
     * determines if it was "GO_BACK" type or not.
     */
    private boolean supportsGoBack(JsonNode navigationTypeField) {
        // Only a textual field equal to the GO_BACK name counts; numbers, objects or other casing
        // give false.
        return navigationTypeField != null && navigationTypeField.isTextual()
                && TextUtils.equals(NavigationState.NavigationType.GO_BACK.toString(), navigationTypeField.textValue());
    }

    /**
     * Helper method that checks if the media id already exists in the cache and performs the
     * necessary logging of that occurrence.
     */
    private boolean goBackCached(String mediaId) {
        // To optimize we only perform the extraction of the "navigationType" field from the
        // headerKeysJson if the media id has changed.
        if (TextUtils.equals(mCurrentMediaId, mediaId)) {
            LOGGER.d(String.format("Go Back support already cached for media id = [%s]", mediaId));
            return true;
        }
        return false;
    }

}

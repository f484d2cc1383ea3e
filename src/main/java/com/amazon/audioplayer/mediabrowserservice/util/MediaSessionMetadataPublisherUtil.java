/*
 * Keeps a caller-owned String-to-String map of media session metadata and turns it into Android
 * media session state. clearMetadata writes default values for most keys, and updateMetadataMap
 * overwrites keys from an AudioItem's controls and metadata. Lists and nested objects are stored
 * as JSON strings by a shared Gson instance. Nothing reaches the session until
 * publishMetadataFromMap walks the map. It sends each entry to the MediaSessionManager as a
 * metadata field, a rating, a repeat or shuffle mode, or a playback state extra, and then sets the
 * built metadata once.
 */
package com.amazon.audioplayer.mediabrowserservice.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.RatingCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.communication.model.DirectivePayload.AudioItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class for publishing media session metadata.
 */
public class MediaSessionMetadataPublisherUtil {

    private static final NiceLogger LOGGER = Logger.forClass(MediaSessionMetadataPublisherUtil.class);

    /**
     * Shared serializer that turns creator, art, background, repeat mode and speed lists into JSON
     * strings, since the map holds only strings.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * Only rewrites map entries and does not touch the session. Text keys become empty strings.
     * Previous, next and seek default to supported, while thumbs, shuffle, repeat and speed
     * default to unsupported. SHUFFLE_MODE is not written here, so any earlier value stays in the
     * map.
     */
    public static void clearMetadata(@NonNull final MediaSessionManager mediaSessionManager,
                                     @NonNull final Map<String, String> metadataMap) {
        LOGGER.i("clearMetadata");

        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_TITLE, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_ALBUM, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_ARTIST, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, "");
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "");
        // Uses "0" rather than an empty string because publishMetadataFromMap parses this key with
        // Long.parseLong, which would throw on an empty value.
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DURATION, "0");
        setProperty(metadataMap, "com.amazon.alexa.externalmediaplayer.playbackSessionId", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYING_COLLECTION", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.ORIGIN_COLLECTION", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.CREATORS", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.MEDIA_CATEGORY", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.MEDIA_TYPE", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.CUSTOM_MEDIA_TYPE", "");
        setProperty(metadataMap, "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_NAME", "");
        setProperty(metadataMap, "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_DISPLAY_NAME", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.DISPLAY_ICON_URI_DARK", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.ALBUM_ART_URI_LIST", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.BACKGROUND_IMAGES_LIST", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.ASYNC_VIDEO_URL_LIST", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_SUPPORTED", String.valueOf(false));
        setProperty(metadataMap, "com.amazon.alexa.metadata.PREVIOUS_SUPPORTED", String.valueOf(true));
        setProperty(metadataMap, "com.amazon.alexa.metadata.NEXT_SUPPORTED", String.valueOf(true));
        setProperty(metadataMap, "com.amazon.alexa.metadata.SEEK_SUPPORTED", String.valueOf(true));
        setProperty(metadataMap, "com.amazon.alexa.metadata.SHUFFLE_SUPPORTED", String.valueOf(false));
        setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_SUPPORTED",  String.valueOf(false));
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_SUPPORTED", String.valueOf(false));
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_CURRENT", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_LIST", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.TASK_SESSION_ID", "");
        setProperty(metadataMap, "com.amazon.alexa.metadata.RATING_TYPE", "");
        // An unrated state is published as an unrated thumb rating rather than being left empty.
        setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_STATE", "com.amazon.alexa.metadata.THUMBS_UNRATED_STATE");
        setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_MODE_LIST", "");
        // Stored as the numeric string of the repeat constant because publishMetadataFromMap
        // parses it back with Integer.parseInt.
        setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_MODE_CURRENT", String.valueOf(PlaybackStateCompat.REPEAT_MODE_NONE));
    }

    /**
     * Control keys are updated first and are updated even when metadata is null. Each metadata
     * helper writes only keys whose source value is present, because setProperty skips null
     * values. Keys missing from this item therefore keep whatever the map already held.
     * updatePartialMetadata affects only the control updates.
     */
    public static void updateMetadataMap(@NonNull final MediaSessionManager mediaSessionManager,
                                         @NonNull final Map<String, String> metadataMap,
                                         @Nullable final AudioItem.Controls controls,
                                         @Nullable final AudioItem.Metadata metadata,
                                         final boolean updatePartialMetadata) {
        updateControlStates(metadataMap, controls, updatePartialMetadata);

        // With no metadata, only the control-derived keys have changed at this point.
        if (metadata == null) {
            LOGGER.i("metadata is null");
            return;
        }
        updateBasicMetadata(metadataMap, metadata);
        updateCreatorMetadata(metadataMap, metadata);
        updateCollectionMetadata(metadataMap, metadata);
        updateMediaCategory(metadataMap, metadata);
        updateProviderMetadata(metadataMap, metadata);
        updateArtworkMetadata(metadataMap, metadata);
        updateBackgroundMetadata(metadataMap, metadata);
    }

    /**
     * Entries with special meaning go to dedicated manager setters and are not put in the metadata
     * builder. Duration is stored as a long, and every other key is stored as a string. A null map
     * returns before the session is touched.
     */
    public static void publishMetadataFromMap(@NonNull final MediaSessionManager mediaSessionManager,
                                              @Nullable final Map<String, String> metadataMap) {
        if (metadataMap == null) {
            LOGGER.i("metadataMap is null");
            return;
        }
        final MediaMetadataCompat.Builder mediaMetadataBuilder = mediaSessionManager.getMediaMetadataBuilder();
        for(Map.Entry<String, String> metadata : metadataMap.entrySet()) {
            String key = metadata.getKey();
            // Values are used without a null check. Maps filled by this class never hold null
            // values, because setProperty refuses to store them.
            String value = metadata.getValue();
            LOGGER.i("publishMetadataFromMap:    \"%s\" : \"%s\"", key, value);
            if (key.equals("com.amazon.alexa.metadata.RATING_TYPE")) {
                // Accepts both the bare and the prefixed rating name, and updateThumbsState writes
                // the prefixed one. Any other value, including the empty string from
                // clearMetadata, yields RATING_NONE.
                int ratingType = value.equals("RATING_THUMB_UP_DOWN")
                        || value.equals("com.amazon.alexa.metadata.RATING_THUMB_UP_DOWN")
                        ? RatingCompat.RATING_THUMB_UP_DOWN : RatingCompat.RATING_NONE;
                mediaSessionManager.setRatingType(ratingType);
            } else if (key.equals("com.amazon.alexa.metadata.THUMBS_STATE")) {
                // Starts as an unrated thumb rating. Any state other than the up or down strings,
                // such as THUMBS_UNRATED_STATE, is published as unrated.
                RatingCompat rating = RatingCompat.newUnratedRating(RatingCompat.RATING_THUMB_UP_DOWN);
                if (value.equals("com.amazon.alexa.metadata.THUMBS_UP_STATE")) {
                    rating = RatingCompat.newThumbRating(true);
                } else if (value.equals("com.amazon.alexa.metadata.THUMBS_DOWN_STATE")) {
                    rating = RatingCompat.newThumbRating(false);
                }
                mediaSessionManager.setMediaMetadataProperty(MediaMetadataCompat.METADATA_KEY_USER_RATING, rating);
            } else if (key.equals("com.amazon.alexa.metadata.REPEAT_MODE_CURRENT")) {
                // An empty value means no repeat. Otherwise the value must be an integer string
                // like the ones updateRepeatMode writes, or parseInt throws NumberFormatException.
                int repeatMode = value.isEmpty() ? PlaybackStateCompat.REPEAT_MODE_NONE : Integer.parseInt(value);
                mediaSessionManager.setRepeatMode(repeatMode);
            } else if (key.equals("com.amazon.alexa.metadata.SHUFFLE_MODE")) {
                // updateShuffleState stores String.valueOf(boolean), so only "true" enables
                // shuffle for all items; every other value turns it off.
                int shuffleMode = value.equals("true") ? PlaybackStateCompat.SHUFFLE_MODE_ALL : PlaybackStateCompat.SHUFFLE_MODE_NONE;
                mediaSessionManager.setShuffleMode(shuffleMode);
            } else if (key.equals("com.amazon.alexa.metadata.PLAYBACK_SPEED_CURRENT") ||
                    key.equals("com.amazon.alexa.metadata.PLAYBACK_SPEED_LIST") ||
                    key.equals("com.amazon.alexa.metadata.REPEAT_MODE_LIST") ||
                    key.equals("com.amazon.alexa.externalmediaplayer.playbackSessionId")) {
                // Set playback state metadata in extra bundle
                mediaSessionManager.setPlaybackStateExtraKey(key, value);
            } else if (key.equals(MediaMetadataCompat.METADATA_KEY_DURATION)) {
                // The value must parse as a long, and clearMetadata seeds "0". None of the update
                // helpers here write duration.
                mediaMetadataBuilder.putLong(key, Long.parseLong(value));
            }
            else {
                // All remaining keys, including the Alexa-specific support flags and the JSON
                // lists, become plain string metadata fields.
                mediaMetadataBuilder.putString(key, value);
            }
        }

        // The builder is built and set once after the loop, so each call produces a single
        // metadata update on the session.
        mediaSessionManager.setMediaMetadata(mediaMetadataBuilder.build());
    }

    /**
     * The item name fills both the title and the display title. A null name leaves both keys
     * unchanged.
     */
    private static void updateBasicMetadata(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_TITLE, metadata.getName());
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, metadata.getName());
    }

    /**
     * Returns early on a null or empty creator list, which leaves the artist, subtitle and
     * CREATORS keys unchanged. Otherwise the creator names are joined for display, and the full
     * list is kept as JSON. For example, creators named A and B give the artist "A,B".
     */
    private static void updateCreatorMetadata(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        if (metadata.getCreators() == null || metadata.getCreators().isEmpty()) {
            return;
        }

        StringBuilder creatorNames = new StringBuilder();
        for (AudioItem.Creator creator : metadata.getCreators()) {
            appendWithSeparator(creatorNames, creator.getName());
        }

        setProperty(metadataMap, "com.amazon.alexa.metadata.CREATORS", gson.toJson(metadata.getCreators()));
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_ARTIST, creatorNames.toString());
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, creatorNames.toString());
    }

    /**
     * The playing collection fills both the standard album key and the Alexa-specific playing
     * collection key.
     */
    private static void updateCollectionMetadata(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_ALBUM, metadata.getPlayingCollection());
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYING_COLLECTION", metadata.getPlayingCollection());
        setProperty(metadataMap, "com.amazon.alexa.metadata.ORIGIN_COLLECTION", metadata.getOriginCollection());
    }

    private static void updateMediaCategory(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        if (metadata.getMediaCategory() == null) {
            return;
        }

        // For the type "CUSTOM", the custom value is stored, so a custom value of "Audiobook"
        // becomes "Audiobook". Any other type string is stored as it is. A null custom value
        // leaves the key unchanged.
        String categoryValue = "CUSTOM".equals(metadata.getMediaCategory().getType())
                ? metadata.getMediaCategory().getCustomValue()
                : metadata.getMediaCategory().getType();
        setProperty(metadataMap, "com.amazon.alexa.metadata.MEDIA_CATEGORY", categoryValue);
    }

    private static void updateProviderMetadata(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        final AudioItem.Provider provider = metadata.getProvider();
        if (provider == null) {
            return;
        }

        // The provider name is used for both the name key and the display name key.
        setProperty(metadataMap, "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_NAME", provider.getName());
        setProperty(metadataMap, "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_DISPLAY_NAME", provider.getName());

        // The dark logo goes to an Alexa-specific key, while the light logo goes to the standard
        // display icon URI. Each logo is written only if present.
        if (provider.getLogo() != null) {
            final AudioItem.Logo logo = provider.getLogo();
            if (logo.getDark() != null) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.DISPLAY_ICON_URI_DARK", logo.getDark().getUrl());
            }
            if (logo.getLight() != null) {
                setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, logo.getLight().getUrl());
            }
        }
    }

    /**
     * The first art entry's URL becomes the album art URI, and the whole art list is kept as JSON
     * for consumers that need every size.
     */
    private static void updateArtworkMetadata(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        if (metadata.getArt() == null || metadata.getArt().isEmpty()) {
            return;
        }

        setProperty(metadataMap, MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                metadata.getArt().get(0).getUrl());
        setProperty(metadataMap, "com.amazon.alexa.metadata.ALBUM_ART_URI_LIST",
                gson.toJson(metadata.getArt()));
    }

    /**
     * Background images and async videos are each written only when their list is non-null and
     * non-empty. Otherwise the earlier value stays.
     */
    private static void updateBackgroundMetadata(@NonNull Map<String, String> metadataMap, AudioItem.Metadata metadata) {
        if (metadata.getBackground() == null) {
            return;
        }

        if (metadata.getBackground().getImages() != null && !metadata.getBackground().getImages().isEmpty()) {
            setProperty(metadataMap, "com.amazon.alexa.metadata.BACKGROUND_IMAGES_LIST",
                    gson.toJson(metadata.getBackground().getImages()));
        }

        if (metadata.getBackground().getAsyncVideos() != null && !metadata.getBackground().getAsyncVideos().isEmpty()) {
            setProperty(metadataMap, "com.amazon.alexa.metadata.ASYNC_VIDEO_URL_LIST",
                    gson.toJson(metadata.getBackground().getAsyncVideos()));
        }
    }

    /**
     * For previous, next and seek, the flag is set to false only when the control is present and
     * not explicitly supported. A control that is absent in a full update counts as supported. For
     * shuffle, repeat and speed, the flag is true only when the control is present and explicitly
     * supported. In a partial update, absent controls leave their keys untouched.
     */
    private static void updateControlStates(@NonNull Map<String, String> metadataMap, @Nullable AudioItem.Controls controls, boolean updatePartialMetadata) {
        if (controls == null) {
            return;
        }

        // Previous control
        if (!shouldSkipUpdate(controls.getPrevious(), updatePartialMetadata)) {
            // Boolean.TRUE.equals treats a null isSupported as unsupported. For example, a
            // previous control whose isSupported is null stores "false".
            if (controls.getPrevious() != null && !Boolean.TRUE.equals(controls.getPrevious().isSupported())) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.PREVIOUS_SUPPORTED", String.valueOf(false));
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.PREVIOUS_SUPPORTED", String.valueOf(true));
            }
        }

        // Next control
        if (!shouldSkipUpdate(controls.getNext(), updatePartialMetadata)) {
            if (controls.getNext() != null && !Boolean.TRUE.equals(controls.getNext().isSupported())) {
                    setProperty(metadataMap, "com.amazon.alexa.metadata.NEXT_SUPPORTED", String.valueOf(false));
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.NEXT_SUPPORTED", String.valueOf(true));
            }
        }

        // Seek control
        if (!shouldSkipUpdate(controls.getSeek(), updatePartialMetadata)) {
            if (controls.getSeek() != null && !Boolean.TRUE.equals(controls.getSeek().isSupported())) {
                    setProperty(metadataMap, "com.amazon.alexa.metadata.SEEK_SUPPORTED",
                            String.valueOf(false));
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.SEEK_SUPPORTED",
                        String.valueOf(true));
            }
        }

        // Shuffle control
        if (!shouldSkipUpdate(controls.getShuffle(), updatePartialMetadata)) {
            // The shuffle mode is written only when shuffle is supported. When it is unsupported,
            // SHUFFLE_MODE keeps its previous value.
            if (isShuffleSupported(controls)) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.SHUFFLE_SUPPORTED",
                        String.valueOf(true));
                updateShuffleState(metadataMap, controls);
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.SHUFFLE_SUPPORTED",
                        String.valueOf(false));
            }
        }

        // Repeat control
        if (!shouldSkipUpdate(controls.getRepeat(), updatePartialMetadata)) {
            // The repeat mode and the list of repeat modes are written only when repeat is
            // supported. Otherwise they keep their earlier values.
            if (isRepeatSupported(controls)) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_SUPPORTED",
                        String.valueOf(true));
                updateRepeatMode(metadataMap, controls);
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_SUPPORTED",
                        String.valueOf(false));
            }
        }

        // PlaybackSpeed Control
        if (!shouldSkipUpdate(controls.getPlaybackSpeed(), updatePartialMetadata)) {
            if (isPlaybackSpeedSupported(controls)) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_SUPPORTED",
                        String.valueOf(true));
                updatePlaybackSpeed(metadataMap, controls);
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_SUPPORTED",
                        String.valueOf(false));
            }
        }

        // ThumbUpDown Control
        if (!updatePartialMetadata)
        {
            // The thumbs support flag is written only in a full update. A partial update leaves
            // the earlier flag in place.
            if (isThumbsSupported(controls)) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_SUPPORTED",
                        String.valueOf(true));
            }
            else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_SUPPORTED",
                        String.valueOf(false));
            }
        }
        // Runs in both modes, with the partial flag passed as isThumbsOnly, which chooses between
        // the two thumbs state strategies.
        updateThumbsState(metadataMap, controls, updatePartialMetadata);
    }

    /**
     * Only called after isRepeatSupported has passed, so getRepeat() is non-null here. For
     * example, a current value of "REPEAT_TRACK" stores the numeric string of REPEAT_MODE_ONE.
     */
    private static void updateRepeatMode(
            @NonNull Map<String, String> metadataMap,
            @NonNull AudioItem.Controls controls) {
        setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_MODE_CURRENT",
                String.valueOf(getRepeatMode(controls.getRepeat().getCurrentValue())));
        setProperty(metadataMap, "com.amazon.alexa.metadata.REPEAT_MODE_LIST",
                gson.toJson(controls.getRepeat().getSupportedValues()));
    }

    /**
     * In partial mode, each present thumb whose state is true overwrites THUMBS_STATE. The
     * thumbs-down check runs second, so it wins if both are true, and neither RATING_TYPE nor a
     * reset to unrated is written. In full mode, unsupported thumbs return early and leave both
     * keys as they were.
     */
    private static void updateThumbsState(@NonNull Map<String, String> metadataMap,
                                          @NonNull AudioItem.Controls controls,
                                          boolean isThumbsOnly) {
        if(isThumbsOnly) {
            if (controls.getThumbsUp() != null && controls.getThumbsUp().isState()) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_STATE",
                        "com.amazon.alexa.metadata.THUMBS_UP_STATE");
            }
            if (controls.getThumbsDown() != null && controls.getThumbsDown().isState()) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_STATE",
                        "com.amazon.alexa.metadata.THUMBS_DOWN_STATE");
            }
        } else {

            if (!isThumbsSupported(controls)) {
                return;
            }

            setProperty(metadataMap, "com.amazon.alexa.metadata.RATING_TYPE",
                    "com.amazon.alexa.metadata.RATING_THUMB_UP_DOWN");
            // Both thumbs are non-null here because isThumbsSupported checked them. Thumbs up is
            // checked first, so it wins if both states are true.
            if (controls.getThumbsUp().isState()) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_STATE",
                        "com.amazon.alexa.metadata.THUMBS_UP_STATE");
            } else if (controls.getThumbsDown().isState()) {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_STATE",
                        "com.amazon.alexa.metadata.THUMBS_DOWN_STATE");
            } else {
                setProperty(metadataMap, "com.amazon.alexa.metadata.THUMBS_STATE",
                        "com.amazon.alexa.metadata.THUMBS_UNRATED_STATE");
            }
        }
    }

    /**
     * Only called when shuffle is supported. It stores "true" or "false", which
     * publishMetadataFromMap compares against "true".
     */
    private static void updateShuffleState(
            @NonNull Map<String, String> metadataMap,
            @NonNull AudioItem.Controls controls) {
        setProperty(metadataMap,
                "com.amazon.alexa.metadata.SHUFFLE_MODE",
                String.valueOf(controls.getShuffle().isState()));
    }

    /**
     * Without supported values, the speed list is generated from min to max in steps of increment,
     * and current comes from the numeric field. For example, min 0.5, max 1.5 and increment 0.25
     * give [0.5,0.75,1.0,1.25,1.5]. Otherwise the supported strings and the current value are
     * parsed as doubles.
     */
    private static void updatePlaybackSpeed(
            @NonNull Map<String, String> metadataMap,
            @NonNull AudioItem.Controls controls) {
        double current;
        List<Double> speedList = new ArrayList<>();

        if (controls.getPlaybackSpeed().getSupportedValues() == null
                || controls.getPlaybackSpeed().getSupportedValues().isEmpty()) {
            for (double speed = controls.getPlaybackSpeed().getMin();
                 speed <= controls.getPlaybackSpeed().getMax();
                 speed += controls.getPlaybackSpeed().getIncrement()) {
                // With a zero increment the loop breaks before adding anything, so the list stays
                // empty instead of repeating forever.
                if (controls.getPlaybackSpeed().getIncrement() == 0.0) {
                    break;
                }

                speedList.add(speed);
            }
            current = controls.getPlaybackSpeed().getCurrent();
        } else {
            for (String speed : controls.getPlaybackSpeed().getSupportedValues()) {
                speedList.add(Double.parseDouble(speed));
            }
            // The current value must be a numeric string, or parseDouble throws.
            current = Double.parseDouble(controls.getPlaybackSpeed().getCurrentValue());
        }
        // The value is written through String.valueOf(double), so a speed of 1 is stored as "1.0".
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_CURRENT",
                String.valueOf(current));
        setProperty(metadataMap, "com.amazon.alexa.metadata.PLAYBACK_SPEED_LIST",
                gson.toJson(speedList));
    }

    /**
     * Skipping null values is what lets the update helpers overwrite only fields present on the
     * item. Empty strings are still stored.
     */
    private static void setProperty(@NonNull Map<String, String> metadataMap,
                                    @NonNull String key,
                                    @Nullable String value) {
        if (value != null) {
            metadataMap.put(key, value);
        }
    }

    /**
     * Inserts a comma with no space before every value except the first, so an empty builder
     * receives no leading separator.
     */
    private static void appendWithSeparator(StringBuilder builder, String value) {
        if (builder.length() > 0) {
            builder.append(",");
        }
        builder.append(value);
    }

    /**
     * "REPEAT_QUEUE" maps to REPEAT_MODE_ALL and "REPEAT_TRACK" maps to REPEAT_MODE_ONE. Any other
     * value, including null, maps to REPEAT_MODE_NONE.
     */
    private static int getRepeatMode(String currentValue) {
        if ("REPEAT_QUEUE".equals(currentValue)) {
            return PlaybackStateCompat.REPEAT_MODE_ALL;
        } else if ("REPEAT_TRACK".equals(currentValue)) {
            return PlaybackStateCompat.REPEAT_MODE_ONE;
        }
        return PlaybackStateCompat.REPEAT_MODE_NONE;
    }

    private static boolean isRepeatSupported(AudioItem.Controls controls) {
        // Requires the control to be present and isSupported to be exactly TRUE; a null flag
        // counts as unsupported.
        return controls.getRepeat() != null && Boolean.TRUE.equals(controls.getRepeat().isSupported());
    }

    /**
     * Thumbs count as supported only when both thumbs-up and thumbs-down controls exist and both
     * are explicitly supported.
     */
    private static boolean isThumbsSupported(@NonNull AudioItem.Controls controls) {
        return controls.getThumbsUp() != null && controls.getThumbsDown() != null
                && Boolean.TRUE.equals(controls.getThumbsUp().isSupported())
                && Boolean.TRUE.equals(controls.getThumbsDown().isSupported());
    }

    private static boolean isPlaybackSpeedSupported(AudioItem.Controls controls) {
        return controls.getPlaybackSpeed() != null && Boolean.TRUE.equals(controls.getPlaybackSpeed().isSupported());
    }

    private static boolean isShuffleSupported(AudioItem.Controls controls) {
        return controls.getShuffle() != null && Boolean.TRUE.equals(controls.getShuffle().isSupported());
    }

    /**
     * Skips only a partial update whose control is absent. In a full update, an absent control
     * still writes its default flag. The three overloads differ only in the control type they
     * accept.
     */
    private static boolean shouldSkipUpdate(AudioItem.Control control, boolean updatePartialMetadata) {
        return updatePartialMetadata && control == null;
    }

    private static boolean shouldSkipUpdate(AudioItem.SelectionControl control, boolean updatePartialMetadata) {
        return updatePartialMetadata && control == null;
    }

    private static boolean shouldSkipUpdate(AudioItem.ToggleControl control, boolean updatePartialMetadata) {
        return updatePartialMetadata && control == null;
    }

}

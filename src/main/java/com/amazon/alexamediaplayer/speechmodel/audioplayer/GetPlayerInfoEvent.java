package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import static com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerVersion.MajorVersion.AUDIOPLAYER_0X;
import static com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerVersion.MajorVersion.AUDIOPLAYER_1X;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.AudioPlayerVersion.MajorVersion;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.List;

/**
 * AudioPlayer.GetPlayerInfo event
 * Based on version {@link AudioPlayerVersion}
 *
 * This is content provider initiated event.
 */
public class GetPlayerInfoEvent extends AudioPlayerEvent {
    public static final String NAME =
        "GetPlayerInfo";
    /**
     * Alternative Name. It may used by underline transport.
     */
    @Deprecated
    public static final String AUDIO_ITEM_ID = "audioItemId";

    /**
     * @param mediaId Provides a token that a device can use to match with the item it is playing.
     *                The value of {@code mediaId} is internal to the client and should not be parsed or used outside of that purpose.
     *                Must not be null.
     * @param screenWidth The screen width for matching the image size.
     *
     * @see Factory#createGetPlayerInfoEventForMajorVersion to create event based on AudioPlayer major version
     */
    @Deprecated
    public GetPlayerInfoEvent(String mediaId, String screenWidth) {
        // The deprecated constructors only ever emit the 0.X field name "mediaId", so a 1.X-only
        // receiver gets no "audioItemId".
        this(ImmutableList.of(AUDIOPLAYER_0X), mediaId, screenWidth);
    }

    /**
     * @param mediaId Provides a token that a device can use to match with the item it is playing.
     *                The value of {@code mediaId} is internal to the client and should not be parsed or used outside of that purpose.
     *                Must not be null.
     * @param screenWidth The screen width for matching the image size.
     *
     * @see Factory#createGetPlayerInfoEventForMajorVersion to create event based on AudioPlayer major version
     */
    @Deprecated
    public GetPlayerInfoEvent(String mediaId, int screenWidth) {
        // The width is sent as a string, so 1080 is written as "1080", the same as calling the
        // String constructor directly.
        this(mediaId, Integer.toString(screenWidth));
    }

    /**
     * Create GetPlayerInfo event with custom mediaId
     *
     * @param mediaIdName the mediaId name used on outgoing GetPlayerInfo event
     * @param mediaId     The mediaId used to populate the request, should be able to used to query GetPlayerInfo data.
     * @param screenWidth The screen width for matching the image size.
     */
    @Deprecated
    public GetPlayerInfoEvent(String mediaIdName, String mediaId, String screenWidth) {
        // This path leaves the version list null, so writeContents falls back to the
        // caller-supplied field name.
        super(NAME,
                new GetPlayerInfoEventPayload(mediaIdName, mediaId, screenWidth));
    }

    /**
     * Callers outside this class reach this constructor only through Factory, which always passes
     * a non-empty list.
     */
    private GetPlayerInfoEvent(List<MajorVersion> compatibleMajorVersions, String mediaId,  String screenWidth) {
        super(NAME,
                new GetPlayerInfoEventPayload(compatibleMajorVersions, mediaId, screenWidth));
    }

    private static class GetPlayerInfoEventPayload extends Payload {
        private static final String NAME_MEDIA_ID = "mediaId";
        private static final String NAME_AUDIO_ITEM_ID = "audioItemId";
        private static final String NAME_SCREEN_WIDTH = "screenWidth";
        private final String mediaIdName;
        private final String mediaId;
        private final String screenWidth;
        /**
         * Null here marks an event built with a custom field name; non-null means the field names
         * are chosen from the listed versions.
         */
        private final List compatibleMajorVersions;

        /**
         * @param screenWidth The screen width for matching the image size
         * @deprecated this is internal use. This won't work with AudioPlayer 1.X, as mediaId was replaced by audioItemId
         */
        @Deprecated
        public GetPlayerInfoEventPayload(String mediaIdName, String mediaId, String screenWidth) {
            this.compatibleMajorVersions = null;
            this.mediaIdName = mediaIdName;
            this.mediaId = mediaId;
            this.screenWidth = screenWidth;
        }

        /**
         * mediaIdName is forced to null because the versions alone decide the field names on this
         * path.
         */
        private GetPlayerInfoEventPayload(List<MajorVersion> compatibleMajorVersions, String mediaId, String screenWidth) {
            this.compatibleMajorVersions = compatibleMajorVersions;
            this.mediaIdName = null;
            this.mediaId = mediaId;
            this.screenWidth = screenWidth;
        }


        @Override
        public void writeContents(JsonWriter out) throws IOException {
            out.beginObject();
            // The version list takes priority over mediaIdName; the two are never both set by the
            // constructors shown.
            if(compatibleMajorVersions != null) {
                // Both checks run independently, so a list holding 0.X and 1.X writes the same id
                // twice, as "mediaId" and "audioItemId", letting either receiver version read it.
                if(compatibleMajorVersions.contains(AUDIOPLAYER_0X)) {
                    out.name(NAME_MEDIA_ID).value(mediaId);
                }
                // A list with neither version writes no id field at all, leaving only screenWidth
                // in the object.
                if(compatibleMajorVersions.contains(AUDIOPLAYER_1X)) {
                    out.name(NAME_AUDIO_ITEM_ID).value(mediaId);
                }
            } else {
                // A null custom name falls back to "mediaId", matching the 0.X field name.
                final String name = mediaIdName != null ? mediaIdName : NAME_MEDIA_ID;
                out.name(name).value(mediaId);
            }
            // screenWidth is always written last, whichever id branch ran.
            out.name(NAME_SCREEN_WIDTH).value(screenWidth);
            out.endObject();
        }
    }

    /**
     * Factor for creating GetPlayerInfoEvent that is compatible for different version
     */
    public static class Factory {
        /**
         * Create {@link GetPlayerInfoEvent} that is compatible for given major version
         *
         * @param majorVersion    The audioplayer major version
         * @param mediaId         The mediaId used to populate the request, should be able to used to query GetPlayerInfo data.
         * @param screenWidth     The screen width for matching the image size.
         *
         * @see #createGetPlayerInfoEventCompatible0xAnd1x For creation creating event compatible with 0.X and 1.X
         */
        public static GetPlayerInfoEvent createGetPlayerInfoEventForMajorVersion(MajorVersion majorVersion, String mediaId,
                                                                                 int screenWidth) {
            return createGetPlayerInfoEventForMajorVersion(majorVersion, mediaId, Integer.toString(screenWidth));
        }

        /**
         * Create {@link GetPlayerInfoEvent} that is compatible for given major version
         *
         * @param majorVersion    The audioplayer major version
         * @param mediaId         The mediaId used to populate the request, should be able to used to query GetPlayerInfo data.
         * @param screenWidth     The screen width for matching the image size.
         *
         * @see #createGetPlayerInfoEventCompatible0xAnd1x For creation creating event compatible with 0.X and 1.X
         */
        public static GetPlayerInfoEvent createGetPlayerInfoEventForMajorVersion(MajorVersion majorVersion, String mediaId,
                                                                                 String screenWidth) {
            // A single-element list yields exactly one id field: "mediaId" for 0.X, "audioItemId"
            // for 1.X.
            return new GetPlayerInfoEvent(ImmutableList.of(majorVersion), mediaId, screenWidth);
        }

        /**
         * Create {@link GetPlayerInfoEvent} that is compatible for AudioPlayer 0.X and 1.X. This is used when application
         * wants to support both 0.X and 1.X in same build
         *
         * @param mediaId         The mediaId used to populate the request, should be able to used to query GetPlayerInfo data.
         * @param screenWidth     The screen width for matching the image size.
         *
         * @see #createGetPlayerInfoEventForMajorVersion for use cases when application report to support only one version
         */
        public static GetPlayerInfoEvent createGetPlayerInfoEventCompatible0xAnd1x(String mediaId, int screenWidth) {
            return createGetPlayerInfoEventCompatible0xAnd1x(mediaId, Integer.toString(screenWidth));
        }

        /**
         * Create {@link GetPlayerInfoEvent} that is compatible for AudioPlayer 0.X and 1.X. This is used when application
         * wants to support both 0.X and 1.X in same build
         *
         * @param mediaId         The mediaId used to populate the request, should be able to used to query GetPlayerInfo data.
         * @param screenWidth     The screen width for matching the image size.
         *
         * @see #createGetPlayerInfoEventForMajorVersion for use cases when application report to support only one version
         */
        public static GetPlayerInfoEvent createGetPlayerInfoEventCompatible0xAnd1x(String mediaId, String screenWidth) {
            // Order in this list does not matter; writeContents checks membership, and always
            // writes "mediaId" before "audioItemId".
            return new GetPlayerInfoEvent(ImmutableList.of(AUDIOPLAYER_0X, AUDIOPLAYER_1X), mediaId, screenWidth);
        }

    }
}

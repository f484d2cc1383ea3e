/*
 * Returns a fixed PlayerInfoDirective that describes line-in playback as PLAYING, with a main art
 * template and transport controls that are all disabled or hidden. The builder receives both a raw
 * JSON payload string and typed values built from separate constants. The typed values are not
 * read from the payload, so changing one does not change the other.
 */
package com.amazon.alexamediaplayer.runtime.nowplaying;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtSource;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.InfoText;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MainArtTemplate;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MusicTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.UrlArtSource;

public class StaticCardPlayerInfoDirectiveFactory {

    /**
     * JSON text handed to withPayload as-is; it carries its own queue, media, text, art and
     * transport values.
     */
    private static final String PAYLOAD = "{" +
            "\"queueId\":\"queue id\"," +
            "\"mediaId\":\"media id\", " +
            "\"state\":\"PLAYING\"," +
            "\"displayBehavior\":\"FORCE\"," +
            "\"infoText\":{" +
            "\"title\":\"Line-in Content\"," +
            "\"subText1\":\"\"," +
            "\"subText2\":\"Now playing Line-in\"" +
            "}," +
            "\"template\":{" +
            "\"templateType\":\"MainArtTemplate\"," +
            "\"art\":{" +
            "\"altText\":\"altText art\"," +
            "\"artType\":\"UrlArtSource\"," +
            "\"contentType\":\"contentType art\"," +
            "\"url\":\"url art\"}" +
            "}," +
            "\"transport\":{" +
            "\"layoutType\":\"MusicTransportLayout\"," +
            "\"playPause\":\"DISABLED\"," +
            "\"next\":\"DISABLED\"," +
            "\"previous\":\"DISABLED\"," +
            "\"shuffle\":\"HIDDEN\"," +
            "\"repeat\":\"HIDDEN\"," +
            "\"lyrics\":\"HIDDEN\"" +
            "}" +
            "}";
    private static final String QUEUE_ID = "queueId";
    private static final String MEDIA_ID = "mediaId";
    private static final String EMPTY = "";
    private static final String TITLE = "Line-in Content";
    private static final String SUBTEXT2 = "Currently playing Line-in";
    private static final String URL = "url art";

    /**
     * Built once with TITLE, an empty string and SUBTEXT2, and shared by every directive returned.
     */
    private static final InfoText INFO_TEXT = new InfoText(
            TITLE,
            EMPTY,
            SUBTEXT2
    );
    /**
     * The same URL constant is passed to both the art source and MainArtTemplate.
     */
    private static final ArtSource ALBUM_ATR_SOURCE = new UrlArtSource(EMPTY, EMPTY, URL);
    private static final MainArtTemplate MAIN_ART_TEMPLATE = new MainArtTemplate(ALBUM_ATR_SOURCE, URL);
    /**
     * Play/pause, next and previous are DISABLED while shuffle, repeat and lyrics are HIDDEN,
     * matching the transport block in PAYLOAD.
     */
    private static final TransportLayout MUSIC_TRANSPORT_LAYOUT =
            new MusicTransportLayout.Builder()
                    .withPlayPauseState(DisplayState.DISABLED)
                    .withNextState(DisplayState.DISABLED)
                    .withPreviousState(DisplayState.DISABLED)
                    .withShuffleState(DisplayState.HIDDEN)
                    .withRepeatState(DisplayState.HIDDEN)
                    .withLyricsState(DisplayState.HIDDEN)
                    .build();

    /**
     * Takes no input; each call goes through the builder again but reuses the same static
     * InfoText, template and transport layout objects.
     */
    public PlayerInfoDirective getDirective() {
        return PlayerInfoDirective.Builder.aPlayerInfoDirective()
                .withPayload(PAYLOAD)
                .withQueueId(QUEUE_ID)
                .withMediaId(MEDIA_ID)
                .withInfoText(INFO_TEXT)
                .withTemplate(MAIN_ART_TEMPLATE)
                .withPlayerState(PlayerState.PLAYING)
                .withTransportLayout(MUSIC_TRANSPORT_LAYOUT)
                .build();
    }
}

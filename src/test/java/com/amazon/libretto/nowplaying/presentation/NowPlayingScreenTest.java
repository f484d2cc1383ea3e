/*
 * Exercises the now-playing screen end to end on Robolectric with native graphics. Each test
 * builds the presenter on a real FragmentActivity, sends it PlayerInfo directives and playback
 * events on the default EventBus, advances the main looper, and then reads the views back. A local
 * HTTP server on a loopback port serves a generated PNG as album art and counts down a latch once
 * it has served it. setUp takes the presenter through create, start and resume, posting the
 * visibility event between create and start, and tearDown reverses these steps. Changes the screen
 * makes over time are reached by idling the looper in 50 ms steps.
 */
package com.amazon.libretto.nowplaying.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.PlayerInfoDiffNotifier;
import com.amazon.libretto.event.NowPlayingActivityVisibilityEvent;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;
import com.amazon.libretto.event.PlayerInfoDirectiveEvent;
import com.amazon.libretto.event.PlayerStateChangedEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;
import com.amazon.libretto.event.playback.NextButtonEvent;
import com.amazon.libretto.event.playback.PauseButtonEvent;
import com.amazon.libretto.event.playback.PlayButtonEvent;
import com.amazon.libretto.event.playback.PreviousButtonEvent;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Builds the now-playing screen the way the runtime's activity does and feeds it PlayerInfo
 * directives the way the runtime's GUI data handler does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NowPlayingScreenTest {
    private final EventBus mBus = EventBus.getDefault();
    private HttpServer mServer;
    /**
     * Counted down by the server handler after the body has been written; the art test waits for a
     * single fetch.
     */
    private final CountDownLatch mArtServed = new CountDownLatch(1);
    private FragmentActivity mActivity;
    private FrameLayout mRoot;
    private NowPlayingPresenter mPresenter;

    @Before
    public void setUp() throws Exception {
        // A 64x64 bitmap in one solid colour, encoded once as PNG, is the response body for every
        // request.
        Bitmap art = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        art.eraseColor(Color.rgb(200, 60, 60));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        art.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which the art test reads back from getAddress.
        // A backlog of 0 means the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/art.png", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The exact body length is sent as the content length, so the handler writes exactly
            // that many bytes and then closes the stream.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
            // Counted down only after the bytes are written, so a released await means the whole
            // image was sent.
            mArtServed.countDown();
        });
        mServer.start();

        mActivity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mRoot = new FrameLayout(mActivity);
        mActivity.setContentView(mRoot);
        // 1 << 20 is 1,048,576 bytes for the downloader's in-memory resource cache.
        ImageDownloader downloader = new ImageDownloader(mActivity, new LruResourceCache(1 << 20), false);
        // The lambda discards whatever data the builder hands to it.
        mPresenter = new NowPlayingScreenBuilder(mActivity, mRoot, data -> { }, downloader)
                .withHintsEnabled(false)
                .build();
        mPresenter.onCreate();
        // Posted sticky between onCreate and onStart, so the bus holds it for any subscriber that
        // registers afterwards.
        mBus.postSticky(new NowPlayingActivityVisibilityEvent(true));
        mPresenter.onStart();
        mPresenter.onResume();
    }

    @After
    public void tearDown() {
        // Reverses the lifecycle steps of setUp, then stops the server with no delay.
        mPresenter.onPause();
        mPresenter.onStop();
        mPresenter.onDestroy();
        mServer.stop(0);
    }

    /**
     * Builds a PLAYING directive for track-1 with a MainArtTemplate, a length of 240 seconds at
     * position 0, and all transport buttons enabled. The JSON uses single quotes throughout. extra
     * is spliced in before the final closing brace, so it must be empty or begin with a comma.
     */
    static PlayerInfoDirective directive(String artUrl, String extra) throws Exception {
        return PlayerInfoDirective.fromJson("{'mediaId': 'track-1', 'state': 'PLAYING',"
                + " 'infoText': {'title': 'Blue Monday', 'subText1': 'New Order', 'subText2': 'Substance'},"
                + " 'template': {'templateType': 'MainArtTemplate',"
                + "   'art': {'artType': 'UrlArtSource', 'url': '" + artUrl + "'}},"
                + " 'progress': {'allowScrubbing': true, 'mediaLength': 240, 'mediaProgress': 0,"
                + "   'showTiming': true, 'visible': true},"
                + " 'transport': {'layoutType': 'MusicTransportLayout', 'playPause': 'ENABLED',"
                + "   'next': 'ENABLED', 'previous': 'ENABLED'}" + extra + "}");
    }

    /** What the runtime's PlayerInfoGUIDataHandler does with a directive. */
    void receive(PlayerInfoDirective previous, PlayerInfoDirective directive) {
        // The directive is posted sticky first, and then its diff against previous is announced.
        // The tests pass null as previous for the first directive they send. One second of idling
        // then lets the screen react.
        mBus.postSticky(new PlayerInfoDirectiveEvent(directive));
        PlayerInfoDiffNotifier.runDiffAndNotify(mBus, previous, directive, false);
        idleFor(1000);
    }

    /**
     * Advances the main looper clock in 50 ms slices instead of one jump, so that tasks scheduled
     * by other tasks along the way also run at their times. idleFor(1000) runs 20 slices, and a
     * length that is not a multiple of 50 rounds up, so 1030 runs 21 slices, which is 1050 ms.
     */
    static void idleFor(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if the id is not in the tree.
     */
    private String text(int id) {
        return ((TextView) mRoot.findViewById(id)).getText().toString();
    }

    @Test
    public void playerInfoShowsTrackDetailsArtAndProgress() throws Exception {
        // The URL is built from the port the server was actually given.
        String artUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/art.png";
        receive(null, directive(artUrl, ""));
        // 60,000 ms of the 240-second track is a quarter, hence max/4 below.
        mBus.postSticky(new PlaybackProgressUpdateEvent(60_000));
        idleFor(500);

        assertEquals("Blue Monday", text(R.id.media_title_text));
        assertEquals("New Order", text(R.id.media_subtext1));
        assertEquals("Substance", text(R.id.media_subtext2_view));
        SeekBar seekBar = mRoot.findViewById(R.id.f_media_controller_seek_bar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(seekBar.getMax() / 4, seekBar.getProgress());

        // The server handler runs on its own thread, so the test blocks on the latch, for up to
        // ten seconds, rather than on the looper.
        assertTrue("album art fetched", mArtServed.await(10, TimeUnit.SECONDS));
        ImageView art = mRoot.findViewById(R.id.media_art_image);
        // The served bytes still have to reach the ImageView through the main looper, so this
        // polls for up to another ten seconds, idling the looper after each sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (art.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("album art shown", art.getDrawable());

        // A key press raises the controls, as on the device.
        mPresenter.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, null);
        idleFor(1000);
        // Writes the laid-out screen to target/now-playing.png. The target directory has to exist
        // for FileOutputStream to open the file.
        screenshot(new File("target/now-playing.png"));
    }

    @Test
    public void lyricsHighlightTheLineAtTheCurrentPosition() throws Exception {
        // Three ten-second lyric lines covering 0 to 30,000 ms. The art URL is left empty.
        receive(null, directive("", ", 'lyrics': {'asin': 'B0001', 'lines': ["
                + "{'startTime': 0, 'endTime': 10000, 'text': 'First line'},"
                + "{'startTime': 10000, 'endTime': 20000, 'text': 'Second line'},"
                + "{'startTime': 20000, 'endTime': 30000, 'text': 'Third line'}]}"));
        // The screen moves from the track details to the lyrics by itself after a while.
        idleFor(6000);

        // 12,000 ms lies between 10,000 and 20,000, which is the second line.
        mBus.postSticky(new PlaybackProgressUpdateEvent(12_000));
        idleFor(1000);
        assertEquals("Second line", highlightedLyric());

        // 25,000 ms lies between 20,000 and 30,000, which is the third line.
        mBus.postSticky(new PlaybackProgressUpdateEvent(25_000));
        idleFor(1000);
        assertEquals("Third line", highlightedLyric());
    }

    @Test
    public void lyricsArrivingLaterForTheSameTrackKeepItsCard() throws Exception {
        // Both directives use mediaId track-1, and only the second one carries lyrics.
        PlayerInfoDirective first = directive("", "");
        receive(null, first);
        // Keeps the first child of the template container so it can be compared with the child
        // that is there after the update.
        View card = ((ViewGroup) mRoot.findViewById(R.id.template_container)).getChildAt(0);

        // Passing first as previous lets the diff see the same track gaining lyrics.
        receive(first, directive("", ", 'lyrics': {'asin': 'B0001', 'lines': ["
                + "{'startTime': 0, 'endTime': 10000, 'text': 'First line'},"
                + "{'startTime': 10000, 'endTime': 20000, 'text': 'Second line'}]}"));
        // 15,000 ms lies within the second line's range of 10,000 to 20,000.
        mBus.postSticky(new PlaybackProgressUpdateEvent(15_000));
        idleFor(1000);

        assertEquals(card, ((ViewGroup) mRoot.findViewById(R.id.template_container)).getChildAt(0));
        assertEquals("Second line", highlightedLyric());
    }

    @Test
    public void weatherStandardAndMusicAlarmCardsShowTheirData() throws Exception {
        // A weather card with no infoText and no transport, holding only the fields the assertions
        // read.
        PlayerInfoDirective weather = PlayerInfoDirective.fromJson("{'mediaId': 'weather-1',"
                + " 'template': {'templateType': 'WeatherCardTemplate', 'card': {'title': 'Seattle, WA',"
                + "   'shortTitle': 'Seattle', 'current': {'currentTemperature': '57',"
                + "   'descriptiveText': ['Monday', 'Mostly sunny'], 'shortDescriptiveText': ['Mon'],"
                + "   'imageReference': {'referenceType': 'IconImageReference', 'icon': '1'}}}}}");
        receive(null, weather);
        assertEquals("Seattle, WA", text(R.id.f_title_text));
        assertEquals("57", text(R.id.template_weather_text_temperature));
        assertEquals("Monday", text(R.id.f_subtitle_text));
        ImageView icon = mRoot.findViewById(R.id.template_weather_icon);
        assertNotNull(icon.getDrawable());
        View card = ((ViewGroup) mRoot.findViewById(R.id.template_container)).getChildAt(0);
        // The cast needs the card's background to be a ColorDrawable. Its colour must match the
        // daytime sunny resource.
        assertEquals(mActivity.getColor(R.color.weather_background_daytime_sunny),
                ((ColorDrawable) card.getBackground()).getColor());

        PlayerInfoDirective standard = PlayerInfoDirective.fromJson("{'mediaId': 'card-1',"
                + " 'template': {'templateType': 'StandardCardTemplate',"
                + "   'card': {'title': 'Flash briefing', 'subtitle': 'Top stories'}}}");
        // Passing weather as previous gives the diff a change of template within one test.
        receive(weather, standard);
        assertEquals("Flash briefing", text(R.id.f_title_text));
        assertEquals("Top stories", text(R.id.f_subtitle_text));

        // A play directive carrying a notification id starts a music alarm; its PlayerInfo then
        // fills the alarm card.
        mBus.postSticky(new PlayDirectiveReceivedEvent("alarm-1"));
        // Gives the alarm event a second of looper time before the alarm's PlayerInfo arrives.
        idleFor(1000);
        PlayerInfoDirective alarm = PlayerInfoDirective.fromJson("{'mediaId': 'alarm-track',"
                + " 'infoText': {'title': 'Wake Up', 'subText1': 'Arcade Fire'},"
                + " 'template': {'templateType': 'MusicAlarmTemplate'},"
                + " 'transport': {'layoutType': 'MusicAlarmTransportLayout'}}");
        receive(standard, alarm);
        assertEquals("Wake Up", text(R.id.media_title_text));
        assertEquals("Arcade Fire", text(R.id.media_subtext1));
        assertTrue(text(R.id.alarm_greeting_main).startsWith("Good "));
    }

    /** Records the transport events the way the player's control handler subscribes to them. */
    public static class Player {
        /**
         * Holds events in the order they arrive, because the assertions check them by index.
         */
        final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onPlay(PlayButtonEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onPause(PauseButtonEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onNext(NextButtonEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onPrevious(PreviousButtonEvent event) {
            received.add(event);
        }
    }

    @Test
    public void transportControlsReachThePlayer() throws Exception {
        Player player = new Player();
        // Registered on the shared default bus and unregistered before the assertions, so it
        // records only the clicks made in this test.
        mBus.register(player);
        receive(null, directive("", ""));
        // With the state set to playing, the assertions expect the first play/pause click to pause
        // and the second to play.
        mBus.postSticky(new PlayerStateChangedEvent(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f).build()));
        // A null KeyEvent is passed, so only the key code is supplied.
        mPresenter.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, null);
        idleFor(1000);

        View playPause = mRoot.findViewById(R.id.media_player_play_pause);
        assertTrue(playPause.isEnabled());
        playPause.performClick();
        playPause.performClick();
        mRoot.findViewById(R.id.media_player_next).performClick();
        mRoot.findViewById(R.id.media_player_previous).performClick();
        mBus.unregister(player);

        assertEquals(4, player.received.size());
        assertTrue(player.received.get(0) instanceof PauseButtonEvent);
        assertTrue(player.received.get(1) instanceof PlayButtonEvent);
        assertTrue(player.received.get(2) instanceof NextButtonEvent);
        assertTrue(player.received.get(3) instanceof PreviousButtonEvent);
    }

    /**
     * Scans only the children the RecyclerView currently has attached and treats a lyric whose
     * alpha is exactly 1 as highlighted. A second fully opaque line fails the assertion, and if no
     * line is opaque the method returns null.
     */
    private String highlightedLyric() {
        RecyclerView lines = mRoot.findViewById(R.id.lyrics_recycler_view);
        String highlighted = null;
        for (int i = 0; i < lines.getChildCount(); i++) {
            TextView line = lines.getChildAt(i).findViewById(R.id.view_holder_lyrics_text);
            if (line != null && line.getAlpha() == 1f) {
                assertEquals("one line highlighted", null, highlighted);
                highlighted = line.getText().toString();
            }
        }
        return highlighted;
    }

    /**
     * Measures and lays out the root at exactly 1280x720, draws it onto a bitmap filled with black
     * so that transparent areas come out dark, and writes that bitmap as a PNG.
     */
    private void screenshot(File file) throws Exception {
        mRoot.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        mRoot.layout(0, 0, 1280, 720);
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        mRoot.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}

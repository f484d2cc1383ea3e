/*
 * Drives a BishopSeekBarController with sticky events on the default EventBus and checks how the
 * seek bar and the progress bar respond. The views come from the now-playing component template,
 * inflated through the view factory. Each test's controller is resumed in setUp and paused in
 * tearDown, and all events are posted between those two calls. Sticky posts stay on the bus, so an
 * event sent before another can still be seen when the second one arrives.
 */
package com.amazon.libretto.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.libretto.BishopViewFactory;
import com.amazon.libretto.R;
import com.amazon.libretto.common.RawResourceProvider;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.PlayerStateChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BishopSeekBarControllerTest {
    private final EventBus mBus = EventBus.getDefault();
    private ViewGroup mRoot;
    private BishopSeekBarController mController;

    @Before
    public void setUp() throws Exception {
        // Wraps the application in the dark theme, so the views inflated from the template resolve
        // their themed attributes from it.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Fluid_Dark);
        String json = new RawResourceProvider().fromId(R.raw.now_playing_components, context);
        mRoot = (ViewGroup) BishopViewFactory.create(context).template(new JSONObject(json)).create(context, null);
        // The controller gets the container and the two wrapper views. The tests then look up the
        // inner f_media_controller seek and progress bars by id.
        mController = new BishopSeekBarController(context, mRoot.findViewById(R.id.progress_info_container),
                mRoot.findViewById(R.id.now_playing_seekbar), mRoot.findViewById(R.id.now_playing_progressbar));
        // Events are posted only after this call. The onPause in tearDown closes the same span,
        // and this pairing matters because the bus is the process-wide default shared by all
        // tests.
        mController.onResume();
    }

    @After
    public void tearDown() {
        mController.onPause();
    }

    @Test
    public void progressWithALengthDrivesTheSeekBarAndWithoutOneTheProgressBar() {
        SeekBar seekBar = mRoot.findViewById(R.id.f_media_controller_seek_bar);
        ProgressBar progressBar = mRoot.findViewById(R.id.f_media_controller_progress_bar);

        // Progress arriving before its length is replayed once the length is known.
        mBus.postSticky(new PlaybackProgressUpdateEvent(50_000));
        mBus.postSticky(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(
                new Progress(true, "", 200, 0, true, true)));
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
        assertEquals(seekBar.getMax() / 4, seekBar.getProgress());

        // 150,000 ms of 200 seconds is three quarters, hence max*3/4.
        mBus.postSticky(new PlaybackProgressUpdateEvent(150_000));
        assertEquals(seekBar.getMax() * 3 / 4, seekBar.getProgress());

        // A stream with no length shows the progress bar instead.
        mBus.postSticky(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(
                new Progress(false, "", 0, 0, false, true)));
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        // An invisible progress hides both.
        mBus.postSticky(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(
                new Progress(false, "", 0, 0, false, false)));
        // Only the progress bar is checked here, since the seek bar was already invisible after
        // the previous step.
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
    }

    @Test
    public void bufferingFillsAndAnimatesTheSecondaryProgressUntilTheTrackPlays() {
        SeekBar seekBar = mRoot.findViewById(R.id.f_media_controller_seek_bar);
        // A progress with a length is sent first, so the seek bar, not the progress bar, is the
        // bar in use when buffering starts.
        mBus.postSticky(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(
                new Progress(true, "", 200, 0, true, true)));

        mBus.postSticky(playerState(PlaybackStateCompat.STATE_BUFFERING));
        assertEquals(seekBar.getMax(), seekBar.getSecondaryProgress());
        // The secondary layer is a ScaleDrawable wrapping an InsetDrawable around an
        // AnimationDrawable. These casts throw ClassCastException if the layering of the progress
        // drawable changes.
        ScaleDrawable secondary = (ScaleDrawable) ((LayerDrawable) seekBar.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.secondaryProgress);
        AnimationDrawable buffering = (AnimationDrawable) ((InsetDrawable) secondary.getDrawable()).getDrawable();
        assertTrue(buffering.isRunning());

        mBus.postSticky(playerState(PlaybackStateCompat.STATE_PLAYING));
        assertEquals(0, seekBar.getSecondaryProgress());
        assertFalse(buffering.isRunning());
    }

    /**
     * Builds a state event at position 0 with speed 1, because only the state value matters to
     * these tests.
     */
    private static PlayerStateChangedEvent playerState(int state) {
        return new PlayerStateChangedEvent(new PlaybackStateCompat.Builder().setState(state, 0, 1f).build());
    }
}

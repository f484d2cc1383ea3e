/*
 * Checks how LyricsController maps playback progress to a focused lyric line and its highlight
 * state, and when it notifies the line-state listener. controller builds an instance with three
 * lines (0–1000, 1000–2000 and 2500–3000 ms) and a listener that appends each new state to
 * mChanges. Each test then inspects mChanges, and last returns the newest change.
 */
package com.amazon.android.lyrics;

import static org.junit.Assert.assertEquals;

import com.amazon.android.lyrics.api.LyricData;
import com.amazon.android.lyrics.api.LyricLineData;
import com.amazon.android.lyrics.api.LyricLineHighlightState;
import com.amazon.android.lyrics.api.LyricLineState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LyricsControllerTest {

    /**
     * Filled only by the listener installed in controller(). Each test calls controller() once, so
     * the list holds that controller's changes alone.
     */
    private final List<LyricLineState> mChanges = new ArrayList<>();

    private LyricsController controller() {
        LyricsController controller = new LyricsController();
        controller.setLyricData(new LyricData("song", Arrays.asList(
                new LyricLineData(0, 1000, "one"),
                new LyricLineData(1000, 2000, "two"),
                new LyricLineData(2500, 3000, "three"))));
        controller.setLineStateChangeListener(new LyricLineStateChangeListener() {
            @Override
            public void onLineChange(LyricLineState newLineState, LyricLineState previousLineState) {
                mChanges.add(newLineState);
            }
        });
        // Attaching the listener replays the current state; only later changes count here.
        mChanges.clear();
        return controller;
    }

    private LyricLineState last() {
        // Throws if nothing was notified, which also fails the test.
        return mChanges.get(mChanges.size() - 1);
    }

    @Test
    public void highlightsTheLineSungAtTheProgress() {
        LyricsController controller = controller();

        // 1200 falls in the second line (1000–2000), which is index 1.
        controller.setProgress(1200);

        assertEquals(new LyricLineState(1, LyricLineHighlightState.HIGHLIGHTED), last());
    }

    @Test
    public void focusMovesEarlyByTheShiftAndLeavesTheLastLineUnhighlightedAfterTheEnd() {
        LyricsController controller = controller();

        // 150 ms before a line starts it takes the focus.
        controller.setProgress(2350);
        // 2350 is 150 ms before the third line's start of 2500, so index 2 is focused and
        // highlighted although the line has not begun.
        assertEquals(new LyricLineState(2, LyricLineHighlightState.HIGHLIGHTED), last());

        // At 3000, the third line's end, the focus stays on index 2 but the highlight is cleared.
        controller.setProgress(3000);
        assertEquals(new LyricLineState(2, LyricLineHighlightState.NOT_HIGHLIGHTED), last());
    }

    @Test
    public void aGapBetweenLinesKeepsTheFocusedLineAndRepeatsNotifyNothing() {
        LyricsController controller = controller();
        controller.setProgress(1200);
        // 2000 ends the second line and lies in the gap before the third line's early start of
        // 2350. The single expected change shows that the focus stays on index 1 and that neither
        // this call nor the repeat notifies.
        controller.setProgress(2000);
        controller.setProgress(2000);

        assertEquals(Arrays.asList(new LyricLineState(1, LyricLineHighlightState.HIGHLIGHTED)), mChanges);
    }

    @Test
    public void withoutLinesNothingIsAvailableNorNotified() {
        LyricsController controller = controller();
        // Replacing the data with a null line list leaves no lyrics, so the later progress
        // notifies nothing.
        controller.setLyricData(new LyricData("song", null));

        controller.setProgress(1200);

        assertEquals(false, controller.lyricsAvailable());
        assertEquals(0, mChanges.size());
    }
}

/*
 * Builds a ListView of three swipeable rows in a Robolectric activity. It drags a synthetic
 * gesture across one row through the swipe listener and checks whether that row's end-side action
 * runs. row() wraps a content TextView in a HorizontalSwipeLayout, and list() attaches, measures
 * and lays out the list so every row has real bounds. swipe() routes the events first to
 * interception and then to onTouch. After each gesture the main looper is advanced so that posted
 * work finishes before the assertions, and mActioned gathers every view passed to onAction.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.R;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeLayoutTest {

    /**
     * Views handed to onAction, in call order. JUnit makes a new test instance for each test, so
     * every test starts with this list empty.
     */
    private final List<View> mActioned = new ArrayList<>();

    private static HorizontalSwipeLayout row(ViewGroup parent) {
        HorizontalSwipeLayout row = new HorizontalSwipeLayout(parent.getContext(), null, 0);
        TextView content = new TextView(parent.getContext());
        // The content child gets the f_list_content id. At 60 px per row, the y = 90 used by the
        // tests falls inside the second row, which is why they expect getChildAt(1).
        content.setId(R.id.f_list_content);
        content.setText("Row");
        row.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        return row;
    }

    private ListView list(Activity activity) {
        ListView list = new ListView(activity);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // Three rows fit easily in the 600 px height, so every position has a laid-out
                // child.
                return 3;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView != null ? convertView : row(parent);
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(300, 600));
        // Measuring and laying out by hand at 300 x 600 gives the rows their bounds before this
        // returns, without waiting for a layout pass, so a gesture can hit a row by its
        // coordinates right away.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        return list;
    }

    /** Hands a gesture to the listener the way a list's item touch listener does. */
    private static void swipe(SwipeListener listener, View list, float fromX, float toX, float y) {
        // Goes true once the listener claims the gesture, and stays true for the rest of it.
        boolean intercepting = false;
        int steps = 10;
        // i = 0 is DOWN, i = 1 to 10 are MOVEs and i = 11 is UP, so 12 events are sent with
        // timestamps 16 ms apart.
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Math.min pins the UP at toX. For 280 to 20 the positions are 280, 254, 228 and so
            // on, falling 26 px per step, with both the tenth MOVE and the UP at 20.
            float x = fromX + (toX - fromX) * Math.min(i, steps) / steps;
            MotionEvent event = MotionEvent.obtain(0, i * 16L, action, x, y, 0);
            // Until shouldInterceptTouch returns true no event reaches onTouch. After that, the
            // remaining events skip interception and go to onTouch. If it never claims the
            // gesture, onTouch is never called.
            if (!intercepting) {
                intercepting = listener.shouldInterceptTouch(list, event);
            } else {
                listener.onTouch(list, event);
            }
        }
    }

    @Test
    public void aRowSwipedPastItsThresholdShowsItsActionAndRunsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = list(activity);
        // Sets an end strategy holding one action. The test later looks for the ImageView built
        // from its red icon and counts its onAction calls.
        AlexaSwipeListener listener = new AlexaSwipeListener(activity);
        listener.setEndStrategy(new SwipeStrategy().addAction(new SwipeAction()
                .setIcon(new ColorDrawable(Color.RED))
                .setSwipeActionListener(new SwipeAction.SwipeActionListener() {
                    @Override
                    public void onAction(View view) {
                        mActioned.add(view);
                    }
                })));

        // A 260 px leftward drag across most of the 300 px row.
        swipe(listener, list, 280, 20, 90);
        // Lets 500 ms of main-looper time pass so that any delayed work posted after the release
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        View row = list.getChildAt(1);
        // Exactly one call, carrying the row under the gesture. The row then holds an end action
        // view whose first child is an ImageView.
        assertEquals(Collections.singletonList(row), mActioned);
        View actionView = row.findViewById(R.id.f_swipe_action_end);
        assertNotNull(actionView);
        assertTrue(((ViewGroup) actionView).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void aShortSwipeRunsNoAction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = list(activity);
        AlexaSwipeListener listener = new AlexaSwipeListener(activity);
        listener.setEndStrategy(new SwipeStrategy().addAction(new SwipeAction()
                .setIcon(new ColorDrawable(Color.RED))
                .setSwipeActionListener(new SwipeAction.SwipeActionListener() {
                    @Override
                    public void onAction(View view) {
                        mActioned.add(view);
                    }
                })));

        // Only 40 px of travel, 4 px per MOVE. The test expects this to stay under the action
        // threshold.
        swipe(listener, list, 280, 240, 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Even after idling 500 ms, nothing has run.
        assertEquals(0, mActioned.size());
    }
}

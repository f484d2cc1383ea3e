/*
 * Checks that when FastHorizontalLayoutManager moves from SINGLE_ITEM to FAST scroll mode, the
 * first scale it gives the RecyclerView is worked out from the width at which the item's
 * background image is shown. The RecyclerView subclass records every setScaleX value in order. The
 * adapter supplies five 200x200 ImageView items, each showing a 960x960 bitmap. The main looper is
 * idled after each step so that layout and the mode switch have run before the recorded values are
 * read.
 */
package com.amazon.apl.android.scroll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastHorizontalLayoutManagerTest {

    @Test
    public void theSwitchToFastScrollTakesItsScaleFromTheItemBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager starts in SINGLE_ITEM mode, so the later switch to FAST is a real change of
        // mode.
        FastHorizontalLayoutManager manager = new FastHorizontalLayoutManager(activity);
        manager.goToScrollMode(FastHorizontalLayoutManager.ScrollMode.SINGLE_ITEM);
        final List<Float> scales = new ArrayList<>();
        // Each scale is recorded before the normal setScaleX runs, so scales.get(0) is the first
        // scale the manager applied.
        RecyclerView list = new RecyclerView(activity) {
            @Override
            public void setScaleX(float scaleX) {
                scales.add(scaleX);
                super.setScaleX(scaleX);
            }
        };
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView background = new ImageView(parent.getContext());
                // The manager looks the background up by its default id.
                background.setId(0);
                // CENTER draws the bitmap without fitting it to the 200x200 view, so the shown
                // width comes from the bitmap and the screen density, not from the view size.
                background.setScaleType(ImageView.ScaleType.CENTER);
                background.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
                return new RecyclerView.ViewHolder(background) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888));
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        activity.setContentView(list);
        // Scrolling to position 2 puts a middle item of the five on screen before the mode
        // changes.
        list.scrollToPosition(2);
        // Idling runs the pending layout, so items are bound and attached before the switch.
        shadowOf(Looper.getMainLooper()).idle();

        manager.goToScrollMode(FastHorizontalLayoutManager.ScrollMode.FAST);
        shadowOf(Looper.getMainLooper()).idle();

        // The list is first scaled by the factor that the background's displayed width gives.
        float density = activity.getResources().getDisplayMetrics().density;
        // The expected value is 480 * density / 960: at density 1 that is 0.5 and at density 2 it
        // is 1.0. The 0.01 tolerance absorbs float rounding.
        assertEquals(480 * density / 960, scales.get(0), 0.01f);
    }
}

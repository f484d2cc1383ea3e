/*
 * Builds a set of custom views in a themed context, stacks them in one vertical layout, and runs
 * measure, layout and draw on them under Robolectric, then checks that each view got the size it
 * was given. Three tests check that a layout manager with a position filter shows only the rows it
 * accepts after a reattach, an item change and an insertion. Those tests share helpers:
 * showEvenItems builds the list with an even-position filter, layOut forces a 200 by 800 pass, and
 * shownTexts reads the attached rows in order. A last test reads a presenter's content description
 * after a state is added.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amazon.fluid.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FluidWidgetsTest {

    @Test
    public void theWidgetsOfTheNowPlayingScreenInflateLayOutAndDraw() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapping the activity in the dark style gives the widgets the theme that their
        // attributes are resolved from.
        Context context = new ContextThemeWrapper(activity, R.style.Theme_Fluid_Dark);
        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);

        ToggleImageButton shuffle = new ToggleImageButton(context, null, 0, 0);
        shuffle.setImageDrawable(context.getDrawable(R.drawable.f_volume_high));
        // One click toggles the button, and the isChecked assertion at the end depends on it.
        shuffle.performClick();
        RoundedRectShadowFrame artFrame = new RoundedRectShadowFrame(context, null, 0, 0);
        ImageView art = new ImageView(context);
        art.setImageBitmap(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        artFrame.addView(art);
        BlendedLayersImageView background = new BlendedLayersImageView(context, null, 0, 0);
        background.setBaseLayerColor(Color.DKGRAY);
        background.setIllustrationBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        BlendedLayersDesaturatedImageView grey = new BlendedLayersDesaturatedImageView(context, null, 0, 0);
        BitmapShadowFrame logoFrame = new BitmapShadowFrame(context, null, 0, 0);
        logoFrame.addView(new ImageView(context));
        RingProgressBar progress = new RingProgressBar(context);
        progress.setProgress(30);
        SpeechStatesTextView title = new SpeechStatesTextView(context);
        title.setText("Song");
        Odometer odometer = new Odometer(context, null, 0, 0);
        odometer.setAnimationEnabled(false);
        odometer.setOrdinalText("2");
        odometer.setTotalCountText("10");
        View[] widgets = {shuffle, artFrame, background, grey, logoFrame, progress, title, odometer,
                new CircleShadowFrame(context), new EyeIndicator(context), new EqualizerBand(context)};
        for (View widget : widgets) {
            // Each of the eleven widgets gets fixed 200 by 100 layout params, which is exactly the
            // size the loop after layout expects for every one of them.
            screen.addView(widget, new LinearLayout.LayoutParams(200, 100));
        }
        activity.setContentView(screen);

        // The width is exact and the height is unspecified, so the vertical layout's measured
        // height is the sum of its children: 11 × 100 = 1100, which is also the height of the
        // bitmap drawn into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        screen.layout(0, 0, 200, screen.getMeasuredHeight());
        // Drawing into an offscreen bitmap runs every widget's draw path, and this part passes
        // only if nothing throws.
        screen.draw(new Canvas(Bitmap.createBitmap(200, screen.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));

        for (View widget : widgets) {
            // The widget's simple class name is the assertion message, so a failure names the
            // widget with the wrong size.
            assertEquals(widget.getClass().getSimpleName(), 200, widget.getWidth());
            assertEquals(widget.getClass().getSimpleName(), 100, widget.getHeight());
        }
        assertTrue(shuffle.isChecked());
        assertEquals(30, progress.getProgress());
        // The composed bitmap follows the view's laid-out 200 by 100 size, not the 40 by 20
        // illustration bitmap.
        Bitmap composed = background.composeLayers();
        assertEquals(200, composed.getWidth());
        assertEquals(100, composed.getHeight());
    }

    @Test
    public void aFilteredListStaysFilteredOnceWhenAttachedAgain() {
        TextAdapter adapter = new TextAdapter("a", "b", "c", "d");
        RecyclerView list = showEvenItems(adapter);
        FrameLayout root = (FrameLayout) list.getParent();

        // Removing the list and adding it again runs the layout manager's detach and attach path,
        // and the rows must still be a and c, each shown once.
        root.removeView(list);
        root.addView(list);
        layOut(list);

        assertEquals(Arrays.asList("a", "c"), shownTexts(list));
    }

    @Test
    public void aChangedItemOfAFilteredListIsShownInItsRow() {
        TextAdapter adapter = new TextAdapter("a", "b", "c", "d", "e");
        RecyclerView list = showEvenItems(adapter);

        // Position 4 is even and passes the filter, so the change must rebind its existing row,
        // giving a, c, E.
        adapter.mItems.set(4, "E");
        adapter.notifyItemChanged(4);
        layOut(list);

        assertEquals(Arrays.asList("a", "c", "E"), shownTexts(list));
    }

    @Test
    public void anItemAddedToAFilteredListIsShown() {
        TextAdapter adapter = new TextAdapter("a", "b");
        RecyclerView list = showEvenItems(adapter);

        // The new item lands at position 2, which is even, so it is shown after "a", while "b" at
        // position 1 stays hidden.
        adapter.mItems.add("c");
        adapter.notifyItemInserted(2);
        layOut(list);

        assertEquals(Arrays.asList("a", "c"), shownTexts(list));
    }

    @Test
    public void theMarketplaceIconPresenterShowsAnAppliedMarketplaceState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = new ContextThemeWrapper(activity, R.style.Theme_Fluid_Dark);
        MarketPlaceIconPresenter presenter = new MarketPlaceIconPresenter();
        presenter.create(context);

        presenter.addState(new MarketPlaceState());
        // The added state reaches the presentation through update, which runs with the same
        // context that create was given.
        presenter.update(context);

        assertEquals("Prime", presenter.getStatePresentation().getContentDescription().toString());
    }

    /** Shows the adapter's items at even positions in a one-column filtered list. */
    private static RecyclerView showEvenItems(RecyclerView.Adapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterableLayoutManager layoutManager = new FilterableLayoutManager(activity, 1);
        // The predicate receives adapter positions and keeps 0, 2, 4 and so on; with items a to e,
        // the rows shown are a, c and e.
        layoutManager.filterBy(new FilterableLayoutManager.Predicate() {
            @Override
            public boolean test(int position) {
                return position % 2 == 0;
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list);
        activity.setContentView(root);
        list.setLayoutManager(layoutManager);
        layOut(list);
        return list;
    }

    private static void layOut(View view) {
        // Exact specs in both directions fix the list at 200 by 800, whatever its rows measure.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 800);
    }

    private static List<String> shownTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Children are read in the order they were laid out, and a position hidden by the filter
        // has no child, so the list holds only the shown rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Each row is a bare TextView showing the string at its position, and tests edit mItems
     * directly and then call the matching notify method.
     */
    private static final class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<String> mItems;

        TextAdapter(String... items) {
            // The items are copied into an ArrayList because Arrays.asList is fixed-size, and the
            // add in anItemAddedToAFilteredListIsShown would throw on it.
            mItems = new ArrayList<>(Arrays.asList(items));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}

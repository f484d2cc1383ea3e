/*
 * Exercises ViewFactory and the ViewTemplate it builds from JSON. A template is parsed once;
 * create builds a new view tree from it, and bind fills the @{...} expressions from a JSON data
 * object, so the same tree can be bound again with new data. Values registered with put, under
 * names starting with @, can be used inside expressions. The scaling factor in force when create
 * runs multiplies px sizes. Further tests cover direct evaluation of expressions, a template with
 * no version, a data field whose name starts with an operator word, and rows from one template
 * that lay out independently.
 */
package com.amazon.gloria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewFactoryTest {

    private static final String TEMPLATE = "{'version': 1, 'type': 'LinearLayout', 'id': 'root',"
            + " 'layout_width': 'match_parent', 'layout_height': 'wrap_content',"
            + " 'children': ["
            + "  {'type': 'ImageView', 'id': 'art', 'layout_width': 'match_parent',"
            + "   'contentDescription': '@{track.title} by @{track.artist}'},"
            + "  {'type': 'ProgressBar', 'id': 'position', 'layout_margin': '8px', 'max': 100,"
            + "   'progress': '@{position * @percent / duration}',"
            + "   'visibility': '@{duration > 0 ? \"visible\" : \"gone\"}'}"
            + " ]}";

    /**
     * Widgets are built with a Material-themed context, so theme attributes they look up at
     * construction can be resolved.
     */
    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.R.style.Theme_Material);

    @Test
    public void buildsAViewTreeFromATemplateAndBindsData() throws Exception {
        ViewFactory factory = new ViewFactory(mContext).put("@percent", 100);
        ViewTemplate template = factory.template(new JSONObject(TEMPLATE));

        View root = template.create(mContext, null);
        template.bind(root, new JSONObject(
                "{'track': {'title': 'Song', 'artist': 'Band'}, 'position': 30, 'duration': 120}"), null);

        assertTrue(root instanceof LinearLayout);
        assertEquals(2, ((ViewGroup) root).getChildCount());
        ImageView art = (ImageView) factory.findViewByName("art", root);
        ProgressBar position = (ProgressBar) factory.findViewByName("position", root);
        assertEquals("Song by Band", art.getContentDescription().toString());
        // 30 * 100 / 120 = 25.
        assertEquals(25, position.getProgress());
        assertEquals(View.VISIBLE, position.getVisibility());
        // The 8px margin stays 8 because no scaling factor has been set on this factory.
        assertEquals(8, ((ViewGroup.MarginLayoutParams) position.getLayoutParams()).topMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, art.getLayoutParams().width);
        // findNameOfView maps a built view back to the id it had in the template.
        assertEquals("position", ViewFactory.findNameOfView(position));

        // Binding again with duration 0 makes the visibility test false, so the bar becomes GONE,
        // and the description follows the new title.
        template.bind(root, new JSONObject(
                "{'track': {'title': 'Other', 'artist': 'Band'}, 'position': 0, 'duration': 0}"), null);
        assertEquals("Other by Band", art.getContentDescription().toString());
        assertEquals(View.GONE, position.getVisibility());
    }

    @Test
    public void evaluatesBindingExpressionsAgainstAttributes() {
        ViewFactory factory = new ViewFactory(mContext).put("@pages", 2).put("@name", "Bishop");

        // 2 * 21 = 42.
        assertEquals(42, factory.evalInteger("@{@pages * 21}", 0));
        assertEquals("Hi Bishop!", factory.evalString("Hi @{@name}!"));
        // Both sides are true: 2 >= 2, and @name equals 'Bishop'.
        assertEquals(true, factory.evalBoolean("@{@pages >= 2 && @name == 'Bishop'}"));
        // A string with no @{...} comes back unchanged.
        assertEquals("plain", factory.evalString("plain"));
        // @missing was never put, so the default 7 is returned.
        assertEquals(7, factory.evalInteger("@{@missing}", 7));
    }

    @Test
    public void sizesFollowTheScalingFactorSetAfterAnEarlierView() throws Exception {
        ViewFactory factory = new ViewFactory(mContext);
        ViewTemplate template = factory.template(new JSONObject("{'version': 1, 'type': 'TextView',"
                + " 'layout_width': 'wrap_content', 'layout_height': 'wrap_content',"
                + " 'padding': '5px', 'lineSpacingExtra': '4px'}"));

        TextView first = (TextView) template.create(mContext, null);
        // The factor is changed between the two create calls. The first view keeps 5px padding and
        // 4px spacing, while the second gets 5 * 2 = 10 and 4 * 2 = 8.
        factory.setScalingFactor(2f);
        TextView second = (TextView) template.create(mContext, null);

        assertEquals(5, first.getPaddingLeft());
        assertEquals(4f, first.getLineSpacingExtra(), 0f);
        assertEquals(10, second.getPaddingLeft());
        assertEquals(8f, second.getLineSpacingExtra(), 0f);
    }

    @Test
    public void buildsATemplateThatStatesNoVersion() throws Exception {
        ViewFactory factory = new ViewFactory(mContext);
        // The JSON has no 'version' key; create must still build the LinearLayout.
        ViewTemplate template = factory.template(new JSONObject("{'type': 'LinearLayout',"
                + " 'layout_width': 'match_parent', 'layout_height': 'wrap_content'}"));

        assertTrue(template.create(mContext, null) instanceof LinearLayout);
    }

    @Test
    public void bindsAFieldWhoseNameStartsWithMod() throws Exception {
        ViewFactory factory = new ViewFactory(mContext);
        ViewTemplate template = factory.template(new JSONObject("{'version': 1, 'type': 'TextView',"
                + " 'layout_width': 'wrap_content', 'layout_height': 'wrap_content',"
                + " 'text': '@{mode}', 'contentDescription': '@{7 mod 4}'}"));

        View view = template.create(mContext, null);
        template.bind(view, new JSONObject("{'mode': 'Shuffle'}"), null);

        assertEquals("Shuffle", ((TextView) view).getText().toString());
        assertEquals("3", view.getContentDescription().toString());
    }

    @Test
    public void rowsBuiltFromOneTemplateKeepTheirOwnLayout() throws Exception {
        ViewFactory factory = new ViewFactory(mContext);
        ViewTemplate template = factory.template(new JSONObject("{'version': 1, 'type': 'RelativeLayout',"
                + " 'layout_width': 'match_parent', 'layout_height': 'wrap_content', 'children': ["
                + "  {'type': 'TextView', 'layout_width': 'wrap_content', 'layout_height': 'wrap_content',"
                + "   'layout_alignParentRight': true, 'text': '@{t}'}]}"));
        ViewGroup first = (ViewGroup) template.create(mContext, null);
        // Two rows are created from one template, and each gets its own tree.
        ViewGroup second = (ViewGroup) template.create(mContext, null);
        template.bind(first, new JSONObject("{'t': 'a'}"), null);
        // The second row gets longer text, so its child measures wider than the first row's.
        template.bind(second, new JSONObject("{'t': 'aaaa'}"), null);

        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        first.measure(spec, spec);
        // The second row is measured after the first, so a layout setting shared between the rows
        // would leave the first row's child with the second row's width.
        second.measure(spec, spec);
        first.layout(0, 0, 100, 100);

        View text = first.getChildAt(0);
        // After layout, the first row's text view must be as wide as its own measurement.
        assertEquals(text.getMeasuredWidth(), text.getWidth());
    }
}

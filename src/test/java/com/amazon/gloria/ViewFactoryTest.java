package com.amazon.gloria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
            + "  {'type': 'TextView', 'id': 'title', 'layout_width': 'match_parent',"
            + "   'text': '@{track.title} by @{track.artist}'},"
            + "  {'type': 'TextView', 'id': 'count', 'layout_margin': '8px',"
            + "   'text': '@{count * @pages}', 'visibility': '@{count > 0 ? \"visible\" : \"gone\"}'}"
            + " ]}";

    private final Context mContext = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            android.R.style.Theme_Material);

    @Test
    public void buildsAViewTreeFromATemplateAndBindsData() throws Exception {
        ViewFactory factory = new ViewFactory(mContext).put("@pages", 2);
        ViewTemplate template = factory.template(new JSONObject(TEMPLATE));

        View root = template.create(mContext, null);
        template.bind(root, new JSONObject("{'track': {'title': 'Song', 'artist': 'Band'}, 'count': 3}"), null);

        assertTrue(root instanceof LinearLayout);
        assertEquals(2, ((ViewGroup) root).getChildCount());
        TextView title = (TextView) factory.findViewByName("title", root);
        TextView count = (TextView) factory.findViewByName("count", root);
        assertEquals("Song by Band", title.getText().toString());
        assertEquals("6", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(8, ((ViewGroup.MarginLayoutParams) count.getLayoutParams()).topMargin);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, title.getLayoutParams().width);
        assertEquals("count", ViewFactory.findNameOfView(count));

        template.bind(root, new JSONObject("{'track': {'title': 'Other', 'artist': 'Band'}, 'count': 0}"), null);
        assertEquals("Other by Band", title.getText().toString());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void evaluatesBindingExpressionsAgainstAttributes() {
        ViewFactory factory = new ViewFactory(mContext).put("@pages", 2).put("@name", "Bishop");

        assertEquals(42, factory.evalInteger("@{@pages * 21}", 0));
        assertEquals("Hi Bishop!", factory.evalString("Hi @{@name}!"));
        assertEquals(true, factory.evalBoolean("@{@pages >= 2 && @name == 'Bishop'}"));
        assertEquals("plain", factory.evalString("plain"));
        // An unknown function falls back to the default.
        assertEquals(7, factory.evalInteger("@{nothing(1)}", 7));
    }
}

/*
 * Robolectric tests that start KeyboardProxyActivity with a text extra and check how it finishes.
 * The done action returns RESULT_OK with the text, the navigation icon cancels with no text, and
 * an editor action it does not handle leaves the activity open with its text intact.
 */
package amazon.fluid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.alexa.R;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardProxyActivityTest {

    /**
     * The extra key is written out literally, so these tests break if the activity reads a
     * different key; setup() takes the activity through its lifecycle up to resumed and visible.
     */
    private static KeyboardProxyActivity start(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyboardProxyActivity.class)
                .putExtra("KeyboardProxyActivity.TEXT", text);
        return Robolectric.buildActivity(KeyboardProxyActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTheTextItWasStartedWithWhenTheUserIsDone() {
        KeyboardProxyActivity activity = start("play jazz");
        EditText editText = activity.findViewById(R.id.f_edit_text);
        assertEquals("play jazz", editText.getText().toString());

        // The result check reads the field's text after this action, which here is still the text
        // from the start extra.
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("play jazz", shadowOf(activity).getResultIntent()
                .getStringExtra(KeyboardProxyActivity.RESULT_TEXT_ENTERED));
    }

    @Test
    public void theBackIconCancelsWithoutText() {
        KeyboardProxyActivity activity = start("play jazz");

        activity.findViewById(R.id.f_nav_icon).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // getResultIntent is dereferenced, so a canceled result must still carry an intent, only
        // without the text extra.
        assertEquals(null, shadowOf(activity).getResultIntent()
                .getStringExtra(KeyboardProxyActivity.RESULT_TEXT_ENTERED));
    }

    @Test
    public void anEditorActionItDoesNotHandleLeavesTheActivityOpen() {
        KeyboardProxyActivity activity = start("play jazz");
        EditText editText = activity.findViewById(R.id.f_edit_text);

        // IME_ACTION_PREVIOUS stands for any editor action the activity does not treat as done.
        editText.onEditorAction(EditorInfo.IME_ACTION_PREVIOUS);

        assertFalse(activity.isFinishing());
        assertEquals("play jazz", editText.getText().toString());
    }
}

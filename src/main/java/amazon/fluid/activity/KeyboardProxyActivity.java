package amazon.fluid.activity;

import amazon.fluid.alexa.R;
import amazon.fluid.util.ThemeManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * This class is for launching a keyboard fallback interface when dev cannot
 * provide visual presence for input. The main reason is the developer does not
 * know the exact time when he will start receiving the key stroke. This class
 * should not be misused for multiple choice or options selection. An app should
 * provide his own UI to provide an ideal user experience.
 *
 */
public class KeyboardProxyActivity extends Activity {

    /**
     * Extra returned by the activity to represent the text typed in the fall
     * back keyboard.
     */
    public static final String RESULT_TEXT_ENTERED =
            String.format("%s.TEXT_ENTERED", KeyboardProxyActivity.class.getSimpleName());


    private static final String TAG = KeyboardProxyActivity.class.getSimpleName();
    /**
     * Optional extra for setting the text to be pre-populated in the edittext.
     */
    private static final String EXTRA_TEXT =
            String.format("%s.TEXT", KeyboardProxyActivity.class.getSimpleName());

    /**
     * Optional extra for setting the hint in the edittext. If not set the default
     * hint will be empty
     */
    private static final String EXTRA_HINT =
            String.format("%s.HINT", KeyboardProxyActivity.class.getSimpleName());

    /**
     * Optional extra for setting input type.
     */
    private static final String EXTRA_INPUT_TYPE =
            String.format("%s.INPUT_TYPE", KeyboardProxyActivity.class.getSimpleName());

    /** Optional extra used for setting ime options. */
    private static final String EXTRA_IME_OPTIONS =
            String.format("%s.IME_OPTIONS", KeyboardProxyActivity.class.getSimpleName());

    /**
     * Optional extra used for drawing the attention towards the activity. The
     * edittext box will not bring up the keyboard if it is not in a visible
     * state. Visible state can happen in many ways such as having blacklisted
     * activity or the transitions are so short that the visible window is covered
     * most of the time. Therefore we delay showing the keyboard to make sure we
     * interrupt the user only when they are looking at the activity. Default
     * value of this delay is 200ms.
     */
    private static final String EXTRA_SHOW_KEYBOARD_DELAY =
            String.format("%s.SHOW_KEYBOARD_DELAY", KeyboardProxyActivity.class.getSimpleName());

    /** Content is needed just for the soft keyboard. */
    private View mContentView;

    /** Control for entering the text. */
    private EditText mEditText;

    /** InputMethodManger for bringing up a soft keyboard. */
    private InputMethodManager mInputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is chosen after super.onCreate but before setContentView, so the inflated
        // layout picks up the recommended theme.
        setTheme(new ThemeManager(this).getRecommendedTheme());

        setContentView(R.layout.f_activity_keyboard_proxy);

        // The window content root is kept so its alpha can be animated and delayed work can be
        // posted to it.
        mContentView = findViewById(android.R.id.content);
        mEditText = (EditText) findViewById(R.id.f_edit_text);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        View navIcon = findViewById(R.id.f_nav_icon);
        if (navIcon != null) {
            // This allows user to cancel keyboard in case for some reason they are stuck
            // instead of pressing on the accept/enter key.
            navIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWithCancelled();
                }
            });

        } else {

            // Only warn here to avoid creating any tight coupling between this activity and layout.
            Log.w(TAG, "Unable to find the navIcon from the layout. No cancel action will be set "
                    + "on the fallback option. Users could get stuck.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Try to reset the view to the default values.
        mContentView.setAlpha(0);

        // Extras are rebound on each resume, so the hint, text and input settings are restored
        // whenever the activity comes back to the front.
        bindEditTextAttributes(mEditText, getIntent().getExtras());

        // The keyboard delay is read in milliseconds and defaults to 200 when the extra is absent.
        int keyboardDelay = getIntent().getIntExtra(EXTRA_SHOW_KEYBOARD_DELAY, 200);
        // This runnable and the one below are posted on every resume and are never removed, so
        // each resume queues another pair.
        mContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusKeyboard(mEditText, mInputMethodManager);
            }
        }, keyboardDelay);

        // The fade-in always runs 1000 ms after resume, independent of the keyboard delay; a
        // keyboard delay above 1000 ms makes focus arrive after the fade.
        mContentView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // It might not be good idea to show the user that we are directly
                // forcing the keyboad open, Subsequent open request are ignored,
                // but still the user might get the feeling we have a black magic open
                // the keyboard power. Just remove the focus.
                mEditText.clearFocus();
                // The fade from alpha 0 to 1 takes 333 ms, so the content is fully visible about
                // 1333 ms after resume.
                mContentView.animate().alpha(1).setDuration(333).start();
            }
        }, 1000);

    }

    /**
     * Missing extras fall back to an empty hint, empty text, IME_ACTION_DONE and TYPE_CLASS_TEXT.
     */
    private void bindEditTextAttributes(final EditText editText, Bundle data) {
        // All extras are optional, so the intent may carry none.
        if (data == null) {
            data = Bundle.EMPTY;
        }

        editText.setHint(data.getCharSequence(EXTRA_HINT, ""));
        editText.setImeOptions(data.getInt(EXTRA_IME_OPTIONS, EditorInfo.IME_ACTION_DONE));
        editText.setInputType(data.getInt(EXTRA_INPUT_TYPE, InputType.TYPE_CLASS_TEXT));
        // Setting the text replaces anything typed before the activity was paused.
        editText.setText(data.getCharSequence(EXTRA_TEXT, ""));
        // Asks the input method for a back action; the raw action id handled below is matched to
        // it as a cancel.
        editText.setPrivateImeOptions("BackAction");
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                switch (actionId) {

                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                        finishWithOk(view.getText().toString());
                        return true;

                    // This raw action id ends the activity as a cancel instead of returning the
                    // text.
                    case 536870913:

                        // Vaguely similar to pressing on the back icon.
                        finishWithCancelled();
                        return true;

                    // Mirroring IMF behaviour for unknown actions.
                    default:
                        // Any other action id is left unhandled so the default behaviour applies.
                        return false;
                }
            }
        });
    }

    /**
     * Clearing focus before requesting it again makes the request take effect even if the field
     * already held focus.
     */
    private void focusKeyboard(EditText editText, InputMethodManager inputMethodManager) {

        editText.clearFocus();
        editText.requestFocus();

        inputMethodManager.showSoftInput(editText, 0);
        // The cursor goes to the end so typing continues after any pre-populated text.
        editText.setSelection(editText.getText().length());
    }

    /**
     * The result carries the typed text under RESULT_TEXT_ENTERED and may be an empty string.
     */
    private void finishWithOk(String text) {

        Intent result = new Intent();
        result.putExtra(RESULT_TEXT_ENTERED, text);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void finishWithCancelled() {

        // The cancel result carries an empty intent with no text extra.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }
}

/*
 * Builds and binds an EditText from a JSON template: init reads input type, max length and three
 * key or text intents, inflate creates the widget, and bind applies them to a view for each data
 * object. When the factory listener is an EventListener, the intents are delivered as ViewEvent
 * messages by a private editor-action listener and a text watcher. Any other non-null listener
 * receives them through onBind and wires them itself. bind must follow init, since it reads the
 * properties init creates, and a script wrapper adds a call that focuses the field and opens the
 * soft keyboard.
 */
package com.amazon.gloria.proto;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.gloria.R;
import com.amazon.gloria.Script;
import com.amazon.gloria.ViewEvent;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.binding.IAttributes;
import com.amazon.gloria.property.AndroidIntent;
import com.amazon.gloria.property.AndroidIntentProperty;
import com.amazon.gloria.property.IntegerProperty;
import com.amazon.gloria.property.MappedProperty;
import com.amazon.gloria.resources.Ids;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoEditText extends ProtoTextView {

    private static final boolean DEBUG = false;

    // IME action id reported when the back button is pressed
    public static int IME_ACTION_BACK_BUTTON = 0x20000001;

    public static final Class<? extends View> VIEW_CLASS = EditText.class;

    public static final String TYPE = "EditText";

    public static final String PROPERTY_ON_DONE_KEY = "onDoneKey";

    public static final String PROPERTY_ON_TEXT_CHANGED = "onTextChanged";

    public static final String PROPERTY_ON_BACK_KEY = "onBackKey";

    public static final String EVENT_DONE_KEY = "DoneKey";

    public static final String EVENT_TEXT_CHANGED = "TextChanged";

    public static final String EVENT_BACK_KEY = "BackKey";

    private IntegerProperty mMaxLength;

    private MappedProperty<Integer> mInputType;

    private AndroidIntentProperty mOnDoneKeypress;

    private AndroidIntentProperty mOnTextChanged;

    private AndroidIntentProperty mOnBackKeypress;

    /**
     * Lookup table for the "inputType" template value; the case-insensitive comparator lets
     * "TEXTPASSWORD" and "textPassword" resolve to the same entry, whose value goes to
     * EditText.setInputType.
     */
    private static final Map<String, Integer> sInputType = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        sInputType.put("date", 20);
        sInputType.put("dateTime", 4);
        sInputType.put("time", 36);
        sInputType.put("number", 2);
        sInputType.put("numberSigned", 4098);
        sInputType.put("numberDecimal", 8194);
        sInputType.put("numberDecimalSigned", 12290);
        sInputType.put("numberPassword", 18);
        sInputType.put("phone", 3);
        sInputType.put("text", 1);
        sInputType.put("textEmailAddress", 33);
        sInputType.put("textEmailSubject", 49);
        sInputType.put("textFilter", 177);
        sInputType.put("textLongMessage", 81);
        sInputType.put("textPassword", 129);
        sInputType.put("textPersonName", 97);
        sInputType.put("textPhonetic", 193);
        sInputType.put("textPostalAddress", 113);
        sInputType.put("textShortMessage", 65);
        sInputType.put("textUri", 17);
        sInputType.put("textVisiblePassword", 145);
        sInputType.put("textWebEditText", 161);
        sInputType.put("textWebEmailAddress", 209);
        sInputType.put("textWebPassword", 225);
        sInputType.put("textNoSuggestions", 524289);
    }

    /**
     * Sends a DoneKey or BackKey ViewEvent, with the current text as extra, when the editor
     * reports the matching action id; any other action id sends nothing.
     */
    private class OnEditorActionListener implements TextView.OnEditorActionListener {

        private final Object mData;

        /**
         * Not final because bind overwrites it when onBackKey is configured alongside onDoneKey,
         * so one listener serves both keys.
         */
        private Object mBackData;

        public OnEditorActionListener(Object data) {
            // Both keys start with the same data; bind replaces mBackData afterwards when a
            // separate back intent exists.
            this.mData = data;
            this.mBackData = data;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                ViewEvent.obtain(v, EVENT_DONE_KEY)
                        .setData(mData)
                        .setExtra(v.getText().toString())
                        .send();

            } else if (actionId == IME_ACTION_BACK_BUTTON) {
                ViewEvent.obtain(v, EVENT_BACK_KEY)
                        .setData(mBackData)
                        .setExtra(v.getText().toString())
                        .send();
            }
            // Returning false leaves the action unconsumed, so the editor's own handling of the
            // action still runs after the event is sent.
            return false;
        }

    }

    /**
     * Fires a TextChanged ViewEvent after every edit; instances are only created through assign,
     * which keeps at most one per view.
     */
    private static class OnTextChangedWatcher implements TextWatcher {

        private final TextView mTextView;

        private Object mData;

        /**
         * create a new instance and assign the callback and handle. This does
         * not duplicate text watcher on the edit text
         *
         * @param data callback data
         */
        public static void assign(TextView textView, Object data) {
            OnTextChangedWatcher watcher;
            // The watcher is kept in a view tag so that rebinding a reused view finds it again and
            // only swaps its data; adding a second watcher would send each change twice.
            Object tag = textView.getTag(R.id.text_view_watcher_tag);

            if (tag instanceof OnTextChangedWatcher) {
                watcher = (OnTextChangedWatcher) tag;
                watcher.mData = data;

            } else {
                watcher = new OnTextChangedWatcher(textView, data);
                textView.setTag(R.id.text_view_watcher_tag, watcher);
                textView.addTextChangedListener(watcher);
            }
        }

        /**
         * create new instance with a text view and a data object
         */
        private OnTextChangedWatcher(TextView textView, Object data) {
            this.mTextView = textView;
            this.mData = data;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Ignore
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Ignore
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the text from the view rather than from s, so the extra is always the complete
            // current contents.
            ViewEvent.obtain(mTextView, EVENT_TEXT_CHANGED)
                    .setData(mData)
                    .setExtra(mTextView.getText().toString())
                    .send();
        }

    }

    public ProtoEditText(JSONObject template, Ids ids, IAttributes attributes) {
        super(template, ids, attributes);
    }

    @Override
    public void init(Context context, DisplayMetrics metrics) throws JSONException {
        super.init(context, metrics);

        // bind reads these properties, so init must run first; the keys match the PROPERTY_
        // constants above.
        mInputType = MappedProperty.create(mTemplate, "inputType", sInputType);
        mMaxLength = IntegerProperty.create(mTemplate, "maxLength");
        mOnDoneKeypress = AndroidIntentProperty.create(mTemplate, "onDoneKey");
        mOnTextChanged = AndroidIntentProperty.create(mTemplate, "onTextChanged");
        mOnBackKeypress = AndroidIntentProperty.create(mTemplate, "onBackKey");
    }

    @Override
    public EditText inflate(Context context) {
        // With a layout resource the view is inflated against a dummy parent without being
        // attached, so its XML layout params still resolve; otherwise it is built in code with
        // mStyleResId passed as both style arguments.
        if (mLayoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup dummy = ensureDummyParent(context);
            return (EditText) inflater.inflate(mLayoutResId, dummy, false);
        }
        return new EditText(context, null, mStyleResId, mStyleResId);
    }

    @Override
    public void bind(View view, JSONObject data, ViewFactory.Listener listener) throws JSONException {
        // The token from block is handed back to unblock on both return paths, including the early
        // one when the view is not an EditText.
        Object token = ViewEvent.block(view);
        super.bind(view, data, listener);
        if (!(view instanceof EditText)) {
            ViewEvent.unblock(view, token);
            return;
        }
        EditText editText = (EditText) view;
        if (ready(mInputType, data)) {
            editText.setInputType(mInputType.get(data, mAttributes));
        }
        if (ready(mMaxLength, data)) {
            // setFilters replaces the whole filter array, so filters already on the view are
            // dropped; e.g. maxLength 10 leaves one LengthFilter that cuts input at 10 characters.
            editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(mMaxLength.get(data, mAttributes))
            });
        }
        // Kept so the back-key step below can reuse the done listener instead of replacing it.
        OnEditorActionListener actionListener = null;
        if (ready(mOnDoneKeypress, data)) {
            AndroidIntent intent = mOnDoneKeypress.get(data, mAttributes);
            // An EventListener means events travel as ViewEvents; any other non-null listener gets
            // the key and intent through onBind, and with a null listener the intent is not used.
            if (listener instanceof ViewFactory.EventListener) {
                actionListener = new OnEditorActionListener(intent);
                editText.setOnEditorActionListener(actionListener);
            } else if (listener != null) {
                listener.onBind(editText, mOnDoneKeypress.getKey(), intent);
            }
        }
        if (ready(mOnTextChanged, data)) {
            AndroidIntent intent = mOnTextChanged.get(data, mAttributes);
            if (listener instanceof ViewFactory.EventListener) {
                // assign reuses a watcher already on the view, so rebinding changes only the
                // intent it sends.
                OnTextChangedWatcher.assign(editText, intent);
            } else if (listener != null) {
                listener.onBind(editText, mOnTextChanged.getKey(), intent);
            }
        }
        // Only one editor action listener fits on a view, so when both onDoneKey and onBackKey are
        // set the back intent is added to the done listener.
        if (ready(mOnBackKeypress, data)) {
            AndroidIntent intent = mOnBackKeypress.get(data, mAttributes);
            if (listener instanceof ViewFactory.EventListener) {
                // With both keys set, one listener carries the done intent in mData and the back
                // intent in mBackData.
                if (actionListener != null) {
                    actionListener.mBackData = intent;
                } else {
                    editText.setOnEditorActionListener(new OnEditorActionListener(intent));
                }
            } else if (listener != null) {
                listener.onBind(editText, mOnBackKeypress.getKey(), intent);
            }
        }
        ViewEvent.unblock(editText, token);
    }

    @Script.Wrapper(EditText.class)
    public static class EditTextWrapper extends TextViewWrapper {

        @Script.METHOD
        public static void showSoftInput(EditText v) {
            // The keyboard is only requested when focus was actually taken; flags 0 asks for no
            // special show behaviour.
            if (v.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    Log.d(TAG, "script invoking soft keyboard on edit text");
                    imm.showSoftInput(v, 0);
                }
            }
        }

    }

}

package com.amazon.hyphen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Represents a TextView that knows how to automatically hyphenate its text.
 *
 */
public class HyphenatedTextView extends TextView {
    static {
        // Loading here, before any instance exists, ensures the native methods are bound before
        // the first hyphenation.
        NativeLibLoader.loadHyphenJniLib();
    }

    private boolean mHyphenationDone;
    private CharSequence mOriginalText;
    private Hyphenator mHyphenator;

    /**
     * Constructor.
     * @param context Application's context.
     * @param attrs A collection of attributes.
     * @param defStyle the default style to apply to this view.
     */
    public HyphenatedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final HyphenNativeWrapper nativeWrapper = new HyphenNativeWrapper();
        mHyphenator = new Hyphenator(nativeWrapper, new DictionaryLoader(context, nativeWrapper));
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // While hyphenation is done, the text being set is the hyphenated result, so the original
        // text and content description are kept unchanged.
        if (!mHyphenationDone) {
            mOriginalText = text;
            updateContentDescription(mOriginalText);
        }
        super.setText(text, type);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The super.setText below triggers another layout; this flag makes that pass reset instead
        // of hyphenating the already hyphenated text again.
        if (mHyphenationDone) {
            mHyphenationDone = false;
        } else {
            // mOriginalText must have been set through setText before the first layout, otherwise
            // toString throws NullPointerException.
            final String finalText = mHyphenator.hyphenate(mOriginalText.toString(), getLayout());
            mHyphenationDone = true;
            super.setText(finalText);
        }
    }

    /**
     * Set-up a content description, if none is set, so that Android TalkBack speaks the
     * non-hyphenated version of the text.
     * @param text Text to use as content description if none was set.
     */
    private void updateContentDescription(final CharSequence text) {
        // An existing description is never overwritten, and only the first non-hyphenated text set
        // is used.
        if (TextUtils.isEmpty(getContentDescription())) {
            setContentDescription(text);
        }
    }
}

package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * An odometer shows x of y text used to show the position in relation to a total.
 *
 * Both the ordinal and total count values are displayed next to each other, but are unique views
 */
public class Odometer extends RelativeLayout {
    private static final String TAG = Odometer.class.getSimpleName();

    private OdometerTextView mOrdinalView;
    private TextView mSeparatorView;
    private OdometerTextView mTotalCountView;
    private boolean mAnimationEnabled;

    /**
     * @param context The {@link Context} within which to create this layout.
     * @param attrs The one to use for inflating the view hiearchy.
     * @param defStyleAttr A base theme attribute defining the default theme of this Odometer.
     *                     If 0, the default theme will be used.
     * @param defStyleRes A resource identifier of a style resource that supplies default
     *                    values for this view.
     */
    public Odometer(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflate odometer layout
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.f_odometer, this, true);

        // Must follow inflation, since init looks up the inflated child views.
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        mAnimationEnabled = true;

        final View ordinalView = findViewById(R.id.ordinal);
        // Each lookup failing stops init, so later views stay null and their setters return
        // without effect.
        if(ordinalView == null || !(ordinalView instanceof OdometerTextView)) {
            Log.wtf(TAG, "OrdinalView is either null or not an instance of OdometerTextView");
            return;
        }
        mOrdinalView = (OdometerTextView) ordinalView;

        final View separatorView = findViewById(R.id.separator);
        if(separatorView == null || !(separatorView instanceof TextView)) {
            Log.wtf(TAG, "SeparatorView is either null or not an instance of TextView");
            return;
        }
        mSeparatorView = (TextView) separatorView;
        // Set default separator
        mSeparatorView.setText("|");

        final View totalCountView = findViewById(R.id.totalCount);
        if(totalCountView == null || !(totalCountView instanceof OdometerTextView)) {
            Log.wtf(TAG, "TotalCountView is either null or not an instance of OdometerTextView");
            return;
        }
        mTotalCountView = (OdometerTextView) totalCountView;
    }

    /**
     * Set the label text that indicates the current assets position within the quantity
     *
     * @param text The ordinal text
     */
    public void setOrdinalText(String text) {
        if (mOrdinalView == null) {
            return;
        }

        if (mAnimationEnabled) {
            mOrdinalView.setText(text);
        } else {
            mOrdinalView.setTextNoAnimation(text);
        }
    }

    /**
     * Set the label text that indicates the quantity
     *
     * @param text The total count text
     */
    public void setTotalCountText(String text) {
        setTotalCountViewIfValid(text);
    }

    private void setTotalCountViewIfValid(String text) {
        if(mTotalCountView == null || mSeparatorView == null) {
            return;
        }
        // Text must parse as an integer; non-numeric text throws NumberFormatException.
        final boolean hideSeparatorAndTotalCount = Integer.valueOf(text) < 0;
        if (hideSeparatorAndTotalCount) {
            Log.w(TAG, "Total count cannot be negative");
            // A negative total hides separator and total and centres the ordinal; the gravity is
            // not restored when a valid total comes later.
            mOrdinalView.setGravity(CENTER_HORIZONTAL);
            mSeparatorView.setVisibility(GONE);
            mTotalCountView.setVisibility(GONE);
        } else {
            mSeparatorView.setVisibility(VISIBLE);
            mTotalCountView.setVisibility(VISIBLE);
            if (mAnimationEnabled) {
                mTotalCountView.setText(text);
            } else {
                mTotalCountView.setTextNoAnimation(text);
            }
        }
    }

    /**
     * Set the separator text between the ordinal and total count text
     *
     * @param text The separator text (e.g. |)
     */
    public void setSeparatorText(String text) {
        if(mSeparatorView == null) {
            return;
        }
        mSeparatorView.setText(text);
    }

    /**
     * Enable or disable the text animations used when transitioning from one number to the next.
     * @param enabled Boolean to enable/disable animations
     */
    public void setAnimationEnabled(boolean enabled) {
        // Affects only later setText calls; a running animation continues.
        mAnimationEnabled = enabled;
    }
}

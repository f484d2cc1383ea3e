/*
 * A LinearLayout for one equalizer band. It inflates its band layout into itself and looks up the
 * title, an absolute and a relative seek bar, the reduce and add icons, and a center label. It
 * reads the title, tint and shouldShowLabel from styled attributes. The listener and tag go to
 * both seek bars, but setLevel writes only through mSeekBar, which init points at the absolute
 * bar.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class EqualizerBand extends LinearLayout {
    private TextView mTitleTextView;
    private TextView mCenterLabel;
    private SeekBar mSeekBar;
    private SeekBar mAbsoluteSeekBarView;
    private RelativeSeekbar mRelativeSeekBarView;
    private ImageView mReduce;
    private ImageView mAdd;

    private String mTitle;
    private String mCenterLabelText;
    private int mTint;
    private int mCenterLabelTopMargin;
    private boolean mShouldShowLabel;

    public EqualizerBand(Context context) {
        super(context);
        init(context, null);
    }

    public EqualizerBand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.f_equalizer_view_item, this);
        mTitleTextView = rootView.findViewById(R.id.f_eq_caption);
        mAbsoluteSeekBarView = rootView.findViewById(R.id.f_seekbar);
        mRelativeSeekBarView = rootView.findViewById(R.id.f_relative_seekbar);
        mReduce = rootView.findViewById(R.id.f_eq_reduce);
        mAdd = rootView.findViewById(R.id.f_eq_add);
        mCenterLabel = rootView.findViewById(R.id.f_center_label);

        // setLevel writes its progress through this alias.
        mSeekBar = mAbsoluteSeekBarView;
        // Default style attr and resource are 0, so values come only from the XML attrs and the
        // theme.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EqualizerBand, 0, 0);

        try {
            mTitle = attributes.getString(R.styleable.EqualizerBand_bandTitle);
            // A tint of 0 is used when the attribute is missing.
            mTint = attributes.getColor(R.styleable.EqualizerBand_seekBarTint, 0);
            mShouldShowLabel = attributes.getBoolean(R.styleable.EqualizerBand_shouldShowLabel, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attributes.recycle();
        }

        // The title text is set only when the attribute is present; otherwise the inflated
        // layout's text stays.
        if (mTitle != null) {
            setTitle(mTitle);
        }

        setSeekBarTint(mTint);
    }

    public void setTitle(String title) {
        mTitle = title;
        mTitleTextView.setText(title);
    }

    public void setCenterLabel(String centerLabelText) {
        mCenterLabelText = centerLabelText;
    }

    public void setCenterLabelTopMargin(int topMargin) {
        mCenterLabelTopMargin = topMargin;
    }

    public void setSeekBarTint(int seekBarTint) {
    }

    /**
     * Both bars share one listener, which can use the Integer tag from setTag to tell bands apart.
     */
    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        mAbsoluteSeekBarView.setOnSeekBarChangeListener(listener);
        mRelativeSeekBarView.setOnSeekBarChangeListener(listener);
    }

    protected void setTag(int tag) {
        mAbsoluteSeekBarView.setTag(tag);
        mRelativeSeekBarView.setTag(tag);
    }

    public void setLevel(int level) {
        mSeekBar.setProgress(level);
    }
}

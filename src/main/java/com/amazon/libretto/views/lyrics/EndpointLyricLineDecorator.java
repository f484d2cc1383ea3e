package com.amazon.libretto.views.lyrics;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;

/**
 * Used to pad the first and last line of the {@link androidx.recyclerview.widget.RecyclerView}.
 */
public class EndpointLyricLineDecorator extends RecyclerView.ItemDecoration {

    private final ViewGroup mRecyclerViewContainer;
    private final Context mContext;
    boolean mIsRook;

    public EndpointLyricLineDecorator(ViewGroup mRecyclerViewContainer, Context context) {
        this.mRecyclerViewContainer = mRecyclerViewContainer;
        mIsRook = DeviceTypeUtil.isRookDevice(context);
        mContext = context;
    }

    /**
     * Only the first and last adapter positions get offsets; every other item keeps the default
     * zero insets. A single-item list gets both top and bottom offsets.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = getFirstItemOffset(view, parent);
        }
        // With an empty adapter this is -1, which never matches a real child position.
        final int lastPosition = parent.getAdapter().getItemCount() - 1;
        if (parent.getChildAdapterPosition(view) == lastPosition) {
            outRect.bottom = getLastItemOffset(view);
        }
    }

    /**
     * On Rook devices a list starting with an interlude uses the interlude margin; otherwise the
     * first line is centred within the container.
     *
     * @return the offset used to position the first line of lyrics
     */
    private int getFirstItemOffset(View view, RecyclerView parent) {
        // The first holder may not be bound yet when offsets are first computed, so the interlude
        // check can fail and fall through to centring.
        if (mIsRook && startsWithInterlude(parent)) {
            return (int) mContext.getResources().getDimension(R.dimen.interlude_margin_top);
        }

        // Example: container 1000 px, line 80 px gives a top offset of 460, putting the line's
        // middle at 500.
        return (mRecyclerViewContainer.getHeight() - view.getHeight()) / 2;
    }

    /**
     * @return the offset used to position the last line of lyrics at the absolute middle of a
     * parent recycler view
     */
    private int getLastItemOffset(View view) {
        // Half the container minus half the line, less the container's bottom padding. Example:
        // 1000, 80 and padding 20 give 480. The line height is divided before subtracting, so odd
        // heights lose a pixel.
        return mRecyclerViewContainer.getHeight() / 2 - view.getHeight()
                / 2 - mRecyclerViewContainer.getPaddingBottom();
    }

    /**
     * True only when position 0 has a bound holder of the interlude type.
     */
    private boolean startsWithInterlude(RecyclerView parent) {
        return parent.findViewHolderForAdapterPosition(0)
                instanceof LyricsAdapter.InterludeViewHolder;
    }
}

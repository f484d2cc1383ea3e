/*
 * Glide target for track art. It shows a fallback drawable in an ImageView when loading starts,
 * then places the loaded bitmap into the view, adjusting the view by provider and bitmap shape.
 * The constructor reads the art padding, standard art size and white colour from resources and
 * sets itself as the view's tag. For the provider named "Kindle Books" on devices where
 * isRookDevice is false, the view is shrunk to the bitmap's aspect ratio; other non-square art
 * gets padding and a white background; everything else is set as is. Equality and hash depend only
 * on the ImageView.
 */
package com.amazon.libretto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.LogUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * TrackImageTarget Loads the album art for the tracks
 */
public class TrackImageTarget extends SimpleTarget<Bitmap> {

    private static final String TAG = LogUtil.forClass(TrackImageTarget.class);

    private final Context mContext;
    private final ImageView mImageView;
    private final int mImageArtPadding;
    private final int mWhiteColor;
    /**
     * Edge length in pixels of the square art area, truncated from the dimension resource;
     * resizeImageView uses it as the bound for both sides.
     */
    int mStandardHeightWidth;
    private String mProviderName;
    private int mFallbackId;

    public TrackImageTarget(final Context context,
                            final ImageView imageView,
                            final String providerName,
                            final int fallbackId) {

        this.mContext = context;
        this.mImageView = imageView;
        this.mFallbackId = fallbackId;
        this.mImageArtPadding = (int) mContext.getResources().getDimension(R.dimen.media_art_padding);
        this.mStandardHeightWidth = (int) mContext.getResources().getDimension(R.dimen.media_art_size);
        this.mProviderName = providerName;
        this.mWhiteColor = mContext.getResources().getColor(android.R.color.white);
        // Replaces any earlier tag on the view with this target.
        mImageView.setTag(this);
    }

    @Override
    public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
        Log.i(TAG, "onResourceReady, bitmap loaded successfully");

        // Kindle art on a device where isRookDevice is true falls through to the plain setImage,
        // because the white-background branch excludes Kindle.
        if (isKindle() &&  !DeviceTypeUtil.isRookDevice(mContext)) {
            resizeImageView(resource);
            setImage(resource);
        } else if (!isSquareImage(resource) && !isKindle()) {
            setImageWithWhiteBackground(resource);
        } else {
            setImage(resource);
        }
    }

    private void resizeImageView(final Bitmap resource) {
        // Scales each side against the standard size while keeping the aspect ratio, with integer
        // division truncating. With a standard size of 300, a 200x400 bitmap gives width 150 and
        // height 600, so only the width is reduced to 150. A square bitmap gives 300 for both
        // sides and leaves the layout unchanged.
        int calculatedWidth = resource.getWidth() * mStandardHeightWidth / resource.getHeight();
        int calculatedHeight = resource.getHeight() * mStandardHeightWidth / resource.getWidth();
        if (calculatedWidth < mStandardHeightWidth) {
            final ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.width = calculatedWidth;
            mImageView.setLayoutParams(params);
        }

        if (calculatedHeight < mStandardHeightWidth) {
            final ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.height = calculatedHeight;
            mImageView.setLayoutParams(params);
        }

        // FIT_END aligns the scaled bitmap to the bottom-right of the view, which may have been
        // reduced above.
        mImageView.setScaleType(ImageView.ScaleType.FIT_END);
    }

    private boolean isKindle() {
        // The comparison ignores case, and a null provider name gives false.
        return "Kindle Books".equalsIgnoreCase(mProviderName);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        Log.d(TAG, "TrackImage load started");
        // The placeholder argument is ignored; the fallback drawable replaces whatever the view
        // held until onResourceReady sets the bitmap.
        applyFallbackImage();
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // Nothing is changed on failure, so the fallback set when loading started stays visible.
        Log.e(TAG, "TrackImage load failed");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrackImageTarget)) return false;

        TrackImageTarget that = (TrackImageTarget) o;

        return mImageView != null ? mImageView.equals(that.mImageView) : that.mImageView == null;
    }

    @Override
    public int hashCode() {
        return mImageView != null ? mImageView.hashCode() : 0;
    }

    private void applyFallbackImage() {
        Log.i(TAG, "Applying fallback track art image");
        mImageView.setImageDrawable(mContext.getDrawable(mFallbackId));
    }

    private void setImage(final Bitmap resource) {
        Log.i(TAG, "Setting track art image");
        mImageView.setImageBitmap(resource);
    }

    private void setImageWithWhiteBackground(final Bitmap resource) {
        Log.i(TAG, "Setting track art image with white background");
        // The padding plus FIT_CENTER leaves a margin around the centred bitmap, which the white
        // background fills.
        mImageView.setPadding(mImageArtPadding,
                mImageArtPadding,
                mImageArtPadding,
                mImageArtPadding);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setImageBitmap(resource);
        mImageView.setBackgroundColor(mWhiteColor);
    }

    public static boolean isSquareImage(final Bitmap resource) {
        // Exact pixel equality is required, so a 500x499 bitmap is not square.
        return resource.getWidth() == resource.getHeight();
    }
}

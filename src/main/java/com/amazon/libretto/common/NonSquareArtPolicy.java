/*
 * A Glide target that receives artwork decoded to the nonsquareart dimensions and places it in two
 * ImageViews. Square art goes straight into the background view. Other art is shown as is in the
 * non-square view, while a blurred copy made by applyBlurScrim fills the background. The blur runs
 * through RenderScript and yields null if it fails.
 */
package com.amazon.libretto.common;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.widget.ImageView;

import com.amazon.libretto.R;
import com.amazon.libretto.views.TrackImageTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class NonSquareArtPolicy extends SimpleTarget<Bitmap> {

    private static final String TAG = LogUtil.forClass(NonSquareArtPolicy.class);
    private final ImageView mBackgroundImage;
    private final ImageView mNonSquareBackgroundImage;

    public NonSquareArtPolicy(final ImageView backgroundImage,
                              final ImageView nonSquareBackgroundImage) {
        // These dimensions become the size SimpleTarget asks Glide for, so the bitmap is decoded
        // to them rather than to either view's size.
        super(nonSquareBackgroundImage.getContext().getResources().getDimensionPixelSize(R.dimen.nonsquareart_width),
                nonSquareBackgroundImage.getContext().getResources().getDimensionPixelSize(R.dimen.nonsquareart_height));
        mBackgroundImage = backgroundImage;
        mNonSquareBackgroundImage = nonSquareBackgroundImage;
    }

    @Override
    public void onResourceReady(final Bitmap bitmap, final Transition<? super Bitmap> transition) {
        Log.i(TAG, "onResourceReady");
        if (!TrackImageTarget.isSquareImage(bitmap) && (mNonSquareBackgroundImage != null)) {
            mNonSquareBackgroundImage.setImageBitmap(bitmap);
            // recycleSrc is false because the same bitmap is still shown in the non-square view;
            // if the blur fails, its null result clears the background image.
            mBackgroundImage.setImageBitmap(applyBlurScrim(bitmap, false));
        } else {
            mBackgroundImage.setImageBitmap(bitmap);
        }
    }

    public Bitmap applyBlurScrim(final Bitmap src, final boolean recycleSrc) {

        Bitmap blurBitmap;
        RenderScript rs = null;
        try {
            rs = RenderScript.create(mBackgroundImage.getContext());
            final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            blur.setRadius(25f);

            // The output always matches the source size in ARGB_8888, so a 600x300 source gives a
            // 600x300 blurred bitmap.
            blurBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

            final Allocation imageAllocation = Allocation.createFromBitmap(rs, src);
            final Allocation blurAllocation = Allocation.createFromBitmap(rs, blurBitmap);


            blur.setInput(imageAllocation);
            blur.forEach(blurAllocation);
            blurAllocation.copyTo(blurBitmap);
            // The allocations and the script are released here only when the blur succeeds; the
            // finally block destroys the RenderScript context on every path.
            imageAllocation.destroy();
            blurAllocation.destroy();
            blur.destroy();

            if (recycleSrc) {
                src.recycle();
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Caught runtime exception applying blur scrim", e);
            blurBitmap = null;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }

        return blurBitmap;
    }
}

/*
 * Sets a provider logo on an ImageView, either from a bundled drawable named by the provider or
 * from a downloaded bitmap, and reports the outcome through an optional callback. Both public
 * entry points first pass through isBadProviderPayload, which rejects a null provider, an art type
 * other than the one the entry point handles, or an empty art resource, and posts one error for
 * the first failing check. When a logo is applied, the view also gets a content description built
 * from the provider's display name or, failing that, its plain name.
 */
package com.amazon.libretto.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.R;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.model.Provider;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * Manages a card's provider logo by using one of a variety of {@link com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType} when available.
 */
public class ProviderLogoController {

    private static final NiceLogger LOGGER = LogUtil.loggerForClass(ProviderLogoController.class);

    /**
     * Either method may be called, once per apply; both methods tolerate a null callback because
     * every call goes through postSuccess or postErrorMessage.
     */
    public interface ProviderLogoCallback {
        void onSuccess();
        void onError(String message);
    }

    /**
     * Handles only ICON_ART_SOURCE providers; the art resource is treated as the name of a
     * drawable in the calling app's package.
     */
    public static  void applyProviderLogoFromResource(Context context, Provider provider,
                                                      ImageView logoView, ProviderLogoCallback callback) {
        if (isBadProviderPayload(provider, callback, ArtType.ICON_ART_SOURCE)) {
            return;
        }
        // getIdentifier matches names exactly, so the lowercased string must equal the drawable's
        // resource name.
        final String logoImage = provider.getProviderArtResource().toLowerCase();
        int id = context.getResources().getIdentifier(logoImage, "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name, so nothing is set on the view
        // and only the error is posted.
        if (id == 0) {
            postErrorMessage(callback, String.format("Missing resource: %s.", logoImage));
        }else {
            logoView.setImageResource(id);
            setContentDescription(context, logoView, provider.getProviderDisplayName(), provider.getProviderName());
            postSuccess(callback);
        }
    }

    /**
     * Handles only URL_ART_SOURCE providers; unlike the resource path, success or failure is
     * reported from the download target, which may run after this method returns.
     */
    public static void applyProviderLogoFromUrl(final Provider provider, final ImageView logoView,
                                          final ImageDownloader downloader
            , final ProviderLogoCallback callback, Context context) {
        if (isBadProviderPayload(provider, callback, ArtType.URL_ART_SOURCE)) {
            return;
        }


        String logoUrl = provider.getProviderArtResource();
        // The Glide target receives the decoded bitmap and places it on the view itself, then
        // signals success; a failed load signals an error instead.
        downloader.applyImage(logoUrl, new SimpleTarget<Bitmap>(48, 48) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                LOGGER.i("onResourceReady");
                logoView.setImageBitmap(resource);
                postSuccess(callback);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                postErrorMessage(callback, "Failed to load provider logo");
            }
        }, Target.SIZE_ORIGINAL, 48);
        // Set right after the download is requested, so the description is applied even if the
        // load later fails.
        setContentDescription(context, logoView, provider.getProviderDisplayName(), provider.getProviderName());
    }

    /**
     * A null or empty display name falls back to the provider name; either is inserted into the
     * same string resource.
     */
    private static void setContentDescription(final Context context, final ImageView logoView, final String friendlyName, final String name) {
        if (TextUtils.isEmpty(friendlyName)) {
            logoView.setContentDescription(context.getString(R.string.content_description_content_provider, name));
        } else {
            logoView.setContentDescription(context.getString(R.string.content_description_content_provider, friendlyName));
        }
    }

    /**
     * Returns true after posting exactly one error, stopping at the first failed check; the null
     * check comes first so getArtType is never called on null.
     */
    private static boolean isBadProviderPayload(Provider provider, ProviderLogoCallback callback
            , ArtType type) {
        if (provider == null) {
            postErrorMessage(callback, "Provider is null");
            return true;
        }

        // ArtType is compared by reference, so a null art type also counts as a mismatch and is
        // shown as "null" in the message.
        final ArtType artType = provider.getArtType();
        if (artType != type) {
            postErrorMessage(callback, String.format("Provider logo artSource is not of type %s, is %s", type, artType));
            return true;
        }

        if (TextUtils.isEmpty(provider.getProviderArtResource())) {
            postErrorMessage(callback, "Empty logo resource.");
            return true;
        }
        return false;
    }

    /**
     * A null callback is allowed and simply means the caller does not want results.
     */
    private static void postSuccess(ProviderLogoCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void postErrorMessage(ProviderLogoCallback callback, String errorMsg) {
        if (callback != null) {
            callback.onError(errorMsg);
        }
    }
}

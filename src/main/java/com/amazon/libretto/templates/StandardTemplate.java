/*
 * Renders a title, subtitle and provider logo from a Bundle. The constructor inflates the
 * standard_template raw layout, binds title and subtitle as a JSON object into the view template,
 * then builds a Provider from bundle strings and loads its logo from a resource or a URL depending
 * on the art type. Logo outcomes all go through one callback that shows the logo view on success
 * and hides it on any error, including a missing or unsupported art type. On round and small
 * rectangular devices, the controls-up and controls-down animations fade the title block out and
 * back in instead of using the inherited ones.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.ProviderLogoController;
import com.amazon.libretto.model.Provider;
import com.amazon.libretto.views.BishopAnimators;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The StandardTemplate is a template type that renders the provider logo along with
 * a title and subtitle.
 */
public class StandardTemplate extends StandaloneTemplate {
    private static final String TAG = LogUtil.forClass(StandardTemplate.class);

    private final ImageDownloader mImageDownloader;
    protected final ImageView mProviderLogo;
    /**
     * Keys are prefixed with the fully qualified class name, e.g.
     * "com.amazon.libretto.templates.StandardTemplate.TITLE", so they cannot collide with other
     * keys in a shared bundle.
     */
    private static final String PREFIX_EXTRA = StandardTemplate.class.getName() + ".";
    public final static String EXTRA_TITLE = PREFIX_EXTRA + "TITLE";
    public final static String EXTRA_SUBTITLE = PREFIX_EXTRA + "SUBTITLE";
    public final static String EXTRA_PROVIDER_NAME = PREFIX_EXTRA + "PROVIDER_NAME";
    public final static String EXTRA_PROVIDER_DISPLAY_NAME = PREFIX_EXTRA + "PROVIDER_DISPLAY_NAME";
    public final static String EXTRA_PROVIDER_LOGO_RESOURCE = PREFIX_EXTRA + "PROVIDER_LOGO_RESOURCE";
    public final static String EXTRA_PROVIDER_LOGO_ART_TYPE = PREFIX_EXTRA + "PROVIDER_LOGO_ART_TYPE";
    /**
     * Read once per instance at construction and used by both controls animators.
     */
    protected final DeviceTypeUtil.DeviceType deviceType = DeviceTypeUtil.getDeviceType();
    protected FrameLayout mTitleLayout;

    /**
     * Handles both outcomes of a logo load, and init also calls it directly when no art type is
     * given.
     */
    private final ProviderLogoController.ProviderLogoCallback mOnProviderLogoError =
            new ProviderLogoController.ProviderLogoCallback() {
        @Override
        public void onSuccess() {
            mProviderLogo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String error) {
            Log.e(TAG, error + " View will be set to GONE");
            mProviderLogo.setVisibility(View.GONE);
        }
    };

    StandardTemplate(Context context, Bundle data, ImageDownloader imageDownloader) {
        super(context, R.raw.standard_template);
        this.mImageDownloader = imageDownloader;
        // Looked up before init runs, because init can reach the callback, which dereferences
        // mProviderLogo.
        mProviderLogo = (ImageView) mView.findViewById(R.id.provider_logo);
        mTitleLayout = (FrameLayout) getView().findViewById(R.id.standard_title_layout);
        try {
            init(data);
        } catch (JSONException e) {
            Log.wtf(TAG, "JSONException when creating data object");
        }
    }

    private void init(Bundle bundle) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Missing keys default to "", so the view template is bound with empty strings rather than
        // nulls.
        jsonObject.put("title", bundle.getString(EXTRA_TITLE, ""));
        jsonObject.put("subtitle", bundle.getString(EXTRA_SUBTITLE, ""));
        mViewTemplate.bind(mView, jsonObject, null);

        final String providerName = bundle.getString(EXTRA_PROVIDER_NAME, "");
        final String providerDisplayName =
                bundle.getString(EXTRA_PROVIDER_DISPLAY_NAME, "");
        final String providerArtReference =
                bundle.getString(EXTRA_PROVIDER_LOGO_RESOURCE, "");
        final String providerLogoArtType = bundle.getString(EXTRA_PROVIDER_LOGO_ART_TYPE, "");
        // Create a Provider object. If missing the logo art type, don't check and fail early.
        if (!TextUtils.isEmpty(providerLogoArtType)) {
            ArtType artType = ArtType.getValue(providerLogoArtType);
            Provider provider = new Provider(providerName, providerDisplayName,
                    providerArtReference, artType);
            initProviderLogo(provider);
        } else {
            mOnProviderLogoError.onError("Provider logo art type is null");
        }
    }

    private void initProviderLogo(Provider provider) {
        // Render it according to artType
        switch (provider.getArtType()) {
            case ICON_ART_SOURCE:
                ProviderLogoController.applyProviderLogoFromResource(getContext(),
                        provider, mProviderLogo,
                        mOnProviderLogoError);
                break;
            case URL_ART_SOURCE:
                ProviderLogoController.applyProviderLogoFromUrl(provider,
                        mProviderLogo, mImageDownloader,
                        mOnProviderLogoError, getContext());
                break;
            default:
                // Any other art type hides the logo, with the type named in the logged message.
                mOnProviderLogoError.onError(
                        String.format("ArtType [%s] not supported.", provider.getArtType()));
                break;
        }
    }

    @Override
    public Animator getControlsUpAnimator() {
        int animatorRes;
        // Only ROUND and SMALL_RECT devices fade the title; every other device type uses the
        // inherited animator.
        if(deviceType.equals(DeviceTypeUtil.DeviceType.ROUND)
                || deviceType.equals(DeviceTypeUtil.DeviceType.SMALL_RECT)) {
            animatorRes = R.animator.fade_out;
            return BishopAnimators.getAnimatorForTarget(mTitleLayout, animatorRes, getContext());
        }
        return super.getControlsUpAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        int animatorRes;
        if(deviceType.equals(DeviceTypeUtil.DeviceType.ROUND)
                || deviceType.equals(DeviceTypeUtil.DeviceType.SMALL_RECT)) {
            // Mirrors the controls-up case, fading the title layout back in when the controls go
            // down.
            animatorRes = R.animator.fade_in;
            return BishopAnimators.getAnimatorForTarget(mTitleLayout, animatorRes, getContext());
        }
        return super.getControlsDownAnimator();
    }
}

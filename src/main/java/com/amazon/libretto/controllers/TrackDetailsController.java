/*
 * Binds a bundle of track metadata into a template view and builds the animators used when the
 * now-playing metadata, its controls and its activity enter or leave. bindData turns the bundle
 * into a JSON object for the template, then sets the track image through TrackImageController and
 * the provider logo through ProviderLogoController. The constructor runs initAnimators once. When
 * the container supports control animations, that step creates a pair of mutually linked
 * ContingentAnimators that later calls reuse. The animator getters record their latest enter
 * animators in fields that exit listeners and VoiceView events act on later, and onResume and
 * onPause manage EventBus registration for this object and the badge controller.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.ArtType;
import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.ViewTemplate;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.SoftStaggerBuildHelper;
import com.amazon.libretto.controllers.badging.QualityBadgeController;
import com.amazon.libretto.event.VoiceViewChangedEvent;
import com.amazon.libretto.model.Provider;
import com.amazon.libretto.templates.MediaTemplateConstants;
import com.amazon.libretto.views.AlphaSoftStagger;
import com.amazon.libretto.views.BishopAnimators;
import com.amazon.libretto.views.ContingentAnimator;

import java.util.Collections;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller class to drive common View related functionality between all now playing views
 */
public class TrackDetailsController extends BaseNowPlayingController{

    private static final String TAG = LogUtil.forClass(TrackDetailsController.class);

    /**
     * Alpha applied to the quality badge view.
     */
    protected static float QUALITY_BADGE_ALPHA_VALUE = 1f;

    protected final Context mContext;
    protected View mTemplateView;
    protected ViewGroup mContainerView;
    protected ImageView mProviderLogo;
    protected ViewTemplate mTemplate;
    protected ViewGroup mediaTextView;
    /**
     * The enter animator most recently returned by getEnterAnimator. The exit listener reads this
     * field when the exit starts, not when the listener is attached.
     */
    protected Animator mLastEnterAnimator;
    protected Animator mLastExitAnimator;
    /**
     * Either a FROM_BOTTOM SoftStagger enter over the container's items or, when control
     * animations are off, the same empty animator as mControlsUpAnimator.
     */
    protected Animator mControlsDownAnimator;
    protected Animator mControlsUpAnimator;
    private final EventBus mEventBus;
    private final ImageDownloader mImageDownloader;
    /**
     * An empty set means no whitelist restriction: showLogoFor then allows a logo for every
     * provider.
     */
    private final Set<String> mProviderLogoWhitelist;
    /**
     * Fixed at construction from isRookDevice. It gates the text hiding in onPause and onResume
     * and the VoiceView cancellation rules.
     */
    private boolean mIsSmallScreen;
    private AlphaSoftStagger.Builder mAlphaSoftStaggerBuilder;
    private AlphaSoftStagger mAlphaSoftStagger;
    private boolean mVoiceViewEnabled;
    /**
     * The last activity enter animator handed out, kept so a later VoiceView event can cancel it
     * while it runs.
     */
    private Animator mActivityEnterAnimator;
    private boolean applyAnimationForControlEvents = false;

    /**
     * Set only when applyAnimationForControlEvents is true, and reused on every later call instead
     * of being rebuilt.
     */
    private ContingentAnimator contingentEnterAnimator;
    private ContingentAnimator contingentControlsDownAnimator;

    private final TrackImageController mTrackImageController;
    private final QualityBadgeController qualityBadgeController;
    /**
     * Read once per instance. The SMALL_RECT type switches both controls animators to
     * resource-defined animators on the container.
     */
    private DeviceTypeUtil.DeviceType deviceType = DeviceTypeUtil.getDeviceType();

    // Shows the provider logo on success and hides it on error.
    private final ProviderLogoController.ProviderLogoCallback mOnProviderLogoError = new ProviderLogoController.ProviderLogoCallback() {

        @Override
        public void onSuccess() {
            mProviderLogo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(final String errorMessage) {
            mProviderLogo.setVisibility(View.GONE);
            // initProviderLogo also routes unsupported art types here, so those hide the logo too.
            Log.w(TAG, errorMessage + " View will be set to GONE");
        }
    };

    /**
     * Package-private entry point that takes every collaborator. The public constructors funnel
     * into it using the default EventBus.
     */
    TrackDetailsController(final ViewGroup containerView, final Context context,
                           final Set<String> providerLogoWhitelist,
                           final TrackImageController trackImageController,
                           final QualityBadgeController qualityBadgeController,
                           final View templateView, final ViewTemplate template,
                           final EventBus eventBus, final ImageDownloader downloader) {
        mTemplateView = templateView;
        mContainerView = containerView;
        mTemplate = template;
        mContext = context;

        this.qualityBadgeController = qualityBadgeController;

        mTrackImageController = trackImageController;

        // Both lookups may return null when the template lacks the view. configureProviderLogo
        // checks the logo for null, and the pause and resume code checks the text area.
        mProviderLogo = (ImageView) mTemplateView.findViewById(R.id.provider_logo);
        mediaTextView = (ViewGroup) mTemplateView.findViewById(R.id.media_text_area);
        mEventBus = eventBus;
        mImageDownloader = downloader;

        mIsSmallScreen = DeviceTypeUtil.isRookDevice(mContext);

        // Must run after mContainerView and mContext are assigned, because the stagger builders
        // read both.
        initAnimators();

        // Each of the three text views is forced to white only when the template contains it; a
        // missing one is skipped.
        if(((TextView) mTemplateView.findViewById(R.id.media_title_text)) !=null)
            (((TextView) mTemplateView.findViewById(R.id.media_title_text))).setTextColor(Color.WHITE);

        if(((TextView) mTemplateView.findViewById(R.id.media_subtext1)) !=null)
            (((TextView) mTemplateView.findViewById(R.id.media_subtext1))).setTextColor(Color.WHITE);

        if(((TextView) mTemplateView.findViewById(R.id.media_subtext2_view)) !=null)
            (((TextView) mTemplateView.findViewById(R.id.media_subtext2_view))).setTextColor(Color.WHITE);

        // A null whitelist becomes an empty set, which showLogoFor treats as allowing every
        // provider.
        if (providerLogoWhitelist != null) {
            mProviderLogoWhitelist = providerLogoWhitelist;
        } else {
            mProviderLogoWhitelist = Collections.emptySet();
        }
    }

    public TrackDetailsController(final ViewGroup containerView, final Context context,
                                  final View templateView, final ViewTemplate template,
                                  final ImageDownloader imageDownloader) {
        // Passes an empty whitelist, so any provider with a supported art type gets a logo.
        this(containerView, context, Collections.<String>emptySet(), templateView, template, imageDownloader);
    }

    public TrackDetailsController(final ViewGroup containerView, final Context context,
                                  final Set<String> providerLogoWhitelist,
                                  final View templateView, final ViewTemplate template,
                                  final ImageDownloader imageDownloader) {
        // The track image controller is bound to the template's media_art_image view. The badge
        // controller is built on the default EventBus, the same bus this controller uses.
        this(containerView, context, providerLogoWhitelist,
             new TrackImageController(context,
                                      (ImageView) templateView.findViewById(R.id.media_art_image),
                                      imageDownloader),
             QualityBadgeController.getFactory().controller(context, EventBus.getDefault(), templateView,
                                                            imageDownloader),
             templateView, template, EventBus.getDefault(), imageDownloader);
    }

    private void initAnimators() {
        mAlphaSoftStaggerBuilder = new AlphaSoftStagger.Builder(mContext);
        // configureSoftStagger is called with an AlphaSoftStagger builder during construction, and
        // its result is cast back. An override must therefore return the built AlphaSoftStagger,
        // or construction throws ClassCastException.
        mAlphaSoftStagger = (AlphaSoftStagger) configureSoftStagger(mAlphaSoftStaggerBuilder);
        // Decides whether the controls get their own SoftStagger and whether enter and
        // controls-down use the linked contingent wrappers.
        applyAnimationForControlEvents = SoftStaggerBuildHelper.shouldUseSoftStaggerForControlsAnimation(mContainerView);
        if (applyAnimationForControlEvents) {
            final SoftStagger.Builder controlsAnimatorBuilder = new SoftStagger.Builder(mContext);
            SoftStaggerBuildHelper.addItems(mContainerView, controlsAnimatorBuilder);
            final SoftStagger softStagger = controlsAnimatorBuilder.build();
            mControlsUpAnimator = softStagger.exit(SoftStagger.ExitDirection.FADE);
            mControlsDownAnimator = softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
            // The controls slide in only after a delay taken from the track_details_fade_in_delay
            // integer resource.
            mControlsDownAnimator.setStartDelay(mContext.getResources().getInteger(R.integer.track_details_fade_in_delay));
            contingentControlsDownAnimator = new ContingentAnimator(mControlsDownAnimator);
            contingentEnterAnimator = new ContingentAnimator(mAlphaSoftStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM));
            // Each wrapper is set as the other's target. The same two objects are later returned
            // by getEnterAnimator and getControlsDownAnimator.
            contingentControlsDownAnimator.setTargetAnimator(contingentEnterAnimator);
            contingentEnterAnimator.setTargetAnimator(contingentControlsDownAnimator);
        } else {
            //We need to just instantiate but not create a SS as there are no controls.
            mControlsUpAnimator = mControlsDownAnimator = BishopAnimators.getEmptyAnimator();
        }

    }

    @Override
    public void bindData(final Bundle arguments) {
        try {
            // JSON errors here or in configureProviderLogo are logged and end binding. If the
            // bundle conversion fails, nothing is bound.
            final JSONObject dataObj = bundleToJSON(arguments);
            mTemplate.bind(mTemplateView, dataObj, new ViewFactory.Listener() {
                @Override
                public void onBind(View root, String key, Object value) {
                    try {
                        Log.i(TAG, "call apply track image");
                        // The template's bound value is cast to String and passed with the
                        // provider name and main text. A JSONException is logged without stopping
                        // the remaining bind.
                        mTrackImageController.applyTrackImage((String) value, dataObj.getString("providerName"), dataObj.getString("mainText"));
                    } catch (JSONException e) {
                        Log.e(TAG, "JSONException when applying track image", e);
                    }
                }
            });
            configureProviderLogo(dataObj);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException when binding data", e);
        }
    }

    protected JSONObject bundleToJSON(final Bundle arguments) throws JSONException {
        final JSONObject dataObj = new JSONObject();
        // Every key defaults to an empty string, so the later getString calls on these keys find a
        // value instead of throwing. For example, a bundle with only a main text still yields
        // empty providerName and subText fields.
        final String mainText = arguments.getString(MediaTemplateConstants.EXTRA_MAIN_TEXT, "");
        final String providerName = arguments.getString(MediaTemplateConstants.EXTRA_PROVIDER_NAME, "");
        dataObj.put("mainText", mainText);
        // The same main text is bound under two keys, so templates can show it in either the
        // single-line or the multi-line field.
        dataObj.put("mainTextMulti", mainText);
        dataObj.put("subText1", arguments.getString(MediaTemplateConstants.EXTRA_SUB_TEXT_1, ""));
        dataObj.put("subText2", arguments.getString(MediaTemplateConstants.EXTRA_SUB_TEXT_2, ""));
        dataObj.put("trackUrl", arguments.getString(MediaTemplateConstants.EXTRA_TRACK_IMAGE_URL, ""));
        dataObj.put("providerName", providerName);
        dataObj.put("providerDisplayName", arguments.getString(MediaTemplateConstants.EXTRA_PROVIDER_DISPLAY_NAME, ""));
        dataObj.put("providerLogoId", arguments.getString(MediaTemplateConstants.EXTRA_PROVIDER_LOGO_RESOURCE, ""));
        dataObj.put("providerLogoArtTypeName", arguments.getString(MediaTemplateConstants.EXTRA_PROVIDER_LOGO_ART_TYPE, ""));
        // The mini track image is shown only for Spotify, so the provider decides whether to show it.
        dataObj.put("showMiniTrackImage", showMiniTrackImage(providerName));
        // The badge visibility is captured at bind time; later changes take effect only on the
        // next bindData.
        dataObj.put("qualityBadgeVisible", qualityBadgeController.isVisible());
        dataObj.put("qualityBadgeAlpha", QUALITY_BADGE_ALPHA_VALUE);
        return dataObj;
    }

    private boolean showMiniTrackImage(final String providerName) {
        // A case-insensitive match against one fixed provider name. The empty default never
        // matches, so the mini image stays hidden.
        return providerName.equalsIgnoreCase("spotify");
    }

    private void configureProviderLogo(final JSONObject dataObj) throws JSONException {
        // With an empty art type name the logo view is left as it was, neither shown nor hidden.
        if (!TextUtils.isEmpty(dataObj.getString("providerLogoArtTypeName"))) {
            if (showLogoFor(dataObj.getString("providerName")) && mProviderLogo != null) {
                //mProviderLogo is already declared/initialized in constructor
                mProviderLogo.setVisibility(View.VISIBLE);
                final ArtType artType = ArtType.getValue(dataObj.getString("providerLogoArtTypeName"));
                initProviderLogo(new Provider(dataObj.getString("providerName"),
                        dataObj.getString("providerDisplayName"),
                        dataObj.getString("providerLogoId"),
                        artType));
            }
        }
    }

    private void initProviderLogo(Provider provider) {
        // Only the two listed art sources load a logo. Any other type reports an error through the
        // callback, which hides the view and logs the "ArtType [...] not supported." message.
        switch (provider.getArtType()) {
            case ICON_ART_SOURCE:
                ProviderLogoController.applyProviderLogoFromResource(mContext, provider, mProviderLogo, mOnProviderLogoError);
                break;
            case URL_ART_SOURCE:
                ProviderLogoController.applyProviderLogoFromUrl(provider, mProviderLogo,
                        mImageDownloader, mOnProviderLogoError, mContext);
                break;
            default:
                mOnProviderLogoError.onError(String.format("ArtType [%s] not supported.",
                        provider.getArtType()));
        }
    }

    /**
     * Receives the provider name from configureProviderLogo. Example: on a device where
     * isRookDevice is false, with whitelist {"a"}, provider "b" returns false and provider "a"
     * returns true.
     */
    private boolean showLogoFor(final String logoResourceName) {
        // Always enable the logo on Rook
        return DeviceTypeUtil.isRookDevice(mContext) || mProviderLogoWhitelist.isEmpty() || mProviderLogoWhitelist.contains(logoResourceName);
    }

    @Override
    public void onPause() {
        // Hides the media text on small screens while paused; onResume shows it again.
        if (mIsSmallScreen && mediaTextView != null) {
            mediaTextView.setVisibility(View.INVISIBLE);
        }
        // The badge controller is unregistered along with this object, mirroring the pair of
        // registrations in onResume.
        mEventBus.unregister(this);
        mEventBus.unregister(qualityBadgeController);
    }

    @Override
    public void onResume() {
        // Skip when the template has no media text area
        if (mIsSmallScreen && mediaTextView != null) {
            mediaTextView.setVisibility(View.VISIBLE);
        }
        // The guard keeps repeated resumes from registering this object twice. Registering also
        // redelivers the sticky VoiceView state.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        // Synchronizing on the badge controller makes the check and the registration one step for
        // threads that lock the same object.
        synchronized (qualityBadgeController) {
            if (!mEventBus.isRegistered(qualityBadgeController)) {
                mEventBus.register(qualityBadgeController);
            }
        }
    }

    @Override
    public Animator getControlsUpAnimator() {
        Animator controlsUpAnimator = null;
        // A new logo animator is inflated on each call, so each returned composite is independent
        // of earlier ones.
        final Animator providerLogoAnimator = BishopAnimators.getAnimatorForTarget(mProviderLogo, R.animator.fade_in,
                                                                            mContext);
        if (deviceType.equals(DeviceTypeUtil.DeviceType.SMALL_RECT)) {
            final Animator mediaSoftStaggerUpAnimator = BishopAnimators.getAnimatorForTarget(mContainerView,
                    R.animator.multiline_controls_up_text_fade_out, mContext);
            controlsUpAnimator = BishopAnimators.animateTogether(mediaSoftStaggerUpAnimator, providerLogoAnimator);
        } else {
            // Outside SMALL_RECT devices this uses the stored controls-up animator, which is the
            // empty animator when control animations are off.
            controlsUpAnimator =   BishopAnimators.animateTogether(mControlsUpAnimator, providerLogoAnimator);
        }

        return controlsUpAnimator;
    }

    @Override
    public Animator getControlsDownAnimator() {
        Animator controlsDownAnimator = null;
        final Animator providerLogoAnimator = BishopAnimators.getAnimatorForTarget(mProviderLogo, R.animator.fade_in,
                                                                            mContext);

        if (deviceType.equals(DeviceTypeUtil.DeviceType.SMALL_RECT)) {
            final Animator mediaSoftStaggerDownAnimator = BishopAnimators.getAnimatorForTarget(mContainerView,
                    R.animator.multiline_controls_down_text_fade_in, mContext);
            controlsDownAnimator = BishopAnimators.animateTogether(mediaSoftStaggerDownAnimator, providerLogoAnimator);
        } else {
            // Defaults to the stored animator, which is the empty animator when control animations
            // are off. With them on, the linked contingent wrapper is used instead.
            Animator addControlsAnimator = mControlsDownAnimator;
            if (applyAnimationForControlEvents){
                addControlsAnimator = contingentControlsDownAnimator;
            }
            controlsDownAnimator = BishopAnimators.animateTogether(addControlsAnimator, providerLogoAnimator);
        }

        return controlsDownAnimator;
    }

    /**
     * @return the enter animator for the whole controller.
     */
    @Override
    public Animator getEnterAnimator() {
        // With control animations on, the same contingent wrapper is returned on every call.
        // Otherwise a new stagger enter animator is built each time.
        if (applyAnimationForControlEvents) {
            mLastEnterAnimator = contingentEnterAnimator;
        } else {
            mLastEnterAnimator = mAlphaSoftStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM); //Enter Animator for the metadata
        }
        // Attaches a start listener that can cancel the enter while the controls are up. Each call
        // attaches a new listener to the animator it returns.
        cancelAnimationIfControlsAreUp(mLastEnterAnimator);
        return mLastEnterAnimator;
    }

    @Override
    public Animator getExitAnimator() {
        // A new fade exit on every call. It becomes the animator that endAnimatorsOnControllerExit
        // attaches to.
        mLastExitAnimator = mAlphaSoftStagger.exit(SoftStagger.ExitDirection.FADE); //Exit Animator for the metadata
        endAnimatorsOnControllerExit();
        return mLastExitAnimator;
    }

    protected void endAnimatorsOnControllerExit() {
        if (mLastExitAnimator != null) {
            // When the exit starts, the latest enter animator is moved to its end state if it had
            // started, so the two do not run over each other.
            mLastExitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    BishopAnimators.applyAnimatorEndStateIfStarted(mLastEnterAnimator);
                }
            });
        }
    }

    /**
     * Tracks whether VoiceView is enabled and, on small screens, cancels the activity enter
     * animation once it is. Sticky so the current VoiceView state is received on registration.
     */
    @Subscribe(sticky = true)
    public void onVoiceViewChangedEvent(final VoiceViewChangedEvent event) {
        // The state is stored even when no animator is running, so a later
        // cancelAnimationIfControlsAreUp listener sees it.
        mVoiceViewEnabled = event.isVoiceViewEnabled();
        // Only an activity enter animator already handed out can be cancelled here. One created
        // afterwards is caught by the start listener instead.
        if (mVoiceViewEnabled && mActivityEnterAnimator != null && mIsSmallScreen) {
            Log.d(TAG, "Cancelling activity enter animation as VoiceView is enabled");
            mActivityEnterAnimator.cancel();
        }
    }

    @Override
    public Animator getActivityEnterAnimator() {
        //Add activity enter animators to alpha soft stagger
        mActivityEnterAnimator = mAlphaSoftStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
        cancelAnimationIfControlsAreUp(mActivityEnterAnimator);
        return mActivityEnterAnimator;
    }

    /**
     * Cancels the given enter animator when it starts while the controls are up,
     * or while VoiceView is enabled on a small screen.
     *
     * @param enterAnimator animator to watch
     */
    private void cancelAnimationIfControlsAreUp(final Animator enterAnimator) {
        // The listener is added only when the container supports control animations. Otherwise the
        // animator always runs to completion.
        if(SoftStaggerBuildHelper.shouldUseSoftStaggerForControlsAnimation(mContainerView)) {
            enterAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(final Animator animation) {
                    // The check runs when the animation starts, not when the animator is built, so
                    // it sees the controls and VoiceView state at start time.
                    if (mControlsUp ||
                        (mVoiceViewEnabled && mIsSmallScreen)) {
                        animation.cancel();
                    }
                }
            });
        }
    }

    @Override
    public Animator getActivityExitAnimator() {
        //Add activity exit animators to alpha soft stagger
        //and return the composite alpha soft stagger
        return mAlphaSoftStagger.exit(SoftStagger.ExitDirection.FADE);
    }

    /**
     * Notifies a subclass should add it's items to a builder to be used to
     * construct the SoftStagger Animation
     * @param builder AlphaSoftStagger builder
     * @return Completed AlphaStaggerAnimation
     */
    protected SoftStagger configureSoftStagger(final SoftStagger.Builder builder) {
        // All of the container's items are added to the builder. Subclasses override this to
        // change which items the stagger animates.
        SoftStaggerBuildHelper.addItems(mContainerView, builder);
        return builder.build();
    }

    /**
     * Alias for getExitAnimator
     * @return exit animator for the whole controller.
     */
    public Animator getToggleExitAnimator() {
        // Has the same side effects as getExitAnimator: it updates mLastExitAnimator and attaches
        // the end-state listener.
        return getExitAnimator();
    }
    /**
     * Alias for getEnterAnimator
     * @return enter animator for the whole controller.
     */
    public Animator getToggleEnterAnimator() {
        // Has the same side effects as getEnterAnimator: it replaces mLastEnterAnimator and
        // attaches the cancel listener.
        return getEnterAnimator();
    }
}

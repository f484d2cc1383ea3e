/*
 * Requests one Alexa hint suited to what the player shows, writes it into a text view, and
 * supplies the enter, exit and controls up/down animators for the hint layout. requestHint picks
 * the domain from the directive: an alarm template, then a weather template, otherwise the music
 * provider. HintResponseCallback then shows the body of the first hint for the default locale.
 * Whether animations play depends on mControlsUp, inherited from the base controller, which
 * receives sticky ControlStateChangedEvent posts while the controller is registered between
 * onResume and onPause. Controls animators come from a custom provider once
 * setCustomAnimatorProvider sets one, and bindData clears it.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.amazon.alexa.hint.client.AlexaHintServiceClient;
import com.amazon.alexa.hint.client.Hint;
import com.amazon.alexa.hint.client.HintError;
import com.amazon.alexa.hint.client.HintRequest;
import com.amazon.alexa.hint.client.HintResponse;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Template;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TemplateType;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.DeviceTypeUtil.DeviceType;
import com.amazon.libretto.common.GenericProviderMetricName;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.Utils;
import com.amazon.libretto.controllers.ICustomAnimatorForController.ControllerType;
import com.amazon.libretto.controllers.ICustomAnimatorForController.ICustomAnimatorProvider;
import com.amazon.libretto.event.ControlStateChangedEvent;
import com.amazon.libretto.views.AlphaSoftStagger;
import com.amazon.libretto.views.BishopAnimators;
import com.google.common.collect.ImmutableSet;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This controller queries the alexahint cloud service and displays a hint to the user.
 */
public class HintsController extends BaseHintsController {
    private static final String TAG = LogUtil.forClass(HintsController.class);

    /**
     * The last animators handed out are kept so that the controls-up path can cancel a running
     * controls-down animation and settle a pending enter animation.
     */
    private Animator mLastControlsDownAnimator;
    private Animator mLastControlsUpAnimator;
    private Animator mLastEnterAnimator;
    private Animator mLastExitAnimator;
    /**
     * Read once when the controller is built; SMALL_RECT devices get an empty controls-up
     * animation.
     */
    private DeviceType deviceType = DeviceTypeUtil.getDeviceType();

    private final View mHintLayout;
    private final TextView mTextView;
    private final AlexaHintServiceClient mHintClient;
    private final Context mContext;
    private EventBus mEventBus;
    private final Animator mLoadAnimator;
    private final HintResponseCallback mHintsResponseCallback;
    private ICustomAnimatorProvider mCustomAnimatorProvider;
    /**
     * A one-element set holding only the hint layout, passed to a custom animator provider as the
     * views it may animate.
     */
    private ImmutableSet<View> mHintsVisibleViews;

    /**
     * Takes its collaborators directly; the public constructor fills them from the layout, the
     * hint client singleton and the default EventBus.
     */
    HintsController(final View hintLayout, final TextView tv,
                    final AlexaHintServiceClient client, final Context context,
                    final EventBus eventBus) {
        this.mHintLayout = hintLayout;
        this.mTextView = tv;
        this.mHintClient = client;
        this.mContext = context;
        this.mEventBus = eventBus;

        // Pressing right on the D-pad from the hint text moves focus to the provider logo view.
        mTextView.setNextFocusRightId(R.id.provider_logo);

        // Built once and reused: the response callback restarts this same animator for every hint
        // that arrives, sliding the text in from the bottom.
        mLoadAnimator = new SoftStagger.Builder(mContext)
                .addView(SoftStagger.ViewType.CHROME, mTextView)
                .build()
                .enter(SoftStagger.EnterDirection.FROM_BOTTOM);

        mHintsResponseCallback = new HintResponseCallback(mTextView, mLoadAnimator);

        mHintsVisibleViews = ImmutableSet.of(mHintLayout);
    }

    public HintsController(final Context context, final View hintLayout) {
        this(hintLayout, (TextView)hintLayout.findViewById(R.id.f_hint_text),
             AlexaHintServiceClient.getInstance(context),
             context, EventBus.getDefault());
    }

    @Override
    public void bindData(Bundle savedState) {
        // Drops any custom provider, so the default animators apply until
        // setCustomAnimatorProvider is called again; a provider set before bindData is therefore
        // lost.
        mCustomAnimatorProvider = null;
    }

    @Override
    public void onPause() {
        // Stops sticky control-state delivery while paused; onResume registers the controller
        // again.
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // EventBus throws if the same subscriber registers twice, so this check makes a repeated
        // onResume harmless.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    /**
     * Because the subscription is sticky, registering immediately delivers the latest
     * ControlStateChangedEvent, so the base class can update its controls state before any new
     * post arrives.
     */
    @Subscribe(sticky = true)
    @Override
    public void updateControlStateEvent(ControlStateChangedEvent event) {
        super.updateControlStateEvent(event);
    }

    @Override
    public void requestHint(PlayerInfoDirective directive) {
        // A null directive sends nothing. The checks run in order, so a music alarm template asks
        // for an alarm hint even if it has a provider. A music hint needs a directive that is
        // neither alarm nor weather and has a provider; the application name is derived from the
        // provider and the media id.
        if (directive != null) {
            if (isMusicAlarm(directive)) {
                requestAlarmHint();
            } else if (isWeatherTemplate(directive)) {
                requestWeatherHint();
                // Weather hints also get a theme text colour chosen by time of day.
                setHintTextColor(mTextView);
            } else {
                Provider provider = directive.getProvider();
                if (provider != null) {
                    requestMusicHint(GenericProviderMetricName.getProviderName(provider, directive
                            .getMediaId()));
                }
            }
        }
    }

    /**
     * Domain names passed as the first argument of each HintRequest.Builder.
     */
    private static String DOMAIN_MUSIC = "MUSIC";
    private static String DOMAIN_ALARMS = "ALARMS";
    private static String DOMAIN_WEATHER = "WEATHER";

    /**
     * Resolves textColorPrimaryInverse from the context theme for daytime and textColorPrimary
     * otherwise, then applies the result; passing true makes the theme follow references down to
     * the final colour value.
     */
    private void setHintTextColor(TextView view) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        theme.resolveAttribute(android.R.attr.textColorPrimaryInverse, typedValue, true);

        int textColor = typedValue.data;
        if (view == null || !Utils.isDaytime()) {
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
            textColor = typedValue.data;
            view.setTextColor(textColor);
        } else {
            view.setTextColor(textColor);
        }
    }

    private boolean isWeatherTemplate(PlayerInfoDirective directive) {
        return directive.getTemplate() != null
                && directive.getTemplate().getTemplateType() == TemplateType.WEATHER_CARD;
    }

    private boolean isMusicAlarm(PlayerInfoDirective directive) {
        final Template template = directive.getTemplate();
        return template != null
                && template.getTemplateType() == TemplateType.MUSIC_ALARM;
    }

    /**
     * Music requests ask for at most one hint scoped to the player name, and the callback reads
     * only the first hint anyway.
     */
    private void requestMusicHint(String playerName) {
        Log.d(TAG, String.format("Requesting hint [ domain = %s, application = %s ]",
                LogUtil.redact(DOMAIN_MUSIC), LogUtil.redact(playerName)));
        HintRequest.Builder builder = new HintRequest.Builder(DOMAIN_MUSIC);
        builder.setApplication(playerName);
        builder.setLimit(1);
        mHintClient.getHints(builder.build(), mHintsResponseCallback);
    }

    private void requestWeatherHint() {
        Log.d(TAG, String.format("Requesting hint [ domain = %s ]",
                LogUtil.redact(DOMAIN_WEATHER)));
        HintRequest.Builder builder = new HintRequest.Builder(DOMAIN_WEATHER);
        builder.setLimit(1);
        mHintClient.getHints(builder.build(), mHintsResponseCallback);
    }

    private void requestAlarmHint() {
        final String eventType = "ALARM_TRIGGERED";
        Log.d(TAG, String.format("Requesting hint [ domain = %s, event type = %s ]",
                LogUtil.redact(DOMAIN_ALARMS), LogUtil.redact(eventType)));
        // Alarm requests carry the ALARM_TRIGGERED event type and set no limit; the callback still
        // shows only the first hint returned.
        HintRequest.Builder builder = new HintRequest.Builder(DOMAIN_ALARMS, eventType);
        mHintClient.getHints(builder.build(), mHintsResponseCallback);
    }

    @Override
    public Animator getControlsUpAnimator() {
        // Cancels any running controls-down fade before building the up animation, so the two do
        // not animate the layout at the same time.
        BishopAnimators.cancelAnimator(mLastControlsDownAnimator);

        // On SMALL_RECT the empty animator is returned without the listener below, so
        // accessibility focus is not cleared and mLastControlsUpAnimator keeps its previous value.
        if (deviceType.equals(DeviceType.SMALL_RECT)) {
            return BishopAnimators.getEmptyAnimator();
        }
        mLastControlsUpAnimator = mCustomAnimatorProvider == null
                ? getDefaultControlsUpAnimator()
                : getCustomControlsUpAnimator();
        // Added on each call to the returned animator. When the animation starts, it clears
        // accessibility focus from the layout and the text. It also passes the last enter animator
        // to applyAnimatorEndStateIfStarted, so an entry that is still running does not keep
        // moving the layout while it animates away.
        mLastControlsUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mHintLayout.performAccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
                mTextView.performAccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);

                BishopAnimators.applyAnimatorEndStateIfStarted(mLastEnterAnimator);
            }
        });

        return mLastControlsUpAnimator;
    }

    private Animator getDefaultControlsUpAnimator() {
        return BishopAnimators.getAnimatorForTarget(mHintLayout, R.animator.hints_controls_up_fade_out, mContext);
    }

    private Animator getCustomControlsUpAnimator() {
        return mCustomAnimatorProvider.applyControlsUpAnimator(mHintsVisibleViews,
                ControllerType.HINTS);
    }

    @Override
    public Animator getControlsDownAnimator() {
        // Uses the custom provider when one is set, else a fade-in of the hint layout; the result
        // is remembered so the next getControlsUpAnimator can cancel it.
        mLastControlsDownAnimator = mCustomAnimatorProvider == null
                ? getDefaultControlsDownAnimator()
                : getCustomControlsDownAnimator();
        return mLastControlsDownAnimator;
    }

    private Animator getDefaultControlsDownAnimator() {
        AnimatorSet controlsDownAnimator = BishopAnimators.animateViewsTogether(mContext,
                R.animator.fade_in, mHintLayout);
        // The layout is made visible as the fade starts, so a layout left invisible can fade back
        // in.
        BishopAnimators.makeVisibleOnAnimatorStart(mHintLayout,
                controlsDownAnimator);

        return controlsDownAnimator;
    }

    private Animator getCustomControlsDownAnimator() {
        return mCustomAnimatorProvider.applyControlsDownAnimator(mHintsVisibleViews,
                ControllerType.HINTS);
    }

    @Override
    public Animator getEnterAnimator() {
        // With the controls up this stays the empty animator; otherwise the hint layout slides in
        // from the bottom. It is stored so that a later controls-up animation can settle it.
        mLastEnterAnimator = BishopAnimators.getEmptyAnimator();
        if (!mControlsUp) {
            mLastEnterAnimator = new SoftStagger.Builder(mContext)
                    .addView(SoftStagger.ViewType.CHROME, mHintLayout)
                    .build()
                    .enter(SoftStagger.EnterDirection.FROM_BOTTOM);
        }
        return mLastEnterAnimator;
    }

    @Override
    public Animator getExitAnimator() {
        // Mirrors getEnterAnimator: empty with the controls up, otherwise the hint layout fades
        // out through AlphaSoftStagger.
        mLastExitAnimator = BishopAnimators.getEmptyAnimator();
        if (!mControlsUp) {
            mLastExitAnimator = new AlphaSoftStagger.Builder(mContext)
                    .addView(SoftStagger.ViewType.CHROME, mHintLayout)
                    .build()
                    .exit(SoftStagger.ExitDirection.FADE);
        }
        return mLastExitAnimator;
    }

    @Override
    public Animator getActivityEnterAnimator() {
        // Activity transitions reuse the same controls-dependent enter and exit animators.
        return getEnterAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return getExitAnimator();
    }

    @Override
    public void setCustomAnimatorProvider(ICustomAnimatorProvider provider) {
        mCustomAnimatorProvider = provider;
    }

    /**
     * Bound to the controller's text view and load animator; as an inner class it also reads the
     * controller's current mControlsUp when each response arrives.
     */
    class HintResponseCallback implements AlexaHintServiceClient.Callback {
        private final TextView hintTextView;
        private final Animator animator;

        public HintResponseCallback(TextView textView, Animator animator) {
            this.hintTextView = textView;
            this.animator = animator;
        }

        @Override
        public void onHintResponse(String requestId, HintResponse hintResponse) {
            Log.d(TAG, "Received hint response for requestId " + requestId);
            if (hintResponse == null) {
                Log.wtf(TAG, "hintResponse was null");
                return;
            }
            // Only hints[0] is used: if two hints arrive, the second is ignored. An empty or null
            // array, or a first hint with no content for Locale.getDefault(), leaves the previous
            // text in place and only logs.
            Hint[] hints = hintResponse.getHints();
            if (hints != null && hints.length != 0) {
                if (hints[0].getHintContent(Locale.getDefault()) != null) {
                    String content = hints[0].getHintContent(Locale.getDefault()).getBody();
                    hintTextView.setText(content);
                    // The text is updated even with the controls up, but the slide-in plays only
                    // when they are down.
                    if (!mControlsUp) {
                        animator.start();
                    }
                } else {
                    Log.i(TAG, "Hint response was null, did not provide a hint " +
                                    "or did not have a hint in the right locale.");
                }
            } else {
                Log.i(TAG, "Hint response was null, did not provide a hint " +
                                "or did not have a hint in the right locale.");
            }
        }

        @Override
        public void onHintError(String requestId, HintError hintError) {
            // Errors are only logged, with the exception when one is attached, and the view keeps
            // whatever hint it already showed.
            if (hintError == null) {
                Log.e(TAG, "Hint error for requestId " + requestId);
            } else {
                Log.e(TAG, "Hint error for requestId " + requestId, hintError.exception);
            }
        }
    }
}

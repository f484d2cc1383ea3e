/*
 * Builds and drives the now-playing screen: it inflates a JSON-described component layout into the
 * root view, wires a set of controllers to its views, and swaps content templates into the
 * template container as new media or player-info directives arrive. Each controller goes into one
 * lifecycle list, and the seek-bar and hints controllers also go into a map keyed by controller
 * type, which is handed to the template factory. The host is expected to call onCreate before any
 * apply method, because the controllers and the content layout exist only after inflation.
 * onStart, onResume, onPause and onStop forward to the template manager and to the controllers in
 * the list.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.gloria.ViewFactory;
import com.amazon.libretto.BishopViewFactory;
import com.amazon.libretto.R;
import com.amazon.libretto.common.BackgroundUrlGenerator;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.PlayerInfoBlobParser;
import com.amazon.libretto.common.PlayerInfoComparison;
import com.amazon.libretto.common.RawResourceProvider;
import com.amazon.libretto.controllers.BaseHintsController;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.BishopMediaController;
import com.amazon.libretto.controllers.BishopSeekBarController;
import com.amazon.libretto.controllers.CloseButtonController;
import com.amazon.libretto.controllers.GoBackButtonController;
import com.amazon.libretto.controllers.HintsController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.UnsupportedHintsController;
import com.amazon.libretto.controllers.UpNextController;
import com.amazon.libretto.controllers.VideoController;
import com.amazon.libretto.controllers.ZoomLevelCalculator;
import com.amazon.libretto.controllers.wha.WHASkewSliderFragment;
import com.amazon.libretto.nowplaying.TemplateManager;
import com.amazon.libretto.templates.NowPlayingTemplate;
import com.amazon.libretto.templates.NowPlayingTemplateFactory;
import com.amazon.libretto.views.BishopAnimators;
import com.google.common.base.Function;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NowPlayingContentLayoutManager {

  private static final String TAG = LogUtil.forClass(NowPlayingContentLayoutManager.class);
  private static final int CONTENT_LAYOUT_RES_ID = R.id.content_layout;

  // Internal View References and other states
  private Context mContext;
  /**
   * Held weakly, so a root or activity that has been collected shows up as null, and the methods
   * that use them log and return instead of inflating or showing fragments.
   */
  private WeakReference<ViewGroup> mRootWeakReference;
  private WeakReference<FragmentActivity> mNowPlayingActivityWeakReference;
  /**
   * Inflated content layout; stays null until inflateAndAttachContent succeeds, and every view
   * lookup below goes through it.
   */
  private ViewGroup mCurrentContentLayout;
  /**
   * Directive behind the template now on screen, compared against the latest parsed one to decide
   * whether a media-player update needs a rebuild.
   */
  private PlayerInfoDirective mCurrentDirective;
  /**
   * Track info of the last media-player template; set to null once a player-info template replaces
   * it.
   */
  private MediaPlayerTrackInfo mMediaPlayerTrackInfo;
  private int mCurrentThemeResId = -1;

  private boolean mEnableHints = true;
  private boolean mEnableUpNext = true;
  private boolean mEnableGoBack = true;
  private boolean mEnableCloseButton = true;
  private boolean mEnableClosedCaptionsButton = true;

  private Optional<UpNextController> upNextController = Optional.absent();
  private BaseHintsController mHintsController;
  private GoBackButtonController mGoBackButtonController;
  private CloseButtonController mCloseButtonController;
  private BishopMediaController mBishopMediaController;
  private BishopSeekBarController mBishopSeekBarController;
  private VideoController mVideoController;
  private WHASkewSliderFragment fragment;

  /**
   * Controllers that receive lifecycle calls and supply enter and exit animators, in the order
   * they were added.
   */
  private List<BaseNowPlayingController> mNowPlayingControllers = new ArrayList<>();
  /**
   * Sized to the number of controller types, since each type maps to at most one controller.
   */
  private Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> mCustomAnimatorForControllers =
        new HashMap<>(ICustomAnimatorForController.ControllerType.values().length);

  private TemplateManager mTemplateManager;

  private RawResourceProvider mResourceProvider;
  private final NowPlayingTemplateFactory mNowPlayingTemplateFactory;
  private final Optional<ZoomLevelCalculator> zoomLevelCalculator;

  /**
   * Wraps the application context in a fixed dark theme, so controllers built from mContext use
   * that theme whatever the activity's theme is.
   */
  public NowPlayingContentLayoutManager(FragmentActivity activity,
                                        ViewGroup rootLayout,
                                        TemplateManager templateManager,
                                        RawResourceProvider resourceProvider,
                                        ILyricsMetricsReporter lyricsMetricsReporter,
                                        Optional<ZoomLevelCalculator> zoomLevelCalculator,
                                        BackgroundUrlGenerator backgroundUrlGenerator,
                                        ImageDownloader imageDownloader) {
    // Load theme
    this.mContext = new ContextThemeWrapper(activity.getApplicationContext(), R.style.Theme_Fluid_Dark);

    this.mRootWeakReference = new WeakReference<>(rootLayout);
    this.mNowPlayingActivityWeakReference = new WeakReference<>(activity);
    this.mTemplateManager = Objects.requireNonNull(templateManager);
    this.mResourceProvider = Objects.requireNonNull(resourceProvider);
    this.mNowPlayingTemplateFactory = new NowPlayingTemplateFactory(lyricsMetricsReporter, backgroundUrlGenerator, imageDownloader);
    this.zoomLevelCalculator = zoomLevelCalculator;
  }

  /**
   * Delegates to the main constructor with a new RawResourceProvider, then overrides the feature
   * flags that otherwise all default to true.
   */
  public NowPlayingContentLayoutManager(FragmentActivity activity,
                                        ViewGroup rootLayout,
                                        TemplateManager templateManager,
                                        ILyricsMetricsReporter lyricsMetricsReporter,
                                        Optional<ZoomLevelCalculator> zoomLevelCalculator,
                                        boolean enableHints,
                                        boolean enableUpNext,
                                        boolean enableGoBack,
                                        boolean enableCloseButton,
                                        boolean enableClosedCaptionsButton,
                                        BackgroundUrlGenerator backgroundUrlGenerator,
                                        ImageDownloader imageDownloader) {
    this(activity, rootLayout, templateManager, new RawResourceProvider(), lyricsMetricsReporter, zoomLevelCalculator, backgroundUrlGenerator, imageDownloader);
    this.mEnableHints = enableHints;
    this.mEnableUpNext = enableUpNext;
    this.mEnableGoBack = enableGoBack;
    this.mEnableCloseButton = enableCloseButton;
    this.mEnableClosedCaptionsButton = enableClosedCaptionsButton;
  }

  /**
   * Inflates the content and builds all controllers; if the root is already gone, nothing is
   * inflated and later apply calls find no template container.
   */
  public void onCreate() {
    Log.d(TAG, "onCreate called");
    if (mRootWeakReference.get() != null) {
      inflateAndAttachContent(mRootWeakReference.get());
    } else {
      Log.wtf(TAG, "ViewGroup root layout is null");
    }
  }

  /**
   * Starts the template manager before running enter animators, so the current template is
   * available to add its own enter animator.
   */
  public void onStart() {
    Log.d(TAG, "onStart called");
    mTemplateManager.startTemplate();
    this.startActivityEnterAnimators();
  }

  public void onResume() {
    Log.d(TAG, "onResume called");

    for (BaseNowPlayingController ctrl : mNowPlayingControllers) {
      ctrl.onResume();
    }
  }

  /**
   * Builds every controller against the inflated layout, so mCurrentContentLayout must be set
   * first. The media and seek-bar controllers come first, followed by the buttons, hints, video
   * and up-next controllers. Each goes through its setter, so re-running this replaces the earlier
   * controllers instead of adding duplicates to the lifecycle list.
   */
  void initializeComponents() {
    setBishopMediaPlayerController(new BishopMediaController(mContext, mCurrentContentLayout));
    mBishopMediaController.setClosedCaptionsButtonSupported(mEnableClosedCaptionsButton);
    ViewGroup seekbarContainer = mCurrentContentLayout.findViewById(R.id.now_playing_seekbar);
    ViewGroup progressbarContainer = mCurrentContentLayout.findViewById(R.id.now_playing_progressbar);
    setBishopSeekBarController(new BishopSeekBarController(mContext,
            mCurrentContentLayout.findViewById(R.id.progress_info_container),
            seekbarContainer, progressbarContainer));
    initGoBackButtonController();
    initCloseButtonController();
    addHintsController(getHintsController(mEnableHints));
    setVideoController(new VideoController(mContext,
            mCurrentContentLayout.findViewById(R.id.video_container), zoomLevelCalculator));
    // Up next is created only when the device type supports it and the flag allows it; otherwise
    // the slot is set to absent.
    setUpNextController(getUpNextController(DeviceTypeUtil.isUpNextSupported(mContext), mEnableUpNext));
  }

  /**
   * Returns true only when a new template was applied. It skips the rebuild when the audio source
   * matches the stored track info. When a track was already shown, it also skips the rebuild if
   * the last parsed directive equals the current one. On the first track, or after
   * applyNowPlayingTemplate has cleared the track info, the card data is parsed to get the
   * directive.
   */
  public boolean applyMediaPlayerTemplate(Context context, MediaPlayerTrackInfo mediaPlayerTrackInfo) {
    Log.d(TAG, "trying to apply template");
    if(mediaPlayerTrackInfo.hasSameAudioSource(this.mMediaPlayerTrackInfo)){
      // Don't rebuild templates for identical sources
      return false;
    }
    // Seeds the current directive from the parser on the first call, so the comparison below has a
    // baseline.
    if (mCurrentDirective == null) {
      mCurrentDirective = PlayerInfoBlobParser.getLastParsedPlayerInfo();
    }

    PlayerInfoDirective playerInfoDirective = null;
    if (this.mMediaPlayerTrackInfo != null) {
      playerInfoDirective = PlayerInfoBlobParser.getLastParsedPlayerInfo();

      if (PlayerInfoComparison.equals(mCurrentDirective, playerInfoDirective)) {
        return false;
      }
    }

    // Stored before the template is built, so this track info is what the next call compares
    // against.
    this.mMediaPlayerTrackInfo = mediaPlayerTrackInfo;
    // Null either on the first track or when the parser had nothing cached; parsing this track's
    // card data fills the parser's last result.
    if (playerInfoDirective == null) {
      PlayerInfoBlobParser.parse(this.mMediaPlayerTrackInfo.getCardData());
      playerInfoDirective = PlayerInfoBlobParser.getLastParsedPlayerInfo();
    }

    // Fetch the correct template container for applying the template
    ViewGroup templateContainer = getTemplateContainer();
    if (templateContainer == null) {
      Log.e(TAG, "Template container not setup yet, exiting");
      return false;
    }

    // Fetch the correct template
    NowPlayingTemplate nowPlayingTemplate = mNowPlayingTemplateFactory.fromMediaPlayerTrackInfo(mMediaPlayerTrackInfo, context, mCustomAnimatorForControllers);

    if (nowPlayingTemplate == null) {
      Log.wtf(TAG, "Received null template from the factory, exiting");
      return false;
    }

    Log.i(TAG, "Applying the new mediaplayer template.");
    applyTemplate(nowPlayingTemplate, templateContainer, playerInfoDirective);
    // Recorded only after a successful apply, so a failed attempt leaves the previous directive as
    // the baseline.
    mCurrentDirective = playerInfoDirective;
    return true;
  }

  /**
   * Clearing the track info makes the next applyMediaPlayerTemplate take its first-track path and
   * re-parse card data instead of comparing against the stale directive. Unlike the media path,
   * this one always rebuilds.
   */
  public boolean applyNowPlayingTemplate(Context context, PlayerInfoDirective playerInfoDirective) {
    this.mMediaPlayerTrackInfo = null;

    // Fetch the correct template container for applying the template
    ViewGroup templateContainer = getTemplateContainer();
    if (templateContainer == null) {
      Log.e(TAG, "Template container not setup yet, exiting");
      return false;
    }

    // Fetch the correct template
    NowPlayingTemplate nowPlayingTemplate = mNowPlayingTemplateFactory.fromPlayerInfo(playerInfoDirective, context);

    applyTemplate(nowPlayingTemplate, templateContainer, playerInfoDirective);
    return true;
  }

  /**
   * Passes a null directive, so the hints controller gets null and the up-next step is skipped.
   */
  public void applyDefaultMusicAlarmTemplate() {
    // Fetch the correct template container for applying the template
    ViewGroup templateContainer = getTemplateContainer();

    // Fetch the correct template
    NowPlayingTemplate nowPlayingTemplate = mNowPlayingTemplateFactory.getDefaultMusicAlarmTemplate(mContext);

    applyTemplate(nowPlayingTemplate, templateContainer, null);
  }

  /**
   * Hands the directive to the template manager before replacing the template, so the new template
   * can read it. The hints controller is then asked for a hint, so it must already exist from
   * initializeComponents. The up-next controller, when present, gets the same directive for its
   * details.
   */
  void applyTemplate(NowPlayingTemplate nowPlayingTemplate, ViewGroup templateContainer, PlayerInfoDirective playerInfoDirective) {
    if (mRootWeakReference.get() == null) {
      Log.wtf(TAG, "ViewGroup root layout is null");
      return;
    }

    mTemplateManager.setCurrentPlayerInfoDirective(playerInfoDirective);

    mTemplateManager.replaceTemplate(nowPlayingTemplate, templateContainer);
    mHintsController.requestHint(playerInfoDirective);

    if (playerInfoDirective != null && upNextController.isPresent()) {
      /** Send Up next details to UpNextController **/
      upNextController.get().setUpNextDetails(playerInfoDirective);
    }
  }

  /**
   * Either branch returns a controller bound to hint_layout, so mHintsController is non-null after
   * initialization even with hints turned off, and applyTemplate can call it without a check.
   */
  private BaseHintsController getHintsController(boolean enableHints) {
    return enableHints ? new HintsController(mContext, mCurrentContentLayout.findViewById(R.id.hint_layout)) :
            new UnsupportedHintsController(mCurrentContentLayout.findViewById(R.id.hint_layout));
  }

  private Optional<UpNextController> getUpNextController(boolean checkDeviceTypeSupport, boolean enableUpNext) {
    return (checkDeviceTypeSupport && enableUpNext) ? Optional.of(new UpNextController(mContext,
            mCurrentContentLayout.findViewById(R.id.up_next_layout), (TextView) mCurrentContentLayout.findViewById(R.id.f_hint_text))) : Optional.absent();
  }

  /**
   * Layouts without the navigation icon get no controller, and any earlier go-back controller
   * stays in place. The icon starts invisible and its controller decides when to show it.
   */
  private void initGoBackButtonController() {
    ImageView goBackButton = mCurrentContentLayout.findViewById(R.id.f_nav_icon);
    if (goBackButton == null) {
      return;
    }
    goBackButton.setVisibility(View.INVISIBLE);

    GoBackButtonController goBackBtnController = new GoBackButtonController(mContext, goBackButton);
    goBackBtnController.setGoBackSupported(mEnableGoBack);
    setGoBackController(goBackBtnController);
  }

  /**
   * Same pattern as the go-back button: absence of the view leaves the controller slot unchanged.
   */
  private void initCloseButtonController() {
    ImageButton closeButton = mCurrentContentLayout.findViewById(R.id.f_tbm_cancel_button);
    if (closeButton == null) {
      return;
    }

    CloseButtonController closeBtnController = new CloseButtonController(mContext, closeButton);
    closeBtnController.setCloseButtonEnabled(mEnableCloseButton);
    setCloseButtonController(closeBtnController);
  }

  /**
   * Returns null until the content layout is inflated; callers treat that as not ready and return
   * false.
   */
  private ViewGroup getTemplateContainer() {
    if (mCurrentContentLayout == null) {
      Log.e(TAG, "Current Content Layout not set yet... exiting");
      return null;
    }
    return mCurrentContentLayout.findViewById(R.id.template_container);
  }

  /**
   * Reads the component layout as a JSON string from a raw resource and builds it through the view
   * factory using the live activity. The result is then attached to the root. Controller
   * initialization runs after the try block, so it still runs when the JSON cannot be parsed or
   * the activity is gone.
   */
  void inflateAndAttachContent(ViewGroup rootLayout){
    // Inflate our desired view template
    ViewFactory factory = BishopViewFactory.create(mContext);

    String template_resource = mResourceProvider.fromId(R.raw.now_playing_components, this.mContext);
    try {
      if (mNowPlayingActivityWeakReference.get() != null) {
        mCurrentContentLayout = (ViewGroup) factory
              .template(new JSONObject(template_resource))
              .create(mNowPlayingActivityWeakReference.get(), null);
        rootLayout.addView(mCurrentContentLayout);
      } else {
        Log.wtf(TAG, "Attempted to inflate template when activity was dead");
      }
    } catch (JSONException e) {
      Log.wtf(TAG, "Unable to inflate template");
    }
    initializeComponents();
  }

  public void onPause() {
    Log.d(TAG, "onPause called");

    for (BaseNowPlayingController ctrl : mNowPlayingControllers) {
      ctrl.onPause();
    }
  }

  /**
   * Exit animators are started while the current template is still active, then the template
   * manager is stopped.
   */
  public void onStop() {
    Log.d(TAG, "onStop called");

    this.startActivityExitAnimators();
    mTemplateManager.stopTemplate();
  }

  /**
   * Detaches the media, seek-bar, hints and up-next controllers through their setters, which
   * removes them from the lifecycle list and the animator map. The go-back, close and video
   * controllers are not reset here.
   */
  public void onDestroy() {
    Log.d(TAG, "onDestroy called");

    setBishopMediaPlayerController(null);

    setBishopSeekBarController(null);

    addHintsController(null);

    setUpNextController(Optional.absent());
  }

  /**
   * Detach-then-attach: the old controller leaves the lifecycle list and the SEEK_BAR map entry,
   * and the new one is added to both; a null argument only detaches.
   */
  void setBishopSeekBarController(final BishopSeekBarController controller) {
    removeLifecycleController(mBishopSeekBarController);
    removeCustomAnimatorController(ICustomAnimatorForController.ControllerType.SEEK_BAR);
    mBishopSeekBarController = controller;
    addLifecycleController(mBishopSeekBarController);
    addCustomAnimatorController(mBishopSeekBarController, ICustomAnimatorForController.ControllerType.SEEK_BAR);
  }

  void setGoBackController(final GoBackButtonController controller) {
    removeLifecycleController(mGoBackButtonController);
    mGoBackButtonController = controller;
    addLifecycleController(mGoBackButtonController);
  }

  void setCloseButtonController(final CloseButtonController controller) {
    removeLifecycleController(mCloseButtonController);
    mCloseButtonController = controller;
    addLifecycleController(mCloseButtonController);
  }

  void setBishopMediaPlayerController(final BishopMediaController controller) {
    removeLifecycleController(mBishopMediaController);
    mBishopMediaController = controller;
    addLifecycleController(mBishopMediaController);
  }

  /**
   * Shared listener instance, so repeated calls to enableWHASyncSliderMenu set the same listener
   * object on the button.
   */
  final View.OnClickListener audioSyncMenuClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Log.d(TAG, "audio sync menu clicked");
      openWHASyncSliderFragment();
    }
  };

  /**
   * Shows the audio-sync menu only on devices reporting the named system feature; on other devices
   * the menu keeps its current visibility and no fragment is created. The fragment is created once
   * and reused across repeated enable calls.
   */
  public void enableWHASyncSliderMenu() {
    View menuContainer = mCurrentContentLayout.findViewById(R.id.skew_slider_menu_container);
    if(menuContainer == null){
      return;
    }
    if (mContext.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
      menuContainer.setVisibility(View.VISIBLE);
      View.OnClickListener handleAudioSyncMenuClick = audioSyncMenuClickListener;
      View menuItem1 = menuContainer.findViewById(R.id.skew_slider_button);
      if (menuItem1 != null) {
        menuItem1.setOnClickListener(handleAudioSyncMenuClick);
      }
      if (fragment == null) {
        fragment = new WHASkewSliderFragment();
      }
    }
  }

  /**
   * Dropping the fragment reference is what makes openWHASyncSliderFragment refuse to show it
   * until the menu is enabled again.
   */
  public void disableWHASyncSliderMenu() {
    View menuContainer = mCurrentContentLayout.findViewById(R.id.skew_slider_menu_container);
    if(menuContainer == null){
      return;
    }
    fragment = null;
    menuContainer.setVisibility(View.INVISIBLE);
  }

  /**
   * Opens the slider only when three conditions hold: the menu is visible, the activity is still
   * alive, and the menu was enabled since the last disable. It shows the slider as a dialog
   * fragment on the activity's support fragment manager under a fixed tag.
   */
  public void openWHASyncSliderFragment() {
    View menuContainer = mCurrentContentLayout.findViewById(R.id.skew_slider_menu_container);

    if (menuContainer.getVisibility() != View.VISIBLE) {
      Log.e(TAG, "wha sync menu is not visible, not opening the slider fragment");
      return;
    }
    FragmentActivity activity = mNowPlayingActivityWeakReference.get();
    if (activity == null) {
      Log.e(TAG, "activity is no longer present, can't show wha fragment");
      return;
    }
    if (fragment == null) {
      Log.e(TAG, "wha sync menu isn't enabled, can't show wha fragment");
      return;
    }
    FragmentManager fm = activity.getSupportFragmentManager();
    fragment.show(fm, "wha_skew_slider_fragment");
  }

  /**
   * Same replace pattern as the seek-bar setter, keyed on HINTS in the animator map.
   */
  void addHintsController(final BaseHintsController controller) {
    removeLifecycleController(mHintsController);
    removeCustomAnimatorController(ICustomAnimatorForController.ControllerType.HINTS);
    mHintsController = controller;
    addLifecycleController(mHintsController);
    addCustomAnimatorController(mHintsController, ICustomAnimatorForController.ControllerType.HINTS);
  }

  /**
   * Optional slot: the old controller is removed from the lifecycle list only if present, and the
   * new one is added only if present.
   */
  void setUpNextController(final Optional<UpNextController> controller) {
    if (upNextController.isPresent()) {
      removeLifecycleController(upNextController.get());
    }
    upNextController = controller;
    if (upNextController.isPresent()) {
      addLifecycleController(upNextController.get());
    }
  }

  /**
   * The template factory also receives the controller, so templates built afterwards use the same
   * video controller; passing null clears it there too.
   */
  void setVideoController(final VideoController controller) {
    removeLifecycleController(mVideoController);
    mVideoController = controller;
    addLifecycleController(mVideoController);
    mNowPlayingTemplateFactory.setVideoController(mVideoController);
  }

  /**
   * Null is ignored so setters can pass an empty slot. ArrayList allows duplicates, and the
   * setters' remove-before-add keeps one entry per slot.
   */
  void addLifecycleController(BaseNowPlayingController controller) {
    if (controller == null) {
      return;
    }
    mNowPlayingControllers.add(controller);
  }

  /**
   * List remove uses equals and drops only the first match, which is enough when each controller
   * was added once.
   */
  void removeLifecycleController(BaseNowPlayingController controller) {
    if (controller == null) {
      return;
    }
    mNowPlayingControllers.remove(controller);
  }

  void addCustomAnimatorController(BaseNowPlayingController controller, ICustomAnimatorForController.ControllerType controllerType) {
    if (controller == null) {
      return;
    }
    mCustomAnimatorForControllers.put(controllerType, controller);
  }

  /**
   * A missing key is a no-op, so this is called unconditionally before each put.
   */
  void removeCustomAnimatorController(ICustomAnimatorForController.ControllerType controllerType) {
    mCustomAnimatorForControllers.remove(controllerType);
  }

  /**
   * Collects each controller's enter animator plus the current template's, if any, into one set
   * that plays them together.
   */
  private void startActivityEnterAnimators() {
    AnimatorSet animators = BishopAnimators.animateTogether(getControllerAnimator(new Function<BaseNowPlayingController, Animator>() {
      @Override
      public Animator apply(BaseNowPlayingController input) {
        return input.getActivityEnterAnimator();
      }
    }));

    final NowPlayingTemplate nowPlayingTemplate = mTemplateManager.getCurrentTemplate();
    if (nowPlayingTemplate != null) {
      animators.playTogether(nowPlayingTemplate.getActivityEnterAnimator());
    }
    animators.start();
  }

  private void startActivityExitAnimators() {
    AnimatorSet animators = BishopAnimators.animateTogether(getControllerAnimator(new Function<BaseNowPlayingController, Animator>() {
      @Override
      public Animator apply(BaseNowPlayingController input) {
        return input.getActivityExitAnimator();
      }
    }));
    final NowPlayingTemplate nowPlayingTemplate = mTemplateManager.getCurrentTemplate();
    if (nowPlayingTemplate != null) {
      animators.playTogether(nowPlayingTemplate.getActivityExitAnimator());
    }
    animators.start();
  }

  /**
   * Maps each lifecycle controller to an animator in list order; the list has exactly one entry
   * per controller, including whatever the function returns for it.
   */
  private List<Animator> getControllerAnimator(Function<BaseNowPlayingController, Animator> fn) {
    List<Animator> list = new ArrayList<>(mNowPlayingControllers.size());
    for (BaseNowPlayingController controller : mNowPlayingControllers) {
      list.add(fn.apply(controller));
    }
    return list;
  }
}

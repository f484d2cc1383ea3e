/*
 * Watches the device's active media sessions, tracks those from a fixed set of packages, and uses
 * their metadata and playback state to drive the LRA pill and to pick which activity to open when
 * asked to launch the current presenter. The constructor registers this object as the session
 * listener. onActiveSessionsChanged then adds a controller callback for each new monitored session
 * and drops those no longer reported, all under a lock on the controller map. Playing metadata
 * sets the foreground flag passed to LRAPillUtil and may record a presenter id in a static field.
 * launchPresenter later matches that id against media and session ids to choose AudioHome, Knight
 * Bluetooth or ARIA, or for BISHOP only a metric. stop() undoes the listener, the callbacks and
 * the pill registration.
 */
package com.amazon.alexamediaplayer.runtime;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.util.ConvergenceUtils;
import com.amazon.alexamediaplayer.runtime.util.LRAPillUtil;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the active-sessions listener so the session manager can call onActiveSessionsChanged
 * directly on this object.
 */
public class LRAPillHandler implements MediaSessionManager.OnActiveSessionsChangedListener {
  private static final NiceLogger LOGGER = Logger.forClass(LRAPillHandler.class);
  /**
   * Static, so every instance shares it. handleForegroundState overwrites it with each non-empty
   * PQID an AUDIO_HOME presenter reports, and handlePresenterLaunch treats any media id or
   * playback session id containing it as an AudioHome session. It keeps its initial value until
   * the first such report.
   */
  static String audioHomePQID = "TEST_PQID"; 
  /**
   * Passed as the receiver permission in launchAria, so only receivers holding it get the ARIA
   * broadcast.
   */
  private static final String PERMISSION_SEND_ALEXA_DIRECTIVE =
      "amazon.speech.permission.SEND_ALEXA_DIRECTIVE";
  /**
   * Checked by initializeMediaSessionManager; registering a sessions listener with a null
   * notification component requires this permission.
   */
  private static final String MEDIA_CONTENT_CONTROL_PERMISSION =
      "android.permission.MEDIA_CONTENT_CONTROL";

  /**
   * Only sessions whose package is in this set are tracked; see initializeMonitoredPackages.
   */
  private static final class Packages {
    static final String BISHOP = "com.amazon.bishop";
    static final String SMBS = "com.amazon.spotify.mediabrowserservice";
    static final String KNIGHT_BLUETOOTH = "com.amazon.knight.btavrcp";
  }

  /**
   * Values compared with the PRESENTER_NAME metadata string; ARIA is matched as a literal in
   * handlePresenterLaunch.
   */
  private static final class Presenters {
    static final String AUDIO_HOME = "AUDIO_HOME";
    static final String BISHOP = "BISHOP";
    static final String KNIGHT_BLUETOOTH = "KNIGHT_BLUETOOTH";
    static final String ARIA = "ARIA";
  }

  /**
   * AudioHome launch targets. createAudioHomeIntent tries NOW_PLAYING_URI, then BACKUP_URI, then a
   * plain VIEW intent on NOW_PLAYING_URI.
   */
  private static final class AudioHomeConstants {
    static final String PACKAGE_NAME = "com.amazon.audiohome";
    static final String ACTIVITY_NAME = "com.amazon.audiohome.MainActivity";
    static final String NOW_PLAYING_URI = "amzn://com.amazon.audiohome/NowPlaying";
    static final String BACKUP_URI =
        "intent://com.amazon.audiohome/NowPlaying?ref=voice#Intent;scheme=amzn;action=android.intent.action.VIEW;end";
  }

  /**
   * Component for the explicit fallback intent, used when the Knight Bluetooth session offers no
   * usable session activity.
   */
  private static final class KnightBluetoothConstants {
    static final String PACKAGE_NAME = "com.amazon.knight.btavrcp";
    static final String ACTIVITY_NAME = "com.amazon.knight.btavrcp.MainActivity";
  }

  /**
   * Counter names recorded once per launch decision, whether or not the launch itself succeeded.
   */
  private static final class MetricEvents {
    static final String LAUNCH_BISHOP = "miniNPSLaunchBishop";
    static final String LAUNCH_ARIA = "miniNPSLaunchAria";
    static final String LAUNCH_AUDIO_HOME = "miniNPSLaunchAudioHome";
    static final String LAUNCH_KNIGHT_BLUETOOTH = "miniNPSLaunchKnightBluetooth";
  }

  private final Context context;
  private final Application application;
  private final Handler mHandler;
  /**
   * Tracked controllers mapped to the callback registered on each, so that exact callback object
   * can be unregistered later. The map also serves as the lock for session updates and teardown.
   */
  private final Map<MediaController, MediaControllerCallback> mActiveMediaControllers;
  /**
   * Stays null when the permission check fails, which stop() allows for.
   */
  private MediaSessionManager mediaSessionManager;
  /**
   * Created lazily in addController on the first tracked session unless setLraPillUtil supplied
   * one; shared by every callback.
   */
  private LRAPillUtil lraPillUtil;
  private NPSMetricReporter npsMetricReporter;
  private final Set<String> monitoredPackages;

  public LRAPillHandler(Context context, Application application) {
    this.context = context;
    this.application = application;
    // Main-looper handler passed to registerCallback, so controller callbacks run on the main
    // thread.
    mHandler = new Handler(Looper.getMainLooper());
    mActiveMediaControllers = new HashMap<>();
    npsMetricReporter = NPSMetricReporter.getNPSMetricReporterInstance(context);
    monitoredPackages = new HashSet<>();

    // The package set is filled before the listener is registered, so any session report is
    // filtered against all monitored packages. No call here reads the currently active sessions;
    // controllers enter the map only through onActiveSessionsChanged.
    initializeMonitoredPackages();
    initializeMediaSessionManager();

    LOGGER.i("Constructed");
  }

  private void initializeMonitoredPackages() {
    monitoredPackages.add(Packages.BISHOP);
    monitoredPackages.add(Packages.SMBS);
    monitoredPackages.add(Packages.KNIGHT_BLUETOOTH);
  }

  /**
   * Without MEDIA_CONTENT_CONTROL no listener is registered and no session is ever tracked, so
   * launchPresenter always finds nothing playing.
   */
  private void initializeMediaSessionManager() {
    if (hasMediaContentControlPermissions()) {
      mediaSessionManager =
          (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
      mediaSessionManager.addOnActiveSessionsChangedListener(this, null);
    } else {
      LOGGER.e("Missing required media control permissions, exiting...");
    }
  }

  private boolean hasMediaContentControlPermissions() {
    return ContextCompat.checkSelfPermission(context, MEDIA_CONTENT_CONTROL_PERMISSION)
        == PackageManager.PERMISSION_GRANTED;
  }

  @Override
  public void onActiveSessionsChanged(List<MediaController> controllers) {
    LOGGER.d("updateActiveControllers: controller size " + controllers.size());
    // Locks the controller map so a session update can't interleave with removeAllCallbacks during
    // stop().
    synchronized (mActiveMediaControllers) {
      updateActiveControllers(controllers);
    }
  }

  /**
   * Adds before removing. The list is the full current set of active sessions, so anything in the
   * map but absent from it has ended.
   */
  private void updateActiveControllers(List<MediaController> controllers) {
    addNewControllers(controllers);
    removeInactiveControllers(controllers);
  }

  /**
   * Skips null entries, controllers already in the map and packages outside monitoredPackages, so
   * each session gets one callback.
   */
  private void addNewControllers(List<MediaController> controllers) {
    for (MediaController controller : controllers) {
      if (controller != null
          && !mActiveMediaControllers.containsKey(controller)
          && monitoredPackages.contains(controller.getPackageName())) {
        addController(controller);
      }
    }
  }

  private void addController(MediaController controller) {
    LOGGER.d(
        "New Session: token= "
            + controller.getSessionToken()
            + " package="
            + controller.getPackageName());
    // Lazy creation happens here, so LRAPillUtil exists before any callback or
    // handleForegroundState call uses it.
    if (lraPillUtil == null) {
      lraPillUtil = new LRAPillUtil(application);
    }
    MediaControllerCallback callback = new MediaControllerCallback(controller, lraPillUtil);
    controller.registerCallback(callback, mHandler);
    mActiveMediaControllers.put(controller, callback);
    // Evaluates the session's current state right away, so a session that is already playing
    // updates the pill without waiting for a metadata change.
    handleForegroundState(controller.getMetadata(), controller.getPlaybackState());
  }

  /**
   * Uses the iterator's remove so entries can be dropped during the walk without a
   * ConcurrentModificationException. Each dropped controller has its callback unregistered first.
   */
  private void removeInactiveControllers(List<MediaController> controllers) {
    Iterator<Map.Entry<MediaController, MediaControllerCallback>> iterator =
        mActiveMediaControllers.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<MediaController, MediaControllerCallback> entry = iterator.next();
      if (!controllers.contains(entry.getKey())) {
        LOGGER.d(
            "Session token= " + entry.getKey().getSessionToken() + " is now inactive.");
        entry.getKey().unregisterCallback(entry.getValue());
        iterator.remove();
      }
    }
  }

  /**
   * Per-controller callback; it keeps the controller so a metadata change can be paired with that
   * controller's current playback state.
   */
  private class MediaControllerCallback extends MediaController.Callback {
    private final MediaController controller;
    private final LRAPillUtil lraPillUtil;

    public MediaControllerCallback(MediaController controller, LRAPillUtil lraPillUtil) {
      this.controller = controller;
      this.lraPillUtil = lraPillUtil;
    }

    @Override
    public void onMetadataChanged(@Nullable MediaMetadata metadata) {
      handleForegroundState(metadata, controller.getPlaybackState());
    }

    @Override
    public void onPlaybackStateChanged(@Nullable PlaybackState state) {
    }
  }

  /**
   * Buffering counts as playing, so a session that is still loading drives the pill and can be
   * launched.
   */
  private boolean isPlaying(int state) {
    return state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_BUFFERING;
  }

  /**
   * Acts only when metadata and state are both present and the state is playing or buffering;
   * otherwise nothing is updated or logged.
   */
  private void handleForegroundState(MediaMetadata metadata, PlaybackState playbackState) {
    if (metadata != null && playbackState != null && isPlaying(playbackState.getState())) {
      String metadata_state =
          metadata.getString(MediaMetadataKeys.PRESENTER_STATE_FOREGROUND);
      // A missing key counts as foreground; otherwise only the exact text "true" does, so "TRUE"
      // or "false" gives false.
      boolean isForeground = metadata_state == null || metadata_state.equals("true");
      String presenter_pqid =
          metadata.getString(MediaMetadataKeys.PRESENTER_PQID);
      String presenter_name =
          metadata.getString(MediaMetadataKeys.PRESENTER_NAME);
      // Runs for every playing update from any monitored package, before the presenter checks
      // below.
      lraPillUtil.handleLRAPill(isForeground);

      String displayTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
      String displayArtist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
      String componentName = metadata.getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
      // Only a non-empty PQID from an AUDIO_HOME presenter replaces the shared id. For example,
      // PRESENTER_NAME AUDIO_HOME with PQID "p1" stores "p1", while the same PQID under BISHOP
      // leaves the old value.
      if (( presenter_pqid != null && !presenter_pqid.isEmpty())
      && Presenters.AUDIO_HOME.equals(presenter_name)){
          audioHomePQID = presenter_pqid;
      }
      LOGGER.i("handleForegroundState: presenter name: " + presenter_name + " visual state: " + metadata_state + " mediaID: " + componentName + " pbstate: " + playbackState.getState() + " title: " + displayTitle + " artist: " + displayArtist + " audioHomePQID: " + audioHomePQID);
    }
  }

  /**
   * Unregisters each stored callback from its own controller and empties the map, under the same
   * lock as session updates.
   */
  private void removeAllCallbacks() {
    synchronized (mActiveMediaControllers) {
      for (Map.Entry<MediaController, MediaControllerCallback> entry :
          mActiveMediaControllers.entrySet()) {
        entry.getKey().unregisterCallback(entry.getValue());
      }
      mActiveMediaControllers.clear();
    }
  }

  /**
   * Removes the listener first so no new session report can re-add controllers after the map is
   * cleared. It then tears down the callbacks and, if one was created, the LRA pill.
   */
  public void stop() {
    if (mediaSessionManager != null) {
      mediaSessionManager.removeOnActiveSessionsChangedListener(this);
    }
    removeAllCallbacks();

    if (lraPillUtil != null) {
      lraPillUtil.unregisterLRAPill();
    }
  }

  /**
   * Launches for the first playing controller the map yields; HashMap iteration order is
   * unspecified, so with several playing sessions any one may be chosen. Returns true when nothing
   * is playing, otherwise the result of handlePresenterLaunch, which is false only for a BISHOP
   * presenter.
   */
  public boolean launchPresenter(String aria_directive) {
    // Launch currently playing presenter
    for (MediaController controller : mActiveMediaControllers.keySet()) {
      if (isControllerPlaying(controller)) {
        return handlePresenterLaunch(controller, aria_directive);
      }
    }

    LOGGER.i("No playing controller found, ignore");
    return true; // nothing playing
  }

  /**
   * Same test handleForegroundState uses: metadata and state must exist and the state must be
   * playing or buffering.
   */
  private boolean isControllerPlaying(MediaController controller) {
    if (controller == null) return false;

    MediaMetadata metadata = controller.getMetadata();
    PlaybackState state = controller.getPlaybackState();
    return metadata != null && state != null && isPlaying(state.getState());
  }

  /**
   * Chooses the target in order: an AudioHome id match wins over the presenter name. After that,
   * null, ARIA and unknown presenter names go to ARIA, KNIGHT_BLUETOOTH goes to its activity, and
   * BISHOP only records a metric. Example: with audioHomePQID "p1" and media id "track-p1",
   * AudioHome opens even if PRESENTER_NAME is BISHOP.
   */
  private boolean handlePresenterLaunch(MediaController controller, String aria_directive) {
    String mediaID = controller.getMetadata().getString(MediaMetadata.METADATA_KEY_MEDIA_ID);
    Bundle playbackExtras = controller.getPlaybackState().getExtras();    
    String presenterName = controller.getMetadata().getString(MediaMetadataKeys.PRESENTER_NAME);
    String playbackSessionId = null;
    // The session id comes from the playback state's extras, not the metadata, and stays null when
    // there are no extras.
    if (playbackExtras != null) 
        playbackSessionId = playbackExtras.getString(MediaMetadataKeys.KEY_PLAYBACK_SESSION_ID);
    
    LOGGER.i("handlePresenterLaunch: presenter name: " + presenterName + " mediaID: " + mediaID  + " playbackSessionId: " + playbackSessionId + " audioHomePQID: " + audioHomePQID);
    // Substring match on either id; a null or empty id never matches.
    if ((mediaID != null && !mediaID.isEmpty() && mediaID.contains(audioHomePQID)) ||
        (playbackSessionId != null && !playbackSessionId.isEmpty() && playbackSessionId.contains(audioHomePQID))) {
      launchAudioHome();
      return true;
    } 
    else if (presenterName!= null && !presenterName.equals("ARIA")) {
        // No activity is started for BISHOP; this is the only path that returns false.
        if (Presenters.BISHOP.equals(presenterName)) {
        LOGGER.i("Launching Bishop activity");
        npsMetricReporter.recordCounterMetric(MetricEvents.LAUNCH_BISHOP, "");
        return false;
      } else if (Presenters.KNIGHT_BLUETOOTH.equals(presenterName)) {
        launchKnightBluetooth(controller);
        return true;
      } else {
        LOGGER.i("Launching default activity");
        launchAria(aria_directive);
        return true;
      }
    } else {
      launchAria(aria_directive);
      return true;
    }
  }

  /**
   * The intent is built by ConvergenceUtils from the given directive and is broadcast rather than
   * started as an activity; the metric is recorded after sending.
   */
  private void launchAria(String aria_directive) {
    LOGGER.i("Launching ARIA activity");
    Intent intent = ConvergenceUtils.getAriaIntent(aria_directive);
    context.sendBroadcast(intent, PERMISSION_SEND_ALEXA_DIRECTIVE);
    npsMetricReporter.recordCounterMetric(MetricEvents.LAUNCH_ARIA, "");
  }

  /**
   * Any exception from building or starting the intent is logged and swallowed, and the metric is
   * recorded either way.
   */
  private void launchAudioHome() {
    LOGGER.i("Launching AudioHome activity");
    try {
      Intent intent = createAudioHomeIntent();
      launchWithExplicitIntent(intent);
    } catch (Exception e) {
      LOGGER.e("Failed to launch AudioHome activity", e);
    }
    npsMetricReporter.recordCounterMetric(MetricEvents.LAUNCH_AUDIO_HOME, "");
  }

  /**
   * Prefers the session's own activity PendingIntent; the explicit component intent is used only
   * when that is absent or cancelled. Failures are logged, and the metric is recorded regardless.
   */
  private void launchKnightBluetooth(MediaController controller) {
    LOGGER.i("Launching Bluetooth activity");
    try {
      if (!tryLaunchWithPendingIntent(controller)) {
        Intent intent = createKnightBluetoothIntent();
        launchWithExplicitIntent(intent);
      }
    } catch (Exception e) {
      LOGGER.e("Failed to launch Bluetooth activity", e);
    }
    npsMetricReporter.recordCounterMetric(MetricEvents.LAUNCH_KNIGHT_BLUETOOTH, "");
  }

  /**
   * Returns false when the session has no activity or the PendingIntent was cancelled, which sends
   * the caller to the explicit fallback.
   */
  private boolean tryLaunchWithPendingIntent(MediaController controller) {
    PendingIntent pendingIntent = controller.getSessionActivity();
    if (pendingIntent == null) {
      LOGGER.i("PendingIntent not available");
      return false;
    }
    try {
      pendingIntent.send();
      return true;
    } catch (PendingIntent.CanceledException e) {
      LOGGER.e("Failed to launch with PendingIntent", e);
      return false;
    }
  }

  /**
   * Logs and rethrows ActivityNotFoundException so the calling launch method's catch handles the
   * failure.
   */
  private void launchWithExplicitIntent(Intent intent) {
    LOGGER.i("Launching with explicit intent");
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      LOGGER.e("Activity not found", e);
      throw e;
    }
  }

  private Intent createKnightBluetoothIntent() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.setComponent(
        new ComponentName(KnightBluetoothConstants.PACKAGE_NAME, KnightBluetoothConstants.ACTIVITY_NAME));
    // NEW_TASK is needed because startActivity is called on a Context that need not be an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * Falls back twice. A URISyntaxException on the first URI leads to BACKUP_URI, and a second
   * failure builds a plain ACTION_VIEW intent with NOW_PLAYING_URI as data.
   */
  private Intent createAudioHomeIntent() {
    Intent intent;
    try {
      // First try the amzn:// URI
      intent = Intent.parseUri(AudioHomeConstants.NOW_PLAYING_URI, Intent.URI_INTENT_SCHEME);
    } catch (URISyntaxException e) {
      try {
        // If that fails, try the intent:// backup URI
        intent = Intent.parseUri(AudioHomeConstants.BACKUP_URI, Intent.URI_INTENT_SCHEME);
      } catch (URISyntaxException e1) {
        e1.printStackTrace();
        // If both URI formats fail, fall back to ACTION_VIEW with the URI as data
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(AudioHomeConstants.NOW_PLAYING_URI));
      }
    }
    // Added to whichever of the three intents was built.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * Package-private setter that replaces the reporter created in the constructor; later metrics go
   * to the new one.
   */
  void setNpsMetricReporter(NPSMetricReporter npsMetricReporter) {
    this.npsMetricReporter = npsMetricReporter;
  }

  /**
   * A util set before the first tracked session is kept, because addController creates one only
   * when this field is null.
   */
  void setLraPillUtil(LRAPillUtil lraPillUtil) {
    this.lraPillUtil = lraPillUtil;
  }

  /**
   * Metadata and extras key names. The PREFIX keys are built by concatenation, while TITLE,
   * MEDIA_ID and similar keys reuse the platform MediaMetadata keys.
   */
  private static class MediaMetadataKeys {
    private static final String PREFIX = "com.amazon.alexa.metadata.";

    // Core elements
    public static final String TITLE = MediaMetadata.METADATA_KEY_TITLE;
    public static final String DISPLAY_TITLE = MediaMetadata.METADATA_KEY_DISPLAY_TITLE;
    public static final String DISPLAY_SUBTITLE = MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE;
    public static final String DURATION = MediaMetadata.METADATA_KEY_DURATION;
    public static final String MEDIA_ID = MediaMetadata.METADATA_KEY_MEDIA_ID;
    public static final String ALBUM = MediaMetadata.METADATA_KEY_ALBUM;
    public static final String ARTIST = MediaMetadata.METADATA_KEY_ARTIST;
    public static final String ALBUM_ART_URI = MediaMetadata.METADATA_KEY_ALBUM_ART_URI;
    public static final String DISPLAY_ICON_URI = MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI;

    // Collection related
    public static final String PLAYING_COLLECTION = PREFIX + "PLAYING_COLLECTION";
    public static final String ORIGIN_COLLECTION = PREFIX + "ORIGIN_COLLECTION";

    // Creator related
    public static final String CREATORS = PREFIX + "CREATORS";

    // Media category
    public static final String MEDIA_CATEGORY = PREFIX + "MEDIA_CATEGORY";
    public static final String MEDIA_TYPE = PREFIX + "MEDIA_TYPE";
    public static final String CUSTOM_MEDIA_TYPE = PREFIX + "CUSTOM_MEDIA_TYPE";

    // Provider related
    public static final String PROVIDER_NAME = "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_NAME";
    public static final String PROVIDER_DISPLAY_NAME = "com.amazon.alexa.externalmediaplayer.metadata.PROVIDER_DISPLAY_NAME";
    public static final String DISPLAY_ICON_URI_DARK = PREFIX + "DISPLAY_ICON_URI_DARK";
    /**
     * Read from the playback state's extras, not the metadata, in handlePresenterLaunch.
     */
    public static final String KEY_PLAYBACK_SESSION_ID = "com.amazon.alexa.externalmediaplayer.playbackSessionId";
    // Artwork related
    public static final String ALBUM_ART_URI_LIST = PREFIX + "ALBUM_ART_URI_LIST";
    public static final String BACKGROUND_IMAGES_LIST = PREFIX + "BACKGROUND_IMAGES_LIST";

    // Control states
    public static final String REPEAT_MODE_LIST = PREFIX + "REPEAT_MODE_LIST";
    public static final String USER_RATING = MediaMetadata.METADATA_KEY_USER_RATING;

    // Thumbs related
    public static final String THUMBS_UP_STATE = PREFIX + "THUMBS_UP_STATE";
    public static final String THUMBS_DOWN_STATE = PREFIX + "THUMBS_DOWN_STATE";
    public static final String THUMBS_SUPPORTED = PREFIX + "THUMBS_SUPPORTED";

    // Playback speed
    public static final String PLAYBACK_SPEED_CURRENT = PREFIX + "PLAYBACK_SPEED_CURRENT";
    public static final String PLAYBACK_SPEED_LIST = PREFIX + "PLAYBACK_SPEED_LSIT";

    // Additional metadata
    public static final String TRACK_CHANGED = "com.amazon.alexa.externalmediaplayer.metadata.TRACK_CHANGED";
    public static final String PRESENTER_STATE_FOREGROUND = PREFIX + "PRESENTER_STATE_FOREGROUND";
    public static final String PRESENTER_NAME = PREFIX + "PRESENTER_NAME";
    public static final String PRESENTER_PQID = PREFIX + "PRESENTER_PQID";
    /**
     * Logs every key above, grouped by category, through printMetadataValue; a null metadata logs
     * one line and returns.
     */
    public static void printMetadata(MediaMetadata metadata) {
      if (metadata == null) {
        LOGGER.i("MediaMetadata is null");
        return;
      }

      LOGGER.i("\n=== MediaMetadata ===");
      
      // Print core standard metadata
      LOGGER.i("\nStandard Media Metadata Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.TITLE);
      printMetadataValue(metadata, MediaMetadataKeys.DISPLAY_TITLE);
      printMetadataValue(metadata, MediaMetadataKeys.DISPLAY_SUBTITLE);
      printMetadataValue(metadata, MediaMetadataKeys.DURATION);
      printMetadataValue(metadata, MediaMetadataKeys.MEDIA_ID);
      printMetadataValue(metadata, MediaMetadataKeys.ALBUM);
      printMetadataValue(metadata, MediaMetadataKeys.ARTIST);
      printMetadataValue(metadata, MediaMetadataKeys.ALBUM_ART_URI);
      printMetadataValue(metadata, MediaMetadataKeys.DISPLAY_ICON_URI);
      printMetadataValue(metadata, MediaMetadataKeys.USER_RATING);

      // Print collection related metadata
      LOGGER.i("\nCollection Related Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.PLAYING_COLLECTION);
      printMetadataValue(metadata, MediaMetadataKeys.ORIGIN_COLLECTION);

      // Print creator related metadata
      LOGGER.i("\nCreator Related Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.CREATORS);

      // Print media category keys
      LOGGER.i("\nMedia Category Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.MEDIA_CATEGORY);
      printMetadataValue(metadata, MediaMetadataKeys.MEDIA_TYPE);
      printMetadataValue(metadata, MediaMetadataKeys.CUSTOM_MEDIA_TYPE);

      // Print provider related keys
      LOGGER.i("\nProvider Related Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.PROVIDER_NAME);
      printMetadataValue(metadata, MediaMetadataKeys.PROVIDER_DISPLAY_NAME);
      printMetadataValue(metadata, MediaMetadataKeys.DISPLAY_ICON_URI_DARK);

      // Print artwork related keys
      LOGGER.i("\nArtwork Related Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.ALBUM_ART_URI_LIST);
      printMetadataValue(metadata, MediaMetadataKeys.BACKGROUND_IMAGES_LIST);

      // Print control state (repeat) keys
      LOGGER.i("\nControl State Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.REPEAT_MODE_LIST);

      // Print thumbs related keys
      LOGGER.i("\nThumbs Related Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.THUMBS_UP_STATE);
      printMetadataValue(metadata, MediaMetadataKeys.THUMBS_DOWN_STATE);
      printMetadataValue(metadata, MediaMetadataKeys.THUMBS_SUPPORTED);

      // Print playback speed related keys
      LOGGER.i("\nPlayback Speed Related Keys:");
      printMetadataValue(metadata, MediaMetadataKeys.PLAYBACK_SPEED_CURRENT);
      printMetadataValue(metadata, MediaMetadataKeys.PLAYBACK_SPEED_LIST);

      // Print additional metadata
      printMetadataValue(metadata, MediaMetadataKeys.TRACK_CHANGED);
      printMetadataValue(metadata, MediaMetadataKeys.PRESENTER_STATE_FOREGROUND);
      printMetadataValue(metadata, MediaMetadataKeys.PRESENTER_NAME);
      printMetadataValue(metadata, MediaMetadataKeys.PRESENTER_PQID);

      LOGGER.i("\n=== End of MediaMetadata ===");
    }

    /**
     * Reads the value with getString and logs it as key: value; a missing key prints as null.
     */
    private static void printMetadataValue(MediaMetadata metadata, String key) {
      String value = metadata.getString(key);
      LOGGER.i(String.format("%s: %s", key, value));
    }
  }
}

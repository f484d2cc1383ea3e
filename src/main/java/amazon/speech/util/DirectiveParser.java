/*
 * Converts a directive message, given as namespace, name, raw JSON payload, message id and payload
 * version, into a typed Directive object. getDirective rejects any null argument, then picks a
 * parser by namespace and, in most namespaces, by name; each parser builds its object from the
 * payload string alone, through a static fromJson or a constructor. Spotify names are resolved in
 * getSpotifyDirective. A non-null result is then stamped with the message id and payload version,
 * and any JSONException raised while parsing reaches the caller as an IllegalArgumentException, so
 * callers handle one exception type for bad input.
 */
package amazon.speech.util;

import amazon.speech.model.Directive;
import amazon.speech.model.alexavision.AlexaVisionCameraMagnifierDirective;
import amazon.speech.model.alexavision.AlexaVisionContinueDirective;
import amazon.speech.model.alexavision.AlexaVisionPauseDirective;
import amazon.speech.model.alexavision.AlexaVisionStartDirective;
import amazon.speech.model.alexavision.AlexaVisionStopDirective;
import amazon.speech.model.alexavision.AlexaVisionZoomInDirective;
import amazon.speech.model.alexavision.AlexaVisionZoomOutDirective;
import amazon.speech.model.applicationmanager.NavigationDirective;
import amazon.speech.model.audiocontrol.AudioControllerDirective;
import amazon.speech.model.audioplayer.ClearQueueDirective;
import amazon.speech.model.audioplayer.PlayDirective;
import amazon.speech.model.audioplayer.StopDirective;
import amazon.speech.model.austin.AustinDirective;
import amazon.speech.model.bluetooth.ConnectToAnyDeviceDirective;
import amazon.speech.model.bluetooth.DisconnectDeviceDirective;
import amazon.speech.model.bluetooth.EnterPairingModeDirective;
import amazon.speech.model.bluetooth.ScanDevicesDirective;
import amazon.speech.model.bluetooth.UnpairDeviceDirective;
import amazon.speech.model.cardrenderer.PlayerInfoDirective;
import amazon.speech.model.cardrenderer.RenderCardDirective;
import amazon.speech.model.csminternal.PrewarmSpeechSynthesizerAgentDirective;
import amazon.speech.model.equalizer.AdjustBandsDirective;
import amazon.speech.model.equalizer.ResetBandsDirective;
import amazon.speech.model.equalizer.SetBandsDirective;
import amazon.speech.model.firefly.FireflyIdentifyDirective;
import amazon.speech.model.firefly.FireflyShoppingIdentifyDirective;
import amazon.speech.model.listrenderer.ListPageDirective;
import amazon.speech.model.listrenderer.RenderListDirective;
import amazon.speech.model.listrenderer.ScrollListDirective;
import amazon.speech.model.mediaplayer.AppendSequenceDirective;
import amazon.speech.model.mediaplayer.PlayItemDirective;
import amazon.speech.model.mediaplayer.SeekDirective;
import amazon.speech.model.mediaplayer.StoreSequenceDirective;
import amazon.speech.model.notifications.DeleteNotificationDirective;
import amazon.speech.model.notifications.DeleteNotificationsDirective;
import amazon.speech.model.notifications.NotificationSetMuteDirective;
import amazon.speech.model.notifications.NotificationSetVolumeDirective;
import amazon.speech.model.notifications.NotifyDirective;
import amazon.speech.model.notifications.SetNotificationDirective;
import amazon.speech.model.smarthome.smartCloud.SmartCloudDirective;
import amazon.speech.model.speaker.SetMuteDirective;
import amazon.speech.model.speaker.SetVolumeDirective;
import amazon.speech.model.speechrecognizer.ListenDirective;
import amazon.speech.model.speechrecognizer.StopCaptureDirective;
import amazon.speech.model.speechsynthesizer.SpeakInternalDirective;
import amazon.speech.model.spotify.SpotifyCompressedAudioAvailableDirective;
import amazon.speech.model.spotify.SpotifyDirective;
import amazon.speech.model.spotify.SpotifyDiscoverableDirective;
import amazon.speech.model.spotify.SpotifyLoginOAuthDirective;
import amazon.speech.model.spotify.SpotifyLogoutDirective;
import amazon.speech.model.spotify.SpotifyNextDirective;
import amazon.speech.model.spotify.SpotifyPauseDirective;
import amazon.speech.model.spotify.SpotifyPlayDirective;
import amazon.speech.model.spotify.SpotifyPlayUriDirective;
import amazon.speech.model.spotify.SpotifyPreviousDirective;
import amazon.speech.model.spotify.SpotifyRepeatDirective;
import amazon.speech.model.spotify.SpotifySeekDirective;
import amazon.speech.model.spotify.SpotifySetVolumeDirective;
import amazon.speech.model.spotify.SpotifyShuffleDirective;
import amazon.speech.model.system.SettingsUpdateDirective;
import amazon.speech.model.whaplayer.AudioAvailableDirective;

import org.json.JSONException;

public class DirectiveParser {
    /**
     * Returns a typed directive, null, or a plain Directive. A known namespace with a known name
     * gives its typed class, for example "Speaker"/"SetVolume" gives SetVolumeDirective. A known
     * namespace with an unlisted name, such as "Speaker"/"Foo", leaves result null and null is
     * returned. A namespace with no case, such as "Foo", falls to the default branch and yields a
     * plain Directive.
     */
    public static Directive getDirective(String namespace, String name, String payload, String messageID, String payloadVersion) {
        Directive directive;
        // All five values are required. Besides the checks further down, switching on a null
        // String would throw NullPointerException, so this check turns that into the same
        // IllegalArgumentException callers get for bad JSON.
        if (namespace == null || name == null || messageID == null || payload == null || payloadVersion == null) {
            throw new IllegalArgumentException();
        }
        try {
            // Stays null when a known namespace has no case for the given name. The null check
            // before stamping depends on this.
            Directive result = null;
            switch (namespace) {
                // The same name maps to different classes in different namespaces. "Stop" here is
                // the audioplayer StopDirective, while MediaPlayer and AlexaVision have their own
                // Stop classes.
                case "AudioPlayer":
                    switch (name) {
                        case "Stop":
                            result = StopDirective.fromJson(payload);
                            break;
                        case "Play":
                            result = PlayDirective.fromJson(payload);
                            break;
                        case "ClearQueue":
                            result = ClearQueueDirective.fromJson(payload);
                            break;
                    }
                    break;
                case "MediaPlayer":
                    switch (name) {
                        case "AppendSequence":
                            result = AppendSequenceDirective.fromJson(payload);
                            break;
                        case "Stop":
                            // Written fully qualified because the simple name StopDirective
                            // already refers to the audioplayer class imported above.
                            result = amazon.speech.model.mediaplayer.StopDirective.fromJson(payload);
                            break;
                        case "StoreSequence":
                            result = StoreSequenceDirective.fromJson(payload);
                            break;
                        case "Seek":
                            result = SeekDirective.fromJson(payload);
                            break;
                        case "PlayItem":
                            // This is the last case, so control leaves the inner switch here and
                            // reaches the outer break.
                            result = PlayItemDirective.fromJson(payload);
                    }
                    break;
                case "CardRenderer":
                    switch (name) {
                        case "RenderCard":
                            result = RenderCardDirective.fromJson(payload);
                            break;
                        case "PlayerInfo":
                            result = PlayerInfoDirective.fromJson(payload);
                            break;
                    }
                    break;
                case "Speaker":
                    switch (name) {
                        case "SetVolume":
                            result = SetVolumeDirective.fromJson(payload);
                            break;
                        case "SetMute":
                            result = SetMuteDirective.fromJson(payload);
                    }
                    break;
                case "Notifications":
                    switch (name) {
                        case "SetNotification":
                            result = SetNotificationDirective.fromJson(payload);
                            break;
                        case "DeleteNotification":
                            result = DeleteNotificationDirective.fromJson(payload);
                            break;
                        case "DeleteNotifications":
                            result = DeleteNotificationsDirective.fromJson(payload);
                            break;
                        // SetVolume and SetMute under Notifications parse into
                        // notification-specific classes, not the Speaker ones.
                        case "SetVolume":
                            result = NotificationSetVolumeDirective.fromJson(payload);
                            break;
                        case "SetMute":
                            result = NotificationSetMuteDirective.fromJson(payload);
                    }
                    break;
                case "NotificationIndicator":
                    // Namespaces with a single accepted name compare with equals against a
                    // literal. Any other name leaves result null.
                    if ("Notify".equals(name)) {
                        result = NotifyDirective.fromJson(payload);
                        break;
                    }
                    break;
                case "ApplicationManager":
                    if ("Navigation".equals(name)) {
                        result = NavigationDirective.fromJson(payload);
                        break;
                    }
                    break;
                case "SpeechSynthesizer":
                    // The name is not checked in this namespace, so every name parses as
                    // SpeakInternalDirective.
                    result = SpeakInternalDirective.fromJson(payload);
                    break;

                case "SpeechRecognizer":
                    switch (name) {
                        case "Listen":
                            result = ListenDirective.fromJson(payload);
                            break;
                        case "StopCapture":
                            result = StopCaptureDirective.fromJson(payload);
                    }
                    break;
                case "ListRenderer":
                    switch (name) {
                        case "RenderList":
                            result = RenderListDirective.fromJson(payload);
                            break;
                        case "ListPage":
                            result = ListPageDirective.fromJson(payload);
                            break;
                        case "ScrollList":
                            result = ScrollListDirective.fromJson(payload);
                    }
                    break;
                case "Spotify":
                    // Delegated to getSpotifyDirective, which returns null for names it does not
                    // list, just like an unmatched inner switch.
                    result = getSpotifyDirective(name, payload);
                    break;
                case "FireflyShopping":
                    if ("Identify".equals(name)) {
                        // FireflyShopping and Firefly both accept "Identify" but produce different
                        // classes, so the namespace alone decides which one.
                        result = FireflyShoppingIdentifyDirective.fromJson(payload);
                        break;
                    }
                    break;
                case "Firefly":
                    if ("Identify".equals(name)) {
                        result = FireflyIdentifyDirective.fromJson(payload);
                        break;
                    }
                    break;
                case "Bluetooth":
                    switch (name) {
                        case "ConnectToAnyDevice":
                            result = ConnectToAnyDeviceDirective.fromJson(payload);
                            break;
                        case "DisconnectDevice":
                            result = DisconnectDeviceDirective.fromJson(payload);
                            break;
                        case "EnterPairingMode":
                            result = EnterPairingModeDirective.fromJson(payload);
                            break;
                        case "UnpairDevice":
                            result = UnpairDeviceDirective.fromJson(payload);
                            break;
                        case "ScanDevices":
                            result = ScanDevicesDirective.fromJson(payload);
                    }
                    break;
                case "SmartCloud":
                    // The checks run in order. Austin is tried first, then AudioController, and
                    // SmartCloudDirective takes every remaining name, so no name in this namespace
                    // is left unhandled here. A name accepted by both predicates would become an
                    // AustinDirective.
                    if (AustinDirective.isAustinDirective(name)) {
                        // Unlike the fromJson parsers, this one is built from all five raw values,
                        // keeping the payload string as given.
                        result = new AustinDirective(namespace, name, messageID, payload, payloadVersion);
                        break;
                    } else if (AudioControllerDirective.isAudioControllerDirective(name)) {
                        // This parser and the SmartCloudDirective fallback also receive the name
                        // and payload version, because one parser serves many names.
                        result = AudioControllerDirective.fromJson(name, payload, payloadVersion);
                        break;
                    }
                    result = SmartCloudDirective.fromJson(name, payload, payloadVersion);
                    break;
                case "EqualizerController":
                    switch (name) {
                        case "SetBands":
                            result = SetBandsDirective.fromJson(payload);
                            break;
                        case "AdjustBands":
                            result = AdjustBandsDirective.fromJson(payload);
                            break;
                        case "ResetBands":
                            result = ResetBandsDirective.fromJson(payload);
                    }
                    break;
                case "System":
                    if ("UpdateSettings".equals(name)) {
                        result = SettingsUpdateDirective.fromJson(payload);
                        break;
                    }
                    break;
                case "WHAPlayer":
                    if ("AudioAvailable".equals(name)) {
                        result = AudioAvailableDirective.fromJson(payload);
                        break;
                    }
                    break;
                case "AlexaVision":
                    switch (name) {
                        case "Start":
                            result = AlexaVisionStartDirective.fromJson(payload);
                            break;
                        case "Stop":
                            result = AlexaVisionStopDirective.fromJson(payload);
                            break;
                        case "Pause":
                            result = AlexaVisionPauseDirective.fromJson(payload);
                            break;
                        case "Continue":
                            result = AlexaVisionContinueDirective.fromJson(payload);
                            break;
                        case "CameraMagnify":
                            result = AlexaVisionCameraMagnifierDirective.fromJson(payload);
                            break;
                        case "ZoomIn":
                            result = AlexaVisionZoomInDirective.fromJson(payload);
                            break;
                        case "ZoomOut":
                            result = AlexaVisionZoomOutDirective.fromJson(payload);
                    }
                    break;
                // Matched exactly, including the dot, like every other case label.
                case "CSM.Internal":
                    if ("PrewarmSpeechSynthesizerAgent".equals(name)) {
                        result = PrewarmSpeechSynthesizerAgentDirective.fromJson(payload);
                        break;
                    }
                    break;
                default:
                    // An unrecognised namespace still produces a non-null object that carries the
                    // raw values, so messages from new namespaces are not dropped here.
                    result = new Directive(namespace, name, messageID, payload, payloadVersion);
                    break;
            }
            // Most parsers only see the payload, so the message id and payload version are
            // attached here. The null check skips unmatched names. Objects that were already built
            // from these values are stamped again.
            if (result != null) {
                result.setKeys(messageID);
                result.setPayloadVersion(payloadVersion);
            }
            directive = result;
        } catch (JSONException e) {
            // Only JSON parse failures are wrapped; the cause is kept for diagnosis.
            throw new IllegalArgumentException("Invalid JSON ", e);
        }
        return directive;
    }

    /**
     * Maps a Spotify name to its subclass using exact, case-sensitive labels such as "PlayURI" and
     * "Compressed_Audio_Available", and returns null for any other name. Logout is built through
     * its constructor from the raw payload, not through fromJson.
     */
    private static SpotifyDirective getSpotifyDirective(String name, String payload) throws JSONException {
        SpotifyDirective result = null;
        switch (name) {
            case "LoginOAuth":
                result = SpotifyLoginOAuthDirective.fromJson(payload);
                break;
            case "Play":
                result = SpotifyPlayDirective.fromJson(payload);
                break;
            case "PlayURI":
                result = SpotifyPlayUriDirective.fromJson(payload);
                break;
            case "Pause":
                result = SpotifyPauseDirective.fromJson(payload);
                break;
            case "Next":
                result = SpotifyNextDirective.fromJson(payload);
                break;
            case "Previous":
                result = SpotifyPreviousDirective.fromJson(payload);
                break;
            case "Shuffle":
                result = SpotifyShuffleDirective.fromJson(payload);
                break;
            case "Repeat":
                result = SpotifyRepeatDirective.fromJson(payload);
                break;
            case "SetVolume":
                result = SpotifySetVolumeDirective.fromJson(payload);
                break;
            case "Seek":
                result = SpotifySeekDirective.fromJson(payload);
                break;
            case "Discoverable":
                result = SpotifyDiscoverableDirective.fromJson(payload);
                break;
            case "Logout":
                result = new SpotifyLogoutDirective(payload);
                break;
            case "Compressed_Audio_Available":
                result = SpotifyCompressedAudioAvailableDirective.fromJson(payload);
                break;
        }
        return result;
    }
}

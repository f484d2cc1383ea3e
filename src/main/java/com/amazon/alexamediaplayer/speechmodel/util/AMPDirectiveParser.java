/*
 * Maps a directive's namespace and name to the class that parses its JSON payload. getDirective
 * first rejects a null namespace, name, payload, keys or payload version. It then switches on
 * namespace and, within the namespaces handled here, on name. Spotify names go to
 * getSpotifyDirective, and any other namespace goes to the library's DirectiveParser. A
 * JSONException from any parser is rethrown as IllegalArgumentException. A non-null result then
 * gets the given keys and payload version, except for UpdateProgressReportInterval, which returns
 * before that step.
 */
package com.amazon.alexamediaplayer.speechmodel.util;

import amazon.speech.model.Directive;
import amazon.speech.util.DirectiveParser;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.ClearQueueDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StopDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.UpdateProgressReportIntervalDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.ExecuteCommandsDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SendIndexListDataDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.SetDocumentDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.ShowDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.UpdateIndexListDataDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.RenderCardDirective;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.AppendSequenceDirective;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlayItemDirective;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.SeekDirective;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.StoreSequenceDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyCompressedAudioAvailableDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyDiscoverableDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyLoginOAuthDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyLogoutDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyNextDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPauseDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayUriDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPreviousDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyRepeatDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifySeekDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifySetVolumeDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyShuffleDirective;
import com.amazon.alexamediaplayer.speechmodel.whaplayer.AudioAvailableDirective;

import org.json.JSONException;

/**
 * Provides a way to parse audio playback directives.
 */
public class AMPDirectiveParser {
    // Private constructor to enforce noninstantiability.
    private AMPDirectiveParser() {
    }


    /**
     * Convenience form with no correlation token. Only AudioPlayer Play reads the token, so here
     * it receives null.
     */
    public static Directive getDirective(final String namespace, final String name, final String payload, final String keys,
            final String payloadVersion, final String eventId) {
        return getDirective(namespace, name, payload, keys, payloadVersion, eventId, null);
    }

    public static Directive getDirective(final String namespace, final String name, final String payload, final String keys,
                                         final String payloadVersion, final String eventId, final String correlationToken) {
        // Event ID and correlation token are not checked, so either may be null. Every other
        // argument must be non-null, or an IllegalArgumentException with no message is thrown
        // before any parsing.
        if ((namespace == null) || (name == null) || (payload == null) || (keys == null) || (payloadVersion == null)) {
            throw new IllegalArgumentException();
        }

        Directive directive = null;
        try {
            // Only the four AudioPlayer cases receive the event ID. The other handled namespaces
            // pass just the payload, or the name and payload for Spotify.
            switch (namespace) {
                case "AudioPlayer":
                    // A name not listed in a handled namespace matches no case and leaves
                    // directive null, so the method returns null. For example, "AudioPlayer" with
                    // "Pause" returns null with no keys set.
                    switch (name) {
                        case "ClearQueue":
                            directive = ClearQueueDirective.fromJson(payload, eventId);
                            break;
                        case "Play":
                            directive = PlayDirective.fromJson(payload, eventId, correlationToken);
                            break;
                        case "Stop":
                            directive = StopDirective.fromJson(payload, eventId);
                            break;
                        case "UpdateProgressReportInterval":
                            // Returned as is, without keys or payload version applied
                            return UpdateProgressReportIntervalDirective
                                    .fromJsonPayload(payload, eventId);
                    }

                    break;
                case "CardRenderer":
                    switch (name) {
                        case "RenderCard":
                            directive = RenderCardDirective.fromJson(payload);
                            break;
                        case "PlayerInfo":
                            directive = PlayerInfoDirective.fromJson(payload);
                            break;
                    }

                    break;
                case "MediaPlayer":
                    switch (name) {
                        case "Stop":
                            // Fully qualified because the AudioPlayer StopDirective is imported
                            // under the same simple name. "Stop" therefore parses into different
                            // classes under "AudioPlayer" and "MediaPlayer".
                            directive = com.amazon.alexamediaplayer.speechmodel.mediaplayer.StopDirective.fromJson(payload);
                            break;
                        case "AppendSequence":
                            directive = AppendSequenceDirective.fromJson(payload);
                            break;
                        case "StoreSequence":
                            directive = StoreSequenceDirective.fromJson(payload);
                            break;
                        case "Seek":
                            directive = SeekDirective.fromJson(payload);
                            break;
                        case "PlayItem":
                            directive = PlayItemDirective.fromJson(payload);
                            break;
                    }

                    break;
                case "AudioPlayer.Presentation":
                    switch (name) {
                        case "SetAudioItemMetadata":
                            directive = SetAudioItemMetadataDirective.fromJson(payload);
                            break;
                        case "SetDocument":
                            directive = SetDocumentDirective.fromJson(payload);
                            break;
                        case "Show":
                            directive = ShowDirective.fromJson(payload);
                            break;
                        case "ExecuteCommands":
                            directive = ExecuteCommandsDirective.fromJson(payload);
                            break;
                        case "SendIndexListData":
                            directive = SendIndexListDataDirective.fromJson(payload);
                            break;
                        case "UpdateIndexListData":
                            directive = UpdateIndexListDataDirective.fromJson(payload);
                            break;
                    }
                    break;
                case "WHAPlayer":
                    switch (name) {
                        case "AudioAvailable":
                            directive = AudioAvailableDirective.fromJson(payload);
                            break;
                    }
                    break;
                case "Spotify":
                    // Spotify names are resolved in a separate method that returns null for
                    // unknown names, matching the fall-through behaviour of the other namespaces.
                    directive = getSpotifyDirective(name, payload);
                    break;
                default:
                    // Any namespace not listed here is parsed by the library's DirectiveParser,
                    // which already receives the keys and payload version. Those are set again
                    // below if it returns a directive.
                    directive = DirectiveParser.getDirective(namespace, name,
                            payload, keys, payloadVersion);
                    break;

            }
        } catch (JSONException e) {
            // Wraps the parse failure so callers see one exception type for both bad arguments and
            // bad JSON, with the JSONException kept as the cause.
            throw new IllegalArgumentException("Invalid JSON ", e);
        }

        // Applied after parsing because most payload parsers take only the payload, and a null
        // result skips this step. For example, namespace "Spotify" with name "Seek" yields a
        // SpotifySeekDirective that then carries the given keys and payload version.
        if (directive != null) {
            directive.setKeys(keys);
            directive.setPayloadVersion(payloadVersion);
        }
        return directive;
    }

    /**
     * Returns a directive for each of the thirteen Spotify names and null for any other name.
     * Matching is case-sensitive, so "PlayUri" returns null. A JSONException is left to the
     * caller, which converts it.
     */
    private static SpotifyDirective getSpotifyDirective(String name, String payload) throws JSONException {
        switch (name) {
            case "LoginOAuth":
                return SpotifyLoginOAuthDirective.fromJson(payload);
            case "Play":
                return SpotifyPlayDirective.fromJson(payload);
            case "Pause":
                return SpotifyPauseDirective.fromJson(payload);
            case "PlayURI":
                return SpotifyPlayUriDirective.fromJson(payload);
            case "Next":
                return SpotifyNextDirective.fromJson(payload);
            case "Previous":
                return SpotifyPreviousDirective.fromJson(payload);
            case "Shuffle":
                return SpotifyShuffleDirective.fromJson(payload);
            case "Repeat":
                return SpotifyRepeatDirective.fromJson(payload);
            case "SetVolume":
                return SpotifySetVolumeDirective.fromJson(payload);
            case "Seek":
                return SpotifySeekDirective.fromJson(payload);
            case "Discoverable":
                return SpotifyDiscoverableDirective.fromJson(payload);
            case "Logout":
                // Logout is the one Spotify directive built by its constructor from the raw
                // payload string rather than through fromJson.
                return new SpotifyLogoutDirective(payload);
            case "Compressed_Audio_Available":
                return SpotifyCompressedAudioAvailableDirective.fromJson(payload);
            default:
                return null;
        }
    }
}

/*
 * Maps the integer error codes of the Spotify SDK to named constants, each constant holding its
 * code. A static index built when the enum class initializes lets fromCode turn a raw code back
 * into its constant.
 */
package com.amazon.alexamediaplayer.spotify;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

import java.util.EnumSet;
import java.util.Map;

enum SpotifyError {
    kSpErrorOk(0),
    kSpErrorFailed(1),
    kSpErrorInitFailed(2),
    kSpErrorWrongAPIVersion(3),
    kSpErrorNullArgument(4),
    kSpErrorInvalidArgument(5),
    kSpErrorUninitialized(6),
    kSpErrorAlreadyInitialized(7),
    kSpErrorLoginBadCredentials(8),
    kSpErrorNeedsPremium(9),
    kSpErrorTravelRestriction(10),
    kSpErrorApplicationBanned(11),
    kSpErrorGeneralLoginError(12),
    kSpErrorUnsupported(13),
    kSpErrorNotActiveDevice(14),
    kSpErrorAPIRateLimited(15),
    kSpErrorReentrancyDetected(16),
    kSpErrorMultiThreadingDetected(17),
    kSpErrorTryAgain(18),

    /**
     * The codes fall into separate ranges (0–18, 100–402, 1000–1014) with gaps, so numbers such as
     * 19 or 101 have no constant.
     */
    kSpErrorZeroConfErrorStart(100),
    kSpErrorZeroConfBadRequest(102),
    kSpErrorZeroConfUnknown(103),
    kSpErrorZeroConfNotImplemented(104),
    kSpErrorZeroConfNotInstalled(105),
    kSpErrorZeroConfNotLoaded(106),
    kSpErrorZeroConfNotAuthorized(107),
    kSpErrorZeroConfCannotLoad(108),
    kSpErrorZeroConfSystemUpdateRequired(109),
    kSpErrorZeroConfSpotifyUpdateRequired(110),
    kSpErrorZeroConfLoginFailed(202),
    kSpErrorZeroConfInvalidPublicKey(203),
    kSpErrorZeroConfMissingAction(301),
    kSpErrorZeroConfInvalidAction(302),
    kSpErrorZeroConfInvalidArguments(303),
    kSpErrorZeroConfNoSpotifySession(401),
    kSpErrorZeroConfSpotifyError(402),

    kSpErrorPlaybackErrorStart(1000),
    kSpErrorGeneralPlaybackError(1001),
    kSpErrorPlaybackRateLimited(1002),
    kSpErrorPlaybackCappingLimitReached(1003),
    kSpErrorAdIsPlaying(1004),
    kSpErrorCorruptTrack(1005),
    kSpErrorContextFailed(1006),
    kSpErrorPrefetchItemUnavailable(1007),
    kSpAlreadyPrefetching(1008),
    kSpStorageReadError(1009),
    kSpStorageWriteError(1010),
    kSpPrefetchDownloadFailed(1011),
    kSpErrorBusy(1012),
    kSpErrorUnavailable(1013),
    kSpErrorNotAllowed(1014),
    ;

    /**
     * Cache of error codes.
     */
    private static Map<Integer, SpotifyError> map = Maps.uniqueIndex(EnumSet.allOf(SpotifyError.class), new Function<SpotifyError, Integer>() {
        @Override
        public Integer apply(SpotifyError spotifyError) {
            // Maps.uniqueIndex rejects duplicate keys, so two constants sharing a code would make
            // class initialization fail with IllegalArgumentException.
            return spotifyError.errorCode;
        }
    });
    private final int errorCode;

    SpotifyError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns null for a code with no constant, for example 101 or 19, so callers must handle
     * null.
     */
    static SpotifyError fromCode(int errorCode) {
        return SpotifyError.map.get(errorCode);
    }
}

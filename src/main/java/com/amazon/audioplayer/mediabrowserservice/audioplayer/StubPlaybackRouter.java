package com.amazon.audioplayer.mediabrowserservice.audioplayer;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PlaybackRouterInterface;

/**
 * Stub PlaybackRouterInterface without behavior of its own.
 */
public class StubPlaybackRouter extends PlaybackRouterInterface {
}

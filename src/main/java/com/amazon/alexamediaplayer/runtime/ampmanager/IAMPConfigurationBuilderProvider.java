package com.amazon.alexamediaplayer.runtime.ampmanager;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.configuration.Configuration;

/**
 * Lets AMPManager obtain a Configuration.Builder and run setup and cleanup hooks around the
 * player's lifetime.
 */
public interface IAMPConfigurationBuilderProvider {
    Configuration.Builder provide();
    void onCreate(AlexaMediaPlayer ampInstance);
    void onDestroy(AlexaMediaPlayer ampInstance);
}

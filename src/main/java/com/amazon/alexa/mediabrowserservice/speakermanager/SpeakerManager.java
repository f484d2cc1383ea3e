/*
 * Keeps one channel volume interface per speaker type and a cached copy of each channel's last
 * read settings, so observers hear about a channel only when a fresh read shows its volume or mute
 * really changed. setVolume, adjustVolume and setMute act on the channel first and then re-read it
 * through updateChannelSetting, which compares the read with the cache and notifies if asked. A
 * DeviceVolumeObserver, registered in the constructor, calls onDeviceVolumeChange on system
 * setting changes to re-read every channel. close must be called to unregister that observer
 * before the base close runs.
 */
package com.amazon.alexa.mediabrowserservice.speakermanager;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerObserverInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 *  Tracks channel volume interfaces and notifies observers when speaker settings change.
 */
public class SpeakerManager extends SpeakerManagerInterface {
    /**
     * Set semantics mean an observer equal to one already held is not added twice;
     * removeSpeakerManagerObserver also falls back to isEqualTo for observers that are not equal
     * by equals.
     */
    private Set<SpeakerManagerObserverInterface> speakerObservers = new HashSet<>();
    private Map<ChannelVolumeInterface.Type, ChannelVolumeInterface> channels = new HashMap<>();
    /**
     * Entries are created lazily by updateChannelSetting and then refilled in place, so observers
     * receive the same cached instance on each notification.
     */
    private Map<ChannelVolumeInterface.Type, SpeakerInterface.SpeakerSettings> channelSettings = new HashMap<>();

    private Context appContext;
    private DeviceVolumeObserver deviceVolumeObserver;

    private static final String TAG = SpeakerManager.class.getSimpleName();
    private static final NiceLogger LOGGER = Logger.forClass(SpeakerManager.class);

    public SpeakerManager(Context context) {
        this.appContext = context.getApplicationContext();
        // new Handler() binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one, and onChange callbacks arrive on that thread.
        deviceVolumeObserver = new DeviceVolumeObserver(appContext, new Handler(), this);
    }

    @Override
    public boolean setVolume(ChannelVolumeInterface.Type type, byte volume, NotificationProperties properties) {
        // properties must be non-null here, since its notifyObservers field is read before the
        // channel lookup.
        LOGGER.i("setVolume: " + volume + " , notify " + properties.notifyObservers);
        ChannelVolumeInterface cvi = channels.get(type);
        if (cvi == null) {
            LOGGER.w("Not Tracking Channel " + type.toString());
            return false;
        }
        // The channel's own result is returned, but the cache is re-read even when it reports
        // failure.
        boolean result = cvi.setUnduckedVolume(volume);
        updateChannelSetting(cvi, properties.source, properties.notifyObservers);
        return result;
    }

    @Override
    public boolean adjustVolume(ChannelVolumeInterface.Type type, byte delta, NotificationProperties properties) {
        LOGGER.i("adjustVolume: " + delta + " , notify " + properties.notifyObservers);
        ChannelVolumeInterface cvi = channels.get(type);
        if (cvi == null) {
            LOGGER.w("Not Tracking Channel " + type.toString());
            return false;
        }
        // Refresh the cache without notifying so the delta applies to the channel's current
        // volume: cached 40 with delta 10 gives 50.
        SpeakerInterface.SpeakerSettings settings = updateChannelSetting(cvi, properties.source, false);
        byte newVolume = (byte)(settings.volume+delta);
        boolean result = cvi.setUnduckedVolume(newVolume);
        // This second read is compared with the value from the first read, so observers hear of
        // the adjustment only if the volume or mute really moved.
        updateChannelSetting(cvi, properties.source, properties.notifyObservers);
        return result;
    }

    @Override
    public boolean setMute(ChannelVolumeInterface.Type type, boolean mute, NotificationProperties properties) {
        LOGGER.i("setMute: " + mute + " , notify " + properties.notifyObservers);
        ChannelVolumeInterface cvi = channels.get(type);
        if (cvi == null) {
            LOGGER.w("Not Tracking Channel " + type.toString());
            return false;
        }
        boolean result = cvi.setMute(mute);
        updateChannelSetting(cvi, properties.source, properties.notifyObservers);
        return result;
    }

    @Override
    public boolean getSpeakerSettings(ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings) {
        LOGGER.i("getSpeakerSettings : Type = " + type);
        ChannelVolumeInterface cvi = channels.get(type);
        if (cvi == null) {
            LOGGER.w("Not Tracking Channel " + type.toString());
            return false;
        }
        // Fills the caller's object straight from the channel; the cache is neither updated nor
        // compared, and no observer is notified.
        return cvi.getSpeakerSettings(settings);
    }

    @Override
    public void addSpeakerManagerObserver(SpeakerManagerObserverInterface observer) {
        LOGGER.i("addSpeakerManagerObserver: " + observer);
        speakerObservers.add(observer);
        // Initialize the new observer
        for(ChannelVolumeInterface cvi : channels.values()) {
            // The cache refresh passes false so existing observers are not notified; only the
            // newly added observer receives each channel's current state, and it receives nothing
            // when no channels are tracked.
            SpeakerInterface.SpeakerSettings settings = updateChannelSetting(cvi, SpeakerManagerObserverInterface.Source.LOCAL_API, false);
            observer.onSpeakerSettingsChanged(SpeakerManagerObserverInterface.Source.LOCAL_API, cvi.getSpeakerType(), settings);
        }
    }

    @Override
    public void removeSpeakerManagerObserver(SpeakerManagerObserverInterface observer) {
        LOGGER.i("removeSpeakerManagerObserver: " + observer);
        // Removal by equals comes first; only when that fails does the isEqualTo scan run, and
        // only that path closes the removed observer.
        if (speakerObservers.remove(observer)) {
            LOGGER.i("Removed observer " + observer);
        }
        else {
            for (SpeakerManagerObserverInterface obs : speakerObservers) {
                if (obs.isEqualTo(observer)) {
                    LOGGER.i("Removed observer " + obs);
                    speakerObservers.remove(obs);
                    obs.close();
                    // Returning straight after removing from the set being iterated stops the loop
                    // from advancing over a modified HashSet, which would throw
                    // ConcurrentModificationException.
                    return;
                }
            }
        }
    }

    @Override
    public void addChannelVolumeInterface(ChannelVolumeInterface channel) {
        // Channels are keyed by their own speaker type, so adding a second channel of the same
        // type replaces the first.
        channels.put(channel.getSpeakerType(), channel);
    }

    /**
     * Stops listening to the device's settings before the native peer is destroyed.
     */
    @Override
    public void close() {
        // Unregistering first means no system setting change can reach onDeviceVolumeChange once
        // the base class has closed.
        appContext.getContentResolver().unregisterContentObserver(deviceVolumeObserver);
        super.close();
    }

    public void onDeviceVolumeChange() {
        LOGGER.i("onDeviceVolumeChange");
        for(ChannelVolumeInterface cvi : channels.values()) {
            // Notification is requested for each channel, but updateChannelSetting only sends it
            // for channels whose read differs from the cache.
            updateChannelSetting(cvi, SpeakerManagerObserverInterface.Source.LOCAL_API, true /* notify */);
        }
    }

    private void notifyObservers(SpeakerManagerObserverInterface.Source source, ChannelVolumeInterface.Type type, SpeakerInterface.SpeakerSettings settings) {
        LOGGER.i(TAG, "notifying observers");
        for(SpeakerManagerObserverInterface observer : speakerObservers) {
            observer.onSpeakerSettingsChanged(source, type, settings);
        }
    }

    /**
     * Snapshots the cached volume and mute, refills the cache from the channel, and counts a
     * change only if the read succeeded. Example: cache 30/unmuted, read 30/muted gives changed,
     * and observers are notified only if notifyObservers is true. The cached object is returned
     * either way.
     */
    private SpeakerInterface.SpeakerSettings updateChannelSetting(ChannelVolumeInterface cvi, SpeakerManagerObserverInterface.Source source, boolean notifyObservers) {
        ChannelVolumeInterface.Type type = cvi.getSpeakerType();
        SpeakerInterface.SpeakerSettings settings = channelSettings.get(type);
        if (settings == null) {
            // On a channel's first read the comparison is against a freshly constructed settings
            // object's values.
            settings = new SpeakerInterface.SpeakerSettings();
            channelSettings.put(type, settings);
        }
        byte previousVolume = settings.volume;
        boolean previousMuted = settings.mute;
        boolean success = cvi.getSpeakerSettings(settings);
        LOGGER.i("Speaker Settings for channel " + type + " : vol = " + settings.volume + " mute = " + settings.mute);
        // determine if there is any change
        boolean changed = success && (settings.volume != previousVolume || settings.mute != previousMuted);
        if (changed && notifyObservers) {
            notifyObservers(source, type, settings);
        }
        return settings;
    }

    /**
     * Registered on Settings.System.CONTENT_URI with descendants included, so any system setting
     * change, not only volume, triggers a full re-read of all channels.
     */
    public static class DeviceVolumeObserver extends ContentObserver {
        SpeakerManager speakerManager;

        public DeviceVolumeObserver(Context context, Handler handler, SpeakerManager speakerManager) {
            super(handler);
            this.speakerManager = speakerManager;
            context.getContentResolver()
                    .registerContentObserver(Settings.System.CONTENT_URI, true, this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Both callback forms end in onDeviceVolumeChange; the uri is never used.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            speakerManager.onDeviceVolumeChange();
        }
    }
}

// Stand-in for the Reggae_jni native library (the Reggae media engine behind the SDK's media
// players: playback, logging and time delegates, DRM and track configurations, software speakers,
// decoder factories and the Reggae media player): each native object is a record of the settings
// it was given; nothing decodes or plays. Robolectric routes the SDK's native entry points here
// (see NativeStandIn).
package nativestandin;

import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.PowerResourceManagerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.customdecoder.customdecoderJNI;
import com.amazon.alexaclientsdk.mediaplayer.FadingInterface;
import com.amazon.alexaclientsdk.mediaplayer.alexaClientSDK_mediaPlayerJNI;
import com.amazon.alexaclientsdk.reggae.AndroidESAudioPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.AvsTimeDelegate;
import com.amazon.alexaclientsdk.reggae.ClientConfigDelegate;
import com.amazon.alexaclientsdk.reggae.DecoderDelegateFactory;
import com.amazon.alexaclientsdk.reggae.DrmClientInfo;
import com.amazon.alexaclientsdk.reggae.DrmConfig;
import com.amazon.alexaclientsdk.reggae.FilteringPlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.LoggingDelegate;
import com.amazon.alexaclientsdk.reggae.PlaybackDelegate;
import com.amazon.alexaclientsdk.reggae.TagStripDelegate;
import com.amazon.alexaclientsdk.reggae.TimeDelegate;
import com.amazon.alexaclientsdk.reggae.TrackConfig;
import com.amazon.alexaclientsdk.reggae.reggaeJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Shadows the SWIG entry points of the Reggae engine's classes. Each constructor or factory puts a
 * Record in NativeObjects and returns its handle, and each setter writes one named setting into
 * that Record. Each upcast registers the same Record under a further handle, and each delete frees
 * one handle.
 */
public final class ReggaeJni {
    private ReggaeJni() {
    }

    /** A native object of the engine: its kind, the values it was made with, and its settings. */
    static final class Record extends HashMap<String, Object> {
        final String kind;
        final Object[] values;

        Record(String kind, Object... values) {
            this.kind = kind;
            this.values = values;
        }

        @Override
        public String toString() {
            return kind + Arrays.toString(values) + super.toString();
        }
    }

    @Implements(value = alexaClientSDK_mediaPlayerJNI.class, isInAndroidSdk = false)
    public static class ShadowSdkMediaPlayerJNI {
        @Implementation protected static long new_AvsLoggingDelegate(int jarg1) {
            return NativeObjects.put(new Record("AvsLoggingDelegate", jarg1));
        }

        @Implementation protected static long AvsLoggingDelegate_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_AvsLoggingDelegate(long jarg1) {
            NativeObjects.free(jarg1);
        }

        /**
         * Only the name is kept. The filtering playback delegate passed in jarg2 is ignored, so
         * nothing in this stub sends audio through it.
         */
        @Implementation protected static long SoftwareSpeaker_create(String jarg1, long jarg2, FilteringPlaybackDelegate jarg2_) {
            return NativeObjects.put(new Record("SoftwareSpeaker", jarg1));
        }

        @Implementation protected static long SoftwareSpeaker_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_SoftwareSpeaker(long jarg1) {
            NativeObjects.free(jarg1);
        }

        /**
         * Only jarg1, jarg5 and jarg6 are kept. The DRM config, decoder factory and track config
         * handles are ignored.
         */
        @Implementation protected static long new_AvsClientConfigDelegate__SWIG_1(String jarg1, long jarg2, DrmConfig jarg2_, long jarg3, DecoderDelegateFactory jarg3_, long jarg4, TrackConfig jarg4_, boolean jarg5, boolean jarg6) {
            return NativeObjects.put(new Record("AvsClientConfigDelegate", jarg1, jarg5, jarg6));
        }

        @Implementation protected static long AvsClientConfigDelegate_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_AvsClientConfigDelegate(long jarg1) {
            NativeObjects.free(jarg1);
        }

        /**
         * Only the string jarg4 is kept. The logging, playback, metric, fading, tag-strip, power
         * and client-config handles are ignored, and none of them is ever called back.
         */
        @Implementation protected static long ReggaeMediaPlayer_create__SWIG_2(long jarg1, LoggingDelegate jarg1_, long jarg2, PlaybackDelegate jarg2_, long jarg3, MetricRecorderInterface jarg3_, String jarg4, long jarg5, FadingInterface jarg5_, long jarg6, TagStripDelegate jarg6_, long jarg7, PowerResourceManagerInterface jarg7_, long jarg8, ClientConfigDelegate jarg8_) {
            return NativeObjects.put(new Record("ReggaeMediaPlayer", jarg4));
        }

        @Implementation protected static long ReggaeMediaPlayer_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_ReggaeMediaPlayer(long jarg1) {
            NativeObjects.free(jarg1);
        }

        @Implementation protected static long MediaPlayer_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }
    }

    @Implements(value = reggaeJNI.class, isInAndroidSdk = false)
    public static class ShadowReggaeJNI {
        @Implementation protected static long new_AndroidESAudioPlaybackDelegate_AudioAttributes(int jarg1, int jarg2) {
            return NativeObjects.put(new Record("AndroidESAudioPlaybackDelegate_AudioAttributes", jarg1, jarg2));
        }

        @Implementation protected static void delete_AndroidESAudioPlaybackDelegate_AudioAttributes(long jarg1) {
            NativeObjects.free(jarg1);
        }

        /**
         * Only jarg1 is recorded. The time delegate, logging delegate and audio attributes are
         * ignored.
         */
        @Implementation protected static long new_AndroidESAudioPlaybackDelegate__SWIG_2(int jarg1, long jarg2, TimeDelegate jarg2_, long jarg3, LoggingDelegate jarg3_, long jarg4, AndroidESAudioPlaybackDelegate.AudioAttributes jarg4_) {
            return NativeObjects.put(new Record("AndroidESAudioPlaybackDelegate", jarg1));
        }

        @Implementation protected static long AndroidESAudioPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_AndroidESAudioPlaybackDelegate(long jarg1) {
            NativeObjects.free(jarg1);
        }

        @Implementation protected static long GaplessPlaybackDelegate_create(long jarg1, PlaybackDelegate jarg1_, long jarg2, LoggingDelegate jarg2_) {
            return NativeObjects.put(new Record("GaplessPlaybackDelegate"));
        }

        @Implementation protected static long GaplessPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_GaplessPlaybackDelegate(long jarg1) {
            NativeObjects.free(jarg1);
        }

        @Implementation protected static long new_DrmClientInfo__SWIG_8() {
            return NativeObjects.put(new Record("DrmClientInfo"));
        }

        @Implementation protected static void DrmClientInfo_productName_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("productName", jarg2);
        }

        @Implementation protected static void DrmClientInfo_companyName_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("companyName", jarg2);
        }

        @Implementation protected static void DrmClientInfo_deviceName_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("deviceName", jarg2);
        }

        @Implementation protected static void DrmClientInfo_modelName_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("modelName", jarg2);
        }

        @Implementation protected static void DrmClientInfo_buildInfo_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("buildInfo", jarg2);
        }

        @Implementation protected static void DrmClientInfo_playerName_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("playerName", jarg2);
        }

        @Implementation protected static void DrmClientInfo_playerVersion_set(long jarg1, DrmClientInfo jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("playerVersion", jarg2);
        }

        @Implementation protected static void delete_DrmClientInfo(long jarg1) {
            NativeObjects.free(jarg1);
        }

        @Implementation protected static long new_DrmConfig() {
            return NativeObjects.put(new Record("DrmConfig"));
        }

        @Implementation protected static void DrmConfig_drmClientInfo_set(long jarg1, DrmConfig jarg1_, long jarg2, DrmClientInfo jarg2_) {
            // Stores the Java wrapper jarg2_ rather than the Record behind handle jarg2, so the
            // stored value is not the native DrmClientInfo's settings map.
            NativeObjects.<Record>get(jarg1).put("drmClientInfo", jarg2_);
        }

        @Implementation protected static void DrmConfig_deviceId_set(long jarg1, DrmConfig jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("deviceId", jarg2);
        }

        @Implementation protected static void DrmConfig_drmStorageDir_set(long jarg1, DrmConfig jarg1_, String jarg2) {
            NativeObjects.<Record>get(jarg1).put("drmStorageDir", jarg2);
        }

        @Implementation protected static void delete_DrmConfig(long jarg1) {
            NativeObjects.free(jarg1);
        }

        @Implementation protected static long new_TrackConfig__SWIG_2() {
            return NativeObjects.put(new Record("TrackConfig"));
        }

        @Implementation protected static void delete_TrackConfig(long jarg1) {
            NativeObjects.free(jarg1);
        }

        @Implementation protected static long new_FilteringPlaybackDelegate(long jarg1, PlaybackDelegate jarg1_) {
            return NativeObjects.put(new Record("FilteringPlaybackDelegate"));
        }

        @Implementation protected static long FilteringPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_FilteringPlaybackDelegate(long jarg1) {
            NativeObjects.free(jarg1);
        }
    }

    @Implements(value = customdecoderJNI.class, isInAndroidSdk = false)
    public static class ShadowCustomdecoderJNI {
        @Implementation protected static long CustomDecoderFactory_create() {
            return NativeObjects.put(new Record("CustomDecoderFactory"));
        }

        @Implementation protected static long CustomDecoderFactory_SWIGSmartPtrUpcast(long jarg1) {
            return NativeObjects.put(NativeObjects.get(jarg1));
        }

        @Implementation protected static void delete_CustomDecoderFactory(long jarg1) {
            NativeObjects.free(jarg1);
        }
    }

    @Implements(value = AvsTimeDelegate.class, isInAndroidSdk = false)
    public static class ShadowAvsTimeDelegate {
        @Implementation protected static long nCreate() {
            return NativeObjects.put(new Record("AvsTimeDelegate"));
        }
    }
}

/*
 * Declares static native entry points into a JNI library and loads that library when the class is
 * first initialized. No method has a Java body, so all behavior lives in the loaded library. Calls
 * on one object take a long handle followed by the matching Java wrapper object. Entries named
 * new_ or create return a handle, and entries named delete_ take one back. Entries with no handle
 * argument act on values that are not tied to any one object.
 */
package com.amazon.alexaclientsdk.reggae;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

import java.math.BigInteger;

/**
 * Holds no fields, and every member is static. The wrapper types named in the parameters, such as
 * DrmClientInfo and TrackConfig, are passed into these calls together with their handles.
 */
public class reggaeJNI {
    static {
        NativeLibrary.load("Reggae_jni");
    }

    /**
     * Each DrmClientInfo field gets a _set and _get pair. The long is the object's handle, and the
     * wrapper passed with it stays referenced for the length of the call.
     */
    public final static native void DrmClientInfo_archName_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_archName_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_buildInfo_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_buildInfo_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_companyName_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_companyName_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_deviceName_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_deviceName_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_modelName_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_modelName_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_playerName_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_playerName_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_playerVersion_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_playerVersion_get(long jarg1, DrmClientInfo jarg1_);
    public final static native void DrmClientInfo_productName_set(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native String DrmClientInfo_productName_get(long jarg1, DrmClientInfo jarg1_);
    /**
     * Nine constructor entries take eight strings down to none, each dropping the last string of
     * the one before. A caller picks the entry that matches how many leading values it supplies,
     * and each entry returns a new handle.
     */
    public final static native long new_DrmClientInfo__SWIG_0(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7, String jarg8);
    public final static native long new_DrmClientInfo__SWIG_1(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, String jarg7);
    public final static native long new_DrmClientInfo__SWIG_2(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6);
    public final static native long new_DrmClientInfo__SWIG_3(String jarg1, String jarg2, String jarg3, String jarg4, String jarg5);
    public final static native long new_DrmClientInfo__SWIG_4(String jarg1, String jarg2, String jarg3, String jarg4);
    public final static native long new_DrmClientInfo__SWIG_5(String jarg1, String jarg2, String jarg3);
    public final static native long new_DrmClientInfo__SWIG_6(String jarg1, String jarg2);
    public final static native long new_DrmClientInfo__SWIG_7(String jarg1);
    public final static native long new_DrmClientInfo__SWIG_8();
    /**
     * These are native entries separate from the playerName_set and playerVersion_set field
     * setters above, though they take the same handle, wrapper and string.
     */
    public final static native void DrmClientInfo_setDRMPlayerName(long jarg1, DrmClientInfo jarg1_, String jarg2);
    public final static native void DrmClientInfo_setDRMPlayerVersion(long jarg1, DrmClientInfo jarg1_, String jarg2);
    /**
     * Like every delete_ entry, it takes only the handle, with no wrapper object.
     */
    public final static native void delete_DrmClientInfo(long jarg1);
    public final static native void DrmConfig_deviceId_set(long jarg1, DrmConfig jarg1_, String jarg2);
    public final static native String DrmConfig_deviceId_get(long jarg1, DrmConfig jarg1_);
    /**
     * Object-valued fields are set from a handle plus its wrapper. The getter returns only a long,
     * so the caller has to wrap that handle itself to treat it as a DrmClientInfo.
     */
    public final static native void DrmConfig_drmClientInfo_set(long jarg1, DrmConfig jarg1_, long jarg2, DrmClientInfo jarg2_);
    public final static native long DrmConfig_drmClientInfo_get(long jarg1, DrmConfig jarg1_);
    public final static native void DrmConfig_drmStorageDir_set(long jarg1, DrmConfig jarg1_, String jarg2);
    public final static native String DrmConfig_drmStorageDir_get(long jarg1, DrmConfig jarg1_);
    public final static native long new_DrmConfig();
    public final static native void delete_DrmConfig(long jarg1);
    /**
     * Takes and returns plain strings with no handle, so it is not tied to any object.
     */
    public final static native String _appendMetricsName(String jarg1, String jarg2);
    public final static native void MetricsDelegate_startTimer(long jarg1, MetricsDelegate jarg1_, String jarg2);
    /**
     * Returns a handle and takes no arguments, so a caller reaches it without first creating a
     * MetricsRecorder. setMetricsDelegate likewise takes only the delegate's handle and wrapper,
     * with no recorder handle.
     */
    public final static native long MetricsRecorder_metrics();
    public final static native void MetricsRecorder_setMetricsDelegate(long jarg1, MetricsDelegate jarg1_);
    public final static native long new_MetricsRecorder();
    public final static native void delete_MetricsRecorder(long jarg1);
    public final static native void delete_MetricsDelegate(long jarg1);
    /**
     * This set and get pair takes no handle, so both act on one value that is not owned by any
     * object instance.
     */
    public final static native void PLAYBACK_DURATION_TARGET_ACTUAL_DIFF_set(String jarg1);
    public final static native String PLAYBACK_DURATION_TARGET_ACTUAL_DIFF_get();
    public final static native void LoggingDelegate_log(long jarg1, LoggingDelegate jarg1_, int jarg2, String jarg3, String jarg4);
    public final static native void delete_LoggingDelegate(long jarg1);

    /**
     * There are two constructors: one takes three longs, and the other takes the same three longs
     * plus an int. The fields below are three long times and one int, ptsProbeLength.
     */
    public final static native long new_TrackBufferConfig__SWIG_0(long jarg1, long jarg2, long jarg3);
    public final static native long new_TrackBufferConfig__SWIG_1(long jarg1, long jarg2, long jarg3, int jarg4);
    /**
     * Times cross as Java long, a signed 64-bit type, so the values read back through the _get
     * entries arrive signed.
     */
    public final static native void TrackBufferConfig_initialBufferTime_set(long jarg1, TrackBufferConfig jarg1_, long jarg2);
    public final static native long TrackBufferConfig_initialBufferTime_get(long jarg1, TrackBufferConfig jarg1_);
    public final static native void TrackBufferConfig_maxBufferTime_set(long jarg1, TrackBufferConfig jarg1_, long jarg2);
    public final static native long TrackBufferConfig_maxBufferTime_get(long jarg1, TrackBufferConfig jarg1_);
    public final static native void TrackBufferConfig_rebufferBufferTime_set(long jarg1, TrackBufferConfig jarg1_, long jarg2);
    public final static native long TrackBufferConfig_rebufferBufferTime_get(long jarg1, TrackBufferConfig jarg1_);
    public final static native void TrackBufferConfig_ptsProbeLength_set(long jarg1, TrackBufferConfig jarg1_, int jarg2);
    public final static native int TrackBufferConfig_ptsProbeLength_get(long jarg1, TrackBufferConfig jarg1_);
    public final static native void delete_TrackBufferConfig(long jarg1);
    /**
     * Three constructors take two buffer configs, one, or none, each passed as a handle with its
     * wrapper.
     */
    public final static native long new_TrackConfig__SWIG_0(long jarg1, TrackBufferConfig jarg1_, long jarg2, TrackBufferConfig jarg2_);
    public final static native long new_TrackConfig__SWIG_1(long jarg1, TrackBufferConfig jarg1_);
    public final static native long new_TrackConfig__SWIG_2();
    /**
     * As with DrmConfig, the buffer-config getters return bare handles rather than wrapper
     * objects.
     */
    public final static native void TrackConfig_defaultBufferConfig_set(long jarg1, TrackConfig jarg1_, long jarg2, TrackBufferConfig jarg2_);
    public final static native long TrackConfig_defaultBufferConfig_get(long jarg1, TrackConfig jarg1_);
    public final static native void TrackConfig_musicBufferConfig_set(long jarg1, TrackConfig jarg1_, long jarg2, TrackBufferConfig jarg2_);
    public final static native long TrackConfig_musicBufferConfig_get(long jarg1, TrackConfig jarg1_);
    public final static native void delete_TrackConfig(long jarg1);
    /**
     * These two types have only a delete_ entry here, so Java code reaches them through this class
     * only to release them.
     */
    public final static native void delete_TagStripDelegate(long jarg1);
    public final static native void delete_DecoderDelegateFactory(long jarg1);
    /**
     * Holds a single int field and has a no-argument constructor. The Java side makes no range
     * check on the value.
     */
    public final static native void CodecConfig_aacDrcReferenceLevel_set(long jarg1, CodecConfig jarg1_, int jarg2);
    public final static native int CodecConfig_aacDrcReferenceLevel_get(long jarg1, CodecConfig jarg1_);
    public final static native long new_CodecConfig();
    public final static native void delete_CodecConfig(long jarg1);

    /**
     * getPlaybackRate has a separate entry for each delegate type: this one, PlaybackDelegate,
     * FilteringPlaybackDelegate, RecorderPlaybackDelegate and GaplessPlaybackDelegate. Each is
     * typed on its own wrapper, so the entry used must match the wrapper in hand.
     */
    public final static native int AndroidESAudioPlaybackDelegate_getPlaybackRate(long jarg1, AndroidESAudioPlaybackDelegate jarg1_);
    /**
     * Volume here is a float, whereas FilteringPlaybackDelegate_setVolume takes a byte.
     */
    public final static native void AndroidESAudioPlaybackDelegate_setVolume(long jarg1, AndroidESAudioPlaybackDelegate jarg1_, float jarg2);
    /**
     * Maps one handle to another with no wrapper argument. The same entry appears for
     * SpeechmarkDemuxer and for the filtering, recorder and gapless delegates.
     */
    public final static native long AndroidESAudioPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1);
    /**
     * All four constructors take a TimeDelegate and a LoggingDelegate. SWIG_1 to SWIG_3 also take
     * a leading int; SWIG_1 and SWIG_2 add AudioAttributes, and only SWIG_1 adds a trailing int.
     */
    public final static native long new_AndroidESAudioPlaybackDelegate__SWIG_0(long jarg1, TimeDelegate jarg1_, long jarg2, LoggingDelegate jarg2_);
    public final static native long new_AndroidESAudioPlaybackDelegate__SWIG_1(int jarg1, long jarg2, TimeDelegate jarg2_, long jarg3, LoggingDelegate jarg3_, long jarg4, AndroidESAudioPlaybackDelegate.AudioAttributes jarg4_, int jarg5);
    public final static native long new_AndroidESAudioPlaybackDelegate__SWIG_2(int jarg1, long jarg2, TimeDelegate jarg2_, long jarg3, LoggingDelegate jarg3_, long jarg4, AndroidESAudioPlaybackDelegate.AudioAttributes jarg4_);
    public final static native long new_AndroidESAudioPlaybackDelegate__SWIG_3(int jarg1, long jarg2, TimeDelegate jarg2_, long jarg3, LoggingDelegate jarg3_);
    public final static native int AndroidESAudioPlaybackDelegate_AudioAttributes_getContentType(long jarg1, AndroidESAudioPlaybackDelegate.AudioAttributes jarg1_);
    public final static native int AndroidESAudioPlaybackDelegate_AudioAttributes_getFlags(long jarg1, AndroidESAudioPlaybackDelegate.AudioAttributes jarg1_);
    /**
     * AudioAttributes is built from two ints and read back through two int getters. The nested
     * type is passed as its own wrapper class.
     */
    public final static native long new_AndroidESAudioPlaybackDelegate_AudioAttributes(int jarg1, int jarg2);
    public final static native void delete_AndroidESAudioPlaybackDelegate_AudioAttributes(long jarg1);
    public final static native void delete_AndroidESAudioPlaybackDelegate(long jarg1);

    /**
     * Built from a LoggingDelegate handle and wrapper only.
     */
    public final static native long new_SpeechmarkDemuxer(long jarg1, LoggingDelegate jarg1_);
    public final static native void delete_SpeechmarkDemuxer(long jarg1);
    public final static native long SpeechmarkDemuxer_SWIGSmartPtrUpcast(long jarg1);

    public final static native int PlaybackDelegate_getPlaybackRate(long jarg1, PlaybackDelegate jarg1_);
    public final static native void delete_PlaybackDelegate(long jarg1);

    public final static native int FilteringPlaybackDelegate_getPlaybackRate(long jarg1, FilteringPlaybackDelegate jarg1_);
    /**
     * Takes three band levels after the handle. The min and max getters below return ints a caller
     * can use to pick levels, and this call itself makes no range check.
     */
    public final static native void FilteringPlaybackDelegate_setEqualizerBandLevels(long jarg1, FilteringPlaybackDelegate jarg1_, int jarg2, int jarg3, int jarg4);
    public final static native int FilteringPlaybackDelegate_getMaximumBandLevel(long jarg1, FilteringPlaybackDelegate jarg1_);
    public final static native int FilteringPlaybackDelegate_getMinimumBandLevel(long jarg1, FilteringPlaybackDelegate jarg1_);
    /**
     * The last argument is a BigInteger, which can carry values beyond a signed long's range, such
     * as 2^63.
     */
    public final static native void FilteringPlaybackDelegate_applyFadeIn(long jarg1, FilteringPlaybackDelegate jarg1_, int jarg2, int jarg3, BigInteger jarg4);
    public final static native void FilteringPlaybackDelegate_setTempo(long jarg1, FilteringPlaybackDelegate jarg1_, int jarg2);
    /**
     * Java byte is signed, so a larger value cast to byte wraps: (byte) 200 arrives as -56.
     */
    public final static native void FilteringPlaybackDelegate_setVolume(long jarg1, FilteringPlaybackDelegate jarg1_, byte jarg2);
    public final static native long FilteringPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1);
    /**
     * Built around an existing PlaybackDelegate, passed as a handle and wrapper, rather than from
     * scratch.
     */
    public final static native long new_FilteringPlaybackDelegate(long jarg1, PlaybackDelegate jarg1_);
    public final static native void delete_FilteringPlaybackDelegate(long jarg1);

    public final static native int RecorderPlaybackDelegate_getPlaybackRate(long jarg1, RecorderPlaybackDelegate jarg1_);
    /**
     * setFileName and startRecorder each take a string, while stopRecorder takes only the handle.
     */
    public final static native void RecorderPlaybackDelegate_setFileName(long jarg1, RecorderPlaybackDelegate jarg1_, String jarg2);
    public final static native void RecorderPlaybackDelegate_startRecorder(long jarg1, RecorderPlaybackDelegate jarg1_, String jarg2);
    public final static native void RecorderPlaybackDelegate_stopRecorder(long jarg1, RecorderPlaybackDelegate jarg1_);

    /**
     * Built through create entries rather than new_. SWIG_0 takes the same inner PlaybackDelegate
     * and LoggingDelegate as SWIG_1, plus a trailing boolean.
     */
    public final static native long RecorderPlaybackDelegate_create__SWIG_0(long jarg1, PlaybackDelegate jarg1_, long jarg2, LoggingDelegate jarg2_, boolean jarg3);
    public final static native long RecorderPlaybackDelegate_create__SWIG_1(long jarg1, PlaybackDelegate jarg1_, long jarg2, LoggingDelegate jarg2_);
    public final static native long RecorderPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1);
    public final static native void delete_RecorderPlaybackDelegate(long jarg1);

    public final static native int GaplessPlaybackDelegate_getPlaybackRate(long jarg1, GaplessPlaybackDelegate jarg1_);
    public final static native long GaplessPlaybackDelegate_SWIGSmartPtrUpcast(long jarg1);
    /**
     * Like the recorder, it is built by create from an inner PlaybackDelegate and a
     * LoggingDelegate.
     */
    public final static native long GaplessPlaybackDelegate_create(long jarg1, PlaybackDelegate jarg1_, long jarg2, LoggingDelegate jarg2_);
    public final static native void delete_GaplessPlaybackDelegate(long jarg1);

    /**
     * The three drift getters each return a double and take only the delegate's own handle and
     * wrapper.
     */
    public final static native double TimeDelegate_getAudioDriftPpm(long jarg1, TimeDelegate jarg1_);
    public final static native double TimeDelegate_getDriftTolerancePpm(long jarg1, TimeDelegate jarg1_);
    public final static native double TimeDelegate_getNominalDriftPpm(long jarg1, TimeDelegate jarg1_);
    /**
     * Both of these entries return an int and take a long[]. Native code can write into the
     * array's elements and the caller sees the change, so the array can carry a value back
     * alongside the int.
     */
    public final static native int TimeDelegate_getLocalTimeNs(long jarg1, TimeDelegate jarg1_, long[] jarg2);
    public final static native int TimeDelegate_getPlayOffsetNs(long jarg1, TimeDelegate jarg1_, long[] jarg2);
    public final static native void delete_TimeDelegate(long jarg1);

    /**
     * These are the config queries: two booleans, a temp-dir string, two name setters, and two
     * getters that return bare handles for TrackConfig and CodecConfig.
     */
    public final static native boolean ClientConfigDelegate_useDrm(long jarg1, ClientConfigDelegate jarg1_);
    public final static native void ClientConfigDelegate_setPlayerName(long jarg1, ClientConfigDelegate jarg1_, String jarg2);
    public final static native void ClientConfigDelegate_setPlayerVersion(long jarg1, ClientConfigDelegate jarg1_, String jarg2);
    public final static native String ClientConfigDelegate_getTempDir(long jarg1, ClientConfigDelegate jarg1_);
    /**
     * Despite its constant-style name, this getter takes an instance handle, so the value is read
     * through a particular delegate object.
     */
    public final static native String ClientConfigDelegate_DEFAULT_TEMP_DIR_get(long jarg1, ClientConfigDelegate jarg1_);
    public final static native long ClientConfigDelegate_getTrackConfig(long jarg1, ClientConfigDelegate jarg1_);
    public final static native long ClientConfigDelegate_getCodecConfig(long jarg1, ClientConfigDelegate jarg1_);
    public final static native boolean ClientConfigDelegate_useDemuxAudioFetcher(long jarg1, ClientConfigDelegate jarg1_);
    public final static native void delete_ClientConfigDelegate(long jarg1);
}

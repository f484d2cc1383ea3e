/*
 * Works out the volume level to duck a stream to, as a fraction of full volume. The constructor
 * picks a product-specific style, then takes each tuning value from a system property when one is
 * set, or else from that style's attributes. getVolumeLevel either returns the fixed normal level
 * or derives an attenuation from the stream's current volume, using the linear, low-level or
 * standard rule. It then offers that target to the audio platform through getParameters, which may
 * answer with a corrected gain. The audio manager and stream type are assigned first because
 * reading the threshold asks for the stream's maximum volume.
 */
package com.amazon.speech.attenuation;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.speech.attenuation.R.style;
import com.amazon.speech.attenuation.R.styleable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VolumeSpecification {
    private static final String TAG = "VolumeSpecification";
    private final AudioManager mAudioManager;
    private final boolean mA2dpUseLinearAttenuation;
    private final float mLinearAttenuation;
    private final float mLowEndAttenuationSubtraction;
    private final float mNormalVolumeLevel;
    private final boolean mLineOutUseLinearAttenuation;
    private final float mStandardAttenuationLevel;
    protected final float mStandardAttenuationThreshold;
    private final int mStreamType;

    public VolumeSpecification(Context context, AudioManager audioManager, int streamType) {
        this(context, audioManager, streamType, Build.PRODUCT);
    }

    VolumeSpecification(Context context, AudioManager audioManager, int streamType, String productName) {
        this.mAudioManager = audioManager;
        this.mStreamType = streamType;
        TypedArray array = context.obtainStyledAttributes(getProductStyle(context, productName), styleable.attenuation_spec);
        this.mStandardAttenuationLevel = getFloatParameter(array, styleable.attenuation_spec_standard_attenuation_level, "persist.config.duck_vol_intern", "");
        this.mStandardAttenuationThreshold = getThresholdParameter(array, styleable.attenuation_spec_standard_attenuation_level_threshold, "persist.config.duck_thold_int", "");
        // This makes the low-level curve meet the standard level at the threshold. With threshold
        // 0.4 and level 0.25 the subtraction is 0.15, and a device volume of 0.4 yields 0.4 - 0.15
        // = 0.25.
        this.mLowEndAttenuationSubtraction = this.mStandardAttenuationThreshold - this.mStandardAttenuationLevel;
        this.mNormalVolumeLevel = getFloatParameter(array, styleable.attenuation_spec_normal_volume_level, null, null);
        this.mA2dpUseLinearAttenuation = getBooleanParameter(array, styleable.attenuation_spec_a2dp_use_linear_attenuation, null, null);
        this.mLineOutUseLinearAttenuation = getBooleanParameter(array, styleable.attenuation_spec_line_out_use_linear_attenuation, null, null);
        this.mLinearAttenuation = getFloatParameter(array, styleable.attenuation_spec_linear_attenuation_level, "persist.config.duck_vol_extern", "");
        array.recycle();
    }

    /**
     * Builds the base style's resource name plus a dot and the lower-cased product name, so
     * product ABC looks for the base name followed by .abc. getIdentifier returns 0 when no such
     * style exists, and that falls back to the base style, as an empty or null product name does.
     */
    int getProductStyle(Context context, String productName) {
        if (TextUtils.isEmpty(productName)) {
            Log.e(TAG, "Product name is empty. Falling back to default attenuation spec");
            return style.Attenuation;
        }
        int styleResourceId = context.getResources().getIdentifier(context.getResources().getResourceName(style.Attenuation) + "." + productName.toLowerCase(), null, null);
        return styleResourceId == 0 ? style.Attenuation : styleResourceId;
    }

    /**
     * Values above 1.0 are taken as volume steps and divided by the stream maximum, so 6 with a
     * maximum of 15 becomes 0.4. Values up to 1.0 are already fractions and pass through
     * unchanged.
     */
    float getThresholdParameter(TypedArray attrArray, int key, String sysPropertyKey, String defaultValue) {
        float value = getFloatParameter(attrArray, key, sysPropertyKey, defaultValue);
        if (value > 1.0f) {
            return normalizeIntegerParameter((int) value, this.mAudioManager.getStreamMaxVolume(this.mStreamType));
        }
        return value;
    }

    /**
     * The first property key wins, then the second key, then the styled attribute with 0 as its
     * default. An empty or null key skips its lookup. A malformed property value throws
     * NumberFormatException to the caller.
     */
    float getFloatParameter(TypedArray attrArray, int key, String sysPropertyKey, String defaultValue) {
        String sysPropertyValue = getSystemProperty(sysPropertyKey);
        if (TextUtils.isEmpty(sysPropertyValue)) {
            sysPropertyValue = getSystemProperty(defaultValue);
        }
        float value;
        if (TextUtils.isEmpty(sysPropertyValue)) {
            value = attrArray.getFloat(key, 0.0f);
        } else {
            value = Float.parseFloat(sysPropertyValue);
            Log.v(TAG, "SystemProperty attenuation param: " + defaultValue + " : " + sysPropertyValue);
        }
        return value;
    }

    /**
     * Uses the same lookup order, defaulting to false. A property counts as true only when it
     * reads true in any letter case.
     */
    boolean getBooleanParameter(TypedArray attrArray, int key, String sysPropertyKey, String defaultValue) {
        String sysPropertyValue = getSystemProperty(sysPropertyKey);
        if (TextUtils.isEmpty(sysPropertyValue)) {
            sysPropertyValue = getSystemProperty(defaultValue);
        }
        boolean value;
        if (TextUtils.isEmpty(sysPropertyValue)) {
            value = attrArray.getBoolean(key, false);
        } else {
            value = Boolean.parseBoolean(sysPropertyValue);
        }
        return value;
    }

    /**
     * Returns null for an empty or null key and when the lookup throws; callers treat both like an
     * unset property.
     */
    String getSystemProperty(String key) {
        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            return getSystemPropertyUnprotected(key);
        } catch (Exception e) {
            Log.e(TAG, String.format("Exception fetching system property %s", new Object[]{key}), e);
            return value;
        }
    }

    /**
     * Reaches the platform's hidden SystemProperties.get through reflection. Any failure to find
     * or invoke it surfaces as an exception.
     */
    String getSystemPropertyUnprotected(String key) throws Exception {
        return (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class}).invoke(null, new Object[]{key});
    }

    public float getVolumeLevel(boolean useDeviceVolume) {
        if (useDeviceVolume) {
            return getAttenuationLevelForCurrentDeviceVolume();
        }
        return getNormalVolumeLevel();
    }

    float getNormalVolumeLevel() {
        return this.mNormalVolumeLevel;
    }

    boolean getUseLinearAttenuationForA2dp() {
        return this.mA2dpUseLinearAttenuation;
    }

    boolean getUseLinearAttenuationForLineOut() {
        return this.mLineOutUseLinearAttenuation;
    }

    float getAttenuationLevelForCurrentDeviceVolume() {
        float calculatedLevel = getAttenuationLevelPercentageForDeviceVolume(this.mAudioManager.getStreamVolume(this.mStreamType), this.mAudioManager.getStreamMaxVolume(this.mStreamType), 0);
        return getActualGainToApplyForVolumeTarget(calculatedLevel);
    }

    float getAttenuationLevelPercentageForDeviceVolume(int currentVolume, int maxVolume, int minVolume) {
        float attenuationFactor;
        // This is float division, so a maximum of 0 gives NaN or infinity instead of throwing.
        // Neither passes the threshold test, so the standard level is used unless linear scaling
        // applies.
        float deviceVolume = ((float) currentVolume) / ((float) maxVolume);
        if (useLinearScaling()) {
            Log.d(TAG, "linear attenuation for ducking");
            attenuationFactor = this.mLinearAttenuation;
        } else if (useLowLevelAttenuation(deviceVolume)) {
            attenuationFactor = getLowLevelAttenuation(deviceVolume, minVolume);
        } else {
            attenuationFactor = this.mStandardAttenuationLevel;
        }
        Log.d(TAG, String.format("device volume = [%f]; desired attenuation level = [%f]", new Object[]{Float.valueOf(deviceVolume), Float.valueOf(attenuationFactor)}));
        return attenuationFactor;
    }

    /**
     * Linear attenuation applies only when its flag is set for an output that is currently on,
     * Bluetooth A2DP or a wired headset.
     */
    boolean useLinearScaling() {
        return (getUseLinearAttenuationForA2dp() && this.mAudioManager.isBluetoothA2dpOn()) || (getUseLinearAttenuationForLineOut() && this.mAudioManager.isWiredHeadsetOn());
    }

    boolean useLowLevelAttenuation(float deviceVolume) {
        return deviceVolume <= this.mStandardAttenuationThreshold;
    }

    float getLowLevelAttenuation(float deviceVolume, int minVolume) {
        return Math.max(deviceVolume - this.mLowEndAttenuationSubtraction, (float) minVolume);
    }

    float getActualGainToApplyForVolumeTarget(float desiredAttenuationLevel) {
        float attenuationLevel = desiredAttenuationLevel;
        String param = String.format("transformGain=%s;streamType=%d", new Object[]{Float.toString(desiredAttenuationLevel), Integer.valueOf(this.mStreamType)});
        Log.v(TAG, String.format("Calling getParameters with param = [%s]", new Object[]{param}));
        String response = this.mAudioManager.getParameters(param);
        Log.v(TAG, String.format("Got [%s] from getParameters()", new Object[]{response}));
        try {
            // A reply of the same length as the request means no support, and the desired level is
            // kept. An unmatched or unparsable reply also keeps it.
            if (response.length() != param.length()) {
                float actualAttenuation = parseSmartVolumeResponse(response, param);
                if (!Float.isNaN(actualAttenuation)) {
                    attenuationLevel = actualAttenuation;
                }
            } else {
                Log.v(TAG, "Platform does not support smart volume attenuation");
            }
        } catch (NumberFormatException e) {
            Log.d(TAG, "illegal float " + e.getMessage());
        }
        Log.v(TAG, String.format("Returning attenuation target: %f", new Object[]{Float.valueOf(attenuationLevel)}));
        return attenuationLevel;
    }

    float parseSmartVolumeResponse(String response, String param) throws NumberFormatException {
        // The whole reply must be the request, then =, then at most one digit, a dot and any
        // digits. So 0.18 or .5 match, while 1 or 10.5 yield NaN.
        Matcher m = Pattern.compile(String.format("%s=(\\d?\\.\\d*)", new Object[]{param})).matcher(response);
        if (m.matches()) {
            Log.v(TAG, "Platform supports smart volume attenuation");
            return Float.parseFloat(m.group(1));
        }
        Log.v(TAG, "Could not match response from AudioManager.");
        return Float.NaN;
    }

    float normalizeIntegerParameter(int value, int maxVolume) {
        return ((float) value) / ((float) maxVolume);
    }
}

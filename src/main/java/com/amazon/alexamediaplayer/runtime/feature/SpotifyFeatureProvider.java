package com.amazon.alexamediaplayer.runtime.feature;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.amazon.alexamediaplayer.configuration.Configuration;
import com.amazon.alexamediaplayer.configuration.SpotifyConfiguration;
import com.amazon.alexamediaplayer.runtime.transitionlibrary.R;
import com.amazon.alexamediaplayer.spotify.SpotifyIntegration;
import com.amazon.android.util.compat.ProductNameFormat;

/**
 * Spotify feature provider, used to enable Spotify in product world. It will be the only one to
 * define {@link SpotifyConfiguration}
 *
 * @Disclaimer: don't use this as example of how to create the {@link SpotifyConfiguration}
 */
public abstract class SpotifyFeatureProvider implements IAMPFeatureProvider {

    /**
     * Resolved once in the constructor, so later resource or locale changes are not reflected.
     */
    private final String mProductName;

    public SpotifyFeatureProvider(final Context context) {
        mProductName = getProductName(context);
    }

    /**
     * Disk reads are allowed just for the resource lookup, then the old policy is restored; an
     * exception in format would leave the relaxed policy in place.
     */
    protected String getProductName(final Context context) {
        //TODO: remove this strictmode modifications
        //  handle the reads in an appropriate thread
        //  Need review
        StrictMode.ThreadPolicy threadPolicyOld = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitDiskReads().build();
        StrictMode.setThreadPolicy(threadPolicy);
        String productName = ProductNameFormat.format(
                context.getResources(),
                R.string.product_name_format,
                R.string.product_name_fallback,
                ProductNameFormat.Type.LONG);
        StrictMode.setThreadPolicy(threadPolicyOld);
        return productName;
    }

    protected String getDisplayNameForSpotify() {

        //example: "Echo-47C"
        int startIndex = Math.max(getSerialNumber().length() - 3, 0);
        String serialString = getSerialNumber().substring(startIndex);
        return validateDeviceName(mProductName + "-" + serialString);
    }

    protected abstract SpotifyConfiguration createSpotifyConfiguration();

    protected abstract SpotifyIntegration getSpotifyIntegration(String deviceName);

    /**
     * Validate and return the device name. It has no effect the length
     * is less than Spotify's limit of 64 characters.
     *
     * @param deviceName device's friendly name
     * @return validated device name
     */
    public static String validateDeviceName(String deviceName) {
        // Names over 64 characters are cut to the first 64; null passes through.
        return checkAndReturnStringOfMaxLength(deviceName, 64);
    }

    private String getSerialNumber() {
        return Build.SERIAL;
    }

    @Override
    public void provide(Configuration.Builder builder) {
        SpotifyConfiguration spotifyConfiguration = createSpotifyConfiguration();
        builder.spotifyConfiguration(spotifyConfiguration);
    }

    static String checkAndReturnStringOfMaxLength(String name, int maxLength) {
        // Truncates by UTF-16 char count, so a surrogate pair at the limit can be split.
        if(name != null && name.length() > maxLength){
            return name.substring(0, maxLength);
        }
        return name;
    }
}

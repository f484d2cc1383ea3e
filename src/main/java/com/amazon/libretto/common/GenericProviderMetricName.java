/*
 * Turns a provider display name, or failing that a source string, into a short metric label drawn
 * from a fixed set.
 */
package com.amazon.libretto.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class GenericProviderMetricName {

    private static final Set<String> PROVIDERS = ImmutableSet.of(
            "amazon music",
            "audible",
            "iheartradio",
            "kindle books",
            "messaging",
            "pandora",
            "siriusxm",
            "sports",
            "spotify",
            "tunein"
    );

    @SuppressLint("DefaultLocale")  //we don't care about Locale here.
    public static String getProviderName(final String providerName, final String source) {

        // Null or empty names give missing_provider before the source is looked at.
        if (TextUtils.isEmpty(providerName)) return "missing_provider";

        // The name is lowercased and checked for each entry as a substring, in the set's insertion
        // order, so the first entry found wins; "Amazon Music Unlimited" gives "amazon_music".
        for (final String provider : PROVIDERS) {
            if (providerName.toLowerCase().contains(provider)) {
                return provider.replace(" ", "_");
            }
        }

        return getFlashBriefingProviderName(source);
    }

    @SuppressLint("DefaultLocale")  //we don't care about Locale here.
    public static String getProviderName(final Provider provider, final String source) {
        return provider == null ? "missing_provider" : getProviderName(provider.getProviderName(), source);
    }

    public static String getFlashBriefingProviderName(final String source) {
        // Unmatched names end up here: a source containing dailybriefing in any case gives
        // flash_briefing, and anything else, null or empty included, gives others.
        return !TextUtils.isEmpty(source)
                && source.toLowerCase().contains("dailybriefing") ? "flash_briefing" : "others";
    }
}

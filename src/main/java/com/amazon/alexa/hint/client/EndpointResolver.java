/*
 * Picks the base URL of the hint service. When dev settings are allowed, a non-empty hint service
 * URL override wins. Otherwise the SCL host setting is matched against groups of string resources
 * to pick the beta endpoint or a regional gamma endpoint. An unset or unmatched host falls back to
 * a production endpoint chosen by marketplace region. The resolver is a lazily created singleton
 * that holds the marketplace source.
 */
package com.amazon.alexa.hint.client;

import amazon.knight.utils.MarketplaceUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.hint.client.utils.SettingsUtil;

class EndpointResolver {

    static final String TAG = EndpointResolver.class.getSimpleName();

    /**
     * Created by the first getInstance call; later calls return it unchanged and ignore the
     * MarketplaceUtils passed to them.
     */
    private static EndpointResolver sEndpointResolver;

    private final MarketplaceUtils marketplaceUtils;

    /**
     * Resource id used when the marketplace region matches no switch case; it is fixed to the NA
     * production endpoint.
     */
    private final int hintsEndpointFallbackKey;

    EndpointResolver(final MarketplaceUtils marketplaceUtils) {
        this.marketplaceUtils = marketplaceUtils;
        this.hintsEndpointFallbackKey = R.string.endpoint_prod_na;
    }

    public static EndpointResolver getInstance(final MarketplaceUtils marketplaceUtils) {
        if (sEndpointResolver == null) {
            sEndpointResolver = new EndpointResolver(marketplaceUtils);
        }

        return sEndpointResolver;
    }

    /**
     * allowDevSettings gates only the hint service URL override; the SCL host mapping below runs
     * either way.
     */
    public String resolveEndpoint(final Context context, final boolean allowDevSettings) {
        if (allowDevSettings) {
            String hintServiceUrlOverride = SettingsUtil.getHintServiceUrl();
            if (!TextUtils.isEmpty(hintServiceUrlOverride)) {
                Log.d(TAG, "Using a system property override for Hint service url");
                return hintServiceUrlOverride;
            }
        }
        // Compared by exact string equality with resolved resources, so a host matching no group
        // falls through to the production endpoint at the end.
        String endpoint = SettingsUtil.getSclHost();
        // SCL override is not set, go with prod endpoint
        if (TextUtils.isEmpty(endpoint)) {
            return getProdEndpoint(context);
        }
        // SCL override is alpha or beta
        if (containsEndpoint(context, endpoint,
                R.string.endpoint_sim_alpha,
                R.string.endpoint_sim_alpha_eu,
                R.string.endpoint_sim_beta,
                R.string.endpoint_sim_beta_eu)) {
            // Alpha and beta hosts, NA or EU, all map to the one NA beta endpoint.
            return context.getString(R.string.endpoint_beta_na);
        }
        // SCL override is gamma_na
        if (containsEndpoint(context, endpoint,
                R.string.endpoint_sim_gamma_na,
                R.string.endpoint_sim_preprod_na,
                R.string.endpoint_sim_prerelease_na)) {
            return context.getString(R.string.endpoint_gamma_na);
        }

        // SCL override is gamma EU
        if (containsEndpoint(context, endpoint,
                R.string.endpoint_sim_gamma_eu,
                R.string.endpoint_sim_preprod_eu,
                R.string.endpoint_sim_prerelease_eu)) {
            return context.getString(R.string.endpoint_gamma_eu);
        }

        // SCL override is gamma FE
        if (containsEndpoint(context, endpoint,
                R.string.endpoint_sim_gamma_fe,
                R.string.endpoint_sim_preprod_fe,
                R.string.endpoint_sim_prerelease_fe)) {
            return context.getString(R.string.endpoint_gamma_fe);
        }
        return getProdEndpoint(context);
    }

    private String getProdEndpoint(Context context) {
        MarketplaceUtils.Marketplace marketplace = marketplaceUtils.getMarketplace();

        // IN shares the EU production endpoint and AP uses the FE one.
        switch (marketplace.region) {
            case NA:
                return context.getString(R.string.endpoint_prod_na);
            case EU:
            case IN:
                return context.getString(R.string.endpoint_prod_eu);
            case AP:
                return context.getString(R.string.endpoint_prod_fe);
            default:
                String endpoint = context.getString(hintsEndpointFallbackKey);
                Log.w(TAG, "resolveEndpoint: failed to derive regional endpoint from marketplace: " + marketplace.name() + ", region: "
                        + marketplace.region.name() + ". Falling back to endpoint:" + endpoint);
                return endpoint;
        }
    }

    /**
     * Returns true at the first id whose resolved string equals endpoint, and false for no ids;
     * callers pass an endpoint already checked as non-empty, so equals is never called on null.
     */
    private boolean containsEndpoint(final Context context, final String endpoint, final int... ids) {

        for (int i = 0; i < ids.length; i++) {

            if (endpoint.equals(context.getString(ids[i]))) {
                return true;
            }
        }
        return false;
    }
}

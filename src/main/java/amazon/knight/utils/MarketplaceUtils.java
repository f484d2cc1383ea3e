/*
 * Maps the current account's PFM attribute to a Marketplace constant. A lazily created singleton
 * holds an account manager and an attribute store, both built from the application context.
 * getMarketplace reads the PFM value through fetchPFM, then looks it up in a static table keyed by
 * each constant's ID string.
 */
package amazon.knight.utils;

import android.content.Context;
import android.os.Trace;

import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.HashMap;

public class MarketplaceUtils {
    private static final String TAG = "MarketplaceUtils";

    public enum Region {
        NA,
        SA,
        EU,
        AP,
        IN,
    }

    public enum Marketplace {
        US(Region.NA, "ATVPDKIKX0DER"),
        CA(Region.NA, "A2EUQ1WTGCTBG2"),
        BR(Region.SA, "A2Q3Y263D00KWC"),
        MX(Region.NA, "A1AM78C64UM0Y8"),
        JP(Region.AP, "A1VC38T7YXB528"),
        CN(Region.AP, "AAHKV2X7AFYLW"),
        GB(Region.EU, "A1F83G8C2ARO7P"),
        DE(Region.EU, "A1PA6795UKMFR9"),
        FR(Region.EU, "A13V1IB3VIYZZH"),
        IT(Region.EU, "APJ6JRA9NG5V4"),
        ES(Region.EU, "A1RKKUPIHCS9HS"),
        NL(Region.EU, "A1805IZSGTT6HS"),
        IN(Region.IN, "A21TJRUUN4KGV"),
        AU(Region.AP, "A39IBJ37TRP1C6"),
        /**
         * Fallback for unmatched PFM values; it carries Region.NA, so callers grouping by region
         * place unknown marketplaces with NA.
         */
        OTHER(Region.NA, "UNKNOWN");
        public final Region region;
        public final String obfuscatedId;

        Marketplace(Region region, String obfuscatedId) {
            this.region = region;
            this.obfuscatedId = obfuscatedId;
        }
    }

    private final MAPAccountManager mMapAccountManager;

    private final CustomerAttributeStore mCustomerAttributeStore;

    private static MarketplaceUtils sInstance;

    /**
     * Synchronized so concurrent first calls build one instance; the context passed on any later
     * call is ignored.
     */
    public static synchronized MarketplaceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MarketplaceUtils(context);
            return sInstance;
        }
        return sInstance;
    }

    private MarketplaceUtils(Context context) {
        this(new MAPAccountManager(context.getApplicationContext()), CustomerAttributeStore.getInstance(context.getApplicationContext()));
    }

    /**
     * Package-visible so collaborators can be supplied directly without going through getInstance.
     */
    MarketplaceUtils(MAPAccountManager mapAccountManager, CustomerAttributeStore customerAttributeStore) {
        mMapAccountManager = mapAccountManager;
        mCustomerAttributeStore = customerAttributeStore;
    }

    private static HashMap<String, Marketplace> sMktPlaceMap = new HashMap();

    static {
        // Keys are the constants' ID strings; if two constants shared an ID, the later one would
        // replace the earlier.
        for (Marketplace em : Marketplace.values())
            sMktPlaceMap.put(em.obfuscatedId, em);
    }

    /**
     * Fetches the PFM attribute of the current account from the attribute store.
     */
    String fetchPFM() {
        final String accountId = mMapAccountManager.getAccount();
        return CustomerAttributeStore.getValueOrAttributeDefault(mCustomerAttributeStore.peekAttribute(accountId, "PFM"));
    }

    public Marketplace getMarketplace() {
        Trace.beginSection("MarketplaceUtils.getMarketplace");

        final String pfm = fetchPFM();
        // For example, a PFM of "UNKNOWN" reaches OTHER through the table itself, while an
        // unlisted string or null fails containsKey and also yields OTHER.
        final Marketplace marketplace = sMktPlaceMap.containsKey(pfm) ? sMktPlaceMap.get(pfm) : Marketplace.OTHER;

        // Closes the section opened above on this thread, so the trace covers the attribute read
        // and the lookup.
        Trace.endSection();
        return marketplace;
    }
}

package com.amazon.alexamediaplayer.runtime.util;

import android.app.Application;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.lrap.client.LRAIdentifier;
import com.amazon.lrap.client.LRAPillClient;

/**
 * A helper to handle showing and hiding the LRA pill view
 */
public class LRAPillUtil {
    private static final NiceLogger LOGGER = Logger.forClass(LRAPillUtil.class);
    private final Application application;
    private LRAPillClient lraPillClient = null;

    public LRAPillUtil(Application application) {
        this.application = application;
        // Registration happens in the constructor, so a null application leaves the client null
        // and later calls only log.
        registerLRAPillClient();
    }

    private void registerLRAPillClient() {
        if (application == null) {
            LOGGER.e("No application object available, cannot initialize lra pill client");
        } else {
            lraPillClient = new LRAPillClient(application);
            lraPillClient.register(LRAIdentifier.MUSIC);
            LOGGER.i("Initialized LRA pill client");
        }
    }

    /**
     * Checks the state of LRA pill client and updates the visibility of the pill view
     * based on whether NPS is in foreground or background.
     * @param inForeground true is NPS is in front
     */
    public void handleLRAPill(boolean inForeground) {
        if(lraPillClient != null) {
            if (inForeground) {
                LOGGER.i("NPS is in foreground, hide the LRA pill");
                hidePill();
            } else {
                LOGGER.i("NPS is in background, show the LRA pill");
                showPill();
            }
        } else {
            LOGGER.e("LRA pill object is not set up");
        }
    }

    /**
     * Unregisters MUSIC Pill in pill client
     */
    public void unregisterLRAPill() {
        if(lraPillClient != null) {
            // Unregistering does not clear the field, so handleLRAPill still reaches the client
            // afterwards.
            lraPillClient.unregister(LRAIdentifier.MUSIC);
        }
    }

    protected LRAPillClient getLraPillClient() {
        return lraPillClient;
    }

    protected void hidePill() {
        // Callers must ensure the client is non-null; handleLRAPill checks this before calling.
        lraPillClient.hide();
    }

    protected void showPill() {
        lraPillClient.show(null);
    }
}

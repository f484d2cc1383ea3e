package com.amazon.minerva.client.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazon.mls.config.internal.sushi.SushiRecorder;
import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;

import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

/**
 * The client behind {@link AmazonMinervaClientBuilder}: refuses events that break their schema
 * rules, samples the rest by their rate and keeps them; {@link #shutdown()} writes the kept events
 * into the Sushi files of its region under the app's files folder and schedules their upload.
 * The client stays usable after shutdown.
 */
public class MinervaClient implements AmazonMinerva {
    private static final String TAG = "MinervaClient";
    static final String STORAGE_DIR = "minerva";
    /**
     * Passed as the storage limit: 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    static final long MAX_STORAGE_BYTES = 5L * 1024 * 1024;

    private final Context context;
    private final String sourceGroup;
    private final Map<Predefined, String> knownValues;
    /**
     * JSON text of the events that passed; guarded by locking on the list itself.
     */
    private final List<String> keptEvents = new ArrayList<>();
    private final Random random = new Random();

    /**
     * @param sourceGroup names the upload files' folder (the region, or an app's own config id)
     * @param knownValues predefined fields that the caller knows better than the device does
     */
    public MinervaClient(Context context, String sourceGroup, Map<Predefined, String> knownValues) {
        // The application context, when there is one, outlives any activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sourceGroup = sourceGroup;
        this.knownValues = knownValues;
    }

    @Override
    public void record(MetricEvent metricEvent) {
        final String violation = metricEvent.findSchemaViolation();
        // Schema rules come before sampling, so a broken event is logged even when it would have
        // been sampled out.
        if (violation != null) {
            Log.w(TAG, "Refused " + metricEvent + ": " + violation);
            return;
        }
        // A rate of 25 keeps an event when the draw of 0..99 is below 25, about one in four; a
        // rate of 100 skips the draw.
        if (metricEvent.getSampleRate() < 100 && random.nextInt(100) >= metricEvent.getSampleRate()) {
            return;
        }
        // Predefined values and the timestamp are taken now, not when the events are written.
        final Map<Predefined, String> values = new EnumMap<>(Predefined.class);
        for (Predefined predefined : metricEvent.getPredefineds()) {
            values.put(predefined, valueOf(predefined));
        }
        try {
            // The JSON is built outside the lock; only the add is guarded.
            final String json = metricEvent.toJson(System.currentTimeMillis(), values).toString();
            synchronized (keptEvents) {
                keptEvents.add(json);
            }
        } catch (JSONException e) {
            Log.w(TAG, "Refused " + metricEvent, e);
        }
    }

    @Override
    public void shutdown() {
        final List<String> events;
        synchronized (keptEvents) {
            // With nothing kept, no files are touched and no upload is scheduled.
            if (keptEvents.isEmpty()) {
                return;
            }
            // Copy and clear under the lock, so events recorded while writing wait for the next
            // shutdown.
            events = new ArrayList<>(keptEvents);
            keptEvents.clear();
        }
        final SushiRecorder recorder = SushiRecorder.getSushiRecorderInstance(
                new File(context.getFilesDir(), STORAGE_DIR), sourceGroup, MAX_STORAGE_BYTES, context);
        for (String event : events) {
            recorder.record(event);
        }
        // Flushed first so the events are written before their upload is scheduled.
        recorder.flush();
        scheduleUpload();
    }

    /** Schedules the upload of this client's files; the upload job ends itself when none are left. */
    public void scheduleUpload() {
        BackupUploaderScheduler.scheduleBackupUploader(context, new File(context.getFilesDir(), STORAGE_DIR),
                sourceGroup, MAX_STORAGE_BYTES);
    }

    /** A field the device cannot tell (account ids, device type, OTA group) is left out. */
    private String valueOf(Predefined predefined) {
        // A known key wins even with a null value, which leaves the field out of the event.
        if (knownValues.containsKey(predefined)) {
            return knownValues.get(predefined);
        }
        switch (predefined) {
            case SOFTWARE_VERSION:
                return Build.VERSION.INCREMENTAL;
            case SOFTWARE_VERSION_FINGERPRINT:
                return Build.FINGERPRINT;
            case OS_FILE_TAG:
                return Build.TAGS;
            case BUILD_TYPE:
                return Build.TYPE;
            case PLATFORM:
                // For release "9" this gives "Android 9".
                return "Android " + Build.VERSION.RELEASE;
            case MODEL:
                return Build.MODEL;
            case HARDWARE:
                return Build.HARDWARE;
            case COUNTRY_OF_RESIDENCE:
                return Locale.getDefault().getCountry();
            case DEVICE_LANGUAGE:
                return Locale.getDefault().toLanguageTag();
            case TIME_ZONE:
                return TimeZone.getDefault().getID();
            // DEVICE_TYPE, DEVICE_ID, CUSTOMER_ID, MARKETPLACE_ID and OTA_GROUP_NAME end here
            // unless given as known values.
            default:
                return null;
        }
    }
}

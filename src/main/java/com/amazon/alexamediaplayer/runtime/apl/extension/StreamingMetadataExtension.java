package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexamediaplayer.runtime.util.AuthDelegate;
import com.amazon.alexamediaplayer.runtime.util.JSONUtils;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.providers.IExtension;

import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The APL Extension to get real-time metadata during streaming media playback.
 *
 * Assumptions:
 * 1. The client provides a current timestamp for the media (in UTC) in the playbackstate
 * metadata field, named mediaMetadataExtraDate.
 * 2. The streaming service provides a API to query for associated metadata for the specified time range.
 *
 */
public class StreamingMetadataExtension implements IExtensionEventCallback, IExtension, Callback {
    private static final NiceLogger LOGGER = Logger.forClass(StreamingMetadataExtension.class);

    public static final int HTTP_OK = 200;
    public static final int DOWNLOAD_WINDOW_LENGTH_SECONDS = 6;
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String DATE_FORMAT_WITH_MS = "yyyy-MM-dd'T'HH:mm:ss.S'Z'";

    public static final int HTTP_CONNECTION_TIMEOUT_SEC = 10;
    public static final int HTTP_RW_TIMEOUT_SEC = 6;
    public static final int CONNECTION_POOL_SIZE = 2;
    public static final int CONNECTION_POOL_TIMEOUT_SEC = 30;
    public static final int THREAD_POOL_SIZE = 1;

    public static final String STATE_PLAYING = "PLAYING";

    // Expected APL extension values
    public static final String EXTENSION_URI = "aplext:streamingmetadata:10";
    public static final String MEDIA_EXTRA_ITEM_ID = "mediaExtraItemId";
    public static final String MEDIA_METADATA_EXTRA_DATE = "mediaMetadataExtraDate";
    public static final String COMMAND_SET_URL = "SetUrl";
    public static final String COMMAND_SET_PROGRESS = "SetProgress";
    public static final String EVENT_ON_METADATA_UPDATED = "OnMetadataUpdated";
    public static final String KEY_URL = "url";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_STATUS = "status";
    public static final String KEY_METADATA = "metadata";
    public static final String VALUE_OK = "ok";
    public static final String HTTPS_SCHEME = "https";
    public static final String VALUE_BEARER = "Bearer ";
    public static final String HOSTNAME_ALLOWED = "api.onamp.com";
    public static final String TIMEZONE_UTC = "UTC";

    // Expected API JSON keys. These are not APL extension properties - they are top level JSON keys
    // as specified by the streaming service API.
    public static final String KEY_PLAYBACK_ENTITY_STATES = "playbackEntityStates";
    public static final String KEY_TIME_WINDOW = "timeWindow";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_TYPE = "type";

    // HTTP request parameters
    public static final String HEADER_X_AMZN_CLIENT_ID = "x-amzn-client-id";
    public static final String HEADER_AUTHORIZATION = "authorization";

    private final List<ExtensionCommandDefinition> mCommands;
    private final ArrayList<ExtensionEventHandler> mEventHandlers;

    private final OkHttpClient mHttpClient;
    private final AuthDelegate mAuthDelegate;

    private final ScheduledThreadPoolExecutor mExecutor;

    private final String mUuid;
    private final TimeZone mUtcTz;
    final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mDateFormatWithMs;

    Date mStartDate;
    private IAPLController mAplController;
    private HttpUrl mHttpUrl;
    private Call mHttpCall;

    private String mPreviousMetadata;
    private String mCurrentItemId = "";
    private String mSavedPlaybackState = "";
    private long mOffset = 0;

    StreamingMetadataExtension(final OkHttpClient httpClient,
                               final AuthDelegate authDelegate,
                               final ScheduledThreadPoolExecutor executor) {

        mHttpClient = httpClient;
        mAuthDelegate = authDelegate;
        mExecutor = executor;

        mUtcTz = TimeZone.getTimeZone(TIMEZONE_UTC);
        mDateFormat = new SimpleDateFormat(DATE_FORMAT);
        mDateFormatWithMs = new SimpleDateFormat(DATE_FORMAT_WITH_MS);
        mDateFormat.setTimeZone(mUtcTz);
        mDateFormatWithMs.setTimeZone(mUtcTz);

        mCommands = new ArrayList<>();
        mEventHandlers = new ArrayList<>();
        // Client identifier sent with each metadata request.
        mUuid = UUID.randomUUID().toString();

        /* The remote service URL used to retrieve metadata for a given time window, defined as an
        absolute time range in UTC. */
        mCommands.add(new ExtensionCommandDefinition(EXTENSION_URI, COMMAND_SET_URL)
                .property(KEY_URL, "", true)
                .allowFastMode(true));

        /* This command is invoked when the player's playback progress has changed. */
        mCommands.add(new ExtensionCommandDefinition(EXTENSION_URI, COMMAND_SET_PROGRESS)
                .property(KEY_PROGRESS, "", true)
                .allowFastMode(true));

        /* Notify APL of updated metadata. Not invoked if the encoded document is identical to
        the previous. The properties are:
        * status: "ok"
        * metadata: the updated metadata */
        mEventHandlers.add(new ExtensionEventHandler(EXTENSION_URI, EVENT_ON_METADATA_UPDATED));

        LOGGER.i("UUID=" + mUuid);
    }

    public StreamingMetadataExtension(final Context context) {
        this(
            new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(HTTP_RW_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(HTTP_RW_TIMEOUT_SEC, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(CONNECTION_POOL_SIZE, CONNECTION_POOL_TIMEOUT_SEC, TimeUnit.SECONDS))
                .build(),
            new AuthDelegate(context),

            new ScheduledThreadPoolExecutor(THREAD_POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(final Runnable r) {
                    // Threads are named after this anonymous factory class, which helps to find
                    // them in logs.
                    return new Thread(r, getClass().getSimpleName());
                }
            })
        );
    }

    /**
     * Return a new UTC calendar for a specific instant in time.
     *
     * @param instant specific instant in time
     * @return new UTC calendar
     */
    private Calendar getCalendar(final Date instant) {
        final Calendar result = Calendar.getInstance(mUtcTz);
        result.setTime(instant);
        return result;
    }

    Calendar getCalendar(final String dateString) {
        return getCalendar(getDate(dateString, mDateFormatWithMs));
    }

    /**
     * Parse a UTC date string into a date using the given format.
     *
     * @param dateString e.g. with ms ("2016-09-01T22:45:09.994Z") or without ("2016-09-01T22:45:09Z").
     * @param format the format used to parse the string
     * @return the parsed date
     * @throws IllegalArgumentException if the dateString has an invalid format
     */
    Date getDate(final String dateString, final SimpleDateFormat format) throws IllegalArgumentException {
        final ParsePosition pp = new ParsePosition(0);
        // The string is upper-cased so a lowercase "t" or "z" still matches the literal 'T' and
        // 'Z' in the pattern.
        final Date ts = format.parse(dateString.toUpperCase(), pp);

        // A null result or a set error index is turned into IllegalArgumentException so callers
        // see one failure type.
        if (ts == null || pp.getErrorIndex() != -1) {
            throw new IllegalArgumentException("Error parsing date, position: " + pp.getErrorIndex() + ", dateString=" + dateString + ", pattern=" + format.toPattern());
        }
        return ts;
    }

    @Override
    public String getUri() {
        LOGGER.v("getUri");
        return EXTENSION_URI;
    }

    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        LOGGER.v("getCommandDefinitions");
        return mCommands;
    }

    @Override
    public List<ExtensionEventHandler> getEventHandlers() {
        LOGGER.v("getEventHandlers");
        return mEventHandlers;
    }

    @Override
    public IExtensionEventCallback getCallback() {
        LOGGER.v("getCallback");
        return this;
    }


    /**
     * Set the metadata HTTP rest API URL.
     * Verifies that the scheme and hostname are as expected; reports false to the result otherwise.
     *
     * @param url is the rest service URL
     */
    public void setStreamingMetadataUrlRunnable(final String url,
                                                final IExtensionEventCallbackResult result) {
        try {
            if (url == null || url.isEmpty()) {
                LOGGER.e("setStreamingMetadataURL: empty URL");
                result.onResult(false);
                return;
            }

            final HttpUrl httpUrl = HttpUrl.parse(url);
            // Only https URLs on HOSTNAME_ALLOWED are accepted, since the bearer token is sent to
            // this host on every request.
            if (!HTTPS_SCHEME.equals(httpUrl.scheme()) || !HOSTNAME_ALLOWED.equals(httpUrl.host())) {
                LOGGER.e("setStreamingMetadataURL: Rejecting URL");
                result.onResult(false);
                return;
            }

            // A repeated identical URL keeps the current value and still reports success.
            if (mHttpUrl != null && mHttpUrl.equals(httpUrl)) {
                LOGGER.v("setStreamingMetadataURL: ignore duplicate url");
            } else {
                mHttpUrl = httpUrl;
                LOGGER.v("setStreamingMetadataURL to " + url);
            }

            result.onResult(true);
        } catch (Exception e) {
            LOGGER.e(e, "setStreamingMetadataURL");
            result.onResult(false);
        }
    }

    @Override
    public void onExtensionEvent(final String name, final String uri, final Map<String, Object> source,
                                 final Map<String, Object> params, final IExtensionEventCallbackResult result) {

        LOGGER.v("onExtensionEvent " + name);
        // All command handling is moved to the single executor thread so the mutable fields need
        // no locking.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                onExtensionEventRunnable(name, params, result);
            }
        });
    }

    void onExtensionEventRunnable(final String name,
                                  final Map<String, Object> params,
                                  final IExtensionEventCallbackResult result) {
        try {
            switch (name) {
                case COMMAND_SET_URL -> {
                    final String url = (String) params.get(KEY_URL);
                    setStreamingMetadataUrlRunnable(url, result);
                }
                case COMMAND_SET_PROGRESS -> {
                    // Progress arrives from APL as a Double; a missing or non-numeric value throws
                    // and is reported as false.
                    final long seconds = ((Double) params.get(KEY_PROGRESS)).longValue();
                    LOGGER.v("onProgress " + seconds);
                    setProgressRunnable(seconds, result);
                }
                default -> {
                    LOGGER.e("Unknown command: " + name);
                    result.onResult(false);
                }
            }
        } catch (Exception e) {
            LOGGER.e(e, "Exception trying to handle extension command");
            result.onResult(false);
        }
    }

    /* Always invoked on the executor thread */
    void setProgressRunnable(final long offset, final IExtensionEventCallbackResult result) {
        LOGGER.v("onProgress");
        mOffset = offset;

        try {
            // result lets the client know that this APL command completed
            result.onResult(true);

            // Valid URL and start date must be previously specified.
            if (mHttpUrl == null) {
                LOGGER.e("onProgress: mHttpUrl is null");
                return;
            } else if (mStartDate == null) {
                LOGGER.e("onProgress: mStartDate is null");
                return;
            } else if (mOffset < 0) {
                LOGGER.e("onProgress: invalid offset");
                return;
            }

            // Retrieve a token and ensure it is valid (non-empty)
            final String token = mAuthDelegate.getToken();
            // Without a token no request is made; the next SetProgress tries again.
            if (token == null || token.isEmpty()) {
                LOGGER.e("onProgress: getToken failed");
                return;
            }

            // Computed request query parameters
            final Calendar calendar = getCalendar(mStartDate);
            // The offset is added as milliseconds, so SetProgress values are treated as ms since
            // mStartDate; the cast to int wraps above about 24.8 days of offset.
            calendar.add(Calendar.MILLISECOND, (int) mOffset);   //choose current playback position
            final String startTime = mDateFormat.format(calendar.getTime());

            // The window always spans DOWNLOAD_WINDOW_LENGTH_SECONDS after the playback position,
            // e.g. start 22:45:10Z gives end 22:45:16Z; mDateFormat drops any milliseconds from
            // both bounds.
            calendar.add(Calendar.SECOND, DOWNLOAD_WINDOW_LENGTH_SECONDS);  //choose next range
            final String endTime = mDateFormat.format(calendar.getTime());

            final HttpUrl url = mHttpUrl.newBuilder()
                    .addQueryParameter(KEY_START_TIME, startTime)
                    .addQueryParameter(KEY_END_TIME, endTime)
                    .build();

            final Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .addHeader(HEADER_X_AMZN_CLIENT_ID, mUuid)
                    .addHeader(HEADER_AUTHORIZATION, VALUE_BEARER + token)
                    .build();

            // Only the latest request is kept; a pending one is cancelled so a slower earlier
            // response cannot overwrite newer metadata, and the cancelled call reports through
            // onFailure.
            if (mHttpCall != null) {
                mHttpCall.cancel();
            }
            mHttpCall = mHttpClient.newCall(request);

            // Log some helpful information, for example connectionCount shows how many
            // connections are held by the connection pool.
            LOGGER.i(mHttpCall + " connectionCount=" + mHttpClient.connectionPool().connectionCount());
            LOGGER.v(mHttpCall + ":" + request);

            // Asynchronously invoke HTTP - call onResponse callback when complete
            mHttpCall.enqueue(this);
        } catch (final Exception e) {
            LOGGER.e(e, "onProgressRunnable: Unable to fetch metadata");
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        LOGGER.v("onResponse");
        // OkHttp calls back on its own thread, so the response is handed to the executor to keep
        // state changes on one thread.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    onResponseRunnable(call, response);
                } catch (final Exception e) {
                    LOGGER.e(e, "onResponseRunnable");
                }
            }
        });
    }

    /* This function executes on the executor thread after a response is received. */
    void onResponseRunnable(final Call call, final Response response) throws IOException, JSONException {
        if (response == null) {
            LOGGER.e(call + " null response");
            return;
        }
        if (response.code() != HTTP_OK) {
            LOGGER.e(call + " " + response + ", " + response.headers());
            return;
        }

        // The body is read on the executor thread; string() consumes and closes it.
        final String body = response.body().string();
        LOGGER.d(call + " " + response + "\n" + response.headers().toString().replace('\n', '|'));
        LOGGER.v(body);

        final JSONObject metadata = new JSONObject(body);
        // A missing playbackEntityStates key throws JSONException, which the wrapper in onResponse
        // logs.
        final JSONArray states = metadata.getJSONArray(KEY_PLAYBACK_ENTITY_STATES);
        final Map<String, List<JSONObject>> sortedStates = transformStates(states);

        final Map<String, Object> json = new HashMap<>();
        for (Map.Entry<String, List<JSONObject>> entry : sortedStates.entrySet()) {
            final List<JSONObject> data = entry.getValue();
            // Only the first entry of each type is sent, which after sorting is the state with the
            // earliest timeWindow startTime.
            json.put(entry.getKey(), JSONUtils.jsonToCollection(data.get(0)));
        }

        // HashMap toString order depends on insertion and hashing, so identical content normally
        // encodes identically, which the duplicate check depends on.
        final String encoded = json.toString();
        // Comparing the encoded map suppresses the APL event when the response is unchanged;
        // reset() clears mPreviousMetadata so the next response after a new item or a return to
        // playing is always delivered.
        if (mPreviousMetadata != null && mPreviousMetadata.equals(encoded)) {
            LOGGER.v("onResponseRunnable: No changes");
            return;
        }
        mPreviousMetadata = encoded;

        // only invoke APL event on non duplicate response
        final Map<String, Object> params = new HashMap<>();
        params.put(KEY_STATUS, VALUE_OK);
        params.put(KEY_METADATA, json);

        // OnMetadataUpdated APL event handler will trigger when the response is a changed response.
        LOGGER.i("onResponse: invoking APL event OnMetadataUpdated: " + params.toString());
        // mAplController must be set through setAplController before the first response arrives.
        mAplController.invokeExtensionEventHandler(EXTENSION_URI, EVENT_ON_METADATA_UPDATED,
                                                   params, true, null);
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        LOGGER.e(e, "onFailure: " + call);
    }

    /**
     * Called when the player state has changed, including metadata changes.
     *
     * The playback state extras are expected to contain the following keys:
     * mediaExtraItemId  - the identifier of the media (optional)
     * mediaMetadataExtraDate - initial date of the media stream (UTC) to use as cursor for the metadata service
     *
     * playbackStateUpdated: {
     *     extras_Bundle={
     *         mediaMetadataExtraDate=2016-09-01T22:45:09.994Z,
     *         mediaExtraItemId=4557b8ca-13c4-4627-a915-3fc6718c48c4'
     *     }
     * }
     *
     * The current time is taken from mediaMetadataExtraDate and the progress is tracked via
     * SetProgress. The start date is updated when a new item starts playing, when no item id is
     * given, or when the playback position is zero.
     *
     * @param state is the new player state
     * @param metadata playback state holding the extras bundle
     */
    public void playbackStateUpdated(final String state, final PlaybackStateCompat metadata) {
        LOGGER.i("playbackStateUpdated: " + state);
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    playbackStateUpdatedRunnable(state, metadata);
                } catch (final Exception e) {
                    LOGGER.e(e, "playbackStateUpdatedRunnable Failed");
                }
            }
        });
    }

    /**
     * This function always executes on the same thread as onProgress, because both methods are
     * invoked using the same Runnable executor service.
     */
    void playbackStateUpdatedRunnable(final String state, final PlaybackStateCompat state2) {
        // New playback state, reset when it becomes playing.
        if (!mSavedPlaybackState.equals(state)) {
            if (state.equals(STATE_PLAYING)) {
                reset();
            }
        }

        // Playback state is playing, sync/update our current timer
        if (state.equals(STATE_PLAYING) && state2 != null) {
            final Bundle extras = state2.getExtras();
            // Without extras or a date the previous start date and item id stay in use.
            if (extras == null) {
                return;
            }
            LOGGER.i("playbackStateUpdated: " + extras.toString());

            final CharSequence currentDate = extras.getCharSequence(MEDIA_METADATA_EXTRA_DATE);
            final CharSequence itemIdExtra = extras.getCharSequence(MEDIA_EXTRA_ITEM_ID);

            if (currentDate == null) {
                return;
            }
            // Media item id may not be populated
            final String itemId = itemIdExtra != null ? itemIdExtra.toString() : "";

            // A new start date is taken for each new item, when no item id is supplied, or when
            // playback is at position zero; otherwise the earlier start date stays and only
            // SetProgress moves the cursor.
            if (itemId.isEmpty() || !itemId.equals(mCurrentItemId) || state2.getPosition() == 0) {
                reset();

                final String date = currentDate.toString();
                // Parsed with the millisecond format first (e.g. "2016-09-01T22:45:09.994Z"),
                // falling back to the format without milliseconds (e.g. "2016-09-01T22:45:09Z").
                Date startDate;
                try {
                    startDate = getDate(date, mDateFormatWithMs);
                } catch (final IllegalArgumentException e) {
                    startDate = getDate(date, mDateFormat);
                }
                mStartDate = startDate;
                // mSavedPlaybackState is only updated here, so a change to PLAYING without a
                // usable date is treated as a new transition again on the next update.
                mSavedPlaybackState = state;

                mCurrentItemId = itemId;
                LOGGER.i("playbackStateUpdated: date=" + date + ", itemId=" + itemId);
            } else {
                LOGGER.i("playbackStateUpdated: skip update");
            }
        }
    }

    /**
     * Resets the internal state: mPreviousMetadata to null
     */
    private void reset() {
        LOGGER.v("reset");
        mPreviousMetadata = null;
    }

    /**
     * @param aplController object that can be used to invoke back APL related actions.
     */
    public void setAplController(final IAPLController aplController) {
        mAplController = aplController;
    }


    /**
     * Pre-process the Container Metadata entity states by grouping states based on the
     * "type" key, then sorting the grouped states by timeWindow startTime key.
     *
     * @param states contains all the metadata state objects
     * @return sorted map of all the metadata state objects
     * @throws JSONException if error reading a state type field
     */
    private Map<String, List<JSONObject>> transformStates(JSONArray states) throws JSONException {
        final Map<String, List<JSONObject>> map = new HashMap<>();
        if (states == null) {
            return map;
        }

        // Construct a collection of states mapping the state type to state. Map is indexed by state type.
        getCalendar(mStartDate).add(Calendar.MILLISECOND, (int) mOffset);   //choose current playback position
        for (int i = 0; i < states.length(); i++) {
            if (states.isNull(i)) continue;   //skip null

            final JSONObject state = (JSONObject) states.get(i);
            // A state without a string type throws JSONException or ClassCastException and aborts
            // the whole response.
            final String type = (String) state.get(KEY_TYPE);

            // 1st time, construct list of state objects for specified type
            if (!map.containsKey(type)) {
                map.put(type, new ArrayList<JSONObject>());
            }

            // Add the state object to type array
            map.get(type).add(state);
        }

        // Sort the list of CM state objects by time window startTime key
        for (final List<JSONObject> list : map.values()) {
            // Start times are parsed with the millisecond format, so each startTime must carry
            // fractional seconds; any parse failure is rethrown as IllegalArgumentException and
            // abandons the response.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(final Object ol, final Object or) {
                    try {
                        final JSONObject left = (JSONObject) ((JSONObject) ol).get(KEY_TIME_WINDOW);
                        final JSONObject right = (JSONObject) ((JSONObject) or).get(KEY_TIME_WINDOW);
                        final String leftStartTime = (String) left.get(KEY_START_TIME);
                        final String rightStartTime = (String) right.get(KEY_START_TIME);
                        return getCalendar(leftStartTime).compareTo(getCalendar(rightStartTime));
                    } catch (final Exception e) {
                        throw new IllegalArgumentException("left=" + ol.toString() + ", right=" + or.toString(), e);
                    }
                }
            });
        }
        return map;
    }
}

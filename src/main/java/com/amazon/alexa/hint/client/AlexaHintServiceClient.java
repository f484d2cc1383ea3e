package com.amazon.alexa.hint.client;

import amazon.knight.utils.MarketplaceUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.hint.client.auth.AuthenticationManager;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Client which makes requests to Alexa Hint Service.
 */
public class AlexaHintServiceClient {
	static final String TAG = AlexaHintServiceClient.class.getSimpleName();
	private static AlexaHintServiceClient sAlexaHintServiceClient;

	private String mHintBaseUrl;
	private final ExecutorService mExecutorService;

	private final WeakReference<Context> mContext;
	private final MetricsManager mMetricsManager;
	private final AuthenticationManager mAuthenticationManager;
	private final MarketplaceUtils mMarketplaceUtils;
	private final EndpointResolver mEndpointResolver;
	private final ContextualMetadataSupplier mContextualMetadataSupplier;

	/**
	 * Returns an instance of {@link AlexaHintServiceClient}
	 *
	 * @param context application context
	 * @return an instance of {@link AlexaHintServiceClient}
	 */
	public static AlexaHintServiceClient getInstance(Context context) {
		// This lazy singleton is not synchronized, so two threads making the first call at the
		// same time can each build a client.
		if (sAlexaHintServiceClient == null) {
			// Only the application context is kept, so the singleton does not pin an Activity in
			// memory.
			sAlexaHintServiceClient = new AlexaHintServiceClient(context.getApplicationContext());
		}

		return sAlexaHintServiceClient;
	}

	/**
	 * Constructor for {@link AlexaHintServiceClient}
	 * @param context application context
	 */
	private AlexaHintServiceClient(Context context) {
		this(context,
		     AuthenticationManager.getInstance(context),
		     MetricsManager.getInstance(),
		     MarketplaceUtils.getInstance(context),
		     Executors.newFixedThreadPool(5),
		     EndpointResolver.getInstance(MarketplaceUtils.getInstance(context)),
		     new ContextualMetadataSupplier());
	}

	/**
	 * Constructor for {@link AlexaHintServiceClient}
	 *
	 * @param context               ApplicationContext
	 * @param authenticationManager AuthenticationManager
	 * @param metricsManager        MetricsManager
	 */
	AlexaHintServiceClient(Context context,
	                       AuthenticationManager authenticationManager,
	                       MetricsManager metricsManager,
	                       MarketplaceUtils marketplaceUtils,
	                       ExecutorService executorService,
	                       EndpointResolver endpointResolver,
	                       ContextualMetadataSupplier contextualMetadataSupplier) {
		mContext = new WeakReference<>(context);
		mMetricsManager = metricsManager;
		mAuthenticationManager = authenticationManager;
		mMarketplaceUtils = marketplaceUtils;
		mExecutorService = executorService;
		mEndpointResolver = endpointResolver;
		mContextualMetadataSupplier = contextualMetadataSupplier;

		// The base URL is resolved only once, here, and it stays fixed until updateUrl is called
		// again.
		updateUrl(context);
	}

	/**
	 * Make a GET request to Alexa Hint Service to retrieve relevant hints
	 * <p>
	 * This uses the default executor for this client
	 *
	 * @param hintRequest HintRequest that contains necessary pieces to get hints
	 * @param callback    Optional {@link AlexaHintServiceClient.Callback} to get response back on the same thread as the calling thread
	 */
	public String getHints(HintRequest hintRequest, AlexaHintServiceClient.Callback callback) {
		Trace.beginSection("HintClient.getHints");
		// If submission is rejected before the UUID is generated, the error callback receives and
		// returns an empty string.
		String uuid = "";

		try {
			recordMetrics(hintRequest);

			uuid = UUID.randomUUID().toString();
			GetHintsAsyncTask task = new GetHintsAsyncTask(this, uuid, hintRequest, callback);
			task.executeOnExecutor(mExecutorService, mAuthenticationManager);
		} catch (RejectedExecutionException e) {
			Log.e(TAG, "Unable to submit async task");

			if (callback != null) {
				// The callback runs on the caller's thread here, and the method still returns the
				// UUID.
				callback.onHintError(uuid, new HintError(uuid, e));
			}
		} finally {
			Trace.endSection();
		}

		return uuid;
	}

	/**
	 * Sends DCM requests for each getHints call to keep track of the amount of usage.
	 *
	 * @param hintRequest
	 *            hint request for the getHints call.
	 */
	void recordMetrics(HintRequest hintRequest) {
		Context context = getContext();
		// When the context has been collected, no metrics are recorded at all.
		if (context == null) {
			return;
		}

		mMetricsManager.recordOccurrence(context, "AlexaHintServiceClient_Metrics", "getHints",
		                                 "getHints", null);

		String domain = hintRequest.getDomainName();
		if (TextUtils.isEmpty(domain)) {
			// Placeholders stand in for empty fields so each metric is still recorded with a
			// non-empty name.
			domain = "__No_Domain__";
		}

		String application = hintRequest.getApplication();
		if (TextUtils.isEmpty(application)) {
			application = "__No_Application__";
		}

		String eventType = hintRequest.getEventType();
		if (TextUtils.isEmpty(eventType)) {
			eventType = "__No_EventType__";
		}

		MetricsManager.MetadataBuilder metadataBuilder
				= new MetricsManager.MetadataBuilder().add("Event_Type", eventType);

		mMetricsManager.recordOccurrence(context, "AlexaHintServiceClient_Metrics", domain,
		                                 application, metadataBuilder);
	}

	/**
	 * @param hintRequest {@link HintRequest} containing required pieces of data to build the url
	 * @param wakeword    current update for wakeword used by the user
	 * @return {@link URL}
	 * @throws MalformedURLException
	 */
	URL buildURL(HintRequest hintRequest, String wakeword,
	             String contextualMetadataEncoded) throws MalformedURLException {
		if (mHintBaseUrl == null) {
			// A null result means no endpoint could be resolved, and callers have to handle it.
			return null;
		}

		Uri.Builder builder = Uri.parse(mHintBaseUrl).buildUpon()
		                         .appendQueryParameter("domain", hintRequest.getDomainName())
		                         .appendQueryParameter("eventType", hintRequest.getEventType());

		// A limit of zero or less leaves the parameter off, so the service applies its own limit.
		if (hintRequest.getLimit() > 0) {
			builder.appendQueryParameter("limit", String.valueOf(hintRequest.getLimit()));
		}

		if (!TextUtils.isEmpty(hintRequest.getApplication())) {
			builder.appendQueryParameter("application", hintRequest.getApplication());
		}

		// The wakeword is sent only when the request asks for it and a value is known.
		if ((hintRequest.shouldSendWakeword()) && !TextUtils.isEmpty(wakeword)) {
			builder.appendQueryParameter("wakeword", wakeword);
		}

		if (hintRequest.shouldSendLocale()) {
			Locale locale = hintRequest.getLocale();
			// A locale is sent only when it has both a language and a country, for example en-US.
			if (isValidLocale(locale)) {
				builder.appendQueryParameter("locale", locale.toLanguageTag());
			}
		}

		if (!TextUtils.isEmpty(hintRequest.getCountryOfResidence())) {
			builder.appendQueryParameter("cor", hintRequest.getCountryOfResidence());
		}

		if (!TextUtils.isEmpty(hintRequest.getClientPackageName()) &&
				!TextUtils.isEmpty(hintRequest.getClientPackageVersion()))
		{
			// The package name and version are joined with two underscores, e.g. "app" and "1.2"
			// become "app__1.2".
			builder.appendQueryParameter(
				"libraryId",
				String.format("%s__%s", hintRequest.getClientPackageName(), hintRequest.getClientPackageVersion()));
		}

		// This parameter is always appended, even when its value is empty.
		builder.appendQueryParameter("contextualMetadata", contextualMetadataEncoded);

		String fullURL = builder.toString();

		return new URL(fullURL);
	}

	/**
	 * Returns the wrapped context.
	 *
	 * @return
	 *         context, if it is not garbage collected yet; {@code null},
	 *         otherwise.
	 */
	public Context getContext() {
		return mContext.get();
	}

	/**
	 * Returns the {@link ContextualMetadataSupplier} singleton instance of the
	 * client.
	 *
	 * @return
	 *         {@link ContextualMetadataSupplier} singleton instance of the
	 *         client.
	 */
	ContextualMetadataSupplier getContextualMetadataSupplier() {
		return mContextualMetadataSupplier;
	}

	/**
	 * Interface for receiving the response from Hint Service requests
	 */
	public interface Callback {
		/**
		 * Called when request is successful. It will not be called if an error happened.
		 */
		void onHintResponse(String uuid, HintResponse hintResponse);

		/**
		 * Called when request finished with an error {@link HintError}
		 */
		void onHintError(String uuid, HintError hintError);
	}

	void updateUrl(Context context) {
		mHintBaseUrl = getBaseUrl(context);
		Log.d(TAG, "Using Alexa Hint Service URL");
	}

	public String getBaseUrl(Context context) {
		// Userdebug builds are passed to the endpoint resolver, which can pick a different
		// endpoint for them.
		return mEndpointResolver.resolveEndpoint(context, isUserDebugBuild());
	}

	private static boolean isUserDebugBuild() {
		return "userdebug".equals(Build.TYPE);
	}

	boolean isValidLocale(Locale locale) {
		return locale != null && !TextUtils.isEmpty(locale.getCountry())
		       && !TextUtils.isEmpty(locale.getLanguage());
	}
}

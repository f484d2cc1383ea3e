package com.amazon.alexa.hint.client;

import com.amazon.alexa.hint.client.impressions.DefaultPackageInfoRetriever;
import com.amazon.alexa.hint.client.impressions.PackageInfoRetriever;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;

/**
 * An Alexa Hint request object.
 * <p>
 * This object contains parameters to control the returned hints,
 * specifically the maximum number of hints and what domain/capability
 * to return them for.
 */
public class HintRequest {

    private final String mDomainName;

    private final String mApplication;

    private final String mEventType;

    /**
     * Either -1 when unset or a positive value, since the Builder rejects zero and negatives.
     */
    private final int mLimit;

    private final boolean mSendWakeword;

    private final boolean mSendLocale;

    private final WakewordRetriever mWakewordRetriever;

    private final Locale mLocale;
    /**
     * Used when building contextual metadata and not checked for null here.
     */
    private final FreetimeModeRetriever mFreetimeModeRetriever;
    /** Indicator of the country of residence of the user. */
    private final String mCor;

    /**
     * Not serialized.
     */
    @JsonIgnore
    private PackageInfoRetriever mPackageInfoRetriever;
    /**
     * Mutable: filled in by the fetch task when empty, so a shared request may change after it is
     * first used.
     */
    private String mClientPackageName;
    private String mClientPackageVersion;

    /**
     * Specify what hint type (e.g. In_Focus) and domain the request is for.
     *
     * @param domainName Domain of hint
     * @param eventType Hint type
     * @param application Requesting application. Can be null.
     * @param limit Defines the maximum number of hints to fetch; -1 when not set
     * @param sendWakeword whether the wakeword should be sent along with the request
     * @param sendLocale whether the locale should be sent along with the request
     * @param wakewordRetriever provider of the wakeword
     * @param locale locale of the client making the request
     * @param packageInfoRetriever provider of the client package information
     * @param clientPackageName package name of the client
     * @param clientPackageVersion package version of the client
     * @param freetimeModeRetriever provider for the freetime mode
     * @param cor the country of residence of the user
     */
    private HintRequest(
            final String domainName,
            final String application,
            final String eventType,
            final int limit,
            final boolean sendWakeword,
            final boolean sendLocale,
            final WakewordRetriever wakewordRetriever,
            final Locale locale,
            final PackageInfoRetriever packageInfoRetriever,
            final String clientPackageName,
            final String clientPackageVersion,
            final FreetimeModeRetriever freetimeModeRetriever,
            final String cor) {

        this.mDomainName = domainName;

        this.mApplication = application;

        this.mEventType = eventType;

        this.mLimit = limit;

        this.mSendWakeword = sendWakeword;

        this.mSendLocale = sendLocale;

        this.mWakewordRetriever = wakewordRetriever;

        this.mLocale = locale;

        this.mPackageInfoRetriever = packageInfoRetriever;

        this.mClientPackageName = clientPackageName;

        this.mClientPackageVersion = clientPackageVersion;

        this.mFreetimeModeRetriever = freetimeModeRetriever;

        this.mCor = cor;
    }

    /**
     * See {@link HintRequest#HintRequest(String, String, String, int,
     * boolean, boolean, WakewordRetriever, Locale, PackageInfoRetriever,
     * String, String, FreetimeModeRetriever, String)}
     *
     * @return domain of hint request this object represents
     */
    public String getDomainName() {
        return mDomainName;
    }

    public String getApplication() {
        return mApplication;
    }

    public String getEventType() {
        return mEventType;
    }

    public int getLimit() {
        return mLimit;
    }

    public String getCountryOfResidence() {
        return mCor;
    }

    WakewordRetriever getWakewordRetriever() {
        return mWakewordRetriever;
    }

    FreetimeModeRetriever getFreetimeModeRetriever() {
        return mFreetimeModeRetriever;
    }

    Locale getLocale() {
        return mLocale;
    }

    boolean shouldSendWakeword() {
        return mSendWakeword;
    }

    boolean shouldSendLocale() {
        return mSendLocale;
    }

    /**
     * Not serialized directly. By default this is a
     * {@link com.amazon.alexa.hint.client.impressions.DefaultPackageInfoRetriever}.
     *
     * @return The {@link PackageInfoRetriever} that should be used to access
     * the clients package information when making a request
     */
    @JsonIgnore
    public PackageInfoRetriever getPackageInfoRetriever() {
        return mPackageInfoRetriever;
    }

    public String getClientPackageName() {
        return mClientPackageName;
    }

    /**
     * Called from the background fetch thread; nothing synchronizes this with other readers.
     */
    public void setClientPackageName(final String clientPackageName) {
        this.mClientPackageName = clientPackageName;
    }

    public String getClientPackageVersion() {
        return mClientPackageVersion;
    }

    public void setClientPackageVersion(final String clientPackageVersion) {
        this.mClientPackageVersion = clientPackageVersion;
    }

    /**
     * Returns the request info in a loggable format.
     *
     * @return a {@link String} representation of this object.
     */
    @Override
    public String toString() {
        // The domain name is logged but not the event type; the limit is shown as -1 when unset.
        return "domain name:" + mDomainName
                + ",application:" + mApplication
                + ",limit type:" + mLimit
                + ",send wakeword:" + mSendWakeword
                + ",send locale:" + mSendLocale
                + ",locale:" + mLocale
                + ",country of residence:" + mCor
                + ",client package name:" + mClientPackageName
                + ",client package version:" + mClientPackageVersion;
    }

    /**
     * Builder for hint request instances
     */
    public static class Builder {

        /**
         * Limit on how many hints to retrieve. -1 when not set.
         */
        private int mLimit = -1;

        /**
         * Application requesting hints
         */
        private String mApplication;

        /**
         * whether wakeword should be sent along with request
         */
        private boolean mSendWakeword = true;

        /**
         * whether the currently set locale should be sent along with the request
         */
        private boolean mSendLocale = true;

        /**
         * Domain of hint
         * */
        private String mDomainName;

        /**
         * Type of event, i.e. In_Focus
         */
        private String mEventType;

        /**
         * Specifies how to retrieve the wakeword.
         */
        private WakewordRetriever mWakewordRetriever;

        /**
         * An object that gets the freetime mode for the client.
         */
        private FreetimeModeRetriever mFreetimeModeRetriever;

        /**
         * Default to use system locale
         */
        private Locale mLocale;

        private PackageInfoRetriever mPackageInfoRetriever;

        private String mClientPackageName;

        private String mClientPackageVersion;

        /**
         * Country Of Residence
         */
        private String mCor;

        /**
         * Initialize with domain and eventType
         *
         * @param domain    hint domain
         * @param eventType hint event type
         * @throws IllegalArgumentException neither domain/eventType cannot be null
         */
        public Builder(final String domain, final String eventType) {

            if (domain == null) {
                throw new IllegalArgumentException("Domain cannot be null");
            }

            if (eventType == null) {
                throw new IllegalArgumentException("Event Type cannot be null");
            }

            mDomainName = domain;

            mEventType = eventType;

            // Default retrievers and the system default locale are taken when the Builder is
            // created, not when build() runs.
            mWakewordRetriever = new DefaultWakewordRetriever();

            mFreetimeModeRetriever = new AlexaSettingsBasedFreetimeModeRetriever();

            mLocale = Locale.getDefault();
        }

        /**
         * Initialize with a domain and assume "In Focus" type
         *
         * @param domain hint domain
         * @throws IllegalArgumentException domain cannot be null
         */
        public Builder(final String domain) {
            // Uses the "In_Focus" event type.
            this(domain, "In_Focus");
        }

        /**
         * set limit for number of hints to fetch
         * The limit must be positive
         *
         * @param limit the limit
         * @return itself
         * @throws IllegalArgumentException limit cannot be non-positive number
         */
        public Builder setLimit(final int limit) {

            // Zero is rejected too. The only way to get -1 ("not set") is to never call this
            // method.
            if (limit <= 0) {
                throw new IllegalArgumentException("limit cannot be non-positive number");
            }

            mLimit = limit;

            return this;
        }

        /**
         * set requesting application
         *
         * @param application Application... can be null
         * @return itself
         */
        public Builder setApplication(final String application) {

            this.mApplication = application;

            return this;
        }

        /**
         * Uses a {@link DefaultPackageInfoRetriever} if no
         * {@link PackageInfoRetriever} is set.
         *
         * @return the built HintRequest object
         */
        public HintRequest build() {

            if (mPackageInfoRetriever == null) {

                // The default is stored in the Builder, so later build() calls reuse the same
                // retriever instance.
                mPackageInfoRetriever = new DefaultPackageInfoRetriever();
            }

            return new HintRequest(
                    mDomainName,
                    mApplication,
                    mEventType,
                    mLimit,
                    mSendWakeword,
                    mSendLocale,
                    mWakewordRetriever,
                    mLocale,
                    mPackageInfoRetriever,
                    mClientPackageName,
                    mClientPackageVersion,
                    mFreetimeModeRetriever,
                    mCor);
        }
    }
}

package com.amazon.floggle

import android.content.Context

/**
 * Builder for FlagRetrieverCoordinator instances.
 *
 * Provides easy creation of retrievers and their flags.
 */
class FlagRetrieverCoordinatorBuilder(
    private val mDependencyFactory: DependencyFactory
) {

    /**
     * Creators run only in create(), so flags added after a withXxxRetriever call are still seen
     * by that retriever.
     */
    private val mFlagCoordinatorRetrieverCreators =
        mutableListOf<() -> FlagRetrieverFactory>()

    /**
     * Appended by addFlag and read lazily by the retriever creators.
     */
    private val mWeblabInfos = mutableListOf<WeblabFlagInfo>()
    private val mSystemPropertyInfos = mutableListOf<SystemPropertyFlagInfo>()

    /**
     * A later flag with the same key overwrites an earlier entry; neither map is passed to
     * create().
     */
    private val mRemoteResourceMap = mutableMapOf<String, String>()
    private val mLocalResourceMap  = mutableMapOf<String, String>()

    /**
     * A set, so adding the same external flag twice exposes it once.
     */
    private val mExposedFlags = mutableSetOf<String>()

    constructor() : this(DependencyFactory())

    /**
     * Create instances and wire them up.
     */
    fun create(context: Context): FlagRetrieverCoordinator =
        mDependencyFactory.createCoordinator(
            context,
            mFlagCoordinatorRetrieverCreators.map { it.invoke() },
            mExposedFlags)

    /**
     * Add retrievers to return the values selected by weblab.
     */
    fun withWeblabRetriever(weblabConfig: WeblabConfig) {
        mFlagCoordinatorRetrieverCreators.add {
            // Passes the live list, so later addFlag calls before create() still reach this
            // factory.
            mDependencyFactory.createWeblabRetrieverFactory(weblabConfig, mWeblabInfos)
        }
    }

    /**
     * Add retrievers to return the values read from system properties.
     */
    fun withSystemPropertyRetriever() {
        mFlagCoordinatorRetrieverCreators.add {
            mDependencyFactory.createSystemPropertyRetrieverFactory(mSystemPropertyInfos)
        }
    }

    /**
     * Save flag builder attributes
     */
    fun addFlag(flagBuilder: FlagBuilder) {
        // Each source is optional; a flag with none configured adds nothing here.
        flagBuilder.mWeblabInfo?.let { weblabInfo ->
            mWeblabInfos.add(weblabInfo)
        }

        flagBuilder.mSystemPropertyInfo?.let { systemPropertyInfo ->
            mSystemPropertyInfos.add(systemPropertyInfo)
        }

        flagBuilder.mRemoteResourcePair?.let { (first, second) ->
            mRemoteResourceMap[first] = second
        }

        flagBuilder.mLocalResourcePair?.let { (first, second) ->
            mLocalResourceMap[first] = second
        }

        if (flagBuilder.mIsExternal) {
            mExposedFlags.add(flagBuilder.mFlagName)
        }
    }

    /**
     * Passed to flag builders to allow flag-specific data source configuration.
     */
    class FlagBuilder(internal val mFlagName: String) {

        /**
         * Setters are private so only the with* methods fill these; calling one twice keeps the
         * last value.
         */
        internal var mWeblabInfo: WeblabFlagInfo? = null
            private set
        internal var mSystemPropertyInfo: SystemPropertyFlagInfo? = null
            private set
        internal var mRemoteResourcePair: Pair<String, String>? = null
            private set
        internal var mLocalResourcePair: Pair<String, String>? = null
            private set
        internal var mIsExternal = false
            private set

        /**
         * Configure this flag to retrieve its value from a weblab.
         *
         * @param weblabName Name of the weblab
         * @param defaultTreatmentName Name of the treatment to fall back to.
         * This must have an associated value in [treatmentNameToFlagValueMap]
         * @param treatmentNameToFlagValueMap Map of treatment names to flag values
         */
        fun withWeblab(
            weblabName: String,
            defaultTreatmentName: String,
            treatmentNameToFlagValueMap: Map<String, String>
        ) {
            // The default treatment is not checked against the map here.
            mWeblabInfo = WeblabFlagInfo(
                mFlagName,
                weblabName,
                defaultTreatmentName,
                treatmentNameToFlagValueMap)
        }

        /**
         * Configure this flag to retrieve its value from a system property.
         *
         * @param systemPropertyName Name of the system property to retrieve when querying the value
         */
        fun withSystemProperty(systemPropertyName: String) {
            mSystemPropertyInfo = SystemPropertyFlagInfo(mFlagName, systemPropertyName)
        }
    }

    /**
     * Creates instances needed by builder.
     */
    class DependencyFactory {

        /**
         * Kept as an overridable seam so the builder's wiring can be tested with substitute
         * factories.
         */
        fun createCoordinator(
            context: Context,
            retrieverFactories: List<FlagRetrieverFactory>,
            exposedFlags: Set<String>
        ): FlagRetrieverCoordinator {
            return FlagRetrieverCoordinator(context, retrieverFactories, exposedFlags)
        }

        fun createWeblabRetrieverFactory(
            weblabConfig: WeblabConfig,
            weblabFlagInfos: List<WeblabFlagInfo>
        ): WeblabFlagRetrieverFactory {
            return WeblabFlagRetrieverFactory(weblabConfig, weblabFlagInfos)
        }

        fun createSystemPropertyRetrieverFactory(
            systemPropertyInfos: List<SystemPropertyFlagInfo>
        ): SystemPropertyFlagRetrieverFactory {
            return SystemPropertyFlagRetrieverFactory(systemPropertyInfos)
        }
    }
}

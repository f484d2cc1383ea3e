/*
 * Builds flag retrievers that cache values from a WeblabDataSource, created per context through
 * WeblabDataSource.Factory with this config and flag list.
 */
package com.amazon.floggle

import android.content.Context

class WeblabFlagRetrieverFactory(
        private val mConfig: WeblabConfig,
        private val mWeblabFlagInfos: Collection<WeblabFlagInfo>)
    : FlagRetrieverFactory {

    override fun create(context: Context, listener: FlagRetrieverListener): FlagRetriever {
        return CachingFlagRetriever(WeblabDataSource.Factory(context, mConfig, mWeblabFlagInfos), listener)
    }

}

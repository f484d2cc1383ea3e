package com.amazon.alexamediaplayer.playback.datasource;

/**
 * A factory of the data sources one kind of player reads its media from.
 */
public interface DataSourceFactory {
}

package com.amazon.alexamediaplayer.metadata;

import android.util.Pair;

/**
 * One item of stream metadata: its key ({@code first}) and value ({@code second}).
 */
public class Metadata extends Pair<String, String> {
    /**
     * Pair equality and hashing use both key and value, so a set holds each equal pair once.
     */
    public Metadata(String key, String value) {
        super(key, value);
    }
}

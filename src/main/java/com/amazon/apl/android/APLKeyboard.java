/*
 * Exposes the event's handler type, its key and code strings, whether it is a repeat, and the four
 * modifier flags; values are set through the nested Builder, whose setters return a Builder so
 * that calls chain until build.
 */
package com.amazon.apl.android;

import androidx.annotation.NonNull;

import com.amazon.apl.enums.KeyHandlerType;

/**
 * A key event as a document's key handlers see it.
 */
public abstract class APLKeyboard {
    /**
     * type, key and code are marked NonNull, so an implementation must not return null for them.
     */
    @NonNull
    public abstract KeyHandlerType type();

    @NonNull
    public abstract String key();

    @NonNull
    public abstract String code();

    public abstract boolean repeat();

    public abstract boolean shift();

    public abstract boolean alt();

    public abstract boolean ctrl();

    public abstract boolean meta();

    public abstract static class Builder {
        public abstract Builder type(@NonNull KeyHandlerType type);

        public abstract Builder key(@NonNull String key);

        public abstract Builder code(@NonNull String code);

        public abstract Builder repeat(boolean repeat);

        public abstract Builder shift(boolean shift);

        public abstract Builder alt(boolean alt);

        public abstract Builder ctrl(boolean ctrl);

        public abstract Builder meta(boolean meta);

        public abstract APLKeyboard build();
    }
}

/*
 * Holds one keyboard event as an immutable value: the handler type, the key and code strings, and
 * the repeat, shift, alt, ctrl and meta flags. Instances come only from the nested Builder. Its
 * build() checks that every property was set before calling the private constructor, so the
 * accessors, equals, hashCode and toString read the three reference fields without null checks.
 * Equality and hashing cover all eight properties.
 */
package com.amazon.apl.android;

import androidx.annotation.NonNull;

import com.amazon.apl.enums.KeyHandlerType;

final class AutoValue_APLKeyboard extends APLKeyboard {

    private final KeyHandlerType type;
    private final String key;
    private final String code;
    private final boolean repeat;
    private final boolean shift;
    private final boolean alt;
    private final boolean ctrl;
    private final boolean meta;

    /**
     * Private, so Builder.build() is the only way in. build() passes the values in declaration
     * order and does its checks before this call, and the constructor adds no checks of its own.
     */
    private AutoValue_APLKeyboard(
            KeyHandlerType type,
            String key,
            String code,
            boolean repeat,
            boolean shift,
            boolean alt,
            boolean ctrl,
            boolean meta) {
        this.type = type;
        this.key = key;
        this.code = code;
        this.repeat = repeat;
        this.shift = shift;
        this.alt = alt;
        this.ctrl = ctrl;
        this.meta = meta;
    }

    @NonNull
    @Override
    public KeyHandlerType type() {
        return type;
    }

    @NonNull
    @Override
    public String key() {
        return key;
    }

    @NonNull
    @Override
    public String code() {
        return code;
    }

    @Override
    public boolean repeat() {
        return repeat;
    }

    @Override
    public boolean shift() {
        return shift;
    }

    @Override
    public boolean alt() {
        return alt;
    }

    @Override
    public boolean ctrl() {
        return ctrl;
    }

    @Override
    public boolean meta() {
        return meta;
    }

    @Override
    public String toString() {
        return "APLKeyboard{"
                + "type=" + type + ", "
                + "key=" + key + ", "
                + "code=" + code + ", "
                + "repeat=" + repeat + ", "
                + "shift=" + shift + ", "
                + "alt=" + alt + ", "
                + "ctrl=" + ctrl + ", "
                + "meta=" + meta
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut that skips the field comparisons when an object is compared with
        // itself.
        if (o == this) {
            return true;
        }
        // Accepts any APLKeyboard, not only this class, and reads the other side through its
        // accessors. Anything else, including null, fails instanceof and yields false.
        if (o instanceof APLKeyboard) {
            APLKeyboard that = (APLKeyboard) o;
            // The handler type and the strings compare with equals, the flags with ==. All eight
            // must match, so two events that differ only in, say, shift are unequal.
            if(this.type.equals(that.type()) && this.key.equals(that.key()) && this.code.equals(that.code()) &&
                this.repeat == that.repeat() && this.shift == that.shift() && this.alt == that.alt() && this.ctrl == that.ctrl() &&
                this.meta == that.meta()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each property in turn multiplies by 1000003 and XORs in that
        // property's hash; overflow wraps silently in int arithmetic. After the first step h$ is
        // 1000003 ^ type.hashCode(). Property order matters, since swapping two steps changes the
        // result.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= type.hashCode();
        h$ *= 1000003;
        h$ ^= key.hashCode();
        h$ *= 1000003;
        h$ ^= code.hashCode();
        h$ *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h$ ^= repeat ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= shift ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= alt ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= ctrl ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= meta ? 1231 : 1237;
        return h$;
    }

    static final class Builder extends APLKeyboard.Builder {
        private KeyHandlerType type;
        private String key;
        private String code;
        /**
         * Boxed Boolean rather than boolean so that null can mark a flag that was never set. A
         * primitive would default to false, and build() could not tell it was missing.
         */
        private Boolean repeat;
        private Boolean shift;
        private Boolean alt;
        private Boolean ctrl;
        private Boolean meta;

        @Override
        public APLKeyboard.Builder type(@NonNull KeyHandlerType type) {
            // Rejects null at the setter, so the exception points at the bad call instead of
            // surfacing later in build().
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }

        @Override
        public APLKeyboard.Builder key(@NonNull String key) {
            if (key == null) {
                throw new NullPointerException("Null key");
            }
            this.key = key;
            return this;
        }

        @Override
        public APLKeyboard.Builder code(@NonNull String code) {
            if (code == null) {
                throw new NullPointerException("Null code");
            }
            this.code = code;
            return this;
        }

        @Override
        public APLKeyboard.Builder repeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        @Override
        public APLKeyboard.Builder shift(boolean shift) {
            this.shift = shift;
            return this;
        }

        @Override
        public APLKeyboard.Builder alt(boolean alt) {
            this.alt = alt;
            return this;
        }

        @Override
        public APLKeyboard.Builder ctrl(boolean ctrl) {
            this.ctrl = ctrl;
            return this;
        }

        @Override
        public APLKeyboard.Builder meta(boolean meta) {
            this.meta = meta;
            return this;
        }

        @Override
        public APLKeyboard build() {
            // Gathers every unset property before failing, so one exception lists them all. With
            // only type and key set, the message is "Missing required properties: code repeat
            // shift alt ctrl meta".
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.key == null) {
                missing += " key";
            }
            if (this.code == null) {
                missing += " code";
            }
            if (this.repeat == null) {
                missing += " repeat";
            }
            if (this.shift == null) {
                missing += " shift";
            }
            if (this.alt == null) {
                missing += " alt";
            }
            if (this.ctrl == null) {
                missing += " ctrl";
            }
            if (this.meta == null) {
                missing += " meta";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The flags unbox here; the checks above ensure none is null, so unboxing cannot
            // throw.
            return new AutoValue_APLKeyboard(
                    this.type,
                    this.key,
                    this.code,
                    this.repeat,
                    this.shift,
                    this.alt,
                    this.ctrl,
                    this.meta);
        }
    }

}

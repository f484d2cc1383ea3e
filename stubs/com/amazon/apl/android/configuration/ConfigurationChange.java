// Stand-in for the APL view host's change of a layout's size and font scale.
package com.amazon.apl.android.configuration;

public final class ConfigurationChange {
    private final int mWidth;
    private final int mHeight;
    private final float mFontScale;

    private ConfigurationChange(int width, int height, float fontScale) {
        mWidth = width;
        mHeight = height;
        mFontScale = fontScale;
    }

    public static final class Builder {
        private int mWidth;
        private int mHeight;
        private float mFontScale;

        /** Starts from the layout's current values. */
        public Builder(int width, int height, float fontScale) {
            mWidth = width;
            mHeight = height;
            mFontScale = fontScale;
        }

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        public Builder fontScale(float fontScale) {
            mFontScale = fontScale;
            return this;
        }

        public ConfigurationChange build() {
            return new ConfigurationChange(mWidth, mHeight, mFontScale);
        }
    }
}

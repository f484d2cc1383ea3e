package com.amazon.hyphen;

import android.content.Context;

/**
 * Loads dictionary files into memory for hyphenating a text.
 *
 */
class DictionaryLoader {
    private static final String TAG = DictionaryLoader.class.getName();

    private final Context mContext;
    private final HyphenNativeWrapper mNativeWrapper;

    /**
     * Constructor.
     * @param context Application's context.
     * @param nativeWrapper HyphenNativeWrapper instance.
     */
    DictionaryLoader(final Context context, final HyphenNativeWrapper nativeWrapper) {
        mContext = context;
        mNativeWrapper = nativeWrapper;
    }

    /**
     * Loads the dictionary file into memory.
     * @return true if succeeded, otherwise false.
     */
    boolean loadDictionary() {
        // The dictionary name is read from resources on each load, so every load takes the current
        // string value.
        return mNativeWrapper.loadDictionary(mContext.getAssets(), getDictionaryName());
    }

    /**
     * Deallocate the dictionary from memory.
     */
    void freeDictionary() {
        // Must follow a successful loadDictionary; Hyphenator loads and frees around each
        // hyphenate call.
        mNativeWrapper.freeDictionary();
    }

    /**
     * Retrieved the dictionary name from the Android resources.
     * @return Name of the dictionary.
     */
    private String getDictionaryName() {
        return mContext.getString(R.string.hyphen_dictionary_name);
    }
}

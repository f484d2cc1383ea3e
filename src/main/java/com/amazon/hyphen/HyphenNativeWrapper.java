package com.amazon.hyphen;

import android.content.res.AssetManager;

/**
 * JNI wrapper for loading a dictionary and hyphenating a word.
 *
 */
class HyphenNativeWrapper {

    /**
     * Hyphenates a word.
     * @param word Word that will be hyphenated.
     * @return Hyphenated word, hyphens will be represented with '='.
     */
    String hyphenateWord(final String word) {
        // The native side receives the Java length in UTF-16 units, so the word and len must stay
        // consistent.
        return nativeHyphenateWord(word, word.length());
    }

    /**
     * Loads into memory the contents of the dictionary file.
     * @param assets Application's assets folder.
     * @param dictionaryName Name of the dictionary file.
     * @return true if succeeded, otherwise false.
     */
    boolean loadDictionary(final AssetManager assets, final String dictionaryName) {
        return NativeLibLoader.isLoaded() && nativeLoadDictionary(assets, dictionaryName);
    }

    /**
     * Deallocate the dictionary from memory.
     */
    void freeDictionary() {
        nativeFreeDictionary();
    }

    /**
     * These bind to a native library that must already be loaded; HyphenatedTextView loads it in
     * its static block.
     */
    private native String nativeHyphenateWord(String word, int len);
    private native boolean nativeLoadDictionary(AssetManager assets, String dictName);
    private native void nativeFreeDictionary();
}

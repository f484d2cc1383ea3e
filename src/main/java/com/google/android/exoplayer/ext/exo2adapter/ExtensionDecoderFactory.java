package com.google.android.exoplayer.ext.exo2adapter;

import com.google.android.exoplayer.MediaFormat;

/**
 * Tells which formats an extension can decode and creates its decoders.
 */
public interface ExtensionDecoderFactory {

    /** How far a format can be decoded. */
    enum FormatSupport {
        /** The format is decoded. */
        FORMAT_HANDLED,
        /** The MIME type is not decoded at all. */
        FORMAT_UNSUPPORTED_TYPE,
        /** The MIME type is known, but this variant of it (or its output) is not. */
        FORMAT_UNSUPPORTED_SUBTYPE
    }

    FormatSupport supportsFormat(MediaFormat format);

    ExtensionDecoder createDecoder(MediaFormat format) throws ExtensionDecoderException;
}

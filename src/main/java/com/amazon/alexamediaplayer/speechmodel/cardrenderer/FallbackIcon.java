package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * The icon an image reference falls back to. No icon is known to this version.
 */
public enum FallbackIcon {
}

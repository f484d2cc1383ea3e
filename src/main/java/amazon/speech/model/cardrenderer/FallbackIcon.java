package amazon.speech.model.cardrenderer;

/**
 * The icon an image reference falls back to. No icon is named by this program.
 */
public enum FallbackIcon {
}

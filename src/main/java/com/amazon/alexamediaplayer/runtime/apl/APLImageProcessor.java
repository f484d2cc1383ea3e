/*
 * Image pre-processing hook for APL that can rewrite the first bitmap of each request in place,
 * depending on a query suffix at the end of its URL. A hero suffix replaces the whole bitmap with
 * one colour taken from a Palette of the image. A grayscale suffix rewrites each pixel with a
 * weighted luminance. The same list is returned, so callers see the mutated bitmap; on Android,
 * eraseColor and setPixel require a mutable bitmap.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.dependencies.IImageProcessor;

import java.util.List;

/**
 * Processes images before display
 */
public class APLImageProcessor implements IImageProcessor {
    private static final NiceLogger LOGGER = Logger.forClass(APLImageProcessor.class);

    /**
     * Matched with endsWith, so a URL ending in "...jpg?amzEchoHeroFilter=true" qualifies, but one
     * with further parameters after the suffix does not.
     */
    private static final String HERO_FILTER = "?amzEchoHeroFilter=true";
    private static final String GRAYSCALE_FILTER = "?amzEchoGrayscale=true";
    /**
     * Tint used when the palette yields none of the three swatches tried.
     */
    private static final int DEFAULT_COLOR = Color.BLACK;

    // Converts rgb to grayscale using NTSC weights
    private static final double GS_RED = 0.3;
    /**
     * The three weights sum to 1.0, so the weighted result stays within 0 to 255.
     */
    private static final double GS_GREEN = 0.59;
    private static final double GS_BLUE = 0.11;

    @Override
    public List<Bitmap> preProcessImage(List<String> urlList, List<Bitmap> bitmapList) {
        // Only element 0 of each list is read; the remaining bitmaps are returned unchanged, and
        // an empty list throws IndexOutOfBoundsException.
        String url = urlList.get(0);
        Bitmap bitmap = bitmapList.get(0);
        if (url.endsWith(HERO_FILTER)) {
            LOGGER.d("Hero filtering source " + url);
            Palette palette = Palette.from(bitmap).generate();
            applyPaletteColors(bitmap, palette);
        } else if (url.endsWith(GRAYSCALE_FILTER)) {
            LOGGER.d("Grayscale image " + url);
            convertToGrayscale(bitmap);
        }

        return bitmapList;
    }

    /**
     * Picks the tint in the order vibrant, muted, dark muted, then black, taking the first swatch
     * the palette actually produced.
     */
    void applyPaletteColors(Bitmap bitmap, Palette palette) {
        int tintColor;
        LOGGER.d("Apply color tint to background image");
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        if (vibrantSwatch != null) {
            LOGGER.d("Using VibrantSwatch");
            tintColor = vibrantSwatch.getRgb();
        } else {
            Palette.Swatch mutedSwatch = palette.getMutedSwatch();
            if (mutedSwatch != null) {
                LOGGER.d("Using MutedSwatch");
                tintColor = mutedSwatch.getRgb();
            } else {
                Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();
                if (darkMutedSwatch != null) {
                    LOGGER.d("Using DarkMutedSwatch");
                    tintColor = darkMutedSwatch.getRgb();
                } else {
                    LOGGER.d("No swatch match found, using default color tint");
                    tintColor = DEFAULT_COLOR;
                }
            }
        }

        Bitmap backgroundBitmap = bitmap;
        // eraseColor overwrites every pixel, alpha included, with the tint, so the image content
        // is discarded and a flat colour block remains; backgroundBitmap is the same object as
        // bitmap.
        backgroundBitmap.eraseColor(tintColor);
    }

    void convertToGrayscale(Bitmap bitmap) {
        int gs;
        int alpha, red, green, blue;
        int pixel;

        LOGGER.d("Converting bitmap to grayscale");
        // go through each pixel and replace r,g,b with a weighted sum
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                pixel = bitmap.getPixel(x, y);
                alpha = Color.alpha(pixel);
                red = Color.red(pixel);
                blue = Color.blue(pixel);
                green = Color.green(pixel);
                // For example, red 200, green 100, blue 50 gives 60 + 59 + 5.5 = 124.5, truncated
                // to 124; alpha is copied unchanged.
                gs = (int) (GS_RED * red + GS_GREEN * green + GS_BLUE * blue);
                bitmap.setPixel(x, y, Color.argb(alpha, gs, gs, gs));
            }
        }
    }
}

package amazon.fluid.widget;

import android.graphics.Color;

/*
 * Utility class to calculate the Luma value of a color.
 *
 */
final class FloatingActionButtonColorUtility {

	/*
	 * Calculates the perceived Luminance or Luma value of the parameter RGB color.
	 * Formula is represented as follows:
	 * luma = (red * 0.3) + (green * 0.59) + (blue * 0.11);
	 */
	public static float getLumaValue(int colorToLuma) {
		// Channel values run from 0 to 255, so the result runs from 0 to 255 as well; pure white
		// gives 255.
		float lumaResult = 0.0f;
		lumaResult = Color.red(colorToLuma) * 0.3f;
		lumaResult += Color.green(colorToLuma) * 0.59f;
		lumaResult += Color.blue(colorToLuma) * 0.11f;
		return lumaResult;
	}

	/*
	 * Method to use Luma value to perform a rough determination of whether a color is bright as
	 * opposed to being dark, using '25' as the cutoff.
	 */
	public static boolean isBrightColored(int colorToLuma) {
		// The cutoff is low, so only very dark colors count as not bright: pure blue gives 255 *
		// 0.11 = 28.05 and still counts as bright.
		return getLumaValue(colorToLuma) > 25;
	}
}

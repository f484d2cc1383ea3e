/*
 * Holds a length as a float value plus a unit code, parses it from text such as "12dp" or "50%",
 * and converts it to pixels for given display metrics. Unit names map to Android TypedValue codes,
 * plus custom codes for screen-width and screen-height fractions, percentage and auto. A second
 * table maps codes back to names for toString, and toPixelSize rounds the result of toFloat to
 * whole pixels.
 */
package com.amazon.gloria.binding;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Dimension
{
	/**
	 * Custom codes start at 100 so they stay apart from TypedValue's own COMPLEX_UNIT_* codes.
	 */
	private static final int COMPLEX_UNIT_SW = 100;
	private static final int COMPLEX_UNIT_SH = 101;

	public static final int COMPLEX_UNIT_PERCENTAGE = 102;
	public static final int COMPLEX_UNIT_AUTO = 103;

	/**
	 * Keys are lower-case; "dip" and "dp" both map to the density-independent code, so this table
	 * is not a one-to-one inverse of sConstantNames.
	 */
	public static final Map<String, Integer> sDimensionConstants = initDimensionConstants();
	private static final SparseArray<String> sConstantNames = new SparseArray<>();

	public final float value;
	public final int unit;

	private static Map<String, Integer> initDimensionConstants()
	{
		HashMap<String, Integer> map = new HashMap<>();
		map.put("px", TypedValue.COMPLEX_UNIT_PX);
		map.put("dip", TypedValue.COMPLEX_UNIT_DIP);
		map.put("dp", TypedValue.COMPLEX_UNIT_DIP);
		map.put("sp", TypedValue.COMPLEX_UNIT_SP);
		map.put("pt", TypedValue.COMPLEX_UNIT_PT);
		map.put("in", TypedValue.COMPLEX_UNIT_IN);
		map.put("mm", TypedValue.COMPLEX_UNIT_MM);
		map.put("sw", COMPLEX_UNIT_SW);
		map.put("sh", COMPLEX_UNIT_SH);
		map.put("auto", COMPLEX_UNIT_AUTO);
		map.put("%", COMPLEX_UNIT_PERCENTAGE);

		return Collections.unmodifiableMap(map);
	}

	static
	{
		sConstantNames.put(TypedValue.COMPLEX_UNIT_PX, "px");
		sConstantNames.put(TypedValue.COMPLEX_UNIT_DIP, "dp");
		sConstantNames.put(TypedValue.COMPLEX_UNIT_IN, "in");
		sConstantNames.put(TypedValue.COMPLEX_UNIT_MM, "mm");
		sConstantNames.put(TypedValue.COMPLEX_UNIT_PT, "pt");
		sConstantNames.put(TypedValue.COMPLEX_UNIT_SP, "sp");
		sConstantNames.put(COMPLEX_UNIT_SW, "sw");
		sConstantNames.put(COMPLEX_UNIT_SH, "sh");
		sConstantNames.put(COMPLEX_UNIT_AUTO, "auto");
		sConstantNames.put(COMPLEX_UNIT_PERCENTAGE, "%");
	}

	/**
	 * Accepts an optional minus, digits with optional fraction, then either letters or a single
	 * "%" as the unit.
	 */
	private static final Pattern DIMENSION_PATTERN = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)\\s*([a-zA-Z]*|%)\\s*$");

	public static Dimension parseDimension(String dimension)
	{
		return parseDimension(dimension, TypedValue.COMPLEX_UNIT_PX);
	}

	/**
	 * Accepts "12", "12dp" or "-1.5 SW"; with no unit the defaultUnit applies, and an unknown unit
	 * name such as "12qq" throws NumberFormatException.
	 */
	public static Dimension parseDimension(String dimension, int defaultUnit)
	{
		Matcher matcher = DIMENSION_PATTERN.matcher(dimension);

		if(!matcher.matches())
		{
			// Text the pattern rejects, such as "1e3" or ".5", still gets a chance through
			// Float.parseFloat, which throws NumberFormatException if the text is not a number
			// either.
			return new Dimension(Float.parseFloat(dimension), defaultUnit);
		}

		float value = Float.valueOf(matcher.group(1));
		String unitName = matcher.group(3).toLowerCase(Locale.US);
		int unit;

		if(unitName.isEmpty())
		{
			unit = defaultUnit;
		}
		else if(sDimensionConstants.containsKey(unitName))
		{
			unit = sDimensionConstants.get(unitName);
		}
		else
		{
			throw new NumberFormatException();
		}

		return new Dimension(value, unit);
	}

	public Dimension(float value, int unit)
	{
		this.value = value;
		this.unit = unit;
	}

	public int toPixelSize(DisplayMetrics metrics)
	{
		float value = toFloat(metrics);
		// Adding 0.5 and truncating rounds positive values to nearest. A non-zero dimension that
		// rounds to zero is forced to 1 or -1 by its sign, so 0.3px gives 1 and -0.3px gives -1,
		// and only an exact zero yields 0.
		int returnValue = (int)(value + 0.5f);
		if(returnValue != 0)
		{
			return returnValue;
		}
		else if(this.value == 0.0f)
		{
			return 0;
		}
		else if(this.value > 0.0f)
		{
			return 1;
		}
		return -1;
	}

	public float toFloat(DisplayMetrics metrics)
	{
		float value = this.value;
		int unit = this.unit;

		// sw and sh are fractions of the screen size: 0.5sw on a 1080-pixel-wide screen gives 540.
		// Unit 0 (COMPLEX_UNIT_PX) then makes applyDimension return that value unchanged.
		if(unit == COMPLEX_UNIT_SW)
		{
			value *= metrics.widthPixels;
			unit = 0;
		}
		else if(unit == COMPLEX_UNIT_SH)
		{
			value *= metrics.heightPixels;
			unit = 0;
		}

		return TypedValue.applyDimension(unit, value, metrics);
	}

	@Override
	public String toString()
	{
		// Uses the default locale, so the decimal separator can vary, and a unit code missing from
		// sConstantNames prints as null.
		return String.format(Locale.getDefault(), "%f %s", value, sConstantNames.get(unit));
	}

	@Override
	public boolean equals(Object object)
	{
		if(!(object instanceof Dimension))
		{
			return false;
		}

		Dimension other = (Dimension)object;

		return unit == other.unit && value == other.value;
	}

	public Dimension scale(float scale)
	{
		return new Dimension(value * scale, unit);
	}
}

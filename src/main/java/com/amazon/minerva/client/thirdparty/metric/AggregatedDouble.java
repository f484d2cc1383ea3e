package com.amazon.minerva.client.thirdparty.metric;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Aggregated double struct containing an array of doubles
 * The aggregation encapsulates this: {@link #mValues} and {@link #mCounts} are arrays where
 * each value in {@link #mValues} pairs with the count in the corresponding position of
 * {@link #mCounts}
 */
public class AggregatedDouble {
	/**
	 * Array of values to aggregate, along with {@link #mCounts}
	 */
	private List<Double> mValues;
	/**
	 * Array of counts to aggregate, along with {@link #mValues}
	 */
	private List<Double> mCounts;

	/**
	 * Constructor
	 * @param values Array of values to aggregate, along with counts
	 * @param counts Array of counts to aggregate, along with values
	 */
	public AggregatedDouble(final List<Double> values, final List<Double> counts) {
		Objects.requireNonNull(values, "Values array cannot be null");
		Objects.requireNonNull(counts, "Counts array cannot be null");
		// Empty lists are rejected because toString and getSizeInBytes both assume at least one
		// entry.
		if (values.isEmpty() || counts.isEmpty()) {
			throw new IllegalArgumentException("Values and Counts cannot be empty!");
		}
		if (values.size() != counts.size()) {
			throw new IllegalArgumentException("Values and Counts must be the same length");
		}
		// The lists are kept as passed, not copied, so later changes by the caller show up here
		// and can break the equal-length rule.
		mValues = values;
		mCounts = counts;
	}

	@Override
	public String toString() {
		// Output has the form "values:1.0,2.0;counts:3.0,4.0", which parseAggregatedDouble splits
		// on ";", ":" and ",".
		StringBuilder sb = new StringBuilder();
		sb.append("values");
		sb.append(":");
		for (int i=0;i<mValues.size();++i) {
			sb.append(mValues.get(i));

			if (i != mValues.size()-1) {
				sb.append(",");
			}
		}
		sb.append(";");
		sb.append("counts");
		sb.append(":");
		for (int i=0;i<mCounts.size();++i) {
			sb.append(mCounts.get(i));

			if (i != mCounts.size()-1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Accepts an AggregatedDouble string produced by {@link #toString()} and attempts to re-create
	 * the object with it.
	 * @param data AggregatedDouble string produced by {@link #toString()}
	 * @return The created AggregatedDouble object
	 */
	public static AggregatedDouble parseAggregatedDouble(final String data) {
		List<Double> values = new ArrayList<>();
		List<Double> counts = new ArrayList<>();

		// Split the String into two parts based on the delimiter ";"
		String[] parts = data.split(";");

		// Extract values
		String[] values_data = parts[0].split(":");
		// A string with nothing after "values:" or "counts:" fails here with an index error before
		// the constructor can reject it.
		String[] value_values = values_data[1].split(",");
		for (int i=0;i<value_values.length;++i) {
			// Numbers must be in a form Double.parseDouble accepts, such as "1.5" or "NaN", or a
			// NumberFormatException is thrown.
			values.add(Double.parseDouble(value_values[i]));
		}

		// Extract counts
		String[] counts_data = parts[1].split(":");
		String[] count_values = counts_data[1].split(",");
		for (int i=0;i<count_values.length;++i) {
			counts.add(Double.parseDouble(count_values[i]));
		}
		return new AggregatedDouble(values, counts);
	}

	/**
	 * Estimates the toString length with 8 characters per number. For example, two values and two
	 * counts give 32 + 3 + 18 = 53.
	 */
	public int getSizeInBytes() {
		// 8 bytes per entry of values and counts
		int sizeInBytes = mValues.size() * 8 + mCounts.size() * 8;
		// Add delimiters
		sizeInBytes += (mValues.size() - 1) + (mCounts.size() - 1) + 1;
		// Add the key names, their separators and a fixed overhead
		sizeInBytes += ("values".length() + 1 + "counts".length() + 1 + 4 + 2);
		return sizeInBytes;
	}

	/**
	 * Returns the array of values, aggregates with {@link #getCounts()}
	 * @return List of values
	 */
	public List<Double> getValues() {
		return mValues;
	}

	/**
	 * Returns the array of counts, aggregates with {@link #getValues()}
	 * @return Array of counts
	 */
	public List<Double> getCounts() {
		return mCounts;
	}
}

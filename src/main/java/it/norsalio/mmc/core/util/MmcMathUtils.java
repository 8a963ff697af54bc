/*
 * Turns arrays of numeric strings into statistics, skipping null or empty entries: a mean, a ratio
 * rounded to one decimal and a population standard deviation. It also splits ints into whole
 * percentages that add up to 100, and formats numeric strings to a fixed number of decimals.
 * Entries are parsed with Double.parseDouble, so text that is not a number throws
 * NumberFormatException.
 */
package it.norsalio.mmc.core.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("UnusedReturnValue")
public class MmcMathUtils {
	/**
	 * Empty entries are neither summed nor counted, so {"2","","4"} gives 3.0. The result is the
	 * Integer 0 when nothing is counted, otherwise a Double.
	 */
	public static @NonNull Number getAverage(String[] values) {
		if (values == null || values.length == 0) return 0;

		double total = 0;
		int count = 0;
		for (String value : values) {
			if (TextUtils.isEmpty(value)) continue;

			count++;
			total += Double.parseDouble(value);
		}

		if (count == 0) return 0;

		return total/count;
	}

	/**
	 * Gives the share of non-empty entries in totalValues, rounded to one decimal. For 3 of 7: 3/7
	 * = 0.428..., times 10 = 4.28, rounded to 4, divided by 10 = 0.4.
	 */
	public static @NonNull Number getWeightedValuesCount(String[] values, int totalValues) {
		if (totalValues == 0 || values == null || values.length == 0) return 0;

		List<String> newValues = new ArrayList<>();
		for (String value : values) {
			if (TextUtils.isEmpty(value)) continue;

			newValues.add(value);
		}

		if (newValues.isEmpty()) return 0;

		float count = newValues.size();
		// 10 to the power 1; the exponent sets how many decimals are kept.
		float factor = (int)Math.pow(10, 1);

		return Math.round((count/totalValues) * factor) / factor;
	}

	/**
	 * Population standard deviation, dividing by count rather than count - 1. {"2","4"} has mean
	 * 3, squared differences 1 + 1 = 2, 2/2 = 1, sqrt = 1.
	 */
	public static @NonNull Number calculateStandardDeviation(@Nullable String[] values) {
		if (values == null || values.length == 0) return 0;

		List<String> newValues = new ArrayList<>();
		for (String value : values) {
			if (TextUtils.isEmpty(value)) continue;

			newValues.add(value);
		}

		int count = newValues.size();

		if (count == 0) {
			return 0;
		}

		double sum = 0;

		for (String value : newValues) {
			sum += Double.parseDouble(value);
		}

		double mean = sum / (float) count;
		double meanDiff2 = 0;

		for (String value : newValues) {
			meanDiff2 += Math.pow(Double.parseDouble(value) - mean, 2);
		}

		return Math.sqrt(meanDiff2 / count);
	}

	/**
	 * Largest-remainder rounding. Each value's percentage is truncated, and the points missing
	 * from 100 go one by one to the values with the biggest fractional parts. {1,1,1} gives 33.33
	 * each, truncated sum 99, one point missing, result [34,33,33]. The sort is stable, so ties
	 * keep input order. Null or empty input is returned as given.
	 */
	public static int[] getPercentages(@Nullable int... input) {
		if (input == null || input.length == 0) return input;

		float sum = 0f;

		for (int o : input) {
			sum += o;
		}

		// Determines which value has the biggest factional remainder in its percentage value.
		List<Pair> biggestRemainderList = new ArrayList<>(input.length);
		int sumOfOutputInts = 0;

		for (int i = 0; i < input.length; ++i) {
			float percentage = (input[i] / sum) * 100f;
			Pair pair = new Pair(i, percentage);
			biggestRemainderList.add(pair);
			sumOfOutputInts += (int) percentage;
		}

		int expectedSum = 100;
		int valsToAdjust = expectedSum - sumOfOutputInts;

		// Sorts by fractional part, largest first.
		Collections.sort(biggestRemainderList, (p1, p2) ->
					Float.compare(p2.getValue() % 1f,
								 p1.getValue() % 1f));
		int[] outputInts = new int[biggestRemainderList.size()];
		// valsToAdjust drops on every pass, so only the first valsToAdjust pairs in sorted order
		// get the extra point.
		for (Pair pair : biggestRemainderList) {
			if (valsToAdjust > 0) {
				pair.incrementValue();
			}
			outputInts[pair.index] = (int) pair.getValue();
			--valsToAdjust;
		}

		return outputInts;
	}

	public static String round(@NonNull String number, int decimalPlaces) {
		return round(number, decimalPlaces, RoundingMode.HALF_UP);
	}

	/**
	 * Commas are read as decimal points and empty input as 0. Output uses US format with grouping,
	 * so ("1234,5", 2) gives "1,234.50".
	 */
	public static String round(@NonNull String number, int decimalPlaces, RoundingMode roundingMode) {
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setMinimumFractionDigits(decimalPlaces);
		numberFormat.setMaximumFractionDigits(decimalPlaces);
		numberFormat.setRoundingMode(roundingMode);
		BigDecimal numberToFormat = new BigDecimal(TextUtils.isEmpty(number)?String.valueOf(0):Objects.requireNonNull(number).replace(",", "."));
		return numberFormat.format(numberToFormat);
	}

	/**
	 * A pair of int index to float value.
	 */
	private static class Pair {
		public final int index;
		/**
		 * Not final so that incrementValue can add the point given during percentage rounding.
		 */
		private float value;
		public static final Pair[] EMPTY_ARRAY = new Pair[0];

		Pair(int index, float value) {
			this.index = index;
			this.value = value;
		}

		public float getValue() {
			return value;
		}

		void incrementValue() {
			++value;
		}

		@Override
		public String toString() {
			return "Pair[" + "index: " + index
					  + ", " + "value: " + value + "]";
		}
	}
}

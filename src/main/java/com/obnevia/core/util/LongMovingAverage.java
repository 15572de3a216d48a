package com.obnevia.core.util;

import java.text.DecimalFormat;
import java.util.Arrays;

public class LongMovingAverage implements Comparable<LongMovingAverage>
{

	private final int period;

	private long sum = 0;

	/**
	 * Invariant: sum always equals the total of window.
	 */
	long[] window;

	int windowIdx = 0;

	/**
	 * Prints at most three fraction digits, e.g. 6.6667 gives "6.667".
	 */
	DecimalFormat nf = new DecimalFormat("##########.###");

	/**
	 * Create a moving average calculator with the given period.
	 * The average is initialized to {@code period} samples of value zero.
	 * 
	 * @param period the number of samples to maintain
	 *               in the moving average window
	 */
	public LongMovingAverage(int period)
	{
		this(period, 0);
	}

	/**
	 * Create a moving average calculator with the given period
	 * and the given value for the first {@code period} samples.
	 * 
	 * @param period the number of samples to maintain
	 *               in the moving average window
	 * @param p_defaultVal the value the window is prefilled with
	 */
	public LongMovingAverage(int period, long p_defaultVal)
	{

		// Checked only when assertions are enabled.
		assert period > 0 : "Period must be a positive integer";

		this.period = period;
		window = new long[period];
		Arrays.fill(window, p_defaultVal);

		sum = p_defaultVal * period;
	}

	/**
	 * Add a new value to the moving average calculator.
	 * This value will replace the oldest one in the sequence
	 * passed into the constructor.
	 * 
	 * @param num the value to add to the moving average
	 */
	public synchronized void add(long num)
	{
		// Updating the sum keeps add O(1). For example, with period 3 and values 3, 6, 9 the sum
		// is 18 and the average 6. Adding 12 replaces 3, giving 27 and 9.
		sum += num;

		// subtract the oldest number from the sum
		long oldVal = window[windowIdx];
		sum -= oldVal;

		// overwrite the oldest number with the newest so it can
		// be subtracted in 'period' count iterations
		window[windowIdx] = num;

		// increment to next oldest position in the list
		windowIdx = (windowIdx + 1) % window.length;
	}

	/**
	 * Returns the computed average.
	 * 
	 * @return the moving average or the prefill value if add() has not been called
	 */
	public synchronized float getAverage()
	{
		return ((float) sum) / ((float) period);
	}
	
	/**
	 * Returns the computed average.
	 * 
	 * @return the moving average or the prefill value if add() has not been called
	 */
	public synchronized long getAverageAsLong()
	{
		// Integer division truncates toward zero: sum 7 over period 2 gives 3.
		return sum / (long) period;
	}

	@Override
	public int compareTo(LongMovingAverage o)
	{
		// Each average is read under its own object's lock, not both at once.
		float ave1 = getAverage();
		float ave2 = o.getAverage();
		return (ave1 == ave2) ? 0 : ((ave1 < ave2) ? -1 : 1);
	}

	@Override
	public String toString()
	{
		return nf.format(getAverage());
	}
}

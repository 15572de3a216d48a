/*
 * Keeps the latest non-null Float samples in a fixed-size ring buffer and reports the mean of the
 * filled slots only, so the average is meaningful before the buffer fills.
 */
package com.obnevia.core.util;

import java.util.Arrays;

public class FloatValueAverager
{
	/*
	 * Attributes
	 */
	Float[] values;
	int index = 0;
	
	/*
	 * Ctor
	 */
	public FloatValueAverager(int p_averageCount)
	{
		values = new Float[p_averageCount];
	}

	/*
	 * Logic
	 */
	public void addValue(Float p_value)
	{
		if (p_value != null)
		{
			// index moves before the write, so the first value lands in slot 1; slot order does
			// not affect the mean.
			index = (index + 1) % values.length;
			values[index] = p_value;
		}
	}

	public Float readValue()
	{
		float sum = 0;
		int numberOfValues = 0;
		boolean valueFound = false;
		for (Float value : values)
		{
			if (value != null)
			{
				sum += value;
				numberOfValues++;
				valueFound = true;
			}
		}
		// Null until a value is added; slots {2, 4, null} give 3.
		return valueFound ? sum / numberOfValues : null;
	}

	/*
	 * Productivity
	 */
	public void setAverageCount(int p_count)
	{
		Float average = readValue();
		if (average == null)
		{
			// If no value yet - set as 0
			average = 0f;
		}
		// Every new slot gets the old average, so it carries over with the weight of p_count
		// samples.
		values = new Float[p_count];
		Arrays.fill(values, average);
	}

	public void resetAverage()
	{
		values = new Float[values.length];
	}

	@Override
	public String toString()
	{
		return String.valueOf(readValue());
	}
}

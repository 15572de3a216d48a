/*
 * Keeps the latest non-null numbers of type T in a fixed-size ring buffer and reports the float
 * mean of the filled slots; null means nothing was added since construction or reset.
 */
package com.obnevia.core.util;

import java.util.Arrays;

public class ValueAverager<T extends Number>
{
	/*
	 * Attributes
	 */
	Number[] values;
	int index = 0;
	
	/*
	 * Ctor
	 */
	public ValueAverager(int p_averageCount)
	{
		values = new Number[p_averageCount];
	}

	/*
	 * Logic
	 */
	public void addValue(T p_value)
	{
		if (p_value != null)
		{
			index = (index + 1) % values.length;
			values[index] = p_value;
		}
	}

	public Float readValue()
	{
		float sum = 0;
		int numberOfValues = 0;
		boolean valueFound = false;
		for (Number value : values)
		{
			if (value != null)
			{
				// floatValue converts each sample, so large long or double values lose precision.
				sum += value.floatValue();
				numberOfValues++;
				valueFound = true;
			}
		}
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
		values = new Number[p_count];
		// After resizing, every slot holds the old average as a Float (0 when empty), weighted as
		// p_count samples.
		Arrays.fill(values, average);
	}

	public void resetAverage()
	{
		values = new Number[values.length];
	}

	@Override
	public String toString()
	{
		return String.valueOf(readValue());
	}
}

package com.tf.thinkdroid.drawing.draw3d;

public final class PowerOfTwoUtil
{
	/**
	 * Only powers strictly below max count, so a size equal to max is rescaled; max of 1 or less
	 * always returns false.
	 */
	static boolean isPowerOfTwoUpTo(int i, int max)
	{
		for (int j = 1; j < max; j <<= 1)
		{
			if (i == j)
			{
				return true;
			}
		}
		return false;
	}
	
	// Smallest power of two not below size; if that exceeds max, the largest power of two up to max.
	static int clampPowerOfTwo(int size, int max)
	{
		int i = 0,
			j = 1;
		// Example: size 300, max 256 gives 256; size 100 gives 128. Returns 0 if max is below 1.
		while (j <= max)
		{
			if (j >= size)
			{
				return j;
			}
			i = j;
			j <<= 1;
		}
		return i;
	}
}

/*
 * Reads bits MSB-first from a PdfStream and decodes values against HuffmanEntry tables. buildTable
 * sorts a table and assigns canonical codes. decodeValue then walks the entries in that order,
 * extending its code one bit at a time until each entry's prefix length is reached, and compares
 * codes. readBits and readBit share bitBuffer and bitCount, so mixed calls continue from the same
 * bit position.
 */
package com.tf.thinkdroid.pdf.pdf;

final class HuffmanReader
{

	HuffmanReader()
	{
		input = null;
		reset();
	}

	final void reset()
	{
		bitBuffer = 0;
		bitCount = 0;
	}

	/**
	 * entries[nEntries] must be the terminator entry. A selection sort moves entries with nonzero
	 * prefix length to the front, shortest first; ties keep their order because only a strictly
	 * shorter entry replaces j. Codes are then assigned canonically: lengths 1,2,3,3 give codes 0,
	 * 10, 110, 111.
	 */
	static void buildTable(HuffmanEntry entries[], int nEntries)
	{
		// move entries with a non-zero prefix length to the front, ordered by length
		int i;
		for(i = 0; i < nEntries; i++)
		{
			int j;
			for(j = i; j < nEntries && entries[j].prefixLength == 0; j++);
			if(j == nEntries)
				break;
			for(int k = j + 1; k < nEntries; k++)
				if(entries[k].prefixLength > 0 && entries[k].prefixLength < entries[j].prefixLength)
					j = k;

			if(j != i)
			{
				HuffmanEntry entry = entries[j];
				for(; j > i; j--)
					entries[j] = entries[j - 1];

				entries[i] = entry;
			}
		}

		// The terminator is copied just after the last nonzero-length entry, so zero-length
		// entries fall past the end and are ignored.
		entries[i] = entries[nEntries];
		// assign canonical codes in order of prefix length
		int code = 0;
		entries[0].code = code;
		code++;
		for(i = 1; entries[i].rangeLength != -1; i++)
		{
			code <<= entries[i].prefixLength - entries[i - 1].prefixLength;
			entries[i].code = code++;
		}

	}

	/**
	 * Returns bits MSB-first; 32 uses an all-ones mask. When the buffer is short, its leftover
	 * bits come first, then whole bytes, then the top k bits of one more byte, whose remaining 8-k
	 * bits stay buffered.
	 */
	final int readBits(int bits)
	{
		int mask = bits != 32 ? (1 << bits) - 1 : -1;
		int result = 0;
		if(bitCount >= bits)
		{
			result = bitBuffer >> bitCount - bits & mask;
			bitCount -= bits;
		} else
		{
			result = bitBuffer & (1 << bitCount) - 1;
			int k = bits - bitCount;
			bitCount = 0;
			for(; k >= 8; k -= 8)
				result = result << 8 | input.readChar() & 0xff;

			if(k > 0)
			{
				bitBuffer = input.readChar();
				bitCount = 8 - k;
				result = result << k | bitBuffer >> bitCount & (1 << k) - 1;
			}
		}
		return result;
	}

	/**
	 * Returns Integer.MAX_VALUE if no entry matches before the terminator, or for an entry with
	 * rangeLength -2. rangeLength -3 yields value minus a 32-bit read. A positive rangeLength adds
	 * that many extra bits to value, and zero returns value alone.
	 */
	final int decodeValue(HuffmanEntry table[])
	{
		int k = 0;
		int len = 0;
		int code = 0;
		int result;
		for(result = Integer.MAX_VALUE; table[k].rangeLength != -1; k++)
		{
			// Because the entries are sorted by length, len only grows, so bits already read for
			// shorter entries remain the start of the current code.
			for(; len < table[k].prefixLength; len++)
				code = code << 1 | readBit();

			if(code == table[k].code)
			{
				if(table[k].rangeLength == -2)
				{
					result = Integer.MAX_VALUE;
					break;
				}
				if(table[k].rangeLength == -3)
				{
					result = table[k].value - readBits(32);
					break;
				}
				if(table[k].rangeLength > 0)
				{
					result = table[k].value + readBits(table[k].rangeLength);
				} else
				{
					result = table[k].value;
					break;
				}
				break;
			}
		}

		return result;
	}

	final int readBit()
	{
		int bit;
		if(bitCount == 0)
		{
			bitBuffer = input.readChar();
			bitCount = 8;
		}
		bitCount--;
		bit = bitBuffer >> bitCount & 1;
		return bit;
	}

	PdfStream input;
	int bitBuffer;
	int bitCount;
}

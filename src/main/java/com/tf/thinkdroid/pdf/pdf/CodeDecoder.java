/*
 * Reads variable-length codes from a PdfStream. Unconsumed bits are kept in the low bitCount bits
 * of bitBuffer, and each byte pulled from the stream is counted in bytesRead. Each read takes a
 * fixed-width window and looks it up in a RunCodeTables array whose entries hold a code length and
 * then a decoded value. Only that many bits are consumed; on no match another byte is appended and
 * the lookup is retried. input must be set before the first read, and reset discards buffered
 * bits.
 */
package com.tf.thinkdroid.pdf.pdf;

final class CodeDecoder
{

	CodeDecoder()
	{
		input = null;
		reset();
	}

	final void reset()
	{
		bitBuffer = 0;
		bitCount = 0;
		bytesRead = 0;
	}

	final int readShortCode()
	{
		if(bitCount == 0)
		{
			bitBuffer = input.readChar() & 0xff;
			bitCount = 8;
			bytesRead++;
		}
		do
		{
			// When the top seven bits of the window are zero, the 12-bit table is used. It is
			// indexed by the window's low five bits, since the upper seven are known to be zero.
			if(bitCount >= 11 && (bitBuffer >> bitCount - 7 & 0x7f) == 0)
			{
				int idx;
				// With fewer than 12 bits buffered, shifting left pads the window with zeros. A
				// table length larger than bitCount then rejects the match, so more bits are read
				// first.
				if(bitCount <= 12)
					idx = bitBuffer << 12 - bitCount;
				else
					idx = bitBuffer >> bitCount - 12;
				idx = idx & 0x1f;
				short val[] = RunCodeTables.shortCodes12[idx];
				if(val[0] > 0 && val[0] <= bitCount)
				{
					bitCount -= val[0];
					return val[1];
				}
			} else
			{
				int idx;
				if(bitCount <= 9)
					idx = bitBuffer << 9 - bitCount;
				else
					idx = bitBuffer >> bitCount - 9;
				idx = idx & 0x1ff;
				short val[] = RunCodeTables.shortCodes9[idx];
				if(val[0] > 0 && val[0] <= bitCount)
				{
					bitCount -= val[0];
					return val[1];
				}
			}
			// Once 12 or more bits are buffered and nothing has matched, one bit is dropped and 1
			// is returned instead of reading further.
			if(bitCount >= 12)
			{
				bitCount--;
				return 1;
			}
			// Consumed high bits are never masked off here; only the low bitCount bits are
			// meaningful, and every lookup masks its window.
			bitBuffer = bitBuffer << 8 | input.readChar() & 0xff;
			bitCount += 8;
			bytesRead++;
		} while(true);
	}

	final int readLongCode()
	{
		if(bitCount == 0)
		{
			bitBuffer = input.readChar() & 0xff;
			bitCount = 8;
			bytesRead++;
		}
		do
		{
			// When the top six bits are zero, the 13-bit table is used, indexed by the low seven
			// bits of the 13-bit window.
			if(bitCount >= 10 && (bitBuffer >> bitCount - 6 & 0x3f) == 0)
			{
				int idx;
				if(bitCount <= 13)
					idx = bitBuffer << 13 - bitCount;
				else
					idx = bitBuffer >> bitCount - 13;
				idx = idx & 0x7f;
				short val[] = RunCodeTables.longCodes13[idx];
				if(val[0] > 0 && val[0] <= bitCount)
				{
					bitCount -= val[0];
					return val[1];
				}
			} else
			if(bitCount >= 7 && (bitBuffer >> bitCount - 4 & 0xf) == 0 && (bitBuffer >> bitCount - 6 & 3) != 0)
			{
				int idx;
				if(bitCount <= 12)
					idx = bitBuffer << 12 - bitCount;
				else
					idx = bitBuffer >> bitCount - 12;
				// This branch is taken when the top four bits are zero but the next two are not.
				// The low byte of the 12-bit window therefore lies in 64..255, so subtracting 64
				// makes the first such code index entry 0.
				idx = (idx & 0xff) - 64;
				short val[] = RunCodeTables.longCodes12[idx];
				if(val[0] > 0 && val[0] <= bitCount)
				{
					bitCount -= val[0];
					return val[1];
				}
			} else
			{
				// All other windows are looked up in the 6-bit table.
				int idx;
				if(bitCount <= 6)
					idx = bitBuffer << 6 - bitCount;
				else
					idx = bitBuffer >> bitCount - 6;
				idx = idx & 0x3f;
				short val[] = RunCodeTables.longCodes6[idx];
				if(val[0] > 0 && val[0] <= bitCount)
				{
					bitCount -= val[0];
					return val[1];
				}
			}
			// At 13 or more buffered bits with no match, one bit is dropped and 1 is returned.
			if(bitCount >= 13)
			{
				bitCount--;
				return 1;
			}
			bitBuffer = bitBuffer << 8 | input.readChar() & 0xff;
			bitCount += 8;
			bytesRead++;
		} while(true);
	}

	PdfStream input;
	int bitBuffer;
	int bitCount;
	int bytesRead;
}

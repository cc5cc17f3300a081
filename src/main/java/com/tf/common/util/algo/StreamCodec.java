/*
 * Base for line-based decoders. decodeBuffer wraps the input in a PushbackInputStream and calls
 * decodeLine until it throws CEStreamExhausted, which ends decoding normally. The base decodeLine
 * throws at once, so subclasses override it.
 */
package com.tf.common.util.algo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class StreamCodec
{

	public StreamCodec()
	{
	}

	protected void decodeLine(PushbackInputStream in, OutputStream outputstream, int i) throws IOException
	{
		throw new CEStreamExhausted();
	}

	protected static int readBytes(InputStream inputstream, byte buffer[], int offset, int length) throws IOException
	{
		int k = 0;
		for(; k < length; k++)
		{
			int l = inputstream.read();
			if(l == -1)
			{
				// Returns -1 only when nothing was read; a partial read returns its count.
				return k != 0 ? k : -1;
			}
			buffer[offset + k] = (byte)l;
		}

		return length;
	}

	public final void decodeBuffer(InputStream inputstream, OutputStream outputstream) throws IOException
	{
		PushbackInputStream pushbackinputstream = new PushbackInputStream(inputstream);
		// decode line after line until the input is exhausted
		do
		{
			int i = 0;
			do
			{
				// i rises by 4 per call, so a line takes 18 calls of 4 before the inner loop
				// restarts.
				i += 4;
				try
				{
					if(i >= 72)
					{
						if(i == 72)
						{
							decodeLine(pushbackinputstream, outputstream, 4);
							break;
						} else
						{
							decodeLine(pushbackinputstream, outputstream, 72 - (i - 4));
							break;
						}
					}
					decodeLine(pushbackinputstream, outputstream, 4);
				}
				catch(CEStreamExhausted ex)
				{
					return;
				}
			} while(true);
		} while(true);
	}
}

/*
 * Base for encoders that turn bytes into text. encode reads the input in blocks of bytesPerLine()
 * bytes, passes each block to encodeAtom in pieces of up to three bytes, and ends each full block
 * with a line break. The output is read back as ISO 8859-1.
 */
package com.tf.common.util.algo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class CharacterEncoder
{

	public CharacterEncoder()
	{
	}

	protected abstract int bytesPerLine();

	protected abstract void encodeAtom(OutputStream outputstream, byte buffer[], int i, int j) throws IOException;

	protected PrintStream printStream;

	private static int readBlock(InputStream inputstream, byte buffer[]) throws IOException
	{
		int i = 0;
		for(; i < buffer.length; i++)
		{
			int j = inputstream.read();
			if(j == -1)
			{
				// A short count tells encodeStream the input has ended.
				return i;
			}
			buffer[i] = (byte)j;
		}

		return buffer.length;
	}

	private void encodeStream(InputStream inputstream, OutputStream outputstream) throws IOException
	{
		byte buffer[] = new byte[bytesPerLine()];
		printStream = new PrintStream(outputstream);
		do
		{
			int i;
			if((i = readBlock(inputstream, buffer)) == 0)
			{
				break;
			}
			// encode in atoms of three bytes
			for(int j = 0; j < i; j += 3)
			{
				if(j + 3 <= i)
				{
					encodeAtom(outputstream, buffer, j, 3);
				} else
				{
					// The last piece may hold one or two bytes: a 7-byte block gives pieces of 3,
					// 3 and 1.
					encodeAtom(outputstream, buffer, j, i - j);
				}
			}

			// No line break follows a short block. An input that fills whole blocks ends with a
			// line break, then an empty read.
			if(i < bytesPerLine())
			{
				break;
			}
			printStream.println();
		} while(true);
	}

	public final String encode(byte buffer[])
	{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(buffer);
		try
		{
			encodeStream(bytearrayinputstream, bytearrayoutputstream);
			return bytearrayoutputstream.toString("8859_1");
		}
		catch(Exception ex)
		{
			throw new Error("CharacterEncoder.encode internal error");
		}
	}
}

/*
 * Plain field holder for frame size, precision, sampling, scan counters, restart interval and
 * per-component table indices. The byte constructor argument is ignored and every array and
 * reference starts null.
 */
package com.tf.thinkdroid.pdf.pdf;

final class JpegFrameInfo
{

	private JpegFrameInfo()
	{
	}

	JpegFrameInfo(byte marker)
	{
		this();
	}

	int width;
	int height;
	int scanCount;
	int scanIndex;
	boolean progressive;
	int comment[];
	int precision;
	int hSampling;
	int vSampling;
	int componentCount;
	int mcuCount;
	int restartInterval;
	int quantTables[][];
	int dcTables[];
	int acTables[];
	int componentIds[];
	char quantIndices[];
	FrameInfo frame;
	ByteArrayPair scan;
}

/*
 * One recent-document record and its text form: fields separated by "|". They are the path encoded
 * with RadixCodec at radix 16, then page, fit-width flag, view mode, scroll x, scroll y, zoom and
 * rotation. The parsing constructor reads the same order that toString writes.
 */
package com.tf.thinkdroid.pdf.app;

import java.io.IOException;
import java.util.regex.Pattern;

public final class RecentDocInfo {
	
	public String filePath;	public int page;	public boolean fitWidth;
	public int scrollX;
	public int scrollY;
	public int zoom;
	public int viewMode;
	public int rotation;
	
	public RecentDocInfo() {}
	
	public RecentDocInfo(String record)
	{
		// "|" sits in a character class because on its own it means alternation. Fewer than seven
		// fields throw ArrayIndexOutOfBoundsException, and a non-numeric field throws
		// NumberFormatException.
		String[] fields = Pattern.compile("[|]").split(record);
		this.filePath = "";
		try
		{
			// If decoding throws IOException, the path stays empty.
			this.filePath = new String(RadixCodec.decode(fields[0], 16));
		}
		catch (IOException ignored) {}
		this.page = Integer.parseInt(fields[1]);
		this.fitWidth = Boolean.parseBoolean(fields[2]);
		this.viewMode = Integer.parseInt(fields[3]);
		this.scrollX = Integer.parseInt(fields[4]);
		this.scrollY = Integer.parseInt(fields[5]);
		this.zoom = Integer.parseInt(fields[6]);
		// Rotation is optional, so a seven-field record keeps rotation 0.
		if (fields.length > 7) {
			this.rotation = Integer.parseInt(fields[7]);
		}
	}
	
	@Override
	public final String toString()
	{
		String str = "";
		try
		{
			byte[] pathBytes = this.filePath.getBytes();
			str = RadixCodec.encode(pathBytes, 16);
		}
		catch (IOException ignored) {}
		str = str + "|" + this.page;
		str = str + "|" + this.fitWidth;
		str = str + "|" + this.viewMode;
		str = str + "|" + this.scrollX;
		str = str + "|" + this.scrollY;
		str = str + "|" + this.zoom;
		str = str + "|" + this.rotation;
		return str;
	}
}

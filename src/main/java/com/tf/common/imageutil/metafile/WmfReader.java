/*
 * Turns a Windows Metafile stream into a list of MetaRecord objects for the renderer this class
 * extends. load2 first handles an optional leading header. That header is either the short form
 * announced by the constructor flag or a keyed header found by peeking at the first int, and it
 * sets bounds. It then reads the fixed header and sizes the target's object table. Finally it
 * loops over records: the function code picks a record class, the record reads inside a stream
 * limit, and the rest is skipped. Reading stops at the terminating record or at end of stream.
 */
package com.tf.common.imageutil.metafile;

import com.tf.common.imageutil.mf.data.Rect2;
import com.tf.common.imageutil.mf.wmr.BitmapRecord;
import com.tf.common.imageutil.mf.wmr.DefaultBrushRecord;
import com.tf.common.imageutil.mf.wmr.DefaultPenRecord;
import com.tf.common.imageutil.mf.wmr.FontRecord;
import com.tf.common.imageutil.mf.wmr.Record0;
import com.tf.common.imageutil.mf.wmr.Record1040;
import com.tf.common.imageutil.mf.wmr.Record1042;
import com.tf.common.imageutil.mf.wmr.Record1045;
import com.tf.common.imageutil.mf.wmr.Record1046;
import com.tf.common.imageutil.mf.wmr.Record1048;
import com.tf.common.imageutil.mf.wmr.Record1051;
import com.tf.common.imageutil.mf.wmr.Record1055;
import com.tf.common.imageutil.mf.wmr.Record1313;
import com.tf.common.imageutil.mf.wmr.Record1336;
import com.tf.common.imageutil.mf.wmr.Record1564;
import com.tf.common.imageutil.mf.wmr.Record1565;
import com.tf.common.imageutil.mf.wmr.Record2074;
import com.tf.common.imageutil.mf.wmr.Record2096;
import com.tf.common.imageutil.mf.wmr.Record260;
import com.tf.common.imageutil.mf.wmr.Record2851;
import com.tf.common.imageutil.mf.wmr.Record2881;
import com.tf.common.imageutil.mf.wmr.Record295;
import com.tf.common.imageutil.mf.wmr.Record301;
import com.tf.common.imageutil.mf.wmr.Record302;
import com.tf.common.imageutil.mf.wmr.Record322;
import com.tf.common.imageutil.mf.wmr.Record3907;
import com.tf.common.imageutil.mf.wmr.Record496;
import com.tf.common.imageutil.mf.wmr.Record513;
import com.tf.common.imageutil.mf.wmr.Record521;
import com.tf.common.imageutil.mf.wmr.Record522;
import com.tf.common.imageutil.mf.wmr.Record523;
import com.tf.common.imageutil.mf.wmr.Record524;
import com.tf.common.imageutil.mf.wmr.Record525;
import com.tf.common.imageutil.mf.wmr.Record526;
import com.tf.common.imageutil.mf.wmr.Record527;
import com.tf.common.imageutil.mf.wmr.Record529;
import com.tf.common.imageutil.mf.wmr.Record531;
import com.tf.common.imageutil.mf.wmr.Record532;
import com.tf.common.imageutil.mf.wmr.Record544;
import com.tf.common.imageutil.mf.wmr.Record762;
import com.tf.common.imageutil.mf.wmr.Record764;
import com.tf.common.imageutil.mf.wmr.Record804;
import com.tf.common.imageutil.mf.wmr.Record805;
import com.tf.common.imageutil.mf.wmr.ResetStateRecord;
import com.tf.common.imageutil.mf.wmr.SetBkModeRecord;
import com.tf.common.imageutil.mf.wmr.SetMapModeRecord;
import com.tf.common.imageutil.mf.wmr.SetPolyFillModeRecord;
import com.tf.common.imageutil.mf.wmr.SetStretchBltModeRecord;
import com.tf.common.imageutil.mf.wmr.SetTextCharExtraRecord;
import com.tf.common.imageutil.mf.wmr.TextOutRecord;
import com.tf.common.imageutil.mf.wmr.UnsupportedRecord;
import com.tf.common.imageutil.mf.wmr.WmrRecordNames;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class WmfReader<CANVAS, IMAGE> extends MetaFileRenderer<CANVAS, IMAGE> {

	/**
	 * Set by the constructor before load runs; when true, load2 reads the short leading header
	 * instead of probing for the keyed one.
	 */
	private boolean placeable = false;
	private boolean aldusHeader = false;

	/**
	 * Replaced by the first word of the short leading header and then passed to setBackMode;
	 * without that header it stays 8 and is not passed on.
	 */
	private int depth = 8;

	public WmfReader(InputStream in, boolean isPlaceable) {
		this.placeable = isPlaceable;
		load(in);
	}

	@Override
	public final void load2() throws IOException {
		System.err.println("Loading WMF");
		// A new list on each call, so a second load discards the records of the first.
		records = new Vector<MetaRecord>();
		if (placeable) {
			// Short leading header: a depth word, then width and height words that become bounds
			// at origin 0,0, then one more word that is skipped.
			depth = input.readShort();
			bounds = new Rect2(0, 0, input.readShort(), input.readShort());
			input.readShort();
		} else {
			// The mark lets reset rewind the four key bytes when no keyed header is present, so
			// the standard header is then read from the first byte.
			input.mark(128);
			int key = input.readInt();
			if (key == 0x9ac6cdd7) { // a placeable header
				aldusHeader = true;
				input.readShort();

				short left = input.readShort();
				short top = input.readShort();
				int width = input.readShort() - left;
				int height = input.readShort() - top;
				short unitsPerInch = input.readShort();
				// Sizes go from file units to 165 per inch, e.g. a width of 2880 at 1440 units per
				// inch gives 2880 / 1440 * 165 = 330, truncated by the int cast.
				bounds = new Rect2(0, 0, (int) (width / (double) unitsPerInch * 165), (int) (height / (double) unitsPerInch * 165));
				// Skips the last int and word of the keyed header, leaving the stream at the
				// standard header.
				input.readInt();
				input.readShort();
				// Created here with the header's units per inch; without this header the target is
				// created below with -1.
				target = createTarget(unitsPerInch);
			} else {
				input.reset();
			}
		}

		// Standard header: three words and an int are skipped, the next word is the object count,
		// and a final int and word are skipped.
		input.readShort();
		input.readShort();
		input.readShort();
		input.readInt();
		short numberOfObjects = input.readShort();
		input.readInt();
		input.readShort(); //not used

		if (target == null) {
			target = createTarget(-1);
		}
		// Sized before any record is read, so records can refer to table slots.
		target.allocateObjectTable(numberOfObjects);
		if (placeable) {
			target.setBackMode(depth);
		}

		// The EOFException is swallowed, so records read before end of stream are kept.
		try {
			for (;;) {
				MetaRecord r = null;
				// Each record starts with its size in 16-bit words, header included, then a 16-bit
				// function code.
				int size = input.readInt();
				short code = input.readShort();
				switch (code) {
					case 0:
						// a 3-word record with code 0 ends the metafile
						if (size == 3) break;
						r = new Record0();
						break;

					case 30:
						r = new ResetStateRecord();
						break;
					case 40:
					case 79:
					case 80:
					case 82:
					case 94:
					case 332:
					case 333:
					case 1574:
					case 1583:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;

					case 53:
					case 55:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 247:
						r = new DefaultPenRecord();
						break;

					case 258:
						r = new SetBkModeRecord();
						break;
					case 259:
						r = new SetMapModeRecord();
						break;
					case 260:
						r = new Record260();
						break;
					case 261:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 262:
						r = new SetPolyFillModeRecord();
						break;
					case 263:
						r = new SetStretchBltModeRecord();
						break;
					case 264:
						r = new SetTextCharExtraRecord();
						break;
					case 295:
						r = new Record295();
						break;
					case 298:
					case 299:
					case 300:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 301:
						r = new Record301();
						break;
					case 302:
						r = new Record302();
						break;
					case 313:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 322:
						r = new Record322(createContext());
						break;
					case 329:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 496:
						r = new Record496();
						break;
					case 505:
						r = new DefaultBrushRecord();
						break;
					case 513:
						r = new Record513();
						break;
					case 521:
						r = new Record521();
						break;
					case 522:
						r = new Record522();
						break;
					case 523:
						r = new Record523();
						break;
					case 524:
						r = new Record524();
						break;
					case 525:
						r = new Record525();
						break;
					case 526:
						r = new Record526();
						break;
					case 527:
						r = new Record527();
						break;
					case 529:
						r = new Record529();
						break;
					case 531:
						r = new Record531();
						break;
					case 532:
						r = new Record532();
						break;
					case 544:
						r = new Record544();
						break;
					case 552:
					case 561:
					case 564:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 762:
						r = new Record762();
						break;
					case 763:
						r = new FontRecord();
						break;
					case 764:
						r = new Record764();
						break;

					case 804:
						r = new Record804();
						break;
					case 805:
						r = new Record805();
						break;

					case 1040:
						r = new Record1040();
						break;
					case 1042:
						r = new Record1042();
						break;
					case 1045:
						r = new Record1045();
						break;
					case 1046:
						r = new Record1046();
						break;
					case 1048:
						r = new Record1048();
						break;
					case 1049:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 1051:
						r = new Record1051();
						break;
					case 1055:
						r = new Record1055();
						break;
					case 1065:
					case 1078:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;

					case 1313:
						r = new Record1313();
						break;
					case 1336:
						r = new Record1336();
						break;
					case 1352:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 1564:
						r = new Record1564();
						break;
					case 1565:
						r = new Record1565();
						break;
					case 1791:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;

					case 2071:
						r = new Record0();
						break;
					case 2074:
						r = new Record2074();
						break;
					case 2096:
						r = new Record2096();
						break;
					case 2338:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 2368:
						r = new BitmapRecord(createContext());
						break;
					case 2610:
						r = new TextOutRecord();
						break;
					case 2851:
						r = new Record2851(createContext());
						break;
					case 2881:
						r = new Record2881(createContext());
						break;
					case 3379:
						r = new UnsupportedRecord(WmrRecordNames.nameOf(code));
						break;
					case 3907:
						// This record gets the size before the 3 header words are subtracted
						// below.
						r = new Record3907(createContext(), size);
						break;
					default:
						// Codes without a case become unsupported records named by their hex
						// value, so reading goes on past them.
						r = new UnsupportedRecord("UnknwonWMR code : " + Integer.toHexString(code));
				}
				// Removes the 3 words of the size int and code word; a size of 5 leaves 2 words,
				// so the limit set next is 4 bytes.
				size -= 3; // Header
				input.setLimit(size * 2);
				if (r != null) r.read(input);
				// Skipping what the record left unread keeps the stream on the next record even
				// when a record class reads fewer bytes than its size.
				input.skipRemaining();

				// hasTextState only ever turns true here, so one of these four record types
				// anywhere in the file sets it for the whole load.
				if (	r instanceof Record260
						|| r instanceof BitmapRecord
						|| r instanceof Record2881
						|| r instanceof Record3907)
				{
					hasTextState = true;
				}

				// r is null only for the code-0 record of size 3; breaking after the skip ends the
				// loop without adding it.
				if (r == null) break;
				records.add(r);
			}
		}  catch (EOFException e) {
			// no more records
		}
	}

}

/*
 * Parses an EMF stream into a list of MetaRecord objects, then sets up a GdiRecordRenderer using
 * the sizes from the header. load2 reads the header under a byte limit taken from its size field.
 * It then loops over the records: each record starts with a 4-byte type, and the switch maps that
 * type to a record class whose read method consumes the rest. Types with no record class are
 * skipped using their size field. Parsed records are appended to the inherited records vector in
 * file order, and a few types also set flags or windowSize as they pass. Loading runs from the
 * inherited constructor through run(), so all of it finishes before construction returns.
 */
package com.tf.common.imageutil.metafile;

import com.tf.common.imageutil.mf.data.Dim;
import com.tf.common.imageutil.mf.emr.AlphaBlendRecord;
import com.tf.common.imageutil.mf.emr.AngleArcRecord;
import com.tf.common.imageutil.mf.emr.ArcRecord;
import com.tf.common.imageutil.mf.emr.ArcToRecord;
import com.tf.common.imageutil.mf.emr.BeginPathRecord;
import com.tf.common.imageutil.mf.emr.BitBltRecord;
import com.tf.common.imageutil.mf.emr.ChordRecord;
import com.tf.common.imageutil.mf.emr.CloseFigureRecord;
import com.tf.common.imageutil.mf.emr.CreateBrushIndirectRecord;
import com.tf.common.imageutil.mf.emr.CreateDibPatternBrushPtRecord;
import com.tf.common.imageutil.mf.emr.CreateMonoBrushRecord;
import com.tf.common.imageutil.mf.emr.CreatePenRecord;
import com.tf.common.imageutil.mf.emr.DeleteObjectRecord;
import com.tf.common.imageutil.mf.emr.DibBitBltRecord;
import com.tf.common.imageutil.mf.emr.EllipseRecord;
import com.tf.common.imageutil.mf.emr.EndPathRecord;
import com.tf.common.imageutil.mf.emr.ExcludeClipRectRecord;
import com.tf.common.imageutil.mf.emr.ExtCreateFontIndirectWRecord;
import com.tf.common.imageutil.mf.emr.ExtCreatePenRecord;
import com.tf.common.imageutil.mf.emr.ExtSelectClipRgnRecord;
import com.tf.common.imageutil.mf.emr.ExtTextOutARecord;
import com.tf.common.imageutil.mf.emr.ExtTextOutWRecord;
import com.tf.common.imageutil.mf.emr.FillPathRecord;
import com.tf.common.imageutil.mf.emr.FillRgnRecord;
import com.tf.common.imageutil.mf.emr.GdiCommentRecord;
import com.tf.common.imageutil.mf.emr.IntersectClipRectRecord;
import com.tf.common.imageutil.mf.emr.LineToRecord;
import com.tf.common.imageutil.mf.emr.ModifyWorldTransformRecord;
import com.tf.common.imageutil.mf.emr.MoveToExRecord;
import com.tf.common.imageutil.mf.emr.PieRecord;
import com.tf.common.imageutil.mf.emr.PolyBezier16Record;
import com.tf.common.imageutil.mf.emr.PolyBezierRecord;
import com.tf.common.imageutil.mf.emr.PolyBezierTo16Record;
import com.tf.common.imageutil.mf.emr.PolyBezierToRecord;
import com.tf.common.imageutil.mf.emr.Polygon16Record;
import com.tf.common.imageutil.mf.emr.PolygonRecord;
import com.tf.common.imageutil.mf.emr.PolyLineTo16Record;
import com.tf.common.imageutil.mf.emr.PolyLineToRecord;
import com.tf.common.imageutil.mf.emr.Polyline16Record;
import com.tf.common.imageutil.mf.emr.PolylineRecord;
import com.tf.common.imageutil.mf.emr.PolyPolygon16Record;
import com.tf.common.imageutil.mf.emr.PolyPolygonRecord;
import com.tf.common.imageutil.mf.emr.PolyPolyline16Record;
import com.tf.common.imageutil.mf.emr.PolyPolylineRecord;
import com.tf.common.imageutil.mf.emr.RectangleRecord;
import com.tf.common.imageutil.mf.emr.RestoreDcRecord;
import com.tf.common.imageutil.mf.emr.RoundRectRecord;
import com.tf.common.imageutil.mf.emr.SaveDcRecord;
import com.tf.common.imageutil.mf.emr.ScaleViewportExtExRecord;
import com.tf.common.imageutil.mf.emr.ScaleWindowExtExRecord;
import com.tf.common.imageutil.mf.emr.SelectClipPathRecord;
import com.tf.common.imageutil.mf.emr.SelectObjectRecord;
import com.tf.common.imageutil.mf.emr.SetArcDirectionRecord;
import com.tf.common.imageutil.mf.emr.SetBkColorRecord;
import com.tf.common.imageutil.mf.emr.SetBkModeRecord;
import com.tf.common.imageutil.mf.emr.SetMapModeRecord;
import com.tf.common.imageutil.mf.emr.SetPixelVRecord;
import com.tf.common.imageutil.mf.emr.SetPolyFillModeRecord;
import com.tf.common.imageutil.mf.emr.SetRop2Record;
import com.tf.common.imageutil.mf.emr.SetStretchBltModeRecord;
import com.tf.common.imageutil.mf.emr.SetTextAlignRecord;
import com.tf.common.imageutil.mf.emr.SetTextColorRecord;
import com.tf.common.imageutil.mf.emr.SetViewportExtExRecord;
import com.tf.common.imageutil.mf.emr.SetViewportOrgExRecord;
import com.tf.common.imageutil.mf.emr.SetWindowExtExRecord;
import com.tf.common.imageutil.mf.emr.SetWindowOrgExRecord;
import com.tf.common.imageutil.mf.emr.SetWorldTransformRecord;
import com.tf.common.imageutil.mf.emr.StretchDibitsRecord;
import com.tf.common.imageutil.mf.emr.StrokeAndFillPathRecord;
import com.tf.common.imageutil.mf.emr.StrokePathRecord;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Subclasses supply the platform-specific parts for the generic CANVAS and IMAGE types:
 * createTarget, createContext, the image size getters and drawImage. This class supplies only
 * load2.
 */
public abstract class EmfLoader<CANVAS, IMAGE> extends MetaFileRenderer<CANVAS, IMAGE> {

    /**
     * Names in record-type order starting from type 1, so a type maps to index type - 1. For
     * example, type 0xE (14) lands on index 13, "EOF", which is the type that ends the loop in
     * load2.
     */
    private static String[] recordNames = { "HEADER", "POLYBEZIER", "POLYGON", "POLYLINE", "POLYBEZIERTO", "POLYLINETO", "POLYPOLYLINE", "POLYPOLYGON",
        "SETWINDOWEXTEX", "SETWINDOWORGEX", "SETVIEWPORTEXTEX", "SETVIEWPORTORGEX", "SETBRUSHORGEX", "EOF", "SETPIXELV", "SETMAPPERFLAGS",
        "SETMAPMODE", "SETBKMODE", "SETPOLYFILLMODE", "SETROP2", "SETSTRETCHBLTMODE", "SETTEXTALIGN", "SETCOLORADJUSTMENT", "SETTEXTCOLOR", "SETBKCOLOR",
        "OFFSETCLIPRGN", "MOVETOEX", "SETMETARGN", "EXCLUDECLIPRECT", "INTERSECTCLIPRECT", "SCALEVIEWPORTEXTEX", "SCALEWINDOWEXTEX", "SAVEDC",
        "RESTOREDC", "SETWORLDTRANSFORM", "MODIFYWORLDTRANSFORM", "SELECTOBJECT", "CREATEPEN", "CREATEBRUSHINDIRECT", "DELETEOBJECT", "ANGLEARC",
        "ELLIPSE", "RECTANGLE", "ROUNDRECT", "ARC", "CHORD", "PIE", "SELECTPALETTE", "CREATEPALETTE", "SETPALETTEENTRIES", "RESIZEPALETTE",
        "REALIZEPALETTE", "EXTFLOODFILL", "LINETO", "ARCTO", "POLYDRAW", "SETARCDIRECTION", "SETMITERLIMIT", "BEGINPATH", "ENDPATH", "CLOSEFIGURE",
        "FILLPATH", "STROKEANDFILLPATH", "STROKEPATH", "FLATTENPATH", "WIDENPATH", "SELECTCLIPPATH", "ABORTPATH", "_black_", "GDICOMMENT",
        "UNSUPPORT : FILLRGN", "FRAMERGN", "INVERTRGN", "PAINTRGN", "EXTSELECTCLIPRGN", "BITBLT", "STRETCHBLT", "MASKBLT", "PLGBLT", "SETDIBITSTODEVICE",
        "STRETCHDIBITS", "EXTCREATEFONTINDIRECTW", "EXTTEXTOUTA", "EXTTEXTOUTW", "POLYBEZIER16", "POLYGON16", "POLYLINE16", "POLYBEZIERTO16",
        "POLYLINETO16", "POLYPOLYLINE16", "POLYPOLYGON16", "POLYDRAW16", "CREATEMONOBRUSH", "CREATEDIBPATTERNBRUSHPT", "EXTCREATEPEN", "POLYTEXTOUTA",
        "POLYTEXTOUTW", "Unsupport : SETICMMODE", "CREATECOLORSPACE", "SETCOLORSPACE", "DELETECOLORSPACE", "GLSRECORD", "GLSBOUNDEDRECORD", "PIXELFORMAT" };

    /**
     * These three fields are static, so every loader instance in the JVM shares them.
     */
    static int sequence;
    static String description = "";
    /**
     * One slot per entry of recordNames, sized when the class loads, so the two arrays always have
     * the same length.
     */
    static int[] recordCounts = new int[recordNames.length];

    /**
     * These flags record whether a window-extent, window-origin or map-mode record appeared while
     * load2 ran.
     */
    private boolean hasWindowOrigin = false;
    private boolean hasWindowExt = false;
    private boolean hasMapMode = false;

    /**
     * Both are filled from header integers in load2 and are not read again in this class.
     */
    private int paletteEntries;
    private int handleCount;

    /**
     * super(in) already runs load2 before this class's own field initializers execute.
     * Initializers such as "= false" or "= 0" therefore assign their value after loading. A field
     * that load2 must fill keeps its loaded value only if it has no initializer, as frame,
     * devicePixelSize and deviceMillimeterSize do.
     */
    public EmfLoader(InputStream in) {
        super(in);
    }

    /**
     * Counts only type 0x1D records; intersect-clip records (0x1E) do not change it.
     */
    private int clipRegionCount = 0;

    /**
     * Four header integers stored as a RectF2; after parsing, the frame is handed to the target as
     * its clip region.
     */
    private com.tf.common.imageutil.mf.data.RectF2 frame;
    /** The size of canvas in pixel unit. */
    private Dim devicePixelSize;
    /** The size of canvas in millimeter. */
    private Dim deviceMillimeterSize; // in mm

    /**
     * Precondition: input is at the first byte of the stream, which must be the header record.
     * Only the header is read under a limit. After the header's skipRemaining the limit is off,
     * and inside the loop only skipRecord arms it again for skipped records.
     */
    @Override
    public final void load2() throws IOException {

        // Progress is reported on standard error, both here and in the summary after parsing.
        System.err.println("Loading EMF");

        // The header's type value is read to advance past it; no branch depends on it.
        int dwType = input.readInt();
        // The size field counts the whole record, including the 8 bytes of type and size already
        // consumed. A header size of 108 therefore leaves a budget of 100 bytes, after which
        // read() throws.
        input.setLimit(input.readInt() - 8);

        // Replaces the 0,0,300,300 default that MetaFileRenderer gives bounds.
        bounds = input.readBounds();
        frame = input.readFrame();

        int signature1 = input.readInt();
        // Any other value throws InvalidMetaFileException, which is unchecked and not caught by
        // run(), so it leaves the constructor as is.
        if (signature1 != 0x464D4520) {
            throw new InvalidMetaFileException("Invalid meta file: wrong signature");
        }
        // These three values go into locals only to advance the stream. The local named records
        // shadows the inherited field, which is why the next line needs this.records.
        int versionNumber = input.readInt();
        int bytes = input.readInt();
        int records = input.readInt();
        this.records = new Vector<MetaRecord>();

        // A 16-bit count followed by a 16-bit reserved value, then three 32-bit integers.
        int handles = input.readShort();
        /*reserved*/input.readShort();
        paletteEntries = input.readInt();
        handleCount = input.readInt();
        input.readInt();

        // Each Dim is read as two integers, width first, then height.
        devicePixelSize = input.readDim();
        deviceMillimeterSize = input.readDim();

        // skip the rest of the header
        input.skipRemaining();

        // The loop stops on type 0xE, or on any exception other than InvalidMetaFileException,
        // including EOFException at the end of the stream.
        while (true) {
            try {
                // This is read with no limit active. It lands on the next record's type only if
                // the previous record consumed exactly its declared size.
                int dwType2 = input.readInt();
                // Type 14 is the "EOF" entry of recordNames. The stream is closed here without
                // reading the rest of that record.
                if (dwType2 == 0xE) {
                    input.close();
                    break;
                }

                // null marks a skipped type; only a non-null record is read and stored.
                MetaRecord record = null;

                // Adjacent case labels with no statements between them fall through to the same
                // action.
                switch (dwType2) {
                    case 2:
                        record = new PolyBezierRecord();
                        break;
                    case 3:
                        record = new PolygonRecord();
                        break;
                    case 4:
                        record = new PolylineRecord();
                        break;
                    case 5:
                        record = new PolyBezierToRecord();
                        break;
                    case 6:
                        record = new PolyLineToRecord();
                        break;
                    case 7:
                        record = new PolyPolylineRecord();
                        break;
                    case 8:
                        record = new PolyPolygonRecord();
                        break;
                    case 9:
                        hasWindowExt = true;
                        record = new SetWindowExtExRecord();
                        break;
                    case 0xa:
                        hasWindowOrigin = true;

                        record = new SetWindowOrgExRecord();
                        break;
                    case 0xb:
                        record = new SetViewportExtExRecord();
                        break;
                    case 0xc:
                        record = new SetViewportOrgExRecord();
                        break;
                    // skipRecord reads the next integer as the record size and discards the rest
                    // of that record.
                    case 0xd: // setBrushOrg
                        skipRecord(input);
                        break;
                    case 0xf:
                        record = new SetPixelVRecord();
                        break;
                    case 0x10: // setMapperFlags
                        skipRecord(input);
                        break;
                    case 0x11:
                        record = new SetMapModeRecord();
                        break;
                    case 0x12:
                        record = new SetBkModeRecord();
                        break;
                    case 0x13:
                        record = new SetPolyFillModeRecord();
                        break;
                    case 0x14:
                        // Sets the inherited hasTextState flag; case 0x51 sets it as well.
                        hasTextState = true;
                        record = new SetRop2Record();
                        break;
                    case 0x15:
                        record = new SetStretchBltModeRecord();
                        break;
                    case 0x16:
                        record = new SetTextAlignRecord();
                        break;
                    case 0x17: // set color adjustment, not
                        // implemented
                        skipRecord(input);
                        break;
                    case 0x18: // settextcolor
                        record = new SetTextColorRecord();
                        break;
                    case 0x19: // setBkcolor
                        record = new SetBkColorRecord();
                        break;
                    case 0x1a: // offsetclip
                        skipRecord(input);
                        break;
                    case 0x1b:
                        record = new MoveToExRecord();
                        break;
                    case 0x1d:
                        // Incremented before the record is read, so a record whose read then fails
                        // has still been counted.
                        clipRegionCount++;
                        record = new ExcludeClipRectRecord();
                        break;
                    case 0x1e:
                        record = new IntersectClipRectRecord();
                        break;
                    case 0x1f:
                        record = new ScaleViewportExtExRecord();
                        break;
                    case 0x20:
                        record = new ScaleWindowExtExRecord();
                        break;
                    case 0x21:
                        record = new SaveDcRecord();
                        break;
                    case 0x22:
                        record = new RestoreDcRecord();
                        break;
                    case 0x23:
                        record = new SetWorldTransformRecord();
                        break;
                    case 0x24:
                        record = new ModifyWorldTransformRecord();
                        break;
                    case 0x25:
                        record = new SelectObjectRecord();
                        break;
                    case 0x26:
                        record = new CreatePenRecord();
                        break;
                    case 0x27:
                        record = new CreateBrushIndirectRecord();
                        break;
                    case 0x28:
                    // Type 0x65 is parsed with the same layout as type 0x28, because both build a
                    // DeleteObjectRecord.
                    case 0x65: // delete color space
                        record = new DeleteObjectRecord();
                        break;
                    case 0x29:
                        record = new AngleArcRecord();
                        break;
                    case 0x2a:
                        record = new EllipseRecord();
                        break;
                    case 0x2b:
                        record = new RectangleRecord();
                        break;
                    case 0x2c:
                        record = new RoundRectRecord();
                        break;
                    case 0x2d:
                        record = new ArcRecord();
                        break;
                    case 0x2e:
                        record = new ChordRecord();
                        break;
                    case 0x2f:
                        record = new PieRecord();
                        break;
                    case 0x30:
                    case 0x31:
                    case 0x32:
                    case 0x33:
                    case 0x35:
                        skipRecord(input);
                        break;
                    case 0x36:
                        record = new LineToRecord();
                        break;
                    case 0x37:
                        record = new ArcToRecord();
                        break;
                    case 0x38:
                        skipRecord(input);
                        break;
                    case 0x39:
                        record = new SetArcDirectionRecord();
                        break;
                    case 0x3a:
                        skipRecord(input);
                        break;
                    case 0x3b:
                        record = new BeginPathRecord();
                        break;
                    case 0x3c:
                        record = new EndPathRecord();
                        break;
                    case 0x3d:
                        record = new CloseFigureRecord();
                        break;
                    case 0x3e:
                        record = new FillPathRecord();
                        break;
                    case 0x3f:
                        record = new StrokeAndFillPathRecord();
                        break;
                    case 0x40:
                        record = new StrokePathRecord();
                        break;
                    case 0x41:
                    case 0x42:
                    case 0x44:
                    case 0x66:
                    case 0x67:
                    case 0x69:
                    case 0x6a:
                    case 0x6e:
                        skipRecord(input);
                        break;
                    case 0x43:
                        record = new SelectClipPathRecord();
                        break;
                    case 0x46:
                        record = new GdiCommentRecord();
                        break;
                    case 0x47:
                        record = new FillRgnRecord();
                        break;
                    case 0x48:
                    case 0x49:
                    case 0x4a:
                        skipRecord(input);
                        break;
                    case 0x4b:
                        record = new ExtSelectClipRgnRecord();
                        break;
                    case 0x4c:
                        // Each bitmap-bearing record gets its own decoder from createContext,
                        // called once per record. These calls happen before target is created
                        // after the loop.
                        record = new DibBitBltRecord(createContext());
                        break;
                    case 0x4d:
                        record = new BitBltRecord(createContext());
                        break;
                    case 0x4e:
                    case 0x4f:
                    case 0x50:
                        skipRecord(input);
                        break;
                    case 0x51:
                        hasTextState = true;
                        record = new StretchDibitsRecord(createContext());
                        break;
                    case 0x52:
                        record = new ExtCreateFontIndirectWRecord();
                        break;
                    case 0x53:
                        record = new ExtTextOutARecord();
                        break;
                    case 0x54:
                        record = new ExtTextOutWRecord();
                        break;
                    case 0x55:
                        record = new PolyBezier16Record();
                        break;
                    case 0x56:
                        record = new Polygon16Record();
                        break;
                    case 0x57:
                        record = new Polyline16Record();
                        break;
                    case 0x58:
                        record = new PolyBezierTo16Record();
                        break;
                    case 0x59:
                        record = new PolyLineTo16Record();
                        break;
                    case 0x5a:
                        record = new PolyPolyline16Record();
                        break;
                    case 0x5b:
                        record = new PolyPolygon16Record();
                        break;
                    case 0x5c:
                        skipRecord(input);
                        break;
                    case 0x5d:
                        record = new CreateMonoBrushRecord(createContext());
                        break;
                    case 0x5e:
                        record = new CreateDibPatternBrushPtRecord(createContext());
                        break;
                    case 0x5f:
                        record = new ExtCreatePenRecord();
                        break;
                    case 0x60:
                    case 0x61:
                    case 0x62:
                    case 0x63:
                    case 0x64:
                    case 0x68:
                    case 0x6c:
                    case 0x6d:
                    case 0x6f:
                    case 0x70:
                    case 0x71:
                        skipRecord(input);
                        break;
                    case 0x72:
                        record = new AlphaBlendRecord(createContext());
                        break;
                    case 0x73:
                    case 0x74:
                    case 0x76:
                    case 0x77:
                    case 0x78:
                    case 0x79:
                    case 0x7a:
                        skipRecord(input);
                        break;
                    // Types not listed above, including unknown ones, are skipped by their size
                    // field, so they do not stop parsing as long as that size is valid.
                    default:
                        skipRecord(input);
                }

                if (record != null) {
                    // read consumes the bytes that follow the type, which the loop has already
                    // read.
                    record.read(input);

                    if (record instanceof SetWindowExtExRecord) {
                        // extent is filled only by read, so this must come after it. The last such
                        // record wins: extents 100x100 and then 200x50 leave windowSize at 200x50.
                        this.windowSize = ((SetWindowExtExRecord) record).extent;
                        hasWindowExt = true;
                    } else if (record instanceof SetWindowOrgExRecord) {
                        hasWindowOrigin = true;
                    } else if (record instanceof SetMapModeRecord) {
                        hasMapMode = true;
                    }

                    // Insertion order is the file order, and drawRecords replays the records in
                    // this order.
                    this.records.add(record);
                }
            } catch (InvalidMetaFileException e) {
                // a record overran its declared size; drop the limit and keep reading
                input.setLimit(-1);
                // The next readInt takes a type from wherever the overrun left the stream.
                continue;
            } catch (Exception e) { // other errors
                // Records added before the failure stay in this.records, so a partly read file
                // still yields its earlier records.
                break;
            }

        }

        // default setting by emf
        {
            // The target exists only from this point, so no record can reach it during parsing.
            // The window gets the device pixel size and the viewport gets the device millimetre
            // size.
            target = createTarget(-1);
            target.setWindowSize(devicePixelSize);
            target.setViewportSize(deviceMillimeterSize);

            // The header frame becomes the initial clip region, bounds size and frame size come
            // from the two device sizes.
            target.setClipRegion(frame);
            target.setBoundsSize(devicePixelSize);
            target.setFrameSize(deviceMillimeterSize);
        }

        {

            // windowSize stays null when the file had no window-extent record.
            if (this.windowSize != null) {
                System.err.printf("Window Ext: %d, %d\n", this.windowSize.width, this.windowSize.height);
            }

            System.err.printf("Bounds : %d, %d (%s) (device unit)\n", bounds.width(), bounds.height(), bounds.toString());
            // The frame width and height are truncated to int for the %d format.
            System.err.printf("Frame  : %d, %d (%s) (0.01mm)\n", (int) frame.width(), (int) frame.height(), frame.toString());
            System.err.printf("Device in Pixel: %dx%d\n", devicePixelSize.width, devicePixelSize.height);
            System.err.printf("Device in Milli: %dmm, %dmm\n", deviceMillimeterSize.width, deviceMillimeterSize.height);

            System.err.printf("load() completed.\n");
        }

    }

    /**
     * Precondition: the record type has already been read. The size covers type and size too, so a
     * size of 12 skips 4 bytes. A size below 8 gives a negative limit, which turns the limit off,
     * so nothing is skipped and the next type is read from inside this record.
     */
    private static void skipRecord(MetaInputStream stream) throws IOException {
        stream.setLimit(stream.readInt() - 8);
        stream.skipRemaining();
    }
}

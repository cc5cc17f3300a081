/*
 * Static helpers for writing workbooks as OOXML (xlsx) parts. They turn internal byte and int
 * codes into the string tokens the markup expects, format colors as hex and cell positions as
 * A1-style references, and convert shape bounds between twips and EMU. A second group inspects
 * chart series groups. Each series' effective chart type comes from getChartType, and the type
 * tests, the 3D and writable-part checks and the differentiate-group lookups all build on it. The
 * class holds no mutable state: each method works from its arguments plus the locale, palette and
 * utility classes it calls.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.AnchorPoints;
import com.tf.cvcalc.doc.AnchorBounds;
import com.tf.cvchart.doc.DataPoint;
import com.tf.cvchart.doc.TextDoc;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.LabelFormat;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.SeriesGroup;
import com.tf.cvchart.doc.SeriesStyle;
import com.tf.cvchart.doc.DataTable;
import com.tf.cvchart.doc.constant.MarkerSymbols;
import com.tf.cvchart.doc.rec.MarkerRecord;
import com.tf.cvchart.doc.rec.ChartRecord;
import com.tf.cvchart.doc.rec.ShapeProperties;
import com.tf.cvchart.doc.util.ChartUtil;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.SheetInfo;
import com.tf.spreadsheet.doc.util.SheetUtil;
import com.tf.spreadsheet.doc.util.HexCodec;
import com.tf.xcom.filleffect.FillEffectUtil;

import com.tf.awt.Rectangle;
import java.util.Iterator;

/**
 * OOXML writer가 사용할 Util
 */
public class XlsxWriteUtil {
    /**
     * Line weight codes for chart parts, where several parts share a value, so the plot area and
     * chart area both use 3 and the normal weight is 0.
     */
    public final static byte AREA_3D_LINE_WEIGHT = 5;

    public final static byte AXIS_LINE_WEIGHT = 2;

    public final static byte CHARTAREA_LINE_WEIGHT = 3;

    /**
     * Shape categories returned by getRealShapeType: connectors, pictures and OLE objects each get
     * their own code, and every other shape type falls to NORMAL_SHAPE_TYPE.
     */
    protected final static int CONNECTOR_SHAPE_TYPE = 1;

    public final static byte GRID_LINE_WEIGHT = 1;

    public final static byte LEGEND_LINE_WEIGHT = 4;

    public final static byte NORMAL_LINE_WEIGHT = 0;

    protected final static int NORMAL_SHAPE_TYPE = 0;

    protected final static int OBJECT_SHAPE_TYPE = 3;

    protected final static int PICTURE_SHAPE_TYPE = 2;

    public final static byte PLOATAREA_LINE_WEIGHT = 3;

    /**
     * border 값 전환
     */
    public static String borderStyleByteToString(byte val) {
        // Codes not listed in the switch, 0 among them, fall back to "none", so the default branch
        // only restates the starting value.
        String retVal = "none";

        switch (val) {
            case 33:
                retVal = "dashed";
                break;
            case 42:
                retVal = "mediumDashed";

                break;
            case 25:
                retVal = "dotted";
                break;
            case 10:
                retVal = "double";
                break;
            case 17:
                retVal = "hair";
                break;
            case 49:
                retVal = "dashDot";
                break;
            case 50:
                retVal = "mediumDashDot";
                break;
            case 66:
                retVal = "slantDashDot";
                break;
            case 57:
                retVal = "dashDotDot";
                break;
            case 58:
                retVal = "mediumDashDotDot";
                break;
            case 1:
                retVal = "thin";
                break;
            case 2:
                retVal = "medium";
                break;
            case 3:
                retVal = "thick";
                break;
            default:
                retVal = "none";
        }

        return retVal;
    }

    /**
     * line width 값을 type에 맞게 변환한다.
     */
    protected static int convertLineWeight(int linewidth, int type) {
        // A new LineWeightTester is built on every call and does the whole conversion, with the
        // type argument passed through unchanged.
        return new LineWeightTester().getLineWeight(linewidth, type);
    }

    /**
     * 보이지 않는 제어 문자는 그대로 write하지 않고 _x00XX_ 형식의 char code로 바꾸어 쓴다.
     */
    protected static String convertUnvisibleChar(String seriesText) {
        // The builder is created lazily at the first character that needs escaping and is seeded
        // with the untouched prefix, so a string with nothing to escape comes back as the same
        // instance without any copy.
        StringBuilder conved = null;
        for (int j = 0; j < seriesText.length(); j++) {
            char ch = seriesText.charAt(j);
            int code = ch;
            // Only code points below 0x21 are escaped, and of those, space, carriage return, line
            // feed and tab are kept as they are; everything at or above 0x21 passes through.
            if (code < 0x21 && code != ' ' && code != '\r' && code != '\n' && code != '\t') {
                if (conved == null) {
                    conved = new StringBuilder();
                    conved.append(seriesText.substring(0, j));
                }

                conved.append("_x00");
                // The code is written as four hex digits after "_x": "00" is fixed, then either
                // the two digits of a value from 0x10 to 0x1f or a padding zero plus one digit, so
                // 0x01 becomes "_x0001_" and 0x1b becomes "_x001b_", in lowercase hex.
                if (ch > 0x000f) {
                    conved.append(Integer.toString(ch, 16));
                } else {
                    conved.append('0');
                    conved.append(Integer.toString(ch, 16));
                }
                conved.append("_");
            } else {
                // Characters before the first escape are already in the builder through the prefix
                // copy, so only the later ones are appended here.
                if (conved != null) {
                    conved.append(ch);
                }
            }
        }
        return conved != null ? conved.toString() : seriesText;
    }

    /**
     * series중 signature를 가지고 있는 series는 type이 background이고 real type이 무엇인지는 signature에
     * 저장한다.
     */
    protected static byte getChartType(Series series, SeriesGroup group) {
        // When the group reports 17, the series' realChartType is used instead; any other group
        // type applies to every series in the group.
        byte truetype = group.getChartType();

        if (truetype == 17) {
            return series.realChartType;
        } else {
            return truetype;
        }
    }

    /**
     * shape의 bounds를 rectangle로 구한다. AnchorBounds일 경우 EMU로 변환한다.
     */
    protected static com.tf.awt.Rectangle getCurrentBoundsRectangle(com.tf.awt.Rectangle parentBoundsRect, IShape shape,
            SheetInfo sheetInfo) {
        // Stays null when the bounds are neither AnchorBounds nor ChildBounds, so callers must
        // handle a missing rectangle.
        com.tf.awt.Rectangle rect = null;
        // The (Object) cast lets the instanceof compile against the declared ShapeBounds type.
        if ((Object) shape.getBounds() instanceof AnchorBounds) {
            AnchorPoints anchorPoint = ((AnchorBounds) (Object) shape.getBounds()).anchorPoints;

            // Each anchor corner becomes a sheet position for its cell plus offset at scale 1.0,
            // then twips; the y results are cast to int.
            int x1 = SheetUtil.toTwipX(AnchorBounds.getColumnPosition(0, anchorPoint.startColumn,
                    anchorPoint.startColumnOffset, sheetInfo, 1.0F));// Twip
            int y1 = (int) SheetUtil.toTwipY(AnchorBounds.getRowPosition(0, anchorPoint.startRow,
                    anchorPoint.startRowOffset, sheetInfo, 1.0F));// Twip
            int x2 = SheetUtil.toTwipX(AnchorBounds.getColumnPosition(0, anchorPoint.endColumn,
                    anchorPoint.endColumnOffset, sheetInfo, 1.0F));// Twip
            int y2 = (int) SheetUtil.toTwipY(AnchorBounds.getRowPosition(0, anchorPoint.endRow,
                    anchorPoint.endRowOffset, sheetInfo, 1.0F));// Twip

            // xlsx이기 때문에 emu로 변환.
            long emu_x1 = (long) CSS2UnitValue.convertToDouble(Double.toString(x1), CSS2UnitValue.Unit.EMU);
            // Each twip value is handed to CSS2UnitValue as a decimal string with the EMU unit,
            // and the result is truncated to long.
            long emu_y1 = (long) CSS2UnitValue.convertToDouble(Double.toString(y1), CSS2UnitValue.Unit.EMU);
            long emu_x2 = (long) CSS2UnitValue.convertToDouble(Double.toString(x2), CSS2UnitValue.Unit.EMU);
            long emu_y2 = (long) CSS2UnitValue.convertToDouble(Double.toString(y2), CSS2UnitValue.Unit.EMU);

            // Width and height are signed EMU differences, negative when an end anchor lies before
            // its start, and the int casts wrap any EMU value above Integer.MAX_VALUE.
            rect = new com.tf.awt.Rectangle((int) emu_x1, (int) emu_y1, (int) (emu_x2 - emu_x1), (int) (emu_y2 - emu_y1));

        } else if (shape.getBounds() instanceof ChildBounds) {
            // parent rectangle에 RatioBounds의 비율을 적용한다.
            RatioBounds ratio = (RatioBounds) ((ChildBounds) shape.getBounds()).ratioBounds;
            // In this branch parentBoundsRect must be non-null. The child's edges are fractions of
            // the parent's size offset by the parent's origin, so the result is in the parent's
            // units: parent x=100, width=1000, left 0.25 and right 0.75 give x1=350, x2=850 and
            // width 500.
            int x = parentBoundsRect.x;
            int y = parentBoundsRect.y;
            int width = parentBoundsRect.width;
            int height = parentBoundsRect.height;

            // Each edge is truncated to int on its own before width and height are taken as
            // differences.
            int x1 = (int) ((width * ratio.left) + x);
            int y1 = (int) ((height * ratio.top) + y);
            int x2 = (int) ((width * ratio.right) + x);
            int y2 = (int) ((height * ratio.bottom) + y);

            rect = new com.tf.awt.Rectangle(x1, y1, (x2 - x1), (y2 - y1));
        }
        return rect;
    }

    /**
     * series group에서 differentate metric을 가져오기위한 type을 구한다.
     */
    public static byte getDifferentiateRadarGroup(Series series, SeriesGroup group) {
        // Stays 100 when the series' effective chart type is neither 14 nor 9; type 14 yields 41,
        // and type 9 yields 40, or 39 when the series style carries a marker record.
        byte temp = 100;

        if (getChartType(series, group) == 14) {
            temp = 41;
        } else if (getChartType(series, group) == 9) {
            temp = 40;
            if (series.style != null && series.style.markerRecord != null) {
                temp = 39;
            }
        }
        return temp;
    }

    /**
     * series group에서 differentate metric을 가져오기위한 type을 구한다.
     */
    public static byte getDifferentiateScatterGroup(Series series) {
        // 28 survives only when a marker record with type 0 is present and the series is smoothed;
        // every other path overwrites it.
        byte temp = 28;

        SeriesStyle style = series.style;

        // marker type이 0인 경우
        if (style != null && style.markerRecord != null && style.markerRecord.markerType == 0) {
            // With marker type 0, an unsmoothed series gets 26 when its line pattern is 5 and 30
            // otherwise.
            if (style != null && style.lineFormat != null && style.lineFormat.pattern == 5) {
                if (style == null || style.seriesFormat == null || !style.seriesFormat.isSmoothed()) {
                    temp = 26;
                }
            } else {
                if (style == null || style.seriesFormat == null || !style.seriesFormat.isSmoothed()) {
                    temp = 30;
                }
            }

        } else {
            // Without a type-0 marker record, a null style included, line pattern 5 gives 26
            // whatever the smoothing; otherwise a smoothed series gives 27 and the rest 29, so a
            // series with no style returns 29.
            if (style != null && style.lineFormat != null && style.lineFormat.pattern == 5) {
                if (style != null && style.lineFormat != null && style.lineFormat.pattern == 5) {
                    temp = 26;
                } else {
                    temp = 29;
                }
            } else {
                if (style != null && style.seriesFormat != null && style.seriesFormat.isSmoothed()) {
                    temp = 27;
                } else {
                    temp = 29;
                }
            }
        }
        return temp;
    }

    /**
     * series group에서 differentate metric을 가져오기위한 type을 구한다.
     */
    public static byte getDifferentiateStockGroup(ChartGroup chartGroup, SeriesGroup group, Series series) {
        // 99 is returned when none of the stock-type cases below apply.
        byte temp = 99;

        int stocktype = chartGroup.getStockType();

        // With exactly two series groups only the last series of the given group is tested, not
        // the series argument, and that group must hold at least one series: stock type 4 needs
        // high-low lines for 50, and stock type 5 needs up-down bars for 51.
        if (chartGroup.seriesGroups.size() == 2) {
            Series tempSeries = group.getSeries(group.seriesList.size() - 1);
            if (stocktype == 4) {
                if (tempSeries.hasHighLowLines()) {
                    temp = 50;
                }
            } else if (stocktype == 5) {
                if (tempSeries.upDownBars != null) {
                    temp = 51;
                }
            }
        } else {
            // With any other group count, stock type 3 gives 48 when the series has high-low lines
            // and stock type 4 gives 49 when it has up-down bars; otherwise the series' type is
            // resolved against the chart's first series group, not the group argument.
            if (stocktype == 3) {
                temp = series.hasHighLowLines() ? (byte) 48 : getChartType(series, chartGroup.getSeriesGroup(0));
            } else if (stocktype == 4) {
                if (series.upDownBars != null) {
                    temp = 49;
                } else {
                    if (chartGroup.seriesGroups.size() == 2) {
                        temp = getChartType(series, chartGroup.getSeriesGroup(0));
                    } else {
                        temp = getChartType(series, chartGroup.getSeriesGroup(0));
                    }
                }
            }
        }
        return temp;
    }

    /**
     * 현재 locale로부터 언어정보를 구한다.
     */
    protected static String getEditingLanguage() {
        // Builds "<language>-<country>" with the language lowercased and the country as the locale
        // reports it; an empty country leaves the string ending in a hyphen.
        String lang = HexCodec.getLanguage(LocaleProvider.getLocale());
        String country = LocaleProvider.getLocale().getCountry();
        return lang.toLowerCase() + "-" + country;
    }

    /**
     * Null input gives null. The EMU-per-twip factor comes from converting the string "1" with the
     * EMU unit, and each field is divided by that factor and rounded to the nearest int.
     */
    protected static com.tf.awt.Rectangle getEmuToTwipRectangle(com.tf.awt.Rectangle emuRect) {
        com.tf.awt.Rectangle twipRect = null;
        if (emuRect != null) {
            float emuPerTwip = CSS2UnitValue.convertToFloat("1", CSS2UnitValue.Unit.EMU);
            int x = Math.round(emuRect.x / emuPerTwip);
            int y = Math.round(emuRect.y / emuPerTwip);
            int width = Math.round(emuRect.width / emuPerTwip);
            int height = Math.round(emuRect.height / emuPerTwip);
            twipRect = new com.tf.awt.Rectangle(x, y, width, height);
        }
        return twipRect;
    }

    /**
     * fill pattern의 index를 가져온다.
     */
    static int getFillEffectPatternIndex(TFPicture tfPicture) {
        return FillEffectUtil.getPatternIndex(tfPicture);
    }

    /**
     * fill pattern의 name을 가져온다.
     */
    protected static String getFillEffectPatternName(int x) {
        // Indexes outside 2..55, such as 0, 1 or negatives, keep this starting name, the same one
        // index 2 maps to.
        String result = "pct5";

        switch (x) {
        case 2:
            result = "pct5";
            break;
        case 3:
            result = "pct50";
            break;
        case 4:
            result = "ltDnDiag";
            break;
        case 5:
            result = "pct25";
            break;
        case 6:
            result = "dashDnDiag";
            break;
        case 7:
            result = "zigZag";
            break;
        case 8:
            result = "divot";
            break;
        case 9:
            result = "smGrid";
            break;
        case 10:
            result = "pct10";
            break;
        case 11:
            result = "pct60";
            break;
        case 12:
            result = "ltUpDiag";
            break;
        case 13:
            result = "pct90";
            break;
        case 14:
            result = "dashUpDiag";
            break;
        case 15:
            result = "wave";
            break;
        case 16:
            result = "dotGrid";
            break;
        case 17:
            result = "lgGrid";
            break;
        case 18:
            result = "pct20";
            break;
        case 19:
            result = "pct70";
            break;
        case 20:
            result = "dkDnDiag";
            break;
        case 21:
            result = "narVert";
            break;
        case 22:
            result = "dashHorz";
            break;
        case 23:
            result = "diagBrick";
            break;
        case 24:
            result = "dotDmnd";
            break;
        case 25:
            result = "smCheck";
            break;
        case 26:
            result = "pct25";
            break;
        case 27:
            result = "pct75";
            break;
        case 28:
            result = "dkUpDiag";
            break;
        case 29:
            result = "dkDnDiag";
            break;
        case 30:
            result = "dashVert";
            break;
        case 31:
            result = "horzBrick";
            break;
        case 32:
            result = "shingle";
            break;
        case 33:
            result = "lgCheck";
            break;
        case 34:
            result = "pct30";
            break;
        case 35:
            result = "pct80";
            break;
        case 36:
            result = "wdDnDiag";
            break;
        case 37:
            result = "lgCheck";
            break;
        case 38:
            result = "smConfetti";
            break;
        case 39:
            result = "weave";
            break;
        case 40:
            result = "trellis";
            break;
        case 41:
            result = "openDmnd";
            break;
        case 42:
            result = "pct40";
            break;
        case 43:
            result = "pct90";
            break;
        case 44:
            result = "wdUpDiag";
            break;
        case 45:
            result = "solidDmnd";
            break;
        case 46:
            result = "lgConfetti";
            break;
        case 47:
            result = "plaid";
            break;
        case 48:
            result = "sphere";
            break;
        case 49:
            result = "solidDmnd";
            break;
        case 50:
            result = "weave";
            break;
        case 51:
            result = "divot";
            break;
        case 52:
            result = "shingle";
            break;
        case 53:
            result = "wave";
            break;
        case 54:
            result = "trellis";
            break;
        case 55:
            result = "zigZag";
            break;
        default:
            break;
        }
        return result;
    }

    public static String getRGB(CalcContext cntx, byte color) {
        // The palette's RGB int is printed as uppercase hex with no zero padding, so a value below
        // 0x100000 yields fewer than six digits, unlike getStrColorForRGB, which pads each
        // channel.
        return Integer.toHexString(cntx.getColorPalette().getRGB(color)).toUpperCase();
    }

    /**
     * Builds an A1-style reference from a zero-based row and column, both of which must be
     * non-negative.
     */
    public static String getRangeString(int row, int col) {
        StringBuilder buf = new StringBuilder(15);

        int temp = col;
        int stPos = buf.length();

        // Column letters are bijective base 26, so one is subtracted from each quotient and
        // letters are inserted at the front. For col 27, 'B' is inserted, temp becomes 27/26-1 =
        // 0, then 'A' gives "AB"; col 26 gives "AA" and col 25 gives "Z".
        while (temp >= 26) {
            buf.insert(stPos, (char) ('A' + temp % 26));
            temp = temp / 26 - 1;
        }

        buf.insert(stPos, (char) ('A' + temp));

        // The row is one-based in the output, so row 4 with col 27 gives "AB5".
        buf.append(row + 1);

        return buf.toString();
    }

    /**
     * drawing을 타입을 가져오기 위한 getRealShapeType
     */
    protected static int getRealShapeType(IShape shape) {
        int shapeType = NORMAL_SHAPE_TYPE;

        // Type 75 is split by whether a picture property is defined; the connector cases are 20
        // and 32 through 40, and every other type is a normal shape.
        switch (shape.getShapeType()) {
        case 20:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
            shapeType = CONNECTOR_SHAPE_TYPE;
            break;
        case 75: // picture property가 있으면 Picture, 없으면 OLE object
            shapeType = shape.isDefined(IShape.PICTURE_PROPERTY) ? PICTURE_SHAPE_TYPE : OBJECT_SHAPE_TYPE;
            break;
        default:
            shapeType = NORMAL_SHAPE_TYPE;
            break;
        }
        return shapeType;
    }

    /**
     * Sheet state
     */
    public static String getSheetState(byte state) {
        // Only 16, 32 and 48 are mapped; any other state returns an empty string.
        String retStr = "";

        switch (state) {
        case 16:
            retStr = "visible";
            break;
        case 32:
            retStr = "hidden";
            break;
        case 48:
            retStr = "veryHidden";
            break;
        }
        return retStr;
    }

    /**
     * ARGB int값을 8자리 hex 문자열로 바꾼다.
     */
    public static String getStrColorForARGB(int color) {
        // Each channel is masked to 0-255 before hex formatting, so shifting a negative ARGB leaks
        // no sign bits; 0x80FF0000 gives "80", "ff", "0" and "0", padded to "80ff0000" in
        // lowercase.
        String color_a = Integer.toHexString((color >> 24) & 0xFF);
        String color_r = Integer.toHexString((color >> 16) & 0xFF);
        String color_g = Integer.toHexString((color >> 8) & 0xFF);
        String color_b = Integer.toHexString(color & 0xFF);

        return getHexColorString(color_a) + getHexColorString(color_r) + getHexColorString(color_g)
                + getHexColorString(color_b);
    }

    /**
     * hex 문자열을 2자리로 맞춘다.
     */
    private static String getHexColorString(String colorValue) {
        // Callers pass one-byte values, so their strings are one or two digits long; the other
        // branches turn an empty string into "00" and keep only the last two digits of a longer
        // one.
        String result = colorValue;

        if (colorValue.length() == 0) {
            result = "00";
        } else if (colorValue.length() == 1) {
            result = "0" + colorValue;
        } else if (colorValue.length() > 2) {
            result = colorValue.substring(colorValue.length() - 2, colorValue.length());
        }

        return result;
    }

    /**
     * RGB int값을 6자리 hex 문자열로 바꾼다.
     */
    protected static String getStrColorForRGB(int color) {
        // Bits above the low 24 are ignored, so an ARGB value yields only its RGB part: 0x12345678
        // gives "345678".
        String color_r = Integer.toHexString((color >> 16) & 0xFF);
        String color_g = Integer.toHexString((color >> 8) & 0xFF);
        String color_b = Integer.toHexString(color & 0xFF);

        return getHexColorString(color_r) + getHexColorString(color_g) + getHexColorString(color_b);
    }

    protected static TextDoc getLabelTextDoc(ChartGroup chartSeriseGroup, int chartTypeIndex, int seriesIndex,
            boolean isPercentageDisplayNeed) {
        // The stored label text and label format are both looked up by chart type index and series
        // index.
        TextDoc origin = chartSeriseGroup.getLabelText(chartTypeIndex, seriesIndex);
        LabelFormat pbs = chartSeriseGroup.getLabelFormat(chartTypeIndex, seriesIndex);
        TextDoc text = null;
        // When percentage display is needed, a missing label text falls back to the chart type's
        // default label text.
        if (isPercentageDisplayNeed) {
            text = (origin == null) ? chartSeriseGroup.getDefaultLabelText(chartTypeIndex) : origin;
        } else {
            // Otherwise the stored text is returned only when there is no label format or the
            // format holds a different TextDoc object, compared by reference; when the format's
            // own text is the stored text, the result is null.
            if (pbs == null || pbs.text != origin) {
                text = origin;
            }
        }
        return text;
    }

    /**
     * data point의 marker를 가져온다.
     */
    protected static MarkerRecord getMarkerFormat(ChartGroup ownerChart, Series series, DataPoint dataPoint) {
        MarkerRecord markerRecord = null;
        // hasMarkerStyle gates everything: a series without a valid marker style yields null even
        // if a data point defines its own marker.
        if (XlsxWriteUtil.hasMarkerStyle(series)) {
            MarkerRecord predefinedMarkerRecord = series.style != null ? series.style.markerRecord : null;

            // A non-null dataPoint must have a non-null format. Outside the 3D case, the data
            // point's own marker wins over the series marker, and null results when neither
            // exists.
            MarkerRecord customMarkerRecord = dataPoint != null ? (dataPoint.format.markerRecord) : null;
            if (customMarkerRecord != null && predefinedMarkerRecord != null && ChartUtil.is3D(ownerChart)) {
                // 3D 차트에서 둘 다 있는 경우 marker를 쓰지 않는다.
                markerRecord = null;
            } else {
                if (customMarkerRecord != null) {
                    markerRecord = customMarkerRecord;
                } else if (predefinedMarkerRecord != null) {
                    markerRecord = predefinedMarkerRecord;
                }
            }
        }
        return markerRecord;
    }

    /**
     * 차트 마커 형태 - 차트의 각 포물선이 데이터 지점을 표시하는 방식
     */
    protected static String getMarkerType(MarkerRecord markerRecord, int index) {
        String markerType = "none";
        // A null or auto record picks from DEFAULT_ORDER by index modulo 9, so index 10 uses the
        // same entry as index 1, and the index must be non-negative; codes matching no case leave
        // "none".
        if (markerRecord == null || markerRecord.auto) {
            // auto일 경우 index에 따라 기본 marker 순서를 사용한다.
            switch (MarkerSymbols.DEFAULT_ORDER[index % 9]) {
            case 0:
                markerType = "none";
                break;
            case 1:
                markerType = "square";
                break;
            case 2:
                markerType = "diamond";
                break;
            case 3:
                markerType = "triangle";
                break;
            case 4:
                markerType = "x";
                break;
            case 5:
                markerType = "star";
                break;
            case 6:
                markerType = "dot";
                break;
            case 7:
                markerType = "dash";
                break;
            case 8:
                markerType = "circle";
                break;
            case 9:
                markerType = "plus";
                break;
            }
        } else {
            // An explicit record uses its own markerType with the same code-to-name table as the
            // automatic branch.
            switch (markerRecord.markerType) {
            case 0:
                markerType = "none";
                break;
            case 1:
                markerType = "square";
                break;
            case 2:
                markerType = "diamond";
                break;
            case 3:
                markerType = "triangle";
                break;
            case 4:
                markerType = "x";
                break;
            case 5:
                markerType = "star";
                break;
            case 6:
                markerType = "dot";
                break;
            case 7:
                markerType = "dash";
                break;
            case 8:
                markerType = "circle";
                break;
            case 9:
                markerType = "plus";
                break;
            }
        }
        return markerType;
    }

    /**
     * Type별로 알맞은 pattern type을 정함
     */
    public static String getPatternType(byte pattern) {
        // Codes not listed return an empty string rather than "none"; only 0 maps to "none".
        String patternStr = "";

        switch (pattern) {
        case 0:
            patternStr = "none";
            break;
        case 1:
            patternStr = "solid";
            break;
        case 3:
            patternStr = "mediumGray";
            break;
        case 4:
            patternStr = "lightDown";
            break;
        case 5:
            patternStr = "lightVertical";
            break;
        case 9:
            patternStr = "lightGrid";
            break;
        case 10:
            patternStr = "gray0625";
            break;
        case 12:
            patternStr = "lightUp";
            break;
        case 13:
            patternStr = "lightHorizontal";
            break;
        case 18:
            patternStr = "gray125";
            break;
        case 19:
            patternStr = "darkGray";
            break;
        case 20:
            patternStr = "darkDown";
            break;
        case 25:
            patternStr = "darkGrid";
            break;
        case 26:
            patternStr = "lightGray";
            break;
        case 28:
            patternStr = "darkUp";
            break;
        case 34:
            patternStr = "lightTrellis";
            break;
        case 37:
            patternStr = "darkVertical";
            break;
        case 40:
            patternStr = "darkTrellis";
            break;
        case 45:
            patternStr = "darkHorizontal";
            break;
        }

        return patternStr;
    }

    /**
     * Underline 값 전환
     */
    public static String getUnderlineVal(byte val) {
        // Codes other than 1, 2, 33 and 34 return an empty string.
        String retVal = "";

        if (val == 1) {
            retVal = "single";
        } else if (val == 2) {
            retVal = "double";
        } else if (val == 33) {
            retVal = "singleAccounting";
        } else if (val == 34) {
            retVal = "doubleAccounting";
        }
        return retVal;
    }

    /**
     * Horizontal align 값 전환.
     */
    public static String getHAlignStr(int align) {
        // Matching is on the whole int, so the argument must hold only the horizontal-alignment
        // bits; a value with other flags still set matches no case and returns an empty string.
        String halign = "";
        switch (align) {
        case 0:
            halign = "general";
            break;
        case 0x800000:
            halign = "left";
            break;
        case 0x1000000:
            halign = "center";
            break;
        case 0x2000000:
            halign = "right";
            break;
        case 0x4000000:
            halign = "fill";
            break;
        case 0x8000000:
            halign = "justify";
            break;
        case 0x10000000:
            halign = "centerContinuous";
            break;
        case 0x20000000:
            halign = "distributed";
            break;
        }

        return halign;
    }

    /**
     * vertical align 값 전환.
     */
    public static String getVAlignStr(int align) {
        // 0 maps to "top", so a value with no vertical bits set is written as top; as with
        // getHAlignStr, other bits must be masked off first, and unmatched values give an empty
        // string.
        String valign = "";
        switch (align) {
        case 0:
            valign = "top";
            break;
        case 0x80000:
            valign = "center";
            break;
        case 0x100000:
            valign = "bottom";
            break;
        case 0x200000:
            valign = "justify";
            break;
        case 0x400000:
            valign = "distributed";
            break;
        }

        return valign;
    }

    /**
     * hidden 처리를 한다.
     */
    public static String getVisibilityStr(boolean visiblity) {
        String result = "";
        if (visiblity) {
            result = "visible";
        } else {
            result = "hidden";
        }
        return result;
    }

    /**
     * text align 값 전환
     */
    public static String getTextHAlign(int alignment) {

        // Only left, center and right are mapped; the other values getHAlignStr accepts return an
        // empty string here.
        String retVal = "";
        switch (alignment) {
        case 0x800000:
            retVal = "left";
            break;
        case 0x1000000:
            retVal = "center";
            break;
        case 0x2000000:
            retVal = "right";
            break;
        }

        return retVal;
    }

    /**
     * 마커가 유효한 마커 스타일(지원되지 않는 마커 스타일 때문에)이 있나 체크한다.
     */
    protected static boolean hasMarkerStyle(Series series) {
        // getMarkerFormat relies on this check before it consults any marker record.
        return series.hasMarkerStyle();
    }

    protected static boolean is3DChart(ChartGroup ownerChart, SeriesGroup seriesGroup) {
        // True only if the owner chart is 3D and at least one series resolves to a chart type
        // other than 11; an empty series list, or one made only of type 11 series, gives false.
        boolean result = false;
        Iterator iterator = seriesGroup.seriesList.iterator();
        while (iterator.hasNext()) {
            Series series = (Series) iterator.next();
            if (ChartUtil.is3D(ownerChart)) {
                if (XlsxWriteUtil.getChartType(series, seriesGroup) != 11) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * series group에 해당 chart type이 있으면 return true, 없으면 return false.
     */
    protected static boolean isExsitChartTypeInGroup(byte chartType, SeriesGroup seriesGroup) {
        // Each series' effective type comes from getChartType, so a series in a type-17 group
        // matches on its realChartType; the loop stops at the first match, and an empty group
        // gives false.
        boolean result = false;
        Iterator iterator = seriesGroup.seriesList.iterator();
        while (iterator.hasNext()) {
            Series series = (Series) iterator.next();

            if (XlsxWriteUtil.getChartType(series, seriesGroup) == chartType) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * axis를 write 하는 차트 타입인지 판별한다.
     */
    protected static boolean isWritableAxis(SeriesGroup seriesGroup) {
        // Axes are written unless some series resolves to type 4 or 15; an empty group counts as
        // writable.
        boolean result = true;

        Iterator iterator = seriesGroup.seriesList.iterator();
        while (iterator.hasNext()) {
            Series series = (Series) iterator.next();

            if (XlsxWriteUtil.getChartType(series, seriesGroup) == 4
                    || XlsxWriteUtil.getChartType(series, seriesGroup) == 15) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * data table을 write 하는 차트 타입인지 판별한다.
     */
    protected static boolean isWritableDataTable(DataTable dataTable, SeriesGroup seriesGroup) {
        // A null data table is never writable; otherwise the table is written unless some series
        // resolves to type 4, 5, 8, 9, 11 or 14, and an empty group counts as writable.
        boolean result = false;
        if (dataTable != null) {
            result = true;
            Iterator iterator = seriesGroup.seriesList.iterator();
            while (iterator.hasNext()) {
                Series series = (Series) iterator.next();

                if (XlsxWriteUtil.getChartType(series, seriesGroup) == 4
                        || XlsxWriteUtil.getChartType(series, seriesGroup) == 4
                        || XlsxWriteUtil.getChartType(series, seriesGroup) == 5
                        || XlsxWriteUtil.getChartType(series, seriesGroup) == 9
                        || XlsxWriteUtil.getChartType(series, seriesGroup) == 14
                        || XlsxWriteUtil.getChartType(series, seriesGroup) == 8
                        || XlsxWriteUtil.getChartType(series, seriesGroup) == 11) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * floor 정보를 write 하는 차트 타입인지 판별한다.
     */
    protected static boolean isWritableFloorFor3D(SeriesGroup seriesGroup) {
        // The floor is written unless some series resolves to type 4; an empty group counts as
        // writable.
        boolean result = true;
        Iterator iterator = seriesGroup.seriesList.iterator();
        while (iterator.hasNext()) {
            Series series = (Series) iterator.next();

            if (XlsxWriteUtil.getChartType(series, seriesGroup) == 4) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * shapeProperties를 사용할 수 있으면 true, 없으면 false
     */
    protected static boolean isWritableShpaeProperties(ChartRecord shapeRecord, ShapeProperties spRecord) {
        // The result depends only on whether spRecord is non-null; shapeRecord does not change it.
        boolean ret = false;

        if (shapeRecord == null) {
            ret = (spRecord != null) ? true : false;
        } else {
            ret = (spRecord != null) ? true : false;
        }

        return ret;
    }

    /**
     * Gives a twip rectangle placed at the start anchor.
     */
    protected static com.tf.awt.Rectangle toRectangle(AnchorPoints anchorPoint, SheetInfo info) {
        int x1 = SheetUtil.toTwipX(AnchorBounds.getColumnPosition(0, anchorPoint.startColumn,
                anchorPoint.startColumnOffset, info, 1.0F));

        int y1 = (int) SheetUtil.toTwipY(AnchorBounds.getRowPosition(0, anchorPoint.startRow,
                anchorPoint.startRowOffset, info, 1.0F));

        int x2 = SheetUtil.toTwipX(AnchorBounds.getColumnPosition(0, anchorPoint.endColumn,
                anchorPoint.endColumnOffset, info, 1.0F));

        int y2 = (int) SheetUtil.toTwipY(AnchorBounds.getRowPosition(0, anchorPoint.endRow,
                anchorPoint.endRowOffset, info, 1.0F));

        // Width and height are absolute differences, so x1=1000 and x2=400 give width 600 while x
        // stays 1000, unlike getCurrentBoundsRectangle, which keeps signed sizes in EMU.
        int width = 0, height = 0;
        if (x2 >= x1) {
            width = x2 - x1;
        } else {
            width = x1 - x2;
        }

        if (y2 >= y1) {
            height = y2 - y1;
        } else {
            height = y1 - y2;
        }

        return new com.tf.awt.Rectangle(x1, y1, width, height);
    }

    protected static com.tf.awt.Rectangle toRectangleInContainer(IShape shape, SheetInfo sheetInfo) {
        com.tf.awt.Rectangle rect = null;
        ShapeBounds bounds = shape.getBounds();
        // Anchor bounds give twips and RectangularBounds return their stored rectangle as is;
        // ChildBounds and any other bounds kind leave the result null, and toRectangleInGroupShape
        // handles child shapes instead.
        if ((Object) bounds instanceof AnchorBounds) {
            AnchorBounds anchorBunds = (AnchorBounds) (Object) bounds;
            rect = toRectangle(anchorBunds.anchorPoints, sheetInfo);
        } else if (bounds instanceof ChildBounds) {
            // 그룹의 좌표를 알아야 ChildBounds를 처리할 수 있다.
        } else if (bounds instanceof RectangularBounds) {
            RectangularBounds rectBounds = (RectangularBounds) bounds;

            // Rectangle in shape
            rect = rectBounds.getRectangle();
        }

        return rect;
    }

    /**
     * child bounds의 좌표를 rectangle로 가져옴. (Twip)
     */
    protected static com.tf.awt.Rectangle toRectangleInGroupShape(IShape shape, ChildBounds childBounds,
            SheetInfo sheetInfo) {
        com.tf.awt.Rectangle rect = null;

        // The shape's container must be a GroupShape whose own bounds are anchored or rectangular,
        // because the group rectangle is dereferenced below.
        GroupShape groupShape = (GroupShape) shape.getContainer();
        com.tf.awt.Rectangle groupRect = toRectangleInContainer(groupShape, sheetInfo); // Twip

        RatioBounds ratioBounds = (RatioBounds) childBounds.ratioBounds;

        // The result is relative to the group's top-left corner, since the group's x and y are not
        // added. Each product is truncated before subtracting, so a width of 1000 with left 0.333
        // and right 0.666 gives x 333 and width 666-333 = 333.
        int x = (int) (groupRect.width * ratioBounds.left);
        int y = (int) (groupRect.height * ratioBounds.top);
        int width = (int) (groupRect.width * ratioBounds.right) - (int) (groupRect.width * ratioBounds.left);
        int height = (int) (groupRect.height * ratioBounds.bottom) - (int) (groupRect.height * ratioBounds.top);

        rect = new com.tf.awt.Rectangle(x, y, width, height);

        return rect;
    }
}

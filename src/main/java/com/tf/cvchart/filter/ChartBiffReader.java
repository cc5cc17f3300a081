/*
 * Turns the BIFF record stream of an embedded chart into a ChartModel, for both the BIFF7 and
 * BIFF8 layouts. parse resets the reader, then readChartRecord walks records until type 0x0A,
 * ignores everything before the first 0x1002, and hands each known record to a reader method.
 * Block readers consume their own sub-records up to the next 0x1034 and stop there, so the
 * caller's readRecord steps past it. Leaf readers copy fixed fields from the current record into
 * record objects, mapping colors and font indexes as they go. On failure, the reader skips to the
 * chart's end and returns what it has built.
 */
package com.tf.cvchart.filter;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.framework.context.ContextItem;
import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.CategoryAxisDoc;
import com.tf.cvchart.doc.CellGrid;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartLineFormat;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.ChartShapeContainer;
import com.tf.cvchart.doc.DataLabelDoc;
import com.tf.cvchart.doc.DataTableDoc;
import com.tf.cvchart.doc.DefaultTextDoc;
import com.tf.cvchart.doc.DropBarDoc;
import com.tf.cvchart.doc.LegendEntry;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.AttachedLabelRec;
import com.tf.cvchart.doc.rec.AxesUsedRec;
import com.tf.cvchart.doc.rec.AxisLineFormatRec;
import com.tf.cvchart.doc.rec.BopPopCustomRec;
import com.tf.cvchart.doc.rec.CatSerRangeRec;
import com.tf.cvchart.doc.rec.CategoryAxisAutoRec;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.doc.rec.ChartFormatRec;
import com.tf.cvchart.doc.rec.ChartFormatRec2;
import com.tf.cvchart.doc.rec.ChartRec;
import com.tf.cvchart.doc.rec.DataLabelOptionRec;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.DataLabelRec2;
import com.tf.cvchart.doc.rec.DefaultTextRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.FrameRec;
import com.tf.cvchart.doc.rec.IFMTRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.doc.rec.ObjectLinkRec;
import com.tf.cvchart.doc.rec.PICFRec;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.PlotGrowthRec;
import com.tf.cvchart.doc.rec.PosRec;
import com.tf.cvchart.doc.rec.RawDataRec;
import com.tf.cvchart.doc.rec.SclRec;
import com.tf.cvchart.doc.rec.SecondBeginRec;
import com.tf.cvchart.doc.rec.SecondEndRec;
import com.tf.cvchart.doc.rec.SerAuxErrBarRec;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;
import com.tf.cvchart.doc.rec.SerFmtRec;
import com.tf.cvchart.doc.rec.SerParentRec;
import com.tf.cvchart.doc.rec.SerToCrtRec;
import com.tf.cvchart.doc.rec.SeriesBaseRec;
import com.tf.cvchart.doc.rec.SeriesListRec;
import com.tf.cvchart.doc.rec.SeriesTextRec;
import com.tf.cvchart.doc.rec.SheetRec;
import com.tf.cvchart.doc.rec.ShtPropsRec;
import com.tf.cvchart.doc.rec.TickRec;
import com.tf.cvchart.doc.rec.WrapperBeginRec;
import com.tf.cvchart.doc.rec.WrapperEndRec;
import com.tf.cvchart.doc.rec.WrapperParentRec;
import com.tf.cvchart.doc.rec.WrapperRec;
import com.tf.cvchart.doc.rec.charttype.AreaChartRec;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;
import com.tf.cvchart.doc.rec.charttype.LineChartRec;
import com.tf.cvchart.doc.rec.charttype.PieChartRec;
import com.tf.cvchart.doc.rec.charttype.RadarAreaRec;
import com.tf.cvchart.doc.rec.charttype.RadarChartRec;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRec;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.RecordReader;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.filter.ColorTables;
import com.tf.spreadsheet.filter.FormulaTables;
import com.tf.spreadsheet.filter.biff.BiffFormulaParser;
import com.tf.spreadsheet.filter.biff.BiffStreamReader;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * One instance reads one chart at a time. chartDoc, sheetIndex and the inherited record cursor are
 * shared by every reader method, so each method must be called while the cursor sits on the record
 * it expects. A second parse call replaces chartDoc with a new model.
 */
public class ChartBiffReader extends BiffStreamReader {
    /**
     * Passed to the Escher record reader and the drawing converters when drawing and fill-effect
     * data are turned into shapes.
     */
    private DocumentSession session;
    /**
     * Drawing-group model; when it is null, 0xEC drawing records are not converted and are walked
     * past like unknown records.
     */
    private DrawingModel dggContainer;
    /**
     * Shape container that receives converted chart shapes; every fill-effect shape built here is
     * also bound to it.
     */
    private ShapeContainer dgContainer;

    /**
     * Model built by the current parse call. Every reader method writes into it, and parse returns
     * it even when reading stopped early.
     */
    public ChartModel chartDoc;

    /**
     * Selects the older layout: a smaller record buffer, byte strings instead of Unicode, 16-bit
     * dimension fields, and palette lookup by RGB value.
     */
    private boolean isBIFF7;
    /**
     * Supplies the default style palette used for BIFF7 color lookup and is handed to the formula
     * parser.
     */
    private Workbook book;
    /**
     * Sheet that owns the chart; the new ChartModel is created for it, and record 0x862 writes its
     * tabColor.
     */
    private SpreadsheetSheet sheet;
    /**
     * Converts the formula bytes inside AI records into the form stored on the format records.
     */
    private BiffFormulaParser formulaParser;
    /** 차트의 OBJID */
    private int chartShapeOBJID;

    /** 지원하지 않는 레코드의 종류가 추가된다. */
    private Vector<ContextItem> unSupportedList;

    /**
     * from the sheet from which the chart is referred.
     */
    private int sheetIndex = 0;

    /**
     * All collaborators are fixed here. The record buffer is allocated once, with a size chosen by
     * the format flag, and reused for every record.
     */
    public ChartBiffReader(DocumentSession session, DrawingModel dggContainer, ShapeContainer dgContainer, Workbook book, SpreadsheetSheet sheet,
        boolean isBiff7) {
        this.session = session;
        this.dggContainer = dggContainer;
        this.dgContainer = dgContainer;
        this.isBIFF7 = isBiff7;
        m_bBuf = new byte[isBIFF7 ? 2088 : 8228];
        this.book = book;
        this.sheet = sheet;
        formulaParser = new BiffFormulaParser(book, isBIFF7);
        // Collects markers for chart features that are met but not read further; in this reader
        // only record 0x859 adds to it.
        unSupportedList = new Vector<>(1);
    }

    /**
     * @return the unSupportedList
     */
    public Vector<ContextItem> getUnSupportedList() {
        // Returns the field itself rather than a copy, so callers see markers that later parse
        // calls add.
        return unSupportedList;
    }

    /**
     * Points the reader at a new stream and clears the inherited cursor. Setting the record type
     * to 0 makes readChartRecord start by reading the first real record, because 0 is neither 0x0A
     * nor 0x1002. The decrypt bytes are only stored here.
     */
    protected void init(InputStream source, byte[] decrypt) {
        m_istream = source;
        m_decryptSource = decrypt;
        m_nOffset = 0;
        m_nRecordType = 0;
        m_nRecordLength = 0;
    }

    /**
     * chart 레코드를 분석하고, ChartModel객체를 생성하여 반환한다.
     * 
     * @param source
     * @param decrypt
     * @return ChartModel
     */
    public ChartModel parse(InputStream source, byte[] decrypt) {
        init(source, decrypt);

        // createChartModel must run before readChartRecord because every reader writes into
        // chartDoc. processDocForEarlier runs only when the whole walk succeeds, so after a
        // failure the returned model's default texts may still be null.
        try {
            chartDoc = createChartModel();
            readChartRecord();
            processDocForEarlier();
        } catch (OutOfMemoryError exc) {
            TFLog.debugWithThrowable(Category.CALC, exc.getMessage(), exc);
        } catch (Exception e) {
            // Chart오브젝트 생성중 에러가 발생하면,
            // 에러가 발생할 때 까지 읽혀진 데이터만 가지고 있고, 나머지를 버린다.
            while (m_nRecordType != 0x0A) {
                // Drains the remaining chart records up to 0x0A so the enclosing stream is
                // positioned past the chart. An IOException ends the drain early.
                try {
                    readRecord();
                } catch (IOException exc) {
                    break;
                }
            }
            TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
        }
        return chartDoc;
    }

    /**
     * @return the empty chart model the records are read into
     */
    protected ChartModel createChartModel() {
        // Overridable hook; the default binds the model to the owning sheet. A subclass returning
        // another ChartModel has every reader method write into that object instead.
        return new ChartModel(sheet);
    }

    /**
     * 차트 문서에 기본 Text가 없으면 채워 넣는다. Legend와 DataLabels에 대해서만 NULL처리를
     * 한다. - 방법 1) 둘중 하나만 존재한다면 이것을 다른쪽으로 Copy한다. 방법 2) 모두 존재하지 않는다면 기본값을 대입한다.
     */
    protected void processDocForEarlier() {
        // Fills dataLabels first. It becomes a copy of the legend when a legend was read, or a
        // fresh type-2 default text when none was.
        if (chartDoc.dataLabels == null) {
            if (chartDoc.legend != null) {
                chartDoc.dataLabels = (DefaultTextDoc) chartDoc.legend.copy(chartDoc);
            } else {
                chartDoc.dataLabels = createDefaultTextDoc((short) 2);
            }
        }
        // A missing legend is copied from dataLabels, which the block above has just filled.
        if (chartDoc.legend == null) {
            if (chartDoc.dataLabels != null) {
                chartDoc.legend = (DefaultTextDoc) chartDoc.dataLabels.copy(chartDoc);
            } else {
                chartDoc.dataLabels = createDefaultTextDoc((short) 3);
            }
        }
    }

    /**
     * Builds a default text of the given type, with a fixed ChartFormatRec value and a default
     * FontxRec. It is used when the stream supplied no DEFAULTTEXT of that type.
     */
    private DefaultTextDoc createDefaultTextDoc(short type) {
        DefaultTextDoc textDoc = new DefaultTextDoc(chartDoc, new DefaultTextRec(type), new SeriesFormat(chartDoc, new ChartFormatRec(
            (short) 11088)));
        // Gives the new text a font record, so dataInfo is never null on a default created here.
        textDoc.format.dataInfo = new FontxRec();
        return textDoc;
    }

    /**
     * Returns a color index of menu
     * 
     * @param rgb RGB value
     * @param colorIndex chart에서 정의한 color index
     * @return menu index
     */
    protected short getColorIndex(int rgb, int colorIndex) {
        // For BIFF7, the stored palette index is ignored and the workbook palette is searched for
        // the RGB value. A miss (-1) becomes 39.
        if (isBIFF7) {
            colorIndex = (short) book.getDefaultStyles().findColorIndex(rgb);
            if (colorIndex == -1) {
                colorIndex = 39; // -1 은 Automatic 이다.
            }
        } else {
            // For BIFF8, the stored index is used and the RGB is ignored. Values of 8 and above
            // are shifted down by 8 before the table lookup, so 10 reads entry 2 while 5 reads
            // entry 5.
            int index = colorIndex;
            if (index >= 8) {
                index -= 8;
            }
            // When the shifted index is outside the table, 0x45 and 0x47 pick entry 0 and
            // everything else picks entry 1. For example, a stored -2 stays -2 and maps to entry
            // 1.
            if (index >= ColorTables.colorIndexTable.length || index < 0) {
                if (index == 0x45 || index == 0x47) {
                    index = 0;
                } else {
                    index = 1;
                }
            }
            colorIndex = (short) ColorTables.colorIndexTable[index];
        }

        return (short) colorIndex;
    }

    /**
     * Returns a line weight index of menu
     * 
     * @param weight chart에서 정의한 line weight index
     * @return menu index
     */
    protected byte getLineWeight(int weight) {
        // Maps a stored weight into the menu table by offsetting it by one. 0xFFFF is treated as
        // -1 and reads entry 0, 0 reads entry 1, and 2 reads entry 3. An index outside the table
        // throws ArrayIndexOutOfBoundsException.
        if (weight == 0xFFFF) {
            weight = -1;
        }
        return ColorTables.lineWeightTable[weight + 1];
    }

    /**
     * Returns an area pattern index. In BIFF7 a pattern of 0 is read as 1.
     * 
     * @param pattern area pattern
     * @return area pattern
     */
    protected short getAreaPtttern(short pattern) {
        if (isBIFF7) {
            if (pattern == 0) {
                return 1;
            }
        }
        return pattern;
    }

    /**
     * 차트 문서를 읽어오기 위해 필요한 레코드를 읽어들여, 차트 문서를 구성한다.
     * 
     * @throws IOException
     */
    protected void readChartRecord() throws IOException {
        // Created on the first 0xEC record and reused for any later one, so all drawing records of
        // the chart share one FilterRecordReader.
        FilterRecordReader escherShapeReader = null;
        boolean skippable = false;
        // Each pass handles the current record and then calls readRecord. Nested readers must
        // therefore leave the cursor on their own last record, 0x1034 for blocks, so this loop
        // steps past it.
        while (m_nRecordType != 0x0A) {
            // CHART 레코드가 나오기 전까지의 레코드는 무시한다.
            if (skippable == false && m_nRecordType == 0x1002) {
                // Once the first 0x1002 appears, every later record is dispatched, including this
                // 0x1002, which fills the chart rectangle.
                skippable = true;
            }
            if (skippable == true) {
                switch (m_nRecordType) {
                    // A 0x1032 record opens a frame block. readFrame consumes it up to its 0x1034,
                    // and the result becomes the chart-wide frame.
                    case 0x1032: {
                        AxisDocument frameDoc = new AxisDocument(chartDoc);
                        readFrame(frameDoc);
                        chartDoc.titleStyle.axisDoc = frameDoc;
                        break;
                    }

                    // A later 0x1002 overwrites the same ChartRec.
                    case 0x1002:
                        readChartRec(chartDoc.titleStyle.chartRec);
                        break;

                    // Routes the DEFAULTTEXT/TEXT pair to the chart-level legend or data-label
                    // defaults according to its type.
                    case 0x1024:
                        readDefaulText4Chart(chartDoc);
                        break;

                    // A top-level TEXT block is filed by its object link. Id 1 becomes
                    // chartDoc.axis, and id 4 is split below. A text with no link or another id is
                    // read and dropped.
                    case 0x1025: {
                        SeriesFormat seriesFormat = new SeriesFormat(chartDoc);
                        readText(seriesFormat);
                        if (seriesFormat.position == null) {
                            break;
                        }
                        switch (seriesFormat.position.objectId) {
                            case 1:
                                chartDoc.axis = seriesFormat;
                                break;

                            case 4:
                                // For id 4, a first series count below chartDoc.getSeriesCount()
                                // goes through addAxis. Otherwise, missing frame and font parts
                                // get defaults and the text goes through addGridline. With a
                                // series count of 3, a link count of 2 takes the first route and 3
                                // takes the second.
                                if (seriesFormat.position.seriesCount1 < chartDoc.getSeriesCount()) {
                                    chartDoc.addAxis(seriesFormat);
                                } else {
                                    if (seriesFormat.trendInfo == null) {
                                        seriesFormat.trendInfo = AxisDocument.createDefault(chartDoc);
                                    }
                                    if (seriesFormat.dataInfo == null) {
                                        seriesFormat.dataInfo = new FontxRec();
                                    }
                                    chartDoc.addGridline(seriesFormat);
                                }
                                break;
                        }
                        break;
                    }

                    case 0x1064:
                        readPlotGrowth(chartDoc.titleStyle.plotGrowthRec);
                        break;

                    case 0xA0:
                        readSCL(chartDoc.titleStyle.sclRec);
                        break;

                    // A 0x1063 block is read as a data table and replaces chartDoc.plotArea; a
                    // second block replaces the first.
                    case 0x1063: {
                        DataTableDoc dataTable = new DataTableDoc(chartDoc);
                        readDataTable(dataTable);
                        chartDoc.plotArea = dataTable;
                        break;
                    }

                    // Drawing data is only taken when a drawing-group model exists. Without one,
                    // this record and the records after it are not matched by this switch and are
                    // walked past one by one.
                    case 0xEC:
                        if (dggContainer != null) {
                            if (escherShapeReader == null) {
                                escherShapeReader = new FilterRecordReader(this);
                            }
                            // The container is built from the current buffer and stored on
                            // chartDoc at once, so it stays reachable even if the group loop below
                            // fails.
                            ChartShapeContainer container = FilterRecordReader.createEscherContainer(dggContainer, m_bBuf);
                            chartDoc.dataSource = container;
                            assert escherShapeReader.reader.biff.m_nRecordType == 0xec : "First record must be a MSODRAWING record.";
                            // Drawing groups are copied into the container, 0x5D groups go to
                            // readSeriesRecord, 0x1B6 groups go to readFormatRecord, and any other
                            // type is only logged.
                            for (RecordGroup recordGroup : escherShapeReader.readRecordGroups()) {
                                switch (recordGroup.recordType) {
                                    case 0xEC:
                                        FilterRecordReader.copyRecordData(recordGroup, container);
                                        break;

                                    case 0x5D:
                                        FilterRecordReader.readSeriesRecord(recordGroup, container);
                                        break;
                                    case 0x1B6:
                                        FilterRecordReader.readFormatRecord(recordGroup, container);
                                        break;
                                    default:
                                        TFLog.debug(Category.CALC, String.format("unknown record type: %X", recordGroup.recordType));
                                        break;
                                }
                            }
                            // Runs after all groups are in the container, converting its shapes
                            // into shapes of dgContainer.
                            FilterRecordReader.convertEscherShapes(session, dgContainer, container);
                        }
                        break;

                    // Data-label blocks are only kept once at least one plot exists. Before that,
                    // the body of the 0x850 record is not read, and its sub-records pass through
                    // this loop unmatched.
                    case 0x850:
                        if (chartDoc.plots.size() > 0) {
                            DataLabelDoc labelDoc = new DataLabelDoc(chartDoc);
                            readDataLabelDoc(labelDoc, true);
                            chartDoc.addLabel(labelDoc);
                        }
                        break;

                    // Opens a series block; readSeries consumes it and adds the finished series to
                    // chartDoc.
                    case 0x1003:
                        readSeries();
                        break;

                    // Pivot charts are not read further; only the marker is recorded, and the walk
                    // continues.
                    case 0x859:
                        unSupportedList.add(ContextItem.PIVOT_CHART);
                        break;

                    // Creates the cell grid that later NUMBER and LABEL records fill. Those
                    // records are dropped if they come before it.
                    case 0x200:
                        readDimensions();
                        break;

                    // Sets sheetIndex, which decides whether the following NUMBER and LABEL
                    // records are stored.
                    case 0x1065:
                        readSIIndex();
                        break;

                    case 0x203:
                        readNumber();
                        break;

                    case 0x204:
                        readLabel();
                        break;

                    // Unlike 0x850, no header is read first. readDataLabelDoc starts on this 0x86A
                    // record itself, and its loop reads it as the wrapper parent.
                    case 0x86A:
                        if (chartDoc.plots.size() > 0) {
                            DataLabelDoc labelDoc = new DataLabelDoc(chartDoc);
                            readDataLabelDoc(labelDoc, false);
                            chartDoc.addLabel(labelDoc);
                        }
                        break;

                    case 0x1044:
                        readShtProps(chartDoc.axisStyles);
                        break;

                    // Skips the first 16 bytes of the body and reads one short. A value of -1
                    // leaves the tab color unchanged; any other value is normalized by
                    // FormulaTables before it is stored.
                    case 0x862: {
                        // 시트 탭 색상
                        skip(16);
                        short objLink = (short) readShort();
                        if (objLink != -1) {
                            byte from = FormulaTables.normalizeCode(objLink);
                            sheet.tabColor = from;
                        }
                        break;
                    }

                    case 0x1046:
                        readAxesUsed(chartDoc.chartStyle);
                        break;

                    // Opens an axis-parent block that holds axes, chart formats and frames;
                    // readChartGroup adds the resulting plot to chartDoc.
                    case 0x1041:
                        readChartGroup();
                        break;
                }
            }
            // Advances the cursor for every record, handled or not, including the 0x1034 left
            // current by a nested reader.
            readRecord();
        }
    }

    /**
     * Chart 데이터를 구성하는 부분. Chart를 구성하기 위해 CHART레코드의 자료 영역을 읽어들인다. - (A) BIFF Record의
     * 자료 영역 읽기 - 앞서 읽은 (A)의 값을 이용해 chartDoc에 해당 영역을 설정한다.
     * 
     * @param rec
     */
    protected void readChartRec(ChartRec rec) {
        // x and y are kept as read, while width and height are divided by 0x10000, which drops the
        // low 16 bits. For example, 6553600 gives 100, and 6565000 also gives 100.
        int a = readInt();
        int b = readInt();
        int c = readInt();
        int d = readInt();

        rec.x = a;
        rec.y = b;
        rec.width = c / 0x10000;
        rec.height = d / 0x10000;
    }

    /**
     * Chart 스케일을 구성하는 부분. SCL레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSCL(SclRec rec) {
        short a = (short) readShort();
        short b = (short) readShort();

        rec.numerator = a;
        rec.denominator = b;
    }

    /**
     * 그래프 크기를 구성하는 부분. PLOTGROWTH 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readPlotGrowth(PlotGrowthRec rec) {
        int a = readInt();
        int b = readInt();

        rec.horizontalGrowth = a;
        rec.verticalGrowth = b;
    }

    /**
     * 그래프 선 형태를 구성하는 부분. LINEFORMAT 레코드의 자료 영역을 읽는다. - (A) BIFF Record의 자료 영역
     * 읽기 - 앞서 읽은 (A)의 값을 이용해 menu에서 정의한 값으로 반환한다
     * 
     * @param rec
     */
    protected void readLineFormat(LineFormatRec rec) {
        // Fields are read in stored order: RGB, pattern, weight, flags, palette index. The RGB
        // lands in colorIndex, and the resolved palette entry lands in lineColorIndex. In BIFF7,
        // pattern 5 is read as 0.
        int color = readRGB();
        short style = (short) readShort();
        short weight = (short) readShort();
        short flags = (short) readShort();
        short colorIndex = (short) readShort();

        rec.colorIndex = color;

        if (isBIFF7 && style == 0x05) {
            style = 0;
        }
        rec.linePattern = style;
        rec.lineWeight = weight;
        // Bit 0 of flags gives isAuto and bit 2 gives isDraw. The weight is stored raw, not mapped
        // through getLineWeight.
        rec.isAuto = ChartMath.hasBitAt(flags, (short) 1, 0);
        rec.isDraw = ChartMath.hasBitAt(flags, (short) 4, 2);

        rec.lineColorIndex = getColorIndex(color, colorIndex);
    }

    /**
     * 영역 형태를 구성하는 부분. AREAFORMAT 레코드의 자료 영역을 읽는다. - (A) BIFF Record의 자료 영역 읽기
     * - 앞서 읽은 (A)의 값을 이용해 menu에서 정의한 값으로 반환한다
     * 
     * @param rec
     */
    protected void readAreaFormat(AreaFormatRec rec) {
        // Reads two RGB values, then pattern, flags and two palette indexes; each RGB is resolved
        // together with its own index. Bit 0 of flags gives auto and bit 1 gives invert.
        int foregroundRGB = readRGB();
        int backgroundRGB = readRGB();
        short pattern = (short) readShort();
        short flags = (short) readShort();
        short foregroundIndex = (short) readShort();
        short backgroundIndex = (short) readShort();

        rec.foreRgb = foregroundRGB;
        rec.backRgb = backgroundRGB;
        rec.pattern = getAreaPtttern(pattern);
        rec.auto = ChartMath.hasBitAt(flags, (short) 1, 0);
        rec.invert = ChartMath.hasBitAt(flags, (short) 2, 1);
        rec.foreColorIndex = getColorIndex(foregroundRGB, foregroundIndex);
        rec.backColorIndex = getColorIndex(backgroundRGB, backgroundIndex);
    }

    /**
     * 효과가 적용된 채우기를 구성하는 부분. GELFRAME 레코드의 데이터를 읽어서 FillEffectRec 객체를 만든다.
     */
    protected void readFillEffectFormat(FillEffectRec fillEffect, RawDataRec rawData) throws IOException {
        // 1. OPT data 영역 추출
        RoBinary spFidBlock = RoBinary.fromBytes(rawData.data);
        // 2. record reader 생성
        InputStream escherInputStream = spFidBlock.openStream();
        // The collected GELFRAME bytes are read as an Escher stream. The first record is cast to
        // MsofbtOPT, so data that starts with another record type throws ClassCastException, which
        // parse catches.
        RecordReader recordReader = new RecordReader(escherInputStream, spFidBlock, session);
        // 3. MsofbtOPT record 읽기
        MsofbtOPT optRecord = (MsofbtOPT) recordReader.readRecord();
        // Options are first converted onto a temporary shape and then copied with putAllFrom onto
        // the shape that is kept, which is bound to dgContainer.
        DefaultShape dummy = new DefaultShape();
        // 4. Drawing record converter로 MsofbtOPT record 변환
        DrawingRecordConverter.convertOpt(optRecord, dummy, session);
        escherInputStream.close();

        DefaultShape fillPropShape = new DefaultShape();
        fillPropShape.putAllFrom(dummy);
        fillPropShape.setContainer(dgContainer);
        fillEffect.shape = fillPropShape;
    }

    /**
     * 데이터 포인트 형태를 구성하는 부분. AI 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readAI(FillFormatRec rec) {
        // Reads id, flags, visibility word and a length, then the short at the current offset. A
        // zero there, or a null result from the formula parser, leaves the stored formula null.
        byte reg = (byte) readByte();
        byte grbit = (byte) readByte();
        short visibleFlags = (short) readShort();
        short cchAuxFmla = (short) readShort();
        short rgce = (short) readShort(m_nOffset);
        byte[] auxFmla = formulaParser.parseFormula(m_bBuf, m_nOffset, m_nRecordLength);
        if (rgce == 0 || auxFmla == null) {
            auxFmla = null;
        }

        rec.fillType = reg;
        rec.fillFlag = grbit;
        rec.setVisibleFlags(visibleFlags);
        rec.width = cchAuxFmla;
        rec.setData(auxFmla);
    }

    /**
     * Same field layout as the FillFormatRec overload, but the id picks which series format
     * receives the values. Besides the two ids noted below, 2 fills axisFormat and 3 fills
     * wallFormat. Any other id is read and discarded.
     */
    protected void readAI(PlotArea series) {
        byte reg = (byte) readByte();
        byte grbit = (byte) readByte();
        short visibleFlags = (short) readShort();
        short cchAuxFmla = (short) readShort();
        short rgce = (short) readShort(m_nOffset);
        byte[] auxFmla = formulaParser.parseFormula(m_bBuf, m_nOffset, m_nRecordLength);
        if (rgce == 0 || auxFmla == null) {
            auxFmla = null;
        }

        switch (reg) { // BRAI id: 0 name (titleFormat), 1 values (valueFormat), as PlotArea numbers them and ChartModel reads them
            case 1:
                series.valueFormat.fillType = reg;
                series.valueFormat.fillFlag = grbit;
                series.valueFormat.setVisibleFlags(visibleFlags);
                series.valueFormat.width = cchAuxFmla;
                series.valueFormat.setData(auxFmla);
                break;

            case 0:
                series.titleFormat.fillType = reg;
                series.titleFormat.fillFlag = grbit;
                series.titleFormat.setVisibleFlags(visibleFlags);
                series.titleFormat.width = cchAuxFmla;
                series.titleFormat.setData(auxFmla);
                break;

            case 2:
                series.axisFormat.fillType = reg;
                series.axisFormat.fillFlag = grbit;
                series.axisFormat.setVisibleFlags(visibleFlags);
                series.axisFormat.width = cchAuxFmla;
                series.axisFormat.setData(auxFmla);
                break;

            case 3:
                series.wallFormat.fillType = reg;
                series.wallFormat.fillFlag = grbit;
                series.wallFormat.setVisibleFlags(visibleFlags);
                series.wallFormat.width = cchAuxFmla;
                series.wallFormat.setData(auxFmla);
                break;
        }
    }

    /**
     * 그래프 계열 이름 설정을 하는 부분. SERIESTEXT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSeriesText(SeriesTextRec rec) {
        // BIFF7 text is a byte string and BIFF8 text is Unicode. The length is the character count
        // cast to byte, so a 300-character text stores 44.
        short id = (short) readShort();
        String text;
        if (isBIFF7) {
            text = readString();
        } else {
            text = readUnicode();
        }

        rec.id = id;
        rec.length = (byte) text.length();
        rec.setText(text);
    }

    /**
     * 축 지정을 하는 부분. SERTOCRT레코드의 자료 영역을 읽는다. - 자료 영역의 값으로 그 값을 유지한다.
     * 
     * @param rec
     */
    protected void readSerToCrt(SerToCrtRec rec) {
        rec.chartGroupIndex = (short) readShort();
    }

    /**
     * 연결된 계열에 대한 범례항목을 만드는 부분. SERPARENT레코드의 자료 영역을 읽는다. - 자료 영역의 값으로 그 값을 유지한다.
     * 
     * @param rec
     */
    protected void readSerParent(SerParentRec rec) {
        rec.parentIndex = (short) readShort();
    }

    /**
     * 오차 막대에 대한 자세한 설명을 만들어 두는 부분. SERAUXERRBAR레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSerAuxErrBar(SerAuxErrBarRec rec) {
        // plus is true only for a byte of exactly 1; any other value, such as 2, reads as false.
        // One reserved byte is skipped so that the double is read from its own position.
        byte type = (byte) readByte();
        byte errorKind = (byte) readByte();
        boolean plus = (((byte) readByte()) == 0x01);
        skip(1);
        double amount = readDouble();
        short endstyle = (short) readShort();

        rec.type = type;
        rec.errorKind = errorKind;
        rec.plus = plus;
        rec.amount = amount;
        rec.endStyle = endstyle;
    }

    /**
     * 추세선에 대한 정보를 만들어 두는 부분. SERAUXTREND레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSerAuxTrend(SerAuxTrendRec rec) {
        byte type = (byte) readByte();
        byte order = (byte) readByte();
        // intercept starts as NaN and stays NaN if readDouble throws NumberFormatException;
        // reading then continues with the two flag bytes.
        double a = Double.NaN;
        try {
            a = readDouble();
        } catch (NumberFormatException e) {
        }
        // Both flags are true only for a byte of exactly 1.
        boolean b = (((byte) readByte()) == 0x01);
        boolean c = (((byte) readByte()) == 0x01);
        double d = readDouble();
        double e = readDouble();

        rec.type = type;
        rec.order = order;
        rec.intercept = a;
        rec.showEquation = b;
        rec.showRSquared = c;
        rec.forecast = d;
        rec.backcast = e;
    }

    /**
     * 부가적인 정보를 만들어 두는 부분. SHTPROPS레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readShtProps(ShtPropsRec rec) {
        short a = (short) readShort();
        byte b = (byte) readByte();

        rec.flags = a;
        rec.blankMode = b;
    }

    /**
     * 그래프 전체의 좌표를 설정하는 부분. POS레코드의 자료 영역을 읽는다. - 자료 영역의 값으로 그 값을 유지한다.
     * 
     * @param rec
     */
    protected void readPos(PosRec rec) {
        short object = (short) readShort();
        short horAlign = (short) readShort();
        int horOffset = readInt();
        int verOffset = readInt();
        int width = readInt();
        int height = readInt();

        rec.object = object;
        rec.horAlign = horAlign;
        rec.horOffset = horOffset;
        rec.verOffset = verOffset;
        rec.width = width;
        rec.height = height;
    }

    /**
     * 글꼴에 대한 속성을 설정 FONTX 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readFontx(FontxRec rec) {
        // Stored font indexes above 4 move down by one, so 6 becomes 5 and 5 becomes 4, while 4
        // and below stay. Stored 4 and 5 therefore both end up as 4.
        int fontIndex = (short) readShort();
        rec.fontIndex = (short) (fontIndex > 4 ? fontIndex - 1 : fontIndex);
    }

    /**
     * 개별적인 글꼴색 지정하는 부분. 부분적으로 글자 모양을 지정하기 위해 ALRUNS 레코드의 자료 영역을 읽는다. - 여러개의 자료
     * 영역의 값이 있을 수 있으므로, 개수를 파악한이 그 개수 만큼의 값을 읽어들인다. - 자료 영역에서 읽은 값을 index로 한다
     * 
     * @param seriesFormat
     */
    protected void readAlRuns(SeriesFormat seriesFormat) {
        // The stored count is reduced by one before runs are read, so a count of 3 reads 2 runs.
        // Each run is a first-character index plus a font index, with the same above-4 shift as
        // readFontx.
        int runs = ((short) readShort()) - 1;
        TextRun[] textRuns = new TextRun[runs];
        for (int idx = 0; idx < runs; idx++) {
            int firstCharIndex = readShort();
            int fontIndex = readShort();
            // 글꼴 index 4 이후의 값은 하나씩 당긴다.
            if (fontIndex > 4) {
                fontIndex--;
            }
            textRuns[idx] = new TextRun((short) firstCharIndex, (short) fontIndex);
        }
        skip(4); // reserved

        // Replaces any runs stored earlier on this text.
        seriesFormat.richText = textRuns;
    }

    /**
     * 그래프 링크 정보를 읽는 부분. 그래프 링크 정보를 저장하기 위해 OBJECTLINK 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readObjectLink(ObjectLinkRec rec) {
        // objectId decides where callers file a TEXT block. For gridline texts, seriesCount1 is
        // compared with the chart's series count.
        short objectId = (short) readShort();
        short seriesCount1 = (short) readShort();
        short seriesCount2 = (short) readShort();

        rec.objectId = objectId;
        rec.seriesCount1 = seriesCount1;
        rec.seriesCount2 = seriesCount2;
    }

    /**
     * 선택된 좌표축의 종류 및 종류 별 좌표축의 개수를 읽는 부분. AXESUSED 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readAxesUsed(AxesUsedRec rec) {
        short axisCount = (short) readShort();
        rec.axisCount = axisCount;
    }

    /**
     * 선택된 계열의 폭과 눈금을 읽는 부분. CATSERRANGE 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readCatSerRange(CatSerRangeRec rec) {
        // Reads three 16-bit values, then flags: bit 0 is crossBetween, bit 1 is countLabels, bit
        // 2 is reverse.
        short crossing = (short) readShort();
        short labelInterval = (short) readShort();
        short tickInterval = (short) readShort();
        short flags = (short) readShort();

        rec.crossing = crossing;
        rec.labelInterval = labelInterval;
        rec.tickInterval = tickInterval;
        rec.crossBetween = ChartMath.hasBitAt(flags, (short) 1, 0);
        rec.countLabels = ChartMath.hasBitAt(flags, (short) 2, 1);
        rec.reverse = ChartMath.hasBitAt(flags, (short) 4, 2);
    }

    /**
     * 값 축로 부터 알고 있는 특별한 속성을 얻어오는 부분. AXCEXT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readAxcExt(DataLabelRec rec) {
        // The nine words go into DataLabelRec fields in read order: x, y, index, labelType,
        // valueFormat, labelPos, labelSize and numberFormat. Flag bits 0 to 7 then fill showValue
        // through deleted. Words read with readUnsignedShort keep 0xFFFF as 65535 rather than -1.
        int categoryMinValue = readUnsignedShort();
        int categoryMaxValue = readUnsignedShort();
        int categoryMajorUnitValue = readUnsignedShort();
        short categoryMajorUnit = (short) readShort();
        int seriesMoajorUnitValue = readUnsignedShort();
        short seriesMajorUnit = (short) readShort();
        short crossingCategoryValue = (short) readShort();
        int crossingSeriesValue = readUnsignedShort();
        short flags = (short) readShort();

        rec.x = categoryMinValue;
        rec.y = categoryMaxValue;
        rec.index = categoryMajorUnitValue;
        rec.labelType = categoryMajorUnit;
        rec.valueFormat = seriesMoajorUnitValue;
        rec.labelPos = seriesMajorUnit;
        rec.labelSize = crossingCategoryValue;
        rec.numberFormat = crossingSeriesValue;
        rec.showValue = ChartMath.hasBitAt(flags, (short) 1, 0);
        rec.showCategory = ChartMath.hasBitAt(flags, (short) 2, 1);
        rec.showSeries = ChartMath.hasBitAt(flags, (short) 4, 2);
        rec.showPercent = ChartMath.hasBitAt(flags, (short) 8, 3);
        rec.showBubble = ChartMath.hasBitAt(flags, (short) 16, 4);
        rec.showLegendKey = ChartMath.hasBitAt(flags, (short) 32, 5);
        rec.autoText = ChartMath.hasBitAt(flags, (short) 64, 6);
        rec.deleted = ChartMath.hasBitAt(flags, (short) 128, 7);
    }

    /**
     * 선택된 축선의 ID를 읽는 부분. AXISLINEFORMAT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readAxisLineFormat(AxisLineFormatRec rec) {
        short axisID = (short) readShort();
        rec.axisID = axisID;
    }

    /**
     * 선택된 축선의 ID를 반환하는 부분.
     * 
     * @return axisID
     */
    protected short readAxisLineFormat() {
        // Returns the id instead of storing it, so the axis readers can pick the slot for the
        // LINEFORMAT record that follows.
        short axisID = (short) readShort();
        return axisID;
    }

    /**
     * 선택된 계열의 눈금을 표시하는 부분. TICK 레코드의 자료 영역을 읽는다.
     * 
     * @param tick
     */
    protected void readTick(TickRec tick) {
        // Layout: four bytes, an RGB value, 16 reserved bytes, a flags word, a palette index and
        // an offset rate.
        byte tickCross = (byte) readByte();
        byte subTickCross = (byte) readByte();
        byte labelAlignment = (byte) readByte();
        byte textRotation = (byte) readByte();
        int textColor = readRGB();
        skip(16);// reserved
        short flag = (short) readShort();
        short textColorIndex = (short) readShort();
        short offsetRate = (short) readShort();

        tick.tickCross = tickCross;
        tick.subTickCross = subTickCross;
        tick.labelAlignment = labelAlignment;
        tick.textRotation = textRotation;
        tick.textColor = textColor;

        // Bit 5 of the stored flags gives autoTextColor and bit 0 gives autoTextBack.
        tick.autoTextColor = ChartMath.hasBitAt(flag, (short) 32, 5);
        tick.autoTextBack = ChartMath.hasBitAt(flag, (short) 1, 0);

        short flags = ChartMath.setFlag((short) 0, (short) 32, tick.autoTextColor);
        flags = ChartMath.setFlag(flags, (short) 1, tick.autoTextBack);
        flags = ChartMath.setFlag(flags, (short) 2, tick.showLabel);
        flags |= (tick.rotationType & 28) << 2;
        tick.showLabel = ChartMath.hasBitAt(flags, (short) 2, 1);

        // rotationType takes bits 2 to 4 of the stored flags; for example, 0x0C gives (0x0C &
        // 0x1C) >> 2 = 3.
        tick.rotationType = (byte) ((flag & 0x1C) >> 2);
        tick.textColorIndex = getColorIndex(textColor, textColorIndex);
        tick.offsetRate = offsetRate;
    }

    /**
     * 선택된 값 축의 속성 값을 읽는 부분. VALUERANGE 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readValueRange(ChartAxisData rec) {
        // Reads five doubles, then flag bits 0 to 7, which map in order to minAuto, maxAuto,
        // autoMajorUnit, autoMinorUnit, manualCrossing, logScale, reverse and seriesSection.
        double minimumValue = readDouble();
        double maximumValue = readDouble();
        double majorUnitValue = readDouble();
        double minorUnitValue = readDouble();
        double crossingValue = readDouble();
        short flags = (short) readShort();

        rec.min = minimumValue;
        rec.max = maximumValue;
        rec.majorUnit = majorUnitValue;
        rec.minorUnit = minorUnitValue;
        rec.crossAt = crossingValue;
        rec.minAuto = ChartMath.hasBitAt(flags, (short) 1, 0);
        rec.maxAuto = ChartMath.hasBitAt(flags, (short) 2, 1);
        rec.autoMajorUnit = ChartMath.hasBitAt(flags, (short) 4, 2);
        rec.autoMinorUnit = ChartMath.hasBitAt(flags, (short) 8, 3);
        rec.manualCrossing = ChartMath.hasBitAt(flags, (short) 16, 4);
        rec.logScale = ChartMath.hasBitAt(flags, (short) 32, 5);
        rec.reverse = ChartMath.hasBitAt(flags, (short) 64, 6);
        rec.seriesSection = ChartMath.hasBitAt(flags, (short) 128, 7);
    }

    /**
     * 선택된 축의 숫자형식을 읽는 부분. IFMT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readIFMT(IFMTRec rec) {
        short numberFormat = (short) readShort();
        rec.numberFormat = numberFormat;
    }

    /**
     * 세로 막대 차트를 읽는 형식 BIFF 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readBar(BarChartRec rec) {
        // The flags word is stored whole, not split into booleans here.
        short overlapAmount = (short) readShort();
        short gapAmount = (short) readShort();
        short flags = (short) readShort();

        rec.overlapAmount = overlapAmount;
        rec.gapAmount = gapAmount;
        rec.flags = flags;
    }

    /**
     * 선 차트를 읽는 형식 BIFF 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readLine(LineChartRec rec) {
        short flags = (short) readShort();

        rec.flags = flags;
    }

    /**
     * 파이 차트를 읽는 부분. PIE 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readPie(PieChartRec rec) {
        short rotation = (short) readShort();
        short donutAmount = (short) readShort();
        short sliceAmount = (short) readShort();

        rec.rotation = rotation;
        rec.donutAmount = donutAmount;
        rec.sliceAmount = sliceAmount;
    }

    /**
     * 주가 차트를 읽는 형식 BIFF 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readBopPop(BopPopRec rec) {
        // Layout: two bytes, five shorts, a double and a short. The local names differ from the
        // target fields. Values are stored in order into type, autoSplit (second byte non-zero),
        // setFlagValue, splitPosition, splitPercent, secondPlotSize, gapWidth, splitValue and
        // flags.
        byte valueOverlay = (byte) readByte();
        boolean isDropBar = (((byte) readByte()) != 0);
        short flag = (short) readShort();
        short categoryOverlap = (short) readShort();
        short numLines = (short) readShort();

        short dropBarAutoWide = (short) readShort();
        short dropBarWide = (short) readShort();
        double dropBarCustomWide = readDouble();
        short valueGapWidth = (short) readShort();

        rec.type = valueOverlay;
        rec.autoSplit = isDropBar;
        rec.setFlagValue(flag);
        rec.splitPosition = categoryOverlap;
        rec.splitPercent = numLines;
        rec.secondPlotSize = dropBarAutoWide;
        rec.gapWidth = dropBarWide;
        rec.splitValue = dropBarCustomWide;
        rec.flags = valueGapWidth;
    }

    /**
     * 변검 시리즈 순서를 읽는 부분. BOPPOPCUSTOM 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readBopPopCustom(BopPopCustomRec rec) {
        // A 16-bit count is followed by that many single-byte ids. The count is stored cast to
        // byte, so with 300 ids all 300 bytes stay in idOrder but order reads 44.
        short order = (short) readShort();
        byte[] idOrder = new byte[order];
        String a = "";
        String b = "";

        for (short i = 0; i < order; i++) {
            idOrder[i] = (byte) readByte();
            a += (int) idOrder[i] + " ";
            b += Integer.toHexString(idOrder[i]) + " ";
        }

        rec.order = (byte) order;
        rec.idOrder = idOrder;
    }

    /**
     * 영역 차트를 읽는 형식 BIFF 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readArea(AreaChartRec rec) {
        short flags = (short) readShort();

        rec.flags = flags;
    }

    /**
     * 레이더 차트를 읽는 부분. RADAR 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readRadar(RadarChartRec rec) {
        short flags = (short) readShort();

        rec.flags = flags;
    }

    /**
     * 방사 축선을 표시 읽는 부분. RADARAREA 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readRadarArea(RadarAreaRec rec) {
        short flag = (short) readShort();

        rec.flags = flag;
    }

    /**
     * 표면 차트를 읽는 부분. SURFACE 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSurface(SurfaceRec rec) {
        short flag = (short) readShort();

        rec.setValue(flag);
    }

    /**
     * 산점도 차트를 읽는 형식 BIFF 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readScatter(ScatterChartRec rec) {
        // The first two 16-bit values are kept raw; flag bits 0, 1 and 2 give drawLines,
        // drawShapes and invertIfNegative.
        short fullLine = (short) readShort();
        short invertIfTrue = (short) readShort();
        short flags = (short) readShort();

        rec.fullLine = fullLine;
        rec.invertIfTrue = invertIfTrue;
        rec.drawLines = ChartMath.hasBitAt(flags, (short) 1, 0);
        rec.drawShapes = ChartMath.hasBitAt(flags, (short) 2, 1);
        rec.invertIfNegative = ChartMath.hasBitAt(flags, (short) 4, 2);
    }

    /**
     * 3차원 형식의 데이터를 읽는 부분. CHART3D 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void read3D(Chart3DRec rec) {
        // Reads seven signed 16-bit values in stored order. When readChartFormat attaches the
        // result to a group, it also marks that group visible.
        short elevation = (short) readShort();
        short spacing = (short) readShort();
        short depth = (short) readShort();
        short gap = (short) readShort();
        short rotation = (short) readShort();
        short perspective = (short) readShort();
        short height = (short) readShort();

        rec.elevation = elevation;
        rec.spacing = spacing;
        rec.depth = depth;
        rec.gap = gap;
        rec.rotation = rotation;
        rec.perspective = perspective;
        rec.height = height;
    }

    /**
     * 파이 계열에 대한 자세한 설명을 만들어 두는 부분. PIEFMT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readPieFormat(PieFormatRec rec) {
        short style = (short) readShort();
        rec.style = style;
    }

    /**
     * 계열에 대한 자세한 설명을 만들어 두는 부분. SERFMT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSerFmt(SerFmtRec rec) {
        short style = (short) readShort();
        rec.style = style;
    }

    /**
     * 표시되는 레이블이나 설명에 대한 추가적인 옵션을 읽는 부분. EXTRA 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readExtra(SheetRec rec) {
        // The first byte becomes sheetFlag only when it is exactly 1; the second byte is stored in
        // sheetType.
        boolean b = (((byte) readByte()) == 0x01);
        byte keyColor = (byte) readByte();

        rec.sheetFlag = b;
        rec.sheetType = keyColor;
    }

    /**
     * 표시되는 마커 포멧을 결정하는 부분. MARKERFMT 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readMarkerFormat(LineRecord rec) {
        // Reads two RGB values, style, flags, two palette indexes and a 32-bit size; each RGB is
        // resolved with its own palette index.
        int foreground = readRGB();
        int background = readRGB();
        short style = (short) readShort();
        short flags = (short) readShort();
        short foreSystemIndex = (short) readShort();
        short backSystemIndex = (short) readShort();
        int weight = readInt();

        rec.foreColor = foreground;
        rec.backColor = background;
        rec.markerType = style;
        rec.styled = ChartMath.hasBitAt(flags, (short) 1, 0);
        // Bit 0 gives styled and bit 4 gives noFill. lineVisible below is the inverse of bit 5, so
        // a set bit hides the line.
        rec.noFill = ChartMath.hasBitAt(flags, (short) 16, 4);
        rec.lineVisible = !ChartMath.hasBitAt(flags, (short) 32, 5);

        rec.foreColorIndex = getColorIndex(foreground, foreSystemIndex);
        rec.backColorIndex = getColorIndex(background, backSystemIndex);
        rec.markerSize = weight;
    }

    /**
     * 해당 데이터에 대한 레이블을 표시하는 부분. ATTACHEDLABEL 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readAttachedLabel(AttachedLabelRec rec) {
        short flags = (short) readShort();
        rec.flags = flags;
    }

    /**
     * 선 타입을 읽는 부분. CHARTLINE 레코드와 뒤따르는 LINEFORMAT 레코드의 자료 영역을 읽는다.
     */
    protected ChartLineFormat readChartLine() {
        // No readRecord happens between the type and the line format, so readLineFormat continues
        // in the same buffer right after the type short.
        short lt = (short) readShort();
        LineFormatRec lineFormat = new LineFormatRec();
        readLineFormat(lineFormat);

        boolean exceptionalLine = false;
        // For type 1, the format is reset to pattern 0, weight -1 and isAuto false in two cases.
        // One is when it matches a fresh LineFormatRec((short)0,false,false) in every compared
        // field. The other is when its pattern or weight is out of range.
        if (lt == 1) {
            boolean nonNullColor;
            LineFormatRec defaultLineFormatRec = new LineFormatRec((short) 0, false, false);

            // Colors count as equal when both records report hasColor and the colors are equal, or
            // otherwise only when both are null.
            if (defaultLineFormatRec.hasColor() && lineFormat.hasColor()) {
                nonNullColor = defaultLineFormatRec.color.equals(lineFormat.color);
            } else {
                nonNullColor = (defaultLineFormatRec.color == null && lineFormat.color == null);
            }

            if ((defaultLineFormatRec.isAuto == lineFormat.isAuto)
                && (defaultLineFormatRec.isDraw == lineFormat.isDraw) && (defaultLineFormatRec.lineColorIndex == lineFormat.lineColorIndex)
                && (defaultLineFormatRec.colorIndex == lineFormat.colorIndex) && (defaultLineFormatRec.linePattern == lineFormat.linePattern)
                && (defaultLineFormatRec.lineWeight == lineFormat.lineWeight) && nonNullColor) {
                exceptionalLine = true;
            }
            if (exceptionalLine || (lineFormat.linePattern < 0) || (8 < lineFormat.linePattern) || (lineFormat.lineWeight < -1) || (2 < lineFormat.lineWeight)) {
                lineFormat.linePattern = 0;
                lineFormat.lineWeight = -1;
                lineFormat.isAuto = false;
                exceptionalLine = true;
            }

        }

        // For other types, and for type 1 when not reset, each field is clamped on its own. A
        // pattern outside 0..8 becomes 0 and a weight outside -1..2 becomes -1, so weight 3 turns
        // into -1 and pattern 9 into 0.
        if (exceptionalLine == false) {
            if ((lineFormat.linePattern < 0) || (8 < lineFormat.linePattern)) {
                lineFormat.linePattern = 0;
            }
            if ((lineFormat.lineWeight < -1) || (2 < lineFormat.lineWeight)) {
                lineFormat.lineWeight = -1;
            }
        }

        // readChartFormat uses lineType to decide which group slot the result fills.
        ChartLineFormat chartLine = new ChartLineFormat(lt, lineFormat);
        return chartLine;
    }

    /**
     * 계열 PIE 차트에서 파이 섹션과 관련된 계열을 표시하는 부분. SERIESLIST 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSeriesList(SeriesListRec rec) {
        // A count is followed by that many 16-bit indexes; numIndexes ends equal to the array
        // length.
        short numIndexes = (short) readShort();

        short[] indexes = new short[numIndexes];
        for (short i = 0; i < numIndexes; i++) {
            indexes[i] = (short) readShort();
        }

        rec.numIndexes = numIndexes;
        rec.indexes = indexes;
        rec.numIndexes = (short) indexes.length;
    }

    /**
     * 워크시트의 사용중인 cell 범위를 읽는 부분. DIMENSIONS 레코드의 자료 영역을 읽는다.
     */
    protected void readDimensions() {
        // The first two values are 16-bit in BIFF7 and 32-bit otherwise. The next two are always
        // 16-bit, and one more short is read and dropped to finish the body.
        int a = isBIFF7 ? readShort() : readInt();
        int b = isBIFF7 ? readShort() : readInt();
        short c = (short) readShort();
        short d = (short) readShort();

        readShort();
        // CellGrid receives the values in the order first, third, second, fourth. The new grid
        // replaces any earlier one together with the cells stored in it.
        CellGrid colorScheme = new CellGrid(a, c, b, d);
        chartDoc.colorScheme = colorScheme;
    }

    /**
     * 차트가 속해있는 Sheet Index를 읽는다.
     */
    protected void readSIIndex() {
        // The value holds until the next 0x1065; readNumber and readLabel only store cells while
        // it is 3 or less.
        sheetIndex = (short) readShort();
    }

    /**
     * 숫자형 셀을 읽는 부분. NUMBER 레코드의 자료 영역을 읽는다.
     */
    protected void readNumber() {
        // Row, column and format index are signed 16-bit, so a row of 40000 arrives as -25536. The
        // value is stored only when a grid exists and sheetIndex is at most 3; otherwise it is
        // dropped.
        short row = (short) readShort();
        short col = (short) readShort();
        short xfindex = (short) readShort();
        double value = readDouble();

        if (chartDoc.colorScheme != null) {
            if (sheetIndex <= 3) {
                chartDoc.colorScheme.setNumber(sheetIndex, row, col, value, xfindex);
            }
        }
    }

    /**
     * 문자형 셀을 읽는 부분. LABEL 레코드의 자료 영역을 읽는다.
     */
    protected void readLabel() {
        // The length short is read first and passed to readString or readUnicode depending on the
        // format. Storage follows the same rules as readNumber.
        short row = (short) readShort();
        short col = (short) readShort();
        short xfindex = (short) readShort();
        String value = (isBIFF7) ? readString(readShort()) : readUnicode(readShort());

        if (chartDoc.colorScheme != null) {
            if (sheetIndex <= 3) {
                chartDoc.colorScheme.setText(sheetIndex, row, col, value, xfindex);
            }
        }
    }

    /**
     * 프레임을 생성하는 부분. FRAME 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readFrameRec(FrameRec rec) {
        short frameTypeIndex = (short) readShort();
        short frameFlags = (short) readShort();

        rec.frameTypeIndex = frameTypeIndex;
        rec.setFrameFlags(frameFlags);
    }

    /**
     * 프레임을 생성하는 부분. FRAME 레코드와 그 하위 레코드를 읽는다.
     * 
     * @param axisDocument
     * @throws IOException
     */
    protected void readFrame(AxisDocument axisDocument) throws IOException {
        // Starts on the FRAME record and reads its body, then walks the sub-records until 0x1034
        // and leaves that record current for the caller.
        readFrameRec(axisDocument.frameRec);
        readRecord();

        RawDataRec rawdata = null;
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1007:
                    readLineFormat(axisDocument.lineFormat);
                    break;
                case 0x100A:
                    readAreaFormat(axisDocument.areaFormat);
                    break;
                // A 0x1066 record starts or extends the GELFRAME byte buffer. The 0x3C records
                // that follow add continuation bytes and expect the buffer to exist already.
                case 0x1066:
                    if (rawdata == null) {
                        rawdata = new RawDataRec();
                    }
                    rawdata.append(readGelFrameData());
                    break;
                case 0x3C:
                    rawdata.append(readGelFrameData());
                    break;
                // readPICF itself advances through records until it reaches a 0x1034.
                case 0x103C:
                    PICFRec pictype = new PICFRec();
                    readPICF(pictype);
                    axisDocument.picture = pictype;
                    break;
            }
            readRecord();
        }

        // GELFRAME bytes are decoded only after the whole block is read, because the data can be
        // split over several records.
        if (rawdata != null) {
            FillEffectRec fillEffect = new FillEffectRec();
            readFillEffectFormat(fillEffect, rawdata);
            axisDocument.fillEffect = fillEffect;
        }
    }

    /**
     * 그래프를 생성하는 부분. SERIES 레코드의 자료 영역을 읽는다. - (A) BIFF Record의 자료 영역 읽기 - 앞서
     * 읽은 (A)의 값을 이용해 해당 영역에 설정한다.
     */
    protected void readSeries() throws IOException {
        // Six signed 16-bit counts and types go into frameSettings before the sub-records are
        // walked.
        short xDataType = (short) readShort();
        short yDataType = (short) readShort();
        short numCategories = (short) readShort();
        short numValues = (short) readShort();
        short bubbleSeriesType = (short) readShort();
        short numBubbleValues = (short) readShort();

        PlotArea plotArea = new PlotArea(chartDoc);
        SeriesBaseRec frameSettings = plotArea.frameSettings;
        frameSettings.xDataType = xDataType;
        frameSettings.numCategories = numCategories;
        frameSettings.yDataType = yDataType;
        frameSettings.numValues = numValues;
        frameSettings.bubbleSeriesType = bubbleSeriesType;
        frameSettings.numBubbleValues = numBubbleValues;
        readRecord();

        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                // A point number of -1 fills chartGroup, replacing any earlier one. Any other
                // value goes through addGroup, so several per-point formats can accumulate.
                case 0x1006: {
                    ChartRecords chartGroup = new ChartRecords(chartDoc);
                    readDataFormat(chartGroup);
                    if (chartGroup.pageSetup.pointNumber == -1) {
                        plotArea.chartGroup = chartGroup;
                    } else {
                        plotArea.addGroup(chartGroup);
                    }
                    break;
                }

                case 0x100D: {
                    SeriesTextRec seriesText = new SeriesTextRec();
                    readSeriesText(seriesText);
                    plotArea.plotProperties = seriesText;
                    break;
                }

                case 0x1045:
                    readSerToCrt(plotArea.gridlines);
                    break;

                case 0x105B: {
                    SerAuxErrBarRec serAuxErrBar = new SerAuxErrBarRec();
                    readSerAuxErrBar(serAuxErrBar);
                    plotArea.dataTable = serAuxErrBar;
                    break;
                }

                // Each LEGENDXN block adds one legend entry, so a series can hold several.
                case 0x1043: {
                    LegendEntry legend = new LegendEntry(chartDoc);
                    readLegendXn(legend);
                    plotArea.addSeries(legend);
                    break;
                }

                case 0x104A: {
                    SerParentRec serParent = new SerParentRec();
                    readSerParent(serParent);
                    plotArea.legendInfo = serParent;
                    break;
                }

                case 0x104B: {
                    SerAuxTrendRec serAuxTrend = new SerAuxTrendRec();
                    readSerAuxTrend(serAuxTrend);
                    plotArea.plotSettings = serAuxTrend;
                    break;
                }

                // AI records are routed by their id through readAI(PlotArea).
                case 0x1051:
                    readAI(plotArea);
                    break;
            }

            readRecord();
        }
        // The series is added only after its block is complete, so a failure inside the block
        // leaves chartDoc without this series.
        chartDoc.addSeries(plotArea);
    }

    /**
     * 그래프의 차트 종류를 생성하는 부분. DATAFORMAT 레코드의 자료 영역을 읽는다.
     * 
     * @param dataFormat
     * @throws IOException
     */
    protected void readDataFormat(ChartRecords dataFormat) throws IOException {
        // Reads the point number, a word passed to setDisplayMode, the series number and one more
        // word, then walks sub-records to 0x1034. A repeated record of the same type overwrites
        // the earlier one.
        short pointNumber = (short) readShort();
        short seriesIndex = (short) readShort();
        short seriesNumber = (short) readShort();
        short rgAI = (short) readShort();

        dataFormat.pageSetup.pointNumber = pointNumber;
        dataFormat.setDisplayMode(seriesIndex);
        dataFormat.pageSetup.seriesNumber = seriesNumber;
        dataFormat.pageSetup.rgAI = rgAI;
        readRecord();

        RawDataRec rawdata = null;
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1007: {
                    LineFormatRec lineFormatRec = new LineFormatRec();
                    readLineFormat(lineFormatRec);
                    dataFormat.lineFormat = lineFormatRec;
                    break;
                }

                case 0x1009: {
                    LineRecord markerFormatRec = new LineRecord();
                    readMarkerFormat(markerFormatRec);
                    dataFormat.markerRec = markerFormatRec;
                    break;
                }

                case 0x100A: {
                    AreaFormatRec areaFormatRec = new AreaFormatRec();
                    readAreaFormat(areaFormatRec);
                    dataFormat.fillFormat = areaFormatRec;
                    break;
                }

                case 0x100C: {
                    AttachedLabelRec attachedLabelRec = new AttachedLabelRec();
                    readAttachedLabel(attachedLabelRec);
                    dataFormat.legendRec = attachedLabelRec;
                    break;
                }

                case 0x100B: {
                    PieFormatRec pieFormatRec = new PieFormatRec();
                    readPieFormat(pieFormatRec);
                    dataFormat.axisRec = pieFormatRec;
                    break;
                }
                case 0x105D: {
                    SerFmtRec serFmtRec = new SerFmtRec();
                    readSerFmt(serFmtRec);
                    dataFormat.seriesRec = serFmtRec;
                    break;
                }
                case 0x105F:
                    readExtra(dataFormat.sheetRec);
                    break;
                case 0x1066:
                    if (rawdata == null) {
                        rawdata = new RawDataRec();
                    }
                    rawdata.append(readGelFrameData());
                    break;
                case 0x3C:
                    rawdata.append(readGelFrameData());
                    break;
                case 0x103C: {
                    PICFRec textRec = new PICFRec();
                    readPICF(textRec);
                    dataFormat.textRec = textRec;
                    break;
                }
            }
            readRecord();
        }
        // GELFRAME bytes collect as in readFrame and are stored as titleRec once the block is
        // read.
        if (rawdata != null) {
            FillEffectRec fillEffect = new FillEffectRec();
            readFillEffectFormat(fillEffect, rawdata);
            dataFormat.titleRec = fillEffect;
        }
    }

    /**
     * 그래프의 그림을 생성하는 부분. PICF 레코드의 자료 영역을 읽는다.
     * 
     * @param pictype
     * @throws IOException
     */
    protected void readPICF(PICFRec pictype) throws IOException {
        // Header: two shorts, a 16-bit flags word and a scale double; the four booleans come from
        // pifType through ChartMath.hasBitAt.
        short lcb = (short) readShort();
        short cbHeader = (short) readShort();
        short pifType = (short) readShort();
        double scaleRatio = readDouble();

        pictype.lcb = lcb;
        pictype.cbHeader = cbHeader;
        pictype.ole = ChartMath.hasBitAt(pifType, (short) 1, 8);
        pictype.proportional = ChartMath.hasBitAt(pifType, (short) 2, 9);
        pictype.aspectOn = ChartMath.hasBitAt(pifType, (short) 4, 10);
        pictype.aspectLock = ChartMath.hasBitAt(pifType, (short) 8, 11);
        pictype.scaleRatio = scaleRatio;
        // rgbdata
        readRecord();
        // The records that follow are walked past without being stored. The loop stops on the
        // first 0x1034 and leaves it current.
        while (m_nRecordType != 0x1034) {
            readRecord();
        }
    }

    /**
     * 기본 문자 레코드를 생성하는 부분. DEFAULTTEXT 레코드의 자료 영역을 읽는다.
     * 
     * @param defaultTextRec
     */
    protected void readDefaultTextRec(DefaultTextRec defaultTextRec) {
        short id = (short) readShort();
        defaultTextRec.type = id;
    }

    /**
     * 차트의 default 문자 레코드를 생성하는 부분.
     * 
     * @param model
     * @throws IOException
     */
    protected void readDefaulText4Chart(ChartModel model) throws IOException {
        // Expects the record after DEFAULTTEXT to be TEXT, because readText is called on it right
        // after readRecord with no type check.
        DefaultTextDoc temp = new DefaultTextDoc(model);
        readDefaultTextRec(temp.textInfo);
        readRecord();
        readText(temp.format);

        switch (temp.textInfo.type) {
            // Type 3 becomes the legend, and an earlier legend is first copied into dataLabels,
            // replacing any dataLabels already set. Type 2 becomes dataLabels. Other types are
            // read and dropped.
            case 3: {
                if (model.legend != null) {
                    // Migrate DATALABELS if exist
                    model.dataLabels = (DefaultTextDoc) model.legend.copy(model);
                }
                model.legend = temp;
                break;
            }
            case 2:
                model.dataLabels = temp;
                break;
        }
    }

    /**
     * Reads like readDefaulText4Chart, but types 0 and 1 stay on the group as dataLabels and
     * trendLines. Types 2 and 3 go to the chart model, with the same legend handling.
     */
    protected void readDefaultText4ChartGroup(ChartGroup2 group) throws IOException {
        DefaultTextDoc temp = new DefaultTextDoc(chartDoc);
        readDefaultTextRec(temp.textInfo);
        readRecord();
        readText(temp.format);

        switch (temp.textInfo.type) {
            case 0:
                group.dataLabels = temp;
                break;

            case 1:
                group.trendLines = temp;
                break;

            case 2:
                chartDoc.dataLabels = temp;
                break;

            case 3: {
                if (chartDoc.legend != null) {
                    // Migrate DATALABELS if exist
                    chartDoc.dataLabels = (DefaultTextDoc) chartDoc.legend.copy(chartDoc);
                }
                chartDoc.legend = temp;
                break;
            }
        }
    }

    /**
     * 계열에 대한 범례를 표현하는 부분. LEGENDXN 레코드의 자료 영역을 읽는다.
     * 
     * @param legendEntry
     * @throws IOException
     */
    protected void readLegendXn(LegendEntry legendEntry) throws IOException {
        // iSeries and flags are stored first. Inside the block only TEXT is read, and a second
        // TEXT replaces the first.
        short iSeries = (short) readShort();
        short grbit = (short) readShort();

        legendEntry.data.id = iSeries;
        legendEntry.data.flags = grbit;
        readRecord();

        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1025:
                    SeriesFormat seriesFormat = new SeriesFormat(chartDoc);
                    readText(seriesFormat);
                    legendEntry.format = seriesFormat;
                    break;
            }
            readRecord();
        }
    }

    /**
     * 그래프에 대한 옵션을 만드는 부분. AXISPARENT 레코드의 자료 영역을 읽는다.
     * 
     * @throws IOException
     */
    protected void readChartGroup() throws IOException {
        // One short and four ints describe the plot and are stored as read.
        short ecMac = (short) readShort();
        int heightXInch = readInt();
        int widthYInch = readInt();
        int id = readInt();
        int catBaseAlignment = readInt();

        ChartPlot chartPlot = new ChartPlot(chartDoc);
        chartPlot.plotRec.ecMac = ecMac;
        chartPlot.plotRec.heightXInch = heightXInch;
        chartPlot.plotRec.widthYInch = widthYInch;
        chartPlot.plotRec.id = id;
        chartPlot.plotRec.catBaseAlignment = catBaseAlignment;

        readRecord();
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x104F:
                    readPos(chartPlot.position);
                    break;
                case 0x101D:
                    readAxis(chartPlot);
                    break;
                // Axis titles are filed by object link: 3 goes to slot 0, 2 to slot 1, and 7 to
                // slot 2. Texts with another id or no link are dropped.
                case 0x1025: {
                    SeriesFormat seriesFormat = new SeriesFormat(chartDoc);
                    readText(seriesFormat);
                    if (seriesFormat.position == null) {
                        break;
                    }
                    switch (seriesFormat.position.objectId) {
                        case 3:
                            chartPlot.setAxisSlotAxis((byte) 0, seriesFormat);
                            break;
                        case 2:
                            chartPlot.setAxisSlotAxis((byte) 1, seriesFormat);
                            break;
                        case 7:
                            chartPlot.setAxisSlotAxis((byte) 2, seriesFormat);
                            break;
                    }
                    break;
                }
                // readChartFormat checks axis slot 0 at its end. AXIS blocks that came earlier in
                // this block are already in place; one that comes later is not seen by that check.
                case 0x1014:
                    readChartFormat(chartPlot);
                    break;
                case 0x1032: {
                    AxisDocument frameDoc = new AxisDocument(chartDoc);
                    readFrame(frameDoc);
                    chartPlot.axisDocument = frameDoc;
                    break;
                }
            }
            readRecord();
        }
        // The plot is added only after its whole block is read.
        chartDoc.addPlot(chartPlot);
    }

    /**
     * 축선의 종류별로 계열 그룹에 연결된 축선을 만드는 부분. AXIS 레코드의 자료 영역을 읽는다.
     * 
     * @param chartPlot
     * @throws IOException
     */
    protected void readAxis(ChartPlot chartPlot) throws IOException {
        // Only ids 0, 1 and 2 read further. For any other id nothing more is read here, and the
        // axis's sub-records pass through readChartGroup's loop as if they were its own.
        short id = (short) readShort();
        switch (id) {
            case 0:
                readCategoryAxis(id, chartPlot);
                break;
            case 1:
                readValueAxis(id, chartPlot);
                break;
            case 2:
                readSeriesAxis(id, chartPlot);
                break;
            default:
                break;
        }
    }

    /**
     * 축선을 읽어오는 부분. 축선의 종류별 필요한 레코드를 읽어들여옴
     * 
     * @param axisID
     * @param chartGroup
     * @throws IOException
     */
    protected void readCategoryAxis(short axisID, ChartPlot chartGroup) throws IOException {
        // Moves from the AXIS record to its first sub-record. Each optional part stays null unless
        // its record appears, and a repeated record replaces the earlier one.
        readRecord();

        FillEffectRec fillEffect = null;

        // category axis related variables
        CatSerRangeRec catSerRange = null;
        DataLabelRec dataLabels = null;
        IFMTRec numFmt = null;
        TickRec tickLabel = null;
        FontxRec fontText = null;
        AxisLine axisLine1 = null;
        AxisLine axisLine2 = null;
        AxisLine axisLine3 = null;
        AxisLine axisLine4 = null;
        AreaFormatRec areaFormat = null;
        PICFRec picf = null;
        ChartAxisData valueRange = null;
        RawDataRec rawdata = null;
        CategoryAxisDoc categoryAxisDoc = null;

        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                // The 0x850, 0x852, 0x853 and 0x856 records share one CategoryAxisDoc, created by
                // whichever comes first. 0x852 entries accumulate; the others replace.
                case 0x850: {
                    if (categoryAxisDoc == null) {
                        categoryAxisDoc = new CategoryAxisDoc(chartDoc);
                    }
                    DataLabelRec2 dataLabel = new DataLabelRec2();
                    readDataLabel(dataLabel);
                    categoryAxisDoc.dataLabel = dataLabel;
                    break;
                }
                case 0x852: {
                    if (categoryAxisDoc == null) {
                        categoryAxisDoc = new CategoryAxisDoc(chartDoc);
                    }
                    SecondBeginRec secondBegin = new SecondBeginRec();
                    readSecondBegin(secondBegin);
                    categoryAxisDoc.addSecondBegin(secondBegin);
                    break;
                }
                case 0x853: {
                    if (categoryAxisDoc == null) {
                        categoryAxisDoc = new CategoryAxisDoc(chartDoc);
                    }
                    SecondEndRec secondEnd = new SecondEndRec();
                    readSecondEnd(secondEnd);
                    categoryAxisDoc.secondEnd = secondEnd;
                    break;
                }
                case 0x856: {
                    if (categoryAxisDoc == null) {
                        categoryAxisDoc = new CategoryAxisDoc(chartDoc);
                    }
                    CategoryAxisAutoRec axisAuto = new CategoryAxisAutoRec();
                    readCategoryAxisAuto(axisAuto);
                    categoryAxisDoc.axisAuto = axisAuto;
                    break;
                }
                case 0x1020:
                    catSerRange = new CatSerRangeRec();
                    readCatSerRange(catSerRange);
                    break;
                case 0x1062:
                    dataLabels = new DataLabelRec();
                    readAxcExt(dataLabels);
                    break;
                case 0x104E:
                    numFmt = new IFMTRec();
                    readIFMT(numFmt);
                    break;
                case 0x101E:
                    tickLabel = new TickRec();
                    readTick(tickLabel);
                    break;
                case 0x1026:
                    fontText = new FontxRec();
                    readFontx(fontText);
                    break;
                // An AXISLINEFORMAT id is followed by its LINEFORMAT record, and the extra
                // readRecord moves onto it before reading. For ids outside 0..3, the format is
                // read and dropped.
                case 0x1021: {
                    short lineID = readAxisLineFormat();
                    readRecord();
                    LineFormatRec lineFormat = new LineFormatRec();
                    readLineFormat(lineFormat);
                    switch (lineID) {
                        case 0:
                            axisLine1 = new AxisLine(lineID, lineFormat);
                            break;
                        case 1:
                            axisLine2 = new AxisLine(lineID, lineFormat);
                            break;
                        case 2:
                            axisLine3 = new AxisLine(lineID, lineFormat);
                            break;
                        case 3:
                            axisLine4 = new AxisLine(lineID, lineFormat);
                            break;
                    }
                    break;
                }
                case 0x100A:
                    areaFormat = new AreaFormatRec();
                    readAreaFormat(areaFormat);
                    break;
                case 0x103C:
                    picf = new PICFRec();
                    readPICF(picf);
                    break;
                case 0x101F:
                    valueRange = new ChartAxisData();
                    readValueRange(valueRange);
                    break;
                case 0x1066:
                    if (rawdata == null) {
                        rawdata = new RawDataRec();
                    }
                    rawdata.append(readGelFrameData());
                    break;
                case 0x3C:
                    rawdata.append(readGelFrameData());
                    break;
                default:
                    break;
            }
            readRecord();
        }

        // GELFRAME data, if any, is decoded only once the block has been read.
        if (rawdata != null) {
            fillEffect = new FillEffectRec();
            readFillEffectFormat(fillEffect, rawdata);
        }

        ChartGroup axis = new ChartGroup(chartDoc, axisID, catSerRange, dataLabels, numFmt, tickLabel, fontText, axisLine1,
            axisLine2, axisLine3, axisLine4, areaFormat, fillEffect, picf, valueRange, categoryAxisDoc);

        // The axis id is the slot index, so ids 0, 1 and 2 fill separate slots and a repeated id
        // replaces the earlier axis.
        chartGroup.setAxisSlot((byte) axisID, axis);
    }

    /**
     * GELFRAME 레코드의 자료 영역을 읽는다.
     * 
     * @return byte[]
     */
    protected byte[] readGelFrameData() {
        // Copies m_nRecordLength bytes starting at buffer index 4. Unlike readWrapGelFrameData, it
        // ignores the read offset and takes the whole record body.
        byte[] rawData = new byte[m_nRecordLength];
        System.arraycopy(m_bBuf, 4, rawData, 0, rawData.length);
        return rawData;
    }

    /**
     * 묶어진 레코드 안의 GELFRAME 자료 영역을 읽는다.
     * 
     * @param irmSize
     * @return byte[]
     */
    protected byte[] readWrapGelFrameData(short irmSize) {
        // Copies from the current offset, clamped to what is left in the buffer. With an 8228-byte
        // buffer, offset 8200 and irmSize 100, it copies 28 bytes; a negative irmSize copies none.
        int available = Math.max(0, m_bBuf.length - m_nOffset);
        int length = Math.max(0, Math.min(irmSize, available));
        byte[] rawData = new byte[length];
        System.arraycopy(m_bBuf, m_nOffset, rawData, 0, length);
        return rawData;
    }

    /**
     * 값축을 읽어오는 부분. 값축의 종류별 필요한 레코드를 읽어들여옴
     * 
     * @param axisID
     * @param chartGroup
     * @throws IOException
     */
    protected void readValueAxis(short axisID, ChartPlot chartGroup) throws IOException {
        // Follows readCategoryAxis but without the category-only records. A VALUERANGE record sets
        // the axis data.
        readRecord();

        FillEffectRec fillEffect = null;

        // Value axis related variables
        ChartAxisData valueAxisDoc = null;
        IFMTRec numFmt = null;
        TickRec tickLabel = null;
        FontxRec fontText = null;
        AxisLine axisLine1 = null;
        AxisLine axisLine2 = null;
        AxisLine axisLine3 = null;
        AxisLine axisLine4 = null;
        AreaFormatRec areaFormat = null;
        PICFRec picf = null;
        RawDataRec rawdata = null;

        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x101F:
                    valueAxisDoc = new ChartAxisData();
                    readValueRange(valueAxisDoc);
                    break;
                case 0x104E:
                    numFmt = new IFMTRec();
                    readIFMT(numFmt);
                    break;
                case 0x101E:
                    tickLabel = new TickRec();
                    readTick(tickLabel);
                    break;
                case 0x1026:
                    fontText = new FontxRec();
                    readFontx(fontText);
                    break;
                case 0x1021: {
                    short lineID = readAxisLineFormat();
                    readRecord();
                    LineFormatRec lineFormat = new LineFormatRec();
                    readLineFormat(lineFormat);
                    switch (lineID) {
                        case 0:
                            axisLine1 = new AxisLine(lineID, lineFormat);
                            break;
                        case 1:
                            axisLine2 = new AxisLine(lineID, lineFormat);
                            break;
                        case 2:
                            axisLine3 = new AxisLine(lineID, lineFormat);
                            break;
                        case 3:
                            axisLine4 = new AxisLine(lineID, lineFormat);
                            break;
                    }
                    break;
                }
                case 0x100A:
                    areaFormat = new AreaFormatRec();
                    readAreaFormat(areaFormat);
                    break;
                case 0x103C:
                    picf = new PICFRec();
                    readPICF(picf);
                    break;
                case 0x1066:
                    if (rawdata == null) {
                        rawdata = new RawDataRec();
                    }
                    rawdata.append(readGelFrameData());
                    break;
                case 0x3C:
                    rawdata.append(readGelFrameData());
                    break;
                default:
                    break;
            }
            readRecord();
        }
        if (rawdata != null) {
            fillEffect = new FillEffectRec();
            readFillEffectFormat(fillEffect, rawdata);
        }

        ChartGroup axis = new ChartGroup(chartDoc, axisID, valueAxisDoc, numFmt, tickLabel, fontText, axisLine1, axisLine2,
            axisLine3, axisLine4, areaFormat, fillEffect, picf);

        chartGroup.setAxisSlot((byte) axisID, axis);
    }

    /**
     * 시리즈축을 읽어오는 부분. 축선의 종류별 필요한 레코드를 읽어들여옴
     * 
     * @param axisID
     * @param chartGroup
     * @throws IOException
     */
    protected void readSeriesAxis(short axisID, ChartPlot chartGroup) throws IOException {
        // Series axes keep only the range, tick, font and up to three axis lines. A number format
        // is read only to move past it, and a line with id 3 is read and dropped.
        readRecord();

        CatSerRangeRec catSerRange = null;
        TickRec tickLabel = null;
        FontxRec fontText = null;
        AxisLine axisLine1 = null;
        AxisLine axisLine2 = null;
        AxisLine axisLine3 = null;

        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1020:
                    catSerRange = new CatSerRangeRec();
                    readCatSerRange(catSerRange);
                    break;
                case 0x104E:
                    readIFMT(new IFMTRec());
                    break;
                case 0x101E:
                    tickLabel = new TickRec();
                    readTick(tickLabel);
                    break;
                case 0x1026:
                    fontText = new FontxRec();
                    readFontx(fontText);
                    break;
                case 0x1021: {
                    short lineID = readAxisLineFormat();
                    readRecord();
                    LineFormatRec lineFormat = new LineFormatRec();
                    readLineFormat(lineFormat);
                    switch (lineID) {
                        case 0:
                            axisLine1 = new AxisLine(lineID, lineFormat);
                            break;
                        case 1:
                            axisLine2 = new AxisLine(lineID, lineFormat);
                            break;
                        case 2:
                            axisLine3 = new AxisLine(lineID, lineFormat);
                            break;
                    }
                    break;
                }
            }
            readRecord();
        }

        // Series axes use a smaller ChartGroup constructor, without number format, area, fill
        // effect or picture parts.
        ChartGroup axis = new ChartGroup(chartDoc, axisID, catSerRange, tickLabel, fontText, axisLine1, axisLine2, axisLine3);
        chartGroup.setAxisSlot((byte) axisID, axis);
    }

    /**
     * 그래프를 생성하는 부분. CHARTFORMAT 레코드의 자료 영역을 읽는다.
     * 
     * @param chartPlot
     * @throws IOException
     */
    protected void readChartFormat(ChartPlot chartPlot) throws IOException {
        // Skips 16 bytes, then reads two shorts: the first supplies varyColors and the second the
        // chart type.
        skip(16); // skip unknown
        short rotation = 	(short) readShort();
        short chartType = 	(short) readShort();

        ChartFormatRec2 chartFormatRec = new ChartFormatRec2();
        chartFormatRec.type = chartType;
        chartFormatRec.varyColors = (rotation & 0x1) != 0; // the flags word: bit 0 is fVaried

        ChartGroup2 chartGroup = new ChartGroup2(chartDoc, chartFormatRec);
        // The group is added to the plot before its sub-records are read, so a partly read group
        // stays in the plot if reading fails.
        chartPlot.addGroup(chartGroup);

        readRecord();

        DataLabelDoc labelDoc = null;
        boolean hasDropBar = false;
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                // Chart lines go to one of four group slots by their line type; other types are
                // read and dropped.
                case 0x101C: {
                    ChartLineFormat chartLine = readChartLine();
                    switch (chartLine.lineType) {
                        case 0:
                            chartGroup.lineFormat = chartLine;
                            break;
                        case 1:
                            chartGroup.fillFormat = chartLine;
                            break;
                        case 2:
                            chartGroup.borderFormat = chartLine;
                            break;
                        case 3:
                            chartGroup.markerFormat = chartLine;
                            break;
                    }
                    break;
                }
                case 0x1006: {
                    ChartRecords chartRecords = new ChartRecords(chartDoc);
                    readDataFormat(chartRecords);
                    chartGroup.records = chartRecords;
                    break;
                }
                case 0x1015: {
                    ChartModel2 legend = new ChartModel2(chartDoc);
                    readLegend(legend);
                    chartGroup.chartModel = legend;
                    break;
                }
                case 0x1016: {
                    SeriesListRec chartGroupIndexRec = new SeriesListRec();
                    readSeriesList(chartGroupIndexRec);
                    chartGroup.seriesList = chartGroupIndexRec;
                    break;
                }
                // The first drop bar becomes leftAxis and every later one rightAxis, so a third
                // replaces the second.
                case 0x103D: {
                    DropBarDoc dropBarRec = null;
                    if (hasDropBar == false) {
                        dropBarRec = new DropBarDoc(chartDoc);
                        readDropBar(dropBarRec);
                        chartGroup.leftAxis = dropBarRec;
                        hasDropBar = true;
                    } else {
                        dropBarRec = new DropBarDoc(chartDoc);
                        readDropBar(dropBarRec);
                        chartGroup.rightAxis = dropBarRec;
                    }
                    break;
                }
                // Each chart-type record is passed to its own setter on the group.
                case 0x1018: {
                    LineChartRec lineType = new LineChartRec();
                    readLine(lineType);
                    chartGroup.setLineType(lineType);
                    break;
                }
                case 0x1019: {
                    PieChartRec pieType = new PieChartRec();
                    readPie(pieType);
                    chartGroup.setPieType(pieType);
                    break;
                }
                case 0x101A: {
                    AreaChartRec areaType = new AreaChartRec();
                    readArea(areaType);
                    chartGroup.setAreaType(areaType);
                    break;
                }
                case 0x101B: {
                    ScatterChartRec scatterType = new ScatterChartRec();
                    readScatter(scatterType);
                    chartGroup.setScatterType(scatterType);
                    break;
                }
                case 0x1017: {
                    BarChartRec barType = new BarChartRec();
                    readBar(barType);
                    chartGroup.setBarType(barType);
                    break;
                }
                case 0x103E: {
                    RadarChartRec radarType = new RadarChartRec();
                    readRadar(radarType);
                    chartGroup.setRadarType(radarType);
                    break;
                }
                case 0x1061: {
                    BopPopRec bopPopType = new BopPopRec();
                    readBopPop(bopPopType);
                    chartGroup.setBopPopType(bopPopType);
                    break;
                }
                case 0x103F: {
                    SurfaceRec surfaceType = new SurfaceRec();
                    readSurface(surfaceType);
                    chartGroup.setSurfaceType(surfaceType);
                    break;
                }
                case 0x1040: {
                    RadarAreaRec radarAreaType = new RadarAreaRec();
                    readRadarArea(radarAreaType);
                    chartGroup.setRadarAreaType(radarAreaType);
                    break;
                }
                case 0x103A: {
                    Chart3DRec chart3D = new Chart3DRec();
                    read3D(chart3D);
                    chartGroup.chart3D = chart3D;
                    chartGroup.visible = true;
                    break;
                }
                case 0x1024:
                    readDefaultText4ChartGroup(chartGroup);
                    break;

                case 0x1067: {
                    BopPopCustomRec customType = new BopPopCustomRec();
                    readBopPopCustom(customType);
                    chartGroup.chartProps = customType;
                    break;
                }

                // All 0x850 blocks of the group feed one DataLabelDoc, created on the first one.
                case 0x850: {
                    if (labelDoc == null) {
                        labelDoc = new DataLabelDoc(chartDoc);
                        chartGroup.dataLabel = labelDoc;
                    }
                    boolean dataLabelRecExist = true;
                    readDataLabelDoc(labelDoc, dataLabelRecExist);
                    break;
                }
            }
            readRecord();
        }

        // Checked after the loop, because the bar type record and the 3D record can come in either
        // order.
        if (chartGroup.isBarType() && chartGroup.chart3D != null) {
            chartGroup.fillKind = 4;
        }

        // If axis slot 0 exists but has neither title object, a default is added: a ChartAxisData
        // for scatter groups, a CatSerRangeRec otherwise. This runs for each chart format, so the
        // first format in a plot decides.
        if (chartPlot.getAxisSlot((byte) 0) != null) {
            if (chartPlot.getAxisSlot((byte) 0).chartTitle == null && chartPlot.getAxisSlot((byte) 0).title == null) {
                if (chartGroup.isScatterGroup()) {
                    chartPlot.getAxisSlot((byte) 0).title = new ChartAxisData();
                } else {
                    chartPlot.getAxisSlot((byte) 0).chartTitle = new CatSerRangeRec();
                }
            }
        }
    }

    /**
     * 데이터 라벨을 읽는다. 필요한 레코드를 읽어들여 자료와 부가 정보를 입력한다.
     * 
     * @param labelDoc
     * @param dataLabelRecExist
     * @throws IOException
     */
    protected void readDataLabelDoc(DataLabelDoc labelDoc, boolean dataLabelRecExist) throws IOException {
        // When a header record is present, its body is read and the cursor moves on; otherwise the
        // loop starts on the current record.
        if (dataLabelRecExist) {
            readDataLabel(labelDoc.dataLabel);
            readRecord();
        }

        // Stops without consuming on 0x853, 0x1034, 0x855 or 0x1006, leaving that record for the
        // caller's readRecord.
        while (true) {
            if ((m_nRecordType == 0x853) || (m_nRecordType == 0x1034)
                || (m_nRecordType == 0x855) || (m_nRecordType == 0x1006)) {
                break;
            }
            switch (m_nRecordType) {
                case 0x851:
                    readWrapperRec(labelDoc, new WrapperRec());
                    break;

                // Only the first option record is kept; later ones are read and dropped.
                case 0x86B: {
                    DataLabelOptionRec option = new DataLabelOptionRec();
                    readDataLabelOption(option);
                    if (labelDoc.options == null) {
                        labelDoc.options = option;
                    }
                    break;
                }

                case 0x86A: {
                    WrapperParentRec wrapperParent = new WrapperParentRec();
                    readWrapperParent(wrapperParent);
                    labelDoc.parent = wrapperParent;
                    break;
                }

                case 0x854: {
                    WrapperBeginRec wrapperBegin = new WrapperBeginRec();
                    readWrapperBegin(wrapperBegin);
                    labelDoc.begin = wrapperBegin;
                    break;
                }

                case 0x855: {
                    WrapperEndRec wrapperEnd = new WrapperEndRec();
                    readWrapperEnd(wrapperEnd);
                    labelDoc.end = wrapperEnd;
                    break;
                }

                // Position records accumulate in stream order.
                case 0x852: {
                    SecondBeginRec secondBegin = new SecondBeginRec();
                    readSecondBegin(secondBegin);
                    labelDoc.positions.add(secondBegin);
                    break;
                }
            }
            readRecord();
        }

        // Wrapped GELFRAME bytes gathered by readWrapperRec are decoded here. The result is
        // attached to the frame of the label's text, taken from format or else from the default
        // text's format. With no such frame, the decoded effect is dropped.
        if (labelDoc != null) {
            if (labelDoc.rawData != null) {
                FillEffectRec fillEffect = new FillEffectRec();
                readFillEffectFormat(fillEffect, labelDoc.rawData);

                SeriesFormat text = labelDoc.format;
                if (text == null) {
                    text = labelDoc.textDoc != null ? labelDoc.textDoc.format : null;
                }

                AxisDocument titleDoc = text != null ? text.trendInfo : null;
                if (titleDoc != null) {
                    titleDoc.fillEffect = fillEffect;
                }
            }
        }
    }

    /**
     * 데이터 라벨을 읽는다. 필요한 레코드를 읽어들여 자료와 부가 정보를 입력한다.
     * 
     * @param rec
     */
    protected void readDataLabel(DataLabelRec2 rec) {
        // Ten signed 16-bit fields are stored in read order.
        short topRowIndex = (short) readShort();
        short leftColIndex = (short) readShort();
        short rightColIndex = (short) readShort();
        short bottomRowIndex = (short) readShort();
        short numActiveLabels = (short) readShort();
        short numLabelsShareSep = (short) readShort();
        short rowSize = (short) readShort();
        short labelNameLength = (short) readShort();
        short separatorSize = (short) readShort();
        short newRbReserved = (short) readShort();

        rec.topRowIndex = topRowIndex;
        rec.leftColIndex = leftColIndex;
        rec.rightColIndex = rightColIndex;
        rec.bottomRowIndex = bottomRowIndex;
        rec.numActiveLabels = numActiveLabels;
        rec.numLabelsShareSep = numLabelsShareSep;
        rec.rowSize = rowSize;
        rec.labelNameLength = labelNameLength;
        rec.separatorSize = separatorSize;
        rec.newRbReserved = newRbReserved;
    }

    /**
     * Wrapper record를 읽는다.
     * 
     * @param labelDoc
     * @param wrapper
     * @throws IOException
     */
    protected void readWrapperRec(DataLabelDoc labelDoc, WrapperRec wrapper) throws IOException {
        // The wrapper's own length and type come first, followed by the wrapped record's type and
        // length. The wrapped body follows in the same buffer, so the ordinary leaf readers are
        // reused on it.
        short length = (short) readShort();
        short recordType = (short) readShort();
        wrapper.length = length;
        wrapper.recordType = recordType;

        // read sub record 
        SeriesFormat text = labelDoc.format;
        // The target text is labelDoc.format or, failing that, the default text's format; it and
        // its frame are looked up once before dispatch.
        DefaultTextDoc defaultText = labelDoc.textDoc;
        if (text == null) {
            text = defaultText != null ? defaultText.format : null;
        }

        AxisDocument titleDoc = text != null ? text.trendInfo : null;

        RawDataRec rawData = labelDoc.rawData;
        short subRecordType = (short) readShort();
        short subRecordLen = (short) readShort();
        // Only FRAME, DEFAULTTEXT and TEXT create missing targets. The other cases write into the
        // text or frame that earlier wrapped records set up, so they depend on that order.
        switch (subRecordType) {
            case 0x1032:
                if (titleDoc == null) {
                    titleDoc = new AxisDocument(chartDoc);
                    text.trendInfo = titleDoc;
                }
                readFrameRec(titleDoc.frameRec);
                break;
            case 0x1007:
                readLineFormat(titleDoc.lineFormat);
                break;
            case 0x100A:
                readAreaFormat(titleDoc.areaFormat);
                break;
            case 0x103C: {
                PICFRec picf = new PICFRec();
                readPICF(picf);
                titleDoc.picture = picf;
                break;
            }
            case 0x100D: {
                SeriesTextRec seriesText = new SeriesTextRec();
                readSeriesText(seriesText);
                text.markerStyle = seriesText;
                break;
            }
            case 0x1026: {
                FontxRec fontx = new FontxRec();
                readFontx(fontx);
                text.dataInfo = fontx;
                break;
            }
            // Creates the default text if needed and attaches it to the label, so that a following
            // wrapped TEXT places its format on it.
            case 0x1024:
                if (defaultText == null) {
                    defaultText = new DefaultTextDoc(chartDoc);
                }
                readDefaultTextRec(defaultText.textInfo);
                labelDoc.textDoc = defaultText;
                break;
            // A new SeriesFormat goes to the default text when one exists and to labelDoc.format
            // otherwise, matching where the lookup above searches.
            case 0x1025:
                if (text == null) {
                    text = new SeriesFormat(chartDoc);
                    if (defaultText != null) {
                        defaultText.format = text;
                    } else {
                        labelDoc.format = text;
                    }
                }
                readTextRec(text.shapeProps);
                break;
            case 0x1027: {
                ObjectLinkRec objectLink = new ObjectLinkRec();
                readObjectLink(objectLink);
                text.position = objectLink;
                break;
            }
            case 0x104F:
                readPos(text.lineFormat);
                break;
            case 0x1050:
                readAlRuns(text);
                break;
            case 0x1051:
                readAI(text.fillFormat);
                break;
            // Wrapped GELFRAME parts append to labelDoc.rawData and are decoded at the end of
            // readDataLabelDoc. Their length comes from the wrapped header rather than the outer
            // record.
            case 0x1066:
                if (rawData == null) {
                    rawData = new RawDataRec();
                    labelDoc.rawData = rawData;
                }
                rawData.append(readWrapGelFrameData(subRecordLen));
                break;
            case 0x3C:
                rawData.append(readWrapGelFrameData(subRecordLen));
                break;
        }
    }

    /**
     * category축에 대한 정보를 읽는 부분. SECONDBEGIN 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSecondBegin(SecondBeginRec rec) {
        // Six signed 16-bit words are stored in read order.
        short a = (short) readShort();
        short b = (short) readShort();
        short c = (short) readShort();
        short d = (short) readShort();
        short e = (short) readShort();
        short f = (short) readShort();

        rec.recordType = a;
        rec.frtFlags = b;
        rec.objectKind = c;
        rec.objectContext = d;
        rec.objectInstance1 = e;
        rec.objectInstance2 = f;
    }

    /**
     * category축에 대한 정보를 읽는 부분. SECONDEND 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readSecondEnd(SecondEndRec rec) {
        // Same six-word layout as readSecondBegin, with the last three stored as reserved.
        short a = (short) readShort();
        short b = (short) readShort();
        short c = (short) readShort();
        short d = (short) readShort();
        short e = (short) readShort();
        short f = (short) readShort();

        rec.recordType = a;
        rec.frtFlags = b;
        rec.objectKind = c;
        rec.reserved1 = d;
        rec.reserved2 = e;
        rec.reserved3 = f;
    }

    /**
     * category축에 대한 정보를 읽는 부분. CATEGORYAXISAUTO 레코드의 자료 영역을 읽는다.
     * 
     * @param rec
     */
    protected void readCategoryAxisAuto(CategoryAxisAutoRec rec) {
        short a = (short) readShort();
        short b = (short) readShort();
        short c = (short) readShort();
        short d = (short) readShort();
        short e = (short) readShort();
        short f = (short) readShort();

        rec.recordType = a;
        rec.frtFlags = b;
        rec.offset = c;
        rec.alignment = d;
        rec.flags = e;
        rec.reserved = f;
    }

    /**
     * 묶어진 레코드 추가적인 데이터 포멧에 대한 정보를 읽는 부분. IRMC 레코드의 자료 영역을 읽는다.
     * 
     * @param wrapper
     */
    protected void readWrapperParent(WrapperParentRec wrapper) {
        short a = (short) readShort();
        short b = (short) readShort();
        short c = (short) readShort();
        short d = (short) readShort();
        short e = (short) readShort();
        short f = (short) readShort();

        wrapper.recordType = a;
        wrapper.frtFlags = b;
        wrapper.reserved1 = c;
        wrapper.reserved2 = d;
        wrapper.reserved3 = e;
        wrapper.reserved4 = f;
    }

    /**
     * 추가적인 데이터 포멧에 대한 정보를 읽는 부분. IRM 레코드의 자료 영역을 읽는다.
     * 
     * @param wrapper
     */
    protected void readWrapperBegin(WrapperBeginRec wrapper) {
        short a = (short) readShort();
        short b = (short) readShort();
        short c = (short) readShort();
        short d = (short) readShort();
        short e = (short) readShort();
        short f = (short) readShort();

        wrapper.recordType = a;
        wrapper.frtFlags = b;
        wrapper.objectKind = c;
        wrapper.objectContext = d;
        wrapper.objectInstance1 = e;
        wrapper.objectInstance2 = f;
    }

    /**
     * 추가적인 데이터 포멧에 대한 정보를 읽는 부분. IRMend 레코드의 자료 영역을 읽는다.
     * 
     * @param wrapper
     */
    protected void readWrapperEnd(WrapperEndRec wrapper) {
        short a = (short) readShort();
        short b = (short) readShort();
        short c = (short) readShort();
        short d = (short) readShort();
        short e = (short) readShort();
        short f = (short) readShort();

        wrapper.recordType = a;
        wrapper.frtFlags = b;
        wrapper.objectKind = c;
        wrapper.reserved1 = d;
        wrapper.reserved2 = e;
        wrapper.reserved3 = f;
    }

    /**
     * 범례를 생성하는 부분. LEGEND 레코드의 자료 영역을 읽는다.
     * 
     * @param legend
     * @throws IOException
     */
    protected void readLegend(ChartModel2 legend) throws IOException {
        // Reads four ints for position and size, two bytes and a short, then FRAME, TEXT and POS
        // sub-records until 0x1034. TEXT is read into the legend's existing text object.
        int xTopLeftCorner = readInt();
        int yTopLeftCorner = readInt();
        int width = readInt();
        int height = readInt();
        byte placementType = (byte) readByte();
        byte legendFlags = (byte) readByte();
        short textStyle = (short) readShort();

        legend.rec.legendX = xTopLeftCorner;
        legend.rec.legendY = yTopLeftCorner;
        legend.rec.legendWidth = width;
        legend.rec.legendHeight = height;
        legend.rec.position = placementType;
        legend.rec.flags = legendFlags;
        legend.rec.style = textStyle;

        readRecord();
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1032:
                    AxisDocument frame = new AxisDocument(chartDoc);
                    readFrame(frame);
                    legend.frame = frame;
                    break;
                case 0x1025:
                    readText(legend.text);
                    break;
                case 0x104F:
                    readPos(legend.pos);
                    break;
            }
            readRecord();
        }
    }

    /**
     * 상승, 하락 막대에 대한 자세한 설명을 만들어 두는 부분. DROPBAR 레코드의 자료 영역을 읽는다.
     * 
     * @param dropBar
     * @throws IOException
     */
    protected void readDropBar(DropBarDoc dropBar) throws IOException {
        // Reads the bar type, then its line and area formats; a repeated format record overwrites
        // the earlier one.
        short dropBarType = (short) readShort();
        dropBar.dropBarType = dropBarType;

        readRecord();
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1007:
                    readLineFormat(dropBar.lineFormat);
                    break;
                case 0x100A:
                    readAreaFormat(dropBar.areaFormat);
                    break;
            }
            readRecord();
        }
    }

    /**
     * 데이터 표를 생성하는 부분. DAT 레코드의 자료 영역을 읽는다.
     * 
     * @param dataTable
     * @throws IOException
     */
    protected void readDataTable(DataTableDoc dataTable) throws IOException {
        // Only the flags and an embedded legend block are kept; other sub-records are walked past.
        short flags = (short) readShort();
        dataTable.flags = flags;

        readRecord();
        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1015:
                    readLegend(dataTable.legend);
                    break;
            }
            readRecord();
        }
    }

    /**
     * 문자열의 속성을 읽는 부분. TEXT 레코드의 자료 영역을 읽는다.
     * 
     * @param format
     */
    protected void readTextRec(ChartFormatRec format) {
        // Values go into ChartFormatRec under its own names: the alignments into lineStyle and
        // markerStyle, the background mode into count, the RGB into index, and the resolved
        // palette entry into spacing.
        byte horizontalAlignment = (byte) readByte();
        byte verticalAlignment = (byte) readByte();
        short backgroundMode = (short) readShort();
        int textColor = readRGB();
        int left = readInt();
        int top = readInt();
        int width = readInt();
        int height = readInt();
        short flags = (short) readShort();
        short systemTextColorIndex = (short) readShort();
        // The reserved word is read only so that textRotation is read from its own position.
        short reserved = (short) readShort();
        short textRotation = (short) readShort();

        format.lineStyle = horizontalAlignment;
        format.markerStyle = verticalAlignment;
        format.count = backgroundMode;
        format.index = textColor;
        format.positionX = left;
        format.positionY = top;
        format.width = width;
        format.height = height;
        format.setFlags(flags);
        format.spacing = getColorIndex(textColor, systemTextColorIndex);
        format.angle = textRotation;
    }

    /**
     * 하나의 문자열 속성에 대한 것을 입력하는 부분. TEXT 레코드와 그 하위 레코드를 읽는다.
     * 
     * @param seriesFormat
     * @throws IOException
     */
    protected void readText(SeriesFormat seriesFormat) throws IOException {
        // Reads the TEXT body, then its sub-records until 0x1034. The object link read here is
        // what callers later use to file the text.
        readTextRec(seriesFormat.shapeProps);
        readRecord();

        DataLabelDoc labelDoc = null;

        while (m_nRecordType != 0x1034) {
            switch (m_nRecordType) {
                case 0x1032: {
                    AxisDocument frameDoc = new AxisDocument(chartDoc);
                    readFrame(frameDoc);
                    seriesFormat.trendInfo = frameDoc;
                    break;
                }
                case 0x100D: {
                    SeriesTextRec seriesText = new SeriesTextRec();
                    readSeriesText(seriesText);
                    seriesFormat.markerStyle = seriesText;
                    break;
                }
                case 0x1026: {
                    FontxRec fontx = new FontxRec();
                    readFontx(fontx);
                    seriesFormat.dataInfo = fontx;
                    break;
                }
                case 0x1027: {
                    ObjectLinkRec objectLink = new ObjectLinkRec();
                    readObjectLink(objectLink);
                    seriesFormat.position = objectLink;
                    break;
                }
                case 0x104F:
                    readPos(seriesFormat.lineFormat);
                    break;
                case 0x1050:
                    readAlRuns(seriesFormat);
                    break;
                case 0x1051:
                    readAI(seriesFormat.fillFormat);
                    break;
                // Data-label blocks inside a text share one DataLabelDoc. 0x850 reads a header
                // first, while 0x852 starts the label loop on the position record itself.
                case 0x850:
                    if (labelDoc == null) {
                        labelDoc = new DataLabelDoc(chartDoc);
                        seriesFormat.seriesItem = labelDoc;
                    }
                    readDataLabelDoc(labelDoc, true);
                    break;
                case 0x852:
                    if (labelDoc == null) {
                        labelDoc = new DataLabelDoc(chartDoc);
                        seriesFormat.seriesItem = labelDoc;
                    }
                    readDataLabelDoc(labelDoc, false);
                    break;
            }
            readRecord();
        }
    }

    /**
     * 데이터 레이블의 추가 옵션을 읽는 부분. DATALABELOPTION 레코드의 자료 영역을 읽는다.
     * 
     * @param option
     */
    protected void readDataLabelOption(DataLabelOptionRec option) {
        // Reads eight 16-bit fields; the last gives the separator size passed to readUnicode, and
        // a size of zero leaves the separator null.
        short topRowIndex = (short) readShort();
        short leftColIndex = (short) readShort();
        short rightColIndex = (short) readShort();
        short bottomRowIndex = (short) readShort();
        short dataLabelNumFmt = (short) readShort();
        short xl97LinkRecordFlags = (short) readShort();
        short reservedJust = (short) readShort();
        short separatorSize = (short) readShort();

        // special string format
        String separator = readSeperatorString(separatorSize);
        
        option.topRowIndex = topRowIndex;
        option.leftColIndex = leftColIndex;
        option.rightColIndex = rightColIndex;
        option.bottomRowIndex = bottomRowIndex;
        option.dataLabelNumFmt = dataLabelNumFmt;
        option.xl97LinkRecordFlags = xl97LinkRecordFlags;
        option.reservedJust = reservedJust;
        option.separatorSize = separatorSize;
        option.setSeparator(separator);
    }

    /**
     * Widens to 0..65535: 0xFFFF arrives as -1 and is masked to 65535, while 100 stays 100.
     */
    private final int readUnsignedShort() {
        int value = (short) readShort();
        if (value < 0) {
            // short(-32768~32767) to Integer(0~65535)
            value = value & 0xffff;
        }
        return value;
    }

    /**
     * A size of 0 skips reading and returns null.
     */
    private final String readSeperatorString(int sizeOfSeprarator) {
        String result = null;
        if (sizeOfSeprarator != 0) {
            result = readUnicode(sizeOfSeprarator);
        }
        return result;
    }
    
    /**
     * @param chartShapeOBJID the chartShapeOBJID to set
     */
    public void setChartShapeOBJID(int chartShapeOBJID) {
        this.chartShapeOBJID = chartShapeOBJID;
    }
}

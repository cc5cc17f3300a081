/*
 * Turns one DrawingML chart part of an xlsx package into the workbook's ChartModel. The
 * XMLPartImporter base walks the XML and takes a handler for each element name from
 * createTagAction or from the actions table filled in initTagActions. Those Tag*Action objects
 * write into chartDoc, into the shared axisInformation state and into the other protected fields.
 * The package-private helpers create plots, 3D settings, per-point format records and label text.
 * They also lay theme-derived default lines, fills, markers, shadows and font colours over
 * whatever the file left automatic, chosen by chartDoc.styleId and the effective theme. doImport
 * loads an optional theme override, parses the part and then runs the child importers. chartDoc is
 * null after construction and nearly every helper dereferences it, so it must be assigned through
 * setChartDoc before parsing begins.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.base.TFLog;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.cvchart.doc.AxisDocument;
import com.tf.cvchart.doc.AxisLine;
import com.tf.cvchart.doc.CellValue;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.DropBarDoc;
import com.tf.cvchart.doc.LegendEntry;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.AttachedLabelRec;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.ChartFormatRec;
import com.tf.cvchart.doc.rec.PageSetupRec;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.LegendEntryRec;
import com.tf.cvchart.doc.rec.LineFormatRec;
import com.tf.cvchart.doc.rec.LineRecord;
import com.tf.cvchart.doc.rec.ObjectLinkRec;
import com.tf.cvchart.doc.rec.PieFormatRec;
import com.tf.cvchart.doc.rec.PosRec;
import com.tf.cvchart.doc.rec.SerFmtRec;
import com.tf.cvchart.doc.rec.SeriesTextRec;
import com.tf.cvchart.doc.rec.TickRec;
import com.tf.cvchart.doc.rec.charttype.BarChartRec;
import com.tf.cvchart.doc.rec.charttype.ChartGroupType;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;
import com.tf.cvchart.doc.util.ChartStyleUtil;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLConvertImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.LineFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBaseStyles;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.io.CachedZipFile;
import com.tf.spreadsheet.dex.ChartImporter;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Color;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class DrawingMLChartImporter extends XMLPartImporter
    implements ChartImporter
{
    /**
     * Text source for processText, which reads its client text box as RichText; every path of
     * processText past the empty-text check sets it back to null.
     */
    public IShape shape;
    protected CVHostControlShape hostControlShape;
    protected Workbook book;
    protected SpreadsheetSheet sheet;
    protected ChartModel chartDoc;
    protected HashMap<Short, CellValue> chartDataCategory;
    protected HashMap<Short, CellValue> chartDataValue;
    protected HashMap<Short, CellValue> chartDataBubble;
    protected int chartWidth;
    protected int chartHeight;
    private static final float ADJ_FACTOR = 0.16666667F;
    /**
     * Target count of major units between axisMin and axisMax that fitMajorUnitCount steers toward
     * when sizing surface colour bands.
     */
    private static final int MAX_AUTO_SURFACE_MAJOR_UNIT_COUNT = 8;
    /**
     * Running minimum and maximum of the non-null surface data, null until
     * calcSurfaceChartElementCount meets a series with values; later calls only widen them, since
     * nothing here resets them.
     */
    private Double orgDataMin;
    private Double orgDataMax;
    /**
     * Scratch results of the surface auto-scaling: calcAutoAxisMinMax writes the axis bounds as
     * multiples of majorUnit, while findAutoSurfaceMajor and adjustMajorUnit move majorUnit along
     * the 1, 2, 5 steps.
     */
    private double axisMax;
    private double axisMin;
    private double majorUnit;
    private static final short MARKER_DUMMY_VALUE = -1;
    /**
     * Parser state shared with the tag actions: current chart type, chart group and data indexes,
     * 3D settings, axis positions and the per-plot crossing flags that doPostProcessForChartDoc
     * reads back by plot index.
     */
    protected AxisInformation axisInformation;
    /**
     * Importers for related parts; doImport runs each one after this part has been parsed.
     */
    protected ArrayList<XMLPartImporter> childImporters;
    short pointIndex;
    protected ColorContext solidFillColorContext;
    protected FillFormatContext gradPatternFillFormatContext;
    protected boolean hasBlipFillFormatInformation;
    protected boolean hasLineFormatInformation;
    protected boolean hasSolidFillFormatInformation;
    protected boolean hasGradPatternFormatInformation;
    protected boolean hasNoFillInformation;
    protected boolean hasShadowFormatInformation;
    /**
     * Used as the series total when default colours are chosen by position; the styling passes
     * read it and reset it to 0 at their end, so it has to be set again before each pass.
     */
    int highestIdxOfAllSeriesOnAllGraphs;

    public DrawingMLChartImporter(Workbook workbook, XMLPartImporter workbookimporter, CachedZipFile cachedzipfile, String path, SpreadsheetSheet spreadsheetsheet, DocumentSession documentsession)
        throws PartNotFoundException
    {
        super(workbookimporter, cachedzipfile, path, documentsession);
        orgDataMin = null;
        orgDataMax = null;
        pointIndex = -1;
        book = workbook;
        sheet = spreadsheetsheet;
        axisInformation = new AxisInformation(this);
        chartDoc = null;
        chartDataCategory = new HashMap();
        chartDataValue = new HashMap();
        chartDataBubble = new HashMap();
        childImporters = new ArrayList();
        // Must come after sheet is assigned, because initializeCustomHandlers reads
        // sheet.getWorkbook().
        initializeCustomHandlers();
        hasLineFormatInformation = false;
        hasBlipFillFormatInformation = false;
        hasSolidFillFormatInformation = false;
        hasNoFillInformation = false;
        hasShadowFormatInformation = false;
        highestIdxOfAllSeriesOnAllGraphs = 0;
    }

    /**
     * Routes elements of the DrawingML main namespace to a ChartDrawingMLImportHandler. Its
     * picture import context sends images to a CVDrawingMLBlipStore tied to this importer and the
     * sheet's workbook.
     */
    private void initializeCustomHandlers()
    {
        new DrawingMLCTOfficeStyleSheet().themeElements = new DrawingMLCTBaseStyles();
        DrawingMLConvertImpl defaultHandler = new DrawingMLConvertImpl();
        DrawingMLImportContext.Type type = DrawingMLImportContext.Type.ELEMENT_HOLDER;
        DrawingMLImportContext.Type type1 = DrawingMLImportContext.Type.PICTURE;
        Workbook workbook = sheet.getWorkbook();
        CVDrawingMLBlipStore cvdrawingmlblipstore = new CVDrawingMLBlipStore(this, workbook);
        DrawingMLImportContext drawingmlimportcontext = new DrawingMLImportContext(type1, cvdrawingmlblipstore);
        addCustomHandler("http://schemas.openxmlformats.org/drawingml/2006/main", new ChartDrawingMLImportHandler(drawingmlimportcontext, null, defaultHandler, this));
    }

    /**
     * Stores the model that the tag actions fill and starts it at styleId 2. Every default-style
     * method below branches on styleId, so the defaults of style 2 apply unless styleId is changed
     * later.
     */
    @Override
    public void setChartDoc(ChartModel chartmodel)
    {
        chartDoc = chartmodel;
        chartDoc.styleId = 2;
    }

    public void setHostControlShape(CVHostControlShape cvhostcontrolshape)
    {
        hostControlShape = cvhostcontrolshape;
    }

    /**
     * Keeps the colour context for a solid fill and raises hasSolidFillFormatInformation;
     * setGradPatternFillFormatContext does the same for a gradient or pattern fill context.
     */
    public void setColorContext(ColorContext colorcontext)
    {
        solidFillColorContext = colorcontext;
        hasSolidFillFormatInformation = true;
    }

    public void setGradPatternFillFormatContext(FillFormatContext fillformatcontext)
    {
        gradPatternFillFormatContext = fillformatcontext;
        hasGradPatternFormatInformation = true;
    }

    // The first letter of the tag narrows the lookup before the string comparisons.
    @Override
    protected TagAction createTagAction(String s)
    {
        // Maps an element name to its handler. A null, empty or unknown name gets null. A name
        // this importer recognises but gives no action of its own gets the shared DUMMY_ACTION.
        // Any other listed name gets a new Tag*Action bound to this importer, so each element
        // receives a fresh action object.
        if(s == null || s.length() == 0)
            return null;
        // The range tests compare character codes. First letters up to 'b' (uppercase letters and
        // digits included) form one range, followed by c–d, e–i, j–m, n–o, p–r, 's', and
        // everything after 's'. A new name must go into the branch of its first letter or it is
        // never matched; "title", for instance, fails every range test and is found in the last
        // branch.
        if(s.charAt(0) <= 'd')
        {
            if(s.charAt(0) <= 'b')
            {
                if(s.equals("barChart"))
                    return new TagBarChartAction(this);
                if(s.equals("barDir"))
                    return new TagBarDirAction(this);
                if(s.equals("applyToEnd"))
                    return DUMMY_ACTION;
                if(s.equals("applyToFront"))
                    return DUMMY_ACTION;
                if(s.equals("applyToSides"))
                    return DUMMY_ACTION;
                if(s.equals("area3DChart"))
                    return new TagArea3DChartAction(this);
                if(s.equals("areaChart"))
                    return new TagAreaChartAction(this);
                if(s.equals("autoTitleDeleted"))
                    return new TagAutoTitleDeletedAction(this);
                if(s.equals("autoUpdate"))
                    return DUMMY_ACTION;
                if(s.equals("backWall"))
                    return DUMMY_ACTION;
                if(s.equals("backward"))
                    return new TagBackwardAction(this);
                if(s.equals("bandFmt"))
                    return DUMMY_ACTION;
                if(s.equals("bandFmts"))
                    return DUMMY_ACTION;
                if(s.equals("bar3DChart"))
                    return new TagBar3DChartAction(this);
                if(s.equals("baseTimeUnit"))
                    return new TagBaseTimeUnitAction(this);
                if(s.equals("bubble3D"))
                    return new TagBubble3DAction(this);
                if(s.equals("bubbleChart"))
                    return new TagBubbleChartAction(this);
                if(s.equals("bubbleScale"))
                    return new TagBubbleScaleAction(this);
                if(s.equals("bubbleSize"))
                    return new TagBubbleSizeAction(this);
                if(s.equals("builtInUnit"))
                    return DUMMY_ACTION;
            } else
            {
                if(s.equals("chartObject"))
                    return DUMMY_ACTION;
                if(s.equals("clrMapOvr"))
                    return DUMMY_ACTION;
                if(s.equals("crossesAt"))
                    return new TagCrossesAtAction(this);
                if(s.equals("custSplit"))
                    return new TagCustSplitAction(this);
                if(s.equals("custUnit"))
                    return DUMMY_ACTION;
                if(s.equals("data"))
                    return DUMMY_ACTION;
                if(s.equals("date1904"))
                    return new TagDate1904Action(this);
                if(s.equals("dateAx"))
                    return new TagdateAxAction(this);
                if(s.equals("delete"))
                    return new TagDeleteAction(this);
                if(s.equals("depthPercent"))
                    return new TagDepthPercentAction(this);
                if(s.equals("dispBlanksAs"))
                    return new TagDispBlanksAsAction(this);
                if(s.equals("dispEq"))
                    return new TagDispEqAction(this);
                if(s.equals("dispRSqr"))
                    return new TagDispRSqrAction(this);
                if(s.equals("dispUnits"))
                    return DUMMY_ACTION;
                if(s.equals("dispUnitsLbl"))
                    return DUMMY_ACTION;
                if(s.equals("dLbl"))
                    return new TagDLblAction(this);
                if(s.equals("dLblPos"))
                    return new TagDLblPosAction(this);
                if(s.equals("dLbls"))
                    return new TagDLblsAction(this);
                if(s.equals("doughnutChart"))
                    return new TagDoughnutChartAction(this);
                if(s.equals("downBars"))
                    return new TagDownBarsAction(this);
                if(s.equals("dPt"))
                    return DUMMY_ACTION;
                if(s.equals("dropLines"))
                    return new TagDropLinesAction(this);
                if(s.equals("dTable"))
                    return new TagDTableAction(this);
            }
        } else
        if(s.charAt(0) <= 'm')
        {
            if(s.charAt(0) <= 'i')
            {
                if(s.equals("errBars"))
                    return new TagErrBarsAction(this);
                if(s.equals("errBarType"))
                    return new TagErrBarTypeAction(this);
                if(s.equals("errDir"))
                    return new TagErrDirAction(this);
                if(s.equals("errValType"))
                    return new TagErrValTypeAction(this);
                if(s.equals("evenFooter"))
                    return DUMMY_ACTION;
                if(s.equals("evenHeader"))
                    return DUMMY_ACTION;
                if(s.equals("explosion"))
                    return new TagExplosionAction(this);
                if(s.equals("ext"))
                    return DUMMY_ACTION;
                if(s.equals("externalData"))
                    return DUMMY_ACTION;
                if(s.equals("extLst"))
                    return DUMMY_ACTION;
                if(s.equals("firstFooter"))
                    return DUMMY_ACTION;
                if(s.equals("firstHeader"))
                    return DUMMY_ACTION;
                if(s.equals("firstSliceAng"))
                    return new TagFirstSliceAngAction(this);
                if(s.equals("floor"))
                    return DUMMY_ACTION;
                if(s.equals("fmtId"))
                    return new TagFmtIdAction(this);
                if(s.equals("formatCode"))
                    return new TagFormatCodeAction(this);
                if(s.equals("formatting"))
                    return DUMMY_ACTION;
                if(s.equals("forward"))
                    return new TagForwardAction(this);
                if(s.equals("gapDepth"))
                    return new TagGapDepthAction(this);
                if(s.equals("gapWidth"))
                    return new TagGapWidthAction(this);
                if(s.equals("grouping"))
                    return new TagGroupingAction(this);
                if(s.equals("h"))
                    return new TagHAction(this);
                if(s.equals("hiLowLines"))
                    return new TagHiLowLinesAction(this);
                if(s.equals("hMode"))
                    return new TagHModeAction(this);
                if(s.equals("holeSize"))
                    return new TagHoleSizeAction(this);
                if(s.equals("hPercent"))
                    return new TagHPercentAction(this);
                if(s.equals("intercept"))
                    return new TagInterceptAction(this);
                if(s.equals("invertIfNegative"))
                    return DUMMY_ACTION;
            } else
            {
                if(s.equals("layoutTarget"))
                    return new TagLayoutTargetAction(this);
                if(s.equals("leaderLines"))
                    return new TagLeaderLinesAction(this);
                if(s.equals("legacyDrawningHF"))
                    return DUMMY_ACTION;
                if(s.equals("line3DChart"))
                    return new TagLine3DChartAction(this);
                if(s.equals("lineChart"))
                    return new TagLineChartAction(this);
                if(s.equals("logBase"))
                    return new TagLogBaseAction(this);
                if(s.equals("lvl"))
                    return DUMMY_ACTION;
                if(s.equals("majorTickMark"))
                    return new TagMajorTickMarkAction(this);
                if(s.equals("majorTimeUnit"))
                    return new TagMajorTimeUnitAction(this);
                if(s.equals("majorUnit"))
                    return new TagMajorUnitAction(this);
                if(s.equals("manualLayout"))
                    return new TagManualLayoutAction(this);
                if(s.equals("marker"))
                    return new TagMarkerAction(this);
                if(s.equals("max"))
                    return new TagMaxAction(this);
                if(s.equals("min"))
                    return new TagMinAction(this);
                if(s.equals("minorGridlines"))
                    return new TagMinorGridlinesAction(this);
                if(s.equals("minorTickMark"))
                    return new TagMinorTickMarkAction(this);
                if(s.equals("minorTimeUnit"))
                    return new TagMinorTimeUnitAction(this);
                if(s.equals("minorUnit"))
                    return new TagMinorUnitAction(this);
                if(s.equals("minus"))
                    return DUMMY_ACTION;
                if(s.equals("multiLvlStrCache"))
                    return DUMMY_ACTION;
                if(s.equals("multiLvlStrRef"))
                    return DUMMY_ACTION;
            }
        } else
        if(s.charAt(0) <= 'r')
        {
            if(s.charAt(0) <= 'o')
            {
                if(s.equals("name"))
                    return new TagNameAction(this);
                if(s.equals("noEndCap"))
                    return new TagNoEndCapAction(this);
                if(s.equals("noMultiLvlLbl"))
                    return DUMMY_ACTION;
                if(s.equals("numLit"))
                    return new TagNumLitAction(this);
                if(s.equals("oddFooter"))
                    return DUMMY_ACTION;
                if(s.equals("oddHeader"))
                    return DUMMY_ACTION;
                if(s.equals("ofPieChart"))
                    return new TagOfPieChartAction(this);
                if(s.equals("ofPieType"))
                    return new TagOfPieTypeAction(this);
                if(s.equals("overlap"))
                    return new TagOverlapAction(this);
                if(s.equals("overlay"))
                    return DUMMY_ACTION;
            } else
            {
                if(s.equals("period"))
                    return new TagPeriodAction(this);
                if(s.equals("perspective"))
                    return new TagPerspectiveAction(this);
                if(s.equals("pictureFormat"))
                    return new TagPictureFormatAction(this);
                if(s.equals("pictureOptions"))
                    return DUMMY_ACTION;
                if(s.equals("pictureStackUnit"))
                    return DUMMY_ACTION;
                if(s.equals("pie3DChart"))
                    return new TagPie3DChartAction(this);
                if(s.equals("pieChart"))
                    return new TagPieChartAction(this);
                if(s.equals("pivotFmt"))
                    return DUMMY_ACTION;
                if(s.equals("pivotFmts"))
                    return new TagPivotFmtsAction(this);
                if(s.equals("pivotSource"))
                    return new TagPivotSourceAction(this);
                if(s.equals("plotVisOnly"))
                    return new TagPlotVisOnlyAction(this);
                if(s.equals("plus"))
                    return DUMMY_ACTION;
                if(s.equals("protection"))
                    return DUMMY_ACTION;
                if(s.equals("radarChart"))
                    return new TagRadarChartAction(this);
                if(s.equals("radarStyle"))
                    return new TagRadarStyleAction(this);
                if(s.equals("rAngAx"))
                    return new TagRAngAxAction(this);
                if(s.equals("rich"))
                    return DUMMY_ACTION;
                if(s.equals("rotX"))
                    return new TagRotXAction(this);
                if(s.equals("rotY"))
                    return new TagRotYAction(this);
                if(s.equals("roundedCorners"))
                    return DUMMY_ACTION;
            }
        } else
        if(s.charAt(0) == 's')
        {
            if(s.equals("scatterChart"))
                return new TagScatterChartAction(this);
            if(s.equals("scatterStyle"))
                return new TagScatterStyleAction(this);
            if(s.equals("secondPiePt"))
                return new TagSecondPiePtAction(this);
            if(s.equals("secondPieSize"))
                return new TagSecondPieSizeAction(this);
            if(s.equals("selection"))
                return DUMMY_ACTION;
            if(s.equals("separator"))
                return new TagSeparatorAction(this);
            if(s.equals("serAx"))
                return DUMMY_ACTION;
            if(s.equals("serLines"))
                return new TagSerLinesAction(this);
            if(s.equals("shape"))
                return new TagShapeAction(this);
            if(s.equals("showBubbleSize"))
                return new TagShowBubbleSizeAction(this);
            if(s.equals("showCatName"))
                return new TagShowCatNameAction(this);
            if(s.equals("showDLblsOverMax"))
                return new TagShowDLblsOverMaxAction(this);
            if(s.equals("showHorzBorder"))
                return new TagShowHorzBorderAction(this);
            if(s.equals("showKeys"))
                return new TagShowKeysAction(this);
            if(s.equals("showLeaderLines"))
                return new TagShowLeaderLinesAction(this);
            if(s.equals("showLegendKey"))
                return new TagShowLegendKeyAction(this);
            if(s.equals("showNegBubbles"))
                return new TagShowNegBubblesAction(this);
            if(s.equals("showOutline"))
                return new TagShowOutlineAction(this);
            if(s.equals("showPercent"))
                return new TagShowPercentAction(this);
            if(s.equals("showSerName"))
                return new TagShowSerNameAction(this);
            if(s.equals("showVal"))
                return new TagShowValAction(this);
            if(s.equals("showVertBorder"))
                return new TagShowVertBorderAction(this);
            if(s.equals("sideWall"))
                return DUMMY_ACTION;
            if(s.equals("size"))
                return new TagSizeAction(this);
            if(s.equals("sizeRepresents"))
                return new TagSizeRepresentsAction(this);
            if(s.equals("smooth"))
                return new TagSmoothAction(this);
            if(s.equals("splitPos"))
                return new TagSplitPosAction(this);
            if(s.equals("splitType"))
                return new TagSplitTypeAction(this);
            if(s.equals("spPr"))
                return new TagChartSpPrAction(this);
            if(s.equals("stockChart"))
                return new TagStockChartAction(this);
            if(s.equals("strLit"))
                return new TagStrLitAction(this);
            if(s.equals("style"))
                return new TagChartStyleAction(this);
            if(s.equals("surface3DChart"))
                return new TagSurface3DChartAction(this);
            if(s.equals("surfaceChart"))
                return new TagSurfaceChartAction(this);
            if(s.equals("symbol"))
                return new TagSymbolAction(this);
        } else
        {
            if(s.equals("thickness"))
                return DUMMY_ACTION;
            if(s.equals("tickLblSkip"))
                return new TagTickLblSkipAction(this);
            if(s.equals("tickMarkSkip"))
                return new TagTickMarkSkipAction(this);
            if(s.equals("title"))
                return new TagTitleAction(this);
            if(s.equals("trendline"))
                return new TagTrendlineAction(this);
            if(s.equals("trendlineLbl"))
                return DUMMY_ACTION;
            if(s.equals("trendlineType"))
                return new TagTrendlineTypeAction(this);
            if(s.equals("txPr"))
                return new TagTxPrAction(this);
            if(s.equals("upBars"))
                return new TagUpBarsAction(this);
            if(s.equals("upDownBars"))
                return new TagUpDownBarsAction(this);
            if(s.equals("userInterface"))
                return DUMMY_ACTION;
            if(s.equals("userShapes"))
                return new TagUserShapesAction(this);
            if(s.equals("varyColors"))
                return new TagVaryColorsAction(this);
            if(s.equals("view3D"))
                return new TagView3DAction(this);
            if(s.equals("w"))
                return new TagWAction(this);
            if(s.equals("wireframe"))
                return new TagWireframeAction(this);
            if(s.equals("wMode"))
                return new TagWModeAction(this);
            if(s.equals("x"))
                return new TagXAction(this);
            if(s.equals("xMode"))
                return new TagXModeAction(this);
            if(s.equals("xVal"))
                return DUMMY_ACTION;
            if(s.equals("y"))
                return new TagYAction(this);
            if(s.equals("yMode"))
                return new TagYModeAction(this);
            if(s.equals("yVal"))
                return DUMMY_ACTION;
        }
        // Names such as "ser", "chart" and "valAx" do not appear here; they live in the actions
        // table built by initTagActions.
        return null;
    }

    /**
     * Fills the base class's actions table with fixed entries. Unlike createTagAction, each name
     * gets one instance created here once, and ignored names such as "catAx" or "layout" map to
     * DUMMY_ACTION.
     */
    @Override
    protected void initTagActions()
    {
        actions.put("auto", new TagAutoAction(this));
        actions.put("axId", new TagAxIdAction(this));
        actions.put("axPos", new TagAxPosAction(this));
        actions.put("cat", new TagCatAction(this));
        actions.put("catAx", DUMMY_ACTION);
        actions.put("chart", new TagChartAction(this));
        actions.put("chartSpace", new TagChartSpaceAction());
        actions.put("crossAx", new TagCrossAxAction(this));
        actions.put("crossBetween", new TagCrossBetweenAction(this));
        actions.put("crosses", new TagCrossesAction(this));
        actions.put("f", new TagFAction(this));
        actions.put("headerFooter", DUMMY_ACTION);
        actions.put("idx", new TagIdxAction(this));
        actions.put("lang", DUMMY_ACTION);
        actions.put("layout", DUMMY_ACTION);
        actions.put("lblAlgn", DUMMY_ACTION);
        actions.put("lblOffset", DUMMY_ACTION);
        actions.put("legend", new TagLegendAction(this));
        actions.put("legendEntry", DUMMY_ACTION);
        actions.put("legendPos", new TagLegendPosAction(this));
        actions.put("majorGridlines", new TagMajorGridlinesAction(this));
        actions.put("numCache", new TagNumCacheAction(this));
        actions.put("numFmt", new TagNumFmtAction(this));
        actions.put("numRef", DUMMY_ACTION);
        actions.put("order", new TagOrderAction(this));
        actions.put("orientation", new TagOrientationAction(this));
        actions.put("pageMargins", DUMMY_ACTION);
        actions.put("pageSetup", DUMMY_ACTION);
        actions.put("plotArea", new TagPlotAreaAction(this));
        actions.put("printSettings", DUMMY_ACTION);
        actions.put("pt", new TagPtAction(this));
        actions.put("ptCount", new TagPtCountAction(this));
        actions.put("scaling", DUMMY_ACTION);
        actions.put("ser", new TagSerAction(this));
        actions.put("strCache", new TagStrCacheAction(this));
        actions.put("strRef", DUMMY_ACTION);
        actions.put("tickLblPos", new TagTickLblPosAction(this));
        actions.put("tx", new TagTxAction(this));
        actions.put("v", new TagVAction(this));
        actions.put("val", new TagValAction(this));
        actions.put("valAx", new TagValAxAction(this));
    }

    /**
     * Reports the pivot flag collected in axisInformation.
     */
    public boolean isPivot()
    {
        return axisInformation.isPivot;
    }

    /**
     * Starts from one of three fixed 3D presets and then lets each value flagged in
     * axisInformation replace the preset value. The right-angle preset needs both isRAngAx and
     * rAngAx; otherwise chartType 4 picks its own preset and every other type takes the third. For
     * example chartType 4 without right-angle axes gives perspective 30, rotationX 30, rotationY
     * 20, heightPercent 100 and flags 22, and a rotX from axisInformation then overrides
     * rotationX.
     */
    Chart3DRec create3DRec(byte chartType)
    {
        Chart3DRec chart3drec = new Chart3DRec();
        if(axisInformation.isRAngAx && axisInformation.rAngAx)
        {
            chart3drec.flags = ChartMath.setFlag((short)chart3drec.flags, (short)32, true);
            chart3drec.offsetX = 0;
            chart3drec.offsetY = 0;
            chart3drec.depthPercent = 100;
            chart3drec.perspective = 15;
            chart3drec.rotationX = 15;
            chart3drec.gapDepth = 150;
            chart3drec.heightPercent = 66;
            chart3drec.rotationY = 20;
            chart3drec.tilt = 0.0D;
            chart3drec.flags = 20;
        } else
        if(chartType == 4)
        {
            chart3drec.perspective = 30;
            chart3drec.depthPercent = 100;
            chart3drec.rotationX = 30;
            chart3drec.rotationY = 20;
            chart3drec.gapDepth = 150;
            chart3drec.heightPercent = 100;
            chart3drec.flags = 22;
        } else
        {
            chart3drec.perspective = 15;
            chart3drec.depthPercent = 100;
            chart3drec.rotationX = 15;
            chart3drec.rotationY = 20;
            chart3drec.gapDepth = 150;
            chart3drec.heightPercent = 94;
            chart3drec.flags = 21;
        }
        if(axisInformation.isPerspective)
            chart3drec.perspective = axisInformation.perspective;
        if(axisInformation.isDepthPercent)
            chart3drec.depthPercent = axisInformation.depthPercent;
        if(axisInformation.isRotX)
            chart3drec.rotationX = axisInformation.rotX;
        if(axisInformation.isRotY)
            chart3drec.rotationY = axisInformation.rotY;
        if(axisInformation.isGap3d)
            chart3drec.gapDepth = axisInformation.gap3d;
        // With an explicit height percent and right-angle axes, flag 4 is cleared when
        // hasBitAt(flags, 4, 2) reports it set; the right-angle preset writes flags 20.
        if(axisInformation.isHPercent)
        {
            chart3drec.heightPercent = axisInformation.hPercent;
            if(ChartMath.hasBitAt((short)chart3drec.flags, (short)4, 2) && axisInformation.isRAngAx && axisInformation.rAngAx)
                chart3drec.flags = ChartMath.setFlag((short)chart3drec.flags, (short)4, false);
        }
        return chart3drec;
    }

    /**
     * Appends a new plot numbered by the count of plots before the add, so the first plot gets 0
     * and, with two plots already present, the new one gets 2; the other plot record fields start
     * at 0.
     */
    ChartPlot addNewChartGroup()
    {
        ChartPlot chartplot = new ChartPlot(chartDoc);
        chartplot.plotRec.ecMac = (short)chartDoc.plots.size();
        chartplot.plotRec.heightXInch = 0;
        chartplot.plotRec.widthYInch = 0;
        chartplot.plotRec.id = 0;
        chartplot.plotRec.catBaseAlignment = 0;
        chartDoc.addPlot(chartplot);
        return chartplot;
    }

    /**
     * Gives the plot area frame no line and no fill. A 2D chart then gets a theme fill effect,
     * unless this object is a DrawingMLChartImporter2 and styleId is 32 or lower.
     * makeFillEffectFormatForFloorNWallsNPlotArea2D can return null, which leaves the frame
     * without an effect.
     */
    void initPlotAreaFrame(ChartPlot chartplot)
    {
        AxisDocument axisdocument = new AxisDocument(chartDoc);
        applyDefaultStyleNoLineNoFillNoEffectToFrame(axisdocument);
        if(!axisInformation.is3d && (!isAnotherModuleSupported() || chartDoc.styleId > 32))
            axisdocument.fillEffect = makeFillEffectFormatForFloorNWallsNPlotArea2D(chartDoc.getEffectiveFillStyle(), axisdocument.areaFormat);
        chartplot.axisDocument = axisdocument;
    }

    /**
     * Tidies the parsed model in a fixed order. It numbers the special series, swaps axis slots
     * when the first axis is vertical, folds reversed axes and crossing flags into the axis
     * records, and sets crossing rules by chart type. It then adds trendline label texts and gives
     * a chart title without its own font an 18-point one. The steps read the per-plot arrays of
     * axisInformation by plot index, so those arrays need an entry for every plot.
     */
    void doPostProcessForChartDoc()
    {
        // Special series are numbered after the regular ones, line items first and bar items next:
        // with 3 regular series, 2 line items and 1 bar item, the line items get 3 and 4 and the
        // bar item gets 5.
        short seriesIndex = (short)chartDoc.getSeriesCount();
        for(int i = 0; i < chartDoc.seriesStore.lineItems.size(); i++)
        {
            PlotArea plotarea = chartDoc.getSpecialSeriesValues(i);
            plotarea.chartGroup.pageSetup.seriesIndex = seriesIndex;
            plotarea.chartGroup.pageSetup.seriesNumber = seriesIndex;
            seriesIndex++;
        }

        for(int i = 0; i < chartDoc.seriesStore.barItems.size(); i++)
        {
            PlotArea plotarea1 = chartDoc.getSpecialSeries(i);
            plotarea1.chartGroup.pageSetup.seriesIndex = seriesIndex;
            plotarea1.chartGroup.pageSetup.seriesNumber = seriesIndex;
            seriesIndex++;
        }

        // When slot 0 has a title record, axPosition entry 0 is 'l' or 'r' and entry 1 is 'b' or
        // 't', slots 0 and 1 trade places. The group moved to slot 1 gets kind 1 and the one moved
        // to slot 0 gets kind 0.
        for(int j = 0; j < chartDoc.plots.size(); j++)
        {
            if(chartDoc.getPlot(j).getAxisSlot((byte)0) != null && chartDoc.getPlot(j).getAxisSlot((byte)0).title != null && (axisInformation.axPosition[j][0] == 'l' || axisInformation.axPosition[j][0] == 'r') && (axisInformation.axPosition[j][1] == 'b' || axisInformation.axPosition[j][1] == 't'))
            {
                ChartGroup chartgroup = chartDoc.getPlot(j).getAxisSlot((byte)0);
                chartgroup.kind = 1;
                chartDoc.getPlot(j).setAxisSlot((byte)0, chartDoc.getPlot(j).getAxisSlot((byte)1));
                chartDoc.getPlot(j).setAxisSlot((byte)1, chartgroup);
                chartDoc.getPlot(j).getAxisSlot((byte)0).kind = 0;
            }
        }

        // Each reversed axis flips its isAxisAtMaximum entry with XOR, so a true read from the
        // file becomes false and the other way round; slot 0 counts as reversed through either its
        // chartTitle or its title record.
        for(int k = 0; k < chartDoc.plots.size(); k++)
        {
            if(chartDoc.getPlot(k).getAxisSlot((byte)0) != null && (chartDoc.getPlot(k).getAxisSlot((byte)0).chartTitle != null && chartDoc.getPlot(k).getAxisSlot((byte)0).chartTitle.reverse || chartDoc.getPlot(k).getAxisSlot((byte)0).title != null && chartDoc.getPlot(k).getAxisSlot((byte)0).title.reverse))
                axisInformation.isAxisAtMaximum[k][0] ^= true;
            if(chartDoc.getPlot(k).getAxisSlot((byte)1) != null && chartDoc.getPlot(k).getAxisSlot((byte)1).title != null && chartDoc.getPlot(k).getAxisSlot((byte)1).title.reverse)
                axisInformation.isAxisAtMaximum[k][1] ^= true;
        }

        // Copies the crossing flags into whichever record slot 0 carries. A chartTitle record
        // takes crossBetween and countLabels; a title record takes seriesSection and kind 0. Slot
        // 1's title takes seriesSection too, and slot 2 loses its dataFormat when
        // isFirstGroupVisible() is true.
        for(int l = 0; l < chartDoc.plots.size(); l++)
            if(chartDoc.getPlot(l).getAxisSlot((byte)0) != null)
            {
                if(chartDoc.getPlot(l).getAxisSlot((byte)0).chartTitle != null)
                {
                    chartDoc.getPlot(l).getAxisSlot((byte)0).chartTitle.crossBetween = axisInformation.isAxisCrossBetween[l];
                    chartDoc.getPlot(l).getAxisSlot((byte)0).chartTitle.countLabels = axisInformation.isAxisAtMaximum[l][0];
                } else
                if(chartDoc.getPlot(l).getAxisSlot((byte)0).title != null)
                {
                    chartDoc.getPlot(l).getAxisSlot((byte)0).title.seriesSection = axisInformation.isAxisAtMaximum[l][0];
                    chartDoc.getPlot(l).getAxisSlot((byte)0).kind = 0;
                }
                if(chartDoc.getPlot(l).isFirstGroupVisible() && chartDoc.getPlot(l).getAxisSlot((byte)2) != null)
                    chartDoc.getPlot(l).getAxisSlot((byte)2).dataFormat = null;
                if(chartDoc.getPlot(l).getAxisSlot((byte)1) != null && chartDoc.getPlot(l).getAxisSlot((byte)1).title != null)
                    chartDoc.getPlot(l).getAxisSlot((byte)1).title.seriesSection = axisInformation.isAxisAtMaximum[l][1];
            }

        // Chart type codes override the crossBetween copied above. A plot whose only group has
        // type 6 or 7 gets false with crossingIndex 0, and a first group of type 10 gets false
        // with crossingIndex 1. Any other plot with a chartTitle in slot 0 gets true. The first
        // two branches expect slot 0 and its chartTitle to exist.
        for(int plotIndex = 0; plotIndex < chartDoc.plots.size(); plotIndex++)
            if(chartDoc.getPlot(plotIndex).groups.size() == 1 && (chartDoc.getPlot(plotIndex).getGroup(0).typeCode == 6 || chartDoc.getPlot(plotIndex).getGroup(0).typeCode == 7))
            {
                chartDoc.getPlot(plotIndex).getAxisSlot((byte)0).chartTitle.crossBetween = false;
                chartDoc.getPlot(plotIndex).getAxisSlot((byte)0).chartTitle.crossingIndex = 0;
            } else
            if(chartDoc.getPlot(plotIndex).groups.size() > 0 && chartDoc.getPlot(plotIndex).getGroup(0).typeCode == 10)
            {
                chartDoc.getPlot(plotIndex).getAxisSlot((byte)0).chartTitle.crossBetween = false;
                chartDoc.getPlot(plotIndex).getAxisSlot((byte)0).chartTitle.crossingIndex = 1;
            } else
            if(chartDoc.getPlot(plotIndex).getAxisSlot((byte)0) != null && chartDoc.getPlot(plotIndex).getAxisSlot((byte)0).chartTitle != null)
                chartDoc.getPlot(plotIndex).getAxisSlot((byte)0).chartTitle.crossBetween = true;

        // With exactly two plots, the second category axis takes the first one's crossBetween.
        if(chartDoc.plots.size() == 2 && chartDoc.getPlot(0) != null && chartDoc.getPlot(1) != null && chartDoc.getPlot(0).getAxisSlot((byte)0) != null && chartDoc.getPlot(0).getAxisSlot((byte)0).chartTitle != null && chartDoc.getPlot(1).getAxisSlot((byte)0) != null && chartDoc.getPlot(1).getAxisSlot((byte)0).chartTitle != null)
            chartDoc.getPlot(1).getAxisSlot((byte)0).chartTitle.crossBetween = chartDoc.getPlot(0).getAxisSlot((byte)0).chartTitle.crossBetween;
        // When both plots' category axes run the same way, the second may cross at its maximum
        // only if the first does; otherwise its crossesAtMax is cleared.
        if(isBothCategoryAxesAtSameDirection() && chartDoc.getPlot(1).getAxisSlot((byte)0).dataFormat != null && chartDoc.getPlot(1).getAxisSlot((byte)0).dataFormat.crossesAtMax && (chartDoc.getPlot(0).getAxisSlot((byte)0).dataFormat == null || !chartDoc.getPlot(0).getAxisSlot((byte)0).dataFormat.crossesAtMax))
            chartDoc.getPlot(1).getAxisSlot((byte)0).dataFormat.crossesAtMax = false;
        // Each trendline equation entry adds one text record with link type 4, linked to series
        // getSeriesCount() plus the stored value; with 5 regular series, an entry of 2 links to 7.
        for(int trendIndex = 0; trendIndex < axisInformation.trendlineEquation.size(); trendIndex++)
        {
            int linkedSeries = axisInformation.trendlineEquation.get(trendIndex).intValue() + chartDoc.getSeriesCount();
            SeriesFormat seriesformat = new SeriesFormat(chartDoc, new ChartFormatRec((short)16529, (short)15504));
            applyDefaultStyleFontColorToTextDoc(seriesformat);
            seriesformat.trendInfo = AxisDocument.createDefault(chartDoc);
            seriesformat.dataInfo = new FontxRec();
            seriesformat.position = new ObjectLinkRec((short)4, (short)(byte)linkedSeries, (short)-1);
            chartDoc.addGridline(seriesformat);
        }

        // A chart title text without a font record gets a copy of the font at
        // chartDoc.dataLabels.getFontIndex() in the workbook font table, at size 18; indexOrAdd
        // supplies the table index that the title then uses.
        if(chartDoc.axis != null && chartDoc.axis.dataInfo == null)
        {
            com.tf.spreadsheet.doc.format.FontDescriptor fontdescriptor = (com.tf.spreadsheet.doc.format.FontDescriptor)sheet.getWorkbook().fontTable.get(chartDoc.dataLabels.getFontIndex());
            com.tf.spreadsheet.doc.format.FontDescriptor fontdescriptor1 = new com.tf.spreadsheet.doc.format.FontDescriptor(fontdescriptor.fontName, 18F, fontdescriptor.color, true, fontdescriptor.isItalic(), fontdescriptor.getUnderline(), fontdescriptor.isStrikeout(), (byte)0, fontdescriptor.family);
            int fontIndex = sheet.getWorkbook().fontTable.indexOrAdd(fontdescriptor1);
            chartDoc.axis.dataInfo = new FontxRec((short)fontIndex);
        }
    }

    /**
     * True when the first groups of plots 0 and 1 are both horizontal bar charts or both something
     * else, and false when exactly one is. Fewer than two plots, or a missing slot 0 in either
     * plot, gives false.
     */
    private boolean isBothCategoryAxesAtSameDirection()
    {
        if(chartDoc.plots.size() < 2 || chartDoc.getPlot(0).getAxisSlot((byte)0) == null || chartDoc.getPlot(1).getAxisSlot((byte)0) == null)
            return false;
        ChartGroupType typeRec1 = chartDoc.getPlot(0).getGroup(0).chartType;
        ChartGroupType typeRec2 = chartDoc.getPlot(1).getGroup(0).chartType;
        if(!(typeRec1 instanceof BarChartRec) || !((BarChartRec)typeRec1).isHorizontal())
            return typeRec2 instanceof BarChartRec && ((BarChartRec)typeRec2).isHorizontal() ? false : true;
        return (typeRec2 instanceof BarChartRec) && ((BarChartRec)typeRec2).isHorizontal();
    }

    /**
     * Creates a per-point format record that starts as a clone of each series-level record
     * present, so later edits to the point leave the series untouched. Its id is
     * axisInformation.currentDataIdx, which applyDefaultStyleToDataPoints_Fills overwrites with
     * its loop position, and it is appended to the series.
     */
    ChartRecords makeDataPointFormat(PlotArea plotarea)
    {
        ChartRecords chartrecords = new ChartRecords(chartDoc);
        if(plotarea.chartGroup.legendRec != null)
            chartrecords.legendRec = (AttachedLabelRec)plotarea.chartGroup.legendRec.clone();
        if(plotarea.chartGroup.fillFormat != null)
            chartrecords.fillFormat = (AreaFormatRec)plotarea.chartGroup.fillFormat.clone();
        if(plotarea.chartGroup.titleRec != null)
            chartrecords.titleRec = (FillEffectRec)plotarea.chartGroup.titleRec.clone();
        if(plotarea.chartGroup.lineFormat != null)
            chartrecords.lineFormat = (LineFormatRec)plotarea.chartGroup.lineFormat.clone();
        if(plotarea.chartGroup.markerRec != null)
            chartrecords.markerRec = (LineRecord)plotarea.chartGroup.markerRec.clone();
        if(plotarea.chartGroup.axisRec != null)
            chartrecords.axisRec = (PieFormatRec)plotarea.chartGroup.axisRec.clone();
        // The page setup reuses the series index and number, which keeps the point tied to its
        // series in later numbering.
        PageSetupRec dataformatrec = chartrecords.pageSetup;
        dataformatrec.id = axisInformation.currentDataIdx;
        dataformatrec.seriesIndex = plotarea.chartGroup.pageSetup.seriesIndex;
        dataformatrec.seriesNumber = plotarea.chartGroup.pageSetup.seriesNumber;
        plotarea.addGroup(chartrecords);
        return chartrecords;
    }

    public void setHasBlipFormatInformation(boolean flag)
    {
        hasBlipFillFormatInformation = flag;
    }

    public void setHasFillFormatInformation(boolean flag)
    {
        hasSolidFillFormatInformation = flag;
    }

    public void setHasLineFormatInformation(boolean flag)
    {
        hasLineFormatInformation = flag;
    }

    public void setHasNoFillInformation(boolean flag)
    {
        hasNoFillInformation = flag;
    }

    public void setHasShadowFormatInformation(boolean flag)
    {
        hasShadowFormatInformation = flag;
    }

    public SpreadsheetSheet getSheet()
    {
        return sheet;
    }

    /**
     * Gives the colour index to every chart text that has no font record of its own (dataInfo or
     * seriesInfo null). That covers the chart title, legend, axis titles and tick labels, group
     * data and trendline labels, the text of findFirstFormulaSource(), plotArea.legend's text and
     * series texts. Texts with their own font keep their colour. For SeriesFormat texts it writes
     * the same pair as setTextDocumentFont: spacing set to the colour and flag0 cleared.
     */
    private void processDefaultFontColor(short colorIndex)
    {
        if(chartDoc.axis != null && chartDoc.axis.dataInfo == null)
        {
            chartDoc.axis.shapeProps.flag0 = false;
            chartDoc.axis.shapeProps.spacing = colorIndex;
        }
        if(chartDoc.legend != null && chartDoc.legend.format != null && chartDoc.legend.format.dataInfo == null)
        {
            chartDoc.legend.format.shapeProps.flag0 = false;
            chartDoc.legend.format.shapeProps.spacing = colorIndex;
        }
        for(int i = 0; i < chartDoc.plots.size(); i++)
        {
            ChartPlot chartplot = chartDoc.getPlot(i);
            setAxisDefaultFontColorIndex(colorIndex, chartplot.getAxisSlot((byte)0), chartplot.getAxisSlotAxis((byte)0));
            setAxisDefaultFontColorIndex(colorIndex, chartplot.getAxisSlot((byte)1), chartplot.getAxisSlotAxis((byte)1));
            setAxisDefaultFontColorIndex(colorIndex, chartplot.getAxisSlot((byte)2), chartplot.getAxisSlotAxis((byte)2));
            for(int j = 0; j < chartplot.groups.size(); j++)
            {
                ChartGroup2 chartgroup2 = chartplot.getGroup(j);
                if(chartgroup2.dataLabels != null && chartgroup2.dataLabels.format != null && chartgroup2.dataLabels.format.dataInfo == null)
                {
                    chartgroup2.dataLabels.format.shapeProps.flag0 = false;
                    chartgroup2.dataLabels.format.shapeProps.spacing = colorIndex;
                }
                if(chartgroup2.trendLines != null && chartgroup2.trendLines.format != null && chartgroup2.trendLines.format.dataInfo == null)
                {
                    chartgroup2.trendLines.format.shapeProps.flag0 = false;
                    chartgroup2.trendLines.format.shapeProps.spacing = colorIndex;
                }
            }

        }

        ChartModel2 chartmodel2 = chartDoc.findFirstFormulaSource();
        if(chartmodel2 != null && chartmodel2.text != null && chartmodel2.text.dataInfo == null)
        {
            chartmodel2.text.shapeProps.spacing = colorIndex;
            chartmodel2.text.shapeProps.flag0 = false;
        }

        if(chartDoc.plotArea != null)
        {
            chartmodel2 = chartDoc.plotArea.legend;
            if(chartmodel2 != null && chartmodel2.text != null && chartmodel2.text.dataInfo == null)
            {
                chartmodel2.text.shapeProps.spacing = colorIndex;
                chartmodel2.text.shapeProps.flag0 = false;
            }
        }
        setSeriesDefaultFontColor(chartDoc.seriesStore.areaItems, colorIndex);
        setSeriesDefaultFontColor(chartDoc.seriesStore.barItems, colorIndex);
        for(int k = 0; k < chartDoc.seriesStore.labelItems.size(); k++)
        {
            SeriesFormat seriesformat = (SeriesFormat)chartDoc.seriesStore.labelItems.get(k);
            if(seriesformat != null && seriesformat.dataInfo == null)
            {
                seriesformat.shapeProps.spacing = colorIndex;
                seriesformat.shapeProps.flag0 = false;
            }
        }

    }

    /**
     * Walks each PlotArea in the list and each of its legend entries, skipping entries whose
     * format is null or already has a font record.
     */
    private void setSeriesDefaultFontColor(ArrayList arraylist, short colorIndex)
    {
        int i = arraylist.size();
        for(int j = 0; j < i; j++)
        {
            PlotArea plotarea = (PlotArea)arraylist.get(j);
            int k = plotarea.series.size();
            for(int seriesIndex = 0; seriesIndex < k; seriesIndex++)
            {
                SeriesFormat seriesformat = ((LegendEntry)plotarea.series.get(seriesIndex)).format;
                if(seriesformat != null && seriesformat.dataInfo == null)
                {
                    seriesformat.shapeProps.flag0 = false;
                    seriesformat.shapeProps.spacing = colorIndex;
                }
            }

        }

    }

    /**
     * Tick labels take the colour through the axis TickRec, and only when the axis has no font
     * record; the axis title SeriesFormat takes it only when it has no dataInfo.
     */
    private void setAxisDefaultFontColorIndex(short colorIndex, ChartGroup axis, SeriesFormat seriesformat)
    {
        if(axis != null && axis.seriesInfo == null && axis.defaultFormat != null)
        {
            axis.defaultFormat.textColor = colorIndex;
            axis.defaultFormat.autoTextColor = false;
        }
        if(seriesformat != null && seriesformat.dataInfo == null)
        {
            seriesformat.shapeProps.spacing = colorIndex;
            seriesformat.shapeProps.flag0 = false;
        }
    }

    /**
     * For styles 41 to 48 returns a clone with colour index 39 and leaves the argument unchanged;
     * for any other style returns the same object.
     */
    com.tf.spreadsheet.doc.format.FontDescriptor applyDefaultStyleFontColorToCellFont(com.tf.spreadsheet.doc.format.FontDescriptor fontdescriptor)
    {
        if(41 <= chartDoc.styleId && chartDoc.styleId <= 48)
        {
            com.tf.spreadsheet.doc.format.FontDescriptor fontdescriptor1 = (com.tf.spreadsheet.doc.format.FontDescriptor)fontdescriptor.clone();
            fontdescriptor1.color = 39;
            return fontdescriptor1;
        } else
        {
            return fontdescriptor;
        }
    }

    /**
     * Applies the text in shape's client text box to the chart element named by the parent tag,
     * and by the ancestor tag for titles. Text is appended to title and label records, while the
     * font index and colour always come from the first run. A parent that matches no branch leaves
     * the model untouched.
     */
    void processText()
    {
        RichText richtext = (RichText)shape.getClientTextbox();
        if(richtext == null || richtext.runs == null || richtext.runs.length == 0)
            return;
        String parent = getParent();
        String ancestor = getAncestor();
        // The colour index is the colour stored in the workbook font table entry of the first
        // run's font.
        short fontIndex = richtext.runs[0].fontIndex;
        short colorIndex = (short)((com.tf.spreadsheet.doc.format.FontDescriptor)book.fontTable.get(fontIndex)).color;
        // Text directly under the chart space sets the default text font and then pushes its
        // colour to every text without a font of its own.
        if(parent.equals("chartSpace"))
        {
            setTextDocumentFont(richtext, chartDoc.dataLabels.format, fontIndex, colorIndex);
            processDefaultFontColor(colorIndex);
        } else
        if(parent.equals("title"))
        {
            SeriesFormat seriesformat;
            // Titles are placed by ancestor. The target is the chart title, or the title of the
            // category or date axis, value axis or series axis of the current chart group. Each is
            // created with its own link type (1, 3, 2 or 7) when missing, and any other ancestor
            // discards the text.
            if(ancestor.equals("chart"))
            {
                seriesformat = chartDoc.axis;
                if(seriesformat == null)
                {
                    seriesformat = new SeriesFormat(chartDoc);
                    seriesformat.position = new ObjectLinkRec((short)1, (short)0, (short)0);
                    chartDoc.axis = seriesformat;
                }
            } else
            if(ancestor.equals("catAx") || ancestor.equals("dateAx"))
            {
                seriesformat = chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).getAxisSlotAxis((byte)0);
                if(seriesformat == null)
                {
                    seriesformat = new SeriesFormat(chartDoc);
                    seriesformat.position = new ObjectLinkRec((short)3, (short)0, (short)0);
                    chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).setAxisSlotAxis((byte)0, seriesformat);
                }
            } else
            if(ancestor.equals("valAx"))
            {
                seriesformat = chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).getAxisSlotAxis((byte)1);
                if(seriesformat == null)
                {
                    seriesformat = new SeriesFormat(chartDoc);
                    seriesformat.position = new ObjectLinkRec((short)2, (short)0, (short)0);
                    chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).setAxisSlotAxis((byte)1, seriesformat);
                }
            } else
            if(ancestor.equals("serAx"))
            {
                seriesformat = chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).getAxisSlotAxis((byte)2);
                if(seriesformat == null)
                {
                    seriesformat = new SeriesFormat(chartDoc);
                    seriesformat.position = new ObjectLinkRec((short)7, (short)0, (short)0);
                    chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).setAxisSlotAxis((byte)2, seriesformat);
                }
            } else
            {
                shape = null;
                return;
            }
            // setTextRec appends, so repeated calls for the same title accumulate text in one
            // record.
            seriesformat.shapeProps.setFlags((short)0);
            setTextRec(seriesformat, richtext.text);
            setTextDocumentFont(richtext, seriesformat, fontIndex, colorIndex);
        } else
        if(parent.equals("catAx") || parent.equals("valAx") || parent.equals("serAx") || parent.equals("dateAx"))
        {
            // Axis tick labels keep no text, only the first run's font index and colour; a missing
            // TickRec is created as TickRec(2, 0, 3) before its colour is set.
            FontxRec fontxrec = new FontxRec();
            if(richtext.runs == null || richtext.runs.length == 0)
            {
                shape = null;
                return;
            }
            fontxrec.fontIndex = fontIndex;
            ChartGroup axis;
            if(parent.equals("catAx") || parent.equals("dateAx"))
                axis = chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).getAxisSlot((byte)0);
            else
            if(parent.equals("valAx"))
                axis = chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).getAxisSlot((byte)1);
            else
            if(parent.equals("serAx"))
                axis = chartDoc.getPlot((int)axisInformation.currentChartGroupIndex).getAxisSlot((byte)2);
            else
            {
                shape = null;
                return;
            }
            // The font goes into the axis's seriesInfo, the same field
            // setAxisDefaultFontColorIndex checks to decide whether an axis already has its own
            // font.
            axis.seriesInfo = fontxrec;
            if(axis.defaultFormat == null)
                axis.defaultFormat = new TickRec((byte)2, (byte)0, (byte)3);
            axis.defaultFormat.autoTextColor = false;
            axis.defaultFormat.textColor = colorIndex;
        } else
        {
            // Data labels go to the last series read, getSeriesCount() - 1. "dLbls" targets the
            // series-wide label (point index -1) and "dLbl" the point at currentDataIdx. A text
            // record with link type 4 is created when none exists.
            boolean isDataLabels = getParent().equals("dLbls");
            short dataIdx = -1;
            if(isDataLabels || getParent().equals("dLbl"))
            {
                if(!getParent().equals("dLbls"))
                    dataIdx = axisInformation.currentDataIdx;
                SeriesFormat seriesformat1 = chartDoc.getAxisAt(chartDoc.getSeriesCount() - 1, dataIdx);
                if(seriesformat1 == null)
                    seriesformat1 = makeDataLabelTextDoc((short)4, (short)(chartDoc.getSeriesCount() - 1), dataIdx);
                setTextRec(seriesformat1, richtext.text);
                setTextDocumentFont(richtext, seriesformat1, fontIndex, colorIndex);
                // For series-wide labels the font also goes to that series' other label records
                // that have neither text nor font of their own, so per-point labels without
                // overrides match the series.
                if(getParent().equals("dLbls"))
                {
                    for(Object obj : chartDoc.getAxisValues(chartDoc.getSeriesCount() - 1))
                    {
                        if(!seriesformat1.equals(obj))
                        {
                            SeriesFormat seriesformat3 = (SeriesFormat)obj;
                            if(seriesformat3.markerStyle == null && seriesformat3.dataInfo == null)
                                setTextDocumentFont(richtext, seriesformat3, fontIndex, colorIndex);
                        }
                    }
                }
            } else
            if(!parent.equals("ser"))
            {
                // Legend and plotArea.legend text records are created with PosRec(5, 2) and
                // FillFormatRec(0) when missing; findFirstFormulaSource() and plotArea.legend must
                // not be null here.
                if(parent.equals("legend"))
                {
                    ChartModel2 chartmodel2 = chartDoc.findFirstFormulaSource();
                    if(chartmodel2.text == null)
                        chartmodel2.text = new SeriesFormat(chartDoc, new ChartFormatRec(), new PosRec((short)5, (short)2), new FillFormatRec((byte)0));
                    setTextDocumentFont(richtext, chartmodel2.text, fontIndex, colorIndex);
                } else
                if(parent.equals("dTable"))
                {
                    ChartModel2 dataTable = chartDoc.plotArea.legend;
                    if(dataTable.text == null)
                        dataTable.text = new SeriesFormat(chartDoc, new ChartFormatRec(), new PosRec((short)5, (short)2), new FillFormatRec((byte)0));
                    setTextDocumentFont(richtext, dataTable.text, fontIndex, colorIndex);
                } else
                if(parent.equals("legendEntry"))
                {
                    // A legend entry text becomes a new blank legend entry with flag 2 set and a
                    // framed default text linked to axisInformation.currentIdx. It is added to the
                    // series picked by getSeriesDocForLegendEntry, and when no series is found the
                    // text is dropped.
                    PlotArea plotarea = getSeriesDocForLegendEntry();
                    if(plotarea != null)
                    {
                        LegendEntry legendentry = ChartStyleUtil.createBlankSeries(chartDoc, -1);
                        LegendEntryRec entryRec = legendentry.data;
                        entryRec.flags = ChartMath.setFlag(entryRec.flags, (short)2, true);
                        SeriesFormat seriesformat4 = new SeriesFormat(chartDoc);
                        seriesformat4.trendInfo = new AxisDocument(chartDoc);
                        seriesformat4.trendInfo.areaFormat = new AreaFormatRec();
                        setAreaFormatDefaultParameter(seriesformat4.trendInfo.areaFormat);
                        seriesformat4.lineFormat = new PosRec((short)2, (short)2);
                        seriesformat4.shapeProps.setFlags((short)0);
                        seriesformat4.position = new ObjectLinkRec((short)4, axisInformation.currentIdx, (short)-1);
                        legendentry.format = seriesformat4;
                        setTextRec(seriesformat4, richtext.text);
                        setTextDocumentFont(richtext, seriesformat4, fontIndex, colorIndex);
                        plotarea.addSeries(legendentry);
                    }
                }
            }
        }
        shape = null;
    }

    /**
     * Ignores empty strings and otherwise appends to existing text, creating the text record on
     * first use; "Q1" followed by " total" gives "Q1 total".
     */
    private void setTextRec(SeriesFormat seriesformat, String s)
    {
        if(s.equals(""))
            return;
        SeriesTextRec seriestextrec = seriesformat.markerStyle;
        if(seriestextrec == null)
        {
            seriestextrec = new SeriesTextRec();
            seriesformat.markerStyle = seriestextrec;
        }
        if(seriestextrec.text != null)
        {
            seriestextrec.setText(seriestextrec.text + s);
            return;
        } else
        {
            seriestextrec.setText(s);
            return;
        }
    }

    /**
     * With no runs nothing changes and the record stays absent; otherwise a missing font record is
     * created before the font index and colour pair are set.
     */
    private void setTextDocumentFont(RichText richtext, SeriesFormat seriesformat, short fontIndex, short colorIndex)
    {
        if(richtext.runs == null || richtext.runs.length <= 0)
            return;
        FontxRec fontxrec = seriesformat.dataInfo;
        if(fontxrec == null)
        {
            fontxrec = new FontxRec();
            seriesformat.dataInfo = fontxrec;
        }
        fontxrec.fontIndex = fontIndex;
        seriesformat.shapeProps.flag0 = false;
        seriesformat.shapeProps.spacing = colorIndex;
    }

    /**
     * Builds a label text with the default style font colour, a frame with no line or fill,
     * PosRec(2, 2) and the given link, then registers it with chartDoc.addAxis. processText passes
     * pointIdx -1 for a label covering the whole series.
     */
    SeriesFormat makeDataLabelTextDoc(short linkType, short seriesIndex, short pointIdx)
    {
        SeriesFormat seriesformat = new SeriesFormat(chartDoc);
        applyDefaultStyleFontColorToTextDoc(seriesformat);
        seriesformat.trendInfo = new AxisDocument(chartDoc);
        applyDefaultStyleNoLineNoFillNoEffectToFrame(seriesformat.trendInfo);
        seriesformat.lineFormat = new PosRec((short)2, (short)2);
        seriesformat.position = new ObjectLinkRec(linkType, seriesIndex, pointIdx);
        chartDoc.addAxis(seriesformat);
        return seriesformat;
    }

    /**
     * Picks the series a legend entry belongs to. Any non-zero legend type gives series 0.
     * Otherwise currentIdx picks a regular series when it is in range, and beyond that the bar
     * item at currentIdx minus the regular count; with 3 regular series, currentIdx 4 gives bar
     * item 1. Null when there are no bar items.
     */
    PlotArea getSeriesDocForLegendEntry()
    {
        Object obj = null;
        if(getLegendType() != 0)
            obj = chartDoc.getSeries(0);
        else
        if(axisInformation.currentIdx < chartDoc.getSeriesCount())
        {
            obj = chartDoc.getSeries(axisInformation.currentIdx);
        } else
        {
            ArrayList arraylist = chartDoc.seriesStore.barItems;
            if(!arraylist.isEmpty())
                obj = (PlotArea)arraylist.get(axisInformation.currentIdx - chartDoc.getSeriesCount());
        }
        return ((PlotArea) (obj));
    }

    /**
     * Returns 0 for charts with more than one plot, 1 for pie, 2 for surface and 1 for line charts
     * that vary colours. Other charts get 1 only when there is exactly one area item, no bar item
     * and colours vary, and 0 otherwise. The first formula group is read before the plot count
     * test, so it must exist even for multi-plot charts.
     */
    private byte getLegendType()
    {
        ChartGroup2 chartgroup2 = chartDoc.findFirstFormulaGroup();
        boolean varyColors = chartgroup2.format.isVaryColors();
        boolean lineType = chartgroup2.isLineGroup();
        boolean pieType = chartgroup2.isPieGroup();
        boolean surfaceType = chartgroup2.isSurfaceGroup();
        if(chartDoc.plots.size() > 1)
            return 0;
        if(pieType)
            return 1;
        if(surfaceType)
            return 2;
        if(lineType)
            return (byte)(!varyColors ? 0 : 1);
        return (byte)(chartDoc.seriesStore.areaItems.size() != 1 || !chartDoc.seriesStore.barItems.isEmpty() || !varyColors ? 0 : 1);
    }

    /**
     * Non-automatic solid area (pattern 1) with both colours at palette index 39 and RGB -1.
     */
    void setAreaFormatDefaultParameter(AreaFormatRec areaformatrec)
    {
        areaformatrec.auto = false;
        areaformatrec.backRgb = -1;
        areaformatrec.backColorIndex = 39;
        areaformatrec.foreRgb = -1;
        areaformatrec.foreColorIndex = 39;
        areaformatrec.invert = false;
        areaformatrec.pattern = 1;
    }

    void setAxcExtRecDefaultUnit(DataLabelRec datalabelrec)
    {
        datalabelrec.showLegendKey = true;
        datalabelrec.showSeries = true;
        datalabelrec.showPercent = true;
        datalabelrec.labelSize = 1;
        datalabelrec.labelType = 1;
        datalabelrec.labelPos = 1;
    }

    /**
     * Does nothing without an axis or an effective theme. Otherwise it applies the style font
     * colour and styles the AxisLine records baseFormat, primaryAxis and secondaryAxis.
     */
    void applyDefaultStyleToAxisLine(ChartGroup axis)
    {
        DrawingMLImpl styleMatrix = chartDoc.getEffectiveFillStyle();
        if(axis == null || styleMatrix == null)
            return;
        applyDefaultStyleFontColorToAxisDoc(axis);
        applyDefaultStyleToAxisLine(styleMatrix, axis.baseFormat);
        applyDefaultStyleToAxisLine(styleMatrix, axis.primaryAxis);
        applyDefaultStyleToAxisLine(styleMatrix, axis.secondaryAxis);
    }

    /**
     * Acts only for styles 41 to 48. It copies the axis font, or the chart's default text font
     * when the axis has none, and sets the copy's colour to 39. The copy is stored in the font
     * table and the axis points at the resulting index, so the shared table entry itself is not
     * altered.
     */
    private void applyDefaultStyleFontColorToAxisDoc(ChartGroup axis)
    {
        if(41 <= chartDoc.styleId && chartDoc.styleId <= 48)
        {
            FontxRec fontxrec = axis.seriesInfo;
            com.tf.spreadsheet.doc.format.FontDescriptor fontdescriptor;
            if(fontxrec == null)
                fontdescriptor = (com.tf.spreadsheet.doc.format.FontDescriptor)((com.tf.spreadsheet.doc.format.FontDescriptor)book.fontTable.get(chartDoc.dataLabels.getFontIndex())).clone();
            else
                fontdescriptor = (com.tf.spreadsheet.doc.format.FontDescriptor)((com.tf.spreadsheet.doc.format.FontDescriptor)book.fontTable.get(fontxrec.fontIndex)).clone();
            fontdescriptor.color = 39;
            short newFontIndex = (short)book.fontTable.indexOrAdd(fontdescriptor);
            if(fontxrec == null)
                axis.seriesInfo = new FontxRec(newFontIndex);
            else
                axis.seriesInfo.fontIndex = newFontIndex;
            if(axis.defaultFormat != null)
            {
                axis.defaultFormat.textColor = 39;
                axis.defaultFormat.autoTextColor = false;
            }
        }
    }

    /**
     * Lines with id 0 or 1 use theme dk1 tinted 0.75. Id 2 uses dk1 tinted 0.5 up to style 40 and
     * 0.9 above. Other ids are left alone. The theme dash pattern reaches only id 0, since ids 1
     * and 2 pass false.
     */
    private void applyDefaultStyleToAxisLine(DrawingMLImpl styleMatrix, AxisLine axisline)
    {
        if(axisline.id == 0 || axisline.id == 1)
        {
            Color color3 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            GroupColorOperation groupcoloroperation1 = ColorOperationFactory.tint(0.75F);
            boolean applyPattern1 = axisline.id != 1 && axisline.id != 2;
            applyDefaultStyleToLineFormatRec(axisline.lineFormat, styleMatrix.getLineStyle(1), color3, groupcoloroperation1, applyPattern1);
            return;
        }
        if(axisline.id == 2)
        {
            Color color4 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            GroupColorOperation groupcoloroperation2;
            if(chartDoc.styleId <= 40)
                groupcoloroperation2 = ColorOperationFactory.tint(.5F);
            else
                groupcoloroperation2 = ColorOperationFactory.tint(.9F);
            boolean applyPattern2 = axisline.id != 1 && axisline.id != 2;
            applyDefaultStyleToLineFormatRec(axisline.lineFormat, styleMatrix.getLineStyle(1), color4, groupcoloroperation2, applyPattern2);
        }
    }

    /**
     * Ensures the AxisLine(3) record exists, then styles its line by kind: kind 1 gets the theme
     * line, kind 0 gets no line, and other kinds keep theirs.
     */
    void applyDefaultStyleToFloorAndWalls(ChartGroup axis)
    {
        DrawingMLImpl styleMatrix = chartDoc.getEffectiveFillStyle();
        if(axis == null || styleMatrix == null)
            return;
        applyDefaultStyleFontColorToAxisDoc(axis);
        AxisLine axisline = axis.errorBars;
        if(axisline == null)
        {
            axis.errorBars = new AxisLine((short)3);
            axisline = axis.errorBars;
        }
        // Kind 1 passes false, so above style 40 it takes the lt1 palette colour without the theme
        // line style.
        if(axis.kind == 1)
            applyDefaultLineStyleToFloorNChartAreaNDataTable(styleMatrix, axisline.lineFormat, false);
        else
        if(axis.kind == 0)
        {
            axisline.lineFormat.reset();
            axisline.lineFormat.isAuto = false;
        }
        if(axis.dataLabels == null)
            axis.dataLabels = new AreaFormatRec();
        // Styles up to 32 give a non-automatic empty area (pattern 0); above 32 the fill effect is
        // null when the theme has no fill style 1.
        if(chartDoc.styleId <= 32)
        {
            axis.dataLabels.auto = false;
            axis.dataLabels.pattern = 0;
        } else
        {
            axis.trendline = makeFillEffectFormatForFloorNWallsNPlotArea2D(styleMatrix, axis.dataLabels);
        }
    }

    /**
     * Up to style 40 the line is dk1 tinted 0.75 with the theme dash pattern. Above 40 the colour
     * is lt1. With flag false, its palette index and RGB are written and the record is reset to
     * non-automatic without the theme line style. With flag true, the theme line style is applied
     * with plain lt1.
     */
    void applyDefaultLineStyleToFloorNChartAreaNDataTable(DrawingMLImpl styleMatrix, LineFormatRec lineformatrec, boolean flag)
    {
        if(styleMatrix == null)
            return;
        GroupColorOperation groupcoloroperation;
        Color color;
        if(chartDoc.styleId <= 40)
        {
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            groupcoloroperation = ColorOperationFactory.tint(.75F);
        } else
        {
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.lt1);
            if(!flag)
            {
                byte colorIndex = book.getDefaultStyles().getColorIndex(color);
                lineformatrec.lineColorIndex = (short)colorIndex;
                lineformatrec.colorIndex = book.getDefaultStyles().getRgb(colorIndex);
                lineformatrec.reset();
                lineformatrec.isAuto = false;
                return;
            }
            groupcoloroperation = null;
        }
        applyDefaultStyleToLineFormatRec(lineformatrec, styleMatrix.getLineStyle(1), color, groupcoloroperation, true);
    }

    /**
     * Copies the theme line onto a chart line record. The colour combines the given colour, the
     * given operation and the theme line's own colour operations. Dash and picture patterns are
     * applied only when flag is true, and the weight comes from the width. A null theme line
     * leaves the record untouched.
     */
    private void applyDefaultStyleToLineFormatRec(LineFormatRec lineformatrec, LineFormatContext lineformatcontext, Color color, GroupColorOperation groupcoloroperation, boolean flag)
    {
        if(lineformatcontext == null)
            return;
        LineFormat lineformat = new LineFormat(false);
        lineformatcontext.applyTo(lineformat);
        lineformatrec.isAuto = false;
        if(color != null)
        {
            DrawingMLMSOColor drawingmlmsocolor = makeDrawingMLMSOColor(color, groupcoloroperation, lineformatcontext.color);
            ChartStyleUtil.applyFillColor(lineformatrec, drawingmlmsocolor, book.getDefaultStyles(), chartDoc.drawingHost);
        }
        if(flag)
        {
            // Dash types map onto five patterns, for example dash type 6 to pattern 1, 9 to 3 and
            // 10 to 4; an unlisted type keeps the previous pattern.
            int dashStyle = lineformat.getIntProperty(LineFormat.dashType);
            if(dashStyle == 0)
                lineformatrec.linePattern = 0;
            else
            if(dashStyle == 1 || dashStyle == 6 || dashStyle == 7)
                lineformatrec.linePattern = 1;
            else
            if(dashStyle == 2 || dashStyle == 5)
                lineformatrec.linePattern = 2;
            else
            if(dashStyle == 3 || dashStyle == 9 || dashStyle == 8)
                lineformatrec.linePattern = 3;
            else
            if(dashStyle == 4 || dashStyle == 10)
                lineformatrec.linePattern = 4;
            // A picture-based line style replaces the dash mapping with the fill pattern index of
            // that picture.
            if(lineformat.getIntProperty(LineFormat.lineStyle) > 0)
                lineformatrec.linePattern = XlsxReadUtil.getFillEffectPatternIndex(book.pictures.getPicture(lineformat.getIntProperty(LineFormat.lineStyle)));
        }
        int lineStyle = lineformat.getIntProperty(LineFormat.compoundType);
        if(lineStyle == 1)
            lineformatrec.lineWeight = 1;
        else
        if(lineStyle == 2)
            lineformatrec.lineWeight = 1;
        else
        if(lineStyle == 3)
            lineformatrec.lineWeight = 1;
        else
        if(lineStyle == 4)
            lineformatrec.lineWeight = 2;
        else
        if(lineStyle == 0)
            lineformatrec.lineWeight = 0;
        // Widths of 3 or more give weight 2, from 2 up to 3 give 1, from 1 up to 2 give 0, and
        // thinner lines give -1; a width of 2.5 gives 1.
        if(lineformat.getDoubleProperty(LineFormat.lineWidth) >= 3D)
            lineformatrec.lineWeight = 2;
        else
        if(lineformat.getDoubleProperty(LineFormat.lineWidth) >= 2D)
            lineformatrec.lineWeight = 1;
        else
        if(lineformat.getDoubleProperty(LineFormat.lineWidth) >= 1D)
            lineformatrec.lineWeight = 0;
        else
            lineformatrec.lineWeight = -1;
        // An invisible theme line resets the record after all other fields have been written.
        if(!lineformat.getBooleanProperty(LineFormat.visible))
            lineformatrec.reset();
    }

    /**
     * Returns null without a theme, without fill style 1, or when no colour results. The colour
     * depends on the style: up to 32 plain lt1; 33 and 34 dk1; 35 to 40 accent1 to accent6 in
     * order. Every style from 33 to 40 is tinted 0.2, and above 40 the colour is dk1 tinted 0.95.
     * On success the area pattern is set to 1.
     */
    private FillEffectRec makeFillEffectFormatForFloorNWallsNPlotArea2D(DrawingMLImpl styleMatrix, AreaFormatRec areaformatrec)
    {
        Color color1;
        if(styleMatrix == null)
            return null;
        FillFormatContext fillformatcontext = styleMatrix.getFillStyle(1);
        if(fillformatcontext == null)
            return null;
        GroupColorOperation groupcoloroperation;
        if(chartDoc.styleId <= 32)
        {
            color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.lt1);
            groupcoloroperation = null;
        } else
        if(chartDoc.styleId <= 40)
        {
            if(chartDoc.styleId <= 34)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            else
            if(chartDoc.styleId == 35)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
            else
            if(chartDoc.styleId == 36)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
            else
            if(chartDoc.styleId == 37)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
            else
            if(chartDoc.styleId == 38)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
            else
            if(chartDoc.styleId == 39)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
            else
            if(chartDoc.styleId == 40)
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
            else
                color1 = null;
            groupcoloroperation = ColorOperationFactory.tint(.2F);
        } else
        {
            color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            groupcoloroperation = ColorOperationFactory.tint(.95F);
        }
        if(color1 == null)
        {
            return null;
        } else
        {
            areaformatrec.pattern = 1;
            return makeFillEffectFormatNsetAreaFormatColor(fillformatcontext, color1, groupcoloroperation, areaformatrec);
        }
    }

    /**
     * The given context is modified: its fillColor becomes the combined colour, and each gradient
     * stop colour is merged with it while keeping the stop position. The resolved fill is wrapped
     * in a new shape on the chart's drawing host. The area record becomes non-automatic and gets
     * the fore and back colours as RGB and palette index.
     */
    FillEffectRec makeFillEffectFormatNsetAreaFormatColor(FillFormatContext fillformatcontext, Color color, GroupColorOperation groupcoloroperation, AreaFormatRec areaformatrec)
    {
        DrawingMLMSOColor drawingmlmsocolor = makeDrawingMLMSOColor(color, groupcoloroperation, fillformatcontext.fillColor);
        fillformatcontext.fillColor = drawingmlmsocolor;
        List list = fillformatcontext.gradClrs;
        if(list != null)
        {
            for(int i = 0; i < list.size(); i++)
            {
                DrawingMLMSOColor drawingmlmsocolor1 = ((DrawingMLMSOColor)((GradientColorElement)list.get(i)).color).merge(drawingmlmsocolor);
                list.set(i, new GradientColorElement(drawingmlmsocolor1, ((GradientColorElement)list.get(i)).pos));
            }

        }
        FillFormat fillformat = new FillFormat(false);
        fillformatcontext.applyTo(fillformat);
        FillEffectRec filleffectrec = new FillEffectRec();
        filleffectrec.shape = new DefaultShape();
        filleffectrec.shape.setContainer(chartDoc.drawingHost);
        filleffectrec.shape.setFillFormat(fillformat);
        areaformatrec.auto = false;
        Color color1 = fillformat.getColor().toColor(null);
        areaformatrec.foreRgb = color1.getRGB();
        areaformatrec.foreColorIndex = (short)book.getDefaultStyles().getColorIndex(color1);
        Color color2 = fillformat.getBackColor().toColor(null);
        areaformatrec.backRgb = color2.getRGB();
        areaformatrec.backColorIndex = (short)book.getDefaultStyles().getColorIndex(color2);
        return filleffectrec;
    }

    /**
     * Colour by style: up to 32 dk1; 33 to 40 dk1, shaded 0.25 from style 35 on; above 40 lt1.
     * Theme line style 1 supplies the rest.
     */
    void applyDefaultStyleToOtherLines(LineFormatRec lineformatrec)
    {
        DrawingMLImpl styleMatrix = chartDoc.getEffectiveFillStyle();
        if(styleMatrix == null)
            return;
        GroupColorOperation groupcoloroperation = null;
        Color color;
        if(chartDoc.styleId <= 32)
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
        else
        if(chartDoc.styleId <= 40)
        {
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            if(chartDoc.styleId >= 35)
                groupcoloroperation = ColorOperationFactory.shade(.25F);
        } else
        {
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.lt1);
        }
        applyDefaultStyleToLineFormatRec(lineformatrec, styleMatrix.getLineStyle(1), color, groupcoloroperation, true);
    }

    /**
     * Styles the bar line and fill from the theme. The line is dk1 up to style 16 and for 33 and
     * 34, and accent1 to accent6 shaded 0.25 for 35 to 40. Every other style gets no line. The
     * fill colour and operation depend on the style group, and flag picks one of two operations
     * within each group.
     */
    void applyDefaultStyleToUpDownBars(DropBarDoc dropbardoc, boolean flag)
    {
        DrawingMLImpl styleMatrix = chartDoc.getEffectiveFillStyle();
        if(styleMatrix == null)
            return;
        Color color;
        GroupColorOperation groupcoloroperation1;
        if(chartDoc.styleId <= 16)
        {
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            groupcoloroperation1 = null;
        } else
        if(chartDoc.styleId == 33 || chartDoc.styleId == 34)
        {
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            groupcoloroperation1 = null;
        } else
        if(35 <= chartDoc.styleId && chartDoc.styleId <= 40)
        {
            Color color1 = null;
            switch(chartDoc.styleId)
            {
            case 35:
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
                break;

            case 36:
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
                break;

            case 37:
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
                break;

            case 38:
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
                break;

            case 39:
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
                break;

            case 40:
                color1 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
                break;
            }
            color = color1;
            groupcoloroperation1 = ColorOperationFactory.shade(.25F);
        } else
        {
            dropbardoc.lineFormat.reset();
            dropbardoc.lineFormat.isAuto = false;
            color = null;
            groupcoloroperation1 = null;
        }
        if(color != null)
            applyDefaultStyleToLineFormatRec(dropbardoc.lineFormat, styleMatrix.getLineStyle(1), color, groupcoloroperation1, true);
        // Theme fill style 3 is used for styles 17 to 32 and above 40, fill style 1 for the rest.
        FillFormatContext fillformatcontext;
        if(chartDoc.styleId <= 16 || 33 <= chartDoc.styleId && chartDoc.styleId <= 40)
            fillformatcontext = styleMatrix.getFillStyle(1);
        else
            fillformatcontext = styleMatrix.getFillStyle(3);
        if(fillformatcontext != null)
        {
            Color color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
            GroupColorOperation groupcoloroperation2;
            // Example: style 3 uses accent1, tinted 0.25 with flag true and shaded 0.25 with flag
            // false; style 2 uses dk1 tinted 0.05 or 0.95.
            if(chartDoc.styleId == 1 || chartDoc.styleId == 9 || chartDoc.styleId == 17 || chartDoc.styleId == 25 || chartDoc.styleId == 41)
            {
                if(flag)
                    groupcoloroperation2 = ColorOperationFactory.tint(.25F);
                else
                    groupcoloroperation2 = ColorOperationFactory.tint(.85F);
            } else
            if(chartDoc.styleId == 2 || chartDoc.styleId == 10 || chartDoc.styleId == 18 || chartDoc.styleId == 26)
            {
                if(flag)
                    groupcoloroperation2 = ColorOperationFactory.tint(.05F);
                else
                    groupcoloroperation2 = ColorOperationFactory.tint(.95F);
            } else
            if(3 <= chartDoc.styleId && chartDoc.styleId <= 8 || 11 <= chartDoc.styleId && chartDoc.styleId <= 16 || 19 <= chartDoc.styleId && chartDoc.styleId <= 24 || 27 <= chartDoc.styleId && chartDoc.styleId <= 32 || 43 <= chartDoc.styleId && chartDoc.styleId <= 48)
            {
                switch(chartDoc.styleId)
                {
                case 3:
                case 11:
                case 19:
                case 27:
                case 43:
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
                    break;

                case 4:
                case 12:
                case 20:
                case 28:
                case 44:
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
                    break;

                case 5:
                case 13:
                case 21:
                case 29:
                case 45:
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
                    break;

                case 6:
                case 14:
                case 22:
                case 30:
                case 46:
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
                    break;

                case 7:
                case 15:
                case 23:
                case 31:
                case 47:
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
                    break;

                case 8:
                case 16:
                case 24:
                case 32:
                case 48:
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
                    break;
                }
                if(flag)
                    groupcoloroperation2 = ColorOperationFactory.tint(.25F);
                else
                    groupcoloroperation2 = ColorOperationFactory.shade(.25F);
            } else
            if(33 <= chartDoc.styleId && chartDoc.styleId <= 40 || chartDoc.styleId == 42)
            {
                if(flag)
                {
                    color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.lt1);
                    groupcoloroperation2 = null;
                } else
                if(chartDoc.styleId == 33)
                    groupcoloroperation2 = ColorOperationFactory.tint(.85F);
                else
                if(chartDoc.styleId == 34)
                    groupcoloroperation2 = ColorOperationFactory.tint(.95F);
                else
                if(35 <= chartDoc.styleId && chartDoc.styleId <= 40)
                {
                    switch(chartDoc.styleId)
                    {
                    case 35:
                        color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
                        break;

                    case 36:
                        color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
                        break;

                    case 37:
                        color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
                        break;

                    case 38:
                        color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
                        break;

                    case 39:
                        color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
                        break;

                    case 40:
                        color2 = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
                        break;
                    }
                    groupcoloroperation2 = ColorOperationFactory.shade(.25F);
                } else
                {
                    groupcoloroperation2 = null;
                }
            } else
            {
                groupcoloroperation2 = null;
            }
            dropbardoc.fillEffect = makeFillEffectFormatNsetAreaFormatColor(fillformatcontext, color2, groupcoloroperation2, dropbardoc.areaFormat);
        }
    }

    /**
     * Null-safe. Creates missing line and area records, resets the line to non-automatic, sets
     * area pattern 0 and removes any fill effect.
     */
    void applyDefaultStyleNoLineNoFillNoEffectToFrame(AxisDocument axisdocument)
    {
        if(axisdocument == null)
            return;
        if(axisdocument.lineFormat == null)
            axisdocument.lineFormat = new LineFormatRec();
        axisdocument.lineFormat.reset();
        axisdocument.lineFormat.isAuto = false;
        if(axisdocument.areaFormat == null)
            axisdocument.areaFormat = new AreaFormatRec();
        axisdocument.areaFormat.auto = false;
        axisdocument.areaFormat.pattern = 0;
        axisdocument.fillEffect = null;
    }

    void applyDefaultStyleToDataPoints_Fills2D()
    {
        applyDefaultStyleToDataPoints_Fills(false);
    }

    void applyDefaultStyleToDataPoints_Fills3D()
    {
        applyDefaultStyleToDataPoints_Fills(true);
    }

    /**
     * Gives every regular series default fills. A series whose group does not vary colours, in a
     * chart not of type 10, is coloured by its series position, and its points inherit the series
     * line and fill where they have none. Otherwise each point is coloured by its position within
     * the point count, and a missing point record is created first. flag selects the 3D rule for
     * picking the theme fill style.
     */
    private void applyDefaultStyleToDataPoints_Fills(boolean flag)
    {
        DrawingMLImpl styleMatrix = chartDoc.getEffectiveFillStyle();
        // Without a theme nothing is styled, but the counter is still reset as at the normal end.
        if(styleMatrix == null)
        {
            highestIdxOfAllSeriesOnAllGraphs = 0;
            return;
        }
        int i = chartDoc.getSeriesCount();
        for(int j = 0; j < i; j++)
        {
            PlotArea plotarea = chartDoc.getSeries(j);
            ChartGroup2 chartgroup2 = chartDoc.findGroup(plotarea.gridlines.style);
            if(!chartgroup2.format.isVaryColors() && axisInformation.currentChartType != 10)
            {
                // The series position is seriesIndex + 1 out of highestIdxOfAllSeriesOnAllGraphs +
                // 1; seriesIndex 0 with a counter of 4 gives position 1 of 5.
                applyDefaultStyleToDataFormatDoc(styleMatrix, plotarea.chartGroup, plotarea.chartGroup.pageSetup.seriesIndex + 1, highestIdxOfAllSeriesOnAllGraphs + 1, flag);
                // A point takes the series line when its own is missing or automatic. It takes the
                // series fill and effect when it has no effect and its fill is missing or equal to
                // a fresh AreaFormatRec.
                for(ChartRecords chartrecords1 : (ArrayList<ChartRecords>)plotarea.groups)
                {
                    if(chartrecords1.lineFormat == null || chartrecords1.lineFormat != null && chartrecords1.lineFormat.isAuto)
                        chartrecords1.lineFormat = (LineFormatRec)plotarea.chartGroup.lineFormat.clone();
                    if((chartrecords1.fillFormat == null || chartrecords1.fillFormat != null && chartrecords1.fillFormat.isSameAs(new AreaFormatRec())) && chartrecords1.titleRec == null && plotarea.chartGroup.titleRec != null)
                    {
                        chartrecords1.titleRec = (FillEffectRec)plotarea.chartGroup.titleRec.clone();
                        chartrecords1.fillFormat = (AreaFormatRec)plotarea.chartGroup.fillFormat.clone();
                    }
                }
            } else
            {
                // Type 10 counts colour bands from the data range through
                // calcSurfaceChartElementCount; other types use the series value count.
                int k = 0;
                if(axisInformation.currentChartType == 10)
                    k = calcSurfaceChartElementCount();
                else
                    k = (int)plotarea.frameSettings.numValues;
                for(int pointIndex = 0; pointIndex < k; pointIndex++)
                {
                    ChartRecords chartrecords = plotarea.findGroup(pointIndex);
                    if(chartrecords == null)
                    {
                        chartrecords = makeDataPointFormat(plotarea);
                        chartrecords.pageSetup.id = (short)pointIndex;
                    }
                    // Unfilled surfaces get only lines styled; filled ones take the normal fill
                    // path.
                    if(axisInformation.currentChartType == 10 && !((SurfaceRec)chartgroup2.chartType).filled)
                        applyDefaultStyleToDataFormatDocForSurfaceWireframe(styleMatrix, chartrecords, pointIndex + 1, k);
                    else
                        applyDefaultStyleToDataFormatDoc(styleMatrix, chartrecords, pointIndex + 1, k, flag);
                }

                // Type 15 also styles the series record, at position highestIdx + 3 out of
                // highestIdx + 2.
                if(axisInformation.currentChartType == 15)
                    applyDefaultStyleToDataFormatDoc(styleMatrix, plotarea.chartGroup, highestIdxOfAllSeriesOnAllGraphs + 3, highestIdxOfAllSeriesOnAllGraphs + 2, flag);
            }
        }

        highestIdxOfAllSeriesOnAllGraphs = 0;
    }

    /**
     * Counts the colour bands of a surface chart. The non-null values of every series widen
     * orgDataMin and orgDataMax, then a major unit and axis bounds are derived. The result is
     * ceil((axisMax - axisMin) / majorUnit). Worked: values from 3 to 47 give unit 10 and bounds 0
     * to 50; fitting tries unit 5 (10 bands, over 8), returns to 10, and the count is 5.
     */
    private int calcSurfaceChartElementCount()
    {
        for(int i = 0; i < chartDoc.getSeriesCount(); i++)
        {
            Double values[] = chartDoc.getMinValues(i);
            if(values == null)
                continue;
            ArrayList arraylist = new ArrayList(values.length);
            for(int j = 0; j < values.length; j++)
                if(values[j] != null)
                    arraylist.add(values[j]);

            int count = arraylist.size();
            // A series whose values array holds only nulls ends the count at once with 8, even if
            // other series have data.
            if(count == 0)
                return 8;
            if(values.length != count)
                values = (Double[])arraylist.toArray(new Double[count]);
            Arrays.sort(values);
            if(orgDataMin == null && orgDataMax == null)
            {
                orgDataMin = values[0];
                orgDataMax = values[values.length - 1];
            } else
            {
                orgDataMin = Math.min(orgDataMin.doubleValue(), values[0].doubleValue());
                orgDataMax = Math.max(orgDataMax.doubleValue(), values[values.length - 1].doubleValue());
            }
        }

        // Reached with no values at all, from no series or only null arrays, giving the fixed
        // count 8.
        if(orgDataMin == null || orgDataMax == null)
            return 8;
        findAutoSurfaceMajor();
        calcAutoAxisMinMax(orgDataMin.doubleValue(), orgDataMax.doubleValue());
        fitMajorUnitCount();
        return (int)Math.ceil((axisMax - axisMin) / majorUnit);
    }

    /**
     * Chooses a first major unit near one sixth of the data, then rounds it up to 1, 2 or 5 times
     * a power of ten. A span no wider than a sixth of |max| (with min and max differing) uses span
     * / 6. All zeros use 0.2, a positive minimum uses max / 6, a negative maximum uses -min / 6,
     * and mixed signs use span / 6. Example: 3 to 47 gives step 7.83; 1, 2 and 5 fall short and 10
     * is taken.
     */
    private void findAutoSurfaceMajor()
    {
        double step;
        double range = Math.abs(orgDataMax.doubleValue() - orgDataMin.doubleValue());
        if(!(range > Math.abs(orgDataMax.doubleValue() * 0.1666666716337204D)) && !orgDataMin.equals(orgDataMax))
            step = range / 6D;
        else
        if(orgDataMax.doubleValue() == 0.0D && orgDataMin.doubleValue() == 0.0D)
            step = 0.2D;
        else
        if(orgDataMin.doubleValue() > 0.0D)
            step = orgDataMax.doubleValue() / 6D;
        else
        if(orgDataMax.doubleValue() < 0.0D)
            step = -orgDataMin.doubleValue() / 6D;
        else
            step = range / 6D;
        // The search starts at the power of ten at or below the step, so a step that is already a
        // power of ten is kept without entering the loop.
        int exponent = (int)Math.floor(ChartMath.log10(step));
        double pow = Math.pow(10D, exponent);
        majorUnit = 1.0D * pow;
        // Picks the first of 1, 2 or 5 times a power of ten that covers the step.
        while(majorUnit < step)
        {
            double candidate1 = 1.0D * pow;
            if(candidate1 >= step)
            {
                majorUnit = candidate1;
                return;
            }
            double candidate2 = 2D * pow;
            if(candidate2 >= step)
            {
                majorUnit = candidate2;
                return;
            }
            double candidate5 = 5D * pow;
            if(candidate5 >= step)
            {
                majorUnit = candidate5;
                return;
            }
            exponent++;
            pow = Math.pow(10D, exponent);
        }
    }

    /**
     * Equal extremes are spread first: 0 and 0 become 0 to 1, a negative value v becomes v to 0,
     * and a positive value v becomes 0 to v. The bounds are then widened to multiples of
     * majorUnit, the minimum rounding down and the maximum up.
     */
    private void calcAutoAxisMinMax(double dataMin, double dataMax)
    {
        if(dataMin == dataMax)
            if(dataMin == 0.0D)
                dataMax = 1.0D;
            else
            if(dataMin < 0.0D)
                dataMax = 0.0D;
            else
            if(dataMin > 0.0D)
                dataMin = 0.0D;
        axisMin = findDataMin(dataMin, dataMax);
        axisMax = findDataMax(axisMin, dataMax);
        axisMin = findMultipleNumber(axisMin, majorUnit, true);
        axisMax = findMultipleNumber(axisMax, majorUnit, false);
    }

    /**
     * A narrow span, at most a sixth of |dataMax|, starts half a span below the data. Otherwise
     * the axis starts at the data minimum or 0, whichever is lower. Example: 100 to 110 has span
     * 10, which is at most 18.3, so the minimum is 95.
     */
    private double findDataMin(double dataMin, double dataMax)
    {
        double spread = Math.abs(dataMin - dataMax);
        double min;
        if(spread <= Math.abs(dataMax * 0.1666666716337204D))
            min = dataMin - spread * 0.5D;
        else
            min = Math.min(dataMin, 0.0D);
        return min;
    }

    /**
     * Uses the minimum already chosen. If the span from it is at most a sixth of |min|, the data
     * maximum is kept; otherwise the maximum is raised to at least 0. Continuing 95 to 110, the
     * span 15 is at most 15.8, so 110 stays.
     */
    private double findDataMax(double min, double dataMax)
    {
        double spread = Math.abs(min - dataMax);
        double max;
        if(spread <= Math.abs(min * 0.1666666716337204D))
            max = dataMax;
        else
            max = Math.max(dataMax, 0.0D);
        return max;
    }

    /**
     * Rounds value to a multiple of unit, down when flag is true and up otherwise; 47 with unit 10
     * rounds up to 50, and 95 with unit 10 rounds down to 90.
     */
    private static double findMultipleNumber(double value, double unit, boolean flag)
    {
        double units = value / unit;
        return (flag ? Math.floor(units) : Math.ceil(units)) * unit;
    }

    /**
     * Brings the unit count to at most 8. Above 8, the unit grows along 1, 2, 5 until the count
     * fits. At or below 8, it shrinks until the count is at least 8, then grows back one step if
     * that overshoots. The bounds are recomputed after each change because they depend on the
     * unit.
     */
    private void fitMajorUnitCount()
    {
        double d = (axisMax - axisMin) / majorUnit;
        if(d > MAX_AUTO_SURFACE_MAJOR_UNIT_COUNT)
        {
            for(; d > MAX_AUTO_SURFACE_MAJOR_UNIT_COUNT; d = (axisMax - axisMin) / majorUnit)
            {
                adjustMajorUnit(true);
                calcAutoAxisMinMax(orgDataMin.doubleValue(), orgDataMax.doubleValue());
            }
        } else
        {
            for(; d < MAX_AUTO_SURFACE_MAJOR_UNIT_COUNT; d = (axisMax - axisMin) / majorUnit)
            {
                adjustMajorUnit(false);
                calcAutoAxisMinMax(orgDataMin.doubleValue(), orgDataMax.doubleValue());
            }
            // Shrinking can overshoot: a count of 5 at unit 10 becomes 10 at unit 5, so the unit
            // is grown back once.
            if((axisMax - axisMin) / majorUnit > MAX_AUTO_SURFACE_MAJOR_UNIT_COUNT)
            {
                adjustMajorUnit(true);
                calcAutoAxisMinMax(orgDataMin.doubleValue(), orgDataMax.doubleValue());
            }
        }
    }

    /**
     * Moves the unit one step along 1, 2, 5, 10: up with flag true (5 becomes 10), down otherwise
     * (10 becomes 5, 1 becomes 0.5). A unit whose leading digit is not 1, 2 or 5 is left
     * unchanged.
     */
    private void adjustMajorUnit(boolean flag)
    {
        // The small offset stops rounding from putting log10 of an exact power of ten just below
        // the integer, which would make the leading digit 10 and match no branch.
        int i = (int)Math.floor(ChartMath.log10(majorUnit) + 5E-009D);
        double d = Math.pow(10D, i);
        // j is the leading digit: a unit of 20 gives i = 1, d = 10 and j = 2.
        int j = (int)Math.floor(majorUnit / d);
        if(flag)
        {
            if((double)j == 1.0D)
            {
                majorUnit = 2D * d;
                return;
            }
            if((double)j == 2D)
            {
                majorUnit = 5D * d;
                return;
            }
            if((double)j == 5D)
            {
                d = Math.pow(10D, ++i);
                majorUnit = d;
                return;
            }
        } else
        {
            if((double)j == 1.0D)
            {
                d = Math.pow(10D, --i);
                majorUnit = 5D * d;
                return;
            }
            if((double)j == 5D)
            {
                majorUnit = 2D * d;
                return;
            }
            if((double)j == 2D)
            {
                majorUnit = 1.0D * d;
                return;
            }
        }
    }

    /**
     * Styles one format record at position i out of j. The line is themed only when it is missing
     * or automatic. The fill is themed only when the record has no fill effect and its fill is
     * missing or default. The shadow effect is added last for the styles that use it.
     */
    private void applyDefaultStyleToDataFormatDoc(DrawingMLImpl styleMatrix, ChartRecords chartrecords, int i, int j, boolean flag)
    {
        if(styleMatrix == null)
            return;
        LineFormatRec lineformatrec = chartrecords.lineFormat;
        if(lineformatrec == null || lineformatrec.isAuto)
        {
            Color color = null;
            GroupColorOperation groupcoloroperation = new GroupColorOperation();
            // Line colour by style: 9 to 16 lt1; 33 dk1 and 35 to 40 accent1 to accent6, each
            // shaded 0.5; 34 a pattern colour. Any other style has no colour, which clears the
            // line.
            if(9 <= chartDoc.styleId && chartDoc.styleId <= 16)
            {
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.lt1);
            } else
            if(chartDoc.styleId != 33 && (35 > chartDoc.styleId || chartDoc.styleId > 40))
            {
                if(chartDoc.styleId == 34)
                    color = makePatternColor(styleMatrix, 3, groupcoloroperation, i, j);
            } else
            {
                switch(chartDoc.styleId)
                {
                case 33:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
                    break;

                case 35:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
                    break;

                case 36:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
                    break;

                case 37:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
                    break;

                case 38:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
                    break;

                case 39:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
                    break;

                case 40:
                    color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
                    break;
                }
                groupcoloroperation.add(ColorOperationFactory.shade(.5F));
            }
            if(lineformatrec == null)
            {
                chartrecords.lineFormat = new LineFormatRec();
                lineformatrec = chartrecords.lineFormat;
            }
            if(color == null)
            {
                lineformatrec.reset();
                lineformatrec.isAuto = false;
            } else
            {
                applyDefaultStyleToLineFormatRec(lineformatrec, styleMatrix.getLineStyle(1), color, groupcoloroperation, true);
            }
        }
        // A fill equal to a fresh AreaFormatRec counts as unset, so explicit fills and fill
        // effects from the file are kept.
        if((chartrecords.fillFormat == null || chartrecords.fillFormat != null && chartrecords.fillFormat.isSameAs(new AreaFormatRec())) && chartrecords.titleRec == null)
        {
            FillFormatContext fillformatcontext;
            if(flag)
            {
                // With flag true, theme fill style 3 is used only for styles 18, 26 and 42; with
                // flag false it is used for styles 17 to 32 and above 40.
                if(chartDoc.styleId != 18 && chartDoc.styleId != 26 && chartDoc.styleId != 42)
                    fillformatcontext = styleMatrix.getFillStyle(1);
                else
                    fillformatcontext = styleMatrix.getFillStyle(3);
            } else
            if(chartDoc.styleId <= 16 || 33 <= chartDoc.styleId && chartDoc.styleId <= 40)
                fillformatcontext = styleMatrix.getFillStyle(1);
            else
                fillformatcontext = styleMatrix.getFillStyle(3);
            if(fillformatcontext != null)
            {
                ColorInfo colorinfo = makeColorInfo(styleMatrix, i, j);
                if(chartrecords.fillFormat == null)
                    chartrecords.fillFormat = new AreaFormatRec();
                chartrecords.titleRec = makeFillEffectFormatNsetAreaFormatColor(fillformatcontext, colorinfo.getColor(), colorinfo.getColorOperation(), chartrecords.fillFormat);
            }
        }
        applyDefaultEffectStyle(chartrecords);
    }

    /**
     * For surface wireframes only the line is themed, using theme line style 3 for styles 18, 26
     * and 42 and style 1 otherwise, coloured by position i of j; the shadow effect follows.
     */
    private void applyDefaultStyleToDataFormatDocForSurfaceWireframe(DrawingMLImpl styleMatrix, ChartRecords chartrecords, int i, int j)
    {
        if(styleMatrix == null)
            return;
        LineFormatRec lineformatrec = chartrecords.lineFormat;
        if(lineformatrec == null || lineformatrec.isAuto)
        {
            if(lineformatrec == null)
            {
                chartrecords.lineFormat = new LineFormatRec();
                lineformatrec = chartrecords.lineFormat;
            }
            LineFormatContext lineformatcontext;
            if(chartDoc.styleId == 18 || chartDoc.styleId == 26 || chartDoc.styleId == 42)
                lineformatcontext = styleMatrix.getLineStyle(3);
            else
                lineformatcontext = styleMatrix.getLineStyle(1);
            ColorInfo colorinfo = makeColorInfo(styleMatrix, i, j);
            applyDefaultStyleToLineFormatRec(lineformatrec, lineformatcontext, colorinfo.getColor(), colorinfo.getColorOperation(), true);
        }
        applyDefaultEffectStyle(chartrecords);
    }

    /**
     * Gives every regular series its default line and marker, then lets each point record fill its
     * unset parts from the series. A themed line follows the series position colour. Its weight is
     * set to 1 up to style 8 and 2 above even without a theme. Marker fields at -1, as made by
     * getDefaultMarkerFormatRec, count as unset and are filled here.
     */
    void applyDefaultStyleToDataPoints_Lines_Markers()
    {
        DrawingMLImpl styleMatrix = chartDoc.getEffectiveFillStyle();
        for(int i = 0; i < chartDoc.getSeriesCount(); i++)
        {
            PlotArea plotarea = chartDoc.getSeries(i);
            ChartRecords chartrecords = plotarea.chartGroup;
            ColorInfo colorinfo = null;
            LineFormatRec lineformatrec = chartrecords.lineFormat;
            if(lineformatrec == null || lineformatrec.isAuto)
            {
                if(lineformatrec == null)
                {
                    chartrecords.lineFormat = new LineFormatRec();
                    lineformatrec = chartrecords.lineFormat;
                }
                if(styleMatrix != null)
                {
                    colorinfo = makeColorInfo(styleMatrix, chartrecords.pageSetup.seriesIndex + 1, highestIdxOfAllSeriesOnAllGraphs + 1);
                    applyDefaultStyleToLineFormatRec(lineformatrec, styleMatrix.getLineStyle(1), colorinfo.getColor(), colorinfo.getColorOperation(), true);
                }
                if(chartDoc.styleId <= 8)
                    lineformatrec.lineWeight = 1;
                else
                    lineformatrec.lineWeight = 2;
            }
            // markerRec must be present on the series and on every point record. Marker type 0 and
            // styled markers get fixed colours and size 100; type 0 also loses its line and fill,
            // and a styled marker is switched to type 0.
            LineRecord markerformat = chartrecords.markerRec;
            if(markerformat.markerType == 0 || markerformat.styled)
            {
                markerformat.foreColor = -16777216;
                markerformat.foreColorIndex = 0;
                markerformat.backColor = -16777216;
                markerformat.backColorIndex = 0;
                markerformat.markerSize = 100;
                if(markerformat.markerType == 0)
                {
                    markerformat.lineVisible = false;
                    markerformat.noFill = true;
                } else
                if(markerformat.styled)
                    markerformat.markerType = 0;
            } else
            {
                // An unset foreground takes the series line colour when the line was themed in
                // this pass. Otherwise it takes the theme colour at the series position with the
                // theme line's operations, or the fixed value -16777216 when there is no theme.
                if(markerformat.foreColor == -1 && markerformat.foreColorIndex == -1)
                {
                    if(colorinfo != null)
                    {
                        markerformat.foreColorIndex = lineformatrec.lineColorIndex;
                        markerformat.foreColor = lineformatrec.colorIndex;
                        if(lineformatrec.hasColor())
                            markerformat.foreColorRef = lineformatrec.color.copy();
                    } else
                    if(styleMatrix != null)
                    {
                        ColorInfo colorinfo1 = makeColorInfo(styleMatrix, chartrecords.pageSetup.seriesIndex + 1, highestIdxOfAllSeriesOnAllGraphs + 1);
                        MSOColor msocolor = makeMarkerMSOColor(styleMatrix, colorinfo1);
                        ChartStyleUtil.applyLineColor(markerformat, msocolor, book.getDefaultStyles(), chartDoc.drawingHost, true);
                    } else
                    {
                        markerformat.foreColor = -16777216;
                        markerformat.foreColorIndex = 0;
                    }
                }
                if(markerformat.backColor == -1 && markerformat.backColorIndex == -1)
                {
                    if(styleMatrix != null)
                    {
                        ColorInfo colorinfo2 = makeColorInfo(styleMatrix, chartrecords.pageSetup.seriesIndex + 1, highestIdxOfAllSeriesOnAllGraphs + 1);
                        MSOColor msocolor1 = makeMarkerMSOColor(styleMatrix, colorinfo2);
                        ChartStyleUtil.applyLineColor(markerformat, msocolor1, book.getDefaultStyles(), chartDoc.drawingHost, false);
                    } else
                    {
                        markerformat.backColor = -16777216;
                        markerformat.backColorIndex = 0;
                    }
                }
                // Unset marker types cycle through nine shapes by series index: index 0 gives 2, 1
                // gives 1, 2 gives 3, and index 9 starts again at 2. Types 9, 5 and 4 get no fill.
                if(markerformat.markerType == -1)
                {
                    switch(chartrecords.pageSetup.seriesIndex % 9)
                    {
                    case 0:
                        markerformat.markerType = 2;
                        break;

                    case 1:
                        markerformat.markerType = 1;
                        break;

                    case 2:
                        markerformat.markerType = 3;
                        break;

                    case 3:
                        markerformat.markerType = 4;
                        break;

                    case 4:
                        markerformat.markerType = 5;
                        break;

                    case 5:
                        markerformat.markerType = 8;
                        break;

                    case 6:
                        markerformat.markerType = 9;
                        break;

                    case 7:
                        markerformat.markerType = 6;
                        break;

                    case 8:
                        markerformat.markerType = 7;
                        break;
                    }
                    if(markerformat.markerType == 9 || markerformat.markerType == 5 || markerformat.markerType == 4)
                        markerformat.noFill = true;
                }
                // Unset sizes become 140 up to style 8, 260 for styles 25 to 32 and 180 otherwise.
                if(markerformat.markerSize == -1)
                    if(chartDoc.styleId <= 8)
                        markerformat.markerSize = 140;
                    else
                    if(25 <= chartDoc.styleId && chartDoc.styleId <= 32)
                        markerformat.markerSize = 260;
                    else
                        markerformat.markerSize = 180;
            }
            applyDefaultEffectStyle(chartrecords);
            // A point with a missing or automatic line takes the series line. Its marker is
            // replaced by a clone of the series marker when it is type 0 or styled, or when any of
            // its colours, type or size is still unset.
            for(ChartRecords chartrecords1 : (ArrayList<ChartRecords>)plotarea.groups)
            {
                if(chartrecords1.lineFormat == null || chartrecords1.lineFormat != null && chartrecords1.lineFormat.isAuto)
                    chartrecords1.lineFormat = (LineFormatRec)plotarea.chartGroup.lineFormat.clone();
                if(chartrecords1.markerRec.markerType != 0 && !chartrecords1.markerRec.styled)
                {
                    if(chartrecords1.markerRec.foreColor == -1 && chartrecords1.markerRec.foreColorIndex == -1)
                        chartrecords1.markerRec = (LineRecord)plotarea.chartGroup.markerRec.clone();
                    if(chartrecords1.markerRec.backColor == -1 && chartrecords1.markerRec.backColorIndex == -1)
                        chartrecords1.markerRec = (LineRecord)plotarea.chartGroup.markerRec.clone();
                    if(chartrecords1.markerRec.markerType == -1)
                        chartrecords1.markerRec = (LineRecord)plotarea.chartGroup.markerRec.clone();
                    if(chartrecords1.markerRec.markerSize == -1)
                        chartrecords1.markerRec = (LineRecord)plotarea.chartGroup.markerRec.clone();
                    continue;
                }
                chartrecords1.markerRec = (LineRecord)plotarea.chartGroup.markerRec.clone();
            }

        }

        highestIdxOfAllSeriesOnAllGraphs = 0;
    }

    /**
     * Theme line style 1 must exist, as its colour operations are added to the marker colour.
     */
    private MSOColor makeMarkerMSOColor(DrawingMLImpl styleMatrix, ColorInfo colorinfo)
    {
        DrawingMLMSOColor drawingmlmsocolor = makeDrawingMLMSOColor(colorinfo.getColor(), colorinfo.getColorOperation(), styleMatrix.getLineStyle(1).color);
        return drawingmlmsocolor;
    }

    /**
     * Styles 9 to 32 and 41 upward get the shadow flag, with the series format record created if
     * needed; other styles are left as they are.
     */
    private void applyDefaultEffectStyle(ChartRecords chartrecords)
    {
        if(9 <= chartDoc.styleId && chartDoc.styleId <= 32 || 41 <= chartDoc.styleId)
        {
            if(chartrecords.seriesRec == null)
                chartrecords.seriesRec = new SerFmtRec();
            chartrecords.seriesRec.setShadow(true);
        }
    }

    /**
     * Combines the base colour, the given operation group, which replaces the new colour's
     * operation, and a deep copy of the template colour's operations. The combination is resolved
     * to a Color and returned as a new DrawingMLMSOColor built from it.
     */
    private DrawingMLMSOColor makeDrawingMLMSOColor(Color color, GroupColorOperation groupcoloroperation, DrawingMLMSOColor drawingmlmsocolor)
    {
        DrawingMLMSOColor drawingmlmsocolor1 = new DrawingMLMSOColor(color);
        if(groupcoloroperation != null)
            drawingmlmsocolor1.colorOperation = groupcoloroperation;
        // When a template is given, its colorOperation must not be null.
        if(drawingmlmsocolor != null)
            drawingmlmsocolor1.addOperation(drawingmlmsocolor.colorOperation.deepCopy());
        return new DrawingMLMSOColor(drawingmlmsocolor1.toColor((IShape)null));
    }

    /**
     * Picks a base colour and operation for the record at position i of j, by style. Styles 1, 9,
     * 17, 25 and 33 use pattern variant 1; 2, 10, 18, 26, 34 and 42 use variant 2; 41 uses variant
     * 4. The rest use accent1 to accent6 by their place in each group of eight. Styles outside 1
     * to 48 get no colour.
     */
    private ColorInfo makeColorInfo(DrawingMLImpl styleMatrix, int i, int j)
    {
        Color color = null;
        GroupColorOperation groupcoloroperation = new GroupColorOperation();
        switch(chartDoc.styleId)
        {
        case 1:
        case 9:
        case 17:
        case 25:
        case 33:
            color = makePatternColor(styleMatrix, 1, groupcoloroperation, i, j);
            break;

        case 2:
        case 10:
        case 18:
        case 26:
        case 34:
        case 42:
            color = makePatternColor(styleMatrix, 2, groupcoloroperation, i, j);
            break;

        case 3:
        case 11:
        case 19:
        case 27:
        case 35:
        case 43:
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
            break;

        case 4:
        case 12:
        case 20:
        case 28:
        case 36:
        case 44:
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
            break;

        case 5:
        case 13:
        case 21:
        case 29:
        case 37:
        case 45:
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
            break;

        case 6:
        case 14:
        case 22:
        case 30:
        case 38:
        case 46:
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
            break;

        case 7:
        case 15:
        case 23:
        case 31:
        case 39:
        case 47:
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
            break;

        case 8:
        case 16:
        case 24:
        case 32:
        case 40:
        case 48:
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
            break;

        case 41:
            color = makePatternColor(styleMatrix, 4, groupcoloroperation, i, j);
            break;
        }
        // For accent styles the operation is replaced by a fade across the positions: style 4 with
        // 3 points gives shade 0.65 for point 1, no operation for point 2 and tint 0.65 for point
        // 3.
        if(3 <= chartDoc.styleId && chartDoc.styleId <= 8 || 11 <= chartDoc.styleId && chartDoc.styleId <= 16 || 19 <= chartDoc.styleId && chartDoc.styleId <= 24 || 27 <= chartDoc.styleId && chartDoc.styleId <= 32 || 35 <= chartDoc.styleId && chartDoc.styleId <= 40 || 43 <= chartDoc.styleId && chartDoc.styleId <= 48)
            groupcoloroperation = makeFadePattern(i, j);
        return new ColorInfo(color, groupcoloroperation);
    }

    /**
     * Variants 1 and 4 use dk1 with a tint chosen by j % 6. Variant 2 cycles the accents, where j
     * % 6 of 1 to 5 gives accent1 to accent5 and 0 gives accent6. Variant 3 does the same after
     * adding a shade of 0.5. A fade for the block of six that j falls in is added on top;
     * operations go into the passed group and the colour is returned.
     */
    private Color makePatternColor(DrawingMLImpl styleMatrix, int i, GroupColorOperation groupcoloroperation, int j, int k)
    {
        Color color = null;
        if(i == 1 || i == 4)
            color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.dk1);
        else
        if(i == 3)
            groupcoloroperation.add(ColorOperationFactory.shade(.5F));
        switch(j % 6)
        {
        case 0:
            if(i == 1 || i == 4)
                groupcoloroperation.add(ColorOperationFactory.tint(.3F));
            else
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent6);
            break;

        case 1:
            if(i == 1)
                groupcoloroperation.add(ColorOperationFactory.tint(.885F));
            else
            if(i == 4)
                groupcoloroperation.add(ColorOperationFactory.tint(.05F));
            else
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent1);
            break;

        case 2:
            if(i == 1 || i == 4)
                groupcoloroperation.add(ColorOperationFactory.tint(.55F));
            else
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent2);
            break;

        case 3:
            if(i == 1 || i == 4)
                groupcoloroperation.add(ColorOperationFactory.tint(.78F));
            else
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent3);
            break;

        case 4:
            if(i == 1)
                groupcoloroperation.add(ColorOperationFactory.tint(.925F));
            else
            if(i == 4)
                groupcoloroperation.add(ColorOperationFactory.tint(.15F));
            else
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent4);
            break;

        case 5:
            if(i == 1 || i == 4)
                groupcoloroperation.add(ColorOperationFactory.tint(.7F));
            else
                color = styleMatrix.getColorScheme().getAwtColor(ColorSchemeKey.accent5);
            break;
        }
        // Block of six colours the index falls into, and how many blocks the count spans.
        int block;
        for(block = 1; block * 6 < j; block++) {}
        int blockCount = 1;
        for(; blockCount * 6 <= k; blockCount++) {}
        // block is the smallest b of at least 1 with 6b >= j, and blockCount the smallest c of at
        // least 1 with 6c > k. With 5 or fewer items and a position up to 6 both are 1, so the
        // fade is zero and nothing is added. Position 8 of 10 gives block 2 of 2 and a tint of
        // about 0.77.
        GroupColorOperation groupcoloroperation1 = makeFadePattern(block, blockCount);
        if(groupcoloroperation1 != null)
            groupcoloroperation.add(groupcoloroperation1);
        return color;
    }

    /**
     * Spreads positions over a fade from -70 to 70, where fade = -70 + 140 * i / (j + 1). A
     * negative fade becomes a shade of (100 - |fade|) / 100 and a positive one a tint of (100 -
     * fade) / 100. A zero fade gives null, which callers must allow.
     */
    private GroupColorOperation makeFadePattern(int i, int j)
    {
        float fade = -70F + 140F * ((float)i / ((float)j + 1.0F));
        GroupColorOperation groupcoloroperation = null;
        if(fade < 0.0F)
        {
            float shade = (100F - Math.abs(fade)) / 100F;
            groupcoloroperation = ColorOperationFactory.shade(shade);
        } else
        if(fade > 0.0F)
        {
            float tint = (100F - fade) / 100F;
            groupcoloroperation = ColorOperationFactory.tint(tint);
        }
        return groupcoloroperation;
    }

    /**
     * For styles 41 to 48 only, the group's data label and trendline label texts get colour 39.
     */
    void applyDefaultStyleFontColorToChartFormatDoc(ChartGroup2 chartgroup2)
    {
        if(41 <= chartDoc.styleId && chartDoc.styleId <= 48)
        {
            if(chartgroup2.dataLabels != null && chartgroup2.dataLabels.format != null)
                applyDefaultStyleFontColorToTextDoc(chartgroup2.dataLabels.format);
            if(chartgroup2.trendLines != null && chartgroup2.trendLines.format != null)
                applyDefaultStyleFontColorToTextDoc(chartgroup2.trendLines.format);
        }
    }

    /**
     * Makes the same font copy with colour 39 as for axes, for styles 41 to 48, and also sets the
     * text's colour pair to spacing 39 with flag0 cleared.
     */
    void applyDefaultStyleFontColorToTextDoc(SeriesFormat seriesformat)
    {
        if(41 <= chartDoc.styleId && chartDoc.styleId <= 48)
        {
            FontxRec fontxrec = seriesformat.dataInfo;
            com.tf.spreadsheet.doc.format.FontDescriptor fontdescriptor;
            if(fontxrec == null)
                fontdescriptor = (com.tf.spreadsheet.doc.format.FontDescriptor)((com.tf.spreadsheet.doc.format.FontDescriptor)book.fontTable.get(chartDoc.dataLabels.getFontIndex())).clone();
            else
                fontdescriptor = (com.tf.spreadsheet.doc.format.FontDescriptor)((com.tf.spreadsheet.doc.format.FontDescriptor)book.fontTable.get(fontxrec.fontIndex)).clone();
            fontdescriptor.color = 39;
            short newFontIndex = (short)book.fontTable.indexOrAdd(fontdescriptor);
            if(fontxrec == null)
                seriesformat.dataInfo = new FontxRec(newFontIndex);
            else
                seriesformat.dataInfo.fontIndex = newFontIndex;
            seriesformat.shapeProps.flag0 = false;
            seriesformat.shapeProps.spacing = 39;
        }
    }

    /**
     * For chart type 2 when not 3D, and for types 5 and 9, every colour, type and size field is
     * -1. applyDefaultStyleToDataPoints_Lines_Markers treats that value as unset and fills it in;
     * other types keep the LineRecord defaults.
     */
    LineRecord getDefaultMarkerFormatRec()
    {
        LineRecord markerformat = new LineRecord();
        if(axisInformation.currentChartType == 2 && !axisInformation.is3d || axisInformation.currentChartType == 5 || axisInformation.currentChartType == 9)
        {
            markerformat.foreColor = -1;
            markerformat.backColor = -1;
            markerformat.markerType = -1;
            markerformat.foreColorIndex = -1;
            markerformat.backColorIndex = -1;
            markerformat.markerSize = -1;
        }
        return markerformat;
    }

    /**
     * True only for instances of the DrawingMLChartImporter2 subclass; initPlotAreaFrame uses it
     * to skip the frame fill for styles up to 32.
     */
    boolean isAnotherModuleSupported()
    {
        return this instanceof DrawingMLChartImporter2;
    }

    boolean haveNoXLSX()
    {
        return !book.extendedLimits;
    }

    /**
     * Reorders the area items by seriesNumber through a TreeMap, leaving one series or none as
     * they are. Items with equal seriesNumber share a key, so only the last one put remains.
     */
    void adjustSeriesOrder()
    {
        if(chartDoc.getSeriesCount() > 1)
        {
            TreeMap treemap = new TreeMap();
            for(PlotArea plotarea : (ArrayList<PlotArea>)chartDoc.seriesStore.areaItems)
                treemap.put(plotarea.chartGroup.pageSetup.seriesNumber, plotarea);

            ChartModel chartmodel = chartDoc;
            ArrayList arraylist = new ArrayList(treemap.values());
            chartmodel.seriesStore.areaItems = arraylist;
        }
    }

    /**
     * A label property is set chart-wide only when it holds at series level (point -1) for every
     * series. The first series seeds each flag, and any later series without the property clears
     * it. With no series nothing is set.
     */
    void adjustVisibleEntireDataLabel()
    {
        boolean allHidden = false;
        boolean allBold = false;
        boolean allShadowed = false;
        boolean allUnderline = false;
        boolean allStrikeout = false;
        boolean allItalic = false;
        int seriesCount = chartDoc.getSeriesCount();
        for(int j = 0; j < seriesCount; j++)
        {
            if(j == 0)
            {
                allHidden = ChartStyleUtil.isHidden(chartDoc, j, -1);
                allBold = ChartStyleUtil.isBold(chartDoc, j, -1);
                allShadowed = ChartStyleUtil.isShadowed(chartDoc, j, -1);
                allUnderline = ChartStyleUtil.isUnderline(chartDoc, j, -1);
                allStrikeout = ChartStyleUtil.isStrikeout(chartDoc, j, -1);
                allItalic = ChartStyleUtil.isItalic(chartDoc, j, -1);
                continue;
            }
            if(allHidden && ChartStyleUtil.isHidden(chartDoc, j, -1))
                allHidden = true;
            else
                allHidden = false;
            if(allBold && ChartStyleUtil.isBold(chartDoc, j, -1))
                allBold = true;
            else
                allBold = false;
            if(allShadowed && ChartStyleUtil.isShadowed(chartDoc, j, -1))
                allShadowed = true;
            else
                allShadowed = false;
            if(allUnderline && ChartStyleUtil.isUnderline(chartDoc, j, -1))
                allUnderline = true;
            else
                allUnderline = false;
            if(allStrikeout && ChartStyleUtil.isStrikeout(chartDoc, j, -1))
                allStrikeout = true;
            else
                allStrikeout = false;
            if(allItalic && ChartStyleUtil.isItalic(chartDoc, j, -1))
                allItalic = true;
            else
                allItalic = false;
        }

        if(allHidden)
            ChartStyleUtil.setValueVisible(chartDoc, true);
        if(allBold)
            ChartStyleUtil.setBold(chartDoc, true);
        if(allShadowed)
            ChartStyleUtil.setShadowed(chartDoc, true);
        if(allUnderline)
            ChartStyleUtil.setUnderline(chartDoc, true);
        if(allStrikeout)
            ChartStyleUtil.setStrikeout(chartDoc, true);
        if(allItalic)
            ChartStyleUtil.setItalic(chartDoc, true);
    }

    @Override
    public boolean doImport()
    {
        boolean flag;
        // Without a relationships object the theme override step is skipped.
        if(rels != null)
        {
            OpenXmlPart aopenxmlpart[] = null;
            try
            {
                aopenxmlpart = rels.getPartsByType(new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride"));
            }
            catch(URISyntaxException e)
            {
                TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            }
            // Only the first theme override part is read, and its theme becomes
            // chartDoc.fillStyle; a bad URI or a missing part is logged and the import goes on
            // without it.
            if(aopenxmlpart != null && aopenxmlpart[0] != null)
                try
                {
                    CVThemeImporter cvthemeimporter = new CVThemeImporter(this, archive, aopenxmlpart[0].getTargetUri(rels).toString(), book, session);
                    cvthemeimporter.doImport();
                    chartDoc.fillStyle = cvthemeimporter.getTheme();
                }
                catch(PartNotFoundException e)
                {
                    TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                }
        }
        // super.doImport parses this part through the tag actions.
        flag = super.doImport();
        if(flag)
            SpreadsheetSheet.initStatics();
        // Child importers run even when this part failed to parse. Because &= does not
        // short-circuit, every child runs and any failure makes the result false. Chart drawing
        // children also have their shapes' scheme colours turned into RGB afterwards.
        for(int i = 0; i < childImporters.size(); i++)
        {
            flag &= childImporters.get(i).doImport();
            if(childImporters.get(i) instanceof DrawingMLChartDrawingImporter)
                XlsxReadUtil.convertShapesSchemeColorToRGB(((DrawingMLChartDrawingImporter)childImporters.get(i)).getDrawingContainer().getChildContainer());
        }

        return flag;
    }

    public void setChartWidth(int i)
    {
        chartWidth = i;
    }

    public void setChartHeight(int i)
    {
        chartHeight = i;
    }

    @Override
    public String getURI()
    {
        return "http://schemas.openxmlformats.org/drawingml/2006/chart";
    }


    /**
     * A theme colour worked out for a data point (makeColorInfo): the base colour and the tint/shade
     * operations to apply to it.
     */
    static final class ColorInfo
    {
        private final Color color;
        private final GroupColorOperation colorOperation;

        ColorInfo(Color color, GroupColorOperation colorOperation)
        {
            this.color = color;
            this.colorOperation = colorOperation;
        }

        Color getColor()
        {
            return color;
        }

        GroupColorOperation getColorOperation()
        {
            return colorOperation;
        }
    }
}

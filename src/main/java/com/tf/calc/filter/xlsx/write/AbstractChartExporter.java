/*
 * Builds the DrawingML chart part (chartN.xml) for one chart of an xlsx package from the chart
 * document held by a host control shape. The constructor resolves the chart document through
 * setChartDoc and caches its first group and that group's first format, which every writer below
 * uses. doExport opens the c:chartSpace root and calls writeChart. writeChart emits language,
 * title, the auto-title flag, 3D view and walls, plot area, legend, then chart-level shape and
 * text properties, and the element order follows the order of these calls. Subclass hooks for user
 * shapes and external data follow, and the UTF-8 bytes stay in contents until clearContents.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calcchart.dex.CalcChartHost;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartFormatDoc;
import com.tf.cvchart.doc.ChartFrameDoc;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.ChartShapeDoc;
import com.tf.cvchart.doc.ChartWallInfo;
import com.tf.cvchart.doc.rec.LineFormat;
import com.tf.cvchart.doc.rec.ChartRecUtil;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.ChartView3D;
import com.tf.cvchart.doc.rec.charttype.PieChartTypeRec;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.TextProperties;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CalcSheet;

import com.tf.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

public abstract class AbstractChartExporter extends ParentPartExporter implements IChartImageExporter, CalcChartHost{
    
    // XML으로 Export할 ChartDoc 객체.
    protected ChartDoc chartDoc;
    /**
     * Must be a CVHostControlShape for the default setChartDoc, which casts it.
     */
    protected IShape shape;   
    // 첫번째 ChartGroupDoc 객체.
    private ChartGroupDoc firstGroupDoc;
    // 첫번째 ChartGroupDoc이 가지고 있는 첫번째 ChartFormatDoc 객체.
    private ChartFormatDoc defaultChartFormatDoc;    
    
    // 차트를 가진 host sheet.
    protected CalcSheet sheet;
    // Host Control Shape의 Bound 값.
    protected Rectangle hostControlShapeBounds;
    
    // 내보낼 chart의 id값. 즉 chart#.xml의 번호이다.
    private int id;
    /**
     * Relationship id reported by getRID; init sets it to 1 and subclasses may change it through
     * setRID.
     */
    private int rid;
    /**
     * UTF-8 XML of the last doExport; null before the first export and after clearContents.
     */
    protected byte[] contents;
    /**
     * Handed only to the plot area exporter, which is the only writer here that receives it.
     */
    private IFormulaProvider formulaProvider;
    
    /**
     * 뼈대 클래스인 AbstractChartExporter를 생성한다. 차트 추출시 host sheet 정보를 얻을 수 있도록 하기 위해 host CalcSheet 정보도 받는다.
     * @param id
     * @param name
     * @param shape
     * @param hostSheet
     * @param formulaProvider
     */
    public AbstractChartExporter(int id, String name, IShape shape, CalcSheet hostSheet, IFormulaProvider formulaProvider) {
        super(name);
        this.id = id;
        this.shape = shape;
        this.sheet = hostSheet;
        this.formulaProvider = formulaProvider;
        // init runs inside the constructor, so a subclass override of setChartDoc executes before
        // that subclass's own field initializers have run.
        init();
    }
    
    /**
     * 내보낼 Chart에 관련된 값을 설정한다.
     */
    private void init() {
        // chartDoc 등록
        rid = 1;
        // Must precede the group lookups below, which read chartDoc.
        setChartDoc();
        // ChartGroupDoc 등록
        firstGroupDoc = chartDoc.getGroup(0);
        // Both lookups take index 0, so the chart is expected to hold at least one group and that
        // group at least one format.
        defaultChartFormatDoc = (ChartFormatDoc) firstGroupDoc.formats.get(0);
    }
    
    /**
	 * 3차원 project의 설정을 출력한다. 
	 */
    private void write3DProperties(PrintWriter out) {
        // A chart that is not 3D writes nothing here, neither c:view3D nor floor or walls.
        if (!XlsxWriteUtil.is3DChart(chartDoc, firstGroupDoc)) {
            return;
        }
        // view 3D.
        ChartView3D view3D = firstGroupDoc.getView3D();
        // isPerspective
        boolean isPerspective = view3D.isPerspective();
        // back wall
        ChartWallInfo backWallInfo = firstGroupDoc.getWallInfo((byte) 0);
        // floor
        ChartWallInfo floorInfo = firstGroupDoc.getWallInfo((byte) 1);
        out.print("<c:view3D>");
        out.print("<c:rotX val=\"" + view3D.rotX + "\"/>");
        if (view3D.isHeightPercent()) {
            // hPercent is written as a fixed 100 only when the height-percent flag is set, and
            // omitted otherwise.
            out.print("<c:hPercent val=\"100\"/>");
        }
        // Pie chart는 view3D의 rotY가 아닌 chart type의 rotateY가 들어가야 한다.
        if (XlsxWriteUtil.getChartType(defaultChartFormatDoc, firstGroupDoc) == 4) {
            // The cast depends on type 4 meaning the first format's chartType is a
            // PieChartTypeRec, as the comment above states.
            out.print("<c:rotY val=\"" + ((PieChartTypeRec)defaultChartFormatDoc.chartType).rotationY + "\"/>");
        } else {
            out.print("<c:rotY val=\"" + view3D.rotY + "\"/>");
        }
        out.print("<c:depthPercent val=\"" + view3D.depthPercent + "\"/>");
        // A perspective view writes rAngAx 0 plus its perspective value; otherwise right-angle
        // axes are on (1) and no perspective element is written.
        if (isPerspective) {
            out.print("<c:rAngAx val=\"0\"/>");
            out.print("<c:perspective val=\"" + view3D.perspective + "\"/>");
        } else {
            out.print("<c:rAngAx val=\"1\"/>");
        }
        out.print("</c:view3D>");
        // The chart schema orders view3D, floor, sideWall and backWall in this sequence, so these
        // calls must keep this order after the closing view3D tag.
        writeChartFloorFor3D(out, floorInfo);
        writeChartSideWallFor3D(out, backWallInfo);
        writeChartBackWallFor3D(out, backWallInfo);
    }
    
    /**
     * PrintWriter에 chart 관련 xml 데이터를 적는다.
     * @param out
     */
    private void writeChart(PrintWriter out) {
        // language 정보를 받아와서 출력한다.
        out.print("<c:lang val=\"" + XlsxWriteUtil.getEditingLanguage() + "\"/>");
        // Rounded corners are always written as off, whatever the chart document holds.
        out.print("<c:roundedCorners val=\"0\"/>");
        out.print("<c:chart>");
        // 차트 타이틀 출력.
        writeChartTitle(out);
        // autoTitleDeleted becomes 1 only when a title exists, its flags mark it automatic, and
        // its auto record is flagged deleted; every other case writes 0.
        if (chartDoc.title != null && ChartRecUtil.isAutoTitle(chartDoc.title.flags)) {
            if (chartDoc.title.auto != null && chartDoc.title.auto.deleted) {
                out.print("<c:autoTitleDeleted val=\"1\"/>");
            } else {
                out.print("<c:autoTitleDeleted val=\"0\"/>");
            }
        } else {
            out.print("<c:autoTitleDeleted val=\"0\"/>");
        }
        // 3D project option
        write3DProperties(out);
        // Plot area and legend come after the 3D elements, matching the element order inside
        // c:chart.
        writeChartPlotArea(out);
        writeChartLegend(out, chartDoc);
        out.print("</c:chart>");
        // Chart-space shape and text properties are written after c:chart closes, so they describe
        // the whole chart space rather than the plot.
        writeChartShapeProperties(out);
        // No TextProperties object is passed, so the exporter has only the sheet, chart document
        // and first group to work from.
        writeChartTextProperties(null, sheet, out);
    }
    
    /**
     * 3차원 차트일 때 back wall을 출력한다.
     * @param out
     */
    private void writeChartBackWallFor3D(PrintWriter out, ChartWallInfo wallInfo) {
        // Skips the back wall whenever the 3D floor check on the first group fails.
        if (!XlsxWriteUtil.isWritableFloorFor3D(firstGroupDoc)) {
            return;
        }
        AreaFormat areaFormat = wallInfo.areaFormat;
        ChartFrameDoc frame = wallInfo.frame;
        FillEffectFormat fillEffect = wallInfo.fillEffect;
        // A wall lacking either its area format or its frame yields no element at all, so no empty
        // backWall tag is written.
        if (areaFormat == null || frame == null) {
            return;
        }
        LineFormat lineFormat = null;
        if (frame != null) {
            lineFormat = frame.lineFormat;
        }
        out.print("<c:backWall>");
        // Shape Property - backWall
        if (areaFormat.isDefault) {
            // A default area format is swapped for the shared 3D area format with fillType forced
            // to 0 before writing.
            areaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
            areaFormat.fillType = 0;
        }
        // The frame's line is replaced by the 3D area line when it is missing or marked default.
        if (lineFormat == null || lineFormat.isDefault) {
            lineFormat = CalcDefaultShapePropertiesManager.ge3DAreaLineFormat();
        }
        CalcDrawingChartElementShapePropertiesExporter shapeExporter = 
            new CalcDrawingChartElementShapePropertiesExporter(this, areaFormat, lineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        // Walls and floor use line weight type 5, while the chart area below uses 3.
        shapeExporter.setLineWeightType(5);
        shapeExporter.setFillEffectFormat(fillEffect);
        shapeExporter.writeElement();
        
        out.print("</c:backWall>");
    }
    
    /**
     * 3차원 차트일 때 Floor를 출력한다.
     * @param out
     */
    private void writeChartFloorFor3D(PrintWriter out, ChartWallInfo wallInfo) {
        // The floor follows the same skip rule as the walls.
        if (!XlsxWriteUtil.isWritableFloorFor3D(firstGroupDoc)) {
            return;
        }
        AreaFormat areaFormat = wallInfo.areaFormat;
        ChartFrameDoc frame = wallInfo.frame;
        FillEffectFormat fillEffect = wallInfo.fillEffect;
        if (areaFormat == null || frame == null) {
            return;
        }
        LineFormat lineFormat = null;
        if (frame != null) {
            lineFormat = frame.lineFormat;
        }
        out.print("<c:floor>");
        // Shape Property - floor
        if (areaFormat == null || areaFormat.isDefault) {
            // Unlike the two walls, the floor keeps the default format's own fillType instead of
            // forcing it to 0.
            areaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
        }
        
        if (lineFormat == null || lineFormat.isDefault) {
            lineFormat = CalcDefaultShapePropertiesManager.ge3DAreaLineFormat();
        }
        CalcDrawingChartElementShapePropertiesExporter shapeExporter = 
            new CalcDrawingChartElementShapePropertiesExporter(this, areaFormat, lineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        shapeExporter.setLineWeightType(5);
        shapeExporter.setFillEffectFormat(fillEffect);
        shapeExporter.writeElement();        

        out.print("</c:floor>");
    }
    
    /**
     * 차트의 legend를 출력한다.
     * @param out
     */
    private void writeChartLegend(PrintWriter out, ChartDoc chartDoc) 
    {
        // The legend element is written only when the chart document has a legend.
        if (chartDoc.getLegend() != null) 
        {
            CalcDrawingChartLegendExporter legendExporter = new CalcDrawingChartLegendExporter(this, chartDoc, sheet, firstGroupDoc, out);
            legendExporter.writeElement();
        }
    }
    
    /**
     * 차트의 plotArea를 출력한다.
     * @param out
     */
    private void writeChartPlotArea(PrintWriter out) 
    {
        // The plot area exporter writes axes and series, so it is the one that needs
        // formulaProvider.
        CalcDrawingChartPlotAreaExporter plotAreaExporter = new CalcDrawingChartPlotAreaExporter(formulaProvider, this, getChartDoc(), firstGroupDoc, sheet, out);
        plotAreaExporter.writeElement();
    }
    
    /**
     * 차트의 shape properties를 출력한다.
     * @param out
     */
    private void writeChartShapeProperties(PrintWriter out) 
    {
        AreaFormat areaFormat = null;
        LineFormat lineFormat = null;
        // Chart-space fill and outline come from the plot area's shape document.
        ChartShapeDoc chartShapeDoc = getChartDoc().plotArea.shapeDoc;
        boolean shadow = false;
        FillEffectFormat fillEffect = null;
        
        if (chartShapeDoc != null) {
            areaFormat  = chartShapeDoc.areaFormat;
            lineFormat  = chartShapeDoc.lineFormat;
            fillEffect  = chartShapeDoc.fillEffect;
            shadow      = chartShapeDoc.isShadow();
            
        } else {
            // With no shape document, explicit formats are built (fillType 0, outline width 5) and
            // marked non-default, so the fallbacks below leave them in place.
            areaFormat  = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
            areaFormat.fillType = 0;
            areaFormat.isDefault = false;
            lineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
            lineFormat.width = 5;
            lineFormat.isDefault = false;
        }
        
        // These fallbacks cover a shape document whose formats are null or still flagged default.
        if (areaFormat == null || areaFormat.isDefault) {
            areaFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaAreaFormat();
        }
        if (lineFormat == null || lineFormat.isDefault) {
            lineFormat  = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
        }
        
        CalcDrawingChartElementShapePropertiesExporter shapeExporter = 
            new CalcDrawingChartElementShapePropertiesExporter(this, areaFormat, lineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        shapeExporter.setLineWeightType(3);
        // Shadow is set on the exporter only when the shape document reports one.
        if (shadow) {
            shapeExporter.setShadow(shadow);
        }
        shapeExporter.setFillEffectFormat(fillEffect);
        shapeExporter.writeElement();        
    }
    
    /**
     * 3차원 차트일 때 side wall을 출력한다.
     * @param out
     */
    private void writeChartSideWallFor3D(PrintWriter out, ChartWallInfo wallInfo) {
        if (!XlsxWriteUtil.isWritableFloorFor3D(firstGroupDoc)) {
            return;
        }
        AreaFormat areaFormat = wallInfo.areaFormat;
        ChartFrameDoc frame = wallInfo.frame;
        FillEffectFormat fillEffect = wallInfo.fillEffect;
        if (areaFormat == null || frame == null) {
            return;
        }
        LineFormat lineFormat = null;
        if (frame != null) {
            lineFormat = frame.lineFormat;
        }
        out.print("<c:sideWall>");
        // Shape Property - sideWall
        if (areaFormat.isDefault) {
            areaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
            areaFormat.fillType = 0;
        }
        if (lineFormat == null || lineFormat.isDefault) {
            lineFormat  = CalcDefaultShapePropertiesManager.ge3DAreaLineFormat();
        }
        CalcDrawingChartElementShapePropertiesExporter shapeExporter = 
            new CalcDrawingChartElementShapePropertiesExporter(this, areaFormat, lineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        shapeExporter.setLineWeightType(5);
        shapeExporter.setFillEffectFormat(fillEffect);
        shapeExporter.writeElement(); 
        
        out.print("</c:sideWall>");
    }
    
    /**
     * 차트 text properties를 출력한다
     * @param textProperties
     * @param sheet
     * @param out
     */
    private void writeChartTextProperties(TextProperties textProperties, CalcSheet sheet, PrintWriter out) 
    {
        // The element name "txPr" is supplied here, and the exporter writes it under that name.
        CalcDrawingChartTextPropertiesExporter textExporter = new CalcDrawingChartTextPropertiesExporter("txPr", null, textProperties, sheet, getChartDoc(), firstGroupDoc, out);
        textExporter.writeElement();
    }

    /**
     * 차트 타이틀 출력
     * @param out
     */
    private void writeChartTitle(PrintWriter out) 
    {
        // No title element is written when the chart has no title.
        if (getChartDoc().title != null) 
        {
            CalcDrawingChartTitleExporter titleExporter = 
                new CalcDrawingChartTitleExporter(getChartDoc().title, chartDoc, firstGroupDoc, sheet, this, out);
            titleExporter.writeElement();
        }
    }    
    
    @Override
    public void clearContents() {
        // After this, getContents has no bytes to read until doExport runs again.
        contents = null;
    }

    @Override
    public boolean doExport() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Requesting "UTF-8" by name is what can throw UnsupportedEncodingException, caught
            // below.
            OutputStreamWriter outWriter = new OutputStreamWriter(baos, "UTF-8");
            PrintWriter out = new PrintWriter(new BufferedWriter(outWriter));
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            // Declares the c, a and r prefixes once on the root so that every nested writer can
            // use them.
            out.print("<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");
            writeChart(out);
            // The base versions of both hooks write nothing, so only subclasses add content here.
            writeUserShapes(out);
            writeExternalData(out);
            
            out.print("</c:chartSpace>");
            // Closing flushes the BufferedWriter and OutputStreamWriter into baos; calling
            // toByteArray before this would miss buffered text.
            out.close();
            
            contents = baos.toByteArray();
        } catch (UnsupportedEncodingException e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                baos.close();
            } catch (IOException e2) {
            }
        }
        // Returns true on every path; an encoding failure is only logged and leaves contents as it
        // was.
        return true;
    }

    /**
     * Hook for subclasses; the base class adds no external data element.
     */
    protected void writeExternalData(PrintWriter out) {
    }

    /**
     * Hook for subclasses; the base class adds no user shapes element.
     */
    protected void writeUserShapes(PrintWriter out) {
    }

    protected ChartDoc getChartDoc(){
        return chartDoc;
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
    }

    @Override
    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    @Override
    public String getName() {
        // The part name is built from the id, so id 3 gives "chart3.xml".
        return "chart" + id + ".xml";
    }

    @Override
    public int getRID() {
        return rid;
    }

    @Override
    public URI getType() 
    {
        URI uri = null;
        try {
            // The literal is a valid URI, so the catch branch, which would return null, is not
            // reached in practice.
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");
        } catch (URISyntaxException e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        }
        return uri;
    }

    @Override
    public boolean isExportContent() {
        return true;
    }

    /**
     * Host Control Shape에서 ChartDoc객체를 얻기위해 CVHostControlShape로 캐스팅하여 얻어온다.
     */
    protected void setChartDoc() {
        // A shape that is not a CVHostControlShape throws ClassCastException here, inside the
        // constructor.
        chartDoc = (ChartDoc) ((CVHostControlShape)shape).getChart();
    }
    
    /**
     * host control shape의 bounds를 설정한다.
     * @param hostControlShapeBounds
     */
    public void setHostControlShapeBounds(Rectangle hostControlShapeBounds) {
        // Stored for subclasses; nothing in this class reads it.
        this.hostControlShapeBounds = hostControlShapeBounds;
    }
    
    /**
     * @param rid
     */
    protected void setRID(int rid) {
        this.rid = rid;
    }
    
}

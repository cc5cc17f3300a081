/*
 * Builds the controller tree for one chart document and sorts the chart into a one-byte kind code.
 * The constructor stores the drawing, view and sheet, installs a border painter, and gives the
 * model a ReferenceValueReader built from the sheet's workbook. computeAbsoluteOrigin discards old
 * children and resets the three child indices to -1. It then derives chartKind from the plots and
 * the first chart group, and adds the plot area, an optional text label and an optional title,
 * keeping the index of each, then records the data labels' font index. getPlot, getLegend,
 * getTitle, getDepth and applyScale all depend on that rebuild having run first.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartRecords;
import com.tf.cvchart.doc.ReferenceValueReader;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.FilterCodeUtil;
import com.tf.cvchart.doc.rec.ObjectLinkRec;
import com.tf.cvchart.doc.rec.charttype.AreaChartRec;
import com.tf.cvchart.doc.rec.charttype.BopPopRec;
import com.tf.cvchart.doc.rec.charttype.LineChartRec;
import com.tf.cvchart.doc.rec.charttype.SurfaceRec;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.PlotBorderPainter;
import com.tf.cvchart.view.abs.ChartViewBase;
import com.tf.cvchart.view.ctrl.util.ScaleAware;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.format.FontTable;

/** Controller of a whole chart; holds the plot area, legend and title children. */
public final class ChartController extends CompositeController implements ScaleAware
{
    /** Font index of the data labels' default text, captured so that applyScale does not compound. */
    private short opacity;
   
    /** Stores the chart kind. */
    private byte chartKind;
    
    /** The drawing containing this chart. */
    public ShapeContainer drawing;
    
    /** The view this chart is shown in. */
    public ChartViewBase<?> view;
    
    /** The sheet this chart belongs to. */
    public SpreadsheetSheet sheetDoc;
    
    /**
     * Positions of the title, label and plot children, as returned by addAndBuild; -1 means the
     * child has not been built or was not created.
     */
    private int titleIndex;
    private int legendIndex;
    private int plotIndex;

    /**
     * The document is cast to ChartModel here, so it must be one at runtime, and bgSheet must be
     * non-null because its workbook is read to build the formula evaluator.
     */
    public ChartController(ChartDocument doc, ShapeContainer sc,
            SpreadsheetSheet bgSheet, ChartViewBase<?> view) {
        super(doc, null);
        drawing = sc;
        this.view = view;
        sheetDoc = bgSheet;
       
        // The painter is given this controller, so it can reach the model and children through it.
        renderer = new PlotBorderPainter(this);
        // All three indices stay -1 until computeAbsoluteOrigin adds the children.
        titleIndex = legendIndex = plotIndex = -1;
        ((ChartModel)doc).formulaEvaluator = new ReferenceValueReader(bgSheet.getWorkbook());
    }
    
    /**
     * With no groups the result is true; with exactly one group it is true when that group, cast
     * to AxisGroupView, reports measureStack(true) == 0; with two or more groups it is true only
     * when the model has no series. It goes through getPlot, so the plot child must already exist.
     */
    public final boolean getDepth() {
        if(getPlot().getGroupList().childCount() == 0)
            return true;
        if(getPlot().getGroupList().childCount() == 1)
            return ((AxisGroupView)getPlot().getGroupList().getChild(0)).measureStack(true) == 0;
        return ((ChartModel)data).getSeriesCount() == 0;
    }
    
    /**
     * The && short-circuits, so the workbook settings are read only when the model's visible flag
     * is true.
     */
    public final boolean isLinked() {
        // Requires both the model's visible flag and the book's 1904 date system (the host's isEnabled, read as a date flag).
        return ((ChartModel)this.data).visible && sheetDoc.getWorkbook().getSettings().getNumberFormat();
    }
    
    /**
     * The getters below cast the child at the stored index, so they return the expected type only
     * after computeAbsoluteOrigin; label and title keep -1 when they were not created.
     */
    public final TextLabelController getLegend() {
        return (TextLabelController)getChild(legendIndex);
    }
    
    public final AxisNode getTitle() {
        return (AxisNode)getChild(titleIndex);
    }
    
    public final PlotAreaController getPlot() {
        return (PlotAreaController)getChild(plotIndex);
    }
    
    /**
     * Only the indices are cleared, not the children; computeAbsoluteOrigin calls clearChildren
     * first so both stay in step.
     */
    @Override
    public final void reset() {
        plotIndex = -1;
        legendIndex = -1;
        titleIndex = -1;
    }
    
    /** Rebuilds the children and determines the chart kind from the first chart group. */
    @Override
    public final void computeAbsoluteOrigin() {
        // Children are cleared before the indices are reset so no old index can point into the new
        // child list.
        clearChildren();
        reset();
        ChartModel doc = (ChartModel)data;
        // 99 is the starting kind and remains when no branch assigns one: two or more plots whose
        // first plot's type code is not 0, more than one plot with a plotCount below 2, or a group
        // of type 17.
        byte kind = 99;
        
        // With a plot count of two or more, the kind comes from FilterCodeUtil applied to the
        // second plot's first group, and only when the first plot's chart type code is 0.
        if(doc.chartStyle.plotCount >= 2) {
            ChartPlot plot1 = doc.getPlot(0);
            ChartPlot plot2 = doc.getPlot(1);
            
            if(plot1.getChartTypeCode() == 0 && plot2 != null) {
                kind = FilterCodeUtil.getFilterCode(doc, plot2.getGroup(0), true);
            }
        }
        else if (doc.plots.size() <= 1) {
            // The single-plot path classifies the chart by the first group of plot 0 alone.
            ChartGroup2 group = doc.getPlot(0).getGroup(0);
            
            byte type = group.typeCode;
            // primary is true whenever the group carries a chart3D record; secondaryAxis is true
            // when plot 0 has something in axis slot 2.
            boolean primary = group.chart3D != null;
            boolean secondaryAxis = doc.getPlot(0).getAxisSlot((byte) 2) != null;
            
            // Each case assigns kind from the group's records; a type with no case, such as 12 or
            // 13, gets 100.
            switch(type) {
            // Example: primary, not stacked, sheet record with type 1 and flag false, secondary
            // axis present gives 72; without the secondary axis it gives 66.
            case 0:
                if(primary) {
                    if(group.isStacked()) {
                        if(group.records == null) {
                            kind = 10;
                        } else {
                            byte style = group.records.sheetRec.sheetType;
                            boolean stackedPercent = group.records.sheetRec.sheetFlag;
                            
                            if(style == 0 && !stackedPercent) {
                                kind = 10;
                            } else if(style == 0 && stackedPercent) {
                                kind = 55;
                            } else if((style == 1 || style == 2) && !stackedPercent) {
                                kind = 69;
                            } else if((style == 1 || style == 2) && stackedPercent) {
                                kind = 62;
                            } else {
                                kind = 100;
                            }
                        }
                    } else {
                        // A missing record set, a missing sheet record, or sheet type 0 with the
                        // flag false all fall back to 3, or 6 with a secondary axis. Only style 1
                        // is matched in this unstacked branch, so style 2 ends at 100.
                        ChartRecords records = group.records;
                        if(records == null || records.sheetRec == null
                                || (records.sheetRec.sheetType == 0 && !records.sheetRec.sheetFlag)) {
                            if(secondaryAxis) {
                                kind = 6;
                            } else {
                                kind = 3;
                            }
                        } else {
                            byte style = group.records.sheetRec.sheetType;
                            boolean stackedPercent = group.records.sheetRec.sheetFlag;
                            
                            if(style == 0 && stackedPercent) {
                                if(secondaryAxis) {
                                    kind = 58;
                                } else {
                                    kind = 52;
                                }
                            } else if(style == 1 && !stackedPercent) {
                                if(secondaryAxis) {
                                    kind = 72;
                                } else {
                                    kind = 66;
                                }
                            } else if(style == 1 && stackedPercent) {
                                if(secondaryAxis) {
                                    kind = 65;
                                } else {
                                    kind = 59;
                                }
                            } else {
                                kind = 100;
                            }
                        }
                    }
                } else {
                    // Without a chart3D record only stacking matters: 7 when stacked, 0 otherwise.
                    if(group.isStacked()) {
                        kind = 7;
                    } else {
                        kind = 0;
                    }
                }
                
                break;
                
            // lineKind starts at 2 and is narrowed by primary, the sheet record, the
            // bar-with-markers test and stacking. Example: primary, sheet type 2 with the flag
            // true, bars with markers, stacked gives 64.
            case 1: {
                boolean hasLinesAndARowOfBars = group.isBarGroup() && group.hasMarkers();
                boolean stacked = group.isStacked();
                int lineKind = 2;
                
                if(primary) {
                    if(group.records != null && group.records.sheetRec != null) {
                        // A primary group with records and a sheet record reads the style from it;
                        // without a sheet record the defaults below are used.
                        byte style = group.records.sheetRec.sheetType;
                        boolean stackedPercent = group.records.sheetRec.sheetFlag;
                        
                        if(hasLinesAndARowOfBars) {
                            if(stacked) {
                                if(style == 0 && !stackedPercent) {
                                    lineKind = 12;
                                } else if(style == 0 && stackedPercent) {
                                    lineKind = 57;
                                } else if((style == 1 || style == 2) && !stackedPercent) {
                                    lineKind = 71;
                                } else if((style == 1 || style == 2) && stackedPercent) {
                                    lineKind = 64;
                                } else {
                                    lineKind = 100;
                                }
                            } else {
                                if(style == 0 && !stackedPercent) {
                                    lineKind = 5;
                                } else if(style == 0 && stackedPercent) {
                                    lineKind = 54;
                                } else if((style == 1 || style == 2) && !stackedPercent) {
                                    lineKind = 68;
                                } else if((style == 1 || style == 2) && stackedPercent) {
                                    lineKind = 61;
                                } else {
                                    lineKind = 100;
                                }
                            }
                        } else {
                            if(stacked) {
                                if(style == 0 && !stackedPercent) {
                                    lineKind = 11;
                                } else if(style == 0 && stackedPercent) {
                                    lineKind = 56;
                                } else if((style == 1 || style == 2) && !stackedPercent) {
                                    lineKind = 70;
                                } else if((style == 1 || style == 2) && stackedPercent) {
                                    lineKind = 63;
                                } else {
                                    lineKind = 100;
                                }
                            } else {
                                if(style == 0 && !stackedPercent) {
                                    lineKind = 4;
                                } else if(style == 0 && stackedPercent) {
                                    lineKind = 53;
                                } else if((style == 1 || style == 2) && !stackedPercent) {
                                    lineKind = 67;
                                } else if((style == 1 || style == 2) && stackedPercent) {
                                    lineKind = 60;
                                } else {
                                    lineKind = 100;
                                }
                            }
                        }
                    } else {
                        // With no sheet record the codes match the type-0, flag-false cases above:
                        // 12, 5, 11 or 4.
                        if(hasLinesAndARowOfBars) {
                            if(stacked) {
                                lineKind = 12;
                            } else {
                                lineKind = 5;
                            }
                        } else {
                            if(stacked) {
                                lineKind = 11;
                            } else {
                                lineKind = 4;
                            }
                        }
                    }
                } else {
                    // A non-primary bar group with markers that is not stacked keeps the starting
                    // value 2.
                    if(hasLinesAndARowOfBars) {
                        if(stacked) {
                            lineKind = 9;
                        }
                    } else {
                        if(stacked) {
                            lineKind = 8;
                        } else {
                            lineKind = 1;
                        }
                    }
                }
                
                kind = (byte) lineKind;
                break;
            }

            // For non-primary groups with a marker record, FilterCodeUtil is called with false,
            // and its 99 result is mapped to 13, so this case never leaves 99 behind.
            case 2:
                if(primary) {
                    kind = 19;
                } else {
                    if(group.records != null && group.records.markerRec != null) {
                        kind = FilterCodeUtil.getFilterCode(doc, group, false);
                        
                        if(kind == 99) {
                            kind = 13;
                        }
                    } else {
                        kind = 16;
                    }
                }
                
                break;
            
            // Two flags pick one of four codes: marker record present gives 15 or 14, absent gives
            // 18 or 17, the higher one when flat.
            case 3: {
                // Flat means a percent-stacked line group; any other record type is not flat.
                boolean flat = group.chartType instanceof LineChartRec && ((LineChartRec) group.chartType).isPercentStacked();
                
                if(group.records != null && group.records.markerRec != null) {
                    if(flat) {
                        kind = 15;
                    } else {
                        kind = 14;
                    }
                } else {
                    if(flat) {
                        kind = 18;
                    } else {
                        kind = 17;
                    }
                }
                
                break;
            }
                
            // hasAxisType needs an axis record with a non-zero type. Primary groups get 24 or 21;
            // others get 23 with it and keep 20 without it.
            case 4: {
                int areaKind = 20;
                boolean hasAxisType = group.records != null && group.records.axisRec != null
                        && group.records.axisRec.type != 0;
                if(primary) {
                    if(hasAxisType) {
                        areaKind = 24;
                    } else {
                        areaKind = 21;
                    }
                } else if(hasAxisType) {
                    areaKind = 23;
                }
                kind = (byte) areaKind;
                
                break;
            }
                
            // Checks run in priority order. A marker record with style 0 gives 28 when bit 0 of
            // the series style is set, else 30. Next, line pattern 5 gives 26, then series style
            // bit 0 gives 27, otherwise 29. Example: marker style 1 and line pattern 5 give 26
            // even when bit 0 is set.
            case 5: {
                ChartRecords records = group.records;
                int markerKind = 29;
                if(records != null && records.markerRec != null && records.markerRec.style == 0) {
                    if(records.seriesRec != null && (records.seriesRec.style & 0x0001) != 0) {
                        markerKind = 28;
                    } else {
                        markerKind = 30;
                    }
                } else if(records != null && records.lineFormat != null && records.lineFormat.linePattern == 5) {
                    markerKind = 26;
                } else if(records != null && records.seriesRec != null && (records.seriesRec.style & 0x0001) != 0) {
                    markerKind = 27;
                }
                kind = (byte) markerKind;
                
                break;
            }
                
            // Only the presence of a chart3D record decides: 34 with it, 31 without.
            case 6:
                if(primary) {
                    kind = 34;
                } else {
                    kind = 31;
                }
                
                break;
                
            // flat is true only for an AreaChartRec that is percent-stacked; any other record type
            // counts as not flat.
            case 7: {
                boolean flat = group.chartType instanceof AreaChartRec && ((AreaChartRec) group.chartType).isPercentStacked();
                if(primary) {
                    if(flat) {
                        kind = 36;
                    } else {
                        kind = 35;
                    }
                } else {
                    if(flat) {
                        kind = 33;
                    } else {
                        kind = 32;
                    }
                }
                
                break;
            }
                
            // The choice rests only on whether an axis record exists.
            case 8:
                if(group.records != null && group.records.axisRec != null) {
                    kind = 38;
                } else {
                    kind = 37;
                }
                break;
                
            // The choice rests only on whether a marker record exists.
            case 9:
                if(group.records != null && group.records.markerRec != null) {
                    kind = 39;
                } else {
                    kind = 40;
                }
                break;
                
            case 10: {
                // BIFF Chart3d anRot, anElev, pcDist as the reader stores them; without one the surface is seen from the top.
                short x = group.chart3D != null ? group.chart3D.elevation : 0;
                short y = group.chart3D != null ? group.chart3D.spacing : 90;
                short z = group.chart3D != null ? group.chart3D.depth : 0;
                // upright holds only when all three values equal the defaults 0, 90 and 0, which
                // is always the case without a chart3D record. Example: an elevation of 15 makes
                // it false, giving 42 when filled or 43 when not.
                boolean upright = x == 0 && y == 90 && z == 0;
                if(group.chartType instanceof SurfaceRec && ((SurfaceRec) group.chartType).filled) {
                    if(upright) {
                        kind = 44;
                    } else {
                        kind = 42;
                    }
                } else {
                    if(upright) {
                        kind = 45;
                    } else {
                        kind = 43;
                    }
                }
                break;
            }
                
            // Bit 1 (0x0002) of the series record's style selects 47; a missing record or a clear
            // bit gives 46.
            case 11:
                if(group.records != null && group.records.seriesRec != null && (group.records.seriesRec.style & 0x0002) != 0) {
                    kind = 47;
                } else {
                    kind = 46;
                }
                break;
                
            // Type 14 maps to a fixed 41 whatever the records hold.
            case 14:
                kind = 41;
                
                break;
                
            // Primary groups keep 21. Otherwise the BopPopRec type 0, 1 or 2 maps to 20, 22 or 25;
            // a record of another class yields -1 in the switch and so 100.
            case 15: {
                int areaKind = 21;
                if(!primary) {
                    switch(group.chartType instanceof BopPopRec ? ((BopPopRec) group.chartType).type : -1) {
                    case 0 : areaKind = 20;  break;
                    case 1 : areaKind = 22;  break;
                    case 2 : areaKind = 25;  break;
                    default: areaKind = 100; break;
                    }
                }
                kind = (byte) areaKind;
                
                break;
            }
                
            // Type 17 leaves kind at its starting 99.
            case 17:
                break;
                
            default:
                kind = 100;
            }
        }
        
        // The kind is stored before any child is built, so the children can read it while they
        // build.
        chartKind = kind;
        doc = (ChartModel)data;
        
        // The plot area is always added first and is the only child that is always created.
        PlotAreaController plot = new PlotAreaController(doc, this);
        plotIndex = addAndBuild(plot);
        
        // The view's label at index 0 feeds the second test below; an empty or null label rules
        // that test out.
        String label = view.getLabel(0, true);
        // A label is created when the axis has a marker and a valid position. It is also created
        // when the axis, its shape properties and a valid position exist, flag6 is false and the
        // label is non-empty. Only the second test checks doc.axis for null before using it.
        boolean createLegend = (SeriesFormat.hasMarker(doc.axis) &&
                                ObjectLinkRec.isValid(doc.axis.position)) ||
                               (doc.axis != null &&
                                ObjectLinkRec.isValid(doc.axis.position) &&
                                doc.axis.shapeProps != null &&
                                !doc.axis.shapeProps.flag6 &&
                                label != null &&
                                ! label.equals(""));
        if(createLegend) {
            // labelType is set to 6 before updateText so the text is built for that type, and the
            // child is added only after its text is ready.
            TextLabelController lc = new TextLabelController(doc.axis, this);
            
            lc.labelType = 6;
            lc.updateText();
            legendIndex = addAndBuild(lc);
        }
        
        // The title node is built only when a formula source is found; otherwise titleIndex stays
        // -1 and getTitle has nothing to return.
        ChartModel2 title = doc.findFirstFormulaSource();
        if (title != null) {
            titleIndex = addAndBuild(new AxisNode(title, this));
        }

        // The default text's font index is read after every child is built, and applyScale rescales
        // it.
        opacity = ((ChartModel)data).dataLabels.getFontIndex();
    }
    
    /**
     * The new font index is always scaled from the captured base, not from the current fontIndex.
     * Example: ratio 2 then ratio 0.5 gives scaleFont(base, 0.5), not half of the doubled font.
     * Nothing changes when the data info is not visible, and before computeAbsoluteOrigin the base
     * is 0.
     */
    @Override
    public final void applyScale(FontTable fontMap, float ratio) {
        ChartModel cm = (ChartModel)super.data;
        if(((ChartModel)data).dataLabels.format.dataInfo.visible)
            cm.dataLabels.format.dataInfo.fontIndex = fontMap.scaleFont(opacity, ratio);
    }
    
    /**
     * Delegates to the model's per-series minimum values for the given series index.
     */
    public final Double[] getValues(int seriesIndex) {
        return ((ChartModel)this.data).getMinValues(seriesIndex);
    }
    
    /**
     * Returns the view passed to the constructor, typed as the ChartHost it implements.
     */
    @Override
    public final ChartHost getView() {
        return this.view;
    }
}

/*
 * Holds the records of one chart group and keeps its axis and format slots filled in. Every
 * constructor assigns the values it is given and then runs applyDefaults, so construction never
 * leaves baseFormat, defaultFormat, primaryAxis or secondaryAxis null; the other record slots may
 * stay null. The axis setters go through resolveAxis, and copy rebuilds the group against another
 * ChartModel by cloning each non-null record. isPie and hasTextCategories read the shared model,
 * not this group's own fields.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormatRec;
import com.tf.cvchart.doc.rec.CatSerRangeRec;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.FillEffectRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.IFMTRec;
import com.tf.cvchart.doc.rec.PICFRec;
import com.tf.cvchart.doc.rec.TickRec;

public final class ChartGroup extends ChartObject {

    public short kind;


    public ChartAxisData title;
    public IFMTRec layout;
    public TickRec defaultFormat;
    public FontxRec seriesInfo;
    public AxisLine baseFormat;
    public AxisLine primaryAxis;
    public AxisLine secondaryAxis;
    public AxisLine errorBars;
    public AreaFormatRec dataLabels;
    public FillEffectRec trendline;
    public PICFRec legend;

    public DataLabelRec dataFormat;
    public CatSerRangeRec chartTitle;

    public CategoryAxisDoc surface;


    /**
     * Used only by copy. The group gets its defaults first, and copy then replaces each slot that
     * is non-null in the source.
     */
    private ChartGroup(ChartModel model, short kind) {
        super(model);
        this.kind = kind;
        applyDefaults();
    }

    /**
     * 새로운 ChartGroup를 생성하는 생성자
     *
     * @param model      그래프 저장 객체
     * @param kind       그래프 종류
     * @param chartTitle 그래프 Title
     * @param dataFormat 데이타의 포맷
     */
    public ChartGroup(ChartModel model, short kind, CatSerRangeRec chartTitle, DataLabelRec dataFormat) {
        // Delegates to the full constructor with every slot except chartTitle and dataFormat set
        // to null, so only the four defaulted slots end up non-null besides those two.
        this(model, kind, chartTitle, dataFormat, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public ChartGroup(ChartModel model, short kind, CatSerRangeRec chartTitle, DataLabelRec dataFormat, IFMTRec layout, TickRec defaultFormat, FontxRec seriesInfo, AxisLine baseFormat, AxisLine primaryAxis, AxisLine secondaryAxis, AxisLine errorBars, AreaFormatRec dataLabels, FillEffectRec trendline, PICFRec legend, ChartAxisData title, CategoryAxisDoc surface) {
        super(model);
        this.kind = kind;
        this.chartTitle = chartTitle;
        this.dataFormat = dataFormat;
        this.layout = layout;
        this.defaultFormat = defaultFormat;
        this.seriesInfo = seriesInfo;
        this.baseFormat = baseFormat;
        this.primaryAxis = primaryAxis;
        this.secondaryAxis = secondaryAxis;
        this.errorBars = errorBars;
        this.dataLabels = dataLabels;
        this.trendline = trendline;
        this.legend = legend;
        this.title = title;
        this.surface = surface;

        // Runs after the assignments, so it fills only the slots the caller left null and never
        // overrides a supplied record.
        applyDefaults();
    }

    // 종류 인자와 관계없이 종류 1로 생성한다.
    public ChartGroup(ChartModel model, short kind, ChartAxisData title, AxisLine primaryAxis) {
        // primaryAxis lands in the eighth position of the thirteen-argument constructor.
        // chartTitle, dataFormat and surface are not set by that constructor and stay null.
        this(model, (short) 1, title, null, null, null, null, primaryAxis, null, null, null, null, null);
    }

    public ChartGroup(ChartModel model, short kind, ChartAxisData title, IFMTRec layout, TickRec defaultFormat, FontxRec seriesInfo, AxisLine baseFormat, AxisLine primaryAxis, AxisLine secondaryAxis, AxisLine errorBars, AreaFormatRec dataLabels, FillEffectRec trendline, PICFRec legend) {
        super(model);
        this.kind = kind;
        this.title = title;
        this.layout = layout;
        this.defaultFormat = defaultFormat;
        this.seriesInfo = seriesInfo;
        this.baseFormat = baseFormat;
        this.primaryAxis = primaryAxis;
        this.secondaryAxis = secondaryAxis;
        this.errorBars = errorBars;
        this.dataLabels = dataLabels;
        this.trendline = trendline;
        this.legend = legend;

        applyDefaults();
    }

    /**
     * 새로운 ChartGroup를 생성하는 생성자
     *
     * @param model
     * @param kind  그래프 종류
     */
    public ChartGroup(ChartModel model, short kind, CatSerRangeRec chartTitle) {
        // Passes null for all five format and axis slots, so the group gets default axes and
        // format records. dataFormat, layout, legend and the other slots that the eight-argument
        // constructor never assigns stay null.
        this(model, kind, chartTitle, null, null, null, null, null);
    }

    public ChartGroup(ChartModel model, short kind, CatSerRangeRec chartTitle, TickRec defaultFormat, FontxRec seriesInfo, AxisLine baseFormat, AxisLine primaryAxis, AxisLine secondaryAxis) {
        super(model);
        this.kind = kind;
        this.chartTitle = chartTitle;
        this.defaultFormat = defaultFormat;
        this.seriesInfo = seriesInfo;
        this.baseFormat = baseFormat;
        this.primaryAxis = primaryAxis;
        this.secondaryAxis = secondaryAxis;
        applyDefaults();
    }

    /**
     * Fills only baseFormat, defaultFormat and the two axes. The primary and secondary axes differ
     * only in their first argument (1 versus 2) and share the second argument 5. errorBars is also
     * an AxisLine but is left null.
     */
    private void applyDefaults() {
        if (baseFormat == null) {
            baseFormat = new AxisLine((short) 0);
        }

        if (defaultFormat == null) {
            defaultFormat = new TickRec();
        }

        if (primaryAxis == null) {
            primaryAxis = new AxisLine((short) 1, (short) 5);
        }
        if (secondaryAxis == null) {
            secondaryAxis = new AxisLine((short) 2, (short) 5);
        }
    }

    public final void setPrimaryAxis(AxisLine axis) {
        primaryAxis = resolveAxis(primaryAxis, axis);
    }

    public final void setSecondaryAxis(AxisLine axis) {
        secondaryAxis = resolveAxis(secondaryAxis, axis);
    }

    /**
     * A null candidate does not clear the slot: the current axis is hidden with setVisible(false)
     * and kept, so the field stays non-null. This requires current to be non-null, which
     * applyDefaults ensures unless the public field was set to null directly. For example,
     * setSecondaryAxis(null) leaves the same AxisLine instance in place, now invisible.
     */
    public static AxisLine resolveAxis(AxisLine current, AxisLine candidate) {
        if (candidate == null) {
            current.setVisible(false);
            return current;
        }

        return candidate;
    }

    @Override
    public final Object copy(ChartModel model) {
        // Because the private constructor already installs default axes and formats, a source
        // whose public slot was set to null gives a copy holding the default in those four slots,
        // not null.
        ChartGroup cg = new ChartGroup(model, kind);
        cg.kind = kind;

        if (chartTitle != null) {
            cg.chartTitle = (CatSerRangeRec) chartTitle.clone();
        }

        if (dataFormat != null) {
            cg.dataFormat = (DataLabelRec) dataFormat.clone();
        }

        if (layout != null) {
            cg.layout = (IFMTRec) layout.clone();
        }

        if (defaultFormat != null) {
            cg.defaultFormat = (TickRec) defaultFormat.clone();
        }

        if (title != null) {
            cg.title = (ChartAxisData) title.clone();
        }

        if (seriesInfo != null) {
            cg.seriesInfo = (FontxRec) seriesInfo.clone();
        }

        if (baseFormat != null) {
            cg.baseFormat = (AxisLine) baseFormat.clone();
        }

        if (primaryAxis != null) {
            cg.primaryAxis = (AxisLine) primaryAxis.clone();
        }
        if (secondaryAxis != null) {
            cg.secondaryAxis = (AxisLine) secondaryAxis.clone();
        }

        if (errorBars != null) {
            cg.errorBars = (AxisLine) errorBars.clone();
        }

        if (dataLabels != null) {
            cg.dataLabels = (AreaFormatRec) dataLabels.clone();
        }

        if (trendline != null) {
            cg.trendline = (FillEffectRec) trendline.clone();
        }

        if (legend != null) {
            cg.legend = (PICFRec) legend.clone();
        }

        if (surface != null) {
            // surface is rebuilt with copy(model) instead of clone, so it is built against the
            // target model just like the group itself.
            cg.surface = (CategoryAxisDoc) surface.copy(model);
        }

        return cg;
    }

    public final boolean isPie() {
        // Checks the first group of the model's first plot, not this group's kind, and compares
        // its typeCode with 10. The model must have at least one plot, and that plot at least one
        // group.
        return model.getPlot(0).getGroup(0).typeCode == 10;
    }

    /** True when the chart's categories are text (BIFF Series sdtX 3, as both readers set it). */
    public final boolean hasTextCategories() {
        // The count check keeps an empty model from indexing series 0. Only the first series is
        // consulted.
        return model.getSeriesCount() > 0 && model.getSeries(0).frameSettings.xDataType == 3;
    }
}

/*
 * Computes the text labels, their boxes and the tick-mark points for one chart axis, in 2D or in a
 * reversed (3D) axis group. computeAbsoluteOrigin picks a label kind from the axis type and the
 * group's records. It fills labels with formatted numbers, powers of 10, dates, category names or
 * series names, sets the text alignment, and calls computeBounds, which gives every label one
 * shared size after wrapping, clipping or rotating them to fit the category spacing.
 * addTicksAndLabels must run after it: it maps label and tick positions through the group's
 * CoordinateConverter to screen points, sets each labelBounds origin from those points by axis
 * placement or 3D octant, and fills primaryPoints and secondaryPoints. labels, points and
 * labelBounds are kept parallel, indexed by label.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.rec.Chart3DRec;
import com.tf.cvchart.doc.rec.ChartAxisData;
import com.tf.cvchart.doc.rec.DataLabelRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.TickRec;
import com.tf.cvchart.doc.util.DateConversionUtil;
import com.tf.cvchart.view.SeriesPainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.abs.LayoutBox;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.cvchart.view.ctrl.text.TextModel;
import com.tf.cvchart.view.ctrl.util.ChartGeometryUtil;
import com.tf.cvchart.view.ctrl.util.ScaleAware;
import com.tf.cvchart.view.util.ChartTextUtil;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 축의 라벨을 그리는 역할
 */
public final class TickLabelsView extends ViewNode implements ScaleAware {

	/** 숫자 라벨 */
	private static final byte NUMBER_FORMAT = 0;
	/** 분류 문자열 라벨 */
	private static final byte INDEX = 1;
	/** 날짜 라벨 */
	private static final byte DATE_FORMAT = 3;
	/** 계열 이름 라벨 */
	private static final byte SERIES_NAME = 4;
	/** 로그 눈금(10의 거듭제곱) 라벨 */
	private static final byte POWER_FORMAT = 5;

	/**
	 * π/2 and 3π/2 in radians. The 3D placement in addTicksAndLabels takes the gap between the
	 * projector's azimuth and one of these and multiplies it by 5 to get a vertical label offset.
	 */
	private static final double HALF_PI = 1.5707963267948966;
	private static final double THREE_HALF_PI = 4.71238898038469;

	/** 라벨이 표현될 방법을 결정 */
	public byte labelType;

	/** 라벨과 tick 사이의 padding */
	public int labelPadding;

	/** 축 글자에 대한 속성들을 갖고 있다. (정렬, 방향) */
	protected TextModel textProps;

	/** 글자의 너비, 높이를 재는 녀석. */
	public LayoutBox textMeasurer;

	/** 축 라벨 문자열 */
	public ArrayList<String> labels = new ArrayList<String>();

	/** labels의 좌표 정보를 가지고 있음 */
	private ArrayList<Point2D> points = new ArrayList<Point2D>();

	/** major tick들의 점들 */
	public ArrayList<Point2D> primaryPoints = new ArrayList<Point2D>();
	/** minor tick들의 점들 */
	public ArrayList<Point2D> secondaryPoints = new ArrayList<Point2D>();

	/** 각 축 라벨의 영역 bounds. 모든 라벨이 같은 크기를 가진다. */
	public Rectangle[] labelBounds = null;
	/**
	 * When true, computeBounds does not wrap labels on placement 0. On placements 1 and 3 it cuts
	 * each multi-line label to its first line plus "..." instead of wrapping or rotating.
	 * addTicksAndLabels also treats it as turning off the cross-between shift of category
	 * positions.
	 */
	public boolean	flipped	= false;
	/** 분류축 라벨이 라벨 사이 간격보다 넓은지 */
	public boolean	tooWide	= false;
	/** 축 라벨의 회전 정도 */
	public short	rotation = 0;
	/** 라벨 하나에 허용되는 최대 너비. 0이면 제한하지 않는다. */
	public int		minSpacing = 0;
	/** 역 방향의 축인지. 이에 따라 라벨 위치가 결정됨. */
	public boolean	reversed = false;
	/**
	 * Last x gap measured between the first two points of a series-bound axis. getStepWidth
	 * returns it unchanged while points holds fewer than two entries, so it is 0 until a
	 * measurement has been made.
	 */
	private double cachedStep = 0;
	/** 생성 시점의 글꼴 번호. 배율 적용의 기준이 된다. */
	private short fontSize = getFontStyle();
	/** 축이 거꾸로 그려지는지 (tick 레코드가 있을 때). 글자 배치 계산에 전달된다. */
	public boolean	inverted;

	/**
	 * Expects an AxisView parent and ChartGroup data; the casts here and throughout the class
	 * depend on both. The renderer is a SeriesPainter bound to this view. inverted is computed
	 * once here from the tick record and the parent's direction, and every layout call below
	 * passes it on.
	 */
	public TickLabelsView(ChartDocument document, ViewNode parent) {
		super(document, parent);
		renderer = new SeriesPainter(this);

		// Inversion needs both a tick record (defaultFormat) and a reversed parent axis; with no
		// tick record the labels are laid out as not inverted even on a reversed axis.
		if (((ChartGroup) data).defaultFormat != null && ((AxisView) parent).isReversed()) {
			inverted = true;
		} else {
			inverted = false;
		}
	}

	/**
	 * 라벨의 종류를 정하고 라벨 문자열과 정렬을 계산한다.
	 */
	public final void computeAbsoluteOrigin() {

		// Axis type 0 chooses power, number, date or index labels from the group's records. Type 1
		// is numeric or power and type 2 shows series names. Any other type keeps the labelType
		// left by the previous call.
		switch (((AxisView) parent).getAxisType()) {
		case 0: {
			DataLabelRec rec = ((ChartGroup) data).dataFormat;
			ChartAxisData title = ((ChartGroup) data).title;
			// A title record with logScale gives power-of-10 labels, without it plain numbers.
			// Only when there is no title can the dataFormat flag choose dates, and only if the
			// group has no text categories.
			if (title != null) {
				if (title.logScale)
					labelType = POWER_FORMAT;
				else
					labelType = NUMBER_FORMAT;
			} else if (rec != null && rec.showBubble && !((ChartGroup) data).hasTextCategories()) { // AxcExt fDateAxis
				labelType = DATE_FORMAT;
			} else
				labelType = INDEX;
			break;
		}
		case 1:
			if (((ChartGroup) data).title.logScale)
				labelType = POWER_FORMAT;
			else
				labelType = NUMBER_FORMAT;
			break;
		case 2:
			labelType = SERIES_NAME;
			break;
		}

		// The measurer is fetched from the view's layout on first use and kept for later calls.
		if (textMeasurer == null) {
			textMeasurer = getView().getLayout();
		}

		// textProps is created once and reused. Font index and label direction are refreshed on
		// every call, so edits to the font or tick records take effect on the next layout.
		if (textProps == null)
			textProps = new TextModel("");
		textProps.fontSize = getFontStyle();
		textProps.direction = getLabelDirection();

		// With the label slot off or a tick label position of 0, the method returns before
		// clearing labels. labels and labelBounds then keep what the previous call left, and no
		// alignment or scale is set.
		if (!((AxisView) parent).isSlotEnabled(1) || getOrientation() == 0)
			return;
		// Every branch below appends, so the list is emptied first.
		labels.clear();
		// 축에대한 정보 계산
		switch (labelType) {
		case NUMBER_FORMAT: {
			// Labels run from min to max inclusive in majorUnit steps, adding the step to a double
			// each time. min 0, max 100 and majorUnit 20 give 0, 20, 40, 60, 80, 100, six labels.
			// addTicksAndLabels rebuilds the same values as min + i * majorUnit to place them.
			AxisView base = (AxisView) parent;
			short fmtId = base.getLabelStart();
			double value = base.majorUnit;
			double start = base.min;
			boolean isPercent = getChartDoc().isPercentStacked();

			for (; start <= base.max; start += value) {
				// 퍼센트 값인 경우 서식 0을 사용한다.
				String val;
				// On a percent-stacked chart the raw value is formatted with format 0 and "%" is
				// appended, ignoring the axis format id. Otherwise the value is first passed
				// through roundToScale against the unit and then formatted with the axis format
				// id.
				if (isPercent) {
					val = ChartTextUtil.formatDateValue(0, start, false, this, ((AxisView) parent).majorTimeUnit) + "%";
				} else {
					val = ChartTextUtil.formatDateValue(fmtId, ChartTextUtil.roundToScale(start, value), false, this,
							((AxisView) parent).majorTimeUnit);
				}
				labels.add(val);
			}
		}
			break;
		case INDEX: {
			AxisView base = (AxisView) parent;
			ChartController ctrl = getView().getController();

			SortedSeriesGroup group = getChartDoc().getSeriesList();
			int gsize = group.childCount();
			DataRef ref = null;
			// 가장 많은 값을 가진 계열의 분류 문자열을 사용한다.
			for (int g = 0; g < gsize; g++) {
				// Scans every series of every plot in the sorted group and keeps the one with the
				// largest frameSettings.numValues. On ties the first found wins. With no series at
				// all, ref stays null and no labels are produced.
				PlotController plot = (PlotController) group.getChild(g);

				int size = plot.series.size();
				for (int r = 0; r < size; r++) {
					DataRef temp = plot.series.get(r);

					if (ref == null) {
						ref = temp;
					} else if (ref.series.frameSettings.numValues < temp.series.frameSettings.numValues) {
						ref = temp;
					}
				}
			}

			short fmtId = base.getLabelStart();
			ChartModel model = (ChartModel) ctrl.data;
			// Category names come from that single series, formatted with the axis format id.
			String[] strings = ref == null ? null : model.getCategoryNames(ref, fmtId, getView().isEnabled(), ctrl.sheetDoc.getWorkbook());

			// Every labelStep-th name is taken, stopping before k, which is max minus 1 on a
			// cross-between axis. With 10 names, max 10, cross-between and labelStep 2, k is 9 and
			// indices 0, 2, 4, 6, 8 are kept. Null names become empty strings so indexes stay
			// aligned with points.
			int m = base.labelStep;
			double k = base.isCrossBetween() ? base.max - 1 : base.max;

			if (strings != null) {
				for (int i = 0; i < strings.length && i < k; i += m) {
					labels.add(strings[i] == null ? "" : strings[i]);
				}
			}
		}
			break;
		case DATE_FORMAT: {
			addDateLabels();
		}
			break;
		case SERIES_NAME: {
			addSeriesNameLabels();
		}
			break;
		case POWER_FORMAT: {
			addPowerLabels();
		}
			break;
		}
		// Sizes labelBounds for the new labels. This can rewrite labels through wrapping,
		// truncation or rotation before any positions are computed.
		computeBounds();

		// 3D에서는 특성이 2D보다 까다롭기 때문에 따로 처리한다.
		if (((AxisGroupView) ((AxisView) parent).parent.parent).isReversed()) {
			// In the reversed (3D) group, an orientation-1 axis gets horizontal alignment 3 when
			// the projector reports the right side and 1 otherwise, with vertical alignment 2. Any
			// other orientation gets horizontal 2 and vertical 1.
			boolean inv = getChartDoc().coordinates.projector.isRightSide();

			if (((AxisView) parent).getOrientation() == 1) {
				if (inv)
					textProps.horizontalAlign = 3;
				else
					textProps.horizontalAlign = 1;
				textProps.verticalAlign = 2;
			} else {
				textProps.horizontalAlign = 2;
				textProps.verticalAlign = 1;
			}
			textProps.scale = getView().getCanvas().scale;
		} else {

			AxisView axis = (AxisView) parent;
			// isOnFarSide compares this axis with the crossing axis from getSeries: index 1 for an
			// orientation-0 axis, 0 otherwise. Placements 0 and 2 both map a far-side axis to
			// horizontal alignment 3 and a near-side one to 1. Placement 4 gets 1 and 2, and every
			// other placement gets horizontal 2 and vertical 1.
			boolean hasNeg = ChartGeometryUtil.isOnFarSide(axis,
					axis.getOrientation() == 0 ? ((AxisGroupView) ((AxisView) parent).parent.parent).getSeriesGroup()
							.getSeries((byte) 1) : ((AxisGroupView) ((AxisView) parent).parent.parent).getSeriesGroup()
							.getSeries((byte) 0));
			textProps.verticalAlign = 2;

			if (axis.axisPlacement == 0) {
				if (hasNeg)
					textProps.horizontalAlign = 3;
				else
					textProps.horizontalAlign = 1;
			} else if (((AxisView) parent).axisPlacement == 2) {
				if (!hasNeg)
					textProps.horizontalAlign = 1;
				else
					textProps.horizontalAlign = 3;
			} else if (((AxisView) parent).axisPlacement == 4) {
				textProps.horizontalAlign = 1;
				textProps.verticalAlign = 2;
			} else {
				textProps.verticalAlign = 1;
				textProps.horizontalAlign = 2;
			}
			textProps.scale = getView().getCanvas().scale;
		}
	}

	/**
	 * 축의 tick 및 label의 좌표를 계산.
	 */
	public final void addTicksAndLabels() {
		// All three point lists are rebuilt from scratch on each call. labels and labelBounds must
		// already come from computeAbsoluteOrigin, since positions are indexed by label and
		// written into labelBounds.
		points.clear();
		primaryPoints.clear();
		secondaryPoints.clear();
		// 라벨 및 틱이 존재하는 경우에만 라벨 좌표를 계산한다.
		if (((AxisView) parent).isSlotEnabled(1) && getOrientation() != 0) {
			switch (labelType) {
			case NUMBER_FORMAT: {
				// Point i is the screen image of min + i * majorUnit, the same value label i was
				// formatted from. In the reversed (3D) group the other two coordinates are pinned
				// by valueOrDefault to an end of axes 0 and 2, chosen by the projector's axis
				// flags. In 2D they are the constants 1 and 0.
				CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
				AxisView base = (AxisView) parent;
				double k = base.majorUnit;
				double start = base.min;
				int size = labels.size();

				AxisView x = getChartDoc().getAxisView((byte) 0);
				AxisView y = getChartDoc().getAxisView((byte) 2);
				double start1 = 0;
				double start2 = 0;

				if (isHorizontal()) {
					boolean[] isStarts = converter.projector.getAxisFlags();
					start1 = valueOrDefault(x, isStarts[0]);
					start2 = valueOrDefault(y, isStarts[1]);
				}

				for (int i = 0; i < size; i++) {
					DataCell cell;

					// Axis type 0 puts the value in the first coordinate; other types put it in
					// the third.
					if (((AxisView) parent).getAxisType() == 0) {
						if (isHorizontal()) {
							start2 = valueOrDefault(y, converter.projector.getAxisFlags()[1]);

							cell = converter.toPoint3D(start + i * k, start2, 0, false, false);
						} else {
							cell = converter.toPoint3D(start + i * k, 1, 0, false, false);
						}
					} else {
						if (isHorizontal()) {
							cell = converter.toPoint3D(start1, start2, start + i * k, false, false);
						} else {
							cell = converter.toPoint3D(1, 1, i * k + start, false, false);
						}
					}

					Point2D point = converter.toPoint2D(cell);
					points.add(point);
				}
			}
				break;
			case INDEX: {
				// Category point k is placed at labelStep * k + min, matching the step used when
				// the labels were taken. In 3D the second coordinate is an end of axis 2. The
				// third is the start of axis 1 (its max when reversed), raised to a power of 10 on
				// a log axis because log axes here hold exponents.
				AxisView view = (AxisView) parent;
				CoordinateConverter converter = ((AxisGroupView) view.parent.parent).coordinates;
				double i = view.min;
				short m = view.labelStep;
				int size = labels.size();
				byte chartType = getOrientation();
				byte side = view.axisPlacement;

				for (int k = 0; k < size; k++) {
					DataCell cell;
					double time = m * k + i;

					if (isHorizontal()) {
						AxisView yAxis = getChartDoc().getAxisView((byte) 2);
						double y = valueOrDefault(yAxis, converter.projector.getAxisFlags()[1]);
						AxisView xAxis = getChartDoc().getAxisView((byte) 1);
						double originX;
						if (xAxis.isReversed()) {
							originX = xAxis.max;
						} else {
							originX = xAxis.min;
						}

						boolean position;
						// position is true when one category step moves left on screen (negative
						// step width).
						if (getStepWidth() < 0) {
							position = true;
						} else {
							position = false;
						}

						boolean valueOnTick;
						// This holds on a cross-between category axis that is not transposed, not
						// a column chart, not series-bound and not flipped, on placements other
						// than 0 and 2. The label is then placed between ticks and moved one
						// category along: at rotation 45 only for a positive step, otherwise only
						// for a negative step.
						if (!isTransposed() && !isColumnChart() && !view.isSeriesBound() && view.isCrossBetween()
								&& side != 0 && (side != 2 && !flipped)) {
							if (rotation == 45 && !position) {
								time += 1;
							} else if (rotation != 45 && position) {
								time += 1;
							}
							valueOnTick = false;
						} else {
							valueOnTick = true;
						}

						if (xAxis.isLogScale()) {
							originX = Math.pow(10, originX);
						}
						cell = converter.toPoint3D(time, y, originX, valueOnTick, false);

						double x1 = cell.x;
						double y1 = cell.y;
						cell.x = x1;
						cell.y = y1;
					} else {
						// In 2D the default position is time + 1, between ticks. The cross-between
						// case keeps that, except at rotation 45 with the listed combinations of
						// placement, label position (chartType) and reversed, which go back to
						// time on the tick. Every other axis uses time on the tick.
						double tickValue = time + 1;
						boolean valueOnTick;
						if (!isTransposed() && !isColumnChart() && !view.isSeriesBound() && view.isCrossBetween()
								&& (((ChartGroup) data).dataFormat == null || !((ChartGroup) data).dataFormat.crossesAtMax)
								&& (side != 0 && side != 2 && !flipped)) {
							if (rotation == 45) {
								if (side == 3 && chartType == 3) {
									tickValue = time;
									valueOnTick = true;
								} else if (reversed && side == 3 && chartType == 2
										|| reversed && side == 1 && chartType == 1
										|| !reversed && side == 3 && chartType == 1
										|| !reversed && side == 1 && chartType == 2) {
									tickValue = time;
									valueOnTick = true;
								} else {
									valueOnTick = false;
								}
							} else {
								valueOnTick = false;
							}
						} else {
							tickValue = time;
							valueOnTick = true;
						}

						// The third coordinate is the min of axis 1, not its reversed end as in
						// the 3D branch.
						cell = converter.toPoint3D(tickValue, 1, getChartDoc().getAxisView((byte) 1).min, valueOnTick, false);
					}
					Point2D point = converter.toPoint2D(cell);
					points.add(point);
				}
			}
				break;
			case DATE_FORMAT: {
				AxisView base = (AxisView) parent;
				// Date points come from walking serial values from min in calendar units, with
				// true as toPoint3D's fourth argument, so their count follows that walk rather
				// than labels.size(). computeBounds then runs again, so any step measured from the
				// newly filled points reaches the label sizing.
				addTicks(points, (int) base.majorUnit, base.majorTimeUnit, true);
				computeBounds();
			}
				break;
			case SERIES_NAME: {
				// Series name i sits at labelStep * i + min in the second coordinate. The first
				// coordinate is an end of axis 0 from the projector flag, and the third is the
				// start of axis 1 (max when reversed, a power of 10 on log scale). The last flag
				// is true unless the axis is on the series axis.
				CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
				double start = ((AxisView) parent).min;
				short m = ((AxisView) parent).labelStep;
				int size = labels.size();
				AxisView x = getChartDoc().getAxisView((byte) 0);
				AxisView y = getChartDoc().getAxisView((byte) 1);
				double start2 = valueOrDefault(x, converter.projector.getAxisFlags()[0]);
				double start3 = y.isReversed() ? y.max : y.min;

				for (int i = 0; i < size; i++) {
					double value = m * i + start;

					boolean isLog = y.isLogScale();
					double origin = isLog ? Math.pow(10, start3) : start3;

					boolean reverse = !((AxisView) parent).isOnSeriesAxis();

					DataCell cell = converter.toPoint3D(start2, value, origin, false, reverse);
					Point2D point = converter.toPoint2D(cell);
					points.add(point);
				}

				break;
			}
			case POWER_FORMAT: {
				CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
				int size = labels.size();
				int start = (int) ((AxisView) parent).min;
				int step = (int) ((AxisView) parent).majorUnit;
				// Log axes draw cell values at 10^exponent. Unless the axis is crossed between
				// categories, the value is treated as on a tick.
				boolean reverse = !((AxisView) parent).isCrossBetween();

				// Label i is drawn at 10^(min + i * majorUnit), with min and majorUnit truncated
				// to int exponents. For min 0 and majorUnit 1 the points are at 1, 10, 100 and so
				// on.
				AxisView x = getChartDoc().getAxisView((byte) 0);
				AxisView y = getChartDoc().getAxisView((byte) 2);
				double start1 = 0;
				double start2 = 0;

				if (isHorizontal()) {
					boolean[] isStarts = converter.projector.getAxisFlags();
					start2 = valueOrDefault(x, isStarts[0]);
					start1 = valueOrDefault(y, isStarts[1]);
				}

				for (int i = 0; i < size; i++) {
					DataCell cell = null;
					double value = step * i + start;
					double time = Math.pow(10, value);

					if (isHorizontal()) {
						cell = converter.toPoint3D(start2, start1, time, false, false);
					} else {
						// Both 2D branches pass true as the fourth argument exactly when the axis
						// is cross-between.
						if (((AxisView) parent).getAxisType() == 0) {
							cell = converter.toPoint3D(time, 1, 0, !reverse, false);
						} else {

							if (reverse == false) {
								cell = converter.toPoint3D(1, 1, time, true, false);
							} else {
								cell = converter.toPoint3D(1, 1, time, false, false);
							}
						}
					}
					Point2D point = converter.toPoint2D(cell);
					points.add(point);
				}
				break;
			}
			}

			// 3D: 라벨을 tick 위치에 맞춰 정렬한다.
			if (isHorizontal()) {

				// 3D placement: points.get(i) is read for every label index, so points must hold
				// at least one entry per label.
				if (!isEmptyLabels()) {

					byte depthOrientation = ((AxisView) parent).getOrientation();

					int size = labels.size();
					for (int i = 0; i < size; i++) {
						Point2D point = points.get(i);
						double x;
						// At rotation 45 the label's right edge is placed at the point. Otherwise
						// xDelta is a fraction of the label width, chosen by depth orientation and
						// projector octant. With width 40 and the default -0.5 the label starts 20
						// left of the point, which centres it.
						if (rotation == 45) {
							x = point.getX() - labelBounds[0].width;
						} else {
							double xDelta = -0.5;
							// Orientation 0 keeps -0.5 unless the axis is cross-between, which
							// puts the left edge at the point. Orientation 1 uses 0.2, or -1.2 in
							// octants 10, 12, 14 and 16. Orientation 2 picks a value per octant
							// pair, and any other orientation uses 0.
							switch (depthOrientation) {
							case 0:
								if (!((AxisView) parent).isCrossBetween()) {
									break;
								}
								xDelta = 0.0;
								break;
							case 1: {
								Projector3D projection = getChart3dView();
								xDelta = 0.2;
								byte angleType = projection.transform.octant;
								if (angleType == 10 || angleType == 12 || angleType == 14 || angleType == 16) {
									xDelta = -1.2;
								}
								break;
							}
							case 2:
								switch (getChart3dView().transform.octant) {
								case 10:
								case 14:
									xDelta = 0.15f;
									break;
								case 11:
								case 15:
									xDelta = -0.15f;
									break;
								case 12:
								case 16:
									break;
								case 13:
								case 17:
									xDelta = -1.0;
									break;
								default:
									xDelta = -0.01f;
									break;
								}
								break;
							default:
								xDelta = 0.0;
								break;
							}
							x = point.getX() + labelBounds[i].width * xDelta;
						}

						double y = point.getY();
						double yDelta;
						// Orientations 0 and 2 shift y by 5 times the gap between the azimuth and
						// π/2 or 3π/2, with a sign set per octant. Azimuth 1.2 in octant 12 under
						// orientation 0 gives (1.2 − 1.5708) × 5 ≈ −1.85. Orientation 1 lifts the
						// label by half its height; octants outside 10–17 and other orientations
						// give 0.
						switch (depthOrientation) {
						case 0: {
							Projector3D projection = getChart3dView();
							double angle = projection.transform.azimuth;
							switch (projection.transform.octant) {
							case 10:
								yDelta = HALF_PI - angle;
								break;
							case 11:
								yDelta = THREE_HALF_PI - angle;
								break;
							case 12:
							case 13:
								yDelta = angle - HALF_PI;
								break;
							case 14:
							case 15:
								yDelta = THREE_HALF_PI - angle;
								break;
							case 16:
							case 17:
								yDelta = angle - THREE_HALF_PI;
								break;
							default:
								yDelta = 0;
								break;
							}
							yDelta *= 5;
							break;
						}
						case 1:
							yDelta = -labelBounds[i].height / 2.0;
							break;
						case 2: {
							Projector3D projection = getChart3dView();
							double angle = projection.transform.azimuth;
							switch (projection.transform.octant) {
							case 10:
							case 11:
								yDelta = angle - HALF_PI;
								break;
							case 12:
							case 13:
								yDelta = HALF_PI - angle;
								break;
							case 14:
							case 15:
								yDelta = angle - THREE_HALF_PI;
								break;
							case 16:
							case 17:
								yDelta = THREE_HALF_PI - angle;
								break;
							default:
								yDelta = 0;
								break;
							}
							yDelta *= 5;
							break;
						}
						default:
							yDelta = 0;
							break;
						}

						// Both coordinates are truncated to int before being stored as the label's
						// origin.
						this.setBoundsOrigin(i, (int) x, (int) (y + yDelta));
					}

				}

			} // end of horizontal.
			else {
				// 2D placement: each label starts with its right edge at its point and vertically
				// centred on it, then the axis placement overrides one or both coordinates.
				if (isEmptyLabels() == false) {

					// 실제로 그리는 곳은 SeriesPainter임.
					AxisGroupView group = (AxisGroupView) ((AxisView) parent).parent.parent;
					AxisView base = (AxisView) parent;
					AxisView startAxis = base.getOrientation() == 0 ? group.getSeriesGroup().getSeries((byte) 1) : group.getSeriesGroup()
							.getSeries((byte) 0);
					// px is the width of the axis from getSeries(0). py is the height of the axis
					// from getSeries(2) when this axis is on the series axis, and from
					// getSeries(1) otherwise. x and y are this axis's own origin, subtracted in
					// the offsets below.
					int px = group.getSeriesGroup().getSeries((byte) 0).width;
					int py;

					if (((AxisView) parent).isOnSeriesAxis()) {
						py = group.getSeriesGroup().getSeries((byte) 2).height;
					} else {
						py = group.getSeriesGroup().getSeries((byte) 1).height;
					}
					int x = base.x;
					int y = base.y;
					int size = points.size();

					int PADDING = labelPadding;
					byte axisSeat = ((AxisView) parent).axisPlacement;
					byte targetItem = getOrientation();

					// isEqualSeat is true when this axis is not on the far side of the crossing
					// axis; each placement below has one formula for each case.
					boolean isEqualSeat = !ChartGeometryUtil.isOnFarSide(base, startAxis);
					byte type = getOrientation();

					for (int i = 0; i < size; i++) {
						Point2D point = points.get(i);
						double x_position = point.getX() - labelBounds[0].width;
						double y_position = point.getY() - labelBounds[0].height / 2.0;

						// Placement 0, near side: x is −width − padding for label position 3, else
						// −x − width − padding. Far side: px − x + padding. With x 30, width 50
						// and padding 5, a near-side label at position 2 gets −85.
						switch (axisSeat) {
						case 0:
							if (isEqualSeat) {
								if (targetItem == 3) {
									x_position = -labelBounds[0].width - PADDING;
								} else {
									x_position = -x - labelBounds[0].width - PADDING;
								}
							} else {
								x_position = px - x + PADDING;
							}
							break;
						case 1:

							// Placements 1 and 3 on a plain category axis (not flipped,
							// series-bound, transposed, a column chart or crossing at max) depend
							// on cross-between. Without it, labels are centred on their points,
							// shifted 9/10 of the width at rotation 45 on placement 1. With it,
							// the right-edge default stays, except that rotation 45 with the
							// listed label positions starts the label at its point. All other axes
							// centre labels.
							if (!flipped && !((AxisView) parent).isSeriesBound() && !isTransposed() && !isColumnChart()
									&& (((ChartGroup) data).dataFormat == null || !((ChartGroup) data).dataFormat.crossesAtMax)) {
								if (!((AxisView) parent).isCrossBetween()) {
									if (rotation == 45) {
										x_position = point.getX() - labelBounds[0].width * 9 / 10;
									} else {
										x_position = point.getX() - labelBounds[0].width / 2.0;
									}
								} else if (rotation == 45 && (reversed && type == 1 || !reversed && type == 2)) {
									x_position = point.getX();
								}
							} else {
								x_position = point.getX() - labelBounds[0].width / 2.0;
							}

							// Placement 1, near side: y is padding for label position 3, else py −
							// y + padding. Far side: −y − height − padding.
							if (isEqualSeat) {
								if (targetItem == 3) {
									y_position = PADDING;
								} else {
									y_position = py - y + PADDING;
								}
							} else {
								y_position = -y - labelBounds[0].height - PADDING;
							}

							break;
						case 2:

							// Placement 2, near side: x is −x − width − padding. Far side: padding
							// for label position 3, else px − x + padding.
							if (isEqualSeat) {
								x_position = -x - labelBounds[0].width - PADDING;
							} else if (targetItem == 3) {
								x_position = PADDING;
							} else {
								x_position = px - x + PADDING;
							}

							break;
						case 3:

							if (!flipped && !((AxisView) parent).isSeriesBound() && !isTransposed() && !isColumnChart()
									&& (((ChartGroup) data).dataFormat == null || !((ChartGroup) data).dataFormat.crossesAtMax)) {
								if (!((AxisView) parent).isCrossBetween()) {
									if (rotation == 45) {
										x_position = point.getX() - labelBounds[0].width;
									} else {
										x_position = point.getX() - labelBounds[0].width / 2.0;
									}
								} else if (rotation == 45
										&& (type == 3 || reversed && type == 2 || !reversed && type == 1)) {
									x_position = point.getX();
								}
							} else {
								x_position = point.getX() - labelBounds[0].width / 2.0;
							}

							// Placement 3, near side: y is py − y + padding. Far side: −height −
							// padding for label position 3, else −y − height − padding.
							if (isEqualSeat) {
								y_position = py - y + PADDING;
							} else if (targetItem == 3) {
								y_position = -labelBounds[0].height - PADDING;
							} else {
								y_position = -y - labelBounds[0].height - PADDING;
							}

							break;
						case 4:
							// Placement 4 pins x to the padding and keeps the vertically centred
							// default.
							x_position = PADDING;
							break;
						default:
							break;
						}
						setBoundsOrigin(i, (int) x_position, (int) y_position);
					}

					// Outer bounds of the whole label strip, taken from the first and last label.
					// Placements 0 and 2 start at the smaller y and span the last label's height
					// plus the y distance, with width first.width + padding. For example, first.y
					// 100, last.y 10 and height 12 give tickV 10 and labelV 12 + 90 = 102.
					// Placements 1 and 3 do the same along x; others give all zeros.
					if (labelBounds != null && labelBounds.length != 0) {
						Rectangle first = labelBounds[0];
						Rectangle last = labelBounds[labelBounds.length - 1];

						int tickH, tickV, labelH, labelV;

						switch (axisSeat) {
						case 0:
						case 2:
							if (!isEqualSeat)
								tickH = first.x - labelPadding;
							else
								tickH = first.x;

							tickV = Math.min(first.y, last.y);
							labelH = first.width + labelPadding;
							labelV = last.height + Math.abs(first.y - last.y);

							break;

						case 1:
						case 3:
							tickH = Math.min(first.x, last.x);

							if (isEqualSeat)
								tickV = first.y - labelPadding;
							else
								tickV = first.y;

							labelH = last.height + Math.abs(last.x - first.x);
							labelV = first.height + labelPadding;

							break;

						default:
							labelH = labelV = tickH = tickV = 0;
							break;
						}
						setBoundsInt(tickH, tickV, labelH, labelV);

					} // null check
				}
			}
		}

		// 틱정보를 더한다.
		if (getMajorTickMark() != 0)
			addGridTicks(true);

		// Major points are added just above only for a non-zero major mark, and minor points here
		// only for a non-zero minor mark. Both run even when the label block was skipped.
		if (getMinorTickMark() != 0)
			addGridTicks(false);

	}

	/**
	 * Same reversed-group test that computeAbsoluteOrigin uses for its 3D alignment, so every
	 * "horizontal" branch in this class is that path.
	 */
	public final boolean isHorizontal() {
		return ((AxisGroupView) parent.parent.parent).isReversed();
	}

	/**
	 * True only when the plot's first group is a bar type whose bars are not horizontal.
	 */
	private boolean isColumnChart() {
		ChartGroup2 s = ((ChartPlot) ((AxisGroupView) parent.parent.parent).data).getGroup(0);

		if (s.isBarType()) {
			return !s.isHorizontal();
		}
		return false;
	}

	/**
	 * Reads the horizontal flag of the group's primary document axis.
	 */
	private boolean isTransposed() {
		return ((AxisGroupView) parent.parent.parent).getPrimaryDocAxis().isHorizontal();
	}

	/**
	 * Returns the 3D record attached to the group's primary document axis.
	 */
	public final Chart3DRec getLayout() {
		return ((AxisGroupView) parent.parent.parent).getPrimaryDocAxis().chart3D;
	}

	/**
	 * 축의 tickLabels의 bounds의 크기를 계산.
	 */
	private void computeBounds() {
		// All labels share one size: the widest label's width and one text line's height, revised
		// below when labels are wrapped or rotated. rotation is reset to 0 here, so each layout
		// decides rotation again.
		ChartRenderer renderer = getView().getCanvas();
		byte orientation = ((AxisView) parent).getAxisType();
		int size = labels.size();
		labelBounds = new Rectangle[size];
		int width = getMaxLabelWidthOf(renderer, false);
		int height = (int) Math.round(renderer.measureTextHeight(null, getFontStyle(), true, false));

		rotation = 0;
		byte side = ((AxisView) parent).axisPlacement;
		if (orientation == 0) {
			if (side != 1 && side != 3) {
				// On a type-0 axis, placement 0 (when not flipped) and placement 2 wrap labels
				// into as many lines as fit in one category's vertical span. That count is the
				// screen y distance between min and min+1 divided by line height plus 4, clamped
				// to 1–4. A 50-unit span with height 12 gives floor(50 / 16) = 3 lines.
				if (!flipped && side == 0 || side == 2) {
					// 한 분류 간격에 들어갈 수 있는 줄 수를 계산한다.
					CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
					double y_pos = ((AxisView) parent).min;
					DataCell cell = converter.toPoint3D(y_pos, 1, getChartDoc().getAxisView((byte) 1).min, false, false);
					DataCell cell2 = converter.toPoint3D(y_pos + 1, 1, getChartDoc().getAxisView((byte) 1).min, false, false);
					Point2D point = converter.toPoint2D(cell);
					Point2D point2 = converter.toPoint2D(cell2);
					double delta = point.getY() - point2.getY();
					int count = (int) Math.floor(delta / (height + 4));
					if (count > 4)
						count = 4;
					else if (count <= 0)
						count = 1;

					// The wrap width is minSpacing when set, else the widest label plus 4.
					// wrapLabels takes the 4 off again, so in the second case only labels with
					// more explicit lines than the count change. Width becomes the widest single
					// line and height the height of the label with the most lines.
					if (minSpacing > 0) {
						wrapLabels(renderer, minSpacing, true, count);
						width = getMaxLabelWidthOf(renderer, true);
						height = (int) Math.round(renderer.measureTextHeight(getTextWidthString(), getFontStyle(), true, true));
					} else {
						wrapLabels(renderer, width + 4, true, count);
						width = getMaxLabelWidthOf(renderer, true);
						height = (int) Math.round(renderer.measureTextHeight(getTextWidthString(), getFontStyle(), true, true));
					}
				}
			} else if (!flipped) {
				// Placements 1 and 3 (not flipped) try wrapping each label into the screen
				// distance between neighbours, up to 4 lines, without truncation. On success
				// height grows to that many lines, and a cross-between axis makes each label
				// exactly one step wide. A zero step leaves labels and sizes unchanged.
				double delta = Math.abs(getStepWidth());
				if (delta > 0) {
					int count = wrapLabels(renderer, delta, false, 4);
					if (count > 0) {
						height *= count;
						if (((AxisView) parent).isCrossBetween())
							width = (int) delta;
					} else {
						// 줄바꿈으로 들어가지 않으면 회전시킨다.
						rotation = 45;
						// When wrapping fails, wrapLabels returns -1 and leaves labels untouched,
						// and the labels are rotated 45 degrees instead. They are rotated 90
						// degrees when the step is narrower than the text "MMM" or tooWide is
						// already set. The first-line, clipped labels are then laid out at that
						// angle, and the measured height and width replace the shared size.
						textProps.horizontalAlign = 2;
						if (delta < renderer.getTextWidth(getFontStyle(), "MMM")) {
							tooWide = true;
						}
						if (tooWide) {
							rotation = 90;
							textProps.horizontalAlign = 3;
						}

						textProps.text = buildLabelText(renderer, true, rotation);
						textMeasurer.layout(textProps, new Rectangle(), inverted, rotation);
						height = Math.round(textMeasurer.getHeight(getFontStyle()));
						width = Math.round(textMeasurer.getWidth(getFontStyle()));
					}
				}
			} else {
				// Flipped axes on placements 1 and 3 keep only the first line of each label plus
				// "...". Width and height stay as measured before the cut.
				for (int i = 0; i < labels.size(); i++) {
					String value = labels.get(i);
					if (value.contains("\n")) {
						// 첫 줄만 남기고 "..."을 붙인다.
						String label;
						label = value.substring(0, value.indexOf("\n"));

						label += "...";
						labels.remove(i);
						labels.add(i, label);
					}
				}
			}
		} else if (orientation == 2) {
			// Series-name axes (type 2) cut labels to their first line and clip them to
			// minSpacing, then the widest is measured again; textProps.text receives that widest
			// label.
			textProps.text = buildLabelText(renderer, false, rotation);
			width = getMaxLabelWidthOf(renderer, false);
		}

		// size was read before any wrapping, but every rewrite above replaces labels one for one,
		// so the count still matches. Each bound gets the shared size, with origin 0 until
		// addTicksAndLabels sets it.
		for (int i = 0; i < size; i++) {
			labelBounds[i] = new Rectangle();
			labelBounds[i].width = width;
			labelBounds[i].height = height;
		}
	}

	/**
	 * 줄 수가 가장 많은 라벨을 반환한다.
	 */
	private String getTextWidthString() {
		// The label with the most lines wins, the first one on ties; with no labels the result is
		// "". computeBounds uses this string's measured height as the height shared by all wrapped
		// labels.
		String dummy = "";
		int count = 0;

		for (int i = 0; i<labels.size(); i++) {
			String temp = labels.get(i);
			String[] value = temp.split("\n");
			if (count < value.length) {
				count = value.length;
				dummy = temp;
			}
		}

		return dummy;
	}

	/**
	 * 90도 회전시킨 라벨의 높이를 측정.
	 *
	 * @return 텍스트 높이
	 */
	public final float measureRotatedHeight() {
		// Lays out the widest first-line label at 90 degrees with horizontal alignment 3 and
		// returns the width of that layout. This rewrites textProps and, through buildLabelText,
		// may shorten labels in place.
		ChartRenderer renderer = getView().getCanvas();

		textProps.text = buildLabelText(renderer, true, (short) 90);
		textProps.horizontalAlign = 3;
		textMeasurer.layout(textProps, new Rectangle(), inverted, (short) 90);
		return textMeasurer.getWidth(getFontStyle());
	}

	/**
	 * 이웃한 두 라벨 사이의 가로 거리를 구한다.
	 */
	public final double getStepWidth() {
		// Series-bound axes take the x gap between the first two points and remember it in
		// cachedStep. Other axes map min and min + k (majorUnit when the axis uses it, else 1) at
		// the min of axis 1 and subtract their screen x values. A negative result means later
		// categories lie further left.
		if (((AxisView) parent).isSeriesBound()) {
			// 날짜 축은 앞의 두 라벨 좌표 사이의 간격을 사용한다.
			if (points != null && points.size() >= 2) {
				cachedStep = points.get(1).getX() - points.get(0).getX();
			}
			return cachedStep;
		}
		double k = ((AxisView) parent).usesMajorUnit() ? ((AxisView) parent).majorUnit : 1;

		CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
		double x = ((AxisView) parent).min;
		DataCell cell = converter.toPoint3D(x, 1, getChartDoc().getAxisView((byte) 1).min, false, false);
		double firstX = converter.toPoint2D(cell).getX();
		cell = converter.toPoint3D(x + k, 1, getChartDoc().getAxisView((byte) 1).min, false, false);
		double secondX = converter.toPoint2D(cell).getX();

		return secondX - firstX;
	}

	/**
	 * 라벨들을 주어진 너비에 맞게 줄바꿈한다. 줄 수는 maxWrapCount를 넘지 않으며,
	 * 넘치는 부분은 "..."으로 줄인다.
	 *
	 * @param renderer 글자 너비를 재는 renderer
	 * @param delta 라벨 하나에 허용되는 너비
	 * @param strictly false이면 줄바꿈만으로 들어가지 않을 때 -1을 반환한다.
	 * @param maxWrapCount 최대 줄 수
	 *
	 * @return 줄바꿈한 라벨들 중 가장 많은 줄 수, 들어가지 않으면 -1
	 */
	private int wrapLabels(ChartRenderer<?> renderer, double delta, boolean strictly, int maxWrapCount) {

		// 여백을 뺀다.
		delta = delta - 4;

		// Each label either passes through or is rebuilt in totalString. The rebuilt texts replace
		// labels only at the end, and only if at least one label was wrapped. In non-strict mode,
		// any label needing truncation or having a word longer than a row aborts with -1, leaving
		// labels untouched.
		ArrayList<String> tempTexts = new ArrayList<String>();
		short fontStyle = getFontStyle();
		StringBuilder totalString = new StringBuilder();

		int etcWidth = renderer.getTextWidth(fontStyle, "...");
		int spaceWidth = renderer.getTextWidth(fontStyle, " ");

		int maxRow = 1;
		boolean isWrapped = false;

		for (int i = 0; i < labels.size(); i++) {
			String temp = labels.get(i);

			// Worked case: delta 100 (96 after the margin), space width 5, words A 50, B 40, C 30
			// wide. A gives width 55; B fits since 55 + 40 ≤ 96 and gives 100. C does not fit, so
			// a new row starts, producing "A B\nC" with 2 rows.
			if (renderer.getTextWidth(fontStyle, temp) > delta) {

				totalString.setLength(0);
				int row;
				if (temp.contains(" ") || temp.contains("\n")) {

					// Counts line breaks found after position 0; a break at index 0 stops the
					// count.
					int row_count = 0;
					for (int l = 0; l < temp.length(); l++) {
						l = temp.indexOf("\n", l);
						if (l <= 0) {
							break;
						}
						row_count++;
					}

					boolean cut;
					String[] valuesToCount;
					// If the label already has at least maxWrapCount breaks, strict mode keeps the
					// first maxWrapCount lines and sets cut so "..." ends the text.
					// "a\nb\nc\nd\ne" with maxWrapCount 4 splits into a, b, c, "d\ne", and the
					// last becomes "d".
					if (row_count >= maxWrapCount) {
						if (!strictly) {
							return -1;
						}
						// 최대 줄 수만큼만 남긴다.
						valuesToCount = temp.split("\n", maxWrapCount);
						int last = valuesToCount.length - 1;
						valuesToCount[last] = valuesToCount[last].substring(0,
								valuesToCount[last].indexOf("\n"));
						cut = true;
					} else {
						valuesToCount = temp.split("\n");
						cut = false;
					}

					// Each source line is split on spaces and filled greedily. width is the
					// current row's width including one trailing space per word, and last_append
					// marks the word that began the row so it gets no leading space.
					String[][] tokens = new String[valuesToCount.length][];
					int[][] tokenWidths = new int[valuesToCount.length][];
					row = 1;
					for (int j = 0; j < valuesToCount.length; j++) {
						tokens[j] = valuesToCount[j].split(" ");
						tokenWidths[j] = new int[tokens[j].length];
						int last_append = 0;
						int width = 0;

						tokenLoop:
						for (int k = 0; k < tokens[j].length; k++) {
							tokenWidths[j][k] = renderer.getTextWidth(fontStyle, tokens[j][k]);

							// Handles a word wider than a whole row. On the last allowed row, the
							// row is trimmed one character at a time until it plus "..." fits, and
							// this source line stops. Otherwise a new row is opened (unless it is
							// the first word) and wrapSegment breaks the word by characters,
							// allowing "..." only when more words follow or the label was cut.
							if (tokenWidths[j][k] > delta) {
								// 한 단어가 한 줄보다 길다.
								if (!strictly) {
									return -1;
								}
								if (row >= maxWrapCount) {
									if (strictly) {
										if (!(delta >= width + etcWidth)) {
											// rowStart is the index just after the last newline
											// in the buffer, where the current row begins.
											int rowStart = totalString.lastIndexOf("\n") + 1;
											do {
												if (totalString.length() - 1 <= rowStart) {
													break tokenLoop;
												}
												totalString.deleteCharAt(totalString.length() - 1);
											} while (!(delta >= renderer.getTextWidth(fontStyle,
													totalString.substring(rowStart, totalString.length() - 1)) + etcWidth));
											totalString.append("...");
										} else {
											totalString.append("...");
										}
										break;
									}
									return -1;
								}
								if (k > 0) {
									totalString.append("\n");
									row++;
								}
								boolean isMoreWords = j < valuesToCount.length - 1 || k < tokens[j].length - 1 || cut;
								row = wrapSegment(renderer, fontStyle, delta, maxWrapCount, tokens[j][k],
										row, totalString, isMoreWords);
								if (row >= maxWrapCount) {
									break;
								}
							} else if (delta >= width + tokenWidths[j][k]) {
								// 현재 줄에 들어간다.
								if (cut && k == tokens[j].length - 1 && row >= maxWrapCount) {
									// Last word of a cut label on the last row: the word and "..."
									// are both written when they fit. If the word is not the first
									// on its row, only "..." is written; a row-first word is
									// broken by characters with "...".
									if (delta >= width + tokenWidths[j][k] + etcWidth) {
										width = width + tokenWidths[j][k] + spaceWidth;
										if (k != last_append) {
											totalString.append(" ");
										}
										totalString.append(tokens[j][k]);
										totalString.append("...");
									} else if (k != last_append) {
										totalString.append("...");
									} else {
										row = wrapSegment(renderer, fontStyle, delta, maxWrapCount, tokens[j][k],
												row, totalString, true);
									}
								} else {
									width = width + tokenWidths[j][k] + spaceWidth;
									if (k != last_append) {
										totalString.append(" ");
									}
									totalString.append(tokens[j][k]);
								}
							} else {
								// 다음 줄로 넘긴다.
								if (row >= maxWrapCount) {
									// A word that needs a new row past maxWrapCount: strict mode
									// trims the current row until "..." fits and stops this source
									// line; non-strict mode returns -1. Otherwise the word opens a
									// new row, with "..." after it when it is the last word of a
									// cut label on the final row and both fit.
									if (strictly) {
										if (!(delta >= width + etcWidth)) {
											int rowStart = totalString.lastIndexOf("\n") + 1;
											String rest;
											do {
												if (totalString.length() - 1 <= rowStart) {
													break tokenLoop;
												}
												totalString.deleteCharAt(totalString.length() - 1);
												rest = totalString.substring(rowStart, totalString.length() - 1);
											} while (!(delta >= renderer.getTextWidth(fontStyle, rest) + etcWidth));
											totalString.append("...");
										} else {
											totalString.append("...");
										}
										break;
									}
									return -1;
								}
								row++;
								totalString.append("\n");
								int tokenWidth = tokenWidths[j][k];
								if (cut && k == tokens[j].length - 1 && row >= maxWrapCount) {
									if (delta >= tokenWidth + etcWidth) {
										totalString.append(tokens[j][k]);
										totalString.append("...");
									} else {
										row = wrapSegment(renderer, fontStyle, delta, maxWrapCount, tokens[j][k],
												row, totalString, true);
									}
								} else {
									totalString.append(tokens[j][k]);
								}
								width = tokenWidth + spaceWidth;
								last_append = k;
							}
						}

						// Source lines are joined with row breaks. Once maxWrapCount rows are
						// used, strict mode drops the remaining lines and non-strict mode fails
						// the whole call.
						if (j < valuesToCount.length - 1) {
							if (row >= maxWrapCount) {
								if (!strictly) {
									return -1;
								}
								break;
							}
							row++;
							totalString.append("\n");
						}
					}

				} else {
					// A long label with no spaces or breaks is refused in non-strict mode; strict
					// mode breaks it by characters starting at row 1.
					if (!strictly) {
						return -1;
					}
					row = wrapSegment(renderer, fontStyle, delta, maxWrapCount, temp,
							1, totalString, false);
				}

				tempTexts.add(totalString.toString());

				if (row > maxRow) {
					maxRow = row;
				}

				isWrapped = true;
			} else {
				// Labels that already fit still count their explicit lines. More than maxWrapCount
				// lines fails in non-strict mode; strict mode keeps the first maxWrapCount lines
				// with "..." on the last. For example, six lines at max 4 keep four, the fourth
				// ending in "...".
				String[] value = temp.split("\n");

				if (value.length > maxWrapCount) {
					if (!strictly) {
						return -1;
					}
					// 최대 줄 수까지 자르고 '...'을 붙인다.
					int lastRow = maxWrapCount - 1;
					value[lastRow] = value[lastRow] + "...";
					totalString.setLength(0);
					for (int k = 0; k < maxWrapCount; k++) {
						totalString.append(value[k]);

						if (k < lastRow) {
							totalString.append("\n");
						}
					}
					if (maxWrapCount > maxRow) {
						maxRow = maxWrapCount;
					}

					tempTexts.add(totalString.toString());
					isWrapped = true;
				} else {
					if (value.length > maxRow) {
						maxRow = value.length;
					}

					tempTexts.add(temp);
				}
			}
		}

		if (isWrapped) {
			labels.clear();
			labels.addAll(tempTexts);
		}

		tempTexts.clear();

		// Largest row count over all labels; it starts at 1, so it is 1 even with no labels.
		return maxRow;
	}

	/**
	 * 한 줄보다 긴 단어를 글자 단위로 줄바꿈한다.
	 *
	 * @return 줄바꿈 후의 줄 번호
	 */
	private static int wrapSegment(ChartRenderer<?> renderer, int fontStyle,
			double delta, int rowCount, String value,
			int row, StringBuilder totalString, boolean addEtc) {
		// Appends value to totalString one character at a time, taking widths from drawChars;
		// tokenWidth is the running width of the current row. A character that pushes past delta
		// (other than the first) opens a new row while row < rowCount. With delta 20 and 6-wide
		// characters, three fit (18) and the fourth starts the next row.
		int etcWidth = renderer.getTextWidth(fontStyle, "...");
		char[] originChars = new char[value.length()];
		value.getChars(0, originChars.length, originChars, 0);

		int start = totalString.length();
		double tokenWidth = 0;
		int lastRowIndex = 0;
		int rowStart = start;
		for (int m = 0; m < originChars.length; m++) {
			int charWidth = renderer.drawChars(fontStyle, originChars, m, 1);
			tokenWidth += charWidth;

			// The m != 0 test keeps at least one character on a row even when that character alone
			// is wider than delta.
			if (tokenWidth > delta && m != 0) {
				if (row < rowCount) {
					totalString.append("\n");
					totalString.append(originChars[m]);
					row++;

					if (row >= rowCount && (m == originChars.length - 1)) {
						if (addEtc == true && charWidth + etcWidth <= delta) {
							totalString.append("...");
						}
					}

					lastRowIndex = m;
					tokenWidth = charWidth;
				} else {
					// 마지막 줄을 넘치면 잘라내고 ...을 붙인다.
					if (lastRowIndex < m - 1) {
						// Overflow on the last row cuts the buffer back to rowStart and writes
						// "..." unless the row began at the previous character; the rest of the
						// word is dropped. rowStart never lies before this call's starting length.
						if (rowStart > start) {
							totalString.delete(rowStart, totalString.length());
						}

						totalString.append("...");
					}

					break;
				}
			} else {
				// rowStart moves to the buffer length before each character appended on the last
				// row while the row plus "..." is too wide. It therefore ends just before the
				// latest such character.
				if (row == rowCount && tokenWidth + etcWidth > delta) {
					// ...이 들어가지 않게 되는 위치를 기억한다.
					rowStart = totalString.length();
				}

				// When addEtc is set and the word's final character lands on the last row, "..."
				// is appended after that character if both fit. If only "..." fits, it replaces
				// the character; otherwise the buffer is cut back to rowStart first.
				if (row == rowCount && addEtc == true && (m == originChars.length - 1)) {
					if (tokenWidth + etcWidth <= delta) {
						totalString.append(originChars[m]);
						totalString.append("...");
					} else if (tokenWidth - charWidth + etcWidth <= delta) {
						totalString.append("...");
					} else if (lastRowIndex < m - 1) {
						if (rowStart > start) {
							totalString.delete(rowStart, totalString.length());
						}
						totalString.append("...");
					}
				} else {
					totalString.append(originChars[m]);
				}
			}
		}

		return row;
	}

	/**
	 * 라벨을 첫 줄만 남기고, minSpacing이 있으면 그 안에 들어오도록 "..."으로 줄인다.
	 *
	 * @return 가장 넓은 라벨
	 */
	private String buildLabelText(ChartRenderer<?> renderer, boolean strictly, short type) {
		// Returns the widest result by plain text width, or "" with no labels. A multi-line label
		// keeps its first line plus "...", and one starting with a break becomes empty.
		String labelString = "";
		if (labels.size() > 0) {
			ArrayList<String> tempTexts = new ArrayList<String>();
			short fontStyle = getFontStyle();
			labelString = "";
			boolean modified = false;
			int totalSize = 0;
			for (int i = 0; i < labels.size(); i++) {
				String temp = labels.get(i);
				int pos = temp.indexOf("\n");

				if (pos == 0) {
					temp = "";
					modified = true;
				} else if (pos > 0) {
					temp = temp.substring(0, pos);
					temp += "...";
					modified = true;
				}

				// With minSpacing set, each label is shortened one character at a time with "..."
				// re-added, until its measured size is strictly below minSpacing or one character
				// is left. With minSpacing 30 and "January" 45 wide, it tries "Januar...", then
				// "Janua...", and so on. Strict mode measures the laid-out height at the given
				// rotation instead of the plain width.
				if (minSpacing > 0) {
					while (true) {
						int limit = minSpacing;
						int labelWidth;
						// Strict measuring writes each candidate into textProps.text as a side
						// effect.
						if (strictly) {
							textProps.text = temp;

							textMeasurer.layout(textProps, new Rectangle(), inverted, type);
							labelWidth = Math.round(textMeasurer.getHeight(getFontStyle()));
						} else {
							labelWidth = renderer.getTextWidth(getFontStyle(), temp);
						}

						if (limit > labelWidth)
							break;

						int clip = temp.indexOf("...");
						if (clip > 0) {
							temp = temp.substring(0, clip);
						}

						if (temp.length() <= 1 || clip == 1) {
							modified = true;
							break;
						}
						// 한 글자씩 줄여 간다.
						temp = temp.substring(0, temp.length() - 1) + "...";
						modified = true;
					}
				}

				tempTexts.add(temp);
				final int stringWidth = renderer.getTextWidth(fontStyle, temp);
				if (totalSize < stringWidth) {
					labelString = temp;
					totalSize = stringWidth;
				}
			}

			// labels is replaced only when at least one label changed.
			if (modified == true) {
				labels.clear();
				labels.addAll(tempTexts);
			}
			tempTexts.clear();
		}

		return labelString;
	}


	/**
	 * All bounds share one size, so the first stands for all; the result is 0 before any labels
	 * are sized.
	 */
	public final int getBoundsWidth() {
		if (labelBounds != null && labelBounds.length != 0) {
			return labelBounds[0].width;
		}
		return 0;
	}


	public final int getBoundsHeight() {
		if (labelBounds != null && labelBounds.length != 0) {
			return labelBounds[0].height;
		}
		return 0;
	}

	/**
	 * major 또는 minor tick들의 점을 계산한다.
	 *
	 * @param major major ticks flag
	 */
	private void addGridTicks(boolean major) {

		AxisView base = (AxisView) parent;
		// Log axes hold exponents in min, max and the units, truncated here to ints. Majors land
		// at 10^i for i = min, min + majorUnit, and so on up to max.
		if (base.isLogScale()) {

			ArrayList<Point2D> temp;
			if (major) {
				temp = primaryPoints;
			} else {
				temp = secondaryPoints;
			}

			CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
			int i = (int) base.min;
			int j = (int) base.max;

			//step
			int k = (int) (major ? base.majorUnit : base.minorUnit);
			double value = 0;
			if (!major) {
				for (; i <= j; i += k) {
					// Minor log ticks use h^k * 10^i for h from 1 to 9, stopping once value
					// reaches 10^max, since max is an exponent. value is reset for each decade.
					value = 0;
					for (int h = 1; h < 10 && value < Math.pow(10, base.max); h++) {
						// With minorUnit 1 and decade 0 this gives 1, 2, …, 9. With minorUnit 2 it
						// gives squares 1, 4, 9, …, 81, and the decades also advance by 2.
						value = Math.pow(h, k) * Math.pow(10, i);

						DataCell dc;
						// In 3D, getPointAt pins the other two coordinates at axis ends. In 2D the
						// value goes in the third coordinate and the others are 1.
						if (isHorizontal()) {
							dc = getPointAt(value);
						} else {
							dc = converter.toPoint3D(1, 1, value, false, false);
						}
						temp.add(converter.toPoint2D(dc));
					}
				}
				return;
			}
			for (; i <= j; i += k) {

				value = Math.pow(10, i);
				DataCell dc;
				if (isHorizontal()) {
					dc = getPointAt(value);
				} else {
					dc = converter.toPoint3D(1, 1, value, false, false);
				}
				temp.add(converter.toPoint2D(dc));
			}

			return;
		}

		// Series-bound axes step through calendar units via addTicks, passing false as toPoint3D's
		// fourth argument, unlike the date label points.
		if (((AxisView) parent).isSeriesBound()) {
			ArrayList<Point2D> temp = major ? primaryPoints : secondaryPoints;
			AxisView view = (AxisView) parent;
			addTicks(temp, (int) (major ? view.majorUnit : view.minorUnit),
					major ? view.majorTimeUnit : view.minorTimeUnit, false);

			return;
		}

		ArrayList<Point2D> temp = major ? primaryPoints : secondaryPoints;
		CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;

		double step = major ? base.majorUnit : base.minorUnit;
		double start = base.min;
		double end = base.max;

		boolean isZ = base.getAxisType() == 0;
		boolean isYValueAxis = base.getAxisType() == 2;

		// A type-0 axis that does not use its major unit steps by tickStep, halved for minor
		// ticks: with tickStep 1 and min 0, majors fall at 0, 1, 2, … and minors at 0, 0.5, 1, ….
		// The loop includes max and adds the step to a double each time.
		if (isZ == true && base.usesMajorUnit() == false) {
			step = base.tickStep;
			if (major == false) {
				step = step / 2.0;
			}
		}

		for (; start <= end; start += step) {
			DataCell cell;
			// 3D points come from getPointAt. In 2D, type 0 puts the value first, type 2 second
			// and other types third, with the remaining coordinates fixed at 1 or 0.
			if (isHorizontal()) {
				cell = getPointAt(start);
			} else if (isZ) {
				cell = converter.toPoint3D(start, 1, 0.0, false, false);
			} else if (isYValueAxis) {
				cell = converter.toPoint3D(1.0, start, 0.0, false, false);
			} else {
				cell = converter.toPoint3D(1.0, 1.0, start, false, false);
			}
			Point2D po = converter.toPoint2D(cell);
			temp.add(po);
		}
	}

	/**
	 * 날짜 단위로 tick 점들을 더한다.
	 */
	private void addTicks(final ArrayList<Point2D> list, final int n, final short type, final boolean excel) {

		// Walks serial values from min to max inclusive, adding a point at each before advancing.
		// For month and year steps the calendar follows the current date; offset is its serial
		// before the step, so correctDate − offset is that step's serial change. The date flag for
		// every conversion comes from isGridLayoutReversed.
		AxisView base = (AxisView) parent;
		final boolean flipped = isGridLayoutReversed();
		CoordinateConverter converter = getChartDoc().coordinates;
		double start = base.min;
		double end = base.max;
		try {
			// convert to year, month, day.
			Calendar calendar = SpreadsheetDateConverter.serialToCalendar(flipped, start);

			while (start <= end) {

				Point2D po = converter.toPoint2D(converter.toPoint3D(start, 1, 0.0, excel, false));
				list.add(po);

				double offset = SpreadsheetDateConverter.calendarToSerial(flipped, calendar);
				switch (type) {
				case 0:
					start += n;
					break;
				// Month steps: baseUnit 0 advances by the days the calendar moved, 31 from the
				// first of January with n 1. baseUnit 1 advances by n.
				case 1: {
					calendar.add(Calendar.MONTH, n);
					double correctDate = SpreadsheetDateConverter.calendarToSerial(flipped, calendar);
					switch (base.baseUnit) {
					case 0:
						start += correctDate - offset;
						break;
					case 1:
						start += n;
						break;
					}
					break;
				}
				// Year steps: baseUnit 0 advances by the days elapsed. baseUnit 1 advances by the
				// months elapsed, year difference × 12 plus month difference, which is 12 for n 1.
				// baseUnit 2 advances by n.
				case 2: {
					calendar.add(Calendar.YEAR, n);
					double correctDate = SpreadsheetDateConverter.calendarToSerial(flipped, calendar);
					int prevYear = SpreadsheetDateConverter.getYear(flipped, offset);
					int nowYear = SpreadsheetDateConverter.getYear(flipped, correctDate);
					int prevMonth = SpreadsheetDateConverter.getMonth(flipped, offset);
					int nowMonth = SpreadsheetDateConverter.getMonth(flipped, correctDate);
					switch (base.baseUnit) {
					case 0:
						start += correctDate - offset;
						break;
					case 1:
						int diffYear = (nowYear - prevYear) * 12;
						start += diffYear + (nowMonth - prevMonth);
						break;
					case 2:
						start += n;
						break;
					}
					break;
				}
				}
			}
		} catch (SerialNumberConversionException e) {
			// A failed serial conversion is logged and ends the walk, keeping the points already
			// added.
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * 축이 없으면 type에 따라 9999 또는 -9999를, 있으면 type과 축의 역방향 여부에 따라
	 * 최댓값 또는 최솟값을 반환한다.
	 *
	 * @param axis 축
	 * @param type 시작 위치 플래그
	 */
	private static double valueOrDefault(final AxisView axis, final boolean type) {
		// For example, type true on a non-reversed axis gives max and on a reversed axis gives
		// min, by the XOR below.
		if (axis == null) {
			if (type) {
				return 9999.0;
			} else {
				return -9999.0;
			}
		} else {
			if (type ^ axis.isReversed()) {
				return axis.max;
			} else {
				return axis.min;
			}
		}
	}

	/**
	 * Builds a 3D cell with value on this axis's dimension and the other two pinned. Type 0: value
	 * first, an end of axis 2 second, start of axis 1 third. Type 1: value third, ends of axes 0
	 * and 2. Type 2: value second, an end of axis 0 first, start of axis 1 third. Axis 1's start
	 * is its max when reversed and a power of 10 on log scale; other types return null.
	 */
	private DataCell getPointAt(final double value) {
		CoordinateConverter converter = ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates;
		AxisView x = getChartDoc().getAxisView((byte) 0);
		AxisView y = getChartDoc().getAxisView((byte) 1);
		AxisView z = getChartDoc().getAxisView((byte) 2);
		double xParam;
		double yParam;
		double zParam;

		switch (((AxisView) parent).getAxisType()) {
		case 0: {
			zParam = valueOrDefault(z, converter.projector.getAxisFlags()[1]);
			yParam = y.isReversed() ? y.max : y.min;
			return converter.toPoint3D(value, zParam, y.isLogScale() ? Math.pow(10, yParam) : yParam, false, false);
		}
		case 1: {
			boolean[] isStart = converter.projector.getAxisFlags();
			xParam = valueOrDefault(x, isStart[0]);
			yParam = valueOrDefault(z, isStart[1]);
			zParam = value;
			break;
		}
		case 2:
			xParam = valueOrDefault(x, converter.projector.getAxisFlags()[0]);
			zParam = y.isReversed() ? y.max : y.min;
			if (y.isLogScale())
				zParam = Math.pow(10, zParam);
			yParam = value;
			break;
		default:
			return null;
		}
		return converter.toPoint3D(xParam, yParam, zParam, false, false);

	}

	/**
	 * 시리즈 이름 라벨을 채운다.
	 * 이름이 없으면 S1, S2, S3... 이렇게 나온다.
	 */
	private void addSeriesNameLabels() {
		// Names come only from the first plot controller in the sorted series list, for indexes
		// from 0 up to the series count in labelStep steps. A series with no label gets "S" plus
		// its one-based index, so index 0 gives "S1".
		int size = getView().getDocument().getSeriesCount();

		if (size == 0) {
			return;
		}

		String buffer;
		short step = ((AxisView) parent).labelStep;
		for (int i = 0; i < size; i = i + step) {
			PlotController plot = (PlotController) getChartDoc().getSeriesList().getChild(0);

			ArrayList<String> strings = labels;

			DataRef ref = plot.getSeries(i);

			buffer = getView().getLabel(ref.index, false);

			if (buffer == null) {
				buffer = "S" + (ref.index + 1);
			}

			strings.add(buffer);
		}

	}

	/**
	 * 날짜 라벨을 더한다. 달력 날짜로 바꿔서 단위만큼 증가시킨다.
	 */
	private void addDateLabels() {

		AxisView base = (AxisView) parent;
		int step = (int) base.majorUnit;

		final boolean flipped = isGridLayoutReversed();
		try {
			double start = base.min;
			// The last label is at max, unless the axis is cross-between or isHorizontalDataAxis
			// holds; then it stops one unit earlier.
			double end = !base.isCrossBetween() && !isHorizontalDataAxis() ? base.max : base.max - 1.0;

			//들어 오는 것은 double로 값이 들어오고, 내부적으로 계산은 날짜 객체로 처리.
			double startDate = DateConversionUtil.serialToUnitValue(start, base.baseUnit, flipped);
			// Both ends are converted into the axis's base unit and then into calendars. Labels
			// are made from the start date to the end date inclusive, advancing by majorUnit days,
			// months or years as majorTimeUnit is 0, 1 or 2.
			double endDate = DateConversionUtil.serialToUnitValue(end, base.baseUnit, flipped);

			Calendar startCalendar = SpreadsheetDateConverter.serialToCalendar(flipped, startDate);
			Calendar endCalendar = SpreadsheetDateConverter.serialToCalendar(flipped, endDate);

			short labelType = base.getLabelStart();

			while (startCalendar.getTimeInMillis() <= endCalendar.getTimeInMillis()) {
				double checkDate = SpreadsheetDateConverter.calendarToSerial(flipped, startCalendar);
				// The third argument is true only when the axis format id is 0.
				String returned = ChartTextUtil.formatDateValue(labelType, checkDate, labelType == 0,
						this, ((AxisView) parent).majorTimeUnit);
				labels.add(returned);

				switch(base.majorTimeUnit) {
				case 0:
					startCalendar.add(Calendar.DAY_OF_MONTH, step);
					break;
				case 1:
					startCalendar.add(Calendar.MONTH, step);
					break;
				case 2:
					startCalendar.add(Calendar.YEAR, step);
					break;
				}
			}
		} catch (SerialNumberConversionException e) {
			// A failed conversion is logged; labels made before it are kept.
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
		}
	}

	/**
	 * 로그 축의 10의 거듭제곱 라벨을 더한다.
	 */
	private void addPowerLabels() {
		AxisView base = (AxisView) parent;

		short labelType = base.getLabelStart();
		boolean isPercent = getChartDoc().isPercentStacked();
		int i = (int) base.min;
		int j = (int) base.max;
		// Exponents run from min to max inclusive in majorUnit steps, all truncated to ints; min
		// −1, max 2 and majorUnit 1 give labels for 0.1, 1, 10, 100. Percent-stacked charts format
		// with id 0 and append "%".
		int k = (int) base.majorUnit;

		for (; i <= j; i += k) {
			// 퍼센트 값인 경우 서식 0을 사용한다.
			double value = Math.pow(10, i);
			String val;
			if (isPercent) {
				val = ChartTextUtil.formatDateValue(0, value, false, this, ((AxisView) parent).majorTimeUnit) + "%";
			} else {
				val = ChartTextUtil.formatDateValue(labelType, value, false, this, ((AxisView) parent).majorTimeUnit);
			}
			labels.add(val);
		}
	}

	/**
	 * Returns the view's is1904 flag, which is the first argument to every
	 * SpreadsheetDateConverter call in this class.
	 */
	private boolean isGridLayoutReversed() {
		return getView().is1904();
	}

	/**
	 * 라벨들의 최대 너비를 구한다.
	 *
	 * @return 라벨 영역의 최대 너비. labels에 아무것도 존재하지 않으면 0을 반환.
	 */
	public final int getMaxLabelWidth() {
		// Reads labelBounds by label index, so labelBounds must be at least as long as labels, as
		// computeBounds leaves it.
		int size = labels.size();
		int maxWidth = 0;
		for (int i = 0; i < size; i++) {
			if (labelBounds[i].width > maxWidth) {
				maxWidth = labelBounds[i].width;
			}
		}
		return maxWidth;
	}

	/**
	 * True before computeBounds has run or when there are no labels; label placement is skipped
	 * then.
	 */
	private boolean isEmptyLabels() {
		return labelBounds == null || labelBounds.length == 0;
	}

	public final Projector3D getChart3dView() {
		return ((AxisGroupView) ((AxisView) parent).parent.parent).coordinates.projector;
	}

	/**
	 * Indexes past the end of labelBounds are ignored, and the float coordinates are rounded to
	 * the nearest int.
	 */
	private void setBoundsOrigin(final int number, final float x, final float y) {
		if (number > labelBounds.length - 1)
			return;
		labelBounds[number].x = Math.round(x);
		labelBounds[number].y = Math.round(y);
	}

	/**
	 * 축 라벨에 쓰이는 글꼴 번호를 반환한다.
	 *
	 * @return 글꼴 정보가 없으면 0
	 */
	public final short getFontStyle() {
		// The group's own font record wins, then the model's dataInfo; with neither, the index is
		// 0.
		FontxRec temp = ((ChartGroup) data).seriesInfo;
		if (temp == null) {
			temp = getView().getModel().dataInfo;
		}
		if (temp == null)
			return 0;
		return temp.fontIndex;

	}

	/**
	 * Direction from the tick record, else the model's reading order.
	 */
	public final short getLabelDirection() {
		TickRec rec = ((ChartGroup) data).defaultFormat;
		if (rec != null) {
			return (short) rec.labelDirection;
		}
		return getView().getModel().shapeProps.readingOrder;
	}

	public final AxisView getBaseModel() {
		return (AxisView) parent;
	}

	private AxisGroupView getChartDoc() {
		return ((AxisGroupView) parent.parent.parent);
	}

	/**
	 * 라벨 위치를 반환한다.
	 *
	 * @return tick 레코드가 없으면 3
	 */
	public final byte getOrientation() {
		// Returns the tick record's tickLabelPosition, or 3 without a record. A value of 0 makes
		// computeAbsoluteOrigin and addTicksAndLabels skip labels.
		TickRec rec = ((ChartGroup) data).defaultFormat;

		if (((ChartGroup) data).defaultFormat == null)
			return 3;
		return (byte) rec.tickLabelPosition;
	}

	/**
	 * True when the tick record places labels (label position low, high or next to the axis, not
	 * none): the layout then keeps room for them.
	 */
	public final boolean isAutoScale() {
		return getOrientation() != 0;
	}

	/**
	 * Major tick mark를 반환
	 */
	public final byte getMajorTickMark() {
		// Without a tick record, axes with orientation 0, 1 or 2 get major mark 1 and others 0, so
		// those axes still get major tick points.
		TickRec rec = ((ChartGroup) data).defaultFormat;

		if (((ChartGroup) data).defaultFormat == null)
			switch (getBaseModel().getOrientation()) {
			case 0:
			case 1:
			case 2:
				return 1;
			default:
				return 0;
			}
		return rec.majorTickMark;

	}

	/**
	 * Minor tick mark를 반환한다.
	 */
	public final byte getMinorTickMark() {
		// Without a tick record there are no minor ticks.
		TickRec rec = ((ChartGroup) data).defaultFormat;

		if (((ChartGroup) data).defaultFormat == null)
			return 0;
		return (byte) rec.minorTickMark;

	}

	/**
	 * 해당축이 stack 시작인지를 판단.
	 *
	 * @return flag
	 */
	public boolean isStackedStart() {

		// True only when isHorizontalDataAxis holds and the axis has orientation 0, is not
		// series-bound and does not use its major unit. In reversed (3D) groups, the projector's
		// view format must also have right-angle axes.
		AxisView model = getBaseModel();
		if (!isHorizontalDataAxis()) {
			return false;
		}

		if (model.getOrientation() != 0) {
			return false;
		}

		if (getChartDoc().isReversed()) {
			return getChartDoc().coordinates.projector.transform.viewFormat.isRightAngleAxes() && !model.isSeriesBound() && !model.usesMajorUnit();
		} else {
			return !model.isSeriesBound() && !model.usesMajorUnit();
		}
	}

	/**
	 * 라벨을 자동으로 회전시키지 않는지 밝혀준다.
	 *
	 * @return flag
	 */
	public final boolean isAutoRotate() {

		// For a type-0, orientation-0, non-series-bound axis with isHorizontalDataAxis, this
		// returns false when there is no 3D record. It also returns false when axes are not
		// right-angled, elevation is above 0 and rotation is below 45, in [135, 225) or 315 and
		// up. Rotation 20 with elevation 15 gives false, rotation 90 gives true. Other axes return
		// true unless a tick record sets label position 0.
		if (isHorizontalDataAxis() && !getBaseModel().isSeriesBound() && getBaseModel().getAxisType() == 0
				&& getBaseModel().getOrientation() == 0) {

			ChartPlot plot = (ChartPlot) getBaseModel().parent.parent.data;

			Chart3DRec layout = plot.getFirstGroupData();
			boolean autoRotate = false;
			if (layout != null) {
				double rotation = layout.rotation;
				if (!layout.isRightAngleAxes() && layout.elevation > 0) {
					if (rotation < 45 || rotation >= 135 && rotation < 225 || rotation >= 315) {
						autoRotate = true;
					}
				}
			} else {
				autoRotate = true;
			}

			return !autoRotate;
		}

		return (((ChartGroup) data).defaultFormat == null) || (((ChartGroup) data).defaultFormat.tickLabelPosition != 0);
	}

	private boolean isHorizontalDataAxis() {
		// a chart of horizontal bars (PlotAreaController.hasExplode: a group whose bars are transposed)
		return ((PlotAreaController) this.parent.parent.parent.parent.parent).hasExplode();
	}

	/**
	 * 라벨들의 최대 길이를 구한다.
	 *
	 * @param removeRow 여러 줄 라벨이면 줄마다 따로 잴지
	 *
	 * @return 문자열 크기. labels에 아무것도 존재하지 않으면 0을 반환.
	 */
	private int getMaxLabelWidthOf(ChartRenderer<?> renderer, boolean removeRow) {

		// With removeRow, each line of a multi-line label is measured on its own; otherwise the
		// whole string is measured as one.
		if (labels.size() == 0)
			return 0;

		final short fontId = getFontStyle();
		int maxWidth = 0;
		String label;
		int temp;

		for (int i = 0; i < labels.size(); i++) {
			label = labels.get(i);

			if (removeRow) {
				String[] values = label.split("\n");

				for (int j = 0; j < values.length; j++) {
					String value = values[j];
					temp = renderer.getTextWidth(fontId, value);
					if (maxWidth < temp) {
						maxWidth = temp;
					}
				}
			} else {
				temp = renderer.getTextWidth(fontId, label);
				if (maxWidth < temp) {
					maxWidth = temp;
				}
			}
		}

		return maxWidth;
	}

	/**
	 * Joins the labels with ", " after a fixed prefix.
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer("TickLabelsView : ");

		for (int i = 0; i<labels.size(); i++) {
			buffer.append(labels.get(i));

			if (i != labels.size()-1) {
				buffer.append(", ");
			}
		}

		return buffer.toString();
	}

	@Override
	public final void applyScale(FontTable ft, float scale) {

		// Auto-scaling follows the group's font record, or the model's dataInfo when the group has
		// none, but only the group's record is rewritten. The new index is scaled from fontSize as
		// read at construction, not from the current index.
		FontxRec fontRec = (((ChartGroup) this.data).seriesInfo);
		if ((fontRec == null ? this.getView().getModel().dataInfo != null
				&& this.getView().getModel().dataInfo.autoScale
				: fontRec.autoScale)) {
			if (((ChartGroup) this.data).seriesInfo != null) {
				((ChartGroup) this.data).seriesInfo.fontIndex = ft.scaleFont(this.fontSize, scale);
			}
		}

	}

	/**
	 * Exposes the text model that computeAbsoluteOrigin, computeBounds and the measuring methods
	 * configure.
	 */
	public TextModel getTextProps() {
		return textProps;
	}
}

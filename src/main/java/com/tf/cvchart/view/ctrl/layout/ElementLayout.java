/*
 * Sizes and positions a chart's text labels: the chart-level label returned by getLegend and the
 * tick label of each axis in every axis group. layoutSeriesLabels sizes each label to its measured
 * text plus padding and fits it inside a bounds rectangle from RectangleCache. layoutLabels then
 * sets each label's location. When isOriginAtZero holds, an axis label is placed either at a
 * projected 3D point or around its group's area; otherwise clampToArea keeps the label's existing
 * position inside the chart. Axis slots are always addressed by the byte indexes 0, 1 and 2.
 */
package com.tf.cvchart.view.ctrl.layout;

import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.AxisGroupView;
import com.tf.cvchart.view.ctrl.AxisView;
import com.tf.cvchart.view.ctrl.CategoryNode;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ctrl.PlotAreaController;
import com.tf.cvchart.view.ctrl.TextLabelController;
import com.tf.cvchart.view.ctrl.ViewNode;
import com.tf.cvchart.view.ctrl.chart3d.Projector3D;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.coordinates.DataCell;
import com.tf.spreadsheet.doc.format.FontDescriptor;

import com.tf.awt.Rectangle;

public final class ElementLayout
        extends ChartLayoutBase {

	public ElementLayout(ChartLayoutManager layoutManager) {
		super(layoutManager);
	}

	/**
	 * Layout for the title label of a chart
	 */
	void layoutTitle(ChartController chart) {
		// Only the chart-level label is sized; its bounds limit is half the chart height wide band
		// from RectangleCache.getLabelBounds.
		if (chart.getLegend() != null) {
			Rectangle rect = RectangleCache.getLabelBounds(chart);
			this.placeLabel(chart.getLegend(), rect);
		}
	}

	/**
	 * Layout for the labels of each axis group
	 */
	void layoutSeriesLabels(ChartController chart) {
		CategoryNode seriesGroups = chart.getPlot().getGroupList();
		int listSize = seriesGroups.childCount();
		// Each group gets up to three labels, one per axis slot, and a slot is skipped unless both
		// its axis view and its tick view exist.
		for (int i = 0; i < listSize; i++) {
			AxisGroupView seriesGroup = (AxisGroupView) seriesGroups.getChild(i);
			seriesGroup.getSeriesGroup().getDepth();
			if (this.hasLabelAt(seriesGroup, (byte) 0)) {
				// getPieBounds returns one shared rectangle that is overwritten on the next call,
				// so it must be used by placeLabel before the next slot asks for it.
				Rectangle rect = RectangleCache.getPieBounds(chart, seriesGroup.getAxisView((byte) 0));
				this.placeLabel(seriesGroup.getTickView((byte) 0), rect);
			}
			if (this.hasLabelAt(seriesGroup, (byte) 1)) {
				Rectangle rect = RectangleCache.getPieBounds(chart, seriesGroup.getAxisView((byte) 1));
				this.placeLabel(seriesGroup.getTickView((byte) 1), rect);
			}
			if (this.hasLabelAt(seriesGroup, (byte) 2)) {
				Rectangle rect = RectangleCache.getPieBounds(chart, seriesGroup.getAxisView((byte) 2));
				this.placeLabel(seriesGroup.getTickView((byte) 2), rect);
			}

		}
	}

	private static boolean hasLabelAt(AxisGroupView seriesGroup, byte axisPos) {
		return (seriesGroup.getAxisView(axisPos) != null && seriesGroup.getTickView(axisPos) != null)
				&& seriesGroup.getTickView(axisPos) != null;
	}

	/*
	 * Sizes the label to its text plus padding and fits it inside the given bounds
	 */
	private void placeLabel(TextLabelController label, Rectangle boundsBase) {
		// Starts from the measured text box at the label's absolute origin, then grows it, so the
		// padding and line height are added on top of the text size.
		ChartHost view = label.getView();
		Rectangle bounds = this.measureLabelBox(label, label.getLabelType(), label.computeAbsoluteOrigin());

		ChartRenderer<?> renderer = view.getCanvas();

		// Add padding
		int padding = this.toPixels(3);
		// Padding goes on both sides; at toPixels(3) equal to 3 the box grows by 6 in each
		// dimension.
		bounds.width += padding * 2;
		bounds.height += padding * 2;

		FontDescriptor format = (FontDescriptor) view.getFormat().get(label.getLabelType());
		float labelLineheight = 0;
		// Only an outlined font adds the size of the renderer's fill for this label type to the
		// height; otherwise the extra height is 0.
		if (format.isOutline()) {
			labelLineheight = renderer.createFill(label.getLabelType()).getSize();
		}

		// Sum the label line height for correct fit
		bounds.height += labelLineheight;
		// Fitting happens after all growth so the final size, not the bare text size, is limited
		// by the bounds.
		fitInside(bounds, boundsBase);
		label.setBounds(bounds);
	}

	/*
	 * Places an axis title next to its axis, either in the projected 3D space or around the 2D plot
	 */
	private void placeLabelAt(AxisView axis, TextLabelController label, byte postion, int paddingLengdPrimary, boolean rFlag) {
		// The label's parent must be an AxisGroupView, and in the 3D branch its grandparent's
		// parent must be a PlotAreaController, or these casts throw.
		AxisGroupView groupView = (AxisGroupView) label.parent;
		if (isOriginAtZero(label)) {
			if (rFlag) {
				PlotAreaController plotArea = (PlotAreaController) groupView.parent.parent;
				CoordinateConverter coordinates = groupView.coordinates;
				Projector3D projector = coordinates.projector;

				// Center of the axis range
				double startPointX = axis.min + axis.getRange() / 2.0;
				// For a category axis the label is additionally pushed away by the grid view's
				// width and height; for any other axis those deltas are 0.
				boolean isRotatable = axis.isCategoryAxis();

				int padding = this.toPixels(15);

				DataCell rotationPoint;

				// Whatever the axis type, the label axis's mid value goes into its own coordinate,
				// and the other two coordinates take the min or max of the neighbouring axes,
				// chosen by the projector's visibility flags.
				if (axis.getAxisType() == 0) {
					AxisView zAxis = groupView.getAxisView((byte) 2);
					AxisView yAxis = groupView.getAxisView((byte) 1);

					double startPointY = resolveAxisValue(zAxis, coordinates.projector.isBackVisible());

					double startPointZ;
					if (yAxis.isMajorVisible()) {
						startPointZ = yAxis.max;
					} else {
						startPointZ = yAxis.min;
					}

					// When the axis view is data-flagged its chosen min or max is treated as an
					// exponent, so a max of 2 is projected as 100.
					rotationPoint = coordinates.toPoint3D(startPointX, startPointY,
							yAxis.isDataFlagged() ? Math.pow(10.0, startPointZ) : startPointZ, false, false);

				} else {
					double valueX;
					double valueY;
					double valueZ;
					if (axis.getAxisType() == 1) {
						AxisView xAxis = groupView.getAxisView((byte) 0);
						AxisView zAxis = groupView.getAxisView((byte) 2);
						boolean[] axisFlag = coordinates.projector.getAxisFlags();
						valueX = resolveAxisValue(xAxis, axisFlag[0]);
						valueY = resolveAxisValue(zAxis, axisFlag[1]);
						valueZ = startPointX;
					} else {
						AxisView xAxis = groupView.getAxisView((byte) 0);
						AxisView yAxis = groupView.getAxisView((byte) 1);

						valueX = resolveAxisValue(xAxis, coordinates.projector.isFirstFaceVisible());

						double startPointZ;
						if (yAxis.isMajorVisible()) {
							startPointZ = yAxis.max;
						} else {
							startPointZ = yAxis.min;
						}
						valueZ = yAxis.isDataFlagged() ? Math.pow(10.0, startPointZ) : startPointZ;
						valueY = startPointX;
					}

					rotationPoint = coordinates.toPoint3D(valueX, valueY, valueZ, false, false);
				}

				int rotationDeltaWidth;
				int rotationDeltaHeight;

				if (isRotatable) {
					rotationDeltaWidth = axis.getGridView().getBoundsWidth();
					rotationDeltaHeight = axis.getGridView().getBoundsHeight();
				} else {
					rotationDeltaWidth = 0;
					rotationDeltaHeight = 0;
				}

				// The 3D point is projected to 2D, and tx and ty are then shifted from that point
				// by the viewing angles.
				com.tf.awt.geom.Point2D origin2D = coordinates.toPoint2D(rotationPoint);
				double tx = origin2D.getX();
				double ty = origin2D.getY();

				int targetWidth = label.width;
				int targetHeight = label.height;

				double vf = 0.5;

				// Shift the label away from the axis depending on the viewing direction
				switch (axis.axisPlacement) {
					case 0:
					case 2: {
						double angleC = projector.transform.azimuth;
						double Ay;
						switch (projector.transform.octant) {
							case 10:
							case 12:
							case 14:
							case 16:
								Ay = -Math.abs(Math.cos(angleC));
								break;
							case 11:
							case 13:
							case 15:
							case 17:
								Ay = Math.abs(Math.cos(angleC));
								break;
							default:
								Ay = 0.0;
								break;
						}

						double Ax = Math.abs(Math.sin(projector.transform.azimuth));

						double angleShift = projector.transform.azimuth;
						double shiftX;
						switch (projector.transform.octant) {
							case 10:
							case 12:
							case 14:
							case 16:
								shiftX = -1.0 + Math.abs(Math.sin(angleShift) * 0.33);
								break;
							case 11:
							case 13:
							case 15:
							case 17:
								shiftX = Math.abs(Math.sin(angleShift) * 0.33);
								break;
							default:
								shiftX = 0.0;
								break;
						}

						double VAx = -Math.abs(Math.cos(projector.transform.azimuth) * 0.5);

						tx = tx + (padding + targetWidth) * shiftX + rotationDeltaHeight * Ay;
						ty = ty + targetHeight * VAx + rotationDeltaWidth * Ax;
						break;
					}

					case 1:
					case 3: {
						double angleB = projector.transform.elevation;
						double Ax;
						switch (projector.transform.octant) {
							case 10:
							case 11:
							case 14:
							case 15:
								Ax = -Math.abs(Math.sin(angleB));
								break;
							case 12:
							case 13:
							case 16:
							case 17:
								Ax = Math.abs(Math.sin(angleB));
								break;
							default:
								Ax = 0.0;
								break;
						}

						double Ay = Math.abs(Math.cos(projector.transform.elevation));

						double angleShift = projector.transform.elevation;
						switch (projector.transform.octant) {
							case 10:
							case 11:
							case 14:
							case 15:
								// vf starts at 0.5 and keeps that value for octants not listed
								// here, which pushes the label right by half its padded width.
								vf = -0.5 - Math.abs(Math.sin(angleShift));
								break;
							case 12:
							case 13:
							case 16:
							case 17:
								vf = -0.5 + Math.abs(Math.sin(angleShift));
								break;
							default:
								break;
						}

						tx = tx + (targetWidth + padding) * vf + rotationDeltaHeight * Ax;

						// In this case the label is moved down by the overlay height and the grid
						// and padding shifts are skipped.
						if (plotArea.getDepth() && projector.hasLabel() && !axis.isSeriesBound() && !axis.hasAxisData()) {
							ty += (double) plotArea.getOverlay().height;
							break;
						}
						ty = ty + rotationDeltaWidth * Ay + padding;
						break;
					}

					case 4: {
						double Ay = Math.abs(Math.cos(projector.transform.elevation));
						switch (projector.transform.octant) {
							case 12:
							case 13:
							case 16:
							case 17:
								Ay = -Ay;
								break;
							default:
								break;
						}

						double Ax = Math.abs(Math.sin(projector.transform.elevation));

						double angleShift = projector.transform.elevation;
						double shiftX;
						switch (projector.transform.octant) {
							case 12:
							case 13:
							case 16:
							case 17:
								shiftX = -0.5 - 0.5 * Math.abs(Math.cos(angleShift));
								break;
							default:
								shiftX = 0.0;
								break;
						}

						double VAx = -Math.abs(Math.cos(projector.transform.elevation) * 0.33);

						tx = tx + (targetWidth + padding) * shiftX + rotationDeltaHeight * Ay;
						ty = ty + targetHeight * VAx + rotationDeltaWidth * Ax;
						break;
					}

					default:
						break;
				}

				// Keep the label inside the chart area
				int absoluteX = label.parent.getAbsoluteX();
				int absoluteY = label.parent.getAbsoluteY();

				ViewNode chartframe = groupView.getView().getController();
				int rightBound = chartframe.width;
				int bottomBound = chartframe.height;

				// tx and ty are relative to the parent, so the parent's absolute offset is added
				// to test the chart edges. With chart width 500, a margin of 5, parent x 10, tx
				// 450 and width 60, the right edge is 520, so tx drops by 25 to 425.
				double startPoint = absoluteX;
				double rightEdge = tx + startPoint + targetWidth;
				if (rightEdge >= rightBound - this.toPixels(5)) {
					tx -= Math.abs(rightEdge - (rightBound - this.toPixels(5)));
				}
				double endPoint = absoluteY;
				double bottomEdge = ty + endPoint + targetHeight;
				// The bottom test uses the bottom bound itself, but the shift moves the label up
				// to 5 units above it.
				if (bottomEdge >= bottomBound) {
					ty -= Math.abs(bottomEdge - (bottomBound - this.toPixels(5)));
				}

				double leftEdge = tx + startPoint;
				// A label that ends at or past the left or top edge is moved right or down by its
				// overshoot plus 5.
				label.setLocation((int) (leftEdge <= 0.0 ? tx + (Math.abs(leftEdge) + this.toPixels(5)) : tx),
						(int) (endPoint + ty <= 0.0 ? ty + (Math.abs(endPoint + ty) + this.toPixels(5)) : ty));
			} else {
				// Center the label on the legend area
				ViewNode legendPos = groupView.getLegendControl();
				int lx = legendPos.x;
				int ly = legendPos.y;
				int lw = legendPos.width;
				int lh = legendPos.height;

				// centerX and centerY are the middle of the legend control's bounds; left and top
				// center the label on them.
				int centerX = lw / 2 + lx;
				int centerY = lh / 2 + ly;

				int labelwidth = label.width;
				int labelheight = label.height;

				int left = centerX - labelwidth / 2;
				int halfHeight = labelheight / 2;
				int top = centerY - halfHeight;

				// The position is remapped before use: to 0 when the group is primary-labelled and
				// the series with this id has axis type 1, or, for chart type 1 with that id found
				// in the first category's group, swapped 0 with 2 and 1 with 3.
				if (groupView.isPrimaryLabelled() && groupView.getSeriesGroup().findSeriesById(postion) != null
						&& groupView.getSeriesGroup().findSeriesById(postion).getAxisType() == 1) {
					postion = 0;
				} else if (groupView.getChartType() == 1
						&& ((CategoryNode) groupView.parent).findCategory(0).getSeriesGroup().findSeriesById(postion) != null) {
					switch (postion) {
						case 0:
							postion = 2;
							break;
						case 1:
							postion = 3;
							break;
						case 2:
							postion = 0;
							break;
						case 3:
							postion = 1;
							break;
						default:
							break;
					}
				}

				switch (postion) {
					case 0:
						if (groupView.isPrimaryLabelled()) {
							// A primary-labelled group puts the label left of the legend control
							// and vertically centered on it; otherwise it sits left of the group
							// with its top at the computed center.
							label.setLocation(-this.toPixels(0) - labelwidth + lx, lh / 2 - halfHeight + ly);
							return;
						}
						label.setLocation(-this.toPixels(0) - labelwidth, top);
						return;

					case 1:
						// Position 1 goes below the group, lowered further by the padding passed
						// in from layoutLabels.
						label.setLocation(left, groupView.height + this.toPixels(0) + paddingLengdPrimary);
						return;

					case 2:
						label.setLocation(groupView.width + this.toPixels(0), top);
						return;

					case 3:
						label.setLocation(left, -this.toPixels(0) - labelheight);
						return;

					// Position 4 is placed like position 2, to the right of the group.
					case 4:
						label.setLocation(groupView.width + this.toPixels(0), top);
						break;

					default:
						break;
				}
			}
		} else {
			// When isOriginAtZero fails the label is not repositioned here, only clamped into its
			// area.
			clampToArea(label);
		}
	}

	private static double resolveAxisValue(AxisView axis, boolean flag) {
		if (axis == null) {
			// A missing axis yields 9999 or -9999 by the flag in place of a range end.
			return (flag) ? 9999.0 : -9999.0;
		} else {
			// The flag and the axis's major visibility pick max when they differ and min when they
			// match, so true with a visible major axis gives min.
			return (flag ^ axis.isMajorVisible()) ? axis.max : axis.min;
		}

	}

	/*
	 * Layout all labels
	 */
	public final void layoutLabels(ChartController chart) {
		TextLabelController label = chart.getLegend();
		if (label != null) {
			if (isOriginAtZero(label)) {
				// The chart-level label is centered horizontally and set at a scaled 12 plus 1
				// from the top.
				label.setLocation((chart.width - label.width) / 2, this.toPixelsScaled(12.0, true) + 1);
			} else {
				clampToArea(label);
			}
		}

		CategoryNode seriesGroups = chart.getPlot().getGroupList();
		int listSize = seriesGroups.childCount();

		// The padding below the group is the overlay height only when the plot reports depth.
		int paddingLengdPrimary = (chart.getPlot().getDepth()) ? chart.getPlot().getOverlay().height : 0;

		for (int i = 0; i < listSize; i++) {
			AxisGroupView seriesGroup = (AxisGroupView) seriesGroups.getChild(i);

			boolean rFlag = seriesGroup.isReversedAndBounded();
			ChartGroup2 docAxisPrimary = seriesGroup.getPrimaryDocAxis();

			// Once any group has data labels the padding is set to 0 and stays 0 for every later
			// group in the loop.
			if (seriesGroup.hasDataLabels()) {
				paddingLengdPrimary = 0;
			}
			if (this.hasLabelAt(seriesGroup, (byte) 0)) {
				this.placeLabelAt(seriesGroup.getAxisView((byte) 0), seriesGroup.getTickView((byte) 0),
						seriesGroup.getAxisView((byte) 0).axisPlacement, paddingLengdPrimary, rFlag);
			}
			if (this.hasLabelAt(seriesGroup, (byte) 1)) {
				this.placeLabelAt(seriesGroup.getAxisView((byte) 1), seriesGroup.getTickView((byte) 1),
						seriesGroup.getAxisView((byte) 1).axisPlacement, paddingLengdPrimary, rFlag);
			}
			if (this.hasLabelAt(seriesGroup, (byte) 2)) {
				this.placeLabelAt(seriesGroup.getAxisView((byte) 2), seriesGroup.getTickView((byte) 2),
						seriesGroup.getAxisView((byte) 2).axisPlacement, paddingLengdPrimary, rFlag);
			}
		}
	}
}

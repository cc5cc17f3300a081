package com.tf.cvchart.view.ctrl;

import java.text.NumberFormat;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartMath;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.PointRef;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.SerAuxTrendRec;
import com.tf.cvchart.view.ShapePainter;
import com.tf.cvchart.view.abs.ChartRenderer;
import com.tf.cvchart.view.ctrl.coordinates.CoordinateConverter;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontTable;
import com.tf.spreadsheet.doc.text.TextRun;

/**
 * Controller for one trend line: it fits the series data when constructed and keeps the curve
 * points and their value range for painting.
 */
public final class TrendlineCtrl extends CompositeController {
	/** default number of points */
	private static int defaultPointCount = 20;
	public static com.tf.awt.BasicStroke defaultMarker = new com.tf.awt.BasicStroke(4.0F);
	
	/** x values of original series data */
	private double[] xValues;
	/** y values of original series data */
	private double[] yValues;
	
	/** coefficients of the trend line equation */
	private double[] coefficients;
    /** fixed intercept of y-axis, NaN means variable */
	private double fixedIntercept;

	/** equation text for trend line */
	String equationText;
	/** minimum value of x-axis */
	public double minX;
	/** maximum value of x-axis */
	public double maxX;
	/** minimum value of y-axis */
	public double minY;
	/** maximum value of y-axis */
	public double maxY;
	/** x-points in trend line shape */
	public double[] xPoints;
	/** y-points in trend line shape */
	public double[] yPoints;
	/** the trend line shape */
	public com.tf.awt.geom.GeneralPath curvePath;
	public com.tf.awt.Shape curveShape;
	
	public TrendlineCtrl(ChartDocument doc, ViewNode parent) {
		super(doc, parent);
		// fetches x-values and y-values as double primitive array
		// data is the trend line's series (DataPointsNode); index is its owner's row in data2
		PointRef trendline = (PointRef) data;
		// The same size is passed for both x and y fetches, so both arrays are expected to have
		// equal length.
		int oskSize = trendline.index;
		ChartSeriesData data2 = ((PlotController) this.parent.parent).data2;
		xValues = fetchData((byte) 1, oskSize, data2);
		yValues = fetchData((byte) 0, oskSize, data2);

		equationText = "";
		
		// For types other than exponential and power, the check is skipped and the flag stays
		// true.
		boolean isAllPositive = true;
		byte trendlineType = getDepth().type;
		// exponential and power trend lines need positive y-values
		if (trendlineType == 1 || trendlineType == 3) {
			int dataLength = yValues == null ? 0 : yValues.length; 
			for (int i = 0; i < dataLength; i++) {
				// One value of zero or below is enough to skip fitting, because the log of such a
				// value is not finite; xPoints then stays null.
				if (yValues[i] <= 0) {
					isAllPositive = false;
					break;
				}
			}
		}
		if (isAllPositive) {
			switch (trendlineType) {
				case 0 : // linear or polynomial
					byte degree = getDepth().order;
					// polynomial's degree; 1: linear, 2: quadratic, ...
					fixedIntercept = getDepth().intercept;	// NaN : variable
					// With degree 1 the straight line needs only its two end points, since every
					// point between them lies on the line.
					if (degree == 1) {
						coefficients = fitCoefficients(xValues, yValues, fixedIntercept);
						
						xPoints = generateXValues(xValues, 2);
						yPoints = new double[xPoints.length];
						for (int i = 0; i < xPoints.length; i++) {
							yPoints[i] = coefficients[0] + coefficients[1] * xPoints[i];
						}
						
						equationText = buildEquation((byte) 0);
					} else {
						// 다항 회귀분석
						double[] X = xValues;
						double[] Y = yValues;
						// The augmented normal-equation matrix (B^T B | B^T Y); the last column
						// holds the right-hand side. Degree 2 gives a 3 x 4 matrix.
						double[][] A = new double[degree + 1][degree + 2];
						double[] C = new double[degree + 1];

						double[][] B = new double[X.length][degree + 1];

						for (int i = 0; i < X.length; i++) {
							for (int j = 0; j < degree + 1; j++) {
								if (j == 0) {
									// Column j holds x to the power j, so column 0 is the constant
									// term.
									B[i][j] = 1;
								} else {
									B[i][j] = Math.pow(X[i], j);
								}
							}
						}

						for (int i = 0; i < degree + 1; i++) {
							for (int j = 0; j < degree + 1; j++) {
								double sum = 0;
								for (int k = 0; k < X.length; k++) {
									sum += (B[k][i] * B[k][j]);
								}
								A[i][j] = sum;
							}
						}

						for (int i = 0; i < degree + 1; i++) {
							double sum = 0;
							for (int k = 0; k < X.length; k++) {
								sum += (B[k][i] * Y[k]);
							}
							A[i][degree + 1] = sum;
						}

						// Gauss Elimination Method
						// Triangulation
						for (int k = 0; k < degree; k++) {
							for (int i = k + 1; i < degree + 1; i++) {
								for (int j = k + 1; j < degree + 2; j++) {
									// Column k of row i is never zeroed, because only columns from
									// k + 1 on are read later.
									A[i][j] = A[i][j] - (((A[k][j] / A[k][k]) * A[i][k]));
								}
							}
						}

						// Back Substitution
						C[degree] = A[degree][degree + 1] / A[degree][degree];
						
						// A singular last pivot gives an infinite top coefficient; it is replaced
						// by zero so the curve still evaluates. A 0/0 gives NaN, which is not
						// caught here.
						if (C[degree] == Double.POSITIVE_INFINITY || C[degree] == Double.NEGATIVE_INFINITY){
							C[degree] = 0.0;
						}

						for (int i = degree - 1; i >= 0; i--) {
							double sum = 0;
							for (int k = i + 1; k < degree + 1; k++) {
								sum += (A[i][k] * C[k]);
							}
							C[i] = (A[i][degree + 1] - sum) / A[i][i];
						}

						coefficients = C;
						xPoints = generateXValues(xValues, defaultPointCount);
						yPoints = new double[xPoints.length];
						for (int i = 0; i < xPoints.length; i++) {
							yPoints[i] = 0.0;
							for (int j = 0; j < coefficients.length; j++) {
								yPoints[i] += coefficients[j] * Math.pow(xPoints[i], j);
							}
						}

						equationText = buildEquation((byte) 0);
					}
					break;
				case 1 : // exponential
					fixedIntercept = getDepth().intercept;
					// The model y = a * e^(bx) is fitted as ln y = ln a + bx, so the fixed
					// intercept is moved into log space and then mapped back by the exponential
					// below.
					double[] coefficientsExpon = fitCoefficients(xValues, logValues(yValues), Math.log(fixedIntercept));
					coefficientsExpon[0] = Math.pow(Math.E, coefficientsExpon[0]);
					
					coefficients = coefficientsExpon;
					xPoints = generateXValues(xValues, defaultPointCount);
					yPoints = new double[xPoints.length];
					for (int i = 0; i < xPoints.length; i++) {
						yPoints[i] = coefficients[0] * Math.pow(Math.E, coefficients[1] * xPoints[i]);
					}
					
					equationText = buildEquation((byte) 1);
					break;

				case 2 : // logarithmic
					double[] coefficientsLog = fitCoefficients(logValues(xValues), yValues, Double.NaN);
					
					coefficients = coefficientsLog;
					xPoints = generateXValues(xValues, defaultPointCount);
					yPoints = new double[xPoints.length];
					for (int i = 0; i < xPoints.length; i++) {
						yPoints[i] = coefficients[0] + coefficients[1] * Math.log(xPoints[i]);
					}
					
					equationText = buildEquation((byte) 2);
					break;
				case 3 : // power
					// The model y = a * x^b is fitted as ln y = ln a + b ln x, which needs
					// positive x as well as positive y.
					double[] coefficientsPower = fitCoefficients(logValues(xValues), logValues(yValues), Double.NaN);
					coefficientsPower[0] = Math.pow(Math.E, coefficientsPower[0]);
					coefficients = coefficientsPower;
					xPoints = generateXValues(xValues, defaultPointCount);
					yPoints = new double[xPoints.length];
					for (int i = 0; i < xPoints.length; i++) {
						if (coefficients[0] == 0.0) {
							yPoints[i] = 0.0;
						} else {
							yPoints[i] = coefficients[0] * Math.pow(xPoints[i], coefficients[1]);
						}
					}
					
					equationText = buildEquation((byte) 3);
					break;
				case 4 : // moving average
					byte orderOfMovingAverage = getDepth().order;
					// When the period is not below the point count, a period of 2 is used. For
					// example, 5 points and period 3 give 3 averages.
					int validPointCount = orderOfMovingAverage <= (xValues.length - 1) ? orderOfMovingAverage : 2;
					
					int numberOfPoints = xValues.length - validPointCount + 1;
					if (numberOfPoints < 1) break;
					xPoints = new double[numberOfPoints];
					yPoints = new double[numberOfPoints];
					
					for (int i = 0; i < numberOfPoints; i++) {
						// The window ends at firstPointIndex and reaches back validPointCount
						// points, and the average is plotted at the window's last x.
						int firstPointIndex = i + validPointCount - 1;
						int lastPointIndex = firstPointIndex - validPointCount;
						double valueOfTheAverage = 0;
						for (int j = firstPointIndex; j > lastPointIndex; --j) {
							valueOfTheAverage += yValues[j];
						}
						xPoints[i] = xValues[firstPointIndex];
						yPoints[i] = valueOfTheAverage / validPointCount;
					}
					
					coefficients = null;
					break;
				default :
					break;
			}
		}
		
		if (xPoints != null) {
			// Each generated x array rises from min to max, so its ends give the x range; y is
			// sorted because the curve need not be monotone.
			minX = xPoints[0];
			maxX = xPoints[xPoints.length - 1];
			double[] yPointsSorted = ChartMath.sortedCopy(yPoints);
			minY = yPointsSorted[0];
			maxY = yPointsSorted[yPointsSorted.length - 1];
		}
		
		renderer = new ShapePainter(this);
	}
	
	/**
	 * Adds the equation label of the trend line when the equation is to be displayed.
	 */
	@Override
	public final void computeAbsoluteOrigin() {
		PlotArea series = ((PointRef) data).series;
		// Runs only when the series has a trend line set to show its equation.
		if (series.plotSettings != null ? series.plotSettings.showEquation : false) {
			ChartModel dataSource = series.model;
			int seriesIndex = dataSource.indexOfSeries(series);
			java.util.ArrayList seriesFormats = dataSource.seriesStore.labelItems;
			SeriesFormat sSRT = null; // Series Format Record Text
			for (int i = 0; i < seriesFormats.size(); i++) {
				SeriesFormat sfrt = (SeriesFormat) seriesFormats.get(i);
				// Finds the series text whose format matches this series' index; without a match,
				// no label is added.
				if (sfrt.matchesIndex(seriesIndex)) {
					sSRT = sfrt;
					break;
				}
			}
			
			if (sSRT != null) {
				if (!equationText.equals("")){
					// For exponential and power equations, the text from just past "e" or "x" on
					// uses a superscript font, so the exponent is raised.
					if (getDepth().type == 1 || getDepth().type == 3) {
						//  The exponent of equation has to be superscripted
						short fontIndex = 0;
						TextRun[] textRuns = sSRT.richText;
						if (textRuns == null) {
							// add TextRun
							FontTable fontTable = getView().getFormat();
							FontDescriptor currentFont = (FontDescriptor) fontTable.get(sSRT.dataInfo != null ? sSRT.dataInfo.fontIndex : 0);
							FontDescriptor fd = new FontDescriptor(currentFont.fontName,
									                               currentFont.size, 
									                               currentFont.color,
									                               false, 
									                               false,
									                               currentFont.getUnderline(), 
									                               false, 
									                               true, 
									                               false);
							
							fontIndex = (short)fontTable.indexOrAdd(fd);
							// indexOf finds the first "e" or "x", which is the start of the
							// exponent in the built text.
							int Break = (getDepth().type == 1) ? equationText.indexOf("e") : equationText.indexOf("x");
							sSRT.richText = new TextRun[]{new TextRun((short)0, sSRT.dataInfo != null ? sSRT.dataInfo.fontIndex : 0), new TextRun((short)(Break + 1), fontIndex)}; 
						} else if (textRuns.length > 2){
							sSRT.richText = new TextRun[]{new TextRun(textRuns[0].start, textRuns[0].fontIndex), 
								                   new TextRun(textRuns[1].start, textRuns[1].fontIndex)}; 
						}
					
					}
					
					EquationLabel serCtrl = new EquationLabel(sSRT, this);
					serCtrl.updateText();
					addChild(serCtrl);
				}
				
			}
			return;
		}
	}
	
	/**
	 * Fetches datas of primitive type corresponding to data from ChartSeriesData.
	 * @param type 1 for x-values, 0 for y-values
	 * @param osk the variable size of data to be extracted
	 * @param data2 datas will be extracted from here
	 * @return the primitive type of data
	 */
	private static double[] fetchData(byte type, int osk, ChartSeriesData data2) {
		return ChartMath.toPrimitive(data2.getValues(type, osk));
	}

	/**
	 * Fits the intercept and slope of the line y = c_0 + c_1 * x
	 * to the given data by least squares.
	 * 
	 * @param xValues x-values for calculation
	 * @param yValues y-values for calculation
	 * @param intercept NaN means variable intercept model
	 * @return {c_0, c_1}, null if either of the values is null.
	 */
	private static double[] fitCoefficients(double[] xValues, double[] yValues, double intercept) {
		if (xValues != null && yValues != null) {
			double[] result = new double[2];
			double x, y, xy, xSquare;
			x = y = xy = xSquare = 0;
			for (int i = 0; i < xValues.length; i++) {
				x += xValues[i];
				y += yValues[i];
				xy += (xValues[i] * yValues[i]);
				xSquare += Math.pow(xValues[i], 2);
			}
			double a = 0;
			double m = 0;
			if (Double.isNaN(intercept)) {
				double X = x/(xValues.length);
				double Y = y/(yValues.length);
				m = (xValues.length * xy - y * x) / (xValues.length * xSquare - Math.pow(x, 2));
				a = Y - (m * X);
			} else {
				a = intercept;
				m = (xy - (intercept * x)) / xSquare;
			}
			result[0] = a;
			result[1] = m;
			return result;
		}
		return null;
	}

	/**
	 * Spreads numberOfPoints evenly from the lowest x minus the backward extension to the highest
	 * x plus the forward extension. For example, x in [1, 5] with 5 points gives 1, 2, 3, 4, 5.
	 * Needs at least one x value and at least two points.
	 */
	private double[] generateXValues(double[] xValues, int numberOfPoints) {
		double[] result = new double[numberOfPoints];
		double[] xValuesSorted = ChartMath.sortedCopy(xValues);
		double min = xValuesSorted[0] - getDepth().backward;
		double max = xValuesSorted[xValuesSorted.length - 1] + getDepth().forward;
		double increment = (max - min) / (numberOfPoints - 1);
		for (int i = 0; i < result.length; i++) {
			result[i] = (i * increment) + min;
		}
		return result;
	}

	/**
	 * Returns the natural logarithms of the given values.
	 * 
	 * @param values
	 * @return null if values is null
	 */
	private static double[] logValues(double[] values) {
		if (values == null) {
			return null;
		}
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = Math.log(values[i]);
		}
		return result;
	}
	
	/**
	 * Converts a point in logical value to a point on screen.
	 * 
	 * @param converter context of conversion
	 * @param x x-value of the point to be converted
	 * @param y y-value of the point to be converted
	 * @return a point on screen after converting
	 */
	public static com.tf.awt.geom.Point2D toPoint(CoordinateConverter converter, double x, double y) {
		return converter.toPoint2D(
				converter.toPoint3D(x, 0.0, y, true, false));
	}
	
	private SerAuxTrendRec getDepth() {
		return ((PointRef) data).series.plotSettings;
	}
	
	/**
	 * Formats the magnitude to about five significant digits and then adds the sign back. For
	 * example, 3.14159265 becomes "3.1416".
	 */
	private String formatNumber(double num) {
		NumberFormat formatter = NumberFormat.getInstance();
		double numForFormat = 0;
		if (num < 0) {
			numForFormat = -1 * num;
		} else {
			numForFormat = num;
		}
		String result = formatter.format(numForFormat);
		result = TrendlineCtrl.stripCommas(result);
		int decimalPoint = result.indexOf(".");
		
		if (decimalPoint != -1) {
			// The position of the decimal point is the count of integer digits, so the number of
			// fraction digits shrinks as the integer part grows.
			if (decimalPoint < 3) {
				formatter.setMaximumFractionDigits(5 - decimalPoint);
				result = formatter.format(numForFormat);
			} else if (decimalPoint < 5) {
				formatter.setMaximumFractionDigits(5 - decimalPoint);
				result = TrendlineCtrl.stripCommas(formatter.format(numForFormat));
			} else  if (decimalPoint > 7) {
				double deciD = Math.pow(10, decimalPoint);
				numForFormat = numForFormat / deciD;
				formatter.setMaximumFractionDigits(1);
				// Large values are shown in the form "dE + n", where n is the digit count minus
				// one.
				result = formatter.format(numForFormat).charAt(2) + "E" + " + " + Integer.valueOf(decimalPoint - 1);
			} else {
				result = result.substring(0, result.indexOf("."));
			}
		} 
		if (num < 0) result = "-" + result;
		return result;
	}
	
	private static String stripCommas(String num) {
		return num.indexOf(",") != -1 ? num.replaceAll(",", "") : num;
	}
	
	private String formatSignedNumber(double num, byte trendlineType) {
		String result = formatNumber(num);
		// Adds a space after the minus sign so the sign reads as an operator, as in "- 2".
		if (result.indexOf("-") != -1) result = result.replaceFirst("-", "- ");
		else if (trendlineType == 3 || trendlineType == 1) {
			// exponents of power and exponential equations get no plus sign
		} else {
			result = "+ " + result;
		}
		return result;
	}
	
	private String buildEquation(byte trendlineType) {
		StringBuilder sb = new StringBuilder();
				
		if (coefficients != null) {
			switch (trendlineType){
				case 0 :
					// only a first-degree equation is built
					if(getDepth().order == 1){
						sb.append("y = " + formatNumber(coefficients[1]) + "x " + formatSignedNumber(coefficients[0], trendlineType));
					}
					break;
				case 1 :
					sb.append("y = " + formatNumber(coefficients[0]) + "e " + formatSignedNumber(coefficients[1], trendlineType) + "x");
					break;
				case 2 :
					sb.append("y = " + formatNumber(coefficients[1]) + "Ln(x) " + formatSignedNumber(coefficients[0], trendlineType));
					break;
				case 3 :
					// No break follows, so control falls into case 4, which does nothing.
					sb.append("y = " + formatNumber(coefficients[0]) + "x" + formatSignedNumber(coefficients[1], trendlineType));
				case 4 :
					// NOTE: 이동평균 추세선은 Equation을 출력하지 않음
			}
		}
		return sb.toString();
	}
	
	@Override
	public final void setRenderer(ChartRenderer<?> renderer) {
		super.setRenderer(renderer);
	}
}

/*
 * Static helpers for gradient colour stops and related values: building two- or three-stop lists
 * from a fill's two colours, reversing or mirroring stops, flipping ratio bounds, mapping preset
 * angles and adding alpha operations to stop colours. reverseStops, mirrorStops and
 * adjustBrightness change the given list and its elements in place, and the last two return that
 * same list; positions are handled as fractions from 0 to 1.
 */
package com.tf.drawing.gradientmodel;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.util.ArrayList;
import java.util.List;

public final class GradientUtils {

    public static void reverseStops(List<GradientColorElement> stops) {
        if (stops == null) {
            return;
        }
        int size = stops.size();

        MSOColor tempColor;
        double tempPos;
        for (int i = 0; i < size / 2; i++) {
            tempColor = stops.get(i).color;
            stops.get(i).color = stops.get(size - i - 1).color;
            stops.get(size - i - 1).color = tempColor;

            tempPos = stops.get(i).pos;
            stops.get(i).pos = 1 - stops.get(size - i - 1).pos;
            stops.get(size - i - 1).pos = 1 - tempPos;
        }
        if (size % 2 != 0) {
            stops.get(size / 2).pos = 1 - stops.get(size / 2).pos;
        }

    }

    /**
     * Builds a new list from the fill's colour and back colour: angle 50 or -50 gives stops at 0,
     * 0.5 and 1, any other angle gives colour at 0 and back colour at 1. A zero or nonzero
     * angleType swaps which colour sits at the ends, so 50 with a nonzero type equals -50 with
     * type zero.
     */
    public static List<GradientColorElement> createStops(FillFormat fill, int angle, int angleType) {
        List<GradientColorElement> stops = new ArrayList<GradientColorElement>();
        // TODO 컬러타입은 나중에 처리
        if (angle == 50) { // middle double
            if (angleType != 0) {// BACK_CENTER
                stops.add(new GradientColorElement(fill.getBackColor(), 0.0));
                stops.add(new GradientColorElement(fill.getColor(), 0.5));
                stops.add(new GradientColorElement(fill.getBackColor(), 1.0));
            } else { // center
                stops.add(new GradientColorElement(fill.getColor(), 0.0));
                stops.add(new GradientColorElement(fill.getBackColor(), 0.5));
                stops.add(new GradientColorElement(fill.getColor(), 1.0));
            }

        } else if (angle == -50) { // end double
            if (angleType != 0) {// BACK_CENTER
                stops.add(new GradientColorElement(fill.getColor(), 0.0));
                stops.add(new GradientColorElement(fill.getBackColor(), 0.5));
                stops.add(new GradientColorElement(fill.getColor(), 1.0));
            } else { // center
                stops.add(new GradientColorElement(fill.getBackColor(), 0.0));
                stops.add(new GradientColorElement(fill.getColor(), 0.5));
                stops.add(new GradientColorElement(fill.getBackColor(), 1.0));
            }

        } else { // one color fill
            stops.add(new GradientColorElement(fill.getColor(), 0.0));
            stops.add(new GradientColorElement(fill.getBackColor(), 1.0));
        }

        return stops;
    }

    public static List<GradientColorElement> mirrorStops(List<GradientColorElement> stops) {
        // Keeps the original positions of the first size-1 stops; an empty list makes the length
        // negative and throws NegativeArraySizeException.
        double[] tempPos = new double[stops.size() - 1];

        for (int i = stops.size() - 2; i >= 0; i--) {
            tempPos[i] = stops.get(i).pos;
            MSOColor tempColor = stops.get(i).color;
            GradientColorElement addStops = new GradientColorElement(tempColor, tempPos[i]);
            stops.add(addStops);

        }

        for (int i = 0; i < tempPos.length; i++) {
            stops.get(i).pos = tempPos[i] / 2;
            // TODO 컬러타입 나중에 처리
        }

        // Covers indices size-1 through 2*size-2, the original last stop and every appended copy,
        // each mapped from p to 1 - p/2.
        for (int i = tempPos.length; i < tempPos.length * 2 + 1; i++) {
            double pos = stops.get(i).pos;
            stops.get(i).pos = 1 - pos / 2;
            // TODO 컬러타입 나중에 처리
        }

        return stops;
    }

    /**
     * Returns the argument itself when all four edges are 0.5; otherwise each edge of the new
     * bounds is the integer part of the fresh bounds' edge XOR the integer part of the argument's
     * edge, so whole 0 or 1 edges toggle and a fractional edge such as 0.3 truncates to 0 first.
     */
    public static RatioBounds invertBounds(RatioBounds bounds) {
        if (bounds.bottom == 0.5 && bounds.left == 0.5 && bounds.right == 0.5 && bounds.top == 0.5) {
            return bounds;
        } else {
            RatioBounds rBounds = new RatioBounds(0.0, 0.0, 1.0, 1.0);
            rBounds.left = (int) rBounds.left ^ (int) bounds.left;
            rBounds.top = (int) rBounds.top ^ (int) bounds.top;
            rBounds.right = (int) rBounds.right ^ (int) bounds.right;
            rBounds.bottom = (int) rBounds.bottom ^ (int) bounds.bottom;

            return rBounds;
        }

    }

    /**
     * Maps listed preset angles to another angle, a nonzero or zero colorMapType picking one of
     * two results, e.g. 0 gives 90 or 270; -300 always gives 210 and unlisted angles come back
     * unchanged. A null angle throws NullPointerException on unboxing.
     */
    public static int mapAngle(Integer angle, Integer colorMapType) {
        int returnAngle = angle;
        switch (angle) {
            case 0:
                returnAngle = colorMapType != 0 ? 90 : 270;
                break;
            case 270:
                returnAngle = colorMapType != 0 ? 180 : 0;
                break;
            case 180:
                returnAngle = colorMapType != 0 ? 270 : 90;
                break;
            case 90:
                returnAngle = colorMapType != 0 ? 0 : 180;
                break;
            case -90:
                returnAngle = colorMapType != 0 ? 0 : 180;
                break;
            case -45:
                returnAngle = colorMapType != 0 ? 315 : 135;
                break;
            case 135:
                returnAngle = colorMapType != 0 ? 315 : 135;
                break;
            case 315:
                returnAngle = colorMapType != 0 ? 135 : 315;
                break;
            case -135:
                returnAngle = colorMapType != 0 ? 45 : 225;
                break;
            case -300:
                returnAngle = 210;
                break;

            default:
                break;
        }
        return returnAngle;
    }

    /**
     * Adds a set-alpha operation to stop colours, skipping an alpha of exactly 1. With more than
     * two stops, equal start and end give every stop transStart, while unequal ones interpolate by
     * position from transStart at 0 to transEnd at 1, e.g. start 1, end 0.5, position 0.5 gives
     * 0.75.
     */
    public static List<GradientColorElement> adjustBrightness(List<GradientColorElement> stops, double transStart, double transEnd) {
        // apply transparency to the stops
        if (stops.size() > 2) {
            if (transStart == transEnd) {
                for (int i = 0; i < stops.size(); i++) {
                    MSOColor tem = stops.get(i).color;
                    DrawingMLMSOColor transstartColor = null;
                    // A colour that is not yet a DrawingMLMSOColor is wrapped and written back
                    // into the stop so the operation stays with it; one that already is gets the
                    // operation on that same instance.
                    if (tem instanceof DrawingMLMSOColor) {
                        transstartColor = (DrawingMLMSOColor) tem;
                    } else {
                        transstartColor = new DrawingMLMSOColor(tem);
                        stops.get(i).color = transstartColor;
                    }
                    if (transStart != 1) {
                        transstartColor.addOperation(ColorOperationFactory.setAlpha((float) transStart));
                    }
                }
            } else if (transStart > transEnd) {
                for (int i = 0; i < stops.size(); i++) {
                    // transparency gradient를 구하기 위해 만듬
                    double lum = transStart - (transStart - transEnd) * stops.get(i).pos;
                    MSOColor tem = stops.get(i).color;
                    DrawingMLMSOColor transstartColor = null;
                    if (tem instanceof DrawingMLMSOColor) {
                        transstartColor = (DrawingMLMSOColor) tem;
                    } else {
                        transstartColor = new DrawingMLMSOColor(tem);
                        stops.get(i).color = transstartColor;
                    }
                    if (lum != 1) {
                        transstartColor.addOperation(ColorOperationFactory.setAlpha((float) lum));
                    }
                }
            } else if (transStart < transEnd) {
                for (int i = 0; i < stops.size(); i++) {
                    // transparency gradient를 구하기 위해 만듬
                    double lum = transStart + (transEnd - transStart) * stops.get(i).pos;
                    MSOColor tem = stops.get(i).color;
                    DrawingMLMSOColor transstartColor = null;
                    if (tem instanceof DrawingMLMSOColor) {
                        transstartColor = (DrawingMLMSOColor) tem;
                    } else {
                        transstartColor = new DrawingMLMSOColor(tem);
                        stops.get(i).color = transstartColor;
                    }
                    if (lum != 1) {
                        transstartColor.addOperation(ColorOperationFactory.setAlpha((float) lum));
                    }
                }
            }
        } else {
            // Two or fewer stops: the first gets transStart and the second transEnd; with fewer
            // than two, get(0) or get(1) throws IndexOutOfBoundsException.
            MSOColor tem = stops.get(0).color;
            DrawingMLMSOColor transstartColor = null;
            if (tem instanceof DrawingMLMSOColor) {
                transstartColor = (DrawingMLMSOColor) tem;
            } else {
                transstartColor = new DrawingMLMSOColor(tem);
                stops.get(0).color = transstartColor;
            }
            if (transStart != 1) {
                transstartColor.addOperation(ColorOperationFactory.setAlpha((float) transStart));
            }
            tem = stops.get(1).color;
            DrawingMLMSOColor transendColor = null;
            if (tem instanceof DrawingMLMSOColor) {
                transendColor = (DrawingMLMSOColor) tem;
            } else {
                transendColor = new DrawingMLMSOColor(tem);
                stops.get(1).color = transendColor;
            }
            if (transEnd != 1) {
                transendColor.addOperation(ColorOperationFactory.setAlpha((float) transEnd));
            }
        }
        return stops;
    }
}

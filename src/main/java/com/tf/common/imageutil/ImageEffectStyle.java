/*
 * Holds the drawing attributes of an image, mostly as public fields grouped into position, fill,
 * line, glow, shadow, 3-D effect, reflection, recoloring, soft edge and inner shadow. The origin
 * and size are protected and are handled through setBounds and the getters. equals always compares
 * position, fill, line colors, opacity and anchors; it compares the line, glow, shadow and 3-D
 * groups in detail only when the group is enabled on this side, and otherwise requires the other
 * side to be disabled too. hashCode mixes a subset of those same fields. copyFrom copies only
 * position, fill, line, glow and shadow, so effect, reflection, recoloring, soft-edge,
 * inner-shadow, anchor and effectStyle values stay as they were.
 */
package com.tf.common.imageutil;

import com.tf.awt.Color;

/**
 * 이미지에 필요한 스타일.
 */
public final class ImageEffectStyle
{
    /**
     * Anchors take part in equals but not in hashCode or copyFrom.
     */
    private int anchorX;
    private int anchorY;
    
    /**
     * Compared by equals only while effectEnabled is true, and never copied by copyFrom.
     */
    public int effectStyle;
        
    //원 좌표
    protected double originX = 0;
    protected double originY = 0;
    /**
     * The scale defaults of 1.0 act as width and height until setBounds is called.
     */
    protected double scaleX = 1.0;
    protected double scaleY = 1.0;
    
    // 채우기
    public boolean fillEnabled = false;
    
    public int brightness = 50; // 밝기
    public int contrast = 50; // 대비
    public Color fillColor = null;
    public boolean invert = false; // 반전
    public boolean transparent = false; // 투명한 색 설정
    
    // 선
    public Color lineColor = null;
    public Color highlightColor = null;
    public float lineWidth = 0;    
    public boolean lineEnabled = false;
    
    // 광선
    public boolean glowEnabled = false;
    public Color glowColor = null;
    public float glowSize = 0;
    
    // 그림자
    public boolean shadowEnabled = false;
    public float shadowDistance = 0;
    public Color shadowColor = null;
    public float shadowBlur = 0;
    public float shadowAlpha = 0;
    
    // 3d
    public boolean effectEnabled = false;
    public float effectRadius = 0;
    public float effectAngle = 0;
    public float effectDistance = 0;
    public float bevelDepth = 0;
    public float bevelSoftness = 0;
    public float bevelLight = 0;
    public float bevelShadow= 0;
    /**
     * reflectionSize and reflectionAlpha belong to the 3-D group: equals compares them only when
     * effectEnabled is set.
     */
    public float reflectionSize = 0;
    public float reflectionAlpha = 0; 
    public float tintRed = 0;
    public float tintGreen = 0;
    public float tintBlue = 0;
    
    
    // 반사
    public boolean reflectionEnabled = false;
    /**
     * This field and the other reflection fields below are ignored by equals, hashCode and
     * copyFrom.
     */
    public float reflectionRefDist = 0;
    public float reflectionFx = 0;
    public float reflectionBlur = 0;
    public int reflectionAlignIndex = 0;
    public float reflectionKx = 0;
    public float reflectionKy = 0;
    public float reflectionStartAlpha = 0;
    public float reflectionEndAlpha = 0;
    public float reflectionStartPos = 0;
    public float reflectionEndPos = 0;
    public float reflectionDist = 0;
    public float reflectionSx = 0;
    public float reflectionSy = 0;
    // 다시 칠하기
    public Color transparentColor = null;
    /**
     * The recoloring, soft-edge, inner-shadow and glow-radius fields from here down are likewise
     * outside equals, hashCode and copyFrom, but opacity is both compared and copied.
     */
    public boolean isRecoloring = false;
    public boolean isGrayscale = false;
    public boolean isBiLevel = false;
    public Color foreColor = null;
    public Color backColor = null;
    public int luminance = 0;
    public double recolorThreshold = 0.5;
    // 부드러운 가장자리, 안쪽 그림자, 광선 반경
    public boolean softEdgeEnabled = false;
    public float softEdgeRadius = 0;
    public boolean innerShadowEnabled = false;
    public float innerShadowAngle = 0;
    public float innerShadowBlur = 0;
    public float innerShadowDistance = 0;
    public Color innerShadowColor = null;
    public float glowRadius = 0;
    // 불투명도
    public double opacity;
    
    /**
     * 이미지의 사각형의 위치를 지정한다.
     * @param x 원점 X
     * @param y 원점 Y
     * @param width 너비(빈 값이면 1)
     * @param height 높이(빈 값이면 1)
     */
    public final void setBounds(double x, double y, double width, double height){
        originX = x;
        originY = y;
        // Width and height are stored as the scale factors, so getScaleX and getScaleY return
        // them.
        scaleX = width;
        scaleY = height;
    }
    
    @Override
    public boolean equals(Object obj){        
        if(obj==null) {
            return false;
        }
        
        if(!(obj instanceof ImageEffectStyle)){
            return false;
        }
        
        ImageEffectStyle is = (ImageEffectStyle)obj;
        
        // Each flagged group uses a conditional: when it is enabled here, the other must be
        // enabled with equal details; when it is disabled here, the other need only be disabled,
        // so the leftover detail values of a switched-off group do not affect equality. lineColor
        // and highlightColor are compared even when the line is off.
        boolean result = (originX == is.originX)
            && (originY == is.originY)
            && (scaleX == is.scaleX)
            && (scaleY == is.scaleY)
            && (brightness == is.brightness)
            && (contrast == is.contrast)
            && (fillEnabled == is.fillEnabled)
            && (transparent == is.transparent)
            && (invert == is.invert)
            && (opacity == is.opacity)
            && (anchorX == is.anchorX)
            && (anchorY == is.anchorY)
            && (colorEquals(lineColor, is.lineColor))
            && (colorEquals(highlightColor, is.highlightColor))
            && (colorEquals(fillColor, is.fillColor))
            && (colorEquals(fillColor, is.fillColor))
            && ((lineEnabled)?(lineEnabled == is.lineEnabled && lineWidth == is.lineWidth): !is.lineEnabled)            
            && ((glowEnabled)?(is.glowEnabled && is.glowSize == glowSize && colorEquals(is.glowColor, glowColor) && is.glowSize == glowSize): !is.glowEnabled)
            && ((shadowEnabled)?(is.shadowEnabled && colorEquals(is.shadowColor, shadowColor) && is.shadowDistance == shadowDistance && is.shadowAlpha == shadowAlpha && is.shadowBlur == shadowBlur): !is.shadowEnabled)
            && ((effectEnabled)?(is.effectEnabled && is.effectStyle == effectStyle && is.effectRadius == effectRadius && is.effectAngle == effectAngle && is.effectDistance == effectDistance && is.bevelDepth == bevelDepth && is.bevelLight == bevelLight && is.bevelShadow == bevelShadow && is.reflectionSize == reflectionSize && is.reflectionAlpha == reflectionAlpha && is.bevelSoftness == bevelSoftness && is.tintBlue == tintBlue && is.tintRed == tintRed && is.tintGreen == tintGreen): !is.effectEnabled);
        
        return result;
    }
    
    /**
     * 색 값이 같은지 확인
     */
    private static boolean colorEquals(Color c1, Color c2){
        // Two nulls count as equal, a null and a non-null do not, and otherwise Color.equals
        // decides.
        if(c1 != null){
            return c1.equals(c2);
        }
        else{
            return c2 == null;
        }        
    }
    
    /**
     * 위치, 채우기, 선, 광선, 그림자 정보를 복사한다.
     * @param arg 복사할 스타일
     */
    public final void copyFrom(ImageEffectStyle arg){
        // Colors are assigned by reference, so both styles share the same Color objects
        // afterwards.
        originX = arg.originX;
        originY = arg.originY;
        scaleX = arg.scaleX;
        scaleY = arg.scaleY;
        
        fillEnabled = arg.fillEnabled;
        
        brightness = arg.brightness;
        contrast = arg.contrast;
        fillColor = arg.fillColor;
        invert = arg.invert;
        opacity =  arg.opacity;
        transparent = arg.transparent;        
        lineColor = arg.lineColor;
        highlightColor = arg.highlightColor;
        lineEnabled = arg.lineEnabled;
        lineWidth = arg.lineWidth;
        
        glowEnabled = arg.glowEnabled;
        glowColor = arg.glowColor;
        glowSize = arg.glowSize;
        
        shadowEnabled = arg.shadowEnabled; 
        shadowDistance = arg.shadowDistance;
        shadowColor = arg.shadowColor;
        shadowBlur = arg.shadowBlur;
        shadowAlpha = arg.shadowAlpha;
    }

    /**
     * 원점 좌표의 X값을 반환한다.
     * @return X값
     */
    public final double getOriginX() {
        return originX;
    }

    /**
     * 원점 좌표의 Y값을 반환한다.
     * @return Y값
     */
    public final double getOriginY() {
        return originY;
    }

    /**
     * X 좌표 배율을 반환한다.
     * @return 배율
     */
    public final double getScaleX() {
        return scaleX;
    }

    /**
     * Y 좌표 배율을 반환한다.
     * @return 배율
     */
    public final double getScaleY() {
        return scaleY;
    }

    @Override
    public int hashCode(){
        
        // Builds a string from a subset of the fields and hashes it; every field used here is also
        // compared by equals, and line, glow, shadow and effect settings do not change the hash.
        StringBuffer str = new StringBuffer(1024);
        str.append(String.valueOf(originX));
        str.append(String.valueOf(originY));
        str.append(String.valueOf(scaleX));
        str.append(String.valueOf(scaleY));
        str.append(String.valueOf(brightness));
        str.append(String.valueOf(contrast));
        str.append(String.valueOf(fillEnabled));
        str.append(String.valueOf(invert));
        str.append(String.valueOf(transparent));
        if(fillColor != null){
            str.append(fillColor.hashCode());
        }
        else{
            // A missing fill color contributes the text "null" so that it still changes the
            // string.
            str.append("null");
        }
        return str.toString().hashCode();
    }

}

/*
 * Writes the DrawingML spPr element (fill, outline and shadow) for one chart part as text on the
 * shared PrintWriter. A caller builds it with an area format and a line format, and may set a
 * fill-effect format, a line-weight type and a shadow flag before output starts. writePartElement
 * then writes the fill, the line and the effect list, in that order. When a fill-effect shape is
 * set, its FillFormat fill type chooses a gradient, pattern, picture or solid fill; otherwise the
 * area format gives either no fill or a palette colour. The outline comes from the line format,
 * with its weight and dash style mapped to DrawingML values.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.GroupDoc;
import com.tf.cvchart.doc.rec.LineFormat;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.SpreadsheetSheet;

import com.tf.awt.Color;
import java.io.PrintWriter;
import java.util.List;

public class CalcDrawingChartElementShapePropertiesExporter extends ChartPartExporter {
	/**
	 * Used only for picture fills; when it is null, picture fills are skipped and no blipFill is
	 * written.
	 */
	private IChartImageExporter imageExporter;
	/**
	 * Passed with the mapped line style to XlsxWriteUtil.convertLineWeight; it stays 0 unless
	 * setLineWeightType is called before output.
	 */
	private int lineWeightType = 0;
	private boolean hasShadow = false;
	/**
	 * Fallback fill source, read only when no fill-effect format is set.
	 */
	private AreaFormat areaFormat;
	private LineFormat lineFormat;
	/**
	 * When set, its shape's FillFormat drives the fill and takes precedence over areaFormat.
	 */
	private FillEffectFormat fillEffectFormat;
	/**
	 * Supplies the workbook palette used to turn colour indexes into RGB values.
	 */
	private SpreadsheetSheet sheet;

	public CalcDrawingChartElementShapePropertiesExporter(IChartImageExporter imgExp, 
			AreaFormat area,
			LineFormat lineform,
			ChartDoc chartDoc, GroupDoc groupDoc, SpreadsheetSheet sheet, PrintWriter pw) {
		super(chartDoc, groupDoc, pw);
		this.imageExporter = imgExp;
		this.areaFormat = area;
		this.lineFormat = lineform;
		this.sheet = sheet;
		
		name = "spPr";
	}

	/**
	 * Resolves each gradient stop's colour against the shape and formats it as an RGB string; the
	 * result lines up index by index with getPositionFromColorElementList for the same list.
	 */
	private String[] convertToStrColorForRGB(IShape shape, List colorList) {
		String[] strList = new String[colorList.size()];
		for (int i = 0, length = colorList.size(); i < length; i++) {
			GradientColorElement elem = (GradientColorElement) colorList.get(i);
			strList[i] = XlsxWriteUtil.getStrColorForRGB(elem.color.toColor(shape).getRGB());
		}
		return strList;
	}
	
	private String[] getPositionFromColorElementList(List colorList) {
		String[] posList = new String[colorList.size()];
		for (int i = 0, length = colorList.size(); i < length; i++) {
			GradientColorElement elem = (GradientColorElement) colorList.get(i);
			// Scales the stop position by 100000 and truncates it, so 0.25 becomes "25000" and
			// 0.333333 becomes "33333".
			posList[i] = String.valueOf((int)(elem.pos * 100000.0));
		}
		
		return posList;
	}
	
	//<fillEffect>
	private void writeFillEffectElement() {
		// Fill type 1 gives a pattern fill, 2 and 3 a picture fill, and any other non-zero type a
		// gradient fill; type 0 is left to writeFillElement, so solid and non-solid fills are
		// never both written for one shape.
		if (fillEffectFormat != null) {
			IShape shape = fillEffectFormat.shape;
            FillFormat fillFormat = shape.getFillFormat();
            int fillType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
            
            switch (fillType) {
			case 0:
				// 단색 채우기는 fillEffect tag를 쓰지 않는다.
				break;
			case 1:
				writePatternFillElement();
				break;
			case 2:
			case 3:
				writeImageElement();
				break;

			default:
				writeGradFillElement();
				break;
			}
		}
		
	}
	
	//<gradFill>
	private void writeGradFillElement() {
		IShape shape = fillEffectFormat.shape;
        FillFormat fillFormat = shape.getFillFormat();
        String[] colors = null;
        String[] positions = null;

        GradientProperty pro = fillFormat.getGradient();
        
        // With an explicit stop list, every stop is written with its own colour and position.
        if (pro.colorList != null) {
            List colorList = fillFormat.getGradient().colorList;
        	colors = convertToStrColorForRGB(shape, colorList);
        	positions = getPositionFromColorElementList(colorList);
        } else {
            // Saved so the colour value can be put back after the temporary swap below, leaving
            // the shared fill format as it was.
            int fillColor = fillFormat.getColor().value;

            // 색을 구하는 동안 type 8의 값 78은 65로 바꾸어 사용한다.
            if (fillFormat.getColor().type == 8 && fillFormat.getColor().value == 78) {
            	fillFormat.getColor().value = 65;
            }
            // Without a stop list, a two-stop gradient is built from the fore colour at position 0
            // and the back colour at 100000, each resolved with alpha taken from its opacity
            // (opacity 0.5 gives alpha 127).
            Color foreColor = fillFormat.getColor().toColorWithAlpha(shape, (int) (255 * fillFormat.getDoubleProperty(FillFormat.OPACITY)));
            Color backColor = fillFormat.getBackColor().toColorWithAlpha(shape, (int) (255 * fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));

            // 복원
            fillFormat.getColor().value = fillColor;
            
        	colors = new String[2];
        	positions = new String[2];
        	colors[0] = XlsxWriteUtil.getStrColorForRGB(foreColor.getRGB());
        	colors[1] = XlsxWriteUtil.getStrColorForRGB(backColor.getRGB());
        	positions[0] = "0";
        	positions[1] = "100000";
        }

        // Booleans are written as "1" or "0" attribute values.
        String rotWithShape = pro.rotWithShape ? "1" : "0";
        pw.print("<a:gradFill rotWithShape=\""+rotWithShape+"\">");

	        //<gsLst>
	        pw.print("<a:gsLst>");
	        for (int i = 0; i < colors.length; i++) {
		        pw.print("<a:gs pos=\""+positions[i]+"\">");
		        pw.print("<a:srgbClr val=\""+colors[i] +"\">");
		        pw.print("</a:srgbClr>");
		        pw.print("</a:gs>");	        	
	        }
	        pw.print("</a:gsLst>");	        
	        //</gsLst>
	        
	        //<lin> or <path> 
	        String scaled = pro.scaled ? "1" : "0";
	        // A path value of -1 selects a linear gradient; the angle is multiplied by 60000, so
	        // 90.0 becomes ang="5400000".
	        if (pro.path == -1) {
		        pw.print("<a:lin ang=\""+ (int)(pro.angle * 60000.0d) +"\" scaled=\""+scaled+"\" />");      		        	
		        //<tileRect>
		        pw.print("<a:tileRect/>");
	        } else {
	        	RatioBounds fillToRect = pro.fillToRect;
	        	RatioBounds tileRect = pro.tileRect;
		        String path = "";
		        // Path 1 maps to circle and 2 to rect; 0 or any other value maps to shape.
		        switch(pro.path) {
		        case 0:
		        	path = "shape";
		        	break;
		        case 1:
		        	path = "circle";
		        	break;
		        case 2:
		        	path = "rect";
		        	break;
		        default:
		        	path = "shape";
		        }
		        pw.print("<a:path path=\""+path+"\">");
		        
		        //<fillToRect>
		        if (fillToRect != null) {
			        // Each edge ratio is scaled by 100000 and truncated, so left 0.5 becomes
			        // l="50000"; the element is left out when the model has no rectangle.
			        pw.print("<a:fillToRect");
			        pw.print(" l=\""+ (int)(fillToRect.left*100000.0) +"\"");
			        pw.print(" t=\""+ (int)(fillToRect.top*100000.0) +"\"");
			        pw.print(" r=\""+ (int)(fillToRect.right*100000.0) +"\"");
			        pw.print(" b=\""+ (int)(fillToRect.bottom*100000.0) +"\"");
			        pw.print(" />");
		        }
	    		//<fillToRect>
		        
		        pw.print("</a:path>");
		        
		        //<tileRect> 
		        if (tileRect != null) {
		        	// Uses the same scaling as fillToRect; unlike the linear branch, no empty
		        	// tileRect is written when the model has none.
		        	pw.print("<a:tileRect");
		        	pw.print(" l=\""+ (int)(tileRect.left*100000.0) +"\"");
		        	pw.print(" t=\""+ (int)(tileRect.top*100000.0) +"\"");
		        	pw.print(" r=\""+ (int)(tileRect.right*100000.0) +"\"");
		        	pw.print(" b=\""+ (int)(tileRect.bottom*100000.0) +"\"");
		        	pw.print(" />");
		        }
	    		//<tileRect>
	        }
	        //</lin> or <path> 
	
        pw.print("</a:gradFill>");
	}

	//<blipFill>
	private void writeImageElement() {
		// Nothing is written when no image exporter was supplied or when no picture is found.
		if (imageExporter != null) {
			IShape shape = fillEffectFormat.shape;
	        FillFormat fillFormat = shape.getFillFormat();
	        BlipFormat blipFormat = shape.getBlipFormat();
	        TFPicture picture = null;
	        // A picture stored on the blip format is taken when its blip index is 0 or less.
	        if (blipFormat != null && blipFormat.getIntProperty(BlipFormat.blipIndex) <= 0) {
	            Object tfpictureObject = blipFormat.getAdditionalProperty(BlipFormat.blipIndex);
	            if (tfpictureObject != null && tfpictureObject instanceof TFPicture) {
	                picture = (TFPicture) tfpictureObject;
	            }
	        }
	
	        // A picture on the fill format, under the same index rule, replaces one found on the
	        // blip format.
	        if (fillFormat != null && fillFormat.getIntProperty(FillFormat.BLIP) <= 0) {
	            Object tfpictureObject = fillFormat.getAdditionalProperty(FillFormat.BLIP);
	            if (tfpictureObject != null && tfpictureObject instanceof TFPicture) {
	                picture = (TFPicture) tfpictureObject;
	            }
	        }
	        
	        if (picture != null) {
	        	int fillType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
		        // The picture is handed to the image exporter before getRID is read, so r:embed
		        // uses the id the exporter reports after that call.
		        imageExporter.writeImageElement(picture, shape);
		        int rid = imageExporter.getRID();
		        pw.print("<a:blipFill dpi=\"0\" rotWithShape=\"0\">");
		        pw.print("<a:blip xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:embed=\"rId"+rid+"\"/>");		        
		        
		        // 2 : 바둑판식 배열(texture)
		        if (fillType == 2) {
		        	pw.print("<a:srcRect/>");
		        	pw.print("<a:tile tx=\"0\" ty=\"0\" sx=\"100000\" sy=\"100000\" flip=\"none\" algn=\"tl\"/>");
		        } else {
		        	// Any other fill type reaching here, such as 3, stretches the picture over the
		        	// whole fill rectangle.
		        	pw.print("<a:srcRect/>");
			        pw.print("<a:stretch>");
			        pw.print("<a:fillRect/>");
			        pw.print("</a:stretch>");
		        }      
		        pw.print("</a:blipFill>");
	        }
		}
	}
	
	//<pattFill>
	private void writePatternFillElement() {
		IShape shape = fillEffectFormat.shape;
        FillFormat fillFormat = shape.getFillFormat();
        // Both colours take their alpha from their opacity properties, as in the gradient
        // fallback.
        Color foreColor = fillFormat.getColor().toColorWithAlpha(shape, (int) (255 * fillFormat.getDoubleProperty(FillFormat.OPACITY)));
        Color backColor = fillFormat.getBackColor().toColorWithAlpha(shape, (int) (255 * fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));

        String fgcolor = XlsxWriteUtil.getStrColorForRGB(foreColor.getRGB());
        String bgcolor = XlsxWriteUtil.getStrColorForRGB(backColor.getRGB());
        // The pattern is identified from the picture held on the fill format; without that picture
        // no pattFill is written at all.
        TFPicture tfpic = (TFPicture) fillFormat.getAdditionalProperty(FillFormat.BLIP);

        if (tfpic != null) {
            // The picture is mapped to a pattern index and then to the preset name written in
            // prst.
            int patternIndex = XlsxWriteUtil.getFillEffectPatternIndex(tfpic);
            String patternVal = XlsxWriteUtil.getFillEffectPatternName(patternIndex);
	        pw.print("<a:pattFill prst=\""+patternVal +"\">");
	        {
	        	//첫번째 선택한 컬러
		        pw.print("<a:fgClr>");
		        pw.print("<a:srgbClr val=\""+fgcolor+"\"/>");
		        pw.print("</a:fgClr>");
		        //두번째 선택한 컬러
		        pw.print("<a:bgClr>");
		        pw.print("<a:srgbClr val=\""+bgcolor+"\"/>");
		        pw.print("</a:bgClr>");
	        }
	        pw.print("</a:pattFill>");
        }
	}
	
	private void writeShadowEffectElement() {
		// The effect values are fixed constants, so every shadowed part gets the same black outer
		// shadow.
		if (hasShadow) {
			pw.print("<a:effectLst>");
			
			pw.print("<a:outerShdw dist=\"35921\" dir=\"2700000\" algn=\"br\">");
			pw.print("<a:srgbClr val=\"000000\"/>");
			pw.print("</a:outerShdw>");
			
			pw.print("</a:effectLst>");
		}
	}	

	/**
	 * These setters must be called before output starts, because writePartElement reads the fields
	 * they set.
	 */
	protected void setFillEffectFormat(FillEffectFormat fillEffectFormat) {
		this.fillEffectFormat = fillEffectFormat;
	}

	protected void setLineWeightType(int lineWeightType) {
		this.lineWeightType = lineWeightType;
	}

	protected void setShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
	}

	/**
	 * With a fill-effect format, only fill type 0 is written here. Without one, area pattern 0
	 * gives noFill, and any other pattern gives a solid fill in the palette colour at
	 * foreColorIndex.
	 */
	protected void writeFillElement() {
		if (fillEffectFormat != null) {
			IShape shape = fillEffectFormat.shape;
            FillFormat fillFormat = shape.getFillFormat();
            int fillType = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
            
            // 단색 채우기만 여기서 쓴다.
            if (fillType == 0) {
				pw.print("<a:solidFill>");
				{
					// The colour is resolved fully opaque; opacity is written separately as a
					// child alpha element.
					String color = XlsxWriteUtil.getStrColorForRGB(fillFormat.getColor().toColorWithAlpha(shape, 255).getRGB());
					pw.print("<a:srgbClr val=\"" + color + "\">");
					{
						double alphaValue = fillFormat.getDoubleProperty(FillFormat.OPACITY);
						
						// Alpha is written only when opacity differs from 1, scaled and rounded,
						// so 0.4 gives val="40000".
						if (alphaValue != 1) {
							pw.print("<a:alpha val=\"" + Math.round(alphaValue * 100000.0) + "\"/>");
						}
					}
					pw.print("</a:srgbClr>");
				}
				pw.print("</a:solidFill>");
            }
		} else if (areaFormat != null) {
			if (areaFormat.pattern == 0) {
				pw.print("<a:noFill/> ");
			} else {
				// The palette index is cast to byte before the lookup.
				String color = XlsxWriteUtil.getStrColorForRGB(sheet.getWorkbook().getPalette().getRGB((byte)areaFormat.foreColorIndex));
				pw.print("<a:solidFill>");
				pw.print("<a:srgbClr val=\"" + color + "\"/>");
				pw.print("</a:solidFill>");
			}			
		}
	}

	protected void writeLineElement() {
		// Nothing is written when no line format is set.
		if (lineFormat != null) {
			boolean isPattern = false;
			ChartDoc chartDoc = getChartDoc();
			ShapeContainer info = chartDoc.dgInfo;
			
			String pattern = "";
			String dash = "";
			// The shape colour is used only when the line asks for it and the chart has a drawing container.
			// Otherwise the palette colour is used.
			String strColor = XlsxWriteUtil.getStrColorForRGB(lineFormat.usesShapeColor() && info != null ? lineFormat.getShapeColor(info) : sheet.getWorkbook().getPalette().getRGB((byte)lineFormat.colorIndex));

		    int dashStyle = lineFormat.dashStyle;
		    
		    // 선 굵기 값을 변환한다.
		    int lineStyle;
		    // Maps weight codes -1, 0, 1 and 2 to line styles 0 to 3; any other weight falls back
		    // to 1, the same as weight 0.
		    switch (lineFormat.weight) {
		    case -1:
		    	lineStyle = 0;
		    	break;
		    case 0:
		    	lineStyle = 1;
		    	break;
		    case 1:
		    	lineStyle = 2;
		    	break;
		    case 2:
		    	lineStyle = 3;
		    	break;
		    default:
		    	lineStyle = 1;
		    	break;
		    }
		    // The width combines the caller's line-weight type with the mapped style.
		    int w = XlsxWriteUtil.convertLineWeight(lineWeightType, lineStyle);
		    
		    // Styles 0 to 4 select preset dashes, and 6, 7 and 8 select pattern outlines at pct75,
		    // pct50 and pct25; style 5 and unknown styles use solid.
		    switch(dashStyle) {
            case 0:
            	dash = "solid";
            	pattern = "pct5";
            	break;
            case 1:
            	dash = "lgDash";
            	pattern = "pct5";
            	break;
            case 2:
            	dash = "sysDash";
            	pattern = "pct5";
            	break;
            case 3:
            	dash = "lgDashDot";
            	pattern = "pct5";
            	break;
            case 4:
            	dash = "lgDashDotDot";
            	pattern = "pct5";
            	break;
            case 5: // 선 없음
            	dash = "solid";
            	pattern = "pct5";
            	break;
            case 6:
            	pattern = "pct75";
            	isPattern = true;
            	dash = "solid";
            	break;
	        case 7:
	        	pattern = "pct50";
            	isPattern = true;
            	dash = "solid";
            	break;
	        case 8:
	        	pattern = "pct25";
            	isPattern = true;
            	dash = "solid";
            	break;
            default:
            	pattern = "pct5";
            	dash = "solid";
            	break;
		    }
		    
			// Inside ln, style 5 writes noFill. Pattern styles write a pattFill with the line
			// colour over white and no prstDash. Every other style writes a solid fill followed by
			// prstDash.
			pw.print("<a:ln w=\""+w+"\">");
			{
			    if (dashStyle == 5) {
			    	pw.print("<a:noFill/> ");
			    } else {
			    	// 패턴처리를 해야함
			    	if (isPattern) {
			    		pw.print("<a:pattFill prst=\""+pattern+"\">");
				        {
				        	// foreground color
				            pw.print("<a:fgClr>");
				            pw.print("<a:srgbClr val=\""+strColor+"\"/>");
				            pw.print("</a:fgClr>");
				            
				        	// background color
				            pw.print("<a:bgClr>");
				            pw.print("<a:srgbClr val=\"FFFFFF\"/>");
				            pw.print("</a:bgClr>");
				        }
				        pw.print("</a:pattFill>");
			    	} else {
				        //<solidFill>
				        //SOLIDFILL이라도 선의 컬러는 가지고 있어야 하므로 color를 사용한다.
				        pw.print("<a:solidFill>");
				        {
				        	pw.print("<a:srgbClr val=\""+strColor+"\"/>");
				        }
				        pw.print("</a:solidFill>");
					    //</solidFill>
					    
				        pw.print("<a:prstDash val=\""+dash+"\"/>");
			    	}
			    }			
			}	
			pw.print("</a:ln>");
		}
	}

	/**
	 * The calls follow the DrawingML spPr sequence, in which fills come before ln and ln comes
	 * before effectLst.
	 */
	@Override
	protected void writePartElement() {
		writeFillEffectElement();
		writeFillElement();
		writeLineElement();
		writeShadowEffectElement();
	}
}

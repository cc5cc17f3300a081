/*
 * Writes the series-level XML of a bubble, scatter or radar chart group to the PrintWriter,
 * choosing elements by the type number from XlsxWriteUtil.getChartType: 5 is handled as scatter, 9
 * and 14 as radar, and every other type reaches the bubble branches. writePartElement fixes the
 * element order: radar style, scatter style, varyColors, one c:ser block per series of this group,
 * bubble scale, negative-bubble flags, then axis IDs. Inside each c:ser, writeSeriesData calls the
 * text, shape, marker, point, label, trend line, error bar, category and value writers, then
 * bubble size, bubble3D and smoothing. Missing or automatic shape formats are replaced with
 * defaults from CalcDefaultShapePropertiesManager.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.aa;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroupDoc;
import com.tf.cvchart.doc.m;
import com.tf.cvchart.doc.rec.a;
import com.tf.cvchart.doc.rec.am;
import com.tf.cvchart.doc.rec.b;
import com.tf.cvchart.doc.rec.t;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Bubble, Radar와 Scatter 차트를 위한 ChartTypeExporter
 */
public class CalcDrawingBubbleChartExporter extends CalcDrawingChartTypeExporter {

   /**
    * Axis IDs are stored three per chart group; this exporter writes only the first two of each
    * group.
    */
   private int[] axID;

   /**
    * CalcDrawingChartTypeExporter 을 생성한다.
    */
   public CalcDrawingBubbleChartExporter(IFormulaProvider fp, IChartImageExporter ie,
         int[] axID, ChartDoc chartDoc, ChartFormat chartFormat,
         ChartGroupDoc groupDoc,
         com.tf.spreadsheet.doc.SpreadsheetSheet sheet, PrintWriter pw) {
      super(fp, ie, chartDoc, chartFormat, groupDoc, sheet, pw);
      this.axID = axID;
   }

   /**
    * axis ID 와 Cross-axis ID 를 작성한다.
    **/

   private void writeAxisIDInSeriesData() {
      // For example, chartGroupIndex 1 writes axID[3] and axID[4] and never reads axID[5].
      int startIndex = chartGroupIndex * 3;
      int endIndex = startIndex + 2;
      for (int i = startIndex; i < endIndex; i++) {
         pw.print("<c:axId val=\"" + axID[i] + "\"/>");
      }
   }

   /**
    * Bubble 3D 값이 작성됩니다.
    * 
    * @param seriesDoc 시리즈 정보
    * @param seriesIndex 시리즈 인덱스
    */
   private void writeBubble3D(aa seriesDoc, int seriesIndex) {
      boolean is3D = false;
      byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
      // Only bubble types reach this branch; is3D is set by either the chart-level format or the
      // series' own format, and nothing turns it back off.
      if (chartType != 5 && chartType != 9 && chartType != 14) {

         m seriesFormatTypeInfo = getChartFormat().m;

         if (seriesFormatTypeInfo != null) {
            am formatInfo = seriesFormatTypeInfo.f;
            if (formatInfo != null && formatInfo.b()) {
               is3D = true;
            }
         }
         if (seriesDoc != null) {
            m seriesFormat = seriesDoc.g;
            if (seriesFormat != null) {
               am formatInfo = seriesFormat.f;
               if (formatInfo != null && formatInfo.b()) {
                  is3D = true;
               }
            }

         }
         if (is3D) {
            pw.print("<c:bubble3D val=\"1\" />");
         }
      }
   }

   /**
    * bubbleScale를 작성한다.
    */
   private void writeBubbleScale() {
      byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
      if (chartType != 5 && chartType != 9 && chartType != 14) {
         ChartFormat chartFormat = getChartFormat();
         // The cast relies on chartFormat.b being a bubble format whenever the type is not 5, 9 or
         // 14.
         com.tf.cvchart.doc.rec.charttype.i bubbleChartFormatInfo = (com.tf.cvchart.doc.rec.charttype.i) chartFormat.b;
         pw.print("<c:bubbleScale val=\"" + bubbleChartFormatInfo.a + "\"/>");
      }
   }

   /**
    * Size Series(bubbleSize) 을 작성한다. Bubble 차트에만 적용된다.
    * 
    * @param seriesDoc 시리즈 정보
    * @param seriesIndex 시리즈 인덱스
    */
   private void writeBubbleSize(aa seriesDoc, int seriesIndex) {
      byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
      if (chartType != 5 && chartType != 9 && chartType != 14) {
         // Unlike writeBubble3D, seriesDoc is not null-checked here; a series without size data
         // writes no bubbleSize element.
         a bubbleSize = seriesDoc.f;
         if (bubbleSize != null) {
            writeNumberLiteralOrReference("bubbleSize", getChartDoc().l(seriesIndex), bubbleSize.e, bubbleSize.c);
         }
      }
   }

   private void writeRadarStyle() {
      if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 9 || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 14) {
         String radarStlye = "standard";// default
         ChartFormat chartFormat = getChartFormat();
         if (chartFormat != null) {
            // Groups 39 and 40 both map to marker and 41 to filled; any other value keeps
            // standard.
            byte groupType = XlsxWriteUtil.getDifferentiateRadarGroup(chartFormat,this.getGroupDoc());
            switch (groupType) {
            case 39:
               radarStlye = "marker";
               break;
            case 40:
               radarStlye = "marker";
               break;
            case 41:
               radarStlye = "filled";
               break;
            }
         }
         pw.print("<c:radarStyle val=\"" + radarStlye + "\"/>");
    
      }
      
     
   }

   /**
    * Scatter style 을 작성한다. Scatter 그룹 타입에 따라 결정된다.
    **/

   private void writeScatterStyle() {
      if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5) {

         // Groups 26 and 29 yield the same lineMarker value as the default, so an unrecognised
         // group also yields lineMarker.
         String scatterStyle = "lineMarker";// default
         ChartFormat chartFormat = getChartFormat();

         if (chartFormat != null) {
            byte groupType = XlsxWriteUtil.getDifferentiateScatterGroup(chartFormat);
            switch (groupType) {
            case 26:
               scatterStyle = "lineMarker";
               break;
            case 30:
               scatterStyle = "line";
               break;
            case 28:
               scatterStyle = "smooth";
               break;
            case 29:
               scatterStyle = "lineMarker";
               break;
            case 27:
               scatterStyle = "smoothMarker";
               break;
            }
         }
         pw.print("<c:scatterStyle val=\"" + scatterStyle + "\"/>");
      }
   }
   
   protected void writeSeriesShapeProperties(aa seriesDoc, int seriesOrder) {
       // Series shape properties
       ChartDoc chartDoc = getChartDoc();


       b sfa = seriesDoc.g.d;
       com.tf.cvchart.doc.rec.aa slfa = seriesDoc.g.c;
       t fillEffect = seriesDoc.g.j;

       boolean isShadow = seriesDoc.g.a();
       // A zero seriesDoc.a.c gives 0; otherwise the order wraps, e.g. order 7 with a count of 5
       // gives 2. This value is passed as the colorCount argument of the default-format methods.
       int pointIndex = 0 == seriesDoc.a.c ? 0 : seriesOrder % seriesDoc.a.c;

       // Types 11 and 14 replace both a missing or automatic area (sfa.f) and a missing or
       // automatic outline (slfa.e); other types replace only the line.
       if( XlsxWriteUtil.getChartType(this.getChartFormat(), this.getGroupDoc()) == 11 || XlsxWriteUtil.getChartType(this.getChartFormat(), this.getGroupDoc()) == 14 ){
           if (sfa == null || sfa.f) {
               sfa = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesOrder, pointIndex, getChartFormat().a.a());
           }
           if (slfa == null || slfa.e) {
               slfa = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
           }


       }else{
           if (slfa == null || slfa.e) {
               slfa = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(seriesOrder, pointIndex, false);
           }

           // scatter 그룹 26 은 영역을 쓰지 않고 선 두께를 5 로 둔다.
           if( XlsxWriteUtil.getDifferentiateScatterGroup(this.getChartFormat()) == 26 )
           {
               sfa = null;
               // When slfa came from the series, this assignment changes the series' own line
               // format object, not a copy.
               slfa.b = 5;
           }
       }



       // The image exporter is passed so the fill effect set below can be written; the shadow is
       // only switched on, never explicitly off.
       CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), sfa, slfa, chartDoc, getGroupDoc(),getSheet(), pw);

       if (isShadow) exporter.setShadow(true);
       exporter.setFillEffectFormat(fillEffect);
       exporter.writeElement();
   }

   private void writeSeriesXValues(aa seriesDoc, int seriesIndex) {
      if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5) {
         // Scatter x values reuse the category writer with the xVal element name.
         writeSeriesCategoryData(seriesDoc,seriesIndex,"xVal");
      }
   }

   private void writeSeriesYValues(aa seriesDoc, int seriesIndex) {
      byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
      // Radar types write plain val; all others write yVal.
      if (chartType != 9 && chartType != 14) {
         writeSeriesValuesData(seriesDoc,seriesIndex,"yVal");
      } else {
         writeSeriesValuesData(seriesDoc,seriesIndex,"val");
      }
   }

   private void writeSmoothLineValues() {
      if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5) {
         ChartFormat chartFormat = getChartFormat();
         if (chartFormat != null) {
            byte groupType = XlsxWriteUtil.getDifferentiateScatterGroup(chartFormat);
            // These are the two groups that writeScatterStyle maps to smooth styles, so c:smooth
            // is written inside every series of those groups.
            if (groupType == 28
                || groupType == 27) {
            	pw.print("<c:smooth val=\"1\"/>");
            }
         }
      }
   }

   /**
    * 음수 Bubble 표시 여부(showNegBubbles)를 작성하고, 그 뒤에 sizeRepresents를 작성한다. Bubble 차트에만 적용된다.
    */
   private void writeshowNegBubbles() {
      byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
      if (chartType != 5 && chartType != 9 && chartType != 14) {
         ChartFormat chartFormat = getChartFormat();
         com.tf.cvchart.doc.rec.charttype.i bubbleChartFormatInfo = (com.tf.cvchart.doc.rec.charttype.i) chartFormat.b;
         // The d flag emits showNegBubbles; a b value of 2 emits sizeRepresents w, and any other
         // value writes nothing.
         if (bubbleChartFormatInfo.d)
            pw.print("<c:showNegBubbles val=\"1\"/>");
         if (bubbleChartFormatInfo.b == 2)
            pw.print("<c:sizeRepresents val=\"w\"/>");
      }
   }

   @Override
   protected void writePartElement() {
      // Radar style 을 작성한다.
      writeRadarStyle();
      // scatter style 을 작성한다.
      writeScatterStyle();
      // varyColors 를 작성한다.
      writeVaryColorsbyPoint();
      // Series Data 을 작성한다.
      writeSeriesData();
      // Bubble Scale를 작성한다. Bubble 차트에 달려있습니다.
      writeBubbleScale();
      // negative Bubble를 디스플레이 한다. Bubble 차트에 달려있습니다.
      writeshowNegBubbles();
      // axis ID 와 Cross-axis ID 를 작성한다.
      writeAxisIDInSeriesData();

   }

   /**
    * Series Data 을 작성한다.
    **/

   @Override
   protected void writeSeriesData() {
      // All series of the chart document are scanned, and only those whose format index equals
      // this group's are written.
      ArrayList seriesDataList = getChartDoc().l.a;
      aa seriesDoc = null;

      int maxChartFormatIndex = getChartFormatIndex();
      for (int i = 0; i < seriesDataList.size(); i++) {
         seriesDoc = (aa) seriesDataList.get(i);

         if (seriesDoc.i.a == maxChartFormatIndex) {
            int index = seriesDoc.a();
            pw.print("<c:ser>");
            // idx is the series' position i in the full list while order is seriesDoc.a(); shape
            // and marker writers receive the order, and labels, trend lines, error bars and values
            // receive i.
            pw.print("<c:idx val=\"" + i + "\"/>");
            pw.print("<c:order val=\"" + index + "\"/>");
            writeSeriesText(seriesDoc);
            writeSeriesShapeProperties(seriesDoc,index);
            writeSeriesMarker(seriesDoc,index);
            writeDataPoint(seriesDoc);
            writeSeriesLabels(seriesDoc,i);
            writeTrendLine(seriesDoc, i);
            writeErrorBars(seriesDoc, i);
            writeSeriesCategory(seriesDoc,i);
            writeSeriesValues(seriesDoc, i);
            writeBubbleSize(seriesDoc,i);
            writeBubble3D(seriesDoc,i);
            writeSmoothLineValues();
            pw.print("</c:ser>");
         }

      }
   }
   
   
   /**
    * Series 값을 작성한다.
    */
   @Override
   protected void writeSeriesValues(aa seriesDoc, int seriesIndex) {
   
      //scatter의 경우 x 값과 y 값을 작성한다.
      writeSeriesXValues(seriesDoc, seriesIndex);
      // X values are written before y values so xVal precedes yVal within the series.
      writeSeriesYValues(seriesDoc, seriesIndex);
   }
   
   @Override
   protected void writeVaryColorsbyPoint() {
      byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
      // Only type 11 writes varyColors; scatter, radar and other bubble types omit it.
      if (chartType == 11) {
         super.writeVaryColorsbyPoint();
      }
   }
}

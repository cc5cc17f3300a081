/*
 * Builds the data-label text views for a plot, as children of this controller, and rebuilds them
 * from scratch each time the absolute origin is computed. State 0 makes value labels for each
 * point or each series from the plot's series data. State 1 makes one category-name label per
 * column. Label text is joined from style flags (series name, category, value, percent, second
 * value), and number formats are resolved through a fallback chain of label records. The parent
 * must be a PlotController, the parent's grandparent an AxisGroupView, and data a ChartObject;
 * getDepth and getMaxSecondLevel then report the widest and tallest built label.
 */
package com.tf.cvchart.view.ctrl;

import com.tf.awt.Rectangle;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartObject;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartGroup2;
import com.tf.cvchart.doc.ChartModel;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.DataLabelDoc;
import com.tf.cvchart.doc.DataRef;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.PlotArea;
import com.tf.cvchart.doc.rec.AttachedLabelRec;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.SeriesTextRec;
import com.tf.cvchart.doc.util.ChartNameResources;
import com.tf.cvchart.doc.util.ChartStyleUtil;
import com.tf.cvchart.view.ChartHost;
import com.tf.cvchart.view.ctrl.data.ChartSeriesData;
import com.tf.cvchart.view.ctrl.render.PieRenderer;
import com.tf.cvchart.view.util.ChartTextUtil;
import com.tf.spreadsheet.doc.format.NamedData;

public final class ChartLabelController extends CompositeController {
   /**
    * Chooses the branch computeAbsoluteOrigin runs: 0 builds data labels, 1 builds category
    * labels, and any other value leaves the controller with no children.
    */
   public byte state = 0;

   public ChartLabelController( ChartDocument document, ViewNode owner ) {
      super( document, owner );
   }

   @Override
   public final void computeAbsoluteOrigin() {
      // Children are cleared first, so each call replaces the previous label set instead of
      // appending to it.
      this.clearChildren();
      switch ( this.state ) {
         case 0: {
            // Data labels are built only when the plot reports no visible axis; otherwise this
            // branch returns with no children.
            if ( !( (PlotController)this.parent ).isAxisVisible() ) {
               PlotController plot = (PlotController)this.parent;
               ChartSeriesData seriesData = plot.data2;
               int rowCount = seriesData.getRowCount();
               if ( rowCount != 0 ) {
                  AxisGroupView axisGroup = (AxisGroupView)this.parent.parent.parent;
                  // Every row is walked when the axis group is primary-data, or when it is neither
                  // supported nor primary-titled; otherwise only row 0 is walked. For example,
                  // rowCount 3 with isPrimaryData true gives 3 series.
                  int seriesCount = !axisGroup.isSupported() && !axisGroup.isPrimaryTitled() || axisGroup.isPrimaryData() ? rowCount : 1;

                  int extraPoint;
                  // On a reversed-axis plot without series, one point is added past the stored
                  // values; buildLabelText gives it the "other" name and PieRenderer's summed last
                  // value.
                  if ( plot.isAxisReversed() && !plot.hasSeries() ) {
                     extraPoint = 1;
                  } else {
                     extraPoint = 0;
                  }

                  // A group-level data label overrides every per-series record; with none, each
                  // series' own record at point -1 decides visibility.
                  DataLabelDoc groupLabel = ( (ChartGroup2)plot.data ).dataLabel;
                  ChartHost host = this.getView();
                  ChartModel model = host.getDocument();
                  // otherPoint is declared outside the series loop and is assigned only in the
                  // per-point loop, so the whole-series branch sees whatever the previous series'
                  // last point left.
                  boolean otherPoint = false;

                  for ( int j = 0; j < seriesCount; ++j ) {
                     DataLabelDoc labelDoc;
                     if ( groupLabel == null ) {
                        labelDoc = this.getLabelRecord( j, -1, true ).seriesItem;
                     } else {
                        labelDoc = groupLabel;
                     }

                     // Visibility needs a label record, a non-null format on it, and SeriesFormat
                     // reporting that format visible; a null anywhere sends the series to the
                     // per-point branch.
                     boolean labelVisible = labelDoc != null && labelDoc.format != null && SeriesFormat.isVisible(labelDoc.format);
                     // When the plot has series data and the label is visible, one label is built
                     // from point 0 and stands for the whole series.
                     if ( plot.hasSeriesData() && labelVisible ) {
                        String text = this.buildLabelText( host, plot, j, 0, otherPoint );
                        if ( text != null && !text.equals( "" ) ) {
                           plot.data2.isCellMissing( j, 0 );
                           int countBefore = this.childCount();
                           this.addLabel( j, 0, text, model, false );
                           // The label just added is re-tagged with point index -1 so it reads as
                           // a whole-series label. addLabel may return early without adding, in
                           // which case nothing is re-tagged.
                           if ( this.childCount() > countBefore ) {
                              WrappedTextView lastLabel = (WrappedTextView)this.getChild( this.childCount() - 1 );
                              lastLabel.pointIndex = -1;
                           }
                        }
                     } else {
                        // Reads value kind 0 for series j. For example, 4 values with extraPoint 1
                        // give pointCount 5, and the last point sits at col 4.
                        Double[] values = seriesData.getValues( (byte)0, j, false );
                        int pointCount = ( values == null ? 0 : values.length ) + extraPoint;

                        for ( int col = 0; col < pointCount; ++col ) {
                           // Reads past the end of values are short-circuited: the trailing extra
                           // point (col == values.length) passes without indexing. If values is
                           // null, pointCount is 0 or 1 and the extra point passes likewise.
                           if ( values == null || col > values.length - 1 || values[col] != null ) {
                              plot.data2.isCellMissing( j, col );
                              // True only for the trailing extra point, i.e. a column at or past
                              // the data's column count while extraPoint is 1.
                              otherPoint = extraPoint == 1 & col >= plot.data2.getColumnCount();
                              // A point gets a label only where the style check for the series
                              // index and column passes; null or empty text adds nothing.
                              if ( ChartStyleUtil.isStyled( model, plot.getSeries( j ).index, col ) ) {
                                 String text = this.buildLabelText( host, plot, j, col, otherPoint );
                                 if ( text != null && !text.equals( "" ) ) {
                                    this.addLabel( j, col, text, model, false );
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
            return;
         }
         case 1: {
            PlotController plot = (PlotController)this.parent;
            int columnCount = plot.data2.getColumnCount();
            if ( plot.data2.getRowCount() != 0 ) {
               new AttachedLabelRec().setAttached( true );
               // Category names come from the host's labels for the first series' data index; when
               // there are none, numbered defaults are used, one per column.
               String[] names = this.getView().getLabels( this.getDataIndex( 0 ), false );
               if ( names == null ) {
                  names = this.defaultCategoryNames();
               }

               for ( int col = 0; col < columnCount; ++col ) {
                  // A column past the end of the names array reuses names[0].
                  String name = col > names.length - 1 ? names[0] : names[col];
                  SeriesFormat format = null;
                  // The format is built from the category axis group: its default text format sets
                  // a fresh format's auto text colour, its seriesInfo is layered on, and with
                  // neither the model's data-label format is used.
                  ChartGroup group = (ChartGroup)( (AxisGroupView)this.parent.parent.parent ).getAxisView( (byte)0 ).data;
                  if ( group.defaultFormat != null ) {
                     ChartModel model = this.getDocModel();
                     format = new SeriesFormat( model );
                     format.shapeProps.flag7 = false;
                     format.shapeProps.flag0 = group.defaultFormat.autoTextColor;
                  }

                  if ( group.seriesInfo != null ) {
                     if ( format == null ) {
                        ChartModel model = this.getDocModel();
                        format = new SeriesFormat( model );
                     }

                     format.dataInfo = group.seriesInfo;
                  }

                  if ( format == null ) {
                     format = this.getDocModel().dataLabels.format;
                  }

                  WrappedTextView label = new WrappedTextView( format, this );
                  label.setText( name );
                  // Category labels get type 12, whereas addLabel gives data labels type 8.
                  label.labelType = 12;
                  label.updateText();
                  this.addAndBuild( label );
               }
            }
            break;
         }
         default:
            break;
      }
   }

   /**
    * Resolves the label record for the point and adds a WrappedTextView carrying the series and
    * point indices, unless the record's shapeProps.flag6 is false.
    */
   private void addLabel( int j, int pointIndex, String text, ChartModel model, boolean symmetricSeries ) {
      int flags = this.getDataIndex( j );
      SeriesFormat format = this.getLabelRecord( j, pointIndex, true );
      if ( !format.shapeProps.flag6 ) {
         // Returning here adds no child, so a caller that needs the new view must compare child
         // counts, as the whole-series branch does.
         return;
      }

      WrappedTextView label = new WrappedTextView( format, this );
      label.shadowed = ChartStyleUtil.isShadowed( model, flags, pointIndex );
      label.setText( text );
      label.labelType = 8;
      label.seriesIndex = j;
      label.pointIndex = pointIndex;
      label.updateText();
      // Text containing a newline marks the created text view as multi-line.
      if ( ( (TextLabelController)label ).text != null && text.contains( "\n" ) ) {
         ( (TextLabelController)label ).text.multiLine = true;
      }

      // A shadowed label gets an AxisLabelController keyed by either the point or the series
      // index. For example, pointIndex 2 is used when needsRedraw is true; otherwise the series
      // index is used.
      if ( label.shadowed ) {
         PlotController plot = (PlotController)label.parent.parent;
         int index;
         if ( plot.needsRedraw() ) { // colours vary by point
            index = label.pointIndex;
         } else {
            index = label.seriesIndex;
         }

         PlotArea group = plot.getSeries( label.seriesIndex ).series;
         DataRef ref = new DataRef( label.getView().getDocument(), index, group );
         label.axisLabel = new AxisLabelController( ref, label );
         label.axisLabel.index = index;
         label.axisLabel.reversed = plot.needsRedraw();
         label.axisLabel.type = 2;
         // On a reversed-axis plot, the extra point (index at or past the column count) gets
         // displayMode 4; other points take the point type from ChartTextUtil.
         if ( plot.isAxisReversed() && label.pointIndex >= plot.data2.getColumnCount() ) {
            label.axisLabel.displayMode = 4;
         } else {
            label.axisLabel.displayMode = ChartTextUtil.getPointType( label.getView(), (ChartGroup2)plot.data, plot.data2.getRowCount(), false );
         }

         // Shadowed labels start with an empty Rectangle as bounds.
         label.bounds = new Rectangle();
      }

      this.addAndBuild( label );
   }

   /**
    * Maps loop position j to the series' own index, which is the key for model, style and host
    * lookups.
    */
   private int getDataIndex( int j ) {
      return ( (PlotController)this.parent ).getSeries( j ).index;
   }

   /**
    * Custom text in the point's markerStyle wins outright. Otherwise the parts are appended in a
    * fixed order, each preceded by the separator only when the label is already non-empty. For
    * example, series "Sales", category "Q1", value 10 and separator ", " give "Sales, Q1, 10".
    */
   private String buildLabelText( ChartHost host, PlotController parent, int j, int colIndex, boolean usingId ) {
      ChartModel model = host.getDocument();
      int dataIndex = this.getDataIndex( j );
      SeriesFormat pointStyle = model.getAxisAt( dataIndex, colIndex );
      if ( pointStyle != null ) {
         SeriesTextRec region = pointStyle.markerStyle;
         if ( region != null ) {
            return region.text;
         }
      }

      int numberFormatId = this.getNumberFormatId( host, j, colIndex, false );
      ChartSeriesData seriesData = parent.data2;
      String[] labels = host.getLabels( dataIndex, false );
      boolean showSeriesName = ChartStyleUtil.isHidden( model, dataIndex, colIndex );
      boolean showCategoryLabel = ChartStyleUtil.isBold( model, dataIndex, colIndex );
      boolean showValue = ChartStyleUtil.isItalic( model, dataIndex, colIndex );
      boolean showPercent = ChartStyleUtil.isUnderline( model, dataIndex, colIndex );
      boolean showSecondValue = ChartStyleUtil.isStrikeout( model, dataIndex, colIndex );
      // Missing labels fall back to the first series' labels (only when j > 0) and then to
      // numbered defaults.
      if ( labels == null ) {
         if ( j > 0 ) {
            labels = host.getLabels( parent.getSeries( 0 ).index, false );
         }

         if ( labels == null ) {
            labels = this.defaultCategoryNames();
         }
      }

      String separator = ChartStyleUtil.getSeparator( model, dataIndex, colIndex );
      String label;
      if ( showSeriesName ) {
         label = host.getLabel( dataIndex, true );
      } else {
         label = "";
      }

      if ( showCategoryLabel ) {
         if ( !label.equals( "" ) ) {
            label = label + separator;
         }

         // For the extra point, the category part is the localized "BOPPOP_OTHER_NAME" resource
         // instead of a name from labels.
         if ( usingId ) {
            label = label + ChartNameResources.resources.getString( "BOPPOP_OTHER_NAME" );
         } else if ( colIndex > labels.length - 1 ) {
            label = label + labels[0];
         } else {
            label = label + labels[colIndex];
         }
      }

      if ( showValue ) {
         double value;
         if ( usingId ) {
            value = PieRenderer.sumLastValue( parent );
         } else {
            Double cellValue = seriesData.getValue( (byte)0, j, colIndex, false );
            // A missing cell counts as 0 in the value part.
            if ( cellValue == null ) {
               value = 0.0D;
            } else {
               value = cellValue;
            }
         }

         if ( !label.equals( "" ) ) {
            label = label + separator;
         }

         // When percent is also shown, the value uses the format id resolved with asLabel true.
         if ( showPercent ) {
            label = label + formatValue( host, this.getNumberFormatId( host, j, colIndex, true ), value, false );
         } else {
            label = label + formatValue( host, numberFormatId, value, false );
         }
      }

      if ( showPercent && parent.isPercentStacked() ) {
         double value;
         if ( usingId ) {
            value = PieRenderer.sumLastValue( parent );
         } else {
            Double cellValue = seriesData.getValue( (byte)0, j, colIndex, false );
            value = cellValue == null ? 0.0D : cellValue.doubleValue();
         }

         // The ratio is the value over the series' absolute column sum. For example, 25 against a
         // sum of 100 gives 0.25, which format 0 renders as "25%".
         double ratio = value / seriesData.getColumnAbsSum( j );
         if ( !label.equals( "" ) ) {
            label = label + separator;
         }

         SeriesFormat style = this.getLabelRecord( j, colIndex, true );
         FillFormatRec fillFormat;
         short percentFormatId;
         // The percent format comes from the fill format's width only when the position's linkType
         // is 4 and the fill format is visible; otherwise it is 0, the plain rounded percentage.
         if ( style.position != null && style.position.linkType == 4 && ( fillFormat = style.fillFormat ) != null && fillFormat.visible ) {
            percentFormatId = fillFormat.width;
         } else {
            percentFormatId = 0;
         }

         label = label + formatValue( host, percentFormatId, ratio, true );
      }

      // The second value reads value kind 2 and appears only when the series data is stacked.
      if ( showSecondValue && parent.data2.isStacked() ) {
         Double cellValue = seriesData.getValue( (byte)2, j, colIndex, false );
         double value;
         if ( cellValue == null ) {
            value = 0.0D;
         } else {
            value = cellValue;
         }

         if ( !label.equals( "" ) ) {
            label = label + separator;
         }

         // The model's legend-entry check chooses between the asLabel format id and the plain
         // number format id.
         if ( ChartStyleUtil.hasLegendEntry( model ) ) {
            label = label + formatValue( host, this.getNumberFormatId( host, j, colIndex, true ), value, false );
         } else {
            label = label + formatValue( host, numberFormatId, value, false );
         }
      }

      return label;
   }

   /**
    * Gives one-based names. For example, 3 columns give {"1","2","3"}, and zero columns give an
    * empty array.
    */
   private String[] defaultCategoryNames() {
      int columnCount = ( (PlotController)this.parent ).data2.getColumnCount();
      String[] names = new String[columnCount];

      for ( int i = 0; i < columnCount; ++i ) {
         names[i] = String.valueOf( i + 1 );
      }

      return names;
   }

   private static String formatValue( ChartHost host, int formatId, double value, boolean isPercent ) {
      // Ids past the host's style list fall back to 0. For example, with 5 styles, id 7 becomes 0.
      if ( host.getStyle().size() - 1 < formatId ) {
         formatId = 0;
      }

      // a plain rounded percentage unless format 9, 10 or one from 61 on is set
      if ( isPercent && formatId < 61 && formatId != 9 && formatId != 10 ) {
         return Math.round( value * 100.0D ) + "%";
      }

      // Other cases format through the NamedData style entry at formatId, passing the host's
      // enabled flag to its number formatter.
      NamedData namedData = (NamedData)host.getStyle().get( formatId );
      boolean isEnable = host.isEnabled();
      return String.valueOf( host.getAttributes().formatNumberWithDefaults( namedData.data, value, isEnable ) );
   }

   /**
    * With linkType 4 and a fill format, a visible format yields its width unless asLabel is set.
    * Otherwise the series value format supplies the id: per point from its byte data via
    * host.readShort, or else its width. With linkType 4 and no fill format, the id is 0.
    */
   private int getNumberFormatId( ChartHost host, int j, int pointIndex, boolean asLabel ) {
      SeriesFormat label = this.getLabelRecord( j, pointIndex, true );
      if ( label.position != null && label.position.linkType == 4 ) {
         FillFormatRec format = label.fillFormat;
         if ( format != null ) {
            if ( format.visible && !asLabel ) {
               return format.width;
            }

            FillFormatRec seriesFormat = ( (PlotController)this.parent ).getSeries( j ).series.valueFormat;
            byte[] labelFormat = seriesFormat.data;
            if ( labelFormat != null ) {
               return host.readShort( labelFormat, pointIndex );
            }

            return seriesFormat.width;
         }

         return 0;
      }

      // Without linkType 4, the model's series valueFormat width is used when data is a
      // ChartGroup2; otherwise the id is 0.
      if ( this.data instanceof ChartGroup2 ) {
         ChartModel model = ( (ChartGroup2)this.data ).model;
         if ( model.getSeries( j ).valueFormat != null ) {
            return model.getSeries( j ).valueFormat.width;
         }
      }

      return 0;
   }

   /**
    * Falls back from the point record to the series record, then the plot's data labels, then its
    * trend lines, and finally the model's data-label format.
    */
   private SeriesFormat getLabelRecord( int j, int pointIndex, boolean convertGeneral ) {
      ChartModel model = this.getDocModel();
      int flags = ( (PlotController)this.parent ).getSeries( j ).index;
      SeriesFormat format = model.getAxisAt( flags, pointIndex );
      if ( format == null ) {
         format = model.getAxis( flags );
      }

      if ( format == null && ( (ChartPlot)this.parent.parent.parent.data ).findDataLabels() != null ) {
         format = ( (ChartPlot)this.parent.parent.parent.data ).findDataLabels().format;
      }

      if ( format == null && ( (ChartPlot)this.parent.parent.parent.data ).findTrendLines() != null ) {
         format = ( (ChartPlot)this.parent.parent.parent.data ).findTrendLines().format;
      }

      return format == null ? model.dataLabels.format : format;
   }

   private ChartModel getDocModel() {
      return ( (ChartObject)this.data ).model;
   }

   /**
    * Returns the widest child's width, or 0 with no children; every child is cast to
    * WrappedTextView.
    */
   public final int getDepth() {
      int label = this.childCount();
      int maxWidth = 0;

      for ( int i = 0; i < label; ++i ) {
         WrappedTextView view = (WrappedTextView)this.getChild( i );
         if ( view.width > maxWidth ) {
            maxWidth = view.width;
         }
      }

      return maxWidth;
   }

   /**
    * Returns the tallest child's height, 0 when there are no children, with the same cast on every
    * child.
    */
   public final int getMaxSecondLevel() {
      int label = this.childCount();
      int maxHeight = 0;

      for ( int i = 0; i < label; ++i ) {
         WrappedTextView view = (WrappedTextView)this.getChild( i );
         if ( view.height > maxHeight ) {
            maxHeight = view.height;
         }
      }

      return maxHeight;
   }
}

/*
 * Builds a themed table style in which the borders, fills and effects are drawn from one main
 * color, accent1, returned by getMainColor. The fill and effect getters report fixed theme
 * references together with a scheme color whose value is the ordinal of that main color. Each init
 * method creates a fresh TableStyleContext for one table element, fills in its text style, borders
 * and background, and stores it in the inherited styles container under that element's key. Text
 * colors dk1 and lt1 and one lt1 border are fixed by name rather than by the main color. The
 * second-band hooks are left empty.
 */
package com.tf.show.doc.table.style.template.theme;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.text.MasterStyleContext;

public class TableStyle_Theme1_Accent1 extends DefaultTableStyle{

    public TableStyle_Theme1_Accent1(MasterTextStyleProvider provider) {
        super(provider);
    }

    /**
     * The references are fixed: fill 2 and effect 1, whatever the main color is.
     */
    @Override
    public Integer getBackgroundFillRef() {
        return 2;
    }
    
    /**
     * Encodes the main color by its position in ColorSchemeKey, so reordering that enum's
     * constants changes the stored value.
     */
    @Override
    public MSOColor getBackgroundFillColor() {
        MSOColor color = new MSOColor(0);
        // scheme color
        color.type = 8;
        color.value = this.getMainColor().ordinal();
        return color;
    }
    
    @Override
    public Integer getBackgroundEffectRef() {
        return 1;
    }
    
    /**
     * This builds a separate MSOColor with the same scheme value as the fill color, so a caller
     * changing one object does not change the other.
     */
    @Override
    public MSOColor getBackgroundEffectColor() {
        MSOColor color = new MSOColor(0);
        // scheme color
        color.type = 8;
        color.value = this.getMainColor().ordinal();
        return color;
    }
    
    /**
     * ElementType : <b>Whole_Table</b>
     * 
     */
    @Override
    public void initWholeTableStyle(MasterTextStyleProvider provider) {
        
        // Builds a new context on every call rather than editing one already stored.
        TableStyleContext sc = new TableStyleContext();
        
        MasterStyleContext textStyle = initTextStyle(provider);
        
        MSOColor color = new MSOColor(0);
        color.type = 8;
        // Whole-table text uses the dk1 scheme color, encoded by ordinal like the fill color.
        color.value = ColorSchemeKey.fromValue("dk1").ordinal();
        initTextColor(textStyle, color);
        
        sc.style = textStyle;
        
        {
            // All six borders, outer and inside, get lineRef 1 in the main color. Each has its own
            // TableLineContext, so a later change to one border does not touch another.
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.LeftBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.RightBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.TopBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.BottomBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.InsideHorizontalBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.InsideVerticalBorder, lc);
        }
        styles.put(TableStyleElement.Whole_Table, sc);
    }

    /**
     * ElementType : <b>Band_1_Horizontal</b>
     * 
     */
    @Override
    public void initBand1HorizontalStyle(MasterTextStyleProvider provider) {
        
        // Horizontal bands get only a translucent main-color fill. No text style or borders are
        // set.
        TableStyleContext sc = new TableStyleContext();
        sc.setBackgroundColor(this.getMainColor());
        // 40% of 255
        sc.alpha = 102;
        styles.put(TableStyleElement.Band_1_Horizontal, sc);
    }

    /**
     * ElementType : <b>Band_1_Vertical</b>
     * 
     */
    @Override
    public void initBand1VerticalStyle(MasterTextStyleProvider provider) {
        
        TableStyleContext sc = new TableStyleContext();
        {
            // Vertical bands add top and bottom lines to the same translucent fill, but leave the
            // left and right borders unset.
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.TopBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.BottomBorder, lc);
        }
        sc.setBackgroundColor(this.getMainColor());
        // This is the same 102 alpha as the horizontal band, so both band directions use the same
        // tint.
        sc.alpha = 102;
        styles.put(TableStyleElement.Band_1_Vertical, sc);
    }

    /**
     * ElementType : <b>Last_Colume</b>
     * 
     */
    @Override
    public void initLastColumeStyle(MasterTextStyleProvider provider) {
        
        TableStyleContext sc = new TableStyleContext();
        
        // Text starts from the provider's style, is passed through initTextStyleToWholeStyle, then
        // made bold. Unlike the whole table, no text color is set here.
        MasterStyleContext textStyle = initTextStyle(provider);
        initTextStyleToWholeStyle(textStyle);
        initTextBoldStyle(textStyle, true);
        sc.style = textStyle;
        
        {
            // In the last column the left edge faces the table body, and it uses lineRef 2. The
            // other edges use lineRef 1.
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 2;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.LeftBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.RightBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.TopBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.BottomBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.InsideHorizontalBorder, lc);
        }
        // The inside vertical border gets null instead of a line context. It is the only one of
        // the six set without a line here.
        sc.setLineContext(TableStyleBorderType.InsideVerticalBorder, null);
        styles.put(TableStyleElement.Last_Colume, sc);
    }

    /**
     * ElementType : <b>First_Colume</b>
     * 
     */
    @Override
    public void initFirstColumeStyle(MasterTextStyleProvider provider) {
        
        TableStyleContext sc = new TableStyleContext();
        
        MasterStyleContext textStyle = initTextStyle(provider);
        initTextStyleToWholeStyle(textStyle);
        initTextBoldStyle(textStyle, true);
        sc.style = textStyle;

        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.LeftBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            // This mirrors the last column: here the right edge, which faces the body, carries
            // lineRef 2.
            lc.lineRef = 2;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.RightBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.TopBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.BottomBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.InsideHorizontalBorder, lc);
        }
        // As in the last column, the inside vertical border gets null.
        sc.setLineContext(TableStyleBorderType.InsideVerticalBorder, null);
        styles.put(TableStyleElement.First_Colume, sc);
    }

    /**
     * ElementType : <b>Last_Row</b>
     * 
     */
    @Override
    public void initLastRowStyle(MasterTextStyleProvider provider) {
        
        TableStyleContext sc = new TableStyleContext();
        
        MasterStyleContext textStyle = initTextStyle(provider);
        initTextStyleToWholeStyle(textStyle);
        initTextBoldStyle(textStyle, true);
        sc.style = textStyle;
        
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.LeftBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.RightBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            // The top and bottom of the last row both use lineRef 2, while left and right keep
            // lineRef 1.
            lc.lineRef = 2;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.TopBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 2;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.BottomBorder, lc);
        }
        {
            // Both inside borders get null here, unlike the column elements, which keep an inside
            // horizontal line.
            sc.setLineContext(TableStyleBorderType.InsideHorizontalBorder, null);
        }
        {
            sc.setLineContext(TableStyleBorderType.InsideVerticalBorder, null);
        }
        styles.put(TableStyleElement.Last_Row, sc);
    }

    /**
     * ElementType : <b>First_Row</b>
     * 
     */
    @Override
    public void initFirstRowStyle(MasterTextStyleProvider provider) {
        
        TableStyleContext sc = new TableStyleContext();
        
        MasterStyleContext textStyle = initTextStyle(provider);
        initTextStyleToWholeStyle(textStyle);
        initTextBoldStyle(textStyle, true);
        
        MSOColor color = new MSOColor(0);
        color.type = 8;
        // The lt1 text color is applied after bolding. The fill set at the end is the main color
        // with no alpha assigned, unlike the bands' 102.
        color.value = ColorSchemeKey.fromValue("lt1").ordinal();
        initTextColor(textStyle, color);
        sc.style = textStyle;
        
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.LeftBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.RightBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 1;
            lc.setLineColor(this.getMainColor());
            sc.setLineContext(TableStyleBorderType.TopBorder, lc);
        }
        {
            TableLineContext lc = new TableLineContext();
            lc.lineRef = 2;
            // The bottom edge, between the header and the body, uses lineRef 2 in lt1 rather than
            // the main color.
            lc.setLineColor(ColorSchemeKey.fromValue("lt1"));
            sc.setLineContext(TableStyleBorderType.BottomBorder, lc);
        }
        {
            sc.setLineContext(TableStyleBorderType.InsideHorizontalBorder, null);
        }
        {
            sc.setLineContext(TableStyleBorderType.InsideVerticalBorder, null);
        }
        sc.setBackgroundColor(this.getMainColor());
        styles.put(TableStyleElement.First_Row, sc);
    }

    /**
     * The second bands are overridden empty, so these overrides store nothing for
     * Band_2_Horizontal or Band_2_Vertical.
     */
    @Override
    public void initBand2HorizontalStyle(MasterTextStyleProvider provider) {
    }

    @Override
    public void initBand2VerticalStyle(MasterTextStyleProvider provider) {        
    }

    /**
     * The color is looked up by name through fromValue. Every border, fill and effect above that
     * calls getMainColor follows this value, so a subclass overriding it recolors those parts.
     */
    @Override
    public ColorSchemeKey getMainColor() {
        return ColorSchemeKey.fromValue("accent1");
    }
}

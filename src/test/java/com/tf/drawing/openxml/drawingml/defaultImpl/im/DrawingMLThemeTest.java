/*
 * Tests DrawingMLTheme on a hand-built style sheet, and GroupColorOperation.deepCopy. A sheet with
 * a name and one extra scheme carrying a color mapping yields a theme with that name and one extra
 * scheme. toColorMap maps the remapped slots, passes the others through, and returns null for
 * null. A copied alpha transform changed after copying leaves the original's result unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorScheme;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeAndMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColorSchemeList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeStyleSheet;

import org.junit.Test;

/** The theme keeps its name and reads a:extraClrSchemeLst into extra color schemes with their maps. */
public class DrawingMLThemeTest {

    @Test
    public void extraSchemesAreRead() {
        DrawingMLCTOfficeStyleSheet sheet = new DrawingMLCTOfficeStyleSheet();
        sheet.name = "Office";
        DrawingMLCTColorSchemeAndMapping extra = new DrawingMLCTColorSchemeAndMapping();
        extra.clrScheme = new DrawingMLCTColorScheme();
        extra.clrMap = new DrawingMLCTColorMapping();
        // Only bg1 and tx1 are remapped; every other slot is left unset to test pass-through.
        extra.clrMap.bg1 = "dk1";
        extra.clrMap.tx1 = "lt1";
        sheet.extraClrSchemeLst = new DrawingMLCTColorSchemeList();
        sheet.extraClrSchemeLst.extraClrSchemes.add(extra);

        DrawingMLTheme theme = new DrawingMLTheme(sheet);
        assertEquals("Office", theme.getName());
        assertEquals(1, theme.getExtraColorSchemes().size());

        ColorMap map = DrawingMLTheme.toColorMap(extra.clrMap);
        assertEquals(ColorSchemeKey.dk1, map.mapColor(ColorSchemeKey.bg1));
        assertEquals(ColorSchemeKey.lt1, map.mapColor(ColorSchemeKey.tx1));
        // accent1 has no entry in the mapping, so it maps to itself.
        assertEquals(ColorSchemeKey.accent1, map.mapColor(ColorSchemeKey.accent1));
        assertNull(DrawingMLTheme.toColorMap(null));
    }

    @Test
    public void aCopiedColorTransformIsItsOwn() {
        com.tf.drawing.color.operations.GroupColorOperation group =
                com.tf.drawing.color.operations.ColorOperationFactory.modAlpha(0.5f);
        com.tf.drawing.color.operations.GroupColorOperation copy = group.deepCopy();
        ((com.tf.drawing.color.operations.ColorTransform) copy.operations.get(0)).set(3, 3, 0.25f);
        com.tf.drawing.color.operations.RgbColor color = new com.tf.drawing.color.operations.RgbColor(1f, 1f, 1f, 1f);
        group.apply(color);
        // Starting from alpha 1, the original's 0.5 modulation gives 0.5.
        assertEquals(0.5f, color.alpha, 1e-6f);
    }
}

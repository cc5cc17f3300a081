/*
 * Builds a DrawingMLCTTextCharacterProperties model from a run properties element. start creates
 * the model and fills it from attributes matched by local name. getNewHandler routes each child
 * element either to a single-element handler or, through a probe, to a wrapper for one of four
 * choice groups (fill, effect, underline line, underline fill) started under a synthetic name.
 * notifyElementEnd stores each finished child object under that element or synthetic name.
 * Per-child flags let each kind be taken once per element.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOfficeArtExtensionList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextFont;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGEffectProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineFill;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextUnderlineLine;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextNonNegativePoint;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextPoint;

import org.xml.sax.Attributes;

/**
 * 
 * CT_TextCharacterProperties
 * 
 */
public final class TextCharacterPropertiesHandler extends TagHandler<DrawingMLCTTextCharacterProperties> {
    /**
     * There is one flag per child kind, set when its handler is first issued; a later element of
     * the same kind gets no handler from that branch.
     */
    private boolean hasLine = false;
    private boolean hasFillProperties = false;
    private boolean hasEffectProperties = false;
    private boolean hasHighlight = false;
    private boolean hasUnderlineLine = false;
    private boolean hasUnderlineFill = false;
    private boolean hasLatin = false;
    private boolean hasEa = false;
    private boolean hasCs = false;
    private boolean hasSym = false;
    private boolean hasHlinkClick = false;
    private boolean hasHlinkMouseOver = false;
    private boolean hasExtLst = false;

    public TextCharacterPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        object = new DrawingMLCTTextCharacterProperties();

        // Attributes are walked by index instead of looked up by name, so each is read once and
        // any name not listed below is ignored.
        final int l = atts.getLength();
        for (int i = 0; i < l; i++) {

            // Matching uses the local name rather than the qualified name.
            final String name = atts.getLocalName(i);
            final String val = atts.getValue(i);

            // set attributes
            final DrawingMLCTTextCharacterProperties self = object;
            if ("kumimoji".equals(name)) {
                self.kumimoji = stringToBoolean(val);
            } else if ("lang".equals(name)) {
                self.lang = val;
            } else if ("altLang".equals(name)) {
                self.altLang = val;
            } else if ("sz".equals(name)) {
                // sz, kern, spc and baseline go through their simple-type parsers, while u,
                // strike, cap, lang, altLang and bmk stay raw strings.
                self.sz = DrawingMLSTTextFontSize.parse(val);
            } else if ("b".equals(name)) {
                self.b = stringToBoolean(val);
            } else if ("i".equals(name)) {
                self.i = stringToBoolean(val);
            } else if ("u".equals(name)) {
                self.u = val;
            } else if ("strike".equals(name)) {
                self.strike = val;
            } else if ("kern".equals(name)) {
                self.kern = DrawingMLSTTextNonNegativePoint.parse(val);
            } else if ("cap".equals(name)) {
                self.cap = val;
            } else if ("spc".equals(name)) {
                self.spc = DrawingMLSTTextPoint.parse(val);
            } else if ("normalizeH".equals(name)) {
                self.normalizeH = stringToBoolean(val);
            } else if ("baseline".equals(name)) {
                self.baseline = DrawingMLSTPercentage.parse(val);
            } else if ("noProof".equals(name)) {
                self.noProof = stringToBoolean(val);
            } else if ("dirty".equals(name)) {
                self.dirty = stringToBoolean(val);
            } else if ("err".equals(name)) {
                self.err = stringToBoolean(val);
            } else if ("smtClean".equals(name)) {
                self.smtClean = stringToBoolean(val);
            } else if ("smtId".equals(name)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric smtId, and
                // nothing here catches it, so it leaves start before any later attributes are
                // read.
                self.smtId = Integer.parseInt(val);
            } else if ("bmk".equals(name)) {
                self.bmk = val;
            }
        }
    }

    @Override
    public final TagHandler getNewHandler(String qname) {
        TagHandler handler = null;

        // Each block below either returns a handler or falls through, so a name is tried against
        // each later block until one matches; a repeated ln skips the fill probe because its name
        // matched the first branch.
        if (qname.equals("ln")) {
            // element ln
            if (!hasLine) {
                handler = new LinePropertiesTagHandler(getContext());
                handler.setParent(this);
                hasLine = true;
                return handler;
            }
        } else if (!hasFillProperties) {
            handler = new FillPropertiesTagHandler(getContext());

            TagHandler tmp = ((FillPropertiesTagHandler) handler).getHandler(qname);
            if (tmp != null) {
                handler.setParent(this);
                // On a match the wrapper gets this handler as parent and is started as
                // _EG_FillProperties with null attributes, while the inner handler is returned to
                // the parser.
                handler.start("_EG_FillProperties", null);
                hasFillProperties = true;

                return tmp;
            }
        }

        // The effect probe has no name guard, so until an effect child is taken it runs for every
        // name still unmatched, including a repeated ln.
        if (!hasEffectProperties) {
            handler = new EffectPropertiesTagHandler(getContext());

            TagHandler tmp = ((EffectPropertiesTagHandler) handler).getHandler(qname);
            if (tmp != null) {
                handler.setParent(this);
                handler.start("_EG_EffectProperties", null);
                hasEffectProperties = true;

                return tmp;
            }
        }

        if (qname.equals("highlight")) {
            // element highlight
            if (!hasHighlight) {
                handler = new ColorTagHandler(getContext());
                handler.setParent(this);
                hasHighlight = true;
                return handler;
            }
        } else if (!hasUnderlineLine) {
            // This is the same probe for the underline-line group, reached by any name other than
            // highlight.
            handler = new TextUnderlineLineHandler(getContext());

            TagHandler tmp = ((TextUnderlineLineHandler) handler).getHandler(qname);
            if (tmp != null) {
                handler.setParent(this);
                handler.start("_EG_TextUnderlineLine", null);
                hasUnderlineLine = true;

                return tmp;
            }
        }

        // Like the effect probe, this one runs for every unmatched name while no underline fill
        // has been taken.
        if (!hasUnderlineFill) {
            handler = new TextUnderlineFillHandler(getContext());

            TagHandler tmp = ((TextUnderlineFillHandler) handler).getHandler(qname);
            if (tmp != null) {
                handler.setParent(this);
                handler.start("_EG_TextUnderlineFill", null);
                hasUnderlineFill = true;

                return tmp;
            }
        }

        // Example trace for latin with all flags clear: it is not ln, so the fill wrapper is
        // probed, then the effect wrapper; it is not highlight, so the underline-line wrapper is
        // probed, then the underline-fill wrapper. If all four probes return null, latin reaches
        // here and gets a TextFontHandler, so up to four wrappers are built and dropped for one
        // simple element.
        if (qname.equals("latin")) {
            // element latin
            if (!hasLatin) {
                // latin, ea, cs and sym share TextFontHandler, and only the qname passed to
                // notifyElementEnd decides which field receives the font.
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                hasLatin = true;
                return handler;
            }
        } else if (qname.equals("ea")) {
            // element ea
            if (!hasEa) {
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                hasEa = true;
                return handler;
            }
        } else if (qname.equals("cs")) {
            // element cs
            if (!hasCs) {
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                hasCs = true;
                return handler;
            }
        } else if (qname.equals("sym")) {
            // element sym
            if (!hasSym) {
                handler = new TextFontHandler(getContext());
                handler.setParent(this);
                hasSym = true;
                return handler;
            }
        } else if (qname.equals("hlinkClick")) {
            // element hlinkClick
            if (!hasHlinkClick) {
                // hlinkClick and hlinkMouseOver likewise share HyperlinkTagHandler and are told
                // apart only by name at element end.
                handler = new HyperlinkTagHandler(getContext());
                handler.setParent(this);
                hasHlinkClick = true;
                return handler;
            }
        } else if (qname.equals("hlinkMouseOver")) {
            // element hlinkMouseOver
            if (!hasHlinkMouseOver) {
                handler = new HyperlinkTagHandler(getContext());
                handler.setParent(this);
                hasHlinkMouseOver = true;
                return handler;
            }
        } else if (qname.equals("extLst") && !hasExtLst) {
            // element extLst
            handler = new OfficeArtExtensionListHandler(getContext());
            handler.setParent(this);
            hasExtLst = true;
            return handler;
        }

        // Null for unknown names, for a repeated child kind, and for a group member once that
        // group's flag is set and its name matches no later block.
        return null;
    }

    @Override
    public final void notifyElementEnd(String qname, TagHandler handler) {
        // Each cast relies on the handler being the one issued for this name; the font and
        // hyperlink fields are chosen by name because their shared handler types cannot tell them
        // apart.
        if (qname.equals("ln")) {
            // element ln
            object.ln = (DrawingMLCTLineProperties) handler.getObject();
        } else if (qname.equals("_EG_FillProperties")) {
            // choice _EG_FillProperties
            object._EG_FillProperties = (DrawingMLEGFillProperties) handler.getObject();
        } else if (qname.equals("_EG_EffectProperties")) {
            // choice _EG_EffectProperties
            object._EG_EffectProperties = (DrawingMLEGEffectProperties) handler.getObject();
        } else if (qname.equals("highlight")) {
            // element highlight
            object.highlight = (DrawingMLCTColor) handler.getObject();
        } else if (qname.equals("_EG_TextUnderlineLine")) {
            // choice _EG_TextUnderlineLine
            object._EG_TextUnderlineLine = (DrawingMLEGTextUnderlineLine) handler.getObject();
        } else if (qname.equals("_EG_TextUnderlineFill")) {
            // choice _EG_TextUnderlineFill
            object._EG_TextUnderlineFill = (DrawingMLEGTextUnderlineFill) handler.getObject();
        } else if (qname.equals("latin")) {
            // element latin
            object.latin = (DrawingMLCTTextFont) handler.getObject();
        } else if (qname.equals("ea")) {
            // element ea
            object.ea = (DrawingMLCTTextFont) handler.getObject();
        } else if (qname.equals("cs")) {
            // element cs
            object.cs = (DrawingMLCTTextFont) handler.getObject();
        } else if (qname.equals("sym")) {
            // element sym
            object.sym = (DrawingMLCTTextFont) handler.getObject();
        } else if (qname.equals("hlinkClick")) {
            // element hlinkClick
            object.hlinkClick = (DrawingMLCTHyperlink) handler.getObject();
        } else if (qname.equals("hlinkMouseOver")) {
            // element hlinkMouseOver
            object.hlinkMouseOver = (DrawingMLCTHyperlink) handler.getObject();
        } else if (qname.equals("extLst")) {
            // element extLst
            object.extLst = (DrawingMLCTOfficeArtExtensionList) handler.getObject();
        }
    }
}

package com.tf.thinkdroid.show.text;

import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.IShape;
import com.tf.show.doc.text.AttributeSet2;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.Direction;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TabSet;
import com.tf.show.doc.text.TabStop;
import com.tf.show.doc.text.TextElement;
import com.tf.show.util.ListNumbering;
import com.tf.show.util.PlaceholderUtil;
import com.tf.thinkdroid.common.util.SymbolFontConverter;
import com.tf.thinkdroid.show.ShowUtils;

import com.tf.awt.Rectangle;
import com.tf.awt.geom.Rectangle2D;
import java.util.ArrayList;

public final class TextLine extends LayoutNode {
    public int startOffset;
    public int endOffset;

    // line spacing
    public float lineHeight;        // maximum height
    public float lineSpacingFactor = 1.0f;

    public float baselineRatio;
    public float spaceBefore = 0.0f;
    public float spaceAfter = 0.0f;
    public float fontHeight;

    private float baseY = -1.0f;

    // line indent
    public float leftIndent;
    public float rightIndent;
    public float bulletIndent;
    public float trailingIndent;

    /**
     * 이 라인이 가진 {@link LineSpan}을 순서대로 저장한다.
     */
    ArrayList<LineSpan> runs = new ArrayList<LineSpan>();

    /**
     * 라인에 있는 공백 문자의 개수
     */
    private int justifySpaceCount = 0;

    int lastJustifyIndex = -1;

    /**
     * 이 라인을 RTL 방향으로 그리는지 여부.
     */
    boolean isReversed = false;

    /**
     * 줄 시작에 오는 글머리 기호에 해당하는 각각의 char 들의 너비를 저장해 놓고 있는 배열.
     */
    SparseArray<Float> bulletCharWidths = null;
    /**
     * 이 라인의 문자들의 너비를 저장해놓고 있는 배열(오른쪽의 characterspacing).
     */
    SparseArray<Float> charExtraWidths = null;

    /**
     * 이 텍스트가 갖고 있는 TextAttributes 정보들을 저장해 놓고 있는 배열.
     */
    SparseArray<TextAttributes> runAttributes = null;

    /**
     * 해당 {@link TextElement}의 시작 offset
     */
    @Override
    public final int getStartOffset() {
        return getElement().getStartOffset() + startOffset;
    }

    /**
     * 해당 {@link TextElement}의 마지막 offset
     */
    @Override
    public final int getEndOffset() {
        return getElement().getStartOffset() + endOffset;
    }

    @Override
    public final TextRange layoutAt(int type, TextRange cursor, TextRange extendedCursor) {
        switch (type) {
        case 0:
            return (cursor.dot == getStartOffset()) ? null :
                    new TextRange(cursor.dot - 1, Direction.FORWARD,
                            cursor.dot - 1, Direction.FORWARD, 0, 0);
        case 1:
            if (cursor.dot < getEndOffset() - 1
                    && (getElement().getEndOffset() != getEndOffset() || cursor.dot < getEndOffset() - 1)) {
                return new TextRange(cursor.dot + 1, Direction.FORWARD,
                        cursor.dot + 1, Direction.FORWARD, 0, 0);
            }
            break;
        case 2:
            break;
        case 3:
            break;
        }

        return null;
    }

    @Override
    public final TextRange getMinimumSize() {
        return new TextRange(getStartOffset(), Direction.FORWARD,
                getStartOffset(), Direction.FORWARD, 0, 0);
    }

    @Override
    public final TextRange getPreferredSize() {
        return new TextRange(getEndOffset() - 1, Direction.FORWARD,
                getEndOffset() - 1, Direction.FORWARD, 0, 0);
    }

    @Override
    public final TextRange layoutWith(TextRange cursor) {

        return findPosition(cursor);
    }

    @Override
    public final TextRange layoutChild(TextRange cursor) {

        return findPosition(cursor);
    }

    private TextRange findPosition(TextRange cursor) {
        Rectangle2D.Float r = getRootView().getRectAt(cursor.mark, cursor.markBias, cursor.markState);
        if (r != null) {
            float x = 0, y = 0;
            LayoutNode root = this;
            do {
                x += root.left;
                y += root.top;
                root = root.getParent();
            } while (root != null);

            float px = ShowUtils.pixelsToTwips(r.x / getRootView().getZoomFactor());
            return layoutRange(x, y, px, y, false);
        }
        return null;
    }

    @Override
    public final Rectangle2D.Float measureSpan(float fx, float fy, int offset, Direction bias, int state) {
        Rectangle2D.Float rv = new Rectangle2D.Float();
        float zoom = getRootView().getZoomFactor();

        rv.x = findRunOffset(fx / zoom + ShowUtils.twipsToPixels(left), offset, bias, state) * zoom;
        rv.y = fy + ShowUtils.twipsToPixels(top * zoom);
        rv.width = 1f;
        rv.height = ShowUtils.twipsToPixels(getZoomedHeight());

        return rv;
    }

    @Override
    public final TextRange layoutRange(float x, float y, float px, float py, boolean flag) {
        float zoom = getRootView().getZoomFactor();
        float fNodeX = x + left * zoom;

        //pixel tolerance (according to zoom value)
        float fX = ShowUtils.twipsToPixels(fNodeX / zoom);
        float fPX = ShowUtils.twipsToPixels(px);

        for (int run = 0; run < runs.size(); run++) {
            float left = getRunX(run, fX);
            float fSX = left * zoom;
            float fRunWidth = getRunWidth(run) * zoom;
            LineSpan r = getRun(run);
            TextAttributes runFont = r.owner;
            boolean bRTL = runFont.tabIndex == 1;
            boolean haan = runFont.haan;
            //calculate real offset
            int nrs = r.startOffset + getElement().getStartOffset();
            int nre = r.endOffset + getElement().getStartOffset();
            int lim = r.endOffset + getElement().getStartOffset();

            // check RTL
            if (bRTL == true) {
                float fEX = fSX + fRunWidth;
                if (fSX < fPX && fPX <= fEX) {
                    int s = nrs + 1;
                    int e = nrs;
                    while (lim >= s) {
                        float width = measureRange(run, s, left);
                        float fltWidth = width * zoom;
                        float halfWidth = (fEX - fltWidth) / 2;
                        if (fPX > fltWidth && fPX <= fEX) {
                            if (fPX > fltWidth && fPX <= fltWidth + halfWidth) {
                                if (s == nre) {
                                    return new TextRange(s, Direction.FORWARD, s,
                                            Direction.FORWARD, 2, 2);
                                } else {
                                    return new TextRange(s, Direction.FORWARD, s,
                                            Direction.FORWARD, 0, 0);
                                }
                            } else if (fPX > fEX - halfWidth && fPX <= fEX) {
                                if (e == nrs) {
                                    return new TextRange(e, Direction.FORWARD, e,
                                            Direction.FORWARD, 1, 1);
                                } else {
                                    return new TextRange(e, Direction.FORWARD, e,
                                            Direction.FORWARD, 0, 0);
                                }
                            }
                        }
                        s++;
                        e++;
                        fEX = fltWidth;
                    }
                }
            } else {
                if (fSX <= fPX && (fSX + fRunWidth) > fPX) {
                    int s = nrs + 1;
                    int e = nrs;
                    while (lim >= s) {
                        float width = measureRange(run, s, left);
                        float fltWidth = (width * zoom);
                        float harfWidth = (fltWidth - fSX) / 2;
                        if (fSX <= fPX && fltWidth > fPX) {
                            if (fSX <= fPX && fPX < (fSX + harfWidth)) {
                                if (e == nrs) {
                                    return new TextRange(e, Direction.FORWARD, e,
                                            Direction.FORWARD, 1, 1);
                                } else {
                                    if (haan) {
                                        if (nrs % 2 == 0) {
                                            if (e % 2 == 1) {
                                                e--;
                                            }
                                        } else {
                                            if (e % 2 == 0) {
                                                e--;
                                            }
                                        }
                                    }
                                    return new TextRange(e, Direction.FORWARD, e,
                                            Direction.FORWARD, 0, 0);
                                }
                            } else if (fltWidth - harfWidth <= fPX && fPX < fltWidth) {
                                if (s == nre) {
                                    return new TextRange(s, Direction.FORWARD, s,
                                            Direction.FORWARD, 2, 2);
                                } else {
                                    if (haan) {
                                        if (nrs % 2 == 0) {
                                            if (s % 2 == 1) {
                                                s++;
                                            }
                                        } else {
                                            if (s % 2 == 0) {
                                                s++;
                                            }
                                        }
                                    }
                                    return new TextRange(s, Direction.FORWARD, s,
                                            Direction.FORWARD, 0, 0);
                                }
                            }
                        }
                        s++;
                        e++;
                        fSX = fltWidth;
                    }
                }
            }
        }

        if (!flag) {
            if (fNodeX + (leftIndent + rightIndent) * zoom <= px) {
                if (isReversed == true) { // RTL
                    return new TextRange(getStartOffset(), Direction.FORWARD,
                            getStartOffset(), Direction.FORWARD, 0, 0);
                }
                if (getElement().getEndOffset() == getEndOffset()) {
                    return new TextRange(getElement().getEndOffset() - 1, Direction.FORWARD,
                            getElement().getEndOffset() - 1, Direction.FORWARD, 0, 0);
                }
                return new TextRange(getEndOffset(), Direction.BACKWARD,
                        getEndOffset(), Direction.BACKWARD, 2, 2);
            }
            // RTL
            if (isReversed == true) {
                return new TextRange(getElement().getEndOffset() - 1, Direction.FORWARD,
                        getElement().getEndOffset() - 1, Direction.FORWARD, 0, 0);
            }
            return new TextRange(getStartOffset(), Direction.FORWARD,
                    getStartOffset(), Direction.FORWARD, 0, 0);
        }

        return null;
    }

    public final void addRun(int index, LineSpan r) {
        runs.add(index, r);
    }

    public final LineSpan getRun(int index) {
        if (index >= 0 && index < runs.size()) {
            return runs.get(index);
        }
        return null;
    }

    @Override
    public final void paint(TextRenderer g, Rectangle2D clip, float x, float y) {

        if (runs.size() == 0) {
            return;
        }

        int nCurrentParaBaseLocation = getElement().getStartOffset();

        if (runs.size() > 0) {
            float fStartX = 0.0f;
            float zoom = getRootView().getZoomFactor();
            fStartX = getRunX(0, ShowUtils.twipsToPixels(left)) * zoom + x;
            DefaultStyledDocument doc = getDocument();

            float cLineHeight = lineHeight;
            float cBaseLineRatio = baselineRatio;

            // line height 영역에서 베이스 라인 위에 있는 영역
            float fAboveBaseLine = (1 - cBaseLineRatio) * cLineHeight;

            float fExtraDescent = fAboveBaseLine - cLineHeight * 0.25f;
            if (!(fExtraDescent > 0)) {
                fExtraDescent = 0;
            }

            float fSpacedLineHeight = cLineHeight * lineSpacingFactor;
            if (lineSpacingFactor > 1.0f) {
                //fixed or 1.5 line spacing
                float fTempLineHeight = 0.25f * fSpacedLineHeight;
                if (fAboveBaseLine > fTempLineHeight)
                    cBaseLineRatio = (fSpacedLineHeight - fAboveBaseLine) / fSpacedLineHeight;
                else
                    cBaseLineRatio = (fSpacedLineHeight - (fExtraDescent + fTempLineHeight)) / fSpacedLineHeight;
            } else if (lineSpacingFactor < 1.0f) {
                // pop-up line spacing
                if (fSpacedLineHeight > 0) {
                    float fTempLineHeight = 0.25f * fSpacedLineHeight;
                    if (fAboveBaseLine > fTempLineHeight)
                        cBaseLineRatio = (fSpacedLineHeight - (fExtraDescent + fTempLineHeight)) / fSpacedLineHeight;
                    else
                        cBaseLineRatio = (fSpacedLineHeight - fAboveBaseLine) / fSpacedLineHeight;
                } else {
                    cBaseLineRatio = -fExtraDescent;
                }
            }

            // (spaceBefore + fontHeight * baselineRatio) * iZoom
            float fStartY = top * zoom + (this.spaceBefore + this.fontHeight * cBaseLineRatio) * zoom;

            this.baseY = ShowUtils.twipsToPixels(fStartY) + y;

            float fLineSpacing = this.spaceBefore + this.fontHeight + this.spaceAfter;
            float lineSpacingInPixel = ShowUtils.twipsToPixels(fLineSpacing * zoom);

            for (int runs_index = 0; runs_index < runs.size(); ++runs_index) {
                LineSpan run = getRun(runs_index);
                if (this.endOffset <= run.startOffset) {
                    // 이하 run 들은 모두 카운팅 된 것.
                    continue;
                }

                TextAttributes cf = run.owner;
                cf.spacing = lineSpacingInPixel;

                int nCharacterExtraWidthsStart = run.startOffset;
                int nCharacterExtraWidthsLength = run.endOffset - run.startOffset;
                float[] fExtraWidths = new float[nCharacterExtraWidthsLength];

                int nExtraWidthsLength = this.charExtraWidths.size();

                for (int charIndex = nCharacterExtraWidthsStart; charIndex < nCharacterExtraWidthsStart + nCharacterExtraWidthsLength; charIndex++) {
                    int nExtraSubIndex = charIndex - this.startOffset;
                    if (nExtraSubIndex < nExtraWidthsLength) {
                        Float width = this.charExtraWidths.get(nExtraSubIndex);
                        if (null != width) {
                            fExtraWidths[charIndex - nCharacterExtraWidthsStart] = ShowUtils.twipsToPixels(width);
                        }
                    }
                }
                cf.dashPattern = fExtraWidths;
                cf.setScale(zoom);
                g.applyStyle(cf);

                String strRun = ((TextBlock)getParent()).getText(run.startOffset + nCurrentParaBaseLocation,
                        run.endOffset - run.startOffset);

                TextElement para = getElement();
                AttributeSet2 paraAttrSet = para.getAttributes();
                // 불릿은 첫 라인에서만 그린다.
                boolean bIsBulletOn = (getIndexInParent() == 0) && (com.tf.show.doc.text.TextAttributes.isBulletOn(paraAttrSet));
                IShape shapeObject = getDocument().getShapeObject();
                if (bIsBulletOn && PlaceholderUtil.isTitle(shapeObject)) {
                    // title 은 첫 라인에만
                    bIsBulletOn = (para.getStartOffset() == 0);
                }
                RootView rootView = getRootView();
                if (bIsBulletOn && para.getEndOffset() - para.getStartOffset() == 1 && strRun.endsWith("\n")) {
                    // "\n"밖에 없는 빈 paragraph는 캐럿이 이 라인에 있을 때만 불릿을 그린다.
                    TextRange target = rootView.getSelection().getCurrent();
                    bIsBulletOn = !((null == target)
                            || (target.hasSelection() || getStartOffset() > target.getStart() || getEndOffset() <= target.getEnd()));
                }
                if (runs_index == 0 && !isReversed) {
                    if (bIsBulletOn) {
                        paintBullet(g, ShowUtils.twipsToPixels((left * zoom)) + x, baseY);
                    }
                }

                if (!strRun.equals("\n") && isFieldAt(run.startOffset + nCurrentParaBaseLocation)) {
                    strRun = ShowTextUtils.getFieldText(doc, doc.getCharacterElement(run.startOffset + nCurrentParaBaseLocation).getAttributes());
                }

                float fStartWidth = 0.0f;
                // tab check
                if (strRun.length() > 0 && strRun.charAt(0) == '\t') {

                    fStartWidth = getRunWidth(runs_index) * zoom;

                    String strTmpRun = "";
                    g.drawText(strTmpRun, fStartX, baseY, fStartWidth);
                    fStartX += fStartWidth;
                } else {
                    if (strRun.endsWith("\u000b")) {
                        strRun = strRun.substring(0, strRun.length() - 1);
                    } else if (strRun.endsWith("\n")) {
                        strRun = strRun.substring(0, strRun.length() - 1);
                    }

                    int nAlignment = com.tf.show.doc.text.TextAttributes.getAlignment(para.getAttributes());

                    if (isNoWrap() && (nAlignment == 4)) {
                        float fRunWidth = 0;
                        if (isReversed) {
                            fRunWidth = ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth - rightIndent - leftIndent
                                    - trailingIndent)
                                    / justifySpaceCount) * zoom;
                        } else {
                            fRunWidth = ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth - rightIndent - leftIndent)
                                    / justifySpaceCount) * zoom;
                        }
                        for (int nPosition = 0; nPosition < strRun.length(); nPosition++) {
                            String tmpStr = strRun.substring(nPosition, nPosition + 1);
                            fStartWidth = getCharSpacing(nPosition + nCurrentParaBaseLocation + run.startOffset) * zoom;
                            g.drawText(tmpStr, fStartX, baseY, fStartWidth);
                            fStartX += fStartWidth + fRunWidth;
                        }
                    } else {
                        fStartWidth = getRunWidth(runs_index) * zoom;
                        g.drawText(strRun, fStartX, baseY, fStartWidth);
                        fStartX += fStartWidth;
                    }
                }
                if (runs_index == runs.size() - 1) {
                    if (isReversed) {
                        if (bIsBulletOn) {
                            paintBullet(g, fStartX, baseY);
                        }
                    }
                }
            }

            // paint underline
            float fPStartX = x / zoom + ShowUtils.twipsToPixels(left);

            UnderlineSpan underlineSpan = null;
            UnderlineSpan before = null;
            UnderlineSpan after = null;
            int lastUnderlineSpan = -1;

            for (int runs_index = 0; runs_index < runs.size(); ++runs_index) {
                LineSpan run = getRun(runs_index);

                // draw underline
                TextAttributes cf = run.owner;

                if (cf.getDecoration() != null && cf.getDecoration().style != 0) {
                    // baseline y without zoom
                    float pixelY = baseY / getRootView().getZoomFactor();
                    underlineSpan = getUnderlineSpan(runs_index, fPStartX, pixelY);
                    if (underlineSpan != null) {
                        lastUnderlineSpan = runs_index;
                        // find future underline
                        for (int id = runs_index + 1; id < runs.size(); ++id) {
                            after = getUnderlineSpan(id, fPStartX, pixelY);
                            if (after != null && after.style == underlineSpan.style && after.color == underlineSpan.color
                                    && after.shadowType == underlineSpan.shadowType) {
                                underlineSpan.width += after.width;
                                underlineSpan.y = Math.max(underlineSpan.y, after.y);
                                underlineSpan.lineWeight = Math.max(underlineSpan.lineWeight, after.lineWeight);

                                lastUnderlineSpan = id;
                            } else {
                                break;
                            }
                        }
                        // find past underline
                        for (int id = runs_index - 1; id >= 0; --id) {
                            before = getUnderlineSpan(id, fPStartX, pixelY);
                            if (before != null && before.style == underlineSpan.style) {
                                underlineSpan.y = Math.max(underlineSpan.y, before.y);
                                underlineSpan.lineWeight = Math.max(underlineSpan.lineWeight, before.lineWeight);
                            } else {
                                break;
                            }
                        }
                        // find other style for next underlines.
                        for (int id = lastUnderlineSpan + 1; id < runs.size(); ++id) {
                            after = getUnderlineSpan(id, fPStartX, pixelY);
                            if (after != null && after.style == underlineSpan.style) {
                                underlineSpan.y = Math.max(underlineSpan.y, after.y);
                                underlineSpan.lineWeight = Math.max(underlineSpan.lineWeight, after.lineWeight);
                            } else {
                                break;
                            }
                        }

                        // draw the span.
                        float zoomFactor = getRootView().getZoomFactor();

                        // paint underline
                        int posX = Math.round(underlineSpan.x * zoomFactor);
                        int posY = Math.round(underlineSpan.y * zoomFactor);
                        int width = Math.round(underlineSpan.width * zoomFactor);
                        int weight = Math.round(underlineSpan.lineWeight);

                        int thickness = 0;
                        int style = underlineSpan.style;
                        if (style != 0) {
                            float fThickness = weight * zoomFactor * 0.7f;
                            int minThickness;
                            switch (style) {
                            case 1:
                            case 2:
                            case 5:
                            case 7:
                            case 9:
                            case 11:
                            case 13:
                                minThickness = 1;
                                break;
                            case 3:
                            case 15:
                            case 16:
                                fThickness *= 3;
                                minThickness = 3;
                                break;
                            case 4:
                                fThickness *= 3;
                                minThickness = 2;
                                break;
                            case 6:
                            case 8:
                            case 10:
                            case 12:
                            case 14:
                                fThickness *= 2;
                                minThickness = 2;
                                break;
                            case 17:
                                fThickness *= 3;
                                minThickness = 5;
                                break;
                            default:
                                String errorText = "unknown underline style : " + style;
                                Throwable ex = new Exception (errorText);
                                ex.printStackTrace ();
                                minThickness = 1;
                                break;
                            }
                            thickness = Math.round(Math.max(minThickness, fThickness));
                        }
                        Rectangle r = new Rectangle(posX, posY, width, thickness);
                        if (underlineSpan.shadowType != null) {
                            Rectangle r2 = new Rectangle(r);
                            float offset;
                            switch (underlineSpan.style) {
                            case 3:
                                offset = r.height / 3.0f;
                                break;
                            case 16:
                                offset = 1 + zoomFactor;
                                break;
                            case 15:
                            case 17:
                                offset = zoomFactor;
                                break;
                            default:
                                offset = r.height;
                                break;
                            }

                            if (underlineSpan.shadowType == UnderlinePainter.ShadowType.engrave) {
                                offset = -offset;
                            }
                            r2.x += offset;
                            r2.y += offset;

                            int color = 0xFFC0C0C0;
                            UnderlinePainter.drawUnderline(g, r2, underlineSpan.style, color, zoomFactor);
                        }
                        UnderlinePainter.drawUnderline(g, r, underlineSpan.style, underlineSpan.color, zoomFactor);

                        // change flags for next search.
                        runs_index = lastUnderlineSpan;
                    }
                }
            }

            // paint selection
            paintSelection(g, x, y + ShowUtils.twipsToPixels(top * zoom));
        }
    }

    private UnderlineSpan getUnderlineSpan(int index, float x, float y) {
        LineSpan run = getRun(index);
        TextAttributes cf = run.owner;

        UnderlineSpan rv = null;
        if (cf.getDecoration() != null && cf.getDecoration().style != 0) {
            rv = new UnderlineSpan();

            rv.x = getRunX(index, x);
            rv.width = getRunWidth(index);
            rv.lineWeight = cf.getFontSize() / 15.0f;
            rv.y = y + rv.lineWeight * 1.5f;

            rv.style = cf.getDecoration().style;
            rv.color = cf.getDecoration().color;
            if (cf.isDoubleUnderline()) {
                rv.shadowType = UnderlinePainter.ShadowType.shadow;
            } else if (cf.isSuperscript()) {
                rv.shadowType = UnderlinePainter.ShadowType.emboss;
            } else if (cf.isSubscriptFlag()) {
                rv.shadowType = UnderlinePainter.ShadowType.engrave;
            }
        }
        return rv;
    }

    /**
     * Paints bullet.
     * @param g Graphics object
     * @param bulletX the x position of the bullet
     * @param bulletY the y position of the bullet
     */
    private void paintBullet(TextRenderer g, float bulletX, float bulletY) {
        TextElement element = getElement();
        AttributeSet2 attrSet = element.getAttributes();
        IShape shapeObject = getDocument().getShapeObject();
        float zoom = getRootView().getZoomFactor();
        float bulletXInPixel = ShowUtils.twipsToPixels(bulletIndent) * zoom;

        TextAttributes prevAtts = g.currentStyle;
        TextAttributes bulletAtts = prevAtts.copyStyle();
        bulletAtts.tabIndex = 0;
        if (bulletAtts.textFormat != 8) {
            bulletAtts.textFormat = 0;
        }

        float bulletFontSize = TextStyler.scaleForSpacing(element, bulletAtts.getFontSize());
        bulletAtts.setFontSize(bulletFontSize);

        AttributeSet2 firstRun = (AttributeSet2)element.getChild(0);
        int bulletColorId = com.tf.show.doc.text.TextAttributes.isBulletColorOn(attrSet) ? com.tf.show.doc.text.TextAttributes.getBulletColorIndex(attrSet).toColor(shapeObject)
                .getRGB() : ShowTextUtils.getFieldColor(firstRun, shapeObject).getRGB();
        bulletAtts.setColor(bulletColorId);
        bulletAtts.setScale(zoom);

        String bulletFontName = "";
        String text = "";
        int fieldKind = ShowTextUtils.getFieldKind(attrSet);
        if (fieldKind == 2) {
            bulletFontName = ListNumbering.getFontNameFromRun(firstRun, getDocument().getShowFontList());
            int bulletNumberIndex = getDocument().getBulletNumberIndex(element.getStartOffset());
            int bulletNumberKind = com.tf.show.doc.text.TextAttributes.getBulletNumberKind(attrSet);
            text =  ListNumbering.formatNumbering(bulletNumberKind, bulletNumberIndex, isReversed);
        } else {
            bulletFontName = ListNumbering.resolveFontNameFromAttributes(attrSet, firstRun, getDocument().getShowFontList(),
                    shapeObject);
            char varChar = (char)com.tf.show.doc.text.TextAttributes.getBulletChar(attrSet);
            text = String.valueOf(varChar);
        }

        bulletAtts.setFontName(bulletFontName);
        if (SymbolFontConverter.isSymbolFont(bulletFontName)) {
            char[] bullet = text.toCharArray();
            char converted = SymbolFontConverter.convert(bullet, 0, bullet.length);
            text = String.valueOf(converted);
        } else if (bulletFontName.equals("Monotype Sorts")) {
            text = "\u2022";
        }

        float[] bulletWidths = null;
        if (null != bulletCharWidths) {
            int bulletCharLen = text.length();
            bulletWidths = new float[bulletCharLen];

            for (int currChar = 0; currChar<=bulletCharLen-1; currChar++) {
                Float width = bulletCharWidths.get(currChar);
                bulletWidths[currChar] = ShowUtils.twipsToPixels(width);
            }
            bulletAtts.dashPattern = bulletWidths;
        }

        g.applyStyle(bulletAtts);
        g.drawText(text, bulletX + bulletXInPixel, bulletY, 0.0f);
        g.applyStyle(prevAtts);
    }

    private void paintSelection(TextRenderer g, float px, float py) {

        // If documentView is already invalidated, shapeObject is meaningless.
        RootView rootView = getRootView();

        if (!rootView.isValid()) {
            return;
        }

        int nStartOffset = getStartOffset();
        int nEndOffset = getEndOffset();

        float zoom = rootView.getZoomFactor();

        Selection select = rootView.getSelection();

        float rowHeight = g.currentStyle.spacing;
        if (select.hasRanges()) {
            TextRange[] targetRanges = select.getRanges();

            for (int i = 0; i < targetRanges.length; ++i) {
                TextRange targetRange = targetRanges[i];

                // intersectElement
                boolean bIntersect = false;
                int nNodeStart = getStartOffset();
                int nNodeEnd = getEndOffset();

                if (targetRange.hasSelection()) {
                    if ((nNodeStart <= targetRange.getStart() && nNodeEnd > targetRange.getStart())
                            || (nNodeStart < targetRange.getEnd() && nNodeEnd >= targetRange.getEnd())
                            || (nNodeStart >= targetRange.getStart() && nNodeEnd <= targetRange.getEnd())) {
                        bIntersect = true;
                    }
                }
                if (bIntersect == true) {
                    int ns = Math.max(nStartOffset, targetRange.getStart());
                    int ne = Math.min(nEndOffset, targetRange.getEnd());
                    int is = ((ns == targetRange.mark) ? targetRange.markState : targetRange.dotState);
                    int ie = ((ne == targetRange.dot) ? targetRange.dotState : targetRange.markState);

                    // get x for start position
                    float sx = px + findRunOffset(0, ns, Direction.FORWARD, is) * zoom;
                    float ex = px + findRunOffset(0, ne, Direction.BACKWARD, ie) * zoom;
                    float width = 0;
                    float x = sx;
                    if (ex - sx > 0) {
                        width = ex - sx;
                    } else {
                        width = sx - ex;
                        x = sx - width;
                    }

                    g.applyStyle(TextStylePool.getDefaultStyle());
                    g.fillRect(x, py, width, rowHeight);
                }
            }
        }
        select.getCurrent();
    }

    private float measureRange(int index, int offset, float x) {
        LineSpan run = getRun(index);
        TextAttributes cf = run.owner;
        boolean bRTL = cf.tabIndex == 1;
        if (bRTL) {
            x += getRunWidth(index);
        }
        if (index >= 0 && run != null && run.startOffset + getElement().getStartOffset() < offset) {
            int nStart = run.startOffset + getElement().getStartOffset();
            int nLength = offset - run.startOffset - getElement().getStartOffset();
            String strRun = ((TextBlock)getParent()).getText(nStart, nLength);
            if (strRun.length() == 0) {
                return 0.0f;
            }
            if (cf.isAllCaps()) {
                strRun.toUpperCase();
            }
            if (com.tf.show.doc.text.TextAttributes.getAlignment(getElement().getAttributes()) == 4) {
                float fExtra = ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth - rightIndent - leftIndent)
                        / justifySpaceCount);
                for (int nPosition = nStart; nPosition < nStart + nLength; nPosition++) {
                    if (bRTL) {
                        x = x - getCharSpacing(nPosition) - fExtra;
                    } else {
                        x = x + getCharSpacing(nPosition) + fExtra;
                    }
                }
            } else if (bRTL) {
                x -= measureWidth(nStart, nLength);
            } else {
                x += measureWidth(nStart, nLength);
            }
        }
        return x;
    }

    private float findRunOffset(float px, int orgOffset, Direction bias, int state) {
        while (true) {
            int r = 0;
            for (; r < runs.size(); ++r) {
                if (state == 1) {
                    if (getRun(r).startOffset + getElement().getStartOffset() != orgOffset) {
                        continue;
                    }
                } else if (state == 2) {
                    if (getRun(r).endOffset + getElement().getStartOffset() != orgOffset) {
                        continue;
                    }
                } else if (getRun(r).startOffset + getElement().getStartOffset() > orgOffset
                        || orgOffset >= getRun(r).endOffset + getElement().getStartOffset()) {
                    continue;
                }
                break;
            }

            if (r != 0 && r == runs.size()) {
                if (state != 0) {
                    // 맞는 run이 없으면 기본 상태로 다시 찾는다.
                    state = 0;
                    continue;
                }
                r--;
            }

            return measureRange(r, orgOffset, getRunX(r, px));
        }
    }

    private float getRunWidth(int index) {
        LineSpan run = getRun(index);
        return run.width;
    }

    /**
     * 해당 offset의 charspacing 너비를 얻어온다.
     */
    private float getCharSpacing(int nOffset) {
        int nCharacterExtraWidthsLength = charExtraWidths.size();

        if (nOffset - getStartOffset() < nCharacterExtraWidthsLength) {
            return ShowUtils.twipsToPixels(charExtraWidths.get(nOffset - getStartOffset()));
        }
        return 0.0f;
    }

    /**
     * 각 run의 너비와 라인 안에서의 시작 위치를 계산한다.
     */
    public final void layoutRuns() {
        // 각 Text Run 의 DocumentOffset 변환을 위해서는
        // 뿌려지는 TextSubElement 가 현재 어디서부터 있는가를 알아야 하므로 미리 구해 놓는다.
        TextElement paraElement = this.getElement();
        int nCurrentParaBaseLocation = paraElement.getStartOffset();

        TextBlock topNode = null;
        topNode = (TextBlock)getParent();

        // justify 할 공백 개수를 구한다.
        if (isNoWrap()) {
            int nAlignment = com.tf.show.doc.text.TextAttributes.getAlignment(paraElement.getAttributes());
            if (nAlignment == 3) {
                //정렬 된 부분에 대하여 ' ' 가 몇개가 있는가를 구한다.
                this.justifySpaceCount = 0;
                for (int idx = 0; idx < this.lastJustifyIndex; idx++) {
                    String strRun = topNode.getText(getRun(idx).startOffset + nCurrentParaBaseLocation, 1);
                    if (strRun.charAt(0) == ' ') {
                        this.justifySpaceCount++;
                    }
                }
            } else if (nAlignment == 4) {
                int nStartOffset = getStartOffset();
                int nWholeLength = getEndOffset() - nStartOffset;
                String str = topNode.getText(nStartOffset, nWholeLength);
                int end = 0;

                for (int idx = nWholeLength - 1; idx >= 0; --idx, ++end) {
                    char cVal = str.charAt(idx);
                    if (cVal != ' ' && cVal != '\n') {
                        break;
                    }
                }
                this.justifySpaceCount = nWholeLength - end - 1; // 보정을 위해 1개 빼 준다.
            }
        }

        // 이제 각각의 SubElement의 너비를 구한다.
        int count = runs.size();
        float nLeft = 0;
        for (int i = 0; i < count; i++) {
            LineSpan run = getRun(i);
            TextAttributes cf = run.owner;

            float nWidth;
            TextElement textSubElement = getElement();
            int nDocumentOffset = textSubElement.getStartOffset() + run.startOffset;
            String strRun;
            if (run.endOffset + nDocumentOffset - run.startOffset <= this.getDocument().getLength() + 1) {
                strRun = ((TextBlock)this.getParent()).getText(nDocumentOffset, run.endOffset - run.startOffset);
            } else {
                nWidth = 0;
                getRun(i).width = nWidth;
                getRun(i).height = nLeft;
                nLeft += nWidth;
                continue;
            }

            int nAlignment = com.tf.show.doc.text.TextAttributes.getAlignment(textSubElement.getAttributes());

            if (cf.isAllCaps()) {
                strRun = strRun.toUpperCase();
            }

            if (strRun.length() > 0 && strRun.charAt(0) == '\t') {
                // tab인 경우 탭길이
                int offset = run.startOffset - startOffset;
                Float extraWidth = charExtraWidths.get(offset);
                if (extraWidth != null) {
                    nWidth = ShowUtils.twipsToPixels(extraWidth);
                } else {
                    nWidth = 0;
                }
            } else if (strRun.length() == 1 && strRun.charAt(0) == 0x200c) {
                nWidth = 0;
            } else if (strRun.length() == 0 || TextRenderer.isNewlineChar(strRun.charAt(0))) {
                nWidth = 0;
            } else if (isNoWrap() && (nAlignment == 3) && (i < lastJustifyIndex)
                    && (textSubElement.getEndOffset() > getEndOffset()) && (strRun.charAt(0) == ' ')) {
                float fExtra = 0;
                fExtra = measureWidth(nDocumentOffset, run.endOffset - run.startOffset);
                fExtra += Math.max(isReversed ? ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth
                        - rightIndent - leftIndent - trailingIndent)
                        / justifySpaceCount) : ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth
                        - rightIndent - leftIndent)
                        / justifySpaceCount), 0.0f);
                nWidth = fExtra;
            } else if (isNoWrap() && (nAlignment == 4) && (i < lastJustifyIndex)) {
                float offsetSum = 0;
                float extraSpace = isReversed ? ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth - rightIndent
                        - leftIndent - trailingIndent)
                        / justifySpaceCount) : ShowUtils.twipsToPixels((getWidth() - TextBlock.spaceWidth - rightIndent
                        - leftIndent)
                        / justifySpaceCount);
                for (int nPosition = nDocumentOffset; nPosition < (run.endOffset - run.startOffset + nDocumentOffset); nPosition++) {
                    offsetSum = offsetSum + getCharSpacing(nPosition) + Math.max(extraSpace, 0.0f);
                }
                nWidth = offsetSum;
            } else {
                nWidth = measureWidth(nDocumentOffset, run.endOffset - run.startOffset);
            }

            getRun(i).width = nWidth;
            getRun(i).height = nLeft;
            nLeft += nWidth;
        }
    }

    /**
     * 해당 run의 시작 x 위치를 구한다.
     *
     * @param index run index
     * @param px line x
     * @return run x
     */
    public final float getRunX(int index, float px) {
        return px + ShowUtils.twipsToPixels(leftIndent) + getRun(index).height;
    }

    private float measureWidth(int offset, int len) {
        int nExtraWidthsLength = charExtraWidths.size();
        float nWidth = 0;

        for (int iCharacterExtraWidthsIndex = offset; iCharacterExtraWidthsIndex < offset + len; iCharacterExtraWidthsIndex++) {
            if (iCharacterExtraWidthsIndex - getStartOffset() < nExtraWidthsLength) {
                float extraWidth = charExtraWidths.get(iCharacterExtraWidthsIndex - getStartOffset());
                nWidth += ShowUtils.twipsToPixels(extraWidth);
            }
        }

        return nWidth;
    }

    /**
     * x 위치에서 다음 탭 위치까지의 거리를 구한다.
     *
     * @param x
     * @param y
     * @return
     */
    @Override
    protected final float getTabAdvance(float x, float y) {
        TabSet tabs = getTabSet();
        if (tabs != null) {
            float ntwipsX = ShowUtils.pixelsToTwips(x);
            TabStop tab = tabs.tabAfter(ntwipsX);
            if (tab != null) {
                return ShowUtils.twipsToPixels(tab.position) - x;
            }
        }
        float defaultTab = nextTabPosition(x);
        return defaultTab - x;
    }

    /**
     * 기본 탭 간격에 따른 다음 탭 위치를 구한다.
     *
     * @param x
     * @return
     */
    @Override
    protected final float nextTabPosition(float x) {
        float defaultTabWidth = ShowUtils.twipsToPixels(getDefaultTabWidth());
        int iTabWidth = (int)defaultTabWidth;
        int ix = (int)x;
        return (ix / iTabWidth + 1) * defaultTabWidth;
    }

    @Override
    public final void reset() {
        super.reset();
        runs.clear();
    }

    @Override
    public final void setIndex(int index) {
        if (index <= runs.size() - 1) {
            runs.remove(index);
        }
    }

    @Override
    public final float getHeight() {
        return this.spaceBefore + this.fontHeight + this.spaceAfter;
    }
}

package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.tf.thinkdroid.pdf.render.ElementGroup;
import com.tf.thinkdroid.pdf.render.RenderNode;
import com.tf.thinkdroid.pdf.render.EncodedBitmap;
import com.tf.thinkdroid.pdf.render.GroupMarker;
import com.tf.thinkdroid.pdf.render.ImageObject;
import com.tf.thinkdroid.pdf.render.IntRect;
import com.tf.thinkdroid.pdf.render.PageDrawer;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.GlyphRun;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public final class ContentStreamInterpreter {
    private static final int functionTolerance = FixedColor.toFixed(0.015625);
    private static final int axialTolerance = FixedColor.toFixed(0.015625);
    private static final int radialTolerance = FixedColor.toFixed(0.015625);
    private static final int meshTolerance = FixedColor.toFixed(0.015625);
    private static final int patchTolerance = FixedColor.toFixed(0.015625);
    private ContentParser parser;
    float[] baseMatrix = new float[6];
    private char[] glyphIds = new char[1000];
    private char[] charCodes = new char[1000];
    private float[] glyphAdvances = new float[1000];
    private CharInfo charInfo = new CharInfo();
    private ObjectResolver pdfContext;
    PdfContentHandler renderer;
    boolean inFormContext;
    private PageResources resources;
    GraphicsState graphicsState;
    private boolean textPositionPending;
    private int clipMode;
    private int compatibilityDepth;
    private int formDepth;

    ContentStreamInterpreter(ObjectResolver pdfContext, PdfContentHandler renderer, int pageIndex, PDFDict resourceDict,
            int hDpi, int vDpi, Rect3 mediaBox, Rect3 clipBox, int rotate) {
        this.pdfContext = pdfContext;
        this.renderer = renderer;
        inFormContext = false;
        resources = new PageResources(this.pdfContext, resourceDict, null, this.renderer, 0, 15);
        if (this.renderer instanceof PdfDrawRecorder) {
            ((PdfDrawRecorder) this.renderer).pageResources = resources;
        }
        graphicsState = new GraphicsState(hDpi, vDpi, mediaBox, rotate, true);
        textPositionPending = false;
        clipMode = 0;
        compatibilityDepth = 0;
        this.renderer.startPage(pageIndex, graphicsState);
        this.renderer.setMatrix(graphicsState.matrix);
        this.renderer.updateCtm(graphicsState);
        this.renderer.updateFillColor(graphicsState);
        this.renderer.updateStrokeColor(graphicsState);
        this.renderer.updateTextState(graphicsState);
        for (int i = 0; i < 6; i++) {
            baseMatrix[i] = graphicsState.matrix[i];
        }
        formDepth = 0;
        if (clipBox != null) {
            graphicsState.moveTo(clipBox.left / 100, clipBox.top / 100);
            graphicsState.lineTo(clipBox.right / 100, clipBox.top / 100);
            graphicsState.lineTo(clipBox.right / 100, clipBox.bottom / 100);
            graphicsState.lineTo(clipBox.left / 100, clipBox.bottom / 100);
            graphicsState.closePath();
            graphicsState.expandBoundsByPath();
            this.renderer.clip(graphicsState);
            graphicsState.resetPath();
        }
    }

    ContentStreamInterpreter(ObjectResolver pdfContext, PdfContentHandler renderer, PDFDict resourceDict, Rect3 mediaBox,
            Rect3 clipBox) {
        this.pdfContext = pdfContext;
        inFormContext = true;
        resources = new PageResources(this.pdfContext, resourceDict, null, null, 0, 0);
        this.renderer = renderer;
        if (this.renderer.isCancelled()) {
            return;
        }
        graphicsState = new GraphicsState(72, 72, mediaBox, 0, false);
        textPositionPending = false;
        clipMode = 0;
        compatibilityDepth = 0;
        for (int i = 0; i < 6; i++) {
            baseMatrix[i] = graphicsState.matrix[i];
        }
        formDepth = 0;
    }

    final void renderContents(Object contents, boolean topLevel) {
        if (contents instanceof PdfArray) {
            PdfArray array = (PdfArray) contents;
            for (int i = 0; i < array.size(); i++) {
                if (!(array.get(i) instanceof PdfStream)) {
                    PdfLog.log(-1, "Weird page contents");
                    return;
                }
            }
        } else if (!(contents instanceof PdfStream)) {
            PdfLog.log(-1, "Weird page contents");
            return;
        }
        parser = new ContentParser(pdfContext, new ContentSource(pdfContext, contents), false);
        PdfValue[] args = new PdfValue[33];
        for (int i = 0; i < 33; i++) {
            args[i] = new PdfValue();
        }
        parser.readToken(args[0]);
        PdfValue token = args[0];
        PdfDrawRecorder recorder = (PdfDrawRecorder) renderer;
        PdfDocument3 document = recorder.renderContext;
        int pageLimit;
        boolean cached;
        int pageIndex;
        boolean pending;
        if (document != null) {
            pageIndex = document.currentPage;
            pageLimit = document.cachePages;
            cached = document.isPageCached(pageIndex);
            pending = document.pageStore.isDirty(pageIndex);
        } else {
            pageIndex = 0;
            pageLimit = 0;
            cached = false;
            pending = false;
        }
        if (topLevel) {
            if (pageIndex != document.getCurrentPage() && cached) {
                recorder.release();
                document.skipPage(pageIndex);
                parser.close();
                parser = null;
                return;
            }
            if (pageIndex == document.getCurrentPage() && !cached && document.isPageLoaded(pageIndex)) {
                PageDrawer drawer = document.getPageRenderer().context;
                if (drawer != null) {
                    drawer.clearCache();
                }
            }
            if (cached || pageIndex == document.getCurrentPage() && !document.annotationManager.isLoading(pageIndex) && pending) {
                document.getPageRenderer().render(graphicsState.pageWidth, document.imageBudget,
                        recorder.getPageWidth(), recorder.getPageHeight(), document.background);
            }
        }
        int argCount = 0;
        int opCount = 0;
        int lastProgress = 0;
        while (true) {
            if (token.type == 12) {
                if (argCount > 0) {
                    PdfLog.log(getStreamPosition(), "Leftover args in content stream");
                }
                ((PdfDrawRecorder) renderer).flushPending();
                renderer.flushDisplayList();
                if (topLevel && document != null && pageIndex == document.getCurrentPage() && (cached || pending)) {
                    recorder.endPage();
                }
                break;
            }
            if (token.type == 5) {
                String op = (String) token.value;
                char first = op.charAt(0);
                // operators are dispatched on their length and characters
                switch (op.length()) {
                    case 1:
                        switch (first) {
                            case 'F':
                            case 'f':
                                fillPath();
                                break;
                            case 'G':
                                if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                    graphicsState.setStrokePattern(null);
                                    graphicsState.setStrokeColorSpace(new DefaultPathConverter());
                                    renderer.updateStrokeColor(graphicsState);
                                    FixedColor color = new FixedColor();
                                    color.values[0] = FixedColor.toFixed(args[0].toDouble());
                                    graphicsState.setStrokeColor(color);
                                }
                                break;
                            case 'J':
                                if (argCount == 1 && args[0].type == 1) {
                                    graphicsState.setLineCap(args[0].toInt());
                                }
                                break;
                            case 'K': {
                                graphicsState.setStrokePattern(null);
                                graphicsState.setStrokeColorSpace(new DeviceCmykColorSpace());
                                renderer.updateStrokeColor(graphicsState);
                                FixedColor color = new FixedColor();
                                for (int i = 0; i < 4; i++) {
                                    color.values[i] = FixedColor.toFixed(args[i].toDouble());
                                }
                                graphicsState.setStrokeColor(color);
                                break;
                            }
                            case 'b':
                                if (graphicsState.hasPathData()) {
                                    if (graphicsState.hasSegments()) {
                                        graphicsState.closePath();
                                        boolean fillPattern = graphicsState.getFillColorSpace().getType() == 10;
                                        boolean strokePattern = graphicsState.getStrokeColorSpace().getType() == 10;
                                        Color2 fillRgb = graphicsState.getFillRgb();
                                        Color2 strokeRgb = graphicsState.getStrokeRgb();
                                        if (!fillPattern && !strokePattern && fillRgb.red == strokeRgb.red
                                                && fillRgb.green == strokeRgb.green && fillRgb.blue == strokeRgb.blue) {
                                            renderer.fillAndStroke(graphicsState, true);
                                        } else {
                                            if (fillPattern) {
                                                fillWithPattern(false);
                                            } else {
                                                renderer.fill(graphicsState, true);
                                            }
                                            if (strokePattern) {
                                                strokeWithPattern();
                                            } else {
                                                renderer.stroke(graphicsState);
                                            }
                                        }
                                    }
                                    endPath();
                                }
                                break;
                            case 'B':
                                if (graphicsState.hasPathData()) {
                                    if (graphicsState.hasSegments()) {
                                        boolean fillPattern = graphicsState.getFillColorSpace().getType() == 10;
                                        boolean strokePattern = graphicsState.getStrokeColorSpace().getType() == 10;
                                        Color2 fillRgb = graphicsState.getFillRgb();
                                        Color2 strokeRgb = graphicsState.getStrokeRgb();
                                        if (!fillPattern && !strokePattern && fillRgb.red == strokeRgb.red
                                                && fillRgb.green == strokeRgb.green && fillRgb.blue == strokeRgb.blue) {
                                            renderer.fillAndStroke(graphicsState, true);
                                        } else {
                                            if (fillPattern) {
                                                fillWithPattern(false);
                                            } else {
                                                renderer.fill(graphicsState, true);
                                            }
                                            if (strokePattern) {
                                                strokeWithPattern();
                                            } else {
                                                renderer.stroke(graphicsState);
                                            }
                                        }
                                    }
                                    endPath();
                                }
                                break;
                            case 'c':
                                if (!graphicsState.hasPathData()) {
                                    PdfLog.log(getStreamPosition(), "No current point in curveto");
                                    break;
                                }
                                graphicsState.curveTo(args[0].floatValue, args[1].floatValue, args[2].floatValue,
                                        args[3].floatValue, args[4].floatValue, args[5].floatValue);
                                break;
                            case 'd':
                                if (argCount == 2 && args[0].type == 7 && (args[1].type == 1 || args[1].type == 2)) {
                                    PdfArray dashArray = (PdfArray) args[0].value;
                                    int length = dashArray.size();
                                    float[] dashes;
                                    if (length == 0) {
                                        dashes = null;
                                    } else {
                                        dashes = new float[length];
                                        for (int i = 0; i < length; i++) {
                                            Object element = dashArray.get(i);
                                            if (element instanceof Number) {
                                                dashes[i] = ((Number) element).floatValue() * 100.0F;
                                            } else {
                                                dashes[i] = 0.0F;
                                                PdfLog.log(-1, "Bad dash array element");
                                            }
                                        }
                                    }
                                    graphicsState.setDash(dashes, args[1].toFloat() * 100.0F);
                                }
                                break;
                            case 'g':
                                if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                    graphicsState.setFillPattern(null);
                                    graphicsState.setFillColorSpace(new DefaultPathConverter());
                                    renderer.updateFillColor(graphicsState);
                                    FixedColor color = new FixedColor();
                                    color.values[0] = FixedColor.toFixed(args[0].toDouble());
                                    graphicsState.setFillColor(color);
                                }
                                break;
                            case 'h':
                                if (!graphicsState.hasSegments()) {
                                    PdfLog.log(getStreamPosition(), "No current point in closepath");
                                    break;
                                }
                                graphicsState.closePath();
                                break;
                            case 'i':
                                if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                    graphicsState.flatness = args[0].toInt();
                                }
                                break;
                            case 'j':
                                if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                    graphicsState.setLineJoin(args[0].toInt());
                                }
                                break;
                            case 'k': {
                                graphicsState.setFillPattern(null);
                                graphicsState.setFillColorSpace(new DeviceCmykColorSpace());
                                renderer.updateFillColor(graphicsState);
                                FixedColor color = new FixedColor();
                                for (int i = 0; i < 4; i++) {
                                    color.values[i] = FixedColor.toFixed(args[i].toDouble());
                                }
                                graphicsState.setFillColor(color);
                                break;
                            }
                            case 'l':
                                if (argCount == 2 && (args[0].type == 1 || args[0].type == 2)
                                        && (args[1].type == 1 || args[1].type == 2)) {
                                    if (!graphicsState.hasPathData()) {
                                        PdfLog.log(getStreamPosition(), "No current point in lineto");
                                    } else {
                                        graphicsState.lineTo(args[0].floatValue, args[1].floatValue);
                                    }
                                }
                                break;
                            case 'm':
                                if (argCount == 2 && (args[0].type == 1 || args[0].type == 2)
                                        && (args[1].type == 1 || args[1].type == 2)) {
                                    graphicsState.moveTo(args[0].floatValue, args[1].floatValue);
                                }
                                break;
                            case 'n':
                                endPath();
                                break;
                            case 'v': {
                                if (!graphicsState.hasPathData()) {
                                    PdfLog.log(getStreamPosition(), "No current point in curveto1");
                                    break;
                                }
                                float currentX = graphicsState.getCurrentX();
                                float currentY = graphicsState.getCurrentY();
                                graphicsState.curveTo(currentX, currentY, args[0].floatValue, args[1].floatValue,
                                        args[2].floatValue, args[3].floatValue);
                                break;
                            }
                            case 'w':
                                if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                    graphicsState.setLineWidth(args[0].floatValue * 100.0F);
                                }
                                break;
                            case '"': {
                                if (graphicsState.getFont() == null) {
                                    PdfLog.log(getStreamPosition(), "No font in move/set/show");
                                    break;
                                }
                                if (textPositionPending) {
                                    renderer.updateTextState(graphicsState);
                                    textPositionPending = false;
                                }
                                graphicsState.setWordSpacing(args[0].toFloat());
                                graphicsState.setCharSpacing(args[1].toFloat());
                                float lineX = graphicsState.getUserX();
                                float lineY = graphicsState.getUserY() - graphicsState.getTextLeading();
                                graphicsState.setTextPoint(lineX, lineY);
                                renderer.updateWordSpacing(graphicsState);
                                renderer.updateCharSpacing(graphicsState);
                                showText(((PdfString) args[2].value).getValue());
                                renderer.endText();
                                break;
                            }
                            case '\'':
                                if (argCount == 1 && args[0].type == 6) {
                                    if (graphicsState.getFont() == null) {
                                        PdfLog.log(getStreamPosition(), "No font in move/show");
                                    } else {
                                        if (textPositionPending) {
                                            renderer.updateTextState(graphicsState);
                                            textPositionPending = false;
                                        }
                                        float lineX = graphicsState.getUserX();
                                        float lineY = graphicsState.getUserY() - graphicsState.getTextLeading();
                                        graphicsState.setTextPoint(lineX, lineY);
                                        showText(((PdfString) args[0].value).getValue());
                                        renderer.endText();
                                    }
                                }
                                break;
                            case 'M':
                                if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                    graphicsState.miterLimit = args[0].toFloat();
                                }
                                break;
                            case 'Q':
                                restoreState();
                                break;
                            case 'S':
                                if (graphicsState.hasPathData()) {
                                    if (graphicsState.hasSegments()) {
                                        if (graphicsState.getStrokeColorSpace().getType() == 10) {
                                            renderer.strokeWithColor(graphicsState, new Color2(0, 0, 0));
                                        } else {
                                            renderer.stroke(graphicsState);
                                        }
                                    }
                                    endPath();
                                }
                                break;
                            case 'W':
                                clipMode = 1;
                                break;
                            case 'q':
                                saveState();
                                break;
                            case 's':
                                if (graphicsState.hasPathData()) {
                                    if (graphicsState.hasSegments()) {
                                        graphicsState.closePath();
                                        if (graphicsState.getStrokeColorSpace().getType() == 10) {
                                            strokeWithPattern();
                                        } else {
                                            renderer.stroke(graphicsState);
                                        }
                                    }
                                    endPath();
                                }
                                break;
                            case 'y': {
                                if (!graphicsState.hasPathData()) {
                                    PdfLog.log(getStreamPosition(), "No current point in curveto2");
                                    break;
                                }
                                float x1 = args[0].floatValue;
                                float y1 = args[1].floatValue;
                                float x3 = args[2].floatValue;
                                float y3 = args[3].floatValue;
                                graphicsState.curveTo(x1, y1, x3, y3, x3, y3);
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    case 2: {
                        char second = op.charAt(1);
                        switch (first) {
                            case 'B':
                                if (second == 'T') {
                                    graphicsState.setTextMatrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
                                    graphicsState.setTextPoint(0.0F, 0.0F);
                                    renderer.updateTextMatrix(graphicsState);
                                    textPositionPending = true;
                                    break;
                                }
                                if (second == '*') {
                                    if (graphicsState.hasPathData()) {
                                        if (graphicsState.hasSegments()) {
                                            boolean fillPattern = graphicsState.getFillColorSpace().getType() == 10;
                                            boolean strokePattern = graphicsState.getStrokeColorSpace().getType() == 10;
                                            Color2 fillRgb = graphicsState.getFillRgb();
                                            Color2 strokeRgb = graphicsState.getStrokeRgb();
                                            if (!fillPattern && !strokePattern && fillRgb.red == strokeRgb.red
                                                    && fillRgb.green == strokeRgb.green
                                                    && fillRgb.blue == strokeRgb.blue) {
                                                renderer.eoFillAndStroke(graphicsState, true);
                                            } else {
                                                if (graphicsState.getFillColorSpace().getType() == 10) {
                                                    fillWithPattern(true);
                                                } else {
                                                    renderer.eoFill(graphicsState, true);
                                                }
                                                if (graphicsState.getStrokeColorSpace().getType() == 10) {
                                                    strokeWithPattern();
                                                } else {
                                                    renderer.stroke(graphicsState);
                                                }
                                            }
                                        }
                                        endPath();
                                    }
                                    break;
                                }
                                if (second == 'I') {
                                    PDFDict dict = new PDFDict(pdfContext);
                                    PdfValue value = new PdfValue();
                                    while (true) {
                                        parser.readToken(value);
                                        if (value.type == 5 && value.value == "ID" || value.type == 12) {
                                            break;
                                        }
                                        if (value.type != 4) {
                                            PdfLog.log(getStreamPosition(),
                                                    "Inline image dictionary key must be a name object");
                                            continue;
                                        }
                                        String key = (String) value.value;
                                        parser.readToken(value);
                                        if (value.type == 12 || value.type == 13) {
                                            break;
                                        }
                                        dict.putValue(key, value);
                                    }
                                    PdfStream image;
                                    if (value.type != 12) {
                                        // inline image data ends at "EI" followed by whitespace
                                        ByteArrayOutputStream data = new ByteArrayOutputStream(1024);
                                        ContentSource source = parser.source;
                                        int previous = source.readByte();
                                        int current = source.readByte();
                                        int held = 0;
                                        int length = 0;
                                        for (; current != -1; current = source.readByte()) {
                                            if (previous == 69 && current == 73
                                                    && ContentSource.isWhitespace(source.peekByte())) {
                                                if (ContentSource.isWhitespace(held)) {
                                                    break;
                                                }
                                                previous = source.readByte();
                                                int next = source.peekByte();
                                                if (ContentSource.isWhitespace(next) && next != 0 || next == 81) {
                                                    break;
                                                }
                                                data.write(69);
                                                length++;
                                                held = current;
                                            } else {
                                                held = previous;
                                                previous = current;
                                            }
                                            data.write((byte) held);
                                            length++;
                                        }
                                        byte[] bytes = data.toByteArray();
                                        image = new ByteArrayStream(bytes, 0, length - 1, dict).applyFilters(dict);
                                    } else {
                                        PdfLog.log(getStreamPosition(), "End of file in inline image");
                                        image = null;
                                    }
                                    if (image != null) {
                                        if (PdfContentHandler.isNearlyAxisAligned(graphicsState)) {
                                            renderer.flush();
                                        }
                                        createImage(null, image, true, true);
                                        image.close();
                                    }
                                    break;
                                }
                                if (second == 'X') {
                                    compatibilityDepth++;
                                }
                                break;
                            case 'C':
                                if (second == 'S' && (argCount == 1 && args[0].type == 4)) {
                                    graphicsState.setStrokePattern(null);
                                    Object spaceObj = resources.getColorSpaceByName((String) args[0].value);
                                    ColorSpace space;
                                    if (spaceObj == null) {
                                        space = resources.cacheColorSpace(args[0].value);
                                    } else if (spaceObj instanceof PdfRef) {
                                        space = resources.getCachedColorSpace((PdfRef) spaceObj);
                                    } else {
                                        space = ColorSpace.create(spaceObj);
                                    }
                                    if (space != null) {
                                        graphicsState.setStrokeColorSpace(space);
                                        renderer.updateStrokeColor(graphicsState);
                                        FixedColor color = space.createFixedColor();
                                        graphicsState.setStrokeColor(color);
                                        break;
                                    }
                                    PdfLog.log(getStreamPosition(), "Bad color space (fill)");
                                }
                                break;
                            case 'D':
                                if (second == 'o') {
                                    if (argCount == 1 && args[0].type == 4) {
                                        drawXObject(args);
                                    }
                                    break;
                                }
                                if (second == 'P' && argCount == 1) {
                                    // marked content is read but ignored
                                    int markType = args[0].type;
                                }
                                break;
                            case 'E':
                                if (second == 'T') {
                                    renderer.endText();
                                    break;
                                }
                                if (second == 'I') {
                                    PdfLog.log(getStreamPosition(), "Internal: got 'EI' operator");
                                    break;
                                }
                                if (second == 'X' && compatibilityDepth > 0) {
                                    compatibilityDepth--;
                                }
                                break;
                            case 'I':
                                if (second == 'D') {
                                    PdfLog.log(getStreamPosition(), "Internal: got 'ID' operator");
                                }
                                break;
                            case 'R':
                                if (second == 'G') {
                                    setStrokeRgb(args);
                                }
                                break;
                            case 'S':
                                if (second == 'C') {
                                    setStrokeColor(args, argCount);
                                }
                                break;
                            case 'T':
                                switch (second) {
                                    case '*': {
                                        float lineX = graphicsState.getUserX();
                                        float lineY = graphicsState.getUserY() - graphicsState.getTextLeading();
                                        graphicsState.setTextPoint(lineX, lineY);
                                        break;
                                    }
                                    case 'D':
                                        if (argCount == 2 && (args[0].type == 1 || args[0].type == 2)
                                                && (args[1].type == 1 || args[1].type == 2)) {
                                            float lineX = graphicsState.getUserX() + args[0].toFloat();
                                            float offsetY = args[1].toFloat();
                                            graphicsState.setTextLeading(-offsetY);
                                            float lineY = offsetY + graphicsState.getUserY();
                                            graphicsState.setTextPoint(lineX, lineY);
                                        }
                                        break;
                                    case 'J':
                                        if (argCount == 1 && args[0].type == 7) {
                                            showTextArray(args, argCount);
                                        }
                                        break;
                                    case 'L':
                                        if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                            graphicsState.setTextLeading(args[0].toFloat());
                                        }
                                        break;
                                    case 'c':
                                        if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                            graphicsState.setCharSpacing(args[0].toFloat());
                                            renderer.updateCharSpacing(graphicsState);
                                        }
                                        break;
                                    case 'd':
                                        if (argCount == 2 && (args[0].type == 1 || args[0].type == 2)
                                                && (args[1].type == 1 || args[1].type == 2)) {
                                            float lineX = graphicsState.getUserX() + args[0].toFloat();
                                            float lineY = graphicsState.getUserY() + args[1].toFloat();
                                            graphicsState.setTextPoint(lineX, lineY);
                                        }
                                        break;
                                    case 'f':
                                        if (argCount == 2 && args[0].type == 4 && (args[1].type == 1 || args[1].type == 2)) {
                                            Font2 font = resources.getFont((String) args[0].value);
                                            if (font != null) {
                                                GraphicsState state = graphicsState;
                                                float size = args[1].toFloat();
                                                state.font = font;
                                                state.fontSize = size;
                                                textPositionPending = true;
                                            }
                                        }
                                        break;
                                    case 'j':
                                        if (argCount == 1 && args[0].type == 6) {
                                            if (graphicsState.getFont() == null) {
                                                PdfLog.log(getStreamPosition(), "No font in show");
                                            } else {
                                                if (textPositionPending) {
                                                    renderer.updateTextState(graphicsState);
                                                    textPositionPending = false;
                                                }
                                                showText(((PdfString) args[0].value).getValue());
                                                renderer.endText();
                                            }
                                        }
                                        break;
                                    case 'm':
                                        graphicsState.setTextMatrix(args[0].toFloat(), args[1].toFloat(),
                                                args[2].toFloat(), args[3].toFloat(), args[4].toFloat(),
                                                args[5].toFloat());
                                        graphicsState.setTextPoint(0.0F, 0.0F);
                                        renderer.updateTextMatrix(graphicsState);
                                        textPositionPending = true;
                                        break;
                                    case 'r':
                                        if (argCount == 1 && args[0].type == 1) {
                                            graphicsState.textRenderMode = args[0].toInt();
                                            renderer.updateRenderMode(graphicsState);
                                        }
                                        break;
                                    case 's':
                                        if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                            graphicsState.rise = args[0].toFloat();
                                            renderer.updateRise(graphicsState);
                                        }
                                        break;
                                    case 'w':
                                        if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                            graphicsState.setWordSpacing(args[0].toFloat());
                                            renderer.updateWordSpacing(graphicsState);
                                        }
                                        break;
                                    case 'z':
                                        if (argCount == 1 && (args[0].type == 1 || args[0].type == 2)) {
                                            graphicsState.horizontalScale = 0.01F * args[0].toFloat();
                                            renderer.updateHorizontalScale(graphicsState);
                                            textPositionPending = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 'W':
                                if (second == '*') {
                                    clipMode = 2;
                                }
                                break;
                            case 'b':
                                if (second == '*' && graphicsState.hasPathData()) {
                                    if (graphicsState.hasSegments()) {
                                        graphicsState.closePath();
                                        boolean fillPattern = graphicsState.getFillColorSpace().getType() == 10;
                                        boolean strokePattern = graphicsState.getStrokeColorSpace().getType() == 10;
                                        Color2 fillRgb = graphicsState.getFillRgb();
                                        Color2 strokeRgb = graphicsState.getStrokeRgb();
                                        if (!fillPattern && !strokePattern && fillRgb.red == strokeRgb.red
                                                && fillRgb.green == strokeRgb.green && fillRgb.blue == strokeRgb.blue) {
                                            renderer.eoFillAndStroke(graphicsState, true);
                                        } else {
                                            if (graphicsState.getFillColorSpace().getType() == 10) {
                                                fillWithPattern(true);
                                            } else {
                                                renderer.eoFill(graphicsState, true);
                                            }
                                            if (graphicsState.getStrokeColorSpace().getType() == 10) {
                                                strokeWithPattern();
                                            } else {
                                                renderer.stroke(graphicsState);
                                            }
                                        }
                                    }
                                    endPath();
                                }
                                break;
                            case 'c':
                                if (second == 'm') {
                                    float m0 = args[0].toFloat();
                                    float m1 = args[1].toFloat();
                                    float m2 = args[2].toFloat();
                                    float m3 = args[3].toFloat();
                                    float m4 = args[4].toFloat();
                                    float m5 = args[5].toFloat();
                                    graphicsState.concatMatrix(m0, m1, m2, m3, m4, m5);
                                    renderer.updateCtm(graphicsState);
                                    textPositionPending = true;
                                    break;
                                }
                                if (second == 's' && argCount == 1 && args[0].type == 4) {
                                    graphicsState.setFillPattern(null);
                                    Object spaceObj = resources.getColorSpaceByName((String) args[0].value);
                                    ColorSpace space;
                                    if (spaceObj == null) {
                                        space = resources.cacheColorSpace(args[0].value);
                                    } else if (spaceObj instanceof PdfRef) {
                                        space = resources.getCachedColorSpace((PdfRef) spaceObj);
                                    } else {
                                        space = ColorSpace.create(spaceObj);
                                    }
                                    if (space != null) {
                                        graphicsState.setFillColorSpace(space);
                                        renderer.updateFillColor(graphicsState);
                                        FixedColor color = space.createFixedColor();
                                        graphicsState.setFillColor(color);
                                        break;
                                    }
                                    PdfLog.log(getStreamPosition(), "Bad color space (fill)");
                                }
                                break;
                            case 'd':
                                if (second == '0'
                                        && (argCount == 2 && (args[0].type == 1 || args[0].type == 2)
                                                && args[1].type != 1)) {
                                    // glyph width is read but ignored
                                    int widthType = args[1].type;
                                }
                                break;
                            case 'f':
                                if (second == '*' && graphicsState.hasPathData()) {
                                    if (graphicsState.hasSegments()) {
                                        graphicsState.closePath();
                                        if (graphicsState.getFillColorSpace().getType() == 10) {
                                            fillWithPattern(true);
                                        } else {
                                            renderer.eoFill(graphicsState, true);
                                        }
                                    }
                                    endPath();
                                }
                                break;
                            case 'g':
                                if (second == 's' && (argCount == 1 && args[0].type == 4)) {
                                    applyExtGState(args);
                                }
                                break;
                            case 'r':
                                if (second == 'e') {
                                    float x = args[0].toFloat();
                                    float y = args[1].toFloat();
                                    float width = args[2].toFloat();
                                    float height = args[3].toFloat();
                                    graphicsState.moveTo(x, y);
                                    float right = width + x;
                                    graphicsState.lineTo(right, y);
                                    float top = y + height;
                                    graphicsState.lineTo(right, top);
                                    graphicsState.lineTo(x, top);
                                    graphicsState.closePath();
                                    break;
                                }
                                if (second == 'g') {
                                    setFillRgb(args);
                                    break;
                                }
                                if (second == 'i' && argCount == 1) {
                                    // rendering intent is read but ignored
                                    int intentType = args[0].type;
                                }
                                break;
                            case 's':
                                if (second == 'c') {
                                    setFillColor(args, argCount);
                                    break;
                                }
                                if (second == 'h' && argCount == 1 && args[0].type == 4 && renderer.isSupported()) {
                                    Shading shading = resources.getShading((String) args[0].value);
                                    if (shading != null) {
                                        ClipRegion savedClip = (ClipRegion) graphicsState.getPathState().clone();
                                        saveState();
                                        if (shading.hasBBox()) {
                                            BoundingBox box = shading.getBBox();
                                            graphicsState.moveTo(box.minX, box.minY);
                                            graphicsState.lineTo(box.maxX, box.minY);
                                            graphicsState.lineTo(box.maxX, box.maxY);
                                            graphicsState.lineTo(box.minX, box.maxY);
                                            graphicsState.closePath();
                                            graphicsState.expandBoundsByPath();
                                            renderer.clip(graphicsState);
                                            graphicsState.resetPath();
                                        }
                                        graphicsState.setFillColorSpace(shading.getColorSpace());
                                        renderer.updateFillColor(graphicsState);
                                        switch (shading.getType()) {
                                            case 1:
                                                paintFunctionShading((FunctionShading) shading);
                                                break;
                                            case 2:
                                                paintAxialShading((AxialShading) shading);
                                                break;
                                            case 3:
                                                paintRadialShading((RadialShading) shading);
                                                break;
                                            case 4:
                                            case 5:
                                                paintTriangleMesh((TriangleMeshShading) shading);
                                                break;
                                            case 6:
                                            case 7:
                                                paintPatchMesh((PatchMeshShading) shading);
                                                break;
                                            default:
                                                break;
                                        }
                                        restoreState();
                                        graphicsState.setPathState(savedClip);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 3: {
                        char second = op.charAt(1);
                        char third = op.charAt(2);
                        if (first == 'B') {
                            if (second == 'D' && third == 'C' && argCount == 1) {
                                // marked content is read but ignored
                                int markType = args[0].type;
                            }
                        } else if (first == 'S') {
                            if (second == 'C' && third == 'N') {
                                setStrokeColorN(args, argCount);
                            }
                        } else if (first == 's' && second == 'c' && third == 'n') {
                            setFillColorN(args, argCount);
                        }
                        break;
                    }
                    default:
                        break;
                }
                opCount++;
                if (opCount % 20 == 0) {
                    if (renderer.isCancelled()) {
                        break;
                    }
                    if (topLevel) {
                        int progress = 15 + 85 * parser.source.getProgress() / 100;
                        if (progress >= lastProgress + 3) {
                            renderer.reportProgress(6, Math.min(100, progress));
                            lastProgress = progress;
                        }
                        if (pageLimit > 1 && opCount > 20000 && opCount % 100 == 0 && !cached) {
                            int size = recorder.measure();
                            if (size > 2000000 && document != null && !document.reserveMemory(size)) {
                                recorder.release();
                                document.skipPage(pageIndex);
                                break;
                            }
                        }
                        if (recorder.getDisplayList().size() - recorder.renderedCount > 50) {
                            renderer.flushDisplayList();
                        }
                    }
                }
                argCount = 0;
            } else if (argCount < 32) {
                argCount++;
            } else {
                PdfLog.log(getStreamPosition(), "Too many args in content stream");
            }
            parser.readOperand(args[argCount], null, 0, 0, 0, 0);
            token = args[argCount];
        }
        parser.close();
        parser = null;
    }

    int getStreamPosition() {
        if (parser == null) {
            return -1;
        }
        return parser.source.getPosition();
    }

    private void applyExtGState(PdfValue[] args) {
        PDFFunction[] transfer = new PDFFunction[4];
        PageResources top = resources;
        String name = (String) args[0].value;
        PageResources scope = top;
        ColorSpace groupSpace = null;
        Object state;
        while (true) {
            if (scope == null) {
                PdfLog.log(-1, "ExtGState '" + name + "' is unknown");
                state = null;
                break;
            }
            if (scope.extGStates == null) {
                scope = scope.parent;
                continue;
            }
            state = scope.extGStates.get(name);
            if (state instanceof PdfRef) {
                PdfRef ref = (PdfRef) state;
                state = top.resolver.getCachedObject(ref.objectNumber);
                if (state == null) {
                    state = top.resolver.resolve(ref);
                    top.resolver.putObjectCache(ref.objectNumber, state);
                }
            }
            break;
        }
        if (state == null) {
            return;
        }
        if (!(state instanceof PDFDict)) {
            PdfLog.log(getStreamPosition(), "ExtGState '" + (String) args[0].value + "' is wrong type");
            return;
        }
        PDFDict dict = (PDFDict) state;
        Object blend = dict.resolve("/BM");
        if (blend != null) {
            Integer blendMode = graphicsState.findBlendMode(blend);
            if (blendMode != null) {
                graphicsState.blendMode = blendMode;
            } else {
                PdfLog.log(getStreamPosition(), "Invalid blend mode in ExtGState");
            }
        }
        if (graphicsState.blendMode != 1) {
            Object fillAlpha = dict.resolve("/ca");
            if (fillAlpha instanceof Number) {
                graphicsState.fillAlpha = ((Number) fillAlpha).floatValue();
            }
            Object strokeAlpha = dict.resolve("/CA");
            if (strokeAlpha instanceof Number) {
                graphicsState.strokeAlpha = ((Number) strokeAlpha).floatValue();
            }
        }
        Object lineWidth = dict.resolve("/LW");
        if (lineWidth instanceof Number) {
            graphicsState.lineWidth = ((Number) lineWidth).floatValue() * 100.0F;
        }
        Object lineJoin = dict.resolve("/LJ");
        if (lineJoin instanceof Number) {
            graphicsState.lineJoin = ((Number) lineJoin).intValue();
        }
        Object lineCap = dict.resolve("/LC");
        if (lineCap instanceof Number) {
            graphicsState.lineCap = ((Number) lineCap).intValue();
        }
        Object strokeAdjust = dict.resolve("/SA");
        if (strokeAdjust instanceof Boolean) {
            graphicsState.strokeAdjust = (Boolean) strokeAdjust;
        }
        Object fillOverprint = dict.resolve("/op");
        boolean hasFillOverprint = fillOverprint instanceof Boolean;
        if (hasFillOverprint) {
            graphicsState.fillOverprint = (Boolean) fillOverprint;
        }
        Object strokeOverprint = dict.resolve("/OP");
        if (strokeOverprint instanceof Boolean) {
            GraphicsState current = graphicsState;
            Boolean overprint = (Boolean) strokeOverprint;
            current.strokeOverprint = overprint;
            if (!hasFillOverprint) {
                graphicsState.fillOverprint = overprint;
            }
        }
        Object transferObj = dict.resolve("/TR2");
        if (transferObj == null) {
            transferObj = dict.resolve("/TR");
        }
        if (transferObj != "/Default" && transferObj != "/Identity") {
            PdfArray transferArray;
            if (transferObj instanceof PdfArray && (transferArray = (PdfArray) transferObj).items.size() == 4) {
                int i;
                for (i = 0; i < 4; i++) {
                    transfer[i] = PDFFunction.create(transferArray.get(i));
                    if (transfer[i] == null) {
                        break;
                    }
                }
                if (i == 4) {
                    graphicsState.setTransferFunctions(transfer);
                }
            } else if ((!(transferObj instanceof String) || !((String) transferObj).startsWith("/"))
                    && !(transferObj instanceof PDFDict) && !(transferObj instanceof PdfStream)) {
                if (transferObj != null) {
                    PdfLog.log(getStreamPosition(), "Invalid transfer function in ExtGState");
                }
            } else if ((transfer[0] = PDFFunction.create(transferObj)) != null) {
                transfer[3] = null;
                transfer[2] = null;
                transfer[1] = null;
                graphicsState.setTransferFunctions(transfer);
            }
        } else {
            transfer[3] = null;
            transfer[2] = null;
            transfer[1] = null;
            transfer[0] = null;
            graphicsState.setTransferFunctions(transfer);
        }
        Object softMask = dict.resolve("/SMask");
        if (softMask != null) {
            if (softMask == "/None") {
                renderer.clearSoftMask();
                return;
            }
            if (softMask instanceof PDFDict) {
                PDFDict maskDict = (PDFDict) softMask;
                boolean alpha = maskDict.resolve("/S") == "/Alpha";
                transfer[0] = null;
                Object maskTransfer = maskDict.resolve("/TR");
                if (maskTransfer != null) {
                    transfer[0] = PDFFunction.create(maskTransfer);
                    if (transfer[0] == null || transfer[0].getInputCount() != 1
                            || transfer[0].getOutputCount() != 1) {
                        PdfLog.log(getStreamPosition(), "Invalid transfer function in soft mask in ExtGState");
                        transfer[0] = null;
                    }
                }
                FixedColor backdrop = new FixedColor();
                Object backdropObj = maskDict.resolve("/BC");
                boolean hasBackdrop = backdropObj instanceof PdfArray;
                if (hasBackdrop) {
                    for (int i = 0; i < 32; i++) {
                        backdrop.values[i] = 0;
                    }
                    PdfArray backdropArray = (PdfArray) backdropObj;
                    for (int i = 0; i < backdropArray.items.size() && i < 32; i++) {
                        Object component = backdropArray.get(i);
                        if (component instanceof Number) {
                            backdrop.values[i] = FixedColor.toFixed(((Number) component).doubleValue());
                        }
                    }
                }
                Object group = maskDict.resolve("/G");
                if (group instanceof PdfStream) {
                    Object groupObj = ((PdfStream) group).getDict().resolve("/Group");
                    if (groupObj instanceof PDFDict) {
                        PDFDict groupDict = (PDFDict) groupObj;
                        Object spaceObj = groupDict.resolve("/CS");
                        if (spaceObj != null) {
                            groupSpace = ColorSpace.create(spaceObj);
                        }
                        Object isolatedObj = groupDict.resolve("/I");
                        boolean isolated = isolatedObj instanceof Boolean ? ((Boolean) isolatedObj).booleanValue() : false;
                        Object knockoutObj = groupDict.resolve("/K");
                        boolean knockout = knockoutObj instanceof Boolean ? ((Boolean) knockoutObj).booleanValue() : false;
                        if (!hasBackdrop) {
                            if (groupSpace != null) {
                                backdrop = groupSpace.createFixedColor();
                            } else {
                                for (int i = 0; i < 32; i++) {
                                    backdrop.values[i] = 0;
                                }
                            }
                        }
                        drawSoftMaskGroup(group, alpha, groupSpace, isolated, knockout, transfer[0], backdrop);
                        return;
                    }
                    PdfLog.log(getStreamPosition(), "Invalid soft mask in ExtGState - missing group");
                    return;
                }
                PdfLog.log(getStreamPosition(), "Invalid soft mask in ExtGState - missing group");
                return;
            }
            if (softMask != null) {
                PdfLog.log(getStreamPosition(), "Invalid soft mask in ExtGState");
            }
        }
    }

    private void setFillRgb(PdfValue[] args) {
        graphicsState.fillPattern = null;
        graphicsState.fillColorSpace = new ColorMapping();
        renderer.updateFillColor(graphicsState);
        FixedColor color = new FixedColor();
        for (int i = 0; i < 3; i++) {
            color.values[i] = FixedColor.toFixed(args[i].toDouble());
        }
        graphicsState.setFillColor(color);
    }

    private void setStrokeRgb(PdfValue[] args) {
        graphicsState.strokePattern = null;
        graphicsState.strokeColorSpace = new ColorMapping();
        renderer.updateStrokeColor(graphicsState);
        FixedColor color = new FixedColor();
        for (int i = 0; i < 3; i++) {
            color.values[i] = FixedColor.toFixed(args[i].toDouble());
        }
        graphicsState.setStrokeColor(color);
    }

    private void setFillColor(PdfValue[] args, int argCount) {
        if (argCount != graphicsState.fillColorSpace.getNumComponents()) {
            PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'sc' command");
            return;
        }
        graphicsState.fillPattern = null;
        FixedColor color = new FixedColor();
        for (int i = 0; i < argCount; i++) {
            color.values[i] = FixedColor.toFixed(args[i].toDouble());
        }
        graphicsState.setFillColor(color);
    }

    private void setStrokeColor(PdfValue[] args, int argCount) {
        if (argCount != graphicsState.strokeColorSpace.getNumComponents()) {
            PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'SC' command");
            return;
        }
        graphicsState.strokePattern = null;
        FixedColor color = new FixedColor();
        for (int i = 0; i < argCount; i++) {
            color.values[i] = FixedColor.toFixed(args[i].toDouble());
        }
        graphicsState.setStrokeColor(color);
    }

    private void setFillColorN(PdfValue[] args, int argCount) {
        FixedColor color = new FixedColor();
        int type = graphicsState.fillColorSpace.getType();
        int i = 0;
        if (type == 10) {
            if (argCount > 1) {
                if (((PatternColorSpace) graphicsState.fillColorSpace).baseSpace == null) {
                    PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'scn' command");
                    return;
                }
                int components = argCount - 1;
                if (components != ((PatternColorSpace) graphicsState.fillColorSpace).baseSpace.getNumComponents()) {
                    PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'scn' command");
                    return;
                }
                for (; i < components && i < 32; i++) {
                    if (args[i].isNumeric()) {
                        color.values[i] = FixedColor.toFixed(args[i].toDouble());
                    }
                }
                graphicsState.setFillColor(color);
            }
            int last = argCount - 1;
            if (args[last].type == 4) {
                Pattern2 pattern = resources.getPattern((String) args[last].value);
                if (pattern != null) {
                    graphicsState.fillPattern = pattern;
                    return;
                }
            }
        } else {
            if (argCount != graphicsState.fillColorSpace.getNumComponents()) {
                PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'scn' command");
                return;
            }
            graphicsState.fillPattern = null;
            for (; i < argCount && i < 32; i++) {
                if (args[i].isNumeric()) {
                    color.values[i] = FixedColor.toFixed(args[i].toDouble());
                }
            }
            graphicsState.setFillColor(color);
        }
    }

    private void setStrokeColorN(PdfValue[] args, int argCount) {
        FixedColor color = new FixedColor();
        int type = graphicsState.strokeColorSpace.getType();
        int i = 0;
        if (type == 10) {
            if (argCount > 1) {
                if (((PatternColorSpace) graphicsState.strokeColorSpace).baseSpace == null) {
                    PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'SCN' command");
                    return;
                }
                int components = argCount - 1;
                if (components != ((PatternColorSpace) graphicsState.strokeColorSpace).baseSpace.getNumComponents()) {
                    PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'SCN' command");
                    return;
                }
                for (; i < components && i < 32; i++) {
                    if (args[i].isNumeric()) {
                        color.values[i] = FixedColor.toFixed(args[i].toDouble());
                    }
                }
                graphicsState.setStrokeColor(color);
            }
            int last = argCount - 1;
            if (args[last].type == 4) {
                Pattern2 pattern = resources.getPattern((String) args[last].value);
                if (pattern != null) {
                    graphicsState.strokePattern = pattern;
                    return;
                }
            }
        } else {
            if (argCount != graphicsState.strokeColorSpace.getNumComponents()) {
                PdfLog.log(getStreamPosition(), "Incorrect number of arguments in 'SCN' command");
                return;
            }
            graphicsState.strokePattern = null;
            for (; i < argCount && i < 32; i++) {
                if (args[i].isNumeric()) {
                    color.values[i] = FixedColor.toFixed(args[i].toDouble());
                }
            }
            graphicsState.setStrokeColor(color);
        }
    }

    private void fillPath() {
        if (!graphicsState.hasPathData()) {
            return;
        }
        if (graphicsState.hasSegments()) {
            graphicsState.closePath();
            if (graphicsState.fillColorSpace.getType() == 10) {
                fillWithPattern(false);
            } else {
                renderer.fill(graphicsState, true);
            }
        }
        endPath();
    }

    private void fillWithPattern(boolean evenOdd) {
        if (!renderer.isSupported()) {
            return;
        }
        Pattern2 pattern = graphicsState.fillPattern;
        if (pattern == null) {
            return;
        }
        switch (pattern.type) {
            case 1:
                paintTilingPattern((ShadingPattern2) pattern, false, evenOdd);
                return;
            case 2:
                paintShadingPattern((ShadingPattern) pattern, false, evenOdd);
                return;
            default:
                PdfLog.log(getStreamPosition(), "Unimplemented pattern type (" + pattern.type + ") in fill");
                return;
        }
    }

    private void strokeWithPattern() {
        if (!renderer.isSupported()) {
            return;
        }
        Pattern2 pattern = graphicsState.strokePattern;
        if (pattern == null) {
            return;
        }
        switch (pattern.type) {
            case 1:
                paintTilingPattern((ShadingPattern2) pattern, true, false);
                return;
            case 2:
                paintShadingPattern((ShadingPattern) pattern, true, false);
                return;
            default:
                PdfLog.log(getStreamPosition(), "Unimplemented pattern type (" + pattern.type + ") in stroke");
                return;
        }
    }

    private void paintTilingPattern(ShadingPattern2 pattern, boolean stroke, boolean evenOdd) {
        float[] patternToUser = new float[6];
        float[] inverseCtm = new float[6];
        float[] patternToDevice = new float[6];
        float[] savedPatternToDevice = new float[6];
        float[] inversePattern = new float[6];
        PatternColorSpace space = (PatternColorSpace) (stroke ? graphicsState.strokeColorSpace
                : graphicsState.fillColorSpace);
        float[] ctm = graphicsState.matrix;
        float[] base = this.baseMatrix;
        float[] pm = pattern.matrix;
        float det = 1.0F / (ctm[0] * ctm[3] - ctm[1] * ctm[2]);
        inverseCtm[0] = ctm[3] * det;
        inverseCtm[1] = -ctm[1] * det;
        inverseCtm[2] = -ctm[2] * det;
        inverseCtm[3] = ctm[0] * det;
        inverseCtm[4] = (ctm[2] * ctm[5] - ctm[3] * ctm[4]) * det;
        inverseCtm[5] = (ctm[1] * ctm[4] - ctm[0] * ctm[5]) * det;
        patternToDevice[0] = pm[0] * base[0] + pm[1] * base[2];
        patternToDevice[1] = pm[0] * base[1] + pm[1] * base[3];
        patternToDevice[2] = pm[2] * base[0] + pm[3] * base[2];
        patternToDevice[3] = pm[2] * base[1] + pm[3] * base[3];
        patternToDevice[4] = pm[4] * base[0] + pm[5] * base[2] + base[4];
        patternToDevice[5] = pm[4] * base[1] + pm[5] * base[3] + base[5];
        patternToUser[0] = patternToDevice[0] * inverseCtm[0] + patternToDevice[1] * inverseCtm[2];
        patternToUser[1] = patternToDevice[0] * inverseCtm[1] + patternToDevice[1] * inverseCtm[3];
        patternToUser[2] = patternToDevice[2] * inverseCtm[0] + patternToDevice[3] * inverseCtm[2];
        patternToUser[3] = patternToDevice[2] * inverseCtm[1] + patternToDevice[3] * inverseCtm[3];
        patternToUser[4] = patternToDevice[4] * inverseCtm[0] + patternToDevice[5] * inverseCtm[2] + inverseCtm[4];
        patternToUser[5] = patternToDevice[4] * inverseCtm[1] + patternToDevice[5] * inverseCtm[3] + inverseCtm[5];
        float patternDet = 1.0F / (patternToDevice[0] * patternToDevice[3] - patternToDevice[1] * patternToDevice[2]);
        inversePattern[0] = patternToDevice[3] * patternDet;
        inversePattern[1] = -patternToDevice[1] * patternDet;
        inversePattern[2] = -patternToDevice[2] * patternDet;
        inversePattern[3] = patternToDevice[0] * patternDet;
        inversePattern[4] = (patternToDevice[2] * patternToDevice[5] - patternToDevice[3] * patternToDevice[4])
                * patternDet;
        inversePattern[5] = (patternToDevice[1] * patternToDevice[4] - patternToDevice[0] * patternToDevice[5])
                * patternDet;
        ClipRegion savedClip = (ClipRegion) graphicsState.pathState.clone();
        saveState();
        ColorSpace baseSpace;
        if (pattern.shadingType == 2 && (baseSpace = space.baseSpace) != null) {
            graphicsState.fillColorSpace = baseSpace;
            renderer.updateFillColor(graphicsState);
            graphicsState.strokeColorSpace = baseSpace;
            renderer.updateStrokeColor(graphicsState);
            graphicsState.setStrokeColor(graphicsState.fillColor);
        } else {
            graphicsState.fillColorSpace = new DefaultPathConverter();
            renderer.updateFillColor(graphicsState);
            graphicsState.strokeColorSpace = new DefaultPathConverter();
            renderer.updateStrokeColor(graphicsState);
        }
        graphicsState.fillPattern = null;
        graphicsState.strokePattern = null;
        if (!stroke) {
            graphicsState.lineWidth = 0.0F;
        }
        if (stroke) {
            graphicsState.expandBoundsByStroke();
            renderer.clipStroke(graphicsState);
        } else {
            graphicsState.expandBoundsByPath();
            if (evenOdd) {
                renderer.clipEvenOdd(graphicsState);
            } else {
                renderer.clip(graphicsState);
            }
        }
        graphicsState.resetPath();
        BoundingBox box = graphicsState.bounds;
        if (!(box.minX > box.maxX) && !(box.minY > box.maxY)) {
            // bounds of the clipped area in pattern space
            float xMin = box.minX * inversePattern[0] + box.minY * inversePattern[2] + inversePattern[4];
            float yMin = box.minX * inversePattern[1] + box.minY * inversePattern[3] + inversePattern[5];
            float xMax = box.minX * inversePattern[0] + box.maxY * inversePattern[2] + inversePattern[4];
            float yMax = box.minX * inversePattern[1] + box.maxY * inversePattern[3] + inversePattern[5];
            if (xMax < xMin) {
                float swap = xMax;
                xMax = xMin;
                xMin = swap;
            } else if (!(xMax > xMin)) {
                xMax = xMin;
            }
            if (yMax < yMin) {
                float swap = yMax;
                yMax = yMin;
                yMin = swap;
            } else if (!(yMax > yMin)) {
                yMax = yMin;
            }
            float cornerX = box.maxX * inversePattern[0] + box.minY * inversePattern[2] + inversePattern[4];
            float cornerY = box.maxX * inversePattern[1] + box.minY * inversePattern[3] + inversePattern[5];
            if (cornerX < xMin) {
                xMin = cornerX;
            } else if (cornerX > xMax) {
                xMax = cornerX;
            }
            if (cornerY < yMin) {
                yMin = cornerY;
            } else if (cornerY > yMax) {
                yMax = cornerY;
            }
            cornerX = box.maxX * inversePattern[0] + box.maxY * inversePattern[2] + inversePattern[4];
            cornerY = box.maxX * inversePattern[1] + box.maxY * inversePattern[3] + inversePattern[5];
            if (cornerX < xMin) {
                xMin = cornerX;
            } else if (cornerX > xMax) {
                xMax = cornerX;
            }
            if (cornerY < yMin) {
                yMin = cornerY;
            } else if (cornerY > yMax) {
                yMax = cornerY;
            }
            float xStep = Math.abs(pattern.t0);
            float yStep = Math.abs(pattern.t1);
            float xEpsilon = (float) (xStep * 0.015);
            float yEpsilon = (float) (yStep * 0.015);
            int iMin = (int) Math.ceil((xMin - pattern.coords[2] + xEpsilon) / xStep);
            int iMax = (int) Math.floor((xMax - pattern.coords[0] - xEpsilon) / xStep) + 1;
            int jMin = (int) Math.ceil((yMin - pattern.coords[3] + yEpsilon) / yStep);
            int jMax = (int) Math.floor((yMax - pattern.coords[1] - yEpsilon) / yStep) + 1;
            for (int i = 0; i < 6; i++) {
                savedPatternToDevice[i] = patternToDevice[i];
            }
            for (int i = 0; i < 4; i++) {
                patternToDevice[i] = patternToUser[i];
            }
            if ((iMax - iMin) * (jMax - jMin) > 25) {
                // many tiles: record one tile and replay it with offsets
                PdfDrawRecorder recorder = (PdfDrawRecorder) renderer;
                recorder.flushPending();
                Vector<RenderNode> savedTarget = recorder.activeList;
                Vector<RenderNode> tile = new Vector<>(5);
                recorder.setTarget(tile);
                IntRect unbounded = new IntRect(-100000, -100000, 200000, 200000);
                IntRect savedClipRect = recorder.intersectClip(unbounded);
                recorder.setClip(unbounded);
                Path[] savedPaths = recorder.graphicsState.subPaths;
                recorder.setPaths(null);
                patternToDevice[4] = patternToUser[4];
                patternToDevice[5] = patternToUser[5];
                drawFormContent(pattern.function, pattern.functionDict, patternToDevice, pattern.coords, false, false, null,
                        false, false, false, null, null);
                recorder.flushPending();
                recorder.setTarget(savedTarget);
                recorder.setClip(savedClipRect);
                recorder.setPaths(savedPaths);
                for (; jMin < jMax; jMin++) {
                    for (int i = iMin; i < iMax; i++) {
                        float tileX = i * xStep;
                        float tileY = jMin * yStep;
                        int offsetX = (int) (savedPatternToDevice[0] * tileX + savedPatternToDevice[2] * tileY);
                        int offsetY = (int) (tileX * savedPatternToDevice[1] + tileY * savedPatternToDevice[3]);
                        Enumeration<RenderNode> elements = tile.elements();
                        while (elements.hasMoreElements()) {
                            drawElementOffset(elements.nextElement(), offsetX, offsetY, recorder);
                        }
                    }
                }
            } else {
                for (; jMin < jMax; jMin++) {
                    for (int i = iMin; i < iMax; i++) {
                        float tileX = i * xStep;
                        float tileY = jMin * yStep;
                        patternToDevice[4] = patternToUser[0] * tileX + patternToUser[2] * tileY + patternToUser[4];
                        patternToDevice[5] = tileX * patternToUser[1] + tileY * patternToUser[3] + patternToUser[5];
                        drawFormContent(pattern.function, pattern.functionDict, patternToDevice, pattern.coords, false,
                                false, null, false, false, false, null, null);
                    }
                }
            }
        }
        restoreState();
        graphicsState.pathState = savedClip;
    }

    private void drawElementOffset(RenderNode element, int offsetX, int offsetY, PdfDrawRecorder recorder) {
        int i = 0;
        if (element instanceof ElementGroup) {
            ElementGroup group = (ElementGroup) element;
            int size = group.children.size();
            for (; i < size; i++) {
                drawElementOffset(group.children.elementAt(i), offsetX, offsetY, recorder);
            }
            return;
        }
        IntRect bounds = new IntRect(element.bounds);
        bounds.translate(offsetX, offsetY);
        IntRect clip;
        if (element.clip != null) {
            IntRect elementClip = new IntRect(element.clip);
            elementClip.translate(offsetX, offsetY);
            clip = recorder.intersectClip(elementClip);
        } else {
            clip = recorder.intersectClip(bounds);
        }
        Path[] clipPaths = recorder.graphicsState.subPaths;
        if (element.getClipPaths() != null) {
            Path[] sourcePaths = element.getClipPaths();
            int length = sourcePaths.length;
            clipPaths = new Path[length];
            for (int k = 0; k < length; k++) {
                clipPaths[k] = new Path(sourcePaths[k]);
                clipPaths[k].offset(offsetX, offsetY);
            }
        }
        if (element instanceof GlyphRun) {
            GlyphRun text = (GlyphRun) element;
            GlyphRun copy = new GlyphRun(bounds, text.style2);
            copy.clip = clip;
            copy.setClipPaths(clipPaths);
            int count = text.charCount * 2;
            copy.layoutMode = text.layoutMode;
            copy.fontCode = text.fontCode;
            copy.chars = text.chars;
            copy.glyphs = text.glyphs;
            copy.positions = new int[count];
            for (; i < count; i += 2) {
                copy.positions[i] = text.positions[i] + offsetX;
                int next = i + 1;
                copy.positions[next] = text.positions[next] + offsetY;
            }
            copy.charCount = text.charCount;
            copy.glyphCount = text.glyphCount;
            copy.capacity = text.capacity;
            recorder.addObject(copy);
            return;
        }
        if (element instanceof PathShape) {
            PathShape pathObject = (PathShape) element;
            Path path = new Path(pathObject.path);
            path.offset(offsetX, offsetY);
            recorder.addObject(new PathShape(bounds, pathObject.color, pathObject.strokeWidth, path, pathObject.flags,
                    pathObject.pointCount, clip, clipPaths, null));
            return;
        }
        if (element instanceof ImageObject) {
            ImageObject image = (ImageObject) element;
            int[] matrix = new int[6];
            ImageObject copy = new ImageObject(bounds, image.offsetX + offsetX, image.offsetY + offsetY, image.image,
                    matrix, clip, clipPaths, image.getChildren());
            copy.visible = false;
            for (; i < 6; i++) {
                copy.matrix[i] = (int) image.matrix[i];
            }
            copy.flags = image.flags;
            recorder.addObject(copy);
        }
    }

    private void paintShadingPattern(ShadingPattern pattern, boolean stroke, boolean evenOdd) {
        float[] patternToUser = new float[6];
        float[] inverseCtm = new float[6];
        float[] patternToDevice = new float[6];
        Shading shading = pattern.shading;
        ClipRegion savedClip = (ClipRegion) graphicsState.pathState.clone();
        saveState();
        if (shading.hasBBoxEnabled) {
            BoundingBox box = shading.bbox;
            graphicsState.moveTo(box.minX, box.minY);
            graphicsState.lineTo(box.maxX, box.minY);
            graphicsState.lineTo(box.maxX, box.maxY);
            graphicsState.lineTo(box.minX, box.maxY);
            graphicsState.closePath();
            graphicsState.expandBoundsByPath();
            renderer.clip(graphicsState);
            graphicsState.pathState = (ClipRegion) savedClip.clone();
        }
        if (stroke) {
            graphicsState.expandBoundsByStroke();
            renderer.clipStroke(graphicsState);
        } else {
            graphicsState.expandBoundsByPath();
            if (evenOdd) {
                renderer.clipEvenOdd(graphicsState);
            } else {
                renderer.clip(graphicsState);
            }
        }
        graphicsState.fillColorSpace = shading.colorSpace;
        renderer.updateFillColor(graphicsState);
        if (shading.hasBackground) {
            graphicsState.setFillColor(shading.background);
            renderer.fill(graphicsState, true);
        }
        graphicsState.resetPath();
        float[] ctm = graphicsState.matrix;
        float[] base = this.baseMatrix;
        float[] pm = pattern.matrix;
        float det = 1.0F / (ctm[0] * ctm[3] - ctm[1] * ctm[2]);
        inverseCtm[0] = ctm[3] * det;
        inverseCtm[1] = -ctm[1] * det;
        inverseCtm[2] = -ctm[2] * det;
        inverseCtm[3] = ctm[0] * det;
        inverseCtm[4] = (ctm[2] * ctm[5] - ctm[3] * ctm[4]) * det;
        inverseCtm[5] = (ctm[1] * ctm[4] - ctm[0] * ctm[5]) * det;
        patternToDevice[0] = pm[0] * base[0] + pm[1] * base[2];
        patternToDevice[1] = pm[0] * base[1] + pm[1] * base[3];
        patternToDevice[2] = pm[2] * base[0] + pm[3] * base[2];
        patternToDevice[3] = pm[2] * base[1] + pm[3] * base[3];
        patternToDevice[4] = pm[4] * base[0] + pm[5] * base[2] + base[4];
        patternToDevice[5] = pm[4] * base[1] + pm[5] * base[3] + base[5];
        patternToUser[0] = patternToDevice[0] * inverseCtm[0] + patternToDevice[1] * inverseCtm[2];
        patternToUser[1] = patternToDevice[0] * inverseCtm[1] + patternToDevice[1] * inverseCtm[3];
        patternToUser[2] = patternToDevice[2] * inverseCtm[0] + patternToDevice[3] * inverseCtm[2];
        patternToUser[3] = patternToDevice[2] * inverseCtm[1] + patternToDevice[3] * inverseCtm[3];
        patternToUser[4] = patternToDevice[4] * inverseCtm[0] + patternToDevice[5] * inverseCtm[2] + inverseCtm[4];
        patternToUser[5] = patternToDevice[4] * inverseCtm[1] + patternToDevice[5] * inverseCtm[3] + inverseCtm[5];
        graphicsState.concatMatrix(patternToUser[0], patternToUser[1], patternToUser[2], patternToUser[3],
                patternToUser[4], patternToUser[5]);
        renderer.updateCtm(graphicsState);
        switch (shading.type) {
            case 1:
                paintFunctionShading((FunctionShading) shading);
                break;
            case 2:
                paintAxialShading((AxialShading) shading);
                break;
            case 3:
                paintRadialShading((RadialShading) shading);
                break;
            case 4:
            case 5:
                paintTriangleMesh((TriangleMeshShading) shading);
                break;
            case 6:
            case 7:
                paintPatchMesh((PatchMeshShading) shading);
                break;
            default:
                break;
        }
        restoreState();
        graphicsState.pathState = savedClip;
    }

    private void paintFunctionShading(FunctionShading shading) {
        FixedColor[] corners = new FixedColor[4];
        float xMin = shading.domainMinX;
        float yMin = shading.domainMinY;
        float xMax = shading.domainMaxX;
        float yMax = shading.domainMaxY;
        float[] ctm = graphicsState.matrix;
        float[] inverse = new float[6];
        float det = 1.0F / (ctm[0] * ctm[3] - ctm[1] * ctm[2]);
        inverse[0] = ctm[3] * det;
        inverse[1] = -ctm[1] * det;
        inverse[2] = -ctm[2] * det;
        inverse[3] = ctm[0] * det;
        inverse[4] = (ctm[2] * ctm[5] - ctm[3] * ctm[4]) * det;
        inverse[5] = (ctm[1] * ctm[4] - ctm[0] * ctm[5]) * det;
        BoundingBox box = graphicsState.bounds;
        float boxXMin = box.minX * inverse[0] + box.minY * inverse[2] + inverse[4];
        float boxYMin = box.minX * inverse[1] + box.minY * inverse[3] + inverse[5];
        float boxXMax = box.minX * inverse[0] + box.maxY * inverse[2] + inverse[4];
        float boxYMax = box.minX * inverse[1] + box.maxY * inverse[3] + inverse[5];
        if (boxXMax < boxXMin) {
            float swap = boxXMin;
            boxXMin = boxXMax;
            boxXMax = swap;
        } else if (!(boxXMax > boxXMin)) {
            boxXMax = boxXMin;
        }
        if (boxYMax < boxYMin) {
            float swap = boxYMin;
            boxYMin = boxYMax;
            boxYMax = swap;
        } else if (!(boxYMax > boxYMin)) {
            boxYMax = boxYMin;
        }
        float cornerX = box.maxX * inverse[0] + box.minY * inverse[2] + inverse[4];
        float cornerY = box.maxX * inverse[1] + box.minY * inverse[3] + inverse[5];
        if (cornerX < boxXMin) {
            boxXMin = cornerX;
        } else if (cornerX > boxXMax) {
            boxXMax = cornerX;
        }
        if (cornerY < boxYMin) {
            boxYMin = cornerY;
        } else if (cornerY > boxYMax) {
            boxYMax = cornerY;
        }
        cornerX = box.maxX * inverse[0] + box.maxY * inverse[2] + inverse[4];
        cornerY = box.maxX * inverse[1] + box.maxY * inverse[3] + inverse[5];
        if (cornerX < boxXMin) {
            boxXMin = cornerX;
        } else if (cornerX > boxXMax) {
            boxXMax = cornerX;
        }
        if (cornerY < boxYMin) {
            boxYMin = cornerY;
        } else if (cornerY > boxYMax) {
            boxYMax = cornerY;
        }
        if (xMin < boxXMin) {
            xMin = boxXMin;
        }
        if (xMax > boxXMax) {
            xMax = boxXMax;
        }
        if (yMin < boxYMin) {
            yMin = boxYMin;
        }
        if (yMax > boxYMax) {
            yMax = boxYMax;
        }
        double left = xMin;
        double bottom = yMin;
        corners[0] = shading.evaluate(left, bottom);
        double top = yMax;
        corners[1] = shading.evaluate(left, top);
        double right = xMax;
        corners[2] = shading.evaluate(right, bottom);
        corners[3] = shading.evaluate(right, top);
        subdivideFunctionShading(shading, xMin, yMin, xMax, yMax, corners, 0);
    }

    private void subdivideFunctionShading(FunctionShading shading, float x0, float y0, float x1, float y1,
            FixedColor[] corners, int depth) {
        FixedColor[] current = corners;
        while (true) {
            FixedColor[] quarter = new FixedColor[4];
            int components = shading.colorSpace.getNumComponents();
            float[] matrix = shading.matrix;
            int corner;
            for (corner = 0; corner < 4; corner++) {
                int k;
                for (k = 0; k < components
                        && Math.abs(current[corner].values[k] - current[corner + 1 & 3].values[k]) <= functionTolerance; k++) {
                }
                if (k < components) {
                    break;
                }
            }
            float xMid = (x0 + x1) / 2.0F;
            float yMid = (y0 + y1) / 2.0F;
            int maxDepth = ((PdfDrawRecorder) renderer).graphicsState.elements != null ? 2 : 5;
            if (corner == 4 && depth > 0 || depth == maxDepth) {
                FixedColor color = shading.evaluate(xMid, yMid);
                graphicsState.setFillColor(color);
                graphicsState.moveTo(matrix[0] * x0 + matrix[2] * y0 + matrix[4] - 0.002F,
                        matrix[1] * x0 + matrix[3] * y0 + matrix[5] - 0.002F);
                graphicsState.lineTo(matrix[0] * x1 + matrix[2] * y0 + matrix[4] + 0.002F,
                        matrix[1] * x1 + y0 * matrix[3] + matrix[5] - 0.002F);
                graphicsState.lineTo(matrix[0] * x1 + matrix[2] * y1 + matrix[4] + 0.002F,
                        matrix[1] * x1 + matrix[3] * y1 + matrix[5] + 0.002F);
                graphicsState.lineTo(matrix[0] * x0 + matrix[2] * y1 + matrix[4] - 0.002F,
                        x0 * matrix[1] + matrix[3] * y1 + matrix[5] + 0.002F);
                graphicsState.closePath();
                renderer.fill(graphicsState, true);
                graphicsState.resetPath();
                return;
            }
            double yMidD = yMid;
            FixedColor leftMid = shading.evaluate(x0, yMidD);
            FixedColor rightMid = shading.evaluate(x1, yMidD);
            double xMidD = xMid;
            FixedColor bottomMid = shading.evaluate(xMidD, y0);
            FixedColor topMid = shading.evaluate(xMidD, y1);
            FixedColor center = shading.evaluate(xMidD, yMidD);
            quarter[0] = current[0];
            quarter[1] = leftMid;
            quarter[2] = bottomMid;
            quarter[3] = center;
            depth++;
            subdivideFunctionShading(shading, x0, y0, xMid, yMid, quarter, depth);
            quarter[0] = leftMid;
            quarter[1] = current[1];
            quarter[2] = center;
            quarter[3] = topMid;
            subdivideFunctionShading(shading, x0, yMid, xMid, y1, quarter, depth);
            quarter[0] = bottomMid;
            quarter[1] = center;
            quarter[2] = current[2];
            quarter[3] = rightMid;
            subdivideFunctionShading(shading, xMid, y0, x1, yMid, quarter, depth);
            quarter[0] = center;
            quarter[1] = topMid;
            quarter[2] = rightMid;
            quarter[3] = current[3];
            current = quarter;
            y0 = yMid;
            x0 = xMid;
        }
    }

    private void paintAxialShading(AxialShading shading) {
        float[] stops = new float[257];
        int[] nextStop = new int[257];
        BoundingBox box = graphicsState.computeDeviceBounds();
        float x0 = shading.x0;
        float y0 = shading.y0;
        float x1 = shading.x1;
        float y1 = shading.y1;
        float dx = x1 - x0;
        float dy = y1 - y0;
        double absDx = Math.abs(dx);
        boolean horizontal = true;
        boolean degenerate = absDx < 0.01 && Math.abs(dy) < 0.01;
        if (!(Math.abs(dy) < Math.abs(dx))) {
            horizontal = false;
        }
        float tMax;
        float tMin;
        if (degenerate) {
            tMax = 0.0F;
            tMin = 0.0F;
        } else {
            // parameter range covered by the clip bounds
            float scale = 1.0F / (dx * dx + dy * dy);
            tMin = ((box.minX - x0) * dx + (box.minY - y0) * dy) * scale;
            float t = ((box.minX - x0) * dx + (box.maxY - y0) * dy) * scale;
            float high;
            if (t < tMin) {
                high = tMin;
                tMin = t;
            } else if (!(t > tMin)) {
                high = tMin;
            } else {
                high = t;
            }
            float corner = ((box.maxX - x0) * dx + (box.minY - y0) * dy) * scale;
            if (corner < tMin) {
                tMin = corner;
            } else if (corner > high) {
                high = corner;
            }
            tMax = ((box.maxX - x0) * dx + (box.maxY - y0) * dy) * scale;
            if (tMax < tMin) {
                tMin = tMax;
                tMax = high;
            } else if (!(tMax > high)) {
                tMax = high;
            }
            if (tMin < 0.0F && !shading.extendStart) {
                tMin = 0.0F;
            }
            if (tMax > 1.0F && !shading.extendEnd) {
                tMax = 1.0F;
            }
        }
        float t0 = shading.t0;
        float t1 = shading.t1;
        int components = shading.colorSpace.getNumComponents();
        stops[0] = tMin;
        nextStop[0] = 256;
        stops[256] = tMax;
        float t;
        if (tMin < 0.0F) {
            t = t0;
        } else if (tMin > 1.0F) {
            t = t1;
        } else {
            t = (t1 - t0) * tMin + t0;
        }
        FixedColor colorA = shading.evaluate(t);
        float xa = tMin * dx + x0;
        float ya = tMin * dy + y0;
        float sHigh;
        float sLow;
        if (degenerate) {
            sHigh = 0.0F;
            sLow = 0.0F;
        } else {
            if (horizontal) {
                sLow = (box.minY - ya) / dx;
                sHigh = (box.maxY - ya) / dx;
            } else {
                float offset = box.minX - xa;
                float negDy = -dy;
                sHigh = (box.maxX - xa) / negDy;
                sLow = offset / negDy;
            }
            if (sLow > sHigh) {
                float swap = sLow;
                sLow = sHigh;
                sHigh = swap;
            }
        }
        float lowY = sLow * dx + ya;
        FixedColor colorB = null;
        float highY = ya + sHigh * dx;
        float highX = xa - sHigh * dy;
        float lowX = xa - sLow * dy;
        int ia = 0;
        while (ia < 256) {
            int ib;
            int mid;
            for (ib = nextStop[ia]; ib > ia + 1; ib = mid) {
                float tb;
                if (stops[ib] < 0.0F) {
                    tb = t0;
                } else if (stops[ib] > 1.0F) {
                    tb = t1;
                } else {
                    tb = (t1 - t0) * stops[ib] + t0;
                }
                if (ib - ia <= 64) {
                    colorB = shading.evaluate(tb);
                    int k;
                    for (k = 0; k < components && Math.abs(colorB.values[k] - colorA.values[k]) <= axialTolerance; k++) {
                    }
                    if (k == components) {
                        break;
                    }
                }
                mid = (ia + ib) / 2;
                stops[mid] = 0.5F * (stops[ia] + stops[ib]);
                nextStop[ia] = mid;
                nextStop[mid] = ib;
            }
            for (int k = 0; k < components; k++) {
                colorA.values[k] = (colorA.values[k] + colorB.values[k]) / 2;
            }
            float xb = stops[ib] * dx + x0;
            float yb = stops[ib] * dy + y0;
            float sLowB;
            float sHighB;
            if (degenerate) {
                sLowB = 0.0F;
                sHighB = 0.0F;
            } else {
                if (horizontal) {
                    sLowB = (box.minY - yb) / dx;
                    sHighB = (box.maxY - yb) / dx;
                } else {
                    float offset = box.minX - xb;
                    float negDy = -dy;
                    sLowB = offset / negDy;
                    sHighB = (box.maxX - xb) / negDy;
                }
                if (sLowB > sHighB) {
                    float swap = sHighB;
                    sHighB = sLowB;
                    sLowB = swap;
                }
            }
            float lowXB = xb - sLowB * dy;
            float lowYB = sLowB * dx + yb;
            float highXB = xb - sHighB * dy;
            float highYB = yb + sHighB * dx;
            graphicsState.setFillColor(colorA);
            graphicsState.moveTo(lowX, lowY);
            graphicsState.lineTo(highX, highY);
            graphicsState.lineTo(highXB, highYB);
            graphicsState.lineTo(lowXB, lowYB);
            graphicsState.closePath();
            renderer.fill(graphicsState, false);
            graphicsState.resetPath();
            ia = nextStop[ia];
            highX = highXB;
            highY = highYB;
            lowX = lowXB;
            colorA = colorB;
            lowY = lowYB;
        }
    }

    private void paintRadialShading(RadialShading shading) {
        float x0 = shading.x0;
        float y0 = shading.y0;
        float r0 = shading.r0;
        float x1 = shading.x1;
        float y1 = shading.y1;
        float r1 = shading.r1;
        float t0 = shading.t0;
        float t1 = shading.t1;
        int components = shading.colorSpace.getNumComponents();
        float apex;
        boolean enclosed;
        float theta;
        if (x0 == x1 && y0 == y1) {
            theta = 0.0F;
            apex = 0.0F;
            enclosed = true;
        } else if (r0 == r1) {
            theta = 0.0F;
            apex = 0.0F;
            enclosed = false;
        } else {
            // parameter of the cone apex and the half angle of the cone
            apex = -r0 / (r1 - r0);
            float apexX = (x1 - x0) * apex + x0;
            float apexY = y0 + (y1 - y0) * apex;
            float ex = apexX - x0;
            float ey = apexY - y0;
            enclosed = ex * ex + ey * ey <= r0 * r0;
            float ax = x0 - apexX;
            float ay = y0 - apexY;
            float halfAngle = (float) Math.asin(r0 / Math.sqrt(ax * ax + ay * ay));
            theta = r0 > r1 ? -halfAngle : halfAngle;
        }
        float angle;
        if (enclosed) {
            angle = 0.0F;
        } else {
            angle = (float) Math.atan2(y1 - y0, x1 - x0);
        }
        BoundingBox box = graphicsState.computeDeviceBounds();
        float sMin;
        float sMax;
        if (enclosed) {
            sMin = 0.0F;
            sMax = 1.0F;
        } else {
            float left = x0 + r0;
            float leftSpan = x1 + r1 - left;
            if (leftSpan != 0.0F) {
                sMin = (box.minX - left) / leftSpan;
                if (sMin < 1.0F) {
                    sMax = 0.0F;
                } else {
                    if (sMin > 0.0F) {
                        sMax = sMin;
                    } else {
                        sMax = 0.0F;
                    }
                    sMin = 1.0F;
                }
            } else {
                sMax = 0.0F;
                sMin = 1.0F;
            }
            float right = x0 - r0;
            float rightSpan = x1 - r1 - right;
            if (rightSpan != 0.0F) {
                float s = (box.maxX - right) / rightSpan;
                if (s < sMin) {
                    sMin = s;
                } else if (s > sMax) {
                    sMax = s;
                }
            }
            float bottom = y0 + r0;
            float bottomSpan = y1 + r1 - bottom;
            if (bottomSpan != 0.0F) {
                float s = (box.minY - bottom) / bottomSpan;
                if (s < sMin) {
                    sMin = s;
                } else if (s > sMax) {
                    sMax = s;
                }
            }
            float top = y0 - r0;
            float topSpan = y1 - r1 - top;
            if (topSpan != 0.0F) {
                float s = (box.maxY - top) / topSpan;
                if (s < sMin) {
                    sMin = s;
                } else if (s > sMax) {
                    sMax = s;
                }
            }
            if (r0 < r1) {
                if (sMin < apex) {
                    sMin = apex;
                }
            } else if (r0 > r1 && sMax > apex) {
                sMax = apex;
            }
            if (!shading.extendStart && sMin < 0.0F) {
                sMin = 0.0F;
            }
            if (!shading.extendEnd && sMax > 1.0F) {
                sMax = 1.0F;
            }
        }
        float[] ctm = graphicsState.matrix;
        float scale = Math.abs(ctm[0]);
        if (Math.abs(ctm[1]) > scale) {
            scale = Math.abs(ctm[1]);
        }
        if (Math.abs(ctm[2]) > scale) {
            scale = Math.abs(ctm[2]);
        }
        int segments = 3;
        if (Math.abs(ctm[3]) > scale) {
            scale = Math.abs(ctm[3]);
        }
        float radius;
        if (r0 > r1) {
            radius = scale * r0;
        } else {
            radius = scale * r1;
        }
        if (!(radius < 1.0F)) {
            int count = (int) (3.141592653589793 / Math.acos(1.0 - 0.1 / radius));
            if (count >= 3) {
                segments = count > 200 ? 200 : count;
            }
        }
        float dt = t1 - t0;
        float ta = sMin * dt + t0;
        float dx = x1 - x0;
        float xa = sMin * dx + x0;
        float dy = y1 - y0;
        float ya = y0 + sMin * dy;
        float dr = r1 - r0;
        float ra = r0 + sMin * dr;
        double taClamped;
        if (ta < t0) {
            taClamped = t0;
        } else {
            taClamped = ta > t1 ? (double) t1 : ta;
        }
        FixedColor colorA = shading.evaluate(taClamped);
        int ia = 0;
        while (ia < 64) {
            float tb = t0 + sMax * dt;
            double tbClamped;
            if (tb < t0) {
                tbClamped = t0;
            } else {
                tbClamped = tb > t1 ? (double) t1 : tb;
            }
            FixedColor colorB = shading.evaluate(tbClamped);
            float sb = sMax;
            int ib = 64;
            while (ib - ia > 1) {
                int k;
                for (k = 0; k < components && Math.abs(colorB.values[k] - colorA.values[k]) <= radialTolerance; k++) {
                }
                if (k == components && ib < 64) {
                    break;
                }
                ib = (ib + ia) / 2;
                sb = sMin + ib / 64.0F * (sMax - sMin);
                float tMid = sb * dt + t0;
                colorB = shading.evaluate(tMid < t0 ? t0 : tMid > t1 ? (double) t1 : tMid);
            }
            float xb = x0 + sb * dx;
            float yb = y0 + sb * dy;
            float rb = r0 + sb * dr;
            for (int k = 0; k < components; k++) {
                colorA.values[k] = (colorA.values[k] + colorB.values[k]) / 2;
            }
            graphicsState.setFillColor(colorA);
            if (enclosed) {
                graphicsState.moveTo(xa + ra, ya);
                for (int k = 1; k < segments; k++) {
                    double r = ra;
                    double a = (float) ((float) k / segments * 2.0F * 3.141592653589793);
                    graphicsState.lineTo((float) (xa + Math.cos(a) * r), (float) (ya + r * Math.sin(a)));
                }
                graphicsState.closePath();
                graphicsState.moveTo(xb + rb, yb);
                for (int k = 1; k < segments; k++) {
                    double r = rb;
                    double a = (float) (-((float) k / segments) * 2.0F * 3.141592653589793);
                    graphicsState.lineTo((float) (xb + Math.cos(a) * r), (float) (yb + r * Math.sin(a)));
                }
                graphicsState.closePath();
            } else {
                double centerX = xa;
                double r = ra;
                double start = angle + theta + 1.5707963267948966;
                double startX = Math.cos(start) * r;
                double centerY = ya;
                graphicsState.moveTo((float) (centerX + startX), (float) (centerY + Math.sin(start) * r));
                for (int k = 0; k < segments; k++) {
                    double rOuter = rb;
                    double a = (float) (start - (float) k / segments * (2.0F * theta + 3.141592653589793));
                    graphicsState.lineTo((float) (xb + Math.cos(a) * rOuter), (float) (yb + rOuter * Math.sin(a)));
                }
                for (int k = 0; k < segments; k++) {
                    double a = (float) (angle - theta - 1.5707963267948966
                            + (double) k / segments * (2.0F * theta - 3.141592653589793));
                    graphicsState.lineTo((float) (centerX + Math.cos(a) * r), (float) (centerY + Math.sin(a) * r));
                }
                graphicsState.closePath();
                graphicsState.moveTo((float) (centerX + Math.cos(start) * r), (float) (centerY + Math.sin(start) * r));
                for (int k = 0; k < segments; k++) {
                    double rOuter = rb;
                    double a = (float) ((float) k / segments * (-2.0F * theta + 3.141592653589793) + start);
                    graphicsState.lineTo((float) (xb + Math.cos(a) * rOuter), (float) (yb + rOuter * Math.sin(a)));
                }
                for (int k = 0; k < segments; k++) {
                    double a = (float) (angle - theta - 1.5707963267948966
                            + (double) k / segments * (2.0F * theta + 3.141592653589793));
                    graphicsState.lineTo((float) (centerX + r * Math.cos(a)), (float) (centerY + r * Math.sin(a)));
                }
                graphicsState.closePath();
            }
            renderer.fill(graphicsState, false);
            graphicsState.resetPath();
            ya = yb;
            colorA = colorB;
            ia = ib;
            ra = rb;
            xa = xb;
        }
        if (enclosed) {
            if (shading.extendStart && r0 <= r1 || shading.extendEnd && r1 < r0) {
                float centerY;
                float centerX;
                float t;
                float r;
                if (r0 <= r1) {
                    centerY = y0;
                    centerX = x0;
                    t = t0;
                    r = r0;
                } else {
                    centerX = x1;
                    centerY = y1;
                    r = r1;
                    t = t1;
                }
                FixedColor color = shading.evaluate(t);
                graphicsState.setFillColor(color);
                graphicsState.moveTo(centerX + r, centerY);
                for (int k = 1; k < segments; k++) {
                    double rd = r;
                    double a = (float) ((float) k / segments * 2.0F * 3.141592653589793);
                    graphicsState.lineTo((float) (centerX + Math.cos(a) * rd), (float) (centerY + rd * Math.sin(a)));
                }
                graphicsState.closePath();
                renderer.fill(graphicsState, false);
                graphicsState.resetPath();
            }
            if (shading.extendStart && r0 > r1 || shading.extendEnd && r1 >= r0) {
                if (!(r0 > r1)) {
                    x0 = x1;
                    y0 = y1;
                    r0 = r1;
                    t0 = t1;
                }
                FixedColor color = shading.evaluate(t0);
                graphicsState.setFillColor(color);
                graphicsState.moveTo(box.minX, box.minY);
                graphicsState.lineTo(box.minX, box.maxY);
                graphicsState.lineTo(box.maxX, box.maxY);
                graphicsState.lineTo(box.maxX, box.minY);
                graphicsState.closePath();
                graphicsState.moveTo(x0 + r0, y0);
                for (int k = 1; k < segments; k++) {
                    double rd = r0;
                    double a = (float) ((float) k / segments * 2.0F * 3.141592653589793);
                    graphicsState.lineTo((float) (x0 + Math.cos(a) * rd), (float) (y0 + rd * Math.sin(a)));
                }
                graphicsState.closePath();
                renderer.fill(graphicsState, false);
                graphicsState.resetPath();
            }
        }
    }

    private void paintTriangleMesh(TriangleMeshShading mesh) {
        for (int i = 0; i < mesh.vertices[0].size() && !renderer.isCancelled(); i++) {
            subdivideTriangle(mesh.getX(i, 0), mesh.getY(i, 0), mesh.getColor(i, 0), mesh.getX(i, 1), mesh.getY(i, 1),
                    mesh.getColor(i, 1), mesh.getX(i, 2), mesh.getY(i, 2), mesh.getColor(i, 2),
                    mesh.colorSpace.getNumComponents(), 0);
        }
    }

    private void paintPatchMesh(PatchMeshShading mesh) {
        int depth = mesh.patches.size() >= 256 ? 4
                : mesh.patches.size() >= 64 ? 3 : mesh.patches.size() >= 16 ? 2 : mesh.patches.size() >= 4 ? 1 : 0;
        for (int i = 0; i < mesh.patches.size() && !renderer.isCancelled(); i++) {
            subdividePatch(mesh.patches.get(i), mesh, depth);
        }
    }

    private void subdividePatch(Patch patch, PatchMeshShading mesh, int depth) {
        Patch current = patch;
        FixedColor color;
        while (true) {
            float[][] xs = new float[4][8];
            float[][] ys = new float[4][8];
            int components = mesh.colorSpace.getNumComponents();
            color = mesh.evaluate(current.colors[0][0]);
            FixedColor color01 = mesh.evaluate(current.colors[0][1]);
            FixedColor color10 = mesh.evaluate(current.colors[1][0]);
            FixedColor color11 = mesh.evaluate(current.colors[1][1]);
            int k;
            for (k = 0; k < components && Math.abs(color.values[k] - color01.values[k]) <= patchTolerance
                    && Math.abs(color01.values[k] - color11.values[k]) <= patchTolerance
                    && Math.abs(color11.values[k] - color10.values[k]) <= patchTolerance
                    && Math.abs(color10.values[k] - color.values[k]) <= patchTolerance; k++) {
            }
            if (k == components || depth == 4) {
                break;
            }
            Patch upperLeft = new Patch();
            Patch upperRight = new Patch();
            Patch lowerLeft = new Patch();
            Patch lowerRight = new Patch();
            // split every row curve in half
            for (int i = 0; i < 4; i++) {
                xs[i][0] = current.xs[i][0];
                ys[i][0] = current.ys[i][0];
                xs[i][1] = (current.xs[i][0] + current.xs[i][1]) * 0.5F;
                ys[i][1] = (current.ys[i][0] + current.ys[i][1]) * 0.5F;
                float midX = (current.xs[i][1] + current.xs[i][2]) * 0.5F;
                float midY = (current.ys[i][1] + current.ys[i][2]) * 0.5F;
                xs[i][6] = (current.xs[i][2] + current.xs[i][3]) * 0.5F;
                ys[i][6] = (current.ys[i][2] + current.ys[i][3]) * 0.5F;
                xs[i][2] = (xs[i][1] + midX) * 0.5F;
                ys[i][2] = (ys[i][1] + midY) * 0.5F;
                xs[i][5] = (midX + xs[i][6]) * 0.5F;
                ys[i][5] = (midY + ys[i][6]) * 0.5F;
                xs[i][3] = xs[i][4] = (xs[i][2] + xs[i][5]) * 0.5F;
                ys[i][3] = ys[i][4] = 0.5F * (ys[i][2] + ys[i][5]);
                xs[i][7] = current.xs[i][3];
                ys[i][7] = current.ys[i][3];
            }
            // split every column curve of the first half
            for (int j = 0; j < 4; j++) {
                upperLeft.xs[0][j] = xs[0][j];
                upperLeft.ys[0][j] = ys[0][j];
                upperLeft.xs[1][j] = (xs[0][j] + xs[1][j]) * 0.5F;
                upperLeft.ys[1][j] = (ys[0][j] + ys[1][j]) * 0.5F;
                float midX = (xs[1][j] + xs[2][j]) * 0.5F;
                float midY = (ys[1][j] + ys[2][j]) * 0.5F;
                lowerLeft.xs[2][j] = (xs[2][j] + xs[3][j]) * 0.5F;
                lowerLeft.ys[2][j] = (ys[2][j] + ys[3][j]) * 0.5F;
                upperLeft.xs[2][j] = (upperLeft.xs[1][j] + midX) * 0.5F;
                upperLeft.ys[2][j] = (upperLeft.ys[1][j] + midY) * 0.5F;
                lowerLeft.xs[1][j] = (midX + lowerLeft.xs[2][j]) * 0.5F;
                lowerLeft.ys[1][j] = (midY + lowerLeft.ys[2][j]) * 0.5F;
                upperLeft.xs[3][j] = (upperLeft.xs[2][j] + lowerLeft.xs[1][j]) * 0.5F;
                upperLeft.ys[3][j] = (upperLeft.ys[2][j] + lowerLeft.ys[1][j]) * 0.5F;
                lowerLeft.xs[0][j] = upperLeft.xs[3][j];
                lowerLeft.ys[0][j] = upperLeft.ys[3][j];
                lowerLeft.xs[3][j] = xs[3][j];
                lowerLeft.ys[3][j] = ys[3][j];
            }
            // split every column curve of the second half
            for (int j = 4; j < 8; j++) {
                int column = j - 4;
                upperRight.xs[0][column] = xs[0][j];
                upperRight.ys[0][column] = ys[0][j];
                upperRight.xs[1][column] = (xs[0][j] + xs[1][j]) * 0.5F;
                upperRight.ys[1][column] = (ys[0][j] + ys[1][j]) * 0.5F;
                float midX = (xs[1][j] + xs[2][j]) * 0.5F;
                float midY = (ys[1][j] + ys[2][j]) * 0.5F;
                lowerRight.xs[2][column] = (xs[2][j] + xs[3][j]) * 0.5F;
                lowerRight.ys[2][column] = (ys[2][j] + ys[3][j]) * 0.5F;
                upperRight.xs[2][column] = (upperRight.xs[1][column] + midX) * 0.5F;
                upperRight.ys[2][column] = (upperRight.ys[1][column] + midY) * 0.5F;
                lowerRight.xs[1][column] = (midX + lowerRight.xs[2][column]) * 0.5F;
                lowerRight.ys[1][column] = (midY + lowerRight.ys[2][column]) * 0.5F;
                upperRight.xs[3][column] = (upperRight.xs[2][column] + lowerRight.xs[1][column]) * 0.5F;
                upperRight.ys[3][column] = (upperRight.ys[2][column] + lowerRight.ys[1][column]) * 0.5F;
                lowerRight.xs[0][column] = upperRight.xs[3][column];
                lowerRight.ys[0][column] = upperRight.ys[3][column];
                lowerRight.xs[3][column] = xs[3][j];
                lowerRight.ys[3][column] = ys[3][j];
            }
            for (int i = 0; i < components; i++) {
                upperLeft.colors[0][0][i] = current.colors[0][0][i];
                upperLeft.colors[0][1][i] = (current.colors[0][0][i] + current.colors[0][1][i]) / 2.0;
                upperRight.colors[0][0][i] = upperLeft.colors[0][1][i];
                upperRight.colors[0][1][i] = current.colors[0][1][i];
                upperRight.colors[1][1][i] = (current.colors[0][1][i] + current.colors[1][1][i]) / 2.0;
                lowerRight.colors[0][1][i] = upperRight.colors[1][1][i];
                lowerRight.colors[1][1][i] = current.colors[1][1][i];
                lowerRight.colors[1][0][i] = (current.colors[1][1][i] + current.colors[1][0][i]) / 2.0;
                lowerLeft.colors[1][1][i] = lowerRight.colors[1][0][i];
                lowerLeft.colors[1][0][i] = current.colors[1][0][i];
                lowerLeft.colors[0][0][i] = (current.colors[1][0][i] + current.colors[0][0][i]) / 2.0;
                upperLeft.colors[1][0][i] = lowerLeft.colors[0][0][i];
                upperLeft.colors[1][1][i] = (upperLeft.colors[1][0][i] + upperRight.colors[1][1][i]) / 2.0;
                upperRight.colors[1][0][i] = upperLeft.colors[1][1][i];
                lowerRight.colors[0][0][i] = upperLeft.colors[1][1][i];
                lowerLeft.colors[0][1][i] = upperLeft.colors[1][1][i];
            }
            depth++;
            subdividePatch(upperLeft, mesh, depth);
            subdividePatch(lowerLeft, mesh, depth);
            subdividePatch(upperRight, mesh, depth);
            current = lowerRight;
        }
        graphicsState.setFillColor(color);
        graphicsState.moveTo(current.xs[0][0], current.ys[0][0]);
        graphicsState.curveTo(current.xs[0][1], current.ys[0][1], current.xs[0][2], current.ys[0][2], current.xs[0][3],
                current.ys[0][3]);
        graphicsState.curveTo(current.xs[1][3], current.ys[1][3], current.xs[2][3], current.ys[2][3], current.xs[3][3],
                current.ys[3][3]);
        graphicsState.curveTo(current.xs[3][2], current.ys[3][2], current.xs[3][1], current.ys[3][1], current.xs[3][0],
                current.ys[3][0]);
        graphicsState.curveTo(current.xs[2][0], current.ys[2][0], current.xs[1][0], current.ys[1][0], current.xs[0][0],
                current.ys[0][0]);
        graphicsState.closePath();
        renderer.fill(graphicsState, false);
        graphicsState.resetPath();
    }

    private void showTextArray(PdfValue[] args, int argCount) {
        if (graphicsState.font == null) {
            PdfLog.log(getStreamPosition(), "No font in show/space");
            return;
        }
        if (textPositionPending) {
            renderer.updateTextState(graphicsState);
            textPositionPending = false;
        }
        if (renderer.supportsTextArrays()) {
            int[] glyphCodes = new int[8];
            renderer.beginText();
            CidFont font = (CidFont) graphicsState.font;
            float size = Math.abs(graphicsState.fontSize);
            PdfArray array = (PdfArray) args[0].value;
            int length = array.items.size();
            Point2 origin = new Point2(graphicsState.currentX, graphicsState.currentY);
            int count = 0;
            float end = 0.0F;
            float position = 0.0F;
            for (int i = 0; i < length; i++) {
                Object item = array.items.elementAt(i);
                if (item instanceof Number) {
                    position -= ((Number) item).intValue() * size;
                } else if (item instanceof PdfString) {
                    String text = ((PdfString) item).value;
                    int textLength = text.length();
                    int k = 0;
                    while (k < textLength) {
                        int code = text.charAt(k) & 0xff;
                        ensureGlyphCapacity(count + 2);
                        font.getGlyphIndex(code, glyphCodes);
                        int advance = (int) (font.charWidths[code] * size);
                        glyphIds[count] = (char) glyphCodes[0];
                        charCodes[count] = (char) code;
                        glyphAdvances[count] = origin.x + graphicsState.scaleTextDistance(position / 1000.0F);
                        end = position + advance;
                        k++;
                        count++;
                        position = end;
                    }
                } else {
                    PdfLog.log(getStreamPosition(), "Element of show/space array must be number or string");
                }
            }
            ensureGlyphCapacity(count + 1);
            glyphAdvances[count] = origin.x + graphicsState.scaleTextDistance(end / 1000.0F);
            renderer.showGlyphRun(graphicsState, glyphIds, charCodes, glyphAdvances, origin.y, count);
            graphicsState.offsetTextPosition(graphicsState.scaleTextDistance(position / 1000.0F), 0.0F);
            renderer.endGlyphs(graphicsState);
            return;
        }
        int writingMode = graphicsState.font.getWritingMode();
        float size = Math.abs(graphicsState.fontSize);
        PdfArray array = (PdfArray) args[0].value;
        int length = array.items.size();
        for (int i = 0; i < length; i++) {
            Object item = array.get(i);
            if (item instanceof Number) {
                float adjustment = ((Number) item).floatValue();
                if (writingMode != 0) {
                    graphicsState.translateText(0.0F, -adjustment * size / 1000.0F);
                } else {
                    graphicsState.translateText(-adjustment * size / 1000.0F, 0.0F);
                }
            } else if (item instanceof PdfString) {
                showText(((PdfString) item).value);
            } else {
                PdfLog.log(getStreamPosition(), "Element of show/space array must be number or string");
            }
        }
        renderer.endText();
    }

    private void ensureGlyphCapacity(int size) {
        if (size > glyphIds.length || size > charCodes.length || size > glyphAdvances.length) {
            int newSize = Math.max(size, glyphIds.length * 2);
            glyphIds = Arrays.copyOf(glyphIds, newSize);
            charCodes = Arrays.copyOf(charCodes, newSize);
            glyphAdvances = Arrays.copyOf(glyphAdvances, newSize);
        }
    }

    private void showText(String text) {
        Font2 font = graphicsState.font;
        float size = graphicsState.fontSize;
        int writingMode = font.getWritingMode();
        renderer.beginText();
        if (font.getFontType() == 5) {
            float[] ctm = new float[6];
            float[] glyphMatrix = new float[6];
            float fontSize = graphicsState.fontSize;
            float[] matrix = graphicsState.matrix;
            for (int i = 0; i < 6; i++) {
                ctm[i] = matrix[i];
            }
            float[] textMatrix = graphicsState.ctm;
            glyphMatrix[0] = textMatrix[0] * ctm[0] + textMatrix[1] * ctm[2];
            glyphMatrix[1] = textMatrix[0] * ctm[1] + textMatrix[1] * ctm[3];
            glyphMatrix[2] = textMatrix[2] * ctm[0] + textMatrix[3] * ctm[2];
            glyphMatrix[3] = textMatrix[2] * ctm[1] + textMatrix[3] * ctm[3];
            glyphMatrix[0] *= fontSize;
            glyphMatrix[1] *= fontSize;
            glyphMatrix[2] *= fontSize;
            glyphMatrix[3] *= fontSize;
            glyphMatrix[0] *= graphicsState.horizontalScale;
            glyphMatrix[2] *= graphicsState.horizontalScale;
            float[] fontMatrix = font.getFontMatrix();
            glyphMatrix[0] = fontMatrix[0] * glyphMatrix[0] + fontMatrix[1] * glyphMatrix[2];
            glyphMatrix[1] = fontMatrix[0] * glyphMatrix[1] + fontMatrix[1] * glyphMatrix[3];
            glyphMatrix[2] = fontMatrix[2] * glyphMatrix[0] + fontMatrix[3] * glyphMatrix[2];
            glyphMatrix[3] = fontMatrix[2] * glyphMatrix[1] + fontMatrix[3] * glyphMatrix[3];
            renderer.beginText();
            float x = graphicsState.currentX;
            float y = graphicsState.currentY;
            float userX = graphicsState.userX;
            float userY = graphicsState.userY;
            int remaining = text.length();
            int offset = 0;
            for (; remaining > 0; remaining -= charInfo.byteLength) {
                font.showText(charInfo, text, offset, remaining);
                float advance = charInfo.advanceWidth * graphicsState.fontSize / 1000.0F + graphicsState.charSpacing;
                if (charInfo.byteLength == 1 && text.charAt(offset) == ' ') {
                    advance += graphicsState.wordSpacing;
                }
                float scaledAdvance = advance * graphicsState.horizontalScale;
                float rise = charInfo.advanceHeight * graphicsState.fontSize / 1000.0F;
                Point2 delta = graphicsState.transformDistance(scaledAdvance, rise);
                renderer.showText(graphicsState, x, y, delta.x, delta.y, (char) charInfo.charCode,
                        (char) charInfo.unicodeChars[0], glyphMatrix);
                x += delta.x;
                y += delta.y;
                graphicsState.moveTo(x, y);
                GraphicsState state = graphicsState;
                state.userX = userX;
                state.userY = userY;
                offset += charInfo.byteLength;
            }
            renderer.endGlyphs(graphicsState);
        } else {
            float rise = graphicsState.rise;
            int remaining = text.length();
            float originX = graphicsState.currentX;
            float originY = graphicsState.currentY;
            float[] textMatrix = graphicsState.ctm;
            float textX = 0.0F;
            float textY = 0.0F;
            int offset = 0;
            for (; remaining > 0; remaining -= charInfo.byteLength) {
                font.showText(charInfo, text, offset, remaining);
                if (charInfo.unicodeCount == 0) {
                    charInfo.unicodeChars[0] = charInfo.charCode;
                    charInfo.unicodeCount = 1;
                }
                float dx;
                float dy;
                if (writingMode != 0) {
                    dx = charInfo.advanceWidth * size / 1000.0F;
                    dy = charInfo.advanceHeight * size / 1000.0F + graphicsState.charSpacing;
                    if (charInfo.byteLength == 1 && text.charAt(offset) == ' ') {
                        dy += graphicsState.wordSpacing;
                    }
                } else {
                    float advance = charInfo.advanceWidth * size / 1000.0F + graphicsState.charSpacing;
                    if (charInfo.byteLength == 1 && text.charAt(offset) == ' ') {
                        advance += graphicsState.wordSpacing;
                    }
                    dx = graphicsState.horizontalScale * advance;
                    dy = charInfo.advanceHeight * size / 1000.0F;
                }
                float deviceDx = textMatrix[0] * dx + textMatrix[2] * dy;
                float deviceDy = textMatrix[1] * dx + textMatrix[3] * dy;
                float displaceX = charInfo.displaceX * size / 1000.0F;
                float displaceY = charInfo.displaceY * size / 1000.0F;
                float deviceDisplaceX = textMatrix[0] * displaceX + textMatrix[2] * displaceY;
                float deviceDisplaceY = textMatrix[1] * displaceX + textMatrix[3] * displaceY;
                float scaledX = textMatrix[0] * textX;
                float shear = textMatrix[2];
                float raisedY = textY + rise;
                float glyphY = textMatrix[1] * textX + textMatrix[3] * raisedY;
                renderer.showGlyph(graphicsState, originX + (scaledX + shear * raisedY), originY + glyphY, deviceDx,
                        deviceDy, deviceDisplaceX, deviceDisplaceY, (char) charInfo.charCode,
                        (char) charInfo.unicodeChars[0]);
                textX += dx;
                textY += dy;
                offset += charInfo.byteLength;
            }
            float advanceX = textMatrix[0] * textX + textMatrix[2] * textY;
            float advanceY = textMatrix[1] * textX + textMatrix[3] * textY;
            graphicsState.offsetTextPosition(advanceX, advanceY);
        }
        renderer.endGlyphs(graphicsState);
    }

    private void drawXObject(PdfValue[] args) {
        boolean flushFirst = PdfContentHandler.isNearlyAxisAligned(graphicsState);
        String name = (String) args[0].value;
        PageResources top = resources;
        PageResources scope = top;
        IntRect markedBounds = null;
        Object xObject;
        while (true) {
            if (scope == null) {
                PdfLog.log(-1, "XObject '" + name + "' is unknown");
                xObject = null;
                break;
            }
            if (scope.xObjects != null) {
                Object entry = scope.xObjects.get(name);
                if (entry instanceof PdfRef) {
                    PdfRef ref = (PdfRef) entry;
                    xObject = top.resolver.getCachedObject(ref.objectNumber);
                    if (xObject != null) {
                        break;
                    }
                    xObject = top.resolver.resolve(ref);
                    top.resolver.putObjectCache(ref.objectNumber, xObject);
                    break;
                }
            }
            scope = scope.parent;
        }
        if (xObject == null) {
            return;
        }
        if (!(xObject instanceof PdfStream)) {
            PdfLog.log(getStreamPosition(), "XObject '" + name + "' is wrong type");
            return;
        }
        PdfStream stream = (PdfStream) xObject;
        Object subtype = stream.getDict().resolve("/Subtype");
        if (subtype == "/Image") {
            if (renderer.isSupported()) {
                if (flushFirst) {
                    renderer.flush();
                }
                Object xObjectRef = resources.getXObject(name);
                if (graphicsState.textRenderMode < 4) {
                    createImage(xObjectRef, stream, false, true);
                    return;
                }
                ImageObject image = createImage(xObjectRef, stream, false, false);
                if (image != null) {
                    ((PdfDrawRecorder) renderer).flushPending();
                    Vector<RenderNode> displayList = ((PdfDrawRecorder) renderer).displayList;
                    Enumeration<RenderNode> elements = displayList.elements();
                    while (elements.hasMoreElements()) {
                        RenderNode element = elements.nextElement();
                        if (element.hasFlag('\u0002')) {
                            if (markedBounds == null) {
                                markedBounds = new IntRect(element.bounds);
                                continue;
                            }
                            markedBounds.union(element.bounds);
                        }
                    }
                    if (markedBounds != null && image.image != null && image.image.getBitmap() == null) {
                        try {
                            // marked objects take the image colour under their centre
                            EncodedBitmap encoded = image.image.render(null, image.bounds.width,
                                    image.bounds.height, 8, 8, 0, 0);
                            image.image.setCachedImage(encoded);
                            int centerX = markedBounds.x + markedBounds.width / 2;
                            int centerY = markedBounds.y + markedBounds.height / 2;
                            float u = ((float) centerX - image.bounds.x) / image.bounds.width;
                            float v = ((float) centerY - image.bounds.y) / image.bounds.height;
                            float clampedU = Math.min(Math.max(0.0F, u), 0.99F);
                            float clampedV = Math.min(Math.max(0.0F, v), 0.99F);
                            if (markedBounds.x < image.bounds.x + image.bounds.width
                                    && markedBounds.x + markedBounds.width > image.bounds.x
                                    && markedBounds.y < image.bounds.y + image.bounds.height
                                    && markedBounds.y + markedBounds.height > image.bounds.y) {
                                Bitmap bitmap = image.image.getBitmap();
                                if (bitmap != null) {
                                    int rgb = bitmap.getPixel((int) (bitmap.getWidth() * clampedU),
                                            (int) (bitmap.getHeight() * clampedV)) & 0xffffff;
                                    Enumeration<RenderNode> marked = displayList.elements();
                                    while (marked.hasMoreElements()) {
                                        RenderNode element = marked.nextElement();
                                        if (element.hasFlag('\u0002')) {
                                            element.clearFlag('\u0002');
                                            element.color = rgb;
                                        }
                                    }
                                    return;
                                }
                            }
                            return;
                        } catch (Exception ignored) {
                            // the sampled colour is optional
                        }
                    }
                }
                return;
            }
        } else {
            if (subtype == "/Form") {
                resources.getXObject(name);
                drawForm(stream);
                return;
            }
            if (subtype == "/PS") {
                stream.getDict().resolve("/Level1");
                return;
            }
            if (subtype instanceof String) {
                String subtypeName = (String) subtype;
                if (subtypeName.startsWith("/")) {
                    PdfLog.log(getStreamPosition(), "Unknown XObject subtype '" + subtypeName + "'");
                    return;
                }
            }
            PdfLog.log(getStreamPosition(), "XObject subtype is missing or wrong type");
        }
    }

    private ImageObject createImage(Object ref, PdfStream stream, boolean inline, boolean draw) {
        int[] maskColors = new int[64];
        StreamState state = stream.newState();
        int bits = state.bitsPerComponent;
        PDFDict dict = stream.getDict();
        Object widthObj = dict.resolve("/Width");
        if (widthObj == null) {
            widthObj = dict.resolve("/W");
        }
        if (widthObj instanceof Integer) {
            int width = (Integer) widthObj;
            Object heightObj = dict.resolve("/Height");
            if (heightObj == null) {
                heightObj = dict.resolve("/H");
            }
            if (heightObj instanceof Integer) {
                int height = (Integer) heightObj;
                Object imageMaskObj = dict.resolve("/ImageMask");
                if (imageMaskObj == null) {
                    imageMaskObj = dict.resolve("/IM");
                }
                boolean imageMask;
                if (imageMaskObj instanceof Boolean) {
                    imageMask = (Boolean) imageMaskObj;
                } else {
                    if (imageMaskObj != null) {
                        PdfLog.log(getStreamPosition(), "Bad image parameters");
                        return null;
                    }
                    imageMask = false;
                }
                if (bits == 0) {
                    Object bitsObj = dict.resolve("/BitsPerComponent");
                    if (bitsObj == null) {
                        bitsObj = dict.resolve("/BPC");
                    }
                    if (bitsObj instanceof Integer) {
                        bits = (Integer) bitsObj;
                    } else {
                        if (!imageMask) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        bits = 1;
                    }
                }
                if (!imageMask) {
                    Object spaceName = dict.get("/ColorSpace");
                    if (spaceName == null) {
                        spaceName = dict.get("/CS");
                    }
                    String spaceKey;
                    Object spaceObj;
                    if (!(spaceName instanceof String) || !(spaceKey = (String) spaceName).startsWith("/")
                            || (spaceObj = resources.getColorSpaceByName(spaceKey)) == null) {
                        spaceObj = spaceName;
                    }
                    ColorSpace space;
                    if (spaceObj instanceof PdfRef) {
                        space = resources.getCachedColorSpace((PdfRef) spaceObj);
                    } else if (spaceObj != null) {
                        space = resources.cacheColorSpace(spaceObj);
                    } else if (state.colorType == 1) {
                        space = new DefaultPathConverter();
                    } else if (state.colorType == 2) {
                        space = new ColorMapping();
                    } else if (state.colorType == 3) {
                        space = new DeviceCmykColorSpace();
                    } else {
                        space = null;
                    }
                    if (space == null) {
                        PdfLog.log(getStreamPosition(), "Bad image parameters");
                        return null;
                    }
                    Object decode = dict.resolve("/Decode");
                    if (decode == null) {
                        decode = dict.resolve("/D");
                    }
                    ColorModel model;
                    try {
                        int key = ColorModel.computeKey(bits, decode, space);
                        model = pdfContext.getCachedPage(key);
                        if (model == null) {
                            model = new ColorModel(bits, decode, space);
                            pdfContext.putPageCache(key, model);
                        }
                    } catch (SyntaxException e) {
                        PdfLog.log(getStreamPosition(), e.getMessage());
                        return null;
                    }
                    Object mask = dict.resolve("/Mask");
                    Object softMask = dict.resolve("/SMask");
                    int maskWidth;
                    int maskHeight;
                    PdfStream maskStream;
                    boolean stencilMask;
                    boolean colorKeyMask;
                    boolean maskInverted;
                    ColorModel maskModel;
                    boolean hasSoftMask;
                    if (softMask instanceof PdfStream) {
                        if (inline) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        maskStream = (PdfStream) softMask;
                        PDFDict maskDict = maskStream.getDict();
                        Object maskWidthObj = maskDict.resolve("/Width");
                        if (maskWidthObj == null) {
                            maskWidthObj = maskDict.resolve("/W");
                        }
                        if (!(maskWidthObj instanceof Integer)) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        maskWidth = (Integer) maskWidthObj;
                        Object maskHeightObj = maskDict.resolve("/Height");
                        if (maskHeightObj == null) {
                            maskHeightObj = maskDict.resolve("/H");
                        }
                        if (!(maskHeightObj instanceof Integer)) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        maskHeight = (Integer) maskHeightObj;
                        Object maskBitsObj = maskDict.resolve("/BitsPerComponent");
                        if (maskBitsObj == null) {
                            maskBitsObj = maskDict.resolve("/BPC");
                        }
                        if (!(maskBitsObj instanceof Integer)) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        int maskBits = (Integer) maskBitsObj;
                        Object maskSpaceName = maskDict.get("/ColorSpace");
                        if (maskSpaceName == null) {
                            maskSpaceName = maskDict.get("/CS");
                        }
                        String maskSpaceKey;
                        Object maskSpaceObj;
                        if (!(maskSpaceName instanceof String) || !(maskSpaceKey = (String) maskSpaceName).startsWith("/")
                                || (maskSpaceObj = resources.getColorSpaceByName(maskSpaceKey)) == null) {
                            maskSpaceObj = maskSpaceName;
                        }
                        ColorSpace maskSpace;
                        if (maskSpaceObj instanceof PdfRef) {
                            maskSpace = resources.getCachedColorSpace((PdfRef) maskSpaceObj);
                        } else {
                            maskSpace = resources.cacheColorSpace(maskSpaceObj);
                        }
                        if (maskSpace == null || maskSpace.getType() != 0) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        Object maskDecode = maskDict.resolve("/Decode");
                        if (maskDecode == null) {
                            maskDecode = maskDict.resolve("/D");
                        }
                        try {
                            int key = ColorModel.computeKey(maskBits, maskDecode, maskSpace);
                            maskModel = pdfContext.getCachedPage(key);
                            if (maskModel == null) {
                                maskModel = new ColorModel(maskBits, maskDecode, maskSpace);
                                pdfContext.putPageCache(key, maskModel);
                            }
                        } catch (SyntaxException e) {
                            PdfLog.log(getStreamPosition(), e.getMessage());
                            return null;
                        }
                        stencilMask = false;
                        colorKeyMask = false;
                        maskInverted = false;
                        hasSoftMask = true;
                    } else if (mask instanceof PdfArray) {
                        PdfArray maskArray = (PdfArray) mask;
                        for (int i = 0; i < maskArray.items.size() && i < 64; i++) {
                            Object component = maskArray.get(i);
                            if (component instanceof Integer) {
                                maskColors[i] = (Integer) component;
                            } else {
                                maskColors[i] = 0;
                            }
                        }
                        maskStream = null;
                        maskModel = null;
                        stencilMask = false;
                        maskWidth = 0;
                        maskHeight = 0;
                        maskInverted = false;
                        hasSoftMask = false;
                        colorKeyMask = true;
                    } else if (mask instanceof PdfStream) {
                        if (inline) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        maskStream = (PdfStream) mask;
                        PDFDict maskDict = maskStream.getDict();
                        Object maskWidthObj = maskDict.resolve("/Width");
                        if (maskWidthObj == null) {
                            maskWidthObj = maskDict.resolve("/W");
                        }
                        if (!(maskWidthObj instanceof Integer)) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        maskWidth = (Integer) maskWidthObj;
                        Object maskHeightObj = maskDict.resolve("/Height");
                        if (maskHeightObj == null) {
                            maskHeightObj = maskDict.resolve("/H");
                        }
                        if (!(maskHeightObj instanceof Integer)) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        maskHeight = (Integer) maskHeightObj;
                        Object maskFlag = maskDict.resolve("/ImageMask");
                        if (maskFlag == null) {
                            maskFlag = maskDict.resolve("/IM");
                        }
                        if (!(maskFlag instanceof Boolean) || !(Boolean) maskFlag) {
                            PdfLog.log(getStreamPosition(), "Bad image parameters");
                            return null;
                        }
                        Object maskDecode = maskDict.resolve("/Decode");
                        if (maskDecode == null) {
                            maskDecode = maskDict.resolve("/D");
                        }
                        if (maskDecode instanceof PdfArray) {
                            Object first = ((PdfArray) maskDecode).get(0);
                            if (first instanceof Integer && ((Integer) first).intValue() == 1) {
                                maskInverted = true;
                            } else {
                                maskInverted = false;
                            }
                        } else {
                            if (maskDecode != null) {
                                PdfLog.log(getStreamPosition(), "Bad image parameters");
                                return null;
                            }
                            maskInverted = false;
                        }
                        DefaultPathConverter gray = new DefaultPathConverter();
                        maskModel = null;
                        try {
                            maskModel = new ColorModel(1, null, gray);
                            maskModel.decodeOffset[0] = 1.0;
                            maskModel.decodeScale[0] = -1.0;
                            maskModel.lookup[0][0] = FixedColor.toFixed(1.0);
                            maskModel.lookup[0][1] = FixedColor.toFixed(0.0);
                        } catch (SyntaxException ignored) {
                            // the mask is then drawn without a colour model
                        }
                        colorKeyMask = false;
                        hasSoftMask = false;
                        stencilMask = true;
                    } else {
                        maskStream = null;
                        maskModel = null;
                        stencilMask = false;
                        colorKeyMask = false;
                        maskWidth = 0;
                        maskHeight = 0;
                        maskInverted = false;
                        hasSoftMask = false;
                    }
                    if (!hasSoftMask) {
                        if (!stencilMask) {
                            boolean useColorKey = graphicsState.blendMode == 0 && colorKeyMask;
                            return renderer.drawImage(graphicsState, ref, stream, width, height, model,
                                    useColorKey ? maskColors : null, inline, draw);
                        }
                        if (width == maskWidth && height == maskHeight && width * height < 5000000) {
                            return renderer.drawMaskedImage(graphicsState, ref, stream, width, height, model,
                                    maskStream, maskWidth, maskHeight, maskInverted, draw);
                        }
                    }
                    return renderer.drawImageWithMask(renderer.renderContext, graphicsState, ref, stream, width,
                            height, model, maskStream, maskWidth, maskHeight, maskModel, draw);
                }
                if (bits == 1) {
                    Object decode = dict.resolve("/Decode");
                    if (decode == null) {
                        decode = dict.resolve("/D");
                    }
                    boolean inverted;
                    if (decode instanceof PdfArray) {
                        Object first = ((PdfArray) decode).get(0);
                        if (first instanceof Integer && ((Integer) first).intValue() == 1) {
                            inverted = true;
                        } else {
                            inverted = false;
                        }
                        return renderer.drawInlineImage(graphicsState, ref, stream, width, height, inverted, inline,
                                draw);
                    }
                    if (decode == null) {
                        inverted = false;
                        return renderer.drawInlineImage(graphicsState, ref, stream, width, height, inverted, inline,
                                draw);
                    }
                }
            }
        }
        PdfLog.log(getStreamPosition(), "Bad image parameters");
        return null;
    }

    private void drawForm(PdfStream form) {
        float[] matrix = new float[6];
        float[] bbox = new float[4];
        if (formDepth > 20) {
            return;
        }
        PDFDict dict = form.getDict();
        Object formType = dict.resolve("/FormType");
        if (formType != null && (!(formType instanceof Number) || ((Number) formType).floatValue() != 1.0)
                && (!(formType instanceof Integer) || ((Integer) formType).intValue() != 1)) {
            PdfLog.log(getStreamPosition(), "Unknown form type");
            return;
        }
        Object bboxObj = dict.resolve("/BBox");
        boolean validBBox = false;
        if (bboxObj instanceof PdfArray) {
            PdfArray bboxArray = (PdfArray) bboxObj;
            if (bboxArray.items.size() == 4) {
                int i;
                for (i = 0; i < 4; i++) {
                    Object value = bboxArray.get(i);
                    if (!(value instanceof Number)) {
                        break;
                    }
                    bbox[i] = ((Number) value).floatValue();
                }
                validBBox = i == 4;
            }
        }
        if (!validBBox) {
            PdfLog.log(getStreamPosition(), "Bad form bounding box");
            return;
        }
        Object matrixObj = dict.resolve("/Matrix");
        PdfArray matrixArray;
        if (matrixObj instanceof PdfArray && (matrixArray = (PdfArray) matrixObj).items.size() == 6) {
            for (int i = 0; i < 6; i++) {
                Object value = matrixArray.get(i);
                if (!(value instanceof Number)) {
                    PdfLog.log(getStreamPosition(), "Bad form bounding box");
                    return;
                }
                matrix[i] = ((Number) value).floatValue();
            }
        } else {
            matrix[0] = 1.0F;
            matrix[1] = 0.0F;
            matrix[2] = 0.0F;
            matrix[3] = 1.0F;
            matrix[4] = 0.0F;
            matrix[5] = 0.0F;
        }
        Object resourcesObj = dict.resolve("/Resources");
        PDFDict resourceDict = resourcesObj instanceof PDFDict ? (PDFDict) resourcesObj : null;
        ColorSpace groupSpace = null;
        Object groupObj = dict.resolve("/Group");
        PDFDict group;
        boolean knockout;
        boolean isolated;
        boolean transparencyGroup;
        if (groupObj instanceof PDFDict && (group = (PDFDict) groupObj).resolve("/S") == "/Transparency") {
            Object spaceObj = group.resolve("/CS");
            if (spaceObj != null) {
                groupSpace = ColorSpace.create(spaceObj);
            }
            Object isolatedObj = group.resolve("/I");
            if (isolatedObj instanceof Boolean) {
                isolated = (Boolean) isolatedObj;
            } else {
                isolated = false;
            }
            Object knockoutObj = group.resolve("/K");
            if (knockoutObj instanceof Boolean) {
                knockout = (Boolean) knockoutObj;
            } else {
                knockout = false;
            }
            transparencyGroup = true;
        } else {
            groupSpace = null;
            transparencyGroup = false;
            isolated = false;
            knockout = false;
        }
        formDepth++;
        PdfDrawRecorder recorder = (PdfDrawRecorder) renderer;
        IntRect startBounds = new IntRect(-100000, -100000, 200000, 200000);
        recorder.addObject(new GroupMarker(startBounds, true, formDepth));
        drawFormContent(form, resourceDict, matrix, bbox, transparencyGroup, false, groupSpace, isolated, knockout,
                false, null, null);
        PdfDrawRecorder endRecorder = (PdfDrawRecorder) renderer;
        IntRect endBounds = new IntRect(-100000, -100000, 200000, 200000);
        endRecorder.addObject(new GroupMarker(endBounds, false, formDepth));
        formDepth--;
    }

    final void drawFormContent(PdfStream form, PDFDict resourceDict, float[] matrix, float[] bbox, boolean group,
            boolean softMask, ColorSpace groupSpace, boolean isolated, boolean knockout, boolean alpha,
            PDFFunction transfer, FixedColor backdrop) {
        float[] savedBaseMatrix = new float[6];
        resources = new PageResources(pdfContext, resourceDict, resources, renderer, 0, 0);
        saveState();
        graphicsState.resetPath();
        ((PdfDrawRecorder) renderer).flushPending();
        ContentParser savedParser = parser;
        GraphicsState state = graphicsState;
        state.concatMatrix(matrix[0], matrix[1], matrix[2], matrix[3], matrix[4], matrix[5]);
        renderer.updateCtm(graphicsState);
        graphicsState.moveTo(bbox[0], bbox[1]);
        graphicsState.lineTo(bbox[2], bbox[1]);
        graphicsState.lineTo(bbox[2], bbox[3]);
        graphicsState.lineTo(bbox[0], bbox[3]);
        graphicsState.closePath();
        graphicsState.expandBoundsByPath();
        renderer.clip(graphicsState);
        graphicsState.resetPath();
        if (softMask || group) {
            if (graphicsState.blendMode != 0) {
                graphicsState.blendMode = 0;
            }
            if (graphicsState.fillAlpha != 1.0) {
                graphicsState.fillAlpha = 1.0;
            }
            if (graphicsState.strokeAlpha != 1.0) {
                graphicsState.strokeAlpha = 1.0;
            }
            renderer.clearSoftMask();
            renderer.handleClipping(groupSpace, isolated, knockout, softMask);
        }
        for (int i = 0; i < 6; i++) {
            savedBaseMatrix[i] = baseMatrix[i];
            baseMatrix[i] = graphicsState.matrix[i];
        }
        renderContents(form, false);
        if (softMask || group) {
            renderer.endTransparencyGroup();
        }
        for (int i = 0; i < 6; i++) {
            baseMatrix[i] = savedBaseMatrix[i];
        }
        parser = savedParser;
        restoreState();
        resources = resources.parent;
        if (softMask) {
            renderer.applySoftMask(alpha, transfer, backdrop);
            return;
        }
        if (group) {
            renderer.endGroup(graphicsState);
        }
    }

    final void saveState() {
        renderer.saveState();
        GraphicsState current = graphicsState;
        GraphicsState copy = (GraphicsState) current.clone();
        copy.parent = current;
        graphicsState = copy;
    }

    final void restoreState() {
        GraphicsState current = graphicsState;
        if (current.parent != null) {
            GraphicsState parent = current.parent;
            parent.pathState = current.pathState;
            parent.currentX = current.currentX;
            parent.currentY = current.currentY;
            parent.userX = current.userX;
            parent.userY = current.userY;
            current = parent;
        }
        graphicsState = current;
        renderer.restoreState();
    }

    private void subdivideTriangle(float x0, float y0, FixedColor color0, float x1, float y1, FixedColor color1,
            float x2, float y2, FixedColor color2, int components, int depth) {
        FixedColor c0 = color0;
        FixedColor c1 = color1;
        while (true) {
            int k;
            for (k = 0; k < components && Math.abs(c0.values[k] - c1.values[k]) <= meshTolerance
                    && Math.abs(c1.values[k] - color2.values[k]) <= meshTolerance; k++) {
            }
            if (k == components || depth == 4) {
                break;
            }
            float x01 = 0.5F * (x0 + x1);
            float y01 = 0.5F * (y0 + y1);
            float x12 = 0.5F * (x1 + x2);
            float y12 = 0.5F * (y1 + y2);
            float x20 = 0.5F * (x2 + x0);
            float y20 = 0.5F * (y2 + y0);
            FixedColor c01 = new FixedColor();
            FixedColor c12 = new FixedColor();
            FixedColor c20 = new FixedColor();
            for (int i = 0; i < components; i++) {
                c01.values[i] = (c0.values[i] + c1.values[i]) / 2;
                c12.values[i] = (c1.values[i] + color2.values[i]) / 2;
                c20.values[i] = (color2.values[i] + c0.values[i]) / 2;
            }
            depth++;
            subdivideTriangle(x0, y0, c0, x01, y01, c01, x20, y20, c20, components, depth);
            subdivideTriangle(x01, y01, c01, x1, y1, c1, x12, y12, c12, components, depth);
            subdivideTriangle(x01, y01, c01, x12, y12, c12, x20, y20, c20, components, depth);
            x1 = x12;
            y1 = y12;
            x0 = x20;
            y0 = y20;
            c0 = c20;
            c1 = c12;
        }
        graphicsState.setFillColor(c0);
        graphicsState.moveTo(x0, y0);
        graphicsState.lineTo(x1, y1);
        graphicsState.lineTo(x2, y2);
        graphicsState.closePath();
        renderer.fill(graphicsState, false);
        graphicsState.resetPath();
    }

    private void drawSoftMaskGroup(Object group, boolean alpha, ColorSpace groupSpace, boolean isolated,
            boolean knockout, PDFFunction transfer, FixedColor backdrop) {
        float[] matrix = new float[6];
        float[] bbox = new float[4];
        if (formDepth > 20) {
            return;
        }
        PdfStream form = (PdfStream) group;
        PDFDict dict = form.getDict();
        Object formType = dict.resolve("/FormType");
        if (formType != null && (!(formType instanceof Integer) || ((Integer) formType).intValue() != 1)) {
            PdfLog.log(getStreamPosition(), "Unknown form type");
        }
        Object bboxObj = dict.resolve("/BBox");
        if (!(bboxObj instanceof PdfArray)) {
            PdfLog.log(getStreamPosition(), "Bad form bounding box");
            return;
        }
        for (int i = 0; i < 4; i++) {
            Object value = ((PdfArray) bboxObj).get(i);
            if (value instanceof Number) {
                bbox[i] = ((Number) value).floatValue();
            }
        }
        Object matrixObj = dict.resolve("/Matrix");
        if (matrixObj instanceof PdfArray) {
            for (int i = 0; i < 6; i++) {
                Object value = ((PdfArray) matrixObj).get(i);
                if (value instanceof Number) {
                    matrix[i] = ((Number) value).floatValue();
                }
            }
        } else {
            matrix[0] = 1.0F;
            matrix[1] = 0.0F;
            matrix[2] = 0.0F;
            matrix[3] = 1.0F;
            matrix[4] = 0.0F;
            matrix[5] = 0.0F;
        }
        Object resourcesObj = dict.resolve("/Resources");
        PDFDict resourceDict = resourcesObj instanceof PDFDict ? (PDFDict) resourcesObj : null;
        formDepth++;
        drawFormContent(form, resourceDict, matrix, bbox, true, true, groupSpace, isolated, knockout, alpha, transfer,
                backdrop);
        formDepth--;
    }

    private void endPath() {
        if (graphicsState.hasPathData() && clipMode != 0) {
            graphicsState.expandBoundsByPath();
            if (clipMode == 1) {
                renderer.clip(graphicsState);
            } else if (clipMode == 2) {
                renderer.clipEvenOdd(graphicsState);
            }
        }
        clipMode = 0;
        graphicsState.resetPath();
    }
}

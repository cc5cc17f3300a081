/*
 * Holds the drawing state for one page of content: a page matrix built from page size, page box
 * and rotation, an integer copy of it scaled by 100, a separate text matrix, colors, line and text
 * settings, a shared path record and a device bounds box. moveTo, lineTo, curveTo and closePath
 * build the path in pathState. They hold back each moveTo until the first segment and track
 * whether the path is still an axis-aligned rectangle. concatMatrix changes matrix and refreshes
 * intMatrix, which the line-width and stroke-bounds methods read. setTextMatrix, setTextPoint and
 * translateText drive the text position in currentX/currentY, and clone yields a copy that shares
 * pathState, font and color spaces.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.render.IntPoint;

import com.tf.thinkdroid.pdf.render.XYRect;

// The current graphics state for a contents stream.
final public class GraphicsState implements Cloneable {

  // Translate ASCII names for the alpha transparency blend modes
  // into integers.
  private BlendModeEntry[] blendModes = {
    new BlendModeEntry("/Normal", 0),
    new BlendModeEntry("/Compatible", 0),
    new BlendModeEntry("/Multiply", 1),
    new BlendModeEntry("/Screen", 2),
    new BlendModeEntry("/Overlay", 3),
    new BlendModeEntry("/Darken", 4),
    new BlendModeEntry("/Lighten", 5),
    new BlendModeEntry("/ColorDodge", 6),
    new BlendModeEntry("/ColorBurn", 7),
    new BlendModeEntry("/HardLight", 8),
    new BlendModeEntry("/SoftLight", 9),
    new BlendModeEntry("/Difference", 10),
    new BlendModeEntry("/Exclusion", 11),
    new BlendModeEntry("/Hue", 12),
    new BlendModeEntry("/Saturation", 13),
    new BlendModeEntry("/Color", 14),
    new BlendModeEntry("/Luminosity", 15)
  };

  // matrix 값을 100배 하여 반올림한 정수 변환 행렬.
  int[] intMatrix = new int[6];
  // 부동 소수점 변환 행렬.
  float[] matrix = new float[6];   

  // 생성 시의 변환 행렬.
  private float[] initialMatrix = new float[6];
  /**
   * Four slots, all null after page construction; setTransferFunctions fills all four and clone
   * clones each non-null entry.
   */
  PDFFunction[] transferFunctions = new PDFFunction[4];
  /**
   * Text matrix, replaced whole by setTextMatrix and identity after page construction; the text
   * and font-size methods read it, while path and bounds methods use matrix instead.
   */
  float[] ctm = new float[6];
  int pageWidth, pageHeight;
  int rotation;
  /**
   * Copied from the page box in the constructor, with bottom taken from pageBox.top and top from
   * pageBox.bottom.
   */
  private int left, bottom, right, top;
  /**
   * Page extent after scaling, kept 100 times larger: offsetX is round(hrzntl × (right − left)),
   * while bounds starts at offsetX / 100.
   */
  int offsetX, offsetY;
  ColorSpace fillColorSpace;
  ColorSpace strokeColorSpace;
  FixedColor fillColor;
  private FixedColor strokeColor;
  Pattern2 fillPattern;
  Pattern2 strokePattern;
  /**
   * Mode number from the blend table; 0 after page construction.
   */
  int blendMode;
  double fillAlpha;
  double strokeAlpha;
  boolean fillOverprint;
  boolean strokeOverprint;
  float lineWidth;
  float[] dashArray;
  float dashPhase;
  int lineCap;
  int flatness;
  int lineJoin;
  int renderingIntent;
  float miterLimit;
  boolean strokeAdjust;
  Font2 font;
  float fontSize;
  float charSpacing;
  float wordSpacing;
  float horizontalScale;
  float textLeading;
  float rise;
  int textRenderMode;
  /**
   * Current path and clip record; clone hands the same object to the copy, so path operators on
   * either state change both until setPathState installs another.
   */
  ClipRegion pathState;
  /**
   * Current point: path operators store the coordinates they are given, setTextPoint stores the
   * text-matrix image of the user point, and translateText and offsetTextPosition add to it.
   */
  float currentX, currentY;
  /**
   * Last point given to setTextPoint, before the text matrix is applied.
   */
  float userX, userY;
  /**
   * Starts as the page extent and is only narrowed by the two bounds methods; computeDeviceBounds
   * maps it back through the inverse of matrix.
   */
  BoundingBox bounds;
  /**
   * Null after page construction and left null by clone; nothing in this class sets it.
   */
  GraphicsState parent;

  /**
   * True once a segment exists or a moveTo is waiting, so a lone moveTo counts as path data while
   * hasSegments stays false.
   */
  final boolean hasPathData() {
    return pathState.pointCount > 0 || pathState.pendingMoveTo;
  }

  final boolean hasSegments() {
    return pathState.pointCount > 0;
  }

  /**
   * Records the start point only; the moveTo reaches region.path when the next lineTo, curveTo or
   * closePath arrives, so repeated moveTo calls leave a single subpath start.
   */
  final void moveTo(float x, float y) {
    ClipRegion region = this.pathState;
    this.currentX = x;
    this.currentY = y;
    region.pendingMoveTo = true;
    region.lastX = x;
    region.startX = x;
    region.lastY = y;
    region.startY = y;
  }

  final void lineTo(float x, float y) {
    ClipRegion region = this.pathState;
    this.currentX = x;
    this.currentY = y;
    // Emit the deferred moveTo before the first segment of a subpath.
    if(region.pendingMoveTo) {
      region.path.moveTo(region.startX, region.startY);
    }

    region.path.lineTo(x, y);
    // a path stays a rectangle only while its edges alternate between vertical and horizontal
    if(region.isRect) {
      // Only the first four segments can form a rectangle; a fifth clears isRect.
      if(region.pointCount < 4) {
        // Example: moveTo(0,0), then lineTo(10,0) horizontal, (10,10) vertical, (0,10) horizontal,
        // and (0,0) vertical at pointCount 3 ending on the start point, so isRect stays true. A
        // repeated direction, a diagonal or a fourth edge that misses the start clears it. x is
        // tested first, so a zero-length segment counts as vertical.
        if(x == region.lastX) {
          if(region.pointCount > 0 && (region.lastVertical || region.pointCount == 3 && (x != region.startX || y != region.startY))) {
            region.isRect = false;
          }

          region.lastVertical = true;
        } else if(y == region.lastY) {
          if(region.pointCount > 0 && (!region.lastVertical || region.pointCount == 3 && (x != region.startX || y != region.startY))) {
            region.isRect = false;
          }

          region.lastVertical = false;
        } else {
          region.isRect = false;
        }
      } else {
        region.isRect = false;
      }
    }

    // pointCount counts segment end points: one per line and three per curve.
    ++region.pointCount;
    region.pendingMoveTo = false;
    region.lastX = x;
    region.lastY = y;
  }

  /**
   * Any curve clears isRect and adds three to pointCount, so hasSegments turns true.
   */
  final void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
    ClipRegion region = this.pathState;
    this.currentX = x3;
    this.currentY = y3;
    if(region.pendingMoveTo) {
      region.path.moveTo(region.startX, region.startY);
    }

    region.path.cubicTo(x1, y1, x2, y2, x3, y3);
    region.isRect = false;
    region.pointCount += 3;
    region.pendingMoveTo = false;
    region.lastX = x3;
    region.lastY = y3;
  }

  final void closePath() {
    ClipRegion region = this.pathState;
    // With no segments yet, the deferred moveTo is emitted here so the close has a start point;
    // once segments exist it was already emitted.
    if(region.pendingMoveTo && region.pointCount == 0) {
      region.path.moveTo(region.startX, region.startY);
    }

    region.path.close();
    // Closing fewer than three segments cannot keep a rectangle; a rectangle drawn with three
    // lineTo calls and then closed keeps isRect.
    if(region.pointCount < 3) {
      region.isRect = false;
    }

    region.pendingMoveTo = false;
    // After closing, the current point returns to the subpath start.
    region.lastX = region.startX;
    region.lastY = region.startY;
    this.currentX = this.pathState.lastX;
    this.currentY = this.pathState.lastY;
  }

  /**
   * Clears the shared record in place, so every state holding this pathState sees an empty path;
   * isRect and simple start true again.
   */
  final void resetPath() {
    ClipRegion region = this.pathState;
    region.pendingMoveTo = false;
    region.lastY = 0.0F;
    region.lastX = 0.0F;
    region.startY = 0.0F;
    region.startX = 0.0F;
    region.path.rewind();
    region.lastY = 0.0F;
    region.lastX = 0.0F;
    region.startY = 0.0F;
    region.startX = 0.0F;
    region.lastVertical = false;
    region.evenOdd = false;
    region.pointCount = 0;
    region.isRect = true;
    region.simple = true;
    region.subpathCount = 0;
  }

  /**
   * Maps (x, y) through the text matrix. Example: ctm (2,0,0,2,10,20) and point (3,4) give
   * currentX/currentY (16,28), while userX/userY keep (3,4).
   */
  final void setTextPoint(float x, float y) {
    this.userX = x;
    this.userY = y;
    Point2 pt = new Point2(ctm[0] * x + ctm[2] * y + ctm[4], ctm[1] * x + ctm[3] * y + ctm[5]);
    this.currentX = pt.x;
    this.currentY = pt.y;
  }

  /**
   * A slash name returns its table mode at the first hit, or null. For an array, items are checked
   * in order: the first hit returns its mode, a non-string or non-slash item returns null, and no
   * hit returns 0. Any other object, including a string without a slash, gives null.
   */
  final Integer findBlendMode(Object obj) {
    String name;
    if(obj instanceof String) {
      name = (String)obj;
      if(name.startsWith("/")) {
        for(int n = 0; n < this.blendModes.length; ++n) {
          if(name == this.blendModes[n].name) {
            return new Integer(this.blendModes[n].mode);
          }
        }

        return null;
      }
    }

    if(obj instanceof PdfArray) {
      PdfArray array = (PdfArray)obj;
      for(int n = 0; n < array.items.size(); ++n) {
        Object item = array.get(n);
        if(!(item instanceof String)) {
          return null;
        }
        name = (String)item;
        if(!name.startsWith("/")) {
          return null;
        }
        for(int k = 0; k < this.blendModes.length; ++k) {
          if(name == this.blendModes[k].name) {
            return new Integer(this.blendModes[k].mode);
          }
        }
      }

      // An empty array also reaches this line and yields 0, the mode /Normal has in the table.
      return new Integer(0);
    } else {
      return null;
    }
  }

  /**
   * Bare constructor for clone, which fills every field it copies; the rest keep Java defaults.
   */
  GraphicsState() {
  }

  /**
   *  개별 PDF page(화면) 정보를 토대로 초기화 한다. 
   * @param pageBox page 영역 (left, bottom, right, top)
   * @param rotated true 이면 y 축 방향을 반대로 하여 좌표 변환을 한다
   */
  GraphicsState(int pgWidth, int pgHeight, Rect3 pageBox, int rotate, boolean rotated) {
	  this.pageWidth = pgWidth;
	  this.pageHeight = pgHeight;
	  this.rotation = rotate;
	  this.left = pageBox.left;
	  this.bottom = pageBox.top;
	  this.right = pageBox.right;
	  this.top = pageBox.bottom;
	  // Pixels per 72 page units on each axis; e.g. a 144-pixel-wide page gives hrzntl 2.
	  float hrzntl = this.pageWidth / 72f;
	  float vrtcl = this.pageHeight / 72f;

	  // Each branch maps the page box into device space for one rotation; page-box values are
	  // divided by 100 in the translation terms, and rotated flips the sign of the entries that
	  // produce y. Any rotation other than 90, 180 or 270 takes the last branch.
	  if(this.rotation == 90) {
		  this.matrix[0] = 0.0F;
	      this.matrix[1] = rotated? vrtcl: -vrtcl;
	      this.matrix[2] = hrzntl;
	      this.matrix[3] = 0.0F;
	      this.matrix[4] = -hrzntl * (float)this.bottom / 100.0F;
	      this.matrix[5] = rotated? vrtcl * (float)(-this.left) / 100.0F: vrtcl * (float)this.right / 100.0F;
	      // For quarter turns width and height swap: offsetX uses the box height and offsetY the
	      // box width.
	      this.offsetX = (int)(hrzntl * (float)(this.top - this.bottom) + 0.5D);
	      this.offsetY = (int)(vrtcl * (float)(this.right - this.left) + 0.5D);
	  }else if(this.rotation == 180) {
	      this.matrix[0] = -hrzntl;
	      this.matrix[1] = 0.0F;
	      this.matrix[2] = 0.0F;
	      this.matrix[3] = rotated? vrtcl: -vrtcl;
	      this.matrix[4] = hrzntl * (float)this.right / 100.0F;
	      this.matrix[5] = rotated? vrtcl * (float)(-this.bottom) / 100.0F: vrtcl * (float)this.top / 100.0F;
	      this.offsetX = (int)(hrzntl * (float)(this.right - this.left) + 0.5D);
	      this.offsetY = (int)(vrtcl * (float)(this.top - this.bottom) + 0.5D);
	  } else if(rotation == 270) {
	      this.matrix[0] = 0.0F;
	      this.matrix[1] = rotated? -vrtcl: vrtcl;
	      this.matrix[2] = -hrzntl;
	      this.matrix[3] = 0.0F;
	      this.matrix[4] = hrzntl * (float)(this.top) / 100.0F;
	      this.matrix[5] = rotated? vrtcl * (float)this.right / 100.0F: vrtcl * (float)(-this.left) / 100.0F;
	      this.offsetX = (int)(hrzntl * (float)(this.top - this.bottom) + 0.5D);
	      this.offsetY = (int)(vrtcl * (float)(this.right - this.left) + 0.5D);
	  }else {
	      // Example without rotation: pgWidth 144, left 0 and right 61200 give matrix[0] 2,
	      // matrix[4] 0 and offsetX 122400, so bounds starts with maxX 1224.
	      this.matrix[0] = hrzntl;
	      this.matrix[1] = 0.0F;
	      this.matrix[2] = 0.0F;
	      this.matrix[3] = rotated? -vrtcl: vrtcl;
	      this.matrix[4] = -hrzntl * (float)this.left / 100.0F;
	      this.matrix[5] = rotated? vrtcl * (float)this.top / 100.0F: vrtcl * (float)(-this.bottom) / 100.0F;
	      this.offsetX = (int)(hrzntl * (float)(this.right - this.left) + 0.5D);
	      this.offsetY = (int)(vrtcl * (float)(this.top - this.bottom) + 0.5D);
	  }
	  
	  // initialMatrix keeps the page matrix as it was before any concatMatrix call.
	  this.initialMatrix[0] = this.matrix[0];
	  this.initialMatrix[1] = this.matrix[1];
	  this.initialMatrix[2] = this.matrix[2];
	  this.initialMatrix[3] = this.matrix[3];
	  this.initialMatrix[4] = this.matrix[4];
	  this.initialMatrix[5] = this.matrix[5];
	  // Entries 0 to 3 round half away from zero, e.g. 0.126 gives 13 and -0.126 gives -13;
	  // translation entries 4 and 5 are truncated toward zero.
	  if(this.matrix[0] >= 0.0F) {
		  this.intMatrix[0] = (int)(100.0F * this.matrix[0] + 0.5);
	  } else {
		  this.intMatrix[0] = (int)(100.0F * this.matrix[0] - 0.5);
	  }
	  
	  if(this.matrix[1] >= 0.0F) {
		  this.intMatrix[1] = (int)(100.0F * this.matrix[1] + 0.5);
	  } else {
		  this.intMatrix[1] = (int)(100.0F * this.matrix[1] - 0.5);
	  }
	  
	  if(this.matrix[2] >= 0.0F) {
		  this.intMatrix[2] = (int)(100.0F * this.matrix[2] + 0.5);
	  } else {
		  this.intMatrix[2] = (int)(100.0F * this.matrix[2] - 0.5);
	  }
	  
	  if(this.matrix[3] >= 0.0F) {
		  this.intMatrix[3] = (int)(100.0F * this.matrix[3] + 0.5);
	  } else {
		  this.intMatrix[3] = (int)(100.0F * this.matrix[3] - 0.5);
	  }
	  
	  this.intMatrix[4] = (int)(100.0F * this.matrix[4]);
	  this.intMatrix[5] = (int)(100.0F * this.matrix[5]);
	  
	  // Both color spaces start as a DefaultPathConverter, and each color as a FixedColor owned by
	  // this state.
	  this.fillColorSpace = new DefaultPathConverter();
	  this.strokeColorSpace = new DefaultPathConverter();
	  this.fillColor = new FixedColor();
	  this.strokeColor = new FixedColor();
	  this.fillPattern = null;
	  this.strokePattern = null;
	  this.blendMode = 0;
	  this.fillAlpha = 1.0D;
	  this.strokeAlpha = 1.0D;
	  this.fillOverprint = false;
	  this.strokeOverprint = false;
	  PDFFunction[] functions = this.transferFunctions;
	  functions = this.transferFunctions;
	  functions = this.transferFunctions;
	  this.transferFunctions[3] = null;
	  functions[2] = null;
	  functions[1] = null;
	  functions[0] = null;
	  this.lineWidth = 100.0F;
	  this.dashArray = null;
	  this.dashPhase = 0.0F;
	  this.lineCap = 1;
	  this.lineJoin = 0;
	  this.renderingIntent = 0;
	  this.miterLimit = 10.0F;
	  this.strokeAdjust = false;
	  this.font = null;
	  this.fontSize = 0.0F;
	  // With an identity text matrix, text points equal user points until setTextMatrix is called.
	  this.ctm[0] = 1.0F;
	  this.ctm[1] = 0.0F;
	  this.ctm[2] = 0.0F;
	  this.ctm[3] = 1.0F;
	  this.ctm[4] = 0.0F;
	  this.ctm[5] = 0.0F;
	  this.charSpacing = 0.0F;
	  this.wordSpacing = 0.0F;
	  this.horizontalScale = 1.0F;
	  this.textLeading = 0.0F;
	  this.rise = 0.0F;
	  this.textRenderMode = 0;
	  // Each page state gets a new path record; clones share it.
	  this.pathState = new ClipRegion();
	  this.userX = this.currentX = this.currentY = this.userY = 0.0F;
	  // Bounds start as the whole page extent, with the offsets divided by 100.
	  this.bounds = new BoundingBox(0.0F, 0.0F, (float)this.offsetX / 100.0F, (float)this.offsetY / 100.0F);
	  this.parent = null;
  }

  /**
   * Uses ctm[0] only, so skew and rotation terms of the text matrix do not enter.
   */
  final float scaleTextDistance(float value) {
    return this.ctm[0] * value;
  }

  final Color2 getFillRgb() {
    return this.fillColorSpace.toRgb(this.fillColor);
  }

  /**
   * Applies the 2x2 part of the text matrix without its translation, for moving by a distance.
   */
  final Point2 transformDistance(float x, float y) {
    return new Point2(this.ctm[0] * x + this.ctm[2] * y, this.ctm[1] * x + this.ctm[3] * y);
  }

  /**
   * Maps through the page matrix and truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
   */
  final IntPoint transformToInt(float x, float y) {
    return new IntPoint((int)(matrix[0] * x + matrix[2] * y + matrix[4]),
        (int)(matrix[1] * x + matrix[3] * y + matrix[5]));
  }

  /**
   * Premultiplies (a b c d e f) onto matrix, so a point goes through the given transform first and
   * then the old one. m0 and m2 are saved because matrix[0] is overwritten before matrix[2] needs
   * the old values.
   */
  final void concatMatrix(float a, float b, float c, float d, float e, float f) {
    float m0 = matrix[0];
    float m2 = matrix[2];
    matrix[0] = a * m0 + b * m2;
    float m1 = matrix[1];
    float m3 = matrix[3];
    matrix[1] = a * m1 + b * m3;

    matrix[2] = c * m0 + d * m2;
    matrix[3] = c * m1 + d * m3;
    // The translation uses the old linear part: e·m0 + f·m2 plus the old matrix[4].
    matrix[4] = e * m0 + f * m2 + matrix[4];
    matrix[5] = e * m1 + f * m3 + matrix[5];

    // Entries beyond ±1e10 are clamped before the integer copy is refreshed, e.g. 3e10 becomes
    // 1e10.
    for (int n = 0; n < 6; n++) {
      float val = matrix[n];
      if (val > 1e10)
        matrix[n] = 1e10f;
      else if (val < -1e10)
        matrix[n] = -1e10f;
    }
    
    // intMatrix must follow every change to matrix, because computeLineWidth and
    // expandBoundsByStroke read only intMatrix.
    if (matrix[0] >= 0)
      intMatrix[0] = (int)(100 * matrix[0] + 0.5);
    else
      intMatrix[0] = (int)(100 * matrix[0] - 0.5);

    if (matrix[1] >= 0)
      intMatrix[1] = (int)(100 * matrix[1] + 0.5);
    else
      intMatrix[1] = (int)(100 * matrix[1] - 0.5);

    if (matrix[2] >= 0)
      intMatrix[2] = (int)(100 * matrix[2] + 0.5);
    else
      intMatrix[2] = (int)(100 * matrix[2] - 0.5);

    if (matrix[3] >= 0)
      intMatrix[3] = (int)(100 * matrix[3] + 0.5);
    else
      intMatrix[3] = (int)(100 * matrix[3] - 0.5);

    intMatrix[4] = (int)(100 * matrix[4]);
    intMatrix[5] = (int)(100 * matrix[5]);
  }

  final void setLineCap(int lineCap) {
    this.lineCap = lineCap;
  }

  final void setLineJoin(int lineJoin) {
    this.lineJoin = lineJoin;
  }

  /**
   * Hands the value to copyFrom on the state's own FixedColor, so the fillColor reference itself
   * stays the same.
   */
  final void setFillColor(FixedColor fixedColor) {
    this.fillColor.copyFrom(fixedColor);
  }

  final void setFillColorSpace(ColorSpace cs) {
    fillColorSpace = cs;
  }

  final void setPathState(ClipRegion rgn) {
    pathState = rgn;
  }

  final void setFillPattern(Pattern2 pattern) {
    fillPattern = pattern;
  }

  /**
   * Keeps the caller's array as given; clone copies it.
   */
  final void setDash(float[] array, float phase) {
    dashArray = array;
    dashPhase = phase;
  }

  /**
   * Needs at least four entries; only the first four are read, and null entries are stored as they
   * are.
   */
  final void setTransferFunctions(PDFFunction[] functions) {
    for (int n = 0; n < 4; n++) {
      transferFunctions[n] = functions[n];
    }
  }

  /**
   * Uses ctm[3] only.
   */
  final float scaleVertical(float v) {
    return v * ctm[3];
  }

  final Color2 getStrokeRgb() {
    return strokeColorSpace.toRgb(strokeColor);
  }

  /**
   * Replaces the text matrix whole instead of concatenating; currentX/currentY are left unchanged.
   */
  final void setTextMatrix(float a, float b, float c, float d, float e, float f) {
    ctm[0] = a;
    ctm[1] = b;
    ctm[2] = c;
    ctm[3] = d;
    ctm[4] = e;
    ctm[5] = f;
  }

  final void setRenderingIntent(int intent) {
    renderingIntent = intent;
  }

  final void setStrokeColor(FixedColor fixedColor) {
    this.strokeColor.copyFrom(fixedColor);
  }

  final void setStrokeColorSpace(ColorSpace cs) {
    strokeColorSpace = cs;
  }

  final void setStrokePattern(Pattern2 pattern) {
    strokePattern = pattern;
  }

  /**
   * Averages the squares of the two column sums of the integer matrix, scales w by the root, then
   * adds 50 and divides by 100. Example: intMatrix (100,0,0,100) gives x = y = 1 and root 1, so w
   * 100 yields 1.5 and w 50 yields 1.0.
   */
  final float computeLineWidth(float w) {
    float x = (intMatrix[0] + intMatrix[2]) / 100f;
    float y = (intMatrix[1] + intMatrix[3]) / 100f;
    double xy = 0.5 * (x * x + y * y);
    return (float)((w * Math.sqrt(xy) + 50) / 100);
  }

  final ColorSpace getFillColorSpace() {
    return fillColorSpace;
  }

  /**
   * Arrays are copied, and clone is called on the colors, the patterns, the non-null transfer
   * functions and bounds. Color spaces, font and pathState are shared with the original, and
   * parent stays null.
   */
  public final Object clone() {
    GraphicsState copy = new GraphicsState();
    copy.pageWidth = this.pageWidth;
    copy.pageHeight = this.pageHeight;
    copy.intMatrix = this.intMatrix.clone();
    copy.matrix = this.matrix.clone();
    copy.initialMatrix = this.initialMatrix.clone();
    copy.left = this.left;
    copy.bottom = this.bottom;
    copy.right = this.right;
    copy.top = this.top;
    copy.offsetX = this.offsetX;
    copy.offsetY = this.offsetY;
    copy.rotation = this.rotation;
    copy.fillColorSpace = this.fillColorSpace;
    copy.strokeColorSpace = this.strokeColorSpace;
    copy.fillColor = (FixedColor)this.fillColor.clone();
    copy.strokeColor = (FixedColor)this.strokeColor.clone();
    if(this.fillPattern != null) {
      copy.fillPattern = (Pattern2)this.fillPattern.clone();
    }

    if(this.strokePattern != null) {
      copy.strokePattern = (Pattern2)this.strokePattern.clone();
    }

    copy.blendMode = this.blendMode;
    copy.fillAlpha = this.fillAlpha;
    copy.strokeAlpha = this.strokeAlpha;
    copy.fillOverprint = this.fillOverprint;
    copy.strokeOverprint = this.strokeOverprint;
    // Sized like the source, with null slots left null.
    copy.transferFunctions = new PDFFunction[this.transferFunctions.length];

    for(int n = this.transferFunctions.length - 1; n >= 0; --n) {
      if(this.transferFunctions[n] != null) {
        copy.transferFunctions[n] = (PDFFunction)this.transferFunctions[n].clone();
      }
    }

    copy.lineWidth = this.lineWidth;
    if(this.dashArray != null) {
      copy.dashArray = this.dashArray.clone();
    }

    copy.dashPhase = this.dashPhase;
    copy.lineCap = this.lineCap;
    copy.flatness = this.flatness;
    copy.lineJoin = this.lineJoin;
    copy.renderingIntent = this.renderingIntent;
    copy.miterLimit = this.miterLimit;
    copy.strokeAdjust = this.strokeAdjust;
    copy.font = this.font;
    copy.fontSize = this.fontSize;
    copy.ctm = this.ctm.clone();
    copy.charSpacing = this.charSpacing;
    copy.wordSpacing = this.wordSpacing;
    copy.horizontalScale = this.horizontalScale;
    copy.textLeading = this.textLeading;
    copy.rise = this.rise;
    copy.textRenderMode = this.textRenderMode;
    copy.pathState = this.pathState;
    copy.currentX = this.currentX;
    copy.currentY = this.currentY;
    copy.userX = this.userX;
    copy.userY = this.userY;
    copy.bounds = (BoundingBox)this.bounds.clone();
    return copy;
  }

  final ColorSpace getStrokeColorSpace() {
    return strokeColorSpace;
  }

  final void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
  }

  final Font2 getFont() {
    return this.font;
  }

  final void setCharSpacing(float charSpacing) {
    this.charSpacing = charSpacing;
  }

  final float getTextLeading() {
    return textLeading;
  }

  final void setWordSpacing(float wordSpacing) {
    this.wordSpacing = wordSpacing;
  }

  final void translateText(float tx, float ty) {
    Point2 pt = transformDistance(tx, ty);
    currentX += pt.x;
    currentY += pt.y;
  }

  final ClipRegion getPathState() {
    return pathState;
  }

  final void setTextLeading(float textLeading) {
    this.textLeading = textLeading;
  }

  final void offsetTextPosition(float tx, float ty) {
    currentX += tx;
    currentY += ty;
  }

  final float getCurrentX() {
    return currentX;
  }

  final float getCurrentY() {
    return currentY;
  }

  // Maps the corners of the bounds back through the inverted matrix and returns their bounding box.
  final BoundingBox computeDeviceBounds() {
	    float[] invertedCTM = new float[6];
    // Reciprocal of the determinant of the 2x2 part; a zero determinant makes it infinite and the
    // corners Infinity or NaN.
    float det = 1f / (matrix[0] * matrix[3] - matrix[1] * matrix[2]);
    invertedCTM[0] = matrix[3] * det;
    invertedCTM[1] = -matrix[1] * det;
    invertedCTM[2] = -matrix[2] * det;
    invertedCTM[3] = matrix[0] * det;
    // Inverse translation: the negated (e, f) carried through the inverted 2x2 part.
    invertedCTM[4] = (matrix[2] * matrix[5] - matrix[3] * matrix[4]) * det;
    invertedCTM[5] = (matrix[1] * matrix[4] - matrix[0] * matrix[5]) * det;
    float p0x = bounds.minX * invertedCTM[0] + bounds.minY * invertedCTM[2] + invertedCTM[4];
    float p0y = bounds.minX * invertedCTM[1] + bounds.minY * invertedCTM[3] + invertedCTM[5];
    // The first two corners set the starting min and max, and each later corner only widens them,
    // so all four corners decide the result.
    float ltx, lty, rbx, rby;
    float p1x = bounds.minX * invertedCTM[0] + bounds.maxY * invertedCTM[2] + invertedCTM[4];
    float p1y = bounds.minX * invertedCTM[1] + bounds.maxY * invertedCTM[3] + invertedCTM[5];
    if (p1x < p0x) {
      ltx = p1x;
      rbx = p0x;
    } else if (p1x > p0x) {
      ltx = p0x;
      rbx = p1x;
    } else {
      ltx = p0x;
      rbx = p0x;
    }
    if (p1y < p0y) {
      lty = p1y;
      rby = p0y;
    } else if (p1y > p0y) {
      lty = p0y;
      rby = p1y;
    } else {
      lty = p0y;
      rby = p0y;
    }
    p0x = bounds.maxX * invertedCTM[0] + bounds.minY * invertedCTM[2] + invertedCTM[4];
    p0y = bounds.maxX * invertedCTM[1] + bounds.minY * invertedCTM[3] + invertedCTM[5];
    if (p0x < ltx)
      ltx = p0x;
    else if (p0x > rbx)
      rbx = p0x;
    if (p0y < lty)
      lty = p0y;
    else if (p0y > rby)
      rby = p0y;
    p0x = bounds.maxX * invertedCTM[0] + bounds.maxY * invertedCTM[2] + invertedCTM[4];
    p0y = bounds.maxX * invertedCTM[1] + bounds.maxY * invertedCTM[3] + invertedCTM[5];
    if (p0x < ltx)
      ltx = p0x;
    else if (p0x > rbx)
      rbx = p0x;
    if (p0y < lty)
      lty = p0y;
    else if (p0y > rby)
      rby = p0y;
    // Arguments are min x, min y, max x, max y, the order the page constructor uses for bounds.
    return new BoundingBox(ltx, lty, rbx, rby);
  }

  final float getUserX() {
    return userX;
  }

  final float getUserY() {
    return userY;
  }

  final float computeScaledWidth() {
    return computeLineWidth(lineWidth);
  }

  /**
   * Length of the text matrix's second column, scaled by fontSize and mapped through matrix,
   * truncated. Example: identity ctm, fontSize 12 and a matrix scale of 2 give (0, 24) and so 24.
   */
  final int getLineWidthPixels() {
      float xScale = ctm[2] * fontSize;
      float yScale = ctm[3] * fontSize;
      float x = matrix[0] * xScale + matrix[2] * yScale;
      float y = matrix[1] * xScale + matrix[3] * yScale;
      return (int)Math.sqrt(x * x + y * y);
  }
  
  /**
   * Multiplies the 2x2 parts of ctm and matrix, times fontSize, truncating each entry; the first
   * row is then scaled by horizontalScale and truncated again. Example: identity ctm, matrix scale
   * 2, fontSize 12 and horizontalScale 0.5 give {12, 0, 0, 24}.
   */
  final int[] getDeviceMatrix() {
    int[] deviceMatrix = new int[4];
    deviceMatrix[0] = (int)((ctm[0] * matrix[0] + ctm[1] * matrix[2]) * fontSize);
    deviceMatrix[1] = (int)((ctm[0] * matrix[1] + ctm[1] * matrix[3]) * fontSize);
    deviceMatrix[2] = (int)((ctm[2] * matrix[0] + ctm[3] * matrix[2]) * fontSize);
    deviceMatrix[3] = (int)((ctm[2] * matrix[1] + ctm[3] * matrix[3]) * fontSize);
    deviceMatrix[0] = (int)(deviceMatrix[0] * horizontalScale);
    deviceMatrix[1] = (int)(deviceMatrix[1] * horizontalScale);
    return deviceMatrix;
  }

  /**
   * Closes the path first, which also moves the current point back to the subpath start. bounds
   * then narrows to its overlap with the path's device rectangle, each edge moving only inward;
   * e.g. bounds 0..500 in x and a path over 100..600 give 100..500.
   */
  final void expandBoundsByPath() {
    closePath();
    XYRect r = pathState.getBounds(this.matrix, 0);
    int left = r.x;
    int top = r.y;
    int right = r.x + r.width;
    int bottom = r.y + r.height;

    if (left > bounds.minX)
      bounds.minX = left;
    if (top > bounds.minY)
      bounds.minY = top;
    if (right < bounds.maxX)
      bounds.maxX = right;
    if (bottom < bounds.maxY)
      bounds.maxY = bottom;
  }

  /**
   * Narrows bounds like expandBoundsByPath but leaves the path open. The path rectangle is first
   * padded by half the line width times the larger integer matrix entry; e.g. lineWidth 1,
   * intMatrix[0] 200 and intMatrix[2] 0 pad left and right by 100.
   */
  final void expandBoundsByStroke() {
    XYRect r = pathState.getBounds(this.matrix, 0);
    int left = r.x;
    int top = r.y;
    int right = r.x + r.width;
    int bottom = r.y + r.height;
    if (Math.abs(intMatrix[0]) > Math.abs(intMatrix[2])) {
      left -= (int)(lineWidth * Math.abs(intMatrix[0]) / 2);
      right += (int)(lineWidth * Math.abs(intMatrix[0]) / 2);
    } else {
      left -= (int)(lineWidth * Math.abs(intMatrix[2]) / 2);
      right += (int)(lineWidth * Math.abs(intMatrix[2]) / 2);
    }
    if (Math.abs(intMatrix[0]) > Math.abs(intMatrix[3])) {
      top -= (int)(lineWidth * Math.abs(intMatrix[0]) / 2);
      bottom += (int)(lineWidth * Math.abs(intMatrix[0]) / 2);
    } else {
      top -= (int)(lineWidth * Math.abs(intMatrix[3]) / 2);
      bottom += (int)(lineWidth * Math.abs(intMatrix[3]) / 2);
    }

    if (left > bounds.minX)
      bounds.minX = left;
    if (top > bounds.minY)
      bounds.minY = top;
    if (right < bounds.maxX)
      bounds.maxX = right;
    if (bottom < bounds.maxY)
      bounds.maxY = bottom;
  }
}

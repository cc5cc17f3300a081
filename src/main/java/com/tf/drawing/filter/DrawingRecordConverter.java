/*
 * Turns drawing records into the shape model, reading each record's fields and option entries and
 * writing them as own properties and Format objects on shapes and containers. convertDgg must run
 * before convertDg, because it fills clusterIDMap, which convertDg reads to register a
 * ShapeContainer under its shape-ID clusters in the model's DrawingIDMap. For each shape,
 * createShapeInstance or createGroupShapeInstance builds the object, then convertSp, convertOpt,
 * convertAnchor and convertExOpt fill it in. convertExOpt reads the fill format that convertOpt
 * wrote, so it belongs after it. Subclasses supply bounds creation and the client data, textbox
 * and child-anchor conversions.
 */
package com.tf.drawing.filter;

import com.tf.base.TFLog;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.util.algo.SparseArray;
import com.tf.drawing.Argument;
import com.tf.drawing.ApplicationListener;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.DrawingIDMap;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PresetShapeGeometry;
import com.tf.drawing.PropertyHolder;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapePath;
import com.tf.drawing.SplitMenuColorsTarget;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.TextBodyProperties;
import com.tf.drawing.TextFormat;
import com.tf.drawing.TextParagraph;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtBlip;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.filter.record.MsofbtSplitMenuColors;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.gradientmodel.GradientUtils;
import com.tf.drawing.util.BitUtil;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.UnitConverter;
import com.tf.drawing.vml.TextBoxRect;
import com.tf.drawing.vml.VmlParser;
import com.tf.drawing.vml.VmlPath;
import com.tf.drawing.vml.VmlPathParser;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import com.tf.awt.Color;
import com.tf.awt.Insets;
import com.tf.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The instance state is the session and the cluster map. The static helpers, including the static
 * convertOpt overloads, depend only on their arguments, so they can be called without a converter
 * instance.
 */
public abstract class DrawingRecordConverter implements PropertyHolder {
  
  /**
   * Handed to the static convertOpt and from there to createPictureBoard, where compressed blip
   * data is inflated with it.
   */
  private DocumentSession session;
  
  /**
   * To convert records into shape tree, keep the clusted IDs temporary.
   * key: spidcls in dg, value: drawing group ID
   */
  protected Map<Integer, Integer> clusterIDMap = new HashMap<Integer, Integer>();
  
  public DrawingRecordConverter(DocumentSession session) {
    this.session = session;
  }
  
  public DocumentSession getDocumentSession() {
    return session;
  }
  
  /**
   * Creates the shape instance.
   */
  public IShape createShapeInstance(MContainer msoContainer) {
    // Record type 61450 is fetched and cast to MsofbtSp. A shape exists only if that record has
    // any flag bit set; otherwise the caller receives null.
    MsofbtSp sp = (MsofbtSp) msoContainer.findChild(61450);

    if (sp.hasAnyFlagMask()) {
      return new AutoShape();
    }
    return null;
  }

  /**
   * Creates the group instance.
   */
  public GroupShape createGroupShapeInstance(MContainer gContainer) {
    // The diagram flag is set only when isDiagram confirms it. Otherwise it is left undefined
    // rather than set to false.
    GroupShape groupShape = new GroupShape();
    if (isDiagram(gContainer)) {
      groupShape.setDiagram(Boolean.TRUE);
    }
    return groupShape;
  }

  /**
   * Converts the Dgg record into the DrawingModel.
   */
  public void convertDgg(MsofbtDgg dgg, DrawingModel drawingModel) {
    // Cluster numbers continue after those already in the DrawingIDMap. For example, with a last
    // cluster of 0 and cidcl of 3, the loop visits i = 1 and 2, reading fidcl[0] and fidcl[1].
    int lastClusterNumber = drawingModel.getDrawingIDMap()
        .getLastClusterNumber();
    // The second bound keeps i - 1 inside fidcl, so a cidcl larger than the array cannot index
    // past its end. The loop stops one short of lastClusterNumber + cidcl, so at most cidcl - 1
    // clusters are mapped.
    for (int i = lastClusterNumber + 1; i < lastClusterNumber + dgg.cidcl && i - 1 < dgg.fidcl.length; i++) {
      this.clusterIDMap.put(i, dgg.fidcl[i - 1].drawingGroupId);
      drawingModel.getDrawingIDMap().setShapeCount(i, dgg.fidcl[i - 1].shapeCount);
    }
  }

  /**
   * Converts the Dg record into the ShapeContainer.
   */
  public void convertDg(MsofbtDg dg, ShapeContainer container) {
    
    // Registrations go into the model-wide DrawingIDMap, not the container itself, so every Dg of
    // the document shares one cluster table.
    DrawingIDMap drawingIDMap = container.getModel().getDrawingIDMap();
    // The Dg record's instance value is compared with the drawing group IDs that convertDgg stored
    // as clusterIDMap values.
    int shapeID = dg.getInstance();
    Set<Integer> set = this.clusterIDMap.keySet();
    // Set the idcls
    int maxClusterId = (int) dg.spidCur / 1024;
    boolean maxClusterRegistered = false;

    // Convert and register by the drawing group ID.
    for (Integer clusterId : set) {

      // If the mapping cluster ID is same with the shapeID,
      // the dg will be registered to the Drawing Model.
      if (shapeID == this.clusterIDMap.get(clusterId)
          && drawingIDMap.getContainer(clusterId) == null) {

        // check if this cluster is the last cluster.
        if (maxClusterId == clusterId)
          maxClusterRegistered = true;

        // Register the drawing model as the cluster ID.
        drawingIDMap.addContainer(clusterId, container);
      }

    }
    
    // If the cluster of spidCur was not among those registered, the mapping-based registrations
    // are dropped. The clusters are then rebuilt backwards from maxClusterId, sized by the Dg's
    // shape count csp, at 1024 shapes per cluster.
    if (!maxClusterRegistered) {
      drawingIDMap.removeContainer(container);
      int count = (int) dg.csp;
      // Rounds csp up to whole clusters. For example, csp 1500 gives (1499 / 1024) + 1 = 2
      // clusters, starting at maxClusterId - 1.
      int clusterNumber = (count - 1) / 1024 + 1;
      int clusterId = maxClusterId - clusterNumber + 1;

      for (int i = 0; i < clusterNumber; i++) {
        if (count > 1024) {
          count = 1024;
        }
        // The shape count is stored under the cluster number that addContainer returns. Every
        // cluster but the last is capped at 1024.
        int cluster = drawingIDMap.addContainer(clusterId++, container);
        drawingIDMap.setShapeCount(cluster, count);
        // Computes the remainder for the next pass. With csp 1500 the first pass stores 1024 and
        // the second stores 1500 - 1024 = 476.
        count = (int) dg.csp - 1024 * (i + 1);
      }
    }
  }

  
  
  /////////////////////////////////////////////////////////////////////////////////
  // Abstracted methods.                                                         //
  /////////////////////////////////////////////////////////////////////////////////
  
  /**
   * Converts the ClientData record
   */
  public abstract void convertData(MRecord clientData, IShape s);

  /**
   * Converts the ClientTextbox record
   */
  public abstract void convertTextbox(MRecord clientTextbox, IShape s);

  /**
   * Converts the ChildAnchor record.
   */
  public abstract void convertChildBounds(IShape s, ShapeBounds dstBounds, ShapeBounds cAnchor);

  /**
   * Creates the bounds
   */
  public abstract ShapeBounds createBounds(MsofbtAnchor anchor, IShape s);
  
  /**
   * Does nothing by default. A subclass that needs the split-menu colours overrides it.
   */
  public void convertSplitMenuColors(MsofbtSplitMenuColors colors, SplitMenuColorsTarget target) {}
  
  /**
   * Refers the DgContainer and checks if it is a Diagram or not.
   */
  public boolean isDiagram(MContainer dgContainer) {

    MsofbtSp sp;
    // Expects the first child of the group container to be a shape container holding an Sp record
    // (type 61450) and, optionally, an OPT record (type 61730).
    MContainer spContainer = (MContainer) dgContainer.getChildren()[0];

    sp = (MsofbtSp) spContainer.findChild(61450);
    // check - the first shape in group whether diagram, opt->dgmType !=
    // -1
    MsofbtOPT opt = (MsofbtOPT) spContainer.findChild(61730);
    // A diagram needs three things: the Sp record's first flag, an OPT record, and a value other
    // than -1 for property 1280. Across this class, -1 from getPropertyValue is treated as an
    // absent property.
    if (sp.isFirstFlagSet() && opt != null && opt.getPropertyValue(1280L) != -1) {
      return true;
    }
    return false;
  }
  /**
   * Converts the Sp into the shape.
   */
  public void convertSp(MsofbtSp sp, IShape shape) {
    // The shape must be a DefaultShape, because the own-property setters are only on that class.
    // Any other IShape fails at this cast.
    DefaultShape aShape = (DefaultShape) shape;
    
    // The Sp record's spid becomes the shape's own SHAPE_ID, which the rest of the model uses to
    // identify it.
    aShape.setOwnLongProperty(IShape.SHAPE_ID, sp.spid);
    
    int shapeType = sp.getInstance();
    // shape type;
    if (sp.hasFlag(2048) || shapeType == 75 || shapeType == 20) {
      shape.setShapeType(shapeType);
    }

    // Flags 64 and 128 map to horizontal and vertical flips. A flip is only ever set to true here,
    // never cleared.
    if (sp.hasFlag(64)) {
      aShape.setOwnBooleanProperty(IShape.FLIP_H, true);
    }

    if (sp.hasFlag(128)) {
      aShape.setOwnBooleanProperty(IShape.FLIP_V, true);
    }
  }
  
  public void convertOpt(MsofbtOPT opt, IShape shape) {
      
      // Converts into a blank instance of the same class, built reflectively, and then merges it
      // with putAllFrom. This way the static conversion writes onto an empty holder, and only the
      // properties it produced are copied onto the existing shape. The class needs an accessible
      // no-argument constructor. If construction fails, the exception is logged and auxShape stays
      // null.
      IShape auxShape = null;
      try {
          auxShape = (IShape) shape.getClass().newInstance();
      } 
      catch (Exception e) {
          TFLog.warnWithThrowable(TFLog.Category.DRAWING, e.getMessage(), e);
      }
      
      // Passes the shape's current type, so the type-dependent branches run: raw path storage for
      // type 19 and text body properties for extended types. The group flag that the static method
      // returns is dropped here.
      convertOpt(opt, auxShape, shape.getShapeType(), this.session);
      shape.putAllFrom((Format) auxShape);
  }
  
  /**
   * Creates the Format instances that are components of shape, and settings them to the shape instance.
   * @param opt
   * @param shape
   */
  public static final boolean convertOpt(MsofbtOPT opt, IShape shape, DocumentSession session) {
      // A shape type of -1 turns off both type-dependent branches of the full overload.
      return DrawingRecordConverter.convertOpt(opt, shape, -1, session);
  }
  
  /**
   * Walks the option entries once. Values are collected into local Format objects, a 3D map and a
   * preserved-property array. Each Format is attached to the shape only if it ended up non-empty.
   * The gradient is assembled after the loop, because its type, angle, offset, focus and stops can
   * come from entries in any order. Returns true only when property 769 appears.
   */
  public static final boolean convertOpt(MsofbtOPT opt, IShape shape, int shapeType, DocumentSession session) {
      
      FillFormat fillFormat = new FillFormat();
      LineFormat lineFormat = new LineFormat();
      OuterShadowFormat shadowFormat = new OuterShadowFormat();
      BlipFormat blipFormat = new BlipFormat();
      TextFormat textFormat = new TextFormat();
      GeoTextFormat geoTextFormat = new GeoTextFormat();
      // Eight slots for the adjust values, where -1 means "not in the record". convertAdjustValues
      // later swaps these for the preset defaults.
      int[] adjustmentValues = {-1, -1, -1, -1, -1, -1, -1, -1};
      // 3D Shape Model-related variables
      HashMap<Integer, Integer> _3dModelValues = new HashMap<Integer, Integer>();
      // Preloads defaults for every 3D key that setMeasured3DModel reads. Its Integer-to-int
      // unboxing therefore always finds a value, even when the record lacks those properties.
      setDefault3DModel(_3dModelValues);
      // Focus bounds stay at all zeros unless properties 397 to 400 appear. They are used only by
      // the gradient block after the loop.
      RatioBounds ratioBounds = new RatioBounds(0, 0, 0, 0);
      // Collects raw values of properties that are kept but not interpreted. It is stored as
      // PRESERVED_PROPERTIES only if something was put into it.
      SparseArray shapeNonVisualArray = new SparseArray();
      
      DefaultShape aShape = (DefaultShape) shape;
      Fopte[] optes = opt.getOptions();           
      List<GradientColorElement> gradientElement = null;
      boolean hasGroupShape = false;
      // Holds -1 for a linear gradient. Fill types 5 and 6 set it to 2 or 0, which later selects
      // the path-gradient branches.
      int gradientShapeType = -1;
      int gradientAngle = 0;
      int gradientOffset = 0;
      for (int i = 0; i < optes.length; i++) {
          
          int op = (int) optes[i].op;
          int pid = optes[i].PID;

          switch (pid) {
          
          case 127:
              // A lock state of -1 means the bit is absent, so the property stays undefined. This
              // pattern of writing a boolean only when getBitState does not return -1 repeats
              // through the loop.
              int bt = ApplicationListener.getLockState(opt);
              if (bt != -1)
                  aShape.setOwnBooleanProperty(IShape.LOCKED, bt != 0);
              
              int bt1 = BitUtil.getBitState(ApplicationListener.getProtectionBooleans(opt), 0);
              if (bt1 != -1)
                  aShape.setOwnBooleanProperty(IShape.LOCK_AGAINST_GROUPING, bt1 != 0);
              
              break;
              
          case 128:
              textFormat.setIntProperty(TextFormat.verticalAlign, op);
              break;
              
          case 129:
              // Text insets arrive in EMU and are stored in twips.
              textFormat.setLeftInset(UnitConverter.emuToTwips(op));
              break;
                  
          case 130:
              textFormat.setTopInset(UnitConverter.emuToTwips(op));
              break;
              
          case 131:
              textFormat.setRightInset(UnitConverter.emuToTwips(op));
              break;
          
          case 132:
              textFormat.setBottomInset(UnitConverter.emuToTwips(op));
              break;
              
          case 133:
              textFormat.setWrapMode(op);
              break;
          case 135:
              textFormat.setAnchorMode(op);
              break;
          case 136:
              textFormat.setOrientation(op);
              break;  
          case 137:
              textFormat.setRotation(op);
              break;  
              
          case 138:
              // Both this case and case 191 write autoFit, so whichever entry comes later in the
              // option list wins.
              textFormat.setIntProperty(TextFormat.autoFit, op);
              break; 
              
          case 139:
              textFormat.setTextDirection(op);
              break; 
              
          case 191:
              bt = BitUtil.getBitState(ApplicationListener.getTextBooleans(opt), 1);
              // Bit 1 set gives autoFit 2. Any other state, including an absent bit (-1), gives 0.
              textFormat.setIntProperty(TextFormat.autoFit, bt == 1 ? 2 : 0);
              
              bt = BitUtil.getBitState(ApplicationListener.getTextBooleans(opt), 3);
              if (bt != -1)
                  textFormat.setAutoMargin(bt != 0);
              
              break;
              
          case 192:
              // Geo-text strings are complex values, read through getComplexValue rather than the
              // inline op.
              geoTextFormat.setText((String) opt.getComplexValue(pid));
              break;
              
          case 194:
              geoTextFormat.setAlignment(op);
              break;
              
          case 195: 
              geoTextFormat.setSize(ShapeUtil.fixedToFloat(op));
              break;  
                  
          case 196: 
              double size = ShapeUtil.fixedToFloat(op);
              geoTextFormat.setDoubleProperty(GeoTextFormat.scale, size);
              break;
              
          case 197: 
              geoTextFormat.setFontName((String) opt.getComplexValue(pid));
              break;
              
          case 255:
              
              // The geo-text booleans are read once per bit position (5, 4, 13, 7, 12). Each one
              // is applied only when present.
              bt = BitUtil.getBitState(ApplicationListener.getGeoTextBooleans(opt), 5);
              if (bt != -1)
                  geoTextFormat.setBold(bt != 0);
              
              bt = BitUtil.getBitState(ApplicationListener.getGeoTextBooleans(opt), 4);
              if (bt != -1)
                  geoTextFormat.setItalic(bt != 0);
              
              bt = BitUtil.getBitState(ApplicationListener.getGeoTextBooleans(opt), 13);
              if (bt != -1)
                  geoTextFormat.setVertical(bt != 0);
              
              bt = BitUtil.getBitState(ApplicationListener.getGeoTextBooleans(opt), 7);
              if (bt != -1)
                  geoTextFormat.setNormalize(bt != 0);
              
              bt = BitUtil.getBitState(ApplicationListener.getGeoTextBooleans(opt), 12);
              if (bt != -1)
                  geoTextFormat.setKerning(bt != 0);
              
              break;
                            
          // crop
          case 256:
          case 257:
          case 258:
          case 259: 
              // Any of the four crop properties builds the whole crop rectangle from all four at
              // once, through createCropBounds. The isDefined guard means later entries do not
              // rebuild it.
              if (!textFormat.isDefined(BlipFormat.ratioBounds)) {
                  blipFormat.setRatioBounds(createCropBounds(opt));
              }
              break;
              
          case 260:
              // A complex entry carries an embedded blip, which is decoded into a picture and
              // stored as an additional property beside blipIndex. Otherwise the low 16 bits are
              // an index; for example, op 0x00010003 gives index 3.
              if (optes[i].fComplex) {
                  MsofbtBlip blip = (MsofbtBlip) opt.getComplexValue(pid);
                  blipFormat.putAdditionalProperty(BlipFormat.blipIndex, createPictureBoard(blip, session));
              } else 
                  blipFormat.setBlipIndex(op & 0xffff);
              break;
              
          case 262:
              shapeNonVisualArray.put(pid, op);
              break;
              
          case 263: 
                  // splitRgb returns the components with red last, so the indices are reversed to
                  // build the Color.
                  int[] rgb = MSOColor.splitRgb(op);
                  blipFormat.setTransparentColor(new Color(rgb[2], rgb[1], rgb[0]));
                  break;
                  
          case 264: 
                  blipFormat.setScaleX(ShapeUtil.fixedToFloat(op));
                  break;
                  
          case 265: 
                  blipFormat.setScaleY(ShapeUtil.fixedToFloat(op));
                  break;
          
          case 267:
                  shapeNonVisualArray.put(pid, op);
                  break;
              
          case 319:
                  // Property 319 is both preserved raw and decoded. Blip bit 2 sets hidden, and
                  // bit 1 being set gives a horizontal offset of 0.5.
                  shapeNonVisualArray.put(pid, op);
                  
                  bt = BitUtil.getBitState(ApplicationListener.getBlipBooleans(opt), 2);
                  if (bt != -1) blipFormat.setHidden(bt != 0);
                  bt = BitUtil.getBitState(ApplicationListener.getBlipBooleans(opt), 1);
                  if (bt == 1) blipFormat.setOffsetX(0.5d);
                  
                  break;
          
          case 320:
          case 321:
          case 322:
          case 323:
              // As with crop, the first of properties 320 to 323 builds the whole coordinate space
              // from all four. The later ones are skipped once it is defined.
              if (!aShape.isDefined_ObjectProperty(IShape.COORDINATE_SPACE)) {
                  aShape.setOwnObjectProperty(IShape.COORDINATE_SPACE, createCoordSpace(opt));
              }
              break;
              
          case 325:
          case 326:
              // For shape type 19 the vertex arrays are preserved raw and no path is built. The
              // break inside the if leaves the switch before path creation.
              if(shapeType == 19) {
                  shapeNonVisualArray.put(pid, opt.getComplexValue(pid));
                  break;
              }

              // createPath needs property 325. When it is missing no path is set, so a later 326
              // entry can still try again.
              if (!aShape.isDefined_ObjectProperty(IShape.PATH)) {
                  ShapePath path = createPath(opt);
                  if (path != null) {
                      aShape.setOwnObjectProperty(IShape.PATH, path);
                  }
              }
              break;
              
          case 327:
          case 328:
          case 329:
          case 330:
          case 331:
          case 332:
          case 333:
          case 334:
          case 335:
          case 336: 
              // Property IDs 327 to 336 map to positions 0 to 9. All of them become own adjust
              // values, but only positions 0 to 7 fit in adjustmentValues; for example, pid 335
              // gives position 8, which is not copied into the array.
              int position = pid - 327;
              if (position < adjustmentValues.length) {
                  adjustmentValues[position] = op;
              }
              
              aShape.setOwnAdjustValue(position, op);
              break;
          
          case 337:
              shapeNonVisualArray.put(pid, opt.getComplexValue(pid));
              break;
          case 338:
              shapeNonVisualArray.put(pid, opt.getComplexValue(pid));
              break;
          case 341:
              // The complex values of 341 and 342 are parsed as adjust handles and formulas by the
              // VML geometry codec. Both are then set as own object properties.
              Object obj = opt.getComplexValue(341);
              aShape.setOwnObjectProperty(IShape.ADJUST_HANDLES,
                      com.tf.drawing.vml.util.VmlGeometryCodec.readAdjustHandles((MsoBytesArray) obj));
              break;
              
          case 342:
              obj = opt.getComplexValue(342);
              aShape.setOwnObjectProperty(IShape.FORMULAS,
                      com.tf.drawing.vml.util.VmlGeometryCodec.readFormulas((MsoBytesArray) obj));
              break;
              
          case 343:
              MsoIntegerArray boundarray = (MsoIntegerArray) opt.getComplexValue(pid);
              // The array must hold at least 22 entries, since bytes 6 to 21 are read as four
              // 32-bit values.
              if  (boundarray != null && boundarray.data != null && boundarray.data.length > 21) {
                  int[] bound = boundarray.data;
                  // Each value is four little-endian bytes masked into place. For example, entries
                  // 6 to 9 holding 0x10, 0x00, 0x00, 0x00 give left = 16.
                  int left = bound[6] & 0xff | (bound[7] << 8) & 0xff00 | (bound[8] << 16) & 0xff0000 | (bound[9] << 24) & 0xff000000;
                  int top = bound[10] & 0xff | (bound[11] << 8) & 0xff00 | (bound[12] << 16) & 0xff0000 | (bound[13] << 24) & 0xff000000;
                  int right = bound[14] & 0xff | (bound[15] << 8) & 0xff00 | (bound[16] << 16) & 0xff0000 | (bound[17] << 24) & 0xff000000;
                  int bottom = bound[18] & 0xff | (bound[19] << 8) & 0xff00 | (bound[20] << 16) & 0xff0000 | (bound[21] << 24) & 0xff000000;
                  
                  // Only one text box rectangle is built, whatever else the array contains.
                  TextBoxRect.TextBoxBounds textboxBound = new TextBoxRect.TextBoxBounds(new Argument(left), new Argument(top), new Argument(
                    right), new Argument(bottom));
                  TextBoxRect textboxRect = new TextBoxRect();
                  textboxRect.textBoxBounds = new TextBoxRect.TextBoxBounds[] {textboxBound};
                  aShape.setOwnObjectProperty(IShape.TEXTBOX_RECT, textboxRect);
              }
              break;
              
          case 4:
              // Rotation is a fixed-point value converted to a double.
              aShape.setOwnDoubleProperty(IShape.ROTATION, ShapeUtil.fixedToFloat(op));
              break;
              
          case 193:
          case 261:
          case 266:
          case 271:
          case 273:
          case 324:
          case 383:
          case 412:
              break;
              
          // Fill
          case 384:
              // Fill types 4 to 7 are all stored as 10, the value that triggers gradient building
              // after the loop. Types 5 and 6 also record the path-gradient kind (2 and 0), and 4
              // and 7 leave it at -1 (linear). Other types pass through unchanged.
              switch (op) {
              case 4:
              case 7:
                  op = 10;
                  break;
              case 5:
                  gradientShapeType = 2;
                  op = 10;
                  break;
              case 6:
                  gradientShapeType = 0;
                  op = 10;
                  break;
              default:
                  break;
              }
              fillFormat.setIntKey1(op);
              break;
              
          case 385:
              fillFormat.setColor(new MSOColor(op));
              break;
              
          case 386:
              fillFormat.setDoubleKey1(ShapeUtil.fixedToFloat(op));
              break;
              
          case 387:
              fillFormat.setBackColor(new MSOColor(op));
              break;
              
          case 388:
              fillFormat.setDoubleKey2(ShapeUtil.fixedToFloat(op));
              break;
              
          case 390:
              if (optes[i].fComplex) {
                  // A complex fill entry stores -1 as the index and puts the decoded picture in
                  // the additional property under the same key. A simple entry keeps the low 16
                  // bits as the index, which convertExOpt later tests for being positive.
                  fillFormat.setIntKey2(-1);
                  MsofbtBlip blip = (MsofbtBlip) opt.getComplexValue(pid);
                  fillFormat.putAdditionalProperty(FillFormat.intKey2, createPictureBoard(blip, session)); 
              } else 
                  fillFormat.setIntKey2(op & 0xffff);
              
              break;
              
          case 391:
          case 392:
          case 393:
          case 394:
              break;
              
          case 395:
              // The fixed-point angle is truncated to whole units before it is mapped.
              gradientAngle = (int) ShapeUtil.fixedToFloat(op);
              break;
              
          case 396:
              gradientOffset = op;
              break;
              
          case 397:
          case 398:
          case 399:
          case 400:
              // Any of properties 397 to 400 rebuilds the focus bounds from all four, so repeated
              // entries give the same result.
              ratioBounds = createFocusBounds(opt);
              break;
              
          case 407:
              // Leaves gradientElement null when the record has no stops. The gradient block then
              // makes its own stops from the fore and back colours.
              gradientElement = createGradientColors(opt);
              break;
              
          case 447:
              bt = BitUtil.getBitState(ApplicationListener.getFillBooleans(opt), 4);
              if (bt != -1)
                  fillFormat.setFilled(bt != 0);
              
              break;
              
           // Line
           case 448:
               lineFormat.setLineColor(new MSOColor(op));
               break;
               
           case 449:
               lineFormat.setOpacity(ShapeUtil.fixedToFloat(op));
               break;
               
           case 450:
               lineFormat.setBackColor(new MSOColor(op));
               break;
               
           case 452:
               lineFormat.setFillType(op);
               break;
               
           case 453:
               if (optes[i].fComplex) {
                   // Line pattern blips follow the same rule as fill blips: -1 plus an additional
                   // picture property for complex entries, and the low 16 bits otherwise.
                   lineFormat.setLineStyle(-1);
                   MsofbtBlip blip = (MsofbtBlip) opt.getComplexValue(pid);
                   lineFormat.putAdditionalProperty(LineFormat.lineStyle, createPictureBoard(blip, session)); 
               } else
                   lineFormat.setLineStyle(op & 0xffff);
               break;
            
           case 454:
           case 455:
           case 456:
           case 457:
               break;
               
           case 459:
               // Line width comes in EMU and is stored in points.
               lineFormat.setLineWidth(UnitConverter.emuToPoints((long) op));
               break;
               
           case 460:
               lineFormat.setMiterLimit(ShapeUtil.fixedToFloat(op));
               break;
               
           case 461:
               lineFormat.setCompoundType(op);
               break;
               
           case 462:
               lineFormat.setDashType(op);
               break;
               
           case 464:
               lineFormat.setStartArrowType(op);
               break;
               
           case 465:
               lineFormat.setEndArrowType(op);
               break;
               
           case 466:
               lineFormat.setEndArrowLength(op);
               break;
               
           case 467:
               lineFormat.setEndArrowWidth(op);
               break;
               
           case 468:
               lineFormat.setStartArrowLength(op);
               break;
               
           case 469:
               lineFormat.setStartArrowWidth(op);
               break;
               
           case 470:
               lineFormat.setJoinType(op);
               break;
               
           case 471:
               lineFormat.setCapType(op);
               break;
               
           case 511:
               // The line booleans are read directly from property 511, where bit 3 decides
               // visibility.
               bt = BitUtil.getBitState((int) opt.getPropertyValue(511L), 3);
               if (bt != -1)
                   lineFormat.setVisible(bt != 0);
               break;
              
           // Shadow
           case 512:
               shadowFormat.setAlpha(op);
               break;
               
           case 513:
               // Shadow colours, scale, offsets and matrix entries are copied one to one.
               // Fixed-point values are converted to doubles, and offsets and blur stay raw.
               shadowFormat.setColorPrimary(new MSOColor(op));
               break;
               
           case 514:
               shadowFormat.setColorSecondary(new MSOColor(op));
               break;
               
           case 516:
               shadowFormat.setScale(Double.valueOf(ShapeUtil.fixedToFloat(op)));
               break;
               
           case 517:
               shadowFormat.setOffsetX(op);
               break;
               
           case 518:
               shadowFormat.setOffsetY(op);
               break;
               
           case 519:
               shadowFormat.setBlurRadius(op);
               break;
               
           case 520:
               shadowFormat.setSpread(op);
               break;
              
            case 521:
                shadowFormat.setMatrixA(Double.valueOf(ShapeUtil.fixedToFloat(op)));
                break;
                
            case 522:
                shadowFormat.setMatrixC(Double.valueOf(ShapeUtil.fixedToFloat(op)));
                break;
            
            case 523:
                shadowFormat.setMatrixB(Double.valueOf(ShapeUtil.fixedToFloat(op)));
                break;
                
            case 524:
                shadowFormat.setMatrixD(Double.valueOf(ShapeUtil.fixedToFloat(op)));
                break;
                
            case 525:
                shadowFormat.setPerspectiveX(Double.valueOf(ShapeUtil.fixedToFloat(op)).doubleValue());
                break;
                
            case 526:
                shadowFormat.setPerspectiveY(Double.valueOf(ShapeUtil.fixedToFloat(op)));
                break;
                
            case 527:
                break;
                
            case 528:
                shadowFormat.setSkewXTangent(Double.valueOf(ShapeUtil.fixedToFloat(op)).doubleValue());
                break;
                
            case 529:
                shadowFormat.setSkewYTangent(Double.valueOf(ShapeUtil.fixedToFloat(op)).doubleValue());
                break;
          
         case 575:
             // Shadow bit 1 sets rotate-with-shape and bit 0 sets hidden, each only when present.
             bt = BitUtil.getBitState((int) opt.getPropertyValue(575L), 1);
             if (bt != -1)
                 shadowFormat.setRotateWithShape(bt != 0);
             
             bt = BitUtil.getBitState((int) opt.getPropertyValue(575L), 0);
             if (bt != -1)
                 shadowFormat.setHidden(bt != 0);
             
             break;
             
           // 3D model
           case 639:
           case 640:
           case 641:
           case 645:
           case 647:
           case 700:
           case 701:
           case 702:
           case 703:
           case 704:
           case 705:
           case 715:
           case 716:
           case 718:
           case 719:
           case 720:
           case 722:
           case 723:
           case 724:
           case 725:
           case 726:
           case 727:
           case 728:
           case 729:
           case 730:
           case 763:
           case 764:
           case 765:
           case 766:
           case 767:
               // Record values overwrite the preloaded defaults for these keys. The 3D properties
               // in the next group are read but dropped.
               _3dModelValues.put(pid, op);
               break;
               
           case 642:
           case 643:
           case 644:
           case 646:
           case 648:
           case 706:
           case 707:
           case 708:
           case 709:
           case 710:
           case 711:
           case 712:
           case 713:
           case 714:
           case 717:
           case 721:
               break;
               
           case 769:
               // The value is ignored; only the presence of property 769 matters for the return
               // value.
               hasGroupShape = true;
               break;
               
           case 773:
               shapeNonVisualArray.put(pid, op);
               break;
           case 774:
               shapeNonVisualArray.put(pid, op);
               break;
               
           case 899:
               // Wrap vertices are set on every occurrence. createWrapVertices can return null
               // when the complex value is missing.
               aShape.setOwnObjectProperty(IShape.WRAP_POLYGON_VERTICES, createWrapVertices(opt));
               break;
               
           case 900:
           case 901:
           case 902:
           case 903:
               if (!aShape.isDefined_ObjectProperty(IShape.WRAP_DISTANCE)) {
                   // Any of properties 900 to 903 builds all four wrap distances once, with
                   // defaults for the absent sides.
                   aShape.setOwnObjectProperty(IShape.WRAP_DISTANCE, createWrapDistance(opt));
               }
              break;
              
           case 959:
               bt = BitUtil.getBitState(ApplicationListener.getShapeBooleans(opt), 1);
               // Shape bit 1 sets hidden and bit 5 sets behind-document.
               if (bt != -1)
                   aShape.setOwnBooleanProperty(IShape.HIDDEN, bt != 0);
               
               bt = BitUtil.getBitState(ApplicationListener.getShapeBooleans(opt), 5);
               if (bt != -1)
                   aShape.setOwnBooleanProperty(IShape.BEHIND_DOCUMENT, bt != 0);
               break;
               
           default:
               break;
          }
      }
      
      if (shapeType != -1) {
          try {
              // Text body properties are built only for extended shape types, and only when a real
              // shape type was passed in. Any exception is printed, and conversion of the
              // remaining formats continues.
              if (ShapeTypeUtil.isExtendedType(shapeType)) {
                  TextBodyProperties textBodyProperties = new TextBodyProperties();
                  setMeasuredAdustValue(shapeType, textBodyProperties, adjustmentValues);
                  setMeasured3DModel(textBodyProperties, _3dModelValues);
                  
                  // An empty TextBodyProperties is not attached, so the text format stays empty if
                  // nothing else was set.
                  if (!textBodyProperties.isEmpty()) {
                      textFormat.setBodyProperties(textBodyProperties);
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      
        if (!fillFormat.isEmpty()) {
            
             // Fill type 10, set directly or remapped from 4 to 7, is the only fill type that gets
             // a GradientProperty.
             if (fillFormat.getIntProperty(FillFormat.intKey1) == 10) {
              
                 GradientProperty gp = new GradientProperty();

               // Path gradient. Kind 0 has focus and stop-order rules of its own. Kind 2 always
               // inverts the focus bounds and orders the default stops from fore colour to back
               // colour.
               if (gradientShapeType != -1) {
                   gp.path = gradientShapeType;
                   if (gradientShapeType == 0) {
                       
                       // A focus of 0.5 on every side is kept as a centred rectangle, not
                       // inverted. Every other focus, including the all-zero default, goes through
                       // invertBounds.
                       if (ratioBounds.bottom == 0.5 && ratioBounds.left == 0.5 &&
                               ratioBounds.right == 0.5 && ratioBounds.top == 0.5) {
                           gp.fillToRect = new RatioBounds(0.5d, 0.5d, 0.5d, 0.5d);
                       } else {
                           gp.fillToRect = GradientUtils.invertBounds(ratioBounds);
                       }
                       if (gradientElement != null) {
                           
                           gp.setColorList(gradientElement);
                           // With an offset of 0, the record's stops are reversed in place after
                           // they are handed to the gradient property.
                           if(gradientOffset == 0) {
                               GradientUtils.reverseStops(gradientElement);
                           }
                       } else {
                           
                           List<GradientColorElement> list = new ArrayList<GradientColorElement>();
                           // Without recorded stops, two are made: back colour at 0 and fore
                           // colour at 1 when the offset is 0, and the other way round otherwise.
                           if(gradientOffset==0){
                               list.add(new GradientColorElement(fillFormat.getBackColor(),0d));
                               list.add(new GradientColorElement(fillFormat.getColor(), 1d));
                           } else {
                               list.add(new GradientColorElement(fillFormat.getColor(),0d));
                               list.add(new GradientColorElement(fillFormat.getBackColor(),1d));
                           }
                           gp.setColorList(list);
                       }
                   } else {
                       gp.fillToRect = GradientUtils.invertBounds(ratioBounds);
                       if (gradientElement!=null) {
                           gp.setColorList(gradientElement);
                       } else {
                           List<GradientColorElement> list = new ArrayList<GradientColorElement>();
                           list.add(new GradientColorElement(fillFormat.getColor(), 0d));
                           list.add(new GradientColorElement(fillFormat.getBackColor(), 1d));
                           gp.setColorList(list);
                       }
                   }
               } else {
                   // Linear gradient. It is scaled and does not rotate with the shape, and its
                   // angle comes from mapping the raw angle together with the offset.
                   gp.scaled = true;
                   gp.angle = GradientUtils.mapAngle(Integer.valueOf(gradientAngle), Integer.valueOf(gradientOffset));
                   gp.setRotWithShape(false);
                   
                   // check 50%, -50% case
                   if (gradientElement != null) {

                       // Offsets of 50 and -50 produce mirrored stop lists. With 50 the stops are
                       // reversed first when the angle is non-zero; with -50 they are reversed
                       // when the angle is zero.
                       if (gradientOffset == 50) {
                           if (gradientAngle != 0) {
                               GradientUtils.reverseStops(gradientElement);       
                           }
                           gp.setColorList(GradientUtils.mirrorStops(gradientElement));
                       } else if (gradientOffset == -50) {
                           if (gradientAngle == 0) {
                               GradientUtils.reverseStops(gradientElement);       
                           }
                           gp.setColorList(GradientUtils.mirrorStops(gradientElement));
                       } else {
                           //normal gradient case
                           gp.setColorList(gradientElement);
                       }
                   } else {
                       // With no recorded stops, createStops builds them from the fill colours,
                       // offset and angle, so both directions are covered there.
                       gradientElement = GradientUtils.createStops(fillFormat, gradientOffset, gradientAngle);
                       gp.setColorList(gradientElement);
                   }
               }
               
               if (aShape != null) {
                   // Every gradient, whether path or linear, is passed through a brightness
                   // adjustment using the two fill doubles from properties 386 and 388.
                   List<GradientColorElement> adjustedList = GradientUtils.adjustBrightness(gp.colorList,
                    fillFormat.getDoubleProperty(FillFormat.doubleKey1),
                    fillFormat.getDoubleProperty(FillFormat.doubleKey2));
                   gp.setColorList(adjustedList);
               }
               
                fillFormat.setGradient(gp);
            }
            
            // The fill format is attached once it holds anything, with or without a gradient.
            aShape.setOwnObjectProperty(IShape.FILL_FORMAT, fillFormat);
        }

      
      // The remaining formats are attached only when non-empty, so a shape never gets a blank
      // line, shadow, blip, text or geo-text format from this method.
      if (!lineFormat.isEmpty()) {
          aShape.setOwnObjectProperty(IShape.LINE_FORMAT, lineFormat);
      }

      if (!shadowFormat.isEmpty()) {
          aShape.setOwnObjectProperty(IShape.OUTER_SHADOW_FORMAT, shadowFormat);
      }
      
      if (!blipFormat.isEmpty()) {
          aShape.setOwnObjectProperty(IShape.BLIP_FORMAT, blipFormat);
      }
      
      if (!textFormat.isEmpty()) {
          aShape.setOwnObjectProperty(IShape.TEXT_FORMAT, textFormat);
      }
      
      if (!geoTextFormat.isEmpty()) {
          aShape.setOwnObjectProperty(IShape.GEO_TEXT_FORMAT, geoTextFormat);
      }
      
      if (shapeNonVisualArray.size() > 0) {
          aShape.setOwnObjectProperty(IShape.PRESERVED_PROPERTIES, shapeNonVisualArray);
      }
      
      return hasGroupShape;
  }
  
  /**
   * Thin wrapper: the shape type is handed on as the preset key for the defaults and the text warp
   * name.
   */
  private static void setMeasuredAdustValue(int shapeType, TextBodyProperties textBodyProperties, int[] adjVals) {
      convertAdjustValues(shapeType, textBodyProperties, adjVals);
  }

  private static void setMeasured3DModel(TextBodyProperties textBodyProperties, HashMap<Integer, Integer> _3dModel) {
      // The body runs only when property 718 or 719 differs from the pair 32768 and -32768, which
      // is also their preloaded default. A record that leaves both untouched therefore adds no 3D
      // properties.
      if (!has3DEffects(_3dModel)){
          
          double unit = 20.0;
          
          // The two fixed switches reduce to depth * 20 / 12700 / 20, which is depth / 12700. For
          // example, the default 457200 gives 36, which is rounded and multiplied back by 12700 to
          // 457200 EMU. Any other depth is rounded to a whole multiple of 12700.
          double depth = _3dModel.get(645);
          // unit conversion of the extrusion depth; the unit types are fixed
          switch (3) {
              case 0:
                  depth = depth * unit * 96.0;
                  break;
              case 1:
                  depth = depth * unit * 96.0 * 0.39357682619647355;
                  break;
              case 3:
                  depth = depth * unit / 12700.0;
                  break;
              case 4:
                  depth = depth * unit;
                  break;
              default:
                  break;
          }
          
          switch (4) {
              case 0:
                  depth /= 1920.0;
                  break;
              case 1:
                  depth /= 755.6675062972292;
                  break;
              case 3:
                  depth = depth * 12700.0 / unit;
                  break;
              case 4:
                  depth /= unit;
                  break;
              default:
                  break;
          }
          
          int extrusionHeight_EMU = (int) Math.round(depth);
          long emu = extrusionHeight_EMU * 12700L;
          textBodyProperties.getShape3DFormat().setShape3dLongKeySix(emu);
          
          // The extrusion colour is repacked as an RRGGBB integer before it is wrapped in an
          // MSOColor.
          MSOColor cExtrusion = new MSOColor(covertColor4BinaryFormat(_3dModel.get(647)));
          textBodyProperties.getShape3DFormat().setShape3dObjectKeySix(cExtrusion);
          
          int rotationT = _3dModel.get(704);
          int rotationU = _3dModel.get(705);
          // Rotations are converted only when at least one is non-zero. With both at zero, the
          // scene's rotation keys stay unset.
          if ((rotationT != 0) || (rotationU != 0)) {
              
            // The (byte) casts keep one signed byte from bits 16 to 23 as whole degrees and one
            // from bits 0 to 7 as a 1/65536 fraction. For example, 0x001E0000 gives 30 + 360 =
            // 390, which wraps to 30.
            float fT = (byte) (rotationT >> 16) + (byte) rotationT / 65536F + 360F;
            if (fT >= 360F) {
                fT -= 360F;
            }
            
            // The second angle is negated against 360. For example, 30 gives 330, while 0 gives
            // 360, which wraps to 0.
            float fU = 360F - ((byte) (rotationU >> 16) + (byte) rotationU / 65536F);
            if (fU >= 360F) {
                fU -= 360F;
            }

            // Degrees are stored times 60000. For example, 30 becomes 1800000 and 330 becomes
            // 19800000.
            int rotT = Math.round(fT * 60000f);
            Integer nRotationT = Integer.valueOf(rotT); 
            textBodyProperties.getScene3DFormat().setSceneIntKeyTwo(nRotationT);

            int rotU = Math.round(fU * 60000f);
            Integer nRotationU = Integer.valueOf(rotU);
            textBodyProperties.getScene3DFormat().setSceneIntKeyThree(nRotationU);
          }
          
          int xRotationAngle = _3dModel.get(722);
          String sPrstCamera = null;
          // Only three values of property 722 choose a camera preset string; the default 20000
          // gives the flat one.
          if (xRotationAngle == 20000) {
              sPrstCamera = "legacy" + "Flat" + "2";
          } else if (xRotationAngle == 10000) {
              sPrstCamera = "legacy" + "Normal" + "2";
          } else if (xRotationAngle == 4000) {
              sPrstCamera = "legacy" + "Harsh" + "2"; 
          }
          // Any other value leaves sPrstCamera null, and that null is still written to the scene.
          textBodyProperties.getScene3DFormat().setObjectProperty(Scene3DFormat.sceneObjectKeyTwo, sPrstCamera);
          
          int rotationR = _3dModel.get(723);
          int rotationS = _3dModel.get(724);
          String sLightRig = getLightDirection(rotationR, rotationS);
          textBodyProperties.getScene3DFormat().setObjectProperty(Scene3DFormat.sceneObjectKeyThree, sLightRig);
          
          int perspective = _3dModel.get(767);
          String sCamera = null;
          // The default 22 skips the camera entirely. Otherwise bit 18 picks the perspective
          // family, within which bit 2 picks oblique. Without bit 18 the oblique family is used,
          // and in both cases the direction from 718 and 719 is appended.
          if (perspective != 22) {
              boolean isPerspective = (perspective >> 18 & 0x01) == 1;
              if (isPerspective) {
                  boolean isOblique = (perspective >> 2 & 0x01) == 1; 
                  sCamera = isOblique ? "legacy" + "Oblique" : "legacy" + "Perspective";
                  
                  int perspectiveXRotationAngle = _3dModel.get(718);
                  int perspectiveYRotationAngle = _3dModel.get(719);
                  sCamera = sCamera + getCameraPrstDirection(perspectiveXRotationAngle, perspectiveYRotationAngle);
              } else {
                  sCamera = "legacy" + "Oblique"; 
                  
                  int perspectiveXRotationAngle = _3dModel.get(718);
                  int perspectiveYRotationAngle = _3dModel.get(719);
                  sCamera = sCamera + getCameraPrstDirection(perspectiveXRotationAngle, perspectiveYRotationAngle);
              }
              textBodyProperties.getScene3DFormat().setObjectProperty(Scene3DFormat.sceneObjectKeyOne, sCamera);
          }
      }
  }
  
  /**
   * Rebuilds an int as 0xRRGGBB from the three components that splitRgb returns in blue, green,
   * red order. Each component is expected to lie in 0 to 255, so its hex form has one or two
   * digits.
   */
  private static int covertColor4BinaryFormat(Integer color) {
      
      int[] comp = MSOColor.splitRgb(color.intValue());
      int red = comp[2];
      int green = comp[1];
      int blue = comp[0];
      
      // Convert red, green, blue to Hex format.
      char[] r = Integer.toHexString(red).toCharArray();
      char[] g = Integer.toHexString(green).toCharArray();
      char[] b = Integer.toHexString(blue).toCharArray();
      char[] rr = {0, 0};
      char[] gg = {0, 0};
      char[] bb = {0, 0};
      
      // A one-digit component is padded with a leading '0'. For example, 5 becomes "05", so red
      // 0x1A, green 0x05 and blue 0xFF give "1A05FF".
      if (r.length == 2) {
        rr[1] = r[1];
        rr[0] = r[0];
      } else {
        rr[1] = r[0];
        rr[0] = '0';
      }
      
      if (g.length == 2) {
        gg[1] = g[1];
        gg[0] = g[0];
      } else {
        gg[1] = g[0];
        gg[0] = '0';
      }
      
      if (b.length == 2) {
        bb[1] = b[1];
        bb[0] = b[0];
      } else {
        bb[1] = b[0];
        bb[0] = '0';
      }
      
      // Convert HexRRGGBB to int
      String hexrr = new String(rr);
      String hexgg = new String(gg);
      String hexbb = new String(bb);
      String hexrgb = hexrr + hexgg + hexbb;
      // Integer.decode parses the six hex digits after the "0x" prefix. The result always fits in
      // 24 bits.
      Integer hex = Integer.decode("0x" + hexrgb);
      
      return hex.intValue();
  }
  
  /**
   * Returns true only when both perspective angles equal their default pair.
   */
  private static boolean has3DEffects(HashMap<Integer, Integer> _3dModel) {
      boolean has = false;
      
      if (_3dModel.get(718) == 32768 && _3dModel.get(719) == -32768) {
          has = true;
      }
      
      return has;
  }

  /**
   * Builds a direction suffix from the two perspective angles. The exact pair 32768 and -32768
   * gives "TopRight", and both zero gives "Front".
   */
  private static String getCameraPrstDirection(int perspectiveXRotationAngle, int perspectiveYRotationAngle) {
      String sDirection = null;
      
      if (perspectiveXRotationAngle == 32768 && perspectiveYRotationAngle == -32768) {
          sDirection = "TopRight";
          
      } else if (perspectiveXRotationAngle == 0 && perspectiveYRotationAngle == 0) {
          // PerspectiveXRotationAngle==0.0 && PerspectiveYRotationAngle==0.0
          sDirection = "Front";
      } else {
          
          StringBuilder direction = new StringBuilder();
          
          // The vertical word comes first and a zero angle adds nothing. For example, X -100 and Y
          // 200 give "BottomLeft", and X 0 with Y -5 gives "Top".
          if (perspectiveYRotationAngle > 0) {
              direction.append("Bottom");
          } else if (perspectiveYRotationAngle < 0) {
              direction.append("Top");
          }
          
          if (perspectiveXRotationAngle > 0) {
              direction.append("Right");
          } else if (perspectiveXRotationAngle < 0) {
              direction.append("Left");
          }
          
          sDirection = direction.toString();
      }
  
      return sDirection;
  }
  
  /** Default values of the 3D model properties, keyed by property ID. */
  private static void setDefault3DModel(HashMap<Integer, Integer> _3dFormator) {
      
      // Keys 645, 647, 704, 705, 718, 719, 722, 723, 724 and 767 are the ones read by
      // setMeasured3DModel. The rest only act as fallbacks that record values overwrite.
      _3dFormator.put(640, 0);
      _3dFormator.put(641, 65536);
      
      _3dFormator.put(645, 457200);
      _3dFormator.put(647, 268435703);
      
      _3dFormator.put(703, 1);
      _3dFormator.put(704, 0);
      _3dFormator.put(705, 0);
      _3dFormator.put(715, 1250000);
      _3dFormator.put(716, -1250000);
      _3dFormator.put(718, 32768);
      _3dFormator.put(719, -32768);
      _3dFormator.put(720, -8847360);
      _3dFormator.put(722, 20000);
      _3dFormator.put(723, 50000);
      _3dFormator.put(724, 0);
      _3dFormator.put(726, 38000);
      _3dFormator.put(727, -50000);
      _3dFormator.put(728, 0); 
      
      _3dFormator.put(730, 38000);
      _3dFormator.put(767, 22);
  }
  
  
  /**
   * Reads the high 16 bits as an unsigned whole part and the low 16 bits as a fraction of 65536.
   */
  private static float convertFixedPoint(int value) {
      
      byte[] bTat = new byte[2];
      byte[] bUat = new byte[2];
      bTat[0] = (byte) (value >> 24);
      bTat[1] = (byte) (value >> 16);
      bUat[0] = (byte) (value >> 8);
      bUat[1] = (byte) (value);
      // For example, 0x00018000 gives 1 + 32768 / 65536 = 1.5. Because the whole part is unsigned,
      // negative inputs come out large.
      float f = (((bTat[0] & 0x00FF) << 8) + (bTat[1] & 0x00FF)) + (((bUat[0] & 0x00FF) << 8) + (bUat[1] & 0x00FF)) / 65536F;
      return f;
  }
  
  /**
   * Walks the preset's default adjust list for the shape type and adds one named paragraph per
   * entry. If the preset has no adjust string, nothing is added, not even the warp name.
   */
  private static void convertAdjustValues(int pid, TextBodyProperties textBodyProperties, int[] adjVals) {
      
      // The preset's default adjust string supplies one default per adjust value. Values still at -1
      // were absent from the record and take the preset default.
      String aTextRects = PresetShapeGeometry.getAdjustValues(pid);
      int transVals[] = null;
      if (aTextRects != null)
          transVals = VmlParser.parseIntArray(aTextRects);
      
      String id_idx = "";
      
      if (transVals != null) {
          for (int i = 0; i < transVals.length; i++) {
              
              // A single adjust value is named "adj". Several values are numbered from 1, giving
              // "adj1", "adj2" and so on.
              if (transVals.length > 1)
                 id_idx = String.valueOf((i+1));
              
              // The record value is used unless it is -1, in which case the parsed preset default
              // takes its place.
              long v = adjVals[i];
              if (v == -1L) {
                  v = transVals[i];
              }

              
              // The text warp preset name, looked up from the shape type, is set once on the first
              // entry.
              if (i == 0) {
                  textBodyProperties.setText(getPrstTxWarp(pid));
              } 
              
              // for OML
              setMesuredAdjustValue4OML(textBodyProperties, v, id_idx);
          }
      }

  }
  
  private static void setMesuredAdjustValue4OML(TextBodyProperties textBodyProperties, long v, String id_idx) {
      // Scales by 4.62962 with rounding, then caps at 10800000. For example, 10800 becomes
      // 49999.9, which rounds to 50000, and 21600 becomes 100000.
      long ddd = Math.round(v * 100000L * 462962L / 10000000000L);
      if (ddd > 10800000) {
          ddd = 10800000;
      }
      TextParagraph p = TextBodyProperties.createParagraph();
      p.name = "adj" + id_idx;
      p.value = Math.round(ddd);
                      
      @SuppressWarnings("unchecked")
      ArrayList<TextParagraph> list = (ArrayList<TextParagraph>) textBodyProperties
          .getObjectProperty(TextBodyProperties.LIST_KEY);
      // The paragraph list is created on first use, so later calls append to the same list.
      if (list == null) {
          list = new ArrayList<TextParagraph>();
          textBodyProperties.setParagraphs(list);
      }
      list.add(p);
  }
  
  /**
   * Converts the anchor into the ShapeBounds.
   */
  public void convertAnchor(MsofbtAnchor anchor, IShape shape) {
	  
    // The subclass decides how the anchor becomes bounds; the result is stored as the shape's own
    // BOUNDS.
    ShapeBounds bounds = createBounds(anchor, shape);
    ((DefaultShape) shape).setOwnObjectProperty(IShape.BOUNDS, bounds);
  }
  
  /**
   * Reads fill bit 5 from the extended option record. A shape with a positive fill blip index gets
   * a fresh BlipFormat whose visibility follows the bit. Otherwise, a shape that has a fill format
   * has it replaced by a new FillFormat that carries only the gradient, with rotate-with-shape set
   * from the bit.
   */
  public void convertExOpt(MsofbtExOPT exOPT, IShape shape) {
      
      if (exOPT == null) return;
      
      int bt = BitUtil.getBitState(ApplicationListener.getFillBooleans(exOPT), 5);
      if (bt != -1) {
          // Relies on getFillFormat returning a usable format even when no fill was set. A
          // negative index, such as the -1 for an embedded fill picture, takes the gradient
          // branch.
          int blindIndex = shape.getFillFormat().getIntProperty(FillFormat.intKey2);
          if (blindIndex > 0) {
              BlipFormat blipFormat = new BlipFormat();
              blipFormat.setVisible(bt == 1 ? true : false);
              shape.setBlipFormat(blipFormat);
              
          } else if (shape.isDefined(IShape.FILL_FORMAT)) {
              FillFormat fillFormat = new FillFormat();
              GradientProperty gp = null;
              if (shape.isDefined(IShape.FILL_FORMAT)) {
                  gp = shape.getFillFormat().getGradient();
              }
              // When the existing fill has no gradient, an empty GradientProperty is used so the
              // bit still has somewhere to go.
              if (gp == null) gp = new GradientProperty();
              gp.setRotWithShape(bt == 1 ? true : false);
              fillFormat.setGradient(gp);
              
              shape.setFillFormat(fillFormat);
          }
      }
  }
  
  protected final static ShapePath createPath(MsofbtOPT opt) {
      
      // Property 325 holds the x vertex data and 326 the y data. Both are joined into one VML path
      // string, which is then parsed into a VmlPath.
      MsoElementArray pathX = (MsoElementArray) opt.getComplexValue(325);
      MsoElementArray pathY = (MsoElementArray) opt.getComplexValue(326);
      
      // Only the x array is checked; a missing one means no path, and the caller leaves PATH
      // undefined.
      if (pathX == null) {
          return null;
      }
      String dataString = com.tf.drawing.vml.util.VmlGeometryCodec.buildPath(pathX, pathY);

      VmlPathParser parser = new VmlPathParser(dataString);
      return new VmlPath(parser);
  }
  
  protected final static Point[] createWrapVertices(MsofbtOPT opt) {
      Point[] aWrapVertices = null;
      
      // Each element of the complex value is cast to Point and copied in iteration order.
      MsoElementArray wrapVertices = (MsoElementArray) opt.getComplexValue(899);
      
      if(wrapVertices == null){
          return null;
      }
      
      aWrapVertices = new Point[wrapVertices.size()];
      Iterator<?> iter = wrapVertices.iterator();
      int i = 0;
      while (iter.hasNext()) {
          aWrapVertices[i] = (Point) iter.next();
          i++;
      }
      
      return aWrapVertices;
  }
  
  protected final static Insets createWrapDistance(MsofbtOPT opt) {
      // Distances arrive in EMU and are stored in twips. Left and right fall back to the
      // ApplicationListener defaults when absent; top and bottom fall back to 0.
      int bt = (int) opt.getPropertyValue(900L); 
      int emuDistanceLeft = bt == -1 ? ApplicationListener.DEFAULT_WRAP_DISTANCE_LEFT : bt;
      
      bt = (int) opt.getPropertyValue(901L);
      int emuDistanceTop = bt == -1 ? 0 : bt;
      
      bt = (int) opt.getPropertyValue(902L);
      int emuDistanceRight = bt == -1 ? ApplicationListener.DEFAULT_WRAP_DISTANCE_RIGHT : bt;
      
      bt = (int) opt.getPropertyValue(903L);
      int emuDistanceBottom = bt == -1 ? 0 : bt;
      
      int distanceLeft = UnitConverter.emuToTwips(emuDistanceLeft);
      int distanceTop = UnitConverter.emuToTwips(emuDistanceTop);
      int distanceRight = UnitConverter.emuToTwips(emuDistanceRight);
      int distanceBottom = UnitConverter.emuToTwips(emuDistanceBottom);
      
      // The Insets constructor takes top, left, bottom, right, so the arguments are reordered from
      // the read order.
      return new Insets(distanceTop, distanceLeft, distanceBottom, distanceRight);
  }
  
  protected final static RatioBounds createCropBounds(MsofbtOPT opt) {

      // Reads the crop edges in the order left 258, top 256, right 259, bottom 257, each
      // defaulting to 0 when absent.
      int bt = (int) opt.getPropertyValue(258L);
      double left = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);

      bt = (int) opt.getPropertyValue(256L);
      double top = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);

      bt = (int) opt.getPropertyValue(259L);
      double right = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);

      bt = (int) opt.getPropertyValue(257L);
      double bottom = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);

      // Right and bottom crops are turned into edge positions. For example, a right crop of 0.25
      // gives a right edge of 0.75, and no crop gives the full 0 to 1 rectangle.
      return new RatioBounds(left, top, 1 - right, 1 - bottom);
  }

  protected final static List<GradientColorElement> createGradientColors(MsofbtOPT opt) {

      // Returns null both when property 407 is absent and when it holds no points. The gradient
      // block treats either case as "build default stops".
      Object data = opt.getComplexValue(407);
      if (data == null) {
          return null;
      }
      MsoPointArray array = (MsoPointArray) data;

      if (!array.isEmpty()) {
          // retrieve MSOColor and gradient-times

          int nSize = array.size();
          List<GradientColorElement> list = new ArrayList<GradientColorElement>(nSize);

          for (int idx = 0; idx < nSize; idx++) {
              // Each point packs a stop: x is the colour and y is the fixed-point position.
              Point point = (Point) array.getElement(idx);
              MSOColor color = new MSOColor(point.x);
              double dTime = ShapeUtil.fixedToFloat(point.y);
              list.add(idx, new GradientColorElement(color, dTime));
          }
          return list;
      }

      return null;
  }
  
  protected final static RatioBounds createFocusBounds(MsofbtOPT opt) {
      
      // Unlike the crop bounds, the focus edges are stored as read, with absent ones as 0. The
      // gradient block inverts them later.
      int bt = (int) opt.getPropertyValue(397L);
      double left = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);
      
      bt = (int) opt.getPropertyValue(398L);
      double top = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);
      
      bt = (int) opt.getPropertyValue(399L);
      double right = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);
      
      bt = (int) opt.getPropertyValue(400L);
      double bottom = ShapeUtil.fixedToFloat(bt == -1 ? 0 : bt);
      
      return new RatioBounds(left, top, right, bottom);
  }
  
  protected final static CoordinateSpace createCoordSpace(MsofbtOPT opt) {
      
      int bt = (int) opt.getPropertyValue(320L);
      int left = bt == -1 ? 0 : bt;
      
      bt = (int) opt.getPropertyValue(321L);
      int top = bt == -1 ? 0 : bt;
      
      bt = (int) opt.getPropertyValue(322L);
      // An absent coordinate space defaults to 0, 0, 21600, 21600 for any side that is missing.
      int right = bt == -1 ? 21600 : bt;
      
      bt = (int) opt.getPropertyValue(323L);
      int bottom = bt == -1 ? 21600 : bt;
      
      return new CoordinateSpace(left, top, right, bottom);
  }
  
  protected final static TFPicture createPictureBoard(MsofbtBlip blip, DocumentSession session) {
      // A null or empty blip gives null, so the caller stores null as the additional picture
      // property.
      if ((blip != null) && (blip.getDataSize() > 0)) {
          try {
              RoBinary binary = blip.getBinary();
              // Only blip types 10, 2 and 7 are checked for compression, and only when the first
              // data byte is 0x78.
              int type = blip.getBlipType();
              
              // Data of these blip types starting with a zlib header is compressed.
              if ((type == 10 || type == 2 || type == 7) && binary.byteAt(0) == 0x78) {
                  // keyed on this record, so each blip gets its own cache entry in the session
                  String key = "inflatedBlip/board" + type + "_" + Integer.toHexString(System.identityHashCode(blip))
                          + "_" + Integer.toHexString(blip.getDataSize());
                  binary = com.tf.common.util.BlipInflater.inflate(binary, key, session);
              }
              // The picture wraps either the original data or the inflated data, tagged with the
              // blip type. Any Throwable during reading is printed and results in null.
              return new TFPicture(binary, type);
          } catch (Throwable e) {
              // A picture that cannot be read is skipped.
              e.printStackTrace();
          }
      }
      
      return null;
  }
  
  private static String getLightDirection(int rotationR, int rotationS) {
      
      String lightRig = "t";
      
      // Only one axis may be non-zero for a direction to be picked. A diagonal or all-zero pair
      // falls through to "t".
      boolean isNegAxisY = rotationR < 0 && rotationS == 0; // top
      boolean isNegAxisX = rotationR == 0 && rotationS < 0; // right
      boolean isPosAxisY = rotationR > 0 && rotationS == 0; // bottom
      boolean isPosAxisX = rotationR == 0 && rotationS > 0; // left
      
      if (isNegAxisY) {
          lightRig = "t";
          
      } else if (isNegAxisX) {
          lightRig = "r";
          
      } else if (isPosAxisY) {
          lightRig = "b";
          
      } else if (isPosAxisX) {
          lightRig = "l";
          
      } else {
          lightRig = "t";
      }
      
      return lightRig;
  }
  
  /**
   * Maps a shape type to a text warp preset name. Types 156 to 159 and 188 share one name, and any
   * unlisted type gives "textPlain".
   */
  private static String getPrstTxWarp(int pid) {
      
      String result = "textPlain";
      
      switch (pid) {
      case 136:
          result =  "textPlain";
          break;
          
      case 138:
          result =  "textTriangle";
          break;
          
      case 144:
          result =  "textArchUp";
          break;
          
      case 145:
          result =  "textArchDown";
          break;
          
      case 152:
          result =  "textCurveUp";
          break;
          
      case 153:
          result =  "textCurveDown";
          break;
          
      case 154:
          result =  "textCascadeUp";
          break;

      case 155:
          result =  "textCascadeDown";
          break;
          
      case 156:
      case 157:
      case 158:
      case 159:
          result =  "textDoubleWave1";
          break;
          
      case 161:
          result =  "textDeflate";
          break;
          
      case 163:
          result =  "textDeflateBottom";
          break;
          
      case 170:
          result =  "textFadeUp";
          break;
          
      case 171:
          result =  "textFadeDown";
          break;
          
      case 172:
          result =  "textSlantUp";
          break;
          
      case 173:
          result =  "textSlantDown";
          break;
          
      case 174:
          result =  "textCanUp";
          break;
          
      case 175:
          result =  "textCanDown";
          break;
          
      case 188:
          result =  "textDoubleWave1";
          break;
    }
    return result;
  }
}

/*
 * Turns the drawing records of a show slide into shapes, extending the generic
 * DrawingRecordConverter with show-specific steps. createShapeInstance and
 * createGroupShapeInstance pick the shape class from the shape record and its client data.
 * createBounds reads the anchor and keeps the raw rectangle for convertChildBounds, and
 * convertData reads the client data container into a ShowClientData with placeholder, animation,
 * bullet, OLE and hyperlink settings. Placeholder lookups go through the owning importer's show
 * document, so a master shape id with no matching shape there yields a placeholder index of -3.
 */
package com.tf.show.filter.binary.importer;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.ApplicationListener;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientData;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.DrawingRecordConverter;
import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MContainer;
import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.record.MsofbtAnchor;
import com.tf.drawing.filter.record.MsofbtClientAnchor;
import com.tf.drawing.filter.record.MsofbtDg;
import com.tf.drawing.filter.record.MsofbtDgg;
import com.tf.drawing.filter.record.MsofbtExOPT;
import com.tf.drawing.filter.record.MsofbtSp;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.util.BitUtil;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.AnimationInfoAtom;
import com.tf.show.doc.binaryrecord.BinaryTagData;
import com.tf.show.doc.binaryrecord.CString;
import com.tf.show.doc.binaryrecord.ExBulletInfoAtom;
import com.tf.show.doc.binaryrecord.ExObjRefAtom;
import com.tf.show.doc.binaryrecord.InteractiveInfoAtom;
import com.tf.show.doc.binaryrecord.ProgBinaryTag;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.filter.binary.record.OEPlaceholderAtom;
import com.tf.show.filter.binary.util.HyperlinkResolver;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeUtils;
import com.tf.show.util.UnitConverter;

import com.tf.awt.Rectangle;
import java.net.URISyntaxException;
import java.util.HashSet;

public final class ShowShapeConverter extends DrawingRecordConverter {

    /**
     * Importer that owns this converter; convertData uses its show document to look up slide
     * shapes and resolve hyperlinks, and convertTextbox uses its theme builder.
     */
    private BinaryShowImporter owner;

    /**
     * ShowShapeConverter 생성자
     * 
     * @param owner
     */
    public ShowShapeConverter(BinaryShowImporter owner) {
        // owner.storage is read once at construction, so a storage assigned to the owner later is
        // not seen by the base converter.
        super(owner.storage);

        this.owner = owner;
    }
    
    /**
     * Reads the anchor bytes into a rectangle of left, top, width and height. A client anchor
     * whose length is not 16 holds four 2-byte values in the order top, left, right, bottom, and
     * any other anchor holds four 4-byte values in the order left, top, right, bottom.
     */
    private static Rectangle toRectangle(MsofbtAnchor anchor) {
        byte[] data = anchor.m_anchor;
        
        int top, left, bottom, right;
        
        // short client anchors hold 2-byte values, otherwise 4-byte values
        if (anchor instanceof MsofbtClientAnchor && anchor.getLength() != 16L) {
            top = ByteUtils.packWord(data[0] & 0xff, data[1] & 0xff);
            left = ByteUtils.packWord(data[2] & 0xff, data[3] & 0xff);
            
            right = ByteUtils.packWord(data[4] & 0xff, data[5] & 0xff);
            bottom = ByteUtils.packWord(data[6] & 0xff, data[7] & 0xff);
        } else {
            left = ByteUtils.packBytes4(data[0] & 0xff, data[1] & 0xff, data[2] & 0xff, data[3] & 0xff);
            top = ByteUtils.packBytes4(data[4] & 0xff, data[5] & 0xff, data[6] & 0xff, data[7] & 0xff);
            
            right = ByteUtils.packBytes4(data[8] & 0xff, data[9] & 0xff, data[10] & 0xff, data[11] & 0xff);
            bottom = ByteUtils.packBytes4(data[12] & 0xff, data[13] & 0xff, data[14] & 0xff, data[15] & 0xff);
        }
        
        // Width and height are absolute differences, so reversed edges still give a positive size;
        // for example left 300 and right 100 give x 300 and width 200.
        return new Rectangle(left, top, Math.abs(right - left), Math.abs(bottom - top));
    }
    
    /**
     * 원본 bounds 를 저장하고 {@link ShapeBounds} 객체를 생성한다.
     */
    @Override
    public final ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape) {
        // The rectangle is kept in the anchor's own units under ORIGINAL_BOUNDS;
        // convertChildBounds reads it back for shapes with a diagonal rotation.
        Rectangle rc = toRectangle(anchor);
        
        shape.putAdditionalProperty(ShowAutoShape.ORIGINAL_BOUNDS, rc);
        
        // Each field is converted from EMU to twips on its own, rather than width and height being
        // derived from converted edges.
        Rectangle rc2 =
            new Rectangle(UnitConverter.emuToTwips((long) rc.x), UnitConverter.emuToTwips((long) rc.y),
                UnitConverter.emuToTwips((long) rc.width), UnitConverter.emuToTwips((long) rc.height));

        return new FloatRectangularBounds(rc2);
    }

    /**
     * 클라이언트 데이터를 변환한다.
     */
    @Override
    public final void convertData(MRecord record, IShape shape) {
        // A new ShowClientData is stored on the shape at the end of this method even when the
        // record is null, in which case every field keeps its default.
        ShowClientData data = new ShowClientData();

        // The client data record is expected to be a container; a null record skips everything
        // except the client data assignment.
        MContainer container = (MContainer) record;

        if (container != null) {
            // The slide is looked up once and used for the master test, the shape lookups and the
            // footer handling below.
            Slide slide = ShapeUtils.getSlide(shape);

            // A 4116 child container contributes its 4081 child, cast to AnimationInfoAtom and
            // stored as ANIMATION_INFO_ATOM; the stored value is null when that child is missing.
            MContainer cont = (MContainer) container.findChild(4116);
            if (cont != null) {
                shape.putAdditionalProperty(ShowAutoShape.ANIMATION_INFO_ATOM, (AnimationInfoAtom) cont.findChild(4081));
            }

            // Atom 1055 holds an integer shape id: on a master slide it becomes the shape's own
            // id, on other slides it is kept as MASTER_SHAPE_ID, and it is reused below to find a
            // shape with that id.
            MRecord atom = container.findChild(1055);
            int shapeId = 0;
            if (atom != null) {
                shapeId = ((MAtom) atom).readInt();
                if (slide.isMaster()) {
                    shape.setShapeID(shapeId);
                } else {
                    shape.putAdditionalProperty(ShowAutoShape.MASTER_SHAPE_ID, shapeId);
                }
            }

            // placeholders inside a group shape get no placeholder property
            OEPlaceholderAtom oePlaceholder = (OEPlaceholderAtom) container.findChild(3011);
            if (oePlaceholder != null && !(shape.getContainer() instanceof GroupShape)) {
                PlaceholderProperty placehoder = null;
                boolean nullPh = false;

                // With a shape id, the placeholder property is first copied from the shape with
                // the same id in the slide's shape collection; if no shape has that id, nullPh
                // records the miss.
                if (atom != null) {
                    IShape topShape = owner.getShowDoc().getShapes(slide).findShapeById(shapeId);
                    if (topShape != null) {
                        placehoder = PlaceholderUtil.getPlaceholderProperty(topShape);
                    } else {
                        nullPh = true;                        
                    }                    
                }
                
                // Without a copied property, one is built from the 3011 atom: placeholderID is
                // mapped to an internal type, size becomes the orientation argument, and ids 17
                // and 18 mark vertical placeholders.
                if (placehoder == null) {
                    if (oePlaceholder != null) {
                        int phType = oePlaceholder.placeholderID;
                        int iType = 0;
                        int iOrient = oePlaceholder.size;
                        int iIndex;
                        boolean bVertical = phType == 17 || phType == 18;

                        // Worked cases: id 17 gives type 1 and vertical 1; id 2 gives type 2 with
                        // the placement id as index; id 7 gives type 3 with the fixed index 10;
                        // any id not listed gives type 0.
                        switch (phType) {
                            case 1:
                            case 13:
                            case 17:
                                iType = 1;
                                break;
                            case 2:
                            case 6:
                            case 12:
                            case 14:
                            case 18:
                                iType = 2;
                                break;
                            case 3:
                            case 15:
                                iType = 7;
                                break;
                            case 4:
                            case 16:
                                iType = 8;
                                break;
                            case 5:
                            case 11:
                                iType = 15;
                                break;
                            case 7:
                                iType = 3;
                                break;
                            case 8:
                                iType = 4;
                                break;
                            case 9:
                                iType = 5;
                                break;
                            case 10:
                                iType = 6;
                                break;
                            case 19:
                            case 20:
                            case 23:
                                iType = 9;
                                break;
                            case 21:
                                iType = 11;
                                break;
                            case 22:
                                iType = 12;
                                break;
                            case 24:
                                iType = 14;
                                break;
                            default:
                                iType = 0;
                                break;
                        }

                        // types 3, 4 and 5 use fixed indexes, the others the placement id
                        switch (iType) {
                            case 3:
                                iIndex = 10;
                                break;
                            case 4:
                                iIndex = 12;
                                break;
                            case 5:
                                iIndex = 11;
                                break;
                            default:
                                iIndex = (int) oePlaceholder.placementID;
                                break;
                        }
                        
                        // Arguments are type, orientation, index and the vertical flag as 1 or 0.
                        placehoder = new PlaceholderProperty(iType, iOrient, iIndex, bVertical ? 1 : 0);
                    }

                    // A shape id with no matching shape keeps the built property but marks its
                    // index as -3; otherwise a type-0 result means the id was not mapped, and the
                    // shape gets no placeholder property.
                    if (nullPh) {
                        placehoder.idx = -3;
                    } else if (placehoder.type == 0) {
                        placehoder = null;
                    }
                }

                data.phProp = placehoder;
            }

            // placeholder atom (1056): take the placeholder property of the matching master shape
            atom = container.findChild(1056);
            if (atom != null) {
                // The first data byte selects the type: 7, 8 and 9 map to 3, 4 and 5, and any
                // other byte maps to 0.
                int placeHolder = ((MAtom) atom).data[0];
                
                int iType;
                switch (placeHolder) {
                    case 7:
                        iType = 3;
                        break;
                    case 8:
                        iType = 4;
                        break;
                    case 9:
                        iType = 5;
                        break;
                    default:
                        iType = 0;
                        break;
                }

                // The property comes from the slide shape found for that type and replaces any
                // property set from the 3011 atom above.
                PlaceholderProperty placeholderProp = 
                    PlaceholderUtil.getPlaceholderProperty(
                        PlaceholderUtil.findSlideShape(owner.getShowDoc().getShapes(slide), iType));
                
                data.phProp = placeholderProp;
                // The mapped type is also stored on the shape, including 0 for unmapped bytes.
                shape.putAdditionalProperty(ShowAutoShape.PLACEHOLDER_TYPE, iType);
            } else if (slide != null && (!slide.isMaster() && !slide.isLayout())) {
                int placeHolderType = (data.phProp != null) ? data.phProp.type : 0;
                boolean canTransferProperties = PlaceholderUtil.isFooterType(placeHolderType);
                
                //슬라이드의 풋터 문장을 제거하기 위한 코드
                if(canTransferProperties){
                    data.phProp = null;
                }
            }
            
            // bullet info from the PPT9 binary tag

            BinaryTagData binaryTagData = null;
            ExBulletInfoAtom bulletInfo = null;
            // Program tags (5000) are scanned for ProgBinaryTag children (5002); each tag's name
            // comes from its 4026 child cast to CString, and only a name ending in PPT9 is used
            // further.
            MContainer progTags = (MContainer) container.findChild(5000);
            if (progTags != null) {

                String str;
                int progBinaryType;
                MRecord[] children = progTags.getChildren();

                for (int i = 0; i < progTags.getChildCount(); i++) {
                    if (children[i].getType() == 5002) {
                        ProgBinaryTag pbt = (ProgBinaryTag) children[i];
                        str = ((CString) pbt.findChild(4026)).text;

                        progBinaryType = 0;

                        if (str != null) {
                            if (str.endsWith("PPT9")) {
                                progBinaryType = 9;
                            } else if (str.endsWith("PPT10")) {
                                progBinaryType = 10;
                            }
                        }

                        // The first PPT9 tag that has binary tag data supplies the
                        // ExBulletInfoAtom (4012) and ends the scan, even when that atom is
                        // missing; a PPT9 tag without data lets the scan go on.
                        if (progBinaryType == 9) {
                            binaryTagData = pbt.getBinaryTagData();

                            if (binaryTagData != null) {
                                bulletInfo = (ExBulletInfoAtom) binaryTagData.findChild(4012);
                                break;
                            }
                        }
                    }
                }
            }

            // bullet level 처리
            shape.putAdditionalProperty(ShowAutoShape.EX_BULLET_INFO, bulletInfo);

            // 3009: RT_EXOBJREFATOM
            data.oleRef = (ExObjRefAtom) container.findChild(3009);
            
            // 4082: RT_INTERACTIVEINFO_CONTAINER
            MContainer contInteractiveInfo = (MContainer) container.findChild(4082);
            // Only the presence of an interactive container is recorded here; the loop after the
            // client data is stored reads its contents.
            if (contInteractiveInfo != null) {
                data.bInteractiveInfo = true;
            }
            
            // A 3035 child marks the shape as ink and turns its fill off; the cast requires the
            // shape to be an AutoShape.
            MRecord pptStylesheetAtom = container.findChild(3035);
            if (pptStylesheetAtom != null) {
                shape.setInkType(true);
                ((AutoShape) shape).setFillOK(false);
            }
        }

        ((DefaultShape) shape).setOwnObjectProperty(IShape.CLIENT_DATA, data);

        // InteractiveInfoAtom 에서 컨트롤 상태를 가져오는 부분
        // 4082: RT_INTERACTIVEINFO_CONTAINER
        MRecord[] containerChildren = container != null ? container.getChildren() : new MRecord[0];
        
        // Every 4082 child is handled, so with several of them a later one overwrites the click or
        // hover id set by an earlier one of the same version kind.
        for (MRecord child : containerChildren) {
            if (child == null || child.getType() != 4082) {
                continue;
            }
            MContainer interact = (MContainer) child;
            Integer linkId = null;
            InteractiveInfoAtom info = (InteractiveInfoAtom) interact.findChild(4083);
            
            try {
                // A URISyntaxException is logged at info level and leaves linkId null, so the case
                // falls through to the hyperlink-type check below.
                linkId = HyperlinkResolver.resolveHyperlink(owner.getShowDoc(), info);
            } catch (URISyntaxException e) {
                TFLog.info(Category.SHOW, e.getMessage());
            }
            
            // The client data is read back from the shape after the new ShowClientData was stored
            // on it above, and is cast to ShowClientData.
            ShapeClientData sd = shape.getClientData();
            if (linkId != null) {
                // Record version 0 sets the click link and any other version the hover link; for
                // example, a resolved id 5 in a version-1 container becomes the hover id.
                if (interact.getHeader().getRecVer() == 0) {
                    ((ShowClientData) sd).setHlinkClickID(linkId);
                } else {
                    ((ShowClientData) sd).setHlinkHoverID(linkId);
                }
            } else if (info._hyperlinkType != 0xFF) {
                // With no resolved id and a hyperlink type other than 0xFF, the id -1 goes into
                // the same click or hover slot.
                if (interact.getHeader().getRecVer() == 0) {
                    ((ShowClientData) sd).setHlinkClickID(-1);
                } else {
                    ((ShowClientData) sd).setHlinkHoverID(-1);
                }
            }
        }
    }

    @Override
    public final void convertTextbox(MRecord child, IShape shape) {
        // Text records are handed to the owner's theme builder, which converts them for this
        // shape.
        owner.getThemeBuilder().convertTextRecord(child, shape);
    }

  	@Override
  	public final void convertExOpt(MsofbtExOPT opt, IShape shape) {
  		// The base conversion runs first; then a 1 in bit 10 of the shape booleans sets
  		// HIGH_VOLUME, which createShapeInstance and createGroupShapeInstance start as false.
  		super.convertExOpt(opt, shape);
  		
        if (BitUtil.getBitState(ApplicationListener.getShapeBooleans(opt), 10) == 1) {
            ((DefaultShape)shape).setOwnBooleanProperty(IShape.HIGH_VOLUME, true);
        }
  	}
  	
    @Override
    public final void convertChildBounds(IShape shape, ShapeBounds convertBounds, ShapeBounds absoluteBounds) {
        // The container bounds and, on both paths below, the child rectangles must be
        // FloatRectangularBounds for these casts.
        Rectangle containerBounds = ((FloatRectangularBounds) convertBounds).getRectangle();
        // For a diagonal rotation with stored original bounds, the child is rebuilt from the
        // original anchor converted to twips: its ratio within the container is applied to
        // absoluteBounds, rotateRectangle90 is applied to the result, and that result's ratio
        // within absoluteBounds becomes the ChildBounds.
        if (ShapeTransforms.isDiagonalAngle(shape.getRotation())) {
            Rectangle originalBounds = (Rectangle) shape.getAdditionalProperty(ShowAutoShape.ORIGINAL_BOUNDS);
            if (originalBounds != null) {
                RatioBounds rBounds =
                    ShapeUtil.toRatioBounds(containerBounds, new Rectangle(
                        UnitConverter.emuToTwips((long) originalBounds.x),
                        UnitConverter.emuToTwips((long) originalBounds.y),
                        UnitConverter.emuToTwips((long) originalBounds.width),
                        UnitConverter.emuToTwips((long) originalBounds.height)));
                
                Rectangle childKeepAspectRatioRect = ((FloatRectangularBounds) absoluteBounds).getRectangle();
                Rectangle bounds = rBounds.toPixelRectangle(childKeepAspectRatioRect);
                
                ShapeTransforms.rotateRectangle90(bounds);
                
                shape.setBounds(new ChildBounds(ShapeUtil.toRatioBounds(childKeepAspectRatioRect, bounds)));

                return;
            }
        }
        
        // Otherwise the child bounds are the ratio of the shape's current bounds within the
        // container bounds.
        Rectangle childKeepAspectRatioRect = ((FloatRectangularBounds) shape.getBounds()).getRectangle();
        shape.setBounds(new ChildBounds(ShapeUtil.toRatioBounds(containerBounds, childKeepAspectRatioRect)));
    }

    @Override
    public final IShape createShapeInstance(MContainer container) {
        IShape createdShape = null;
        MContainer cont = null;

        // 61450: MsofbtSp
        MsofbtSp sp = (MsofbtSp) container.findChild(61450);
        // When hasAnyFlagMask is false, no shape is created and null is returned.
        boolean hasVmlShape = sp.hasAnyFlagMask();

        if (hasVmlShape) {
            // The first flag makes a group shape; otherwise the client data (61457) decides
            // between a media shape and a ShowAutoShape.
            if (sp.isFirstFlagSet()) {
                createdShape = new GroupShape();
            } else {
                // a shape whose client data has an OLE reference and a play action (6) is a media shape
                boolean mediafound = false;
                MRecord cdata = container.findChild(61457);
                if (cdata!=null){
                    cont = (MContainer)cdata;
                    MRecord tmp = cont.findChild(3009);
                    if (tmp != null){
                        cont = (MContainer)cont.findChild(4082);
                        if (cont != null){
                            InteractiveInfoAtom atom = (InteractiveInfoAtom)cont.findChild(4083);
                            // Only action 6 yields a media shape; a missing client data, OLE
                            // reference or interactive container yields a ShowAutoShape.
                            if (atom._action == 6){
                                mediafound = true;
                            }
                        }
                    }
                }
                if (mediafound){
                    createdShape = new ShowMediaShape();
                }else{
                    createdShape = new ShowAutoShape();
                }
            }

            ((DefaultShape)createdShape).setOwnBooleanProperty(IShape.HIGH_VOLUME, false);
        }
        
        return createdShape;
    }
    
    @Override
    public final GroupShape createGroupShapeInstance(MContainer container) {
        GroupShape groupShape = null;
        
        // Containers that the inherited isDiagram check accepts get a group flagged as a diagram;
        // both paths start with HIGH_VOLUME false.
        if (isDiagram(container)) {
            groupShape = new GroupShape();
            groupShape.setDiagram(true);
        } else {
            groupShape = new GroupShape();
        }

        groupShape.setOwnBooleanProperty(IShape.HIGH_VOLUME, false);

        return groupShape;
    }

    /**
     * Gathers the edge coordinates of the children's anchors (61455) into sets in anchor units,
     * not twips, so shared edges appear once; for example, two children with top 100 add 100 a
     * single time.
     */
    public final void collectGridLines(MContainer container, HashSet<Integer> yLine, HashSet<Integer> xLine) {
        MRecord[] children = container.getChildren();

        // The loop starts at index 1, so the first child is skipped, and every other child must be
        // a container.
        for (int i = 1; i < container.getChildCount(); i++) {
            MRecord record = ((MContainer) children[i]).findChild(61455);
            Rectangle rect = new Rectangle();

            // A child without an anchor adds the edges of a Rectangle made by its no-argument
            // constructor.
            if (record != null) {
                rect = toRectangle( (MsofbtAnchor) record );
            }

            yLine.add(rect.y); // TOP
            yLine.add(rect.y + rect.height); // BOTTOM

            // With a null xLine, only the tops and bottoms are collected.
            if (xLine != null) {
                xLine.add(rect.x); // LEFT
                xLine.add(rect.x + rect.width); // RIGHT
            }
        }
    }

    /**
     * Overridden so that Dg and Dgg records leave the container and drawing model unchanged.
     */
    @Override
    public final void convertDg(MsofbtDg record, ShapeContainer container) {
        // Nothing to do here
        
    }

    @Override
    public final void convertDgg(MsofbtDgg record, DrawingModel drawing) {
        // Nothing to do here
        
    }    
}

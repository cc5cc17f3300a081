/*
 * Implements the FilterConverter hooks that turn binary drawing records into show shapes. It
 * creates shape and group instances, turns raw anchor bytes into bounds, and maps each child's
 * bounds to ratios of its group's rectangle. It also turns the children of a shape container
 * (shape id, placeholder atoms, bullet tags, OLE reference, interactive info, ink marker) into a
 * ShowClientData on the shape. The owning parser supplies the show document, used for master
 * lookups and hyperlink ids, and the textbox converter. createBounds stores the unrounded anchor
 * as ORIGINAL_ANCHOR; convertChildBounds reads it back for rotated children and falls back to the
 * shape's current bounds when it is absent.
 */
package com.tf.show.filter.binary.convert;

import com.tf.base.TFLog;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ClientData;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.DggInfo;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.OptReader;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.filter.ByteUtils;
import com.tf.drawing.filter.FilterConverter;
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
import com.tf.drawing.util.BoundsUtils;
import com.tf.drawing.util.PropertyUtils;
import com.tf.drawing.util.RotationUtils;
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
import com.tf.show.filter.binary.util.HyperlinkActions;
import com.tf.show.util.DecimalRounder;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Rectangle;
import java.net.URISyntaxException;
import java.util.HashSet;

public final class ShapeConverter extends FilterConverter {
    /**
     * The parser this converter works for. It supplies the show document for master and hyperlink
     * lookups, and the textbox converter.
     */
    private BinaryParserBase owner;

	public ShapeConverter(BinaryParserBase parser) {
		super(parser.converterContext);
		this.owner = parser;
	}

	private static Rectangle toRectangle(MsofbtAnchor anchor) {
		int x, y, x2, y2;
		byte[] anchorData = anchor.m_anchor;
		// A client anchor whose length is not 16 holds four 16-bit values in the order top, left,
		// right, bottom. Every other anchor holds four 32-bit values in the order left, top,
		// right, bottom.
		if ((anchor instanceof MsofbtClientAnchor)
				&& anchor.getLength() != 16) {
			y = ByteUtils.toInt16(anchorData[0] & 0xff, anchorData[1] & 0xff);
			x = ByteUtils.toInt16(anchorData[2] & 0xff, anchorData[3] & 0xff);
			x2 = ByteUtils.toInt16(anchorData[4] & 0xff, anchorData[5] & 0xff);
			y2 = ByteUtils.toInt16(anchorData[6] & 0xff, anchorData[7] & 0xff);
		} else {
			x = ByteUtils.toInt32(anchorData[0] & 0xff, anchorData[1] & 0xff, anchorData[2] & 0xff, anchorData[3] & 0xff);
			y = ByteUtils.toInt32(anchorData[4] & 0xff, anchorData[5] & 0xff, anchorData[6] & 0xff, anchorData[7] & 0xff);
			x2 = ByteUtils.toInt32(anchorData[8] & 0xff, anchorData[9] & 0xff, anchorData[10] & 0xff, anchorData[11] & 0xff);
			y2 = ByteUtils.toInt32(anchorData[12] & 0xff, anchorData[13] & 0xff, anchorData[14] & 0xff, anchorData[15] & 0xff);
		}
		// Width and height are absolute differences while x and y are kept as stored, so reversed
		// edges still give a positive size. Example: x 100 and x2 40 give x 100 and width 60.
		return new Rectangle(x, y, Math.abs(x2 - x), Math.abs(y2 - y));
	}
	
	/**
	 * Index 0 is skipped, so only the records after the group's first child contribute. Each child
	 * is cast to MContainer and its anchor is its child of type 61455; a child with no anchor adds
	 * 0 to each set. The sets drop duplicates, so shared edges are counted once, and passing null
	 * for xs collects only top and bottom edges.
	 */
	public final void collectBoundaries(MContainer groupContainer, HashSet ys, HashSet xs) {
		MRecord[] records = groupContainer.getChildren();
		for (int i = 1; i < groupContainer.getChildCount(); i++) {
			MsofbtAnchor anchor = (MsofbtAnchor) ((MContainer) records[i])
					.findChild(61455);

			// If there is any shape which has no anchor, use 0
			Rectangle rect = new Rectangle();
			if (anchor != null) {
				rect = toRectangle(anchor);
			}

			ys.add(rect.y);
			ys.add(rect.y + rect.height);

			if (xs != null) {
				xs.add(rect.x);
				xs.add((int) (rect.x + rect.width));
			}
		}
	}

	@Override
	public final void convertChildBounds(IShape childShape, ShapeBounds groupBounds, ShapeBounds childBounds) {
		// Both bounds are expected to be FloatRectangularBounds, as createBounds builds them. The
		// result is a ChildBounds holding the child's position as ratios of a reference rectangle.
		Rectangle gr = ((FloatRectangularBounds) groupBounds).getRectangle();
		
		// When the rotation needs a bounds swap, the stored original anchor is used instead of the
		// shape's current bounds.
		if (RotationUtils.needsBoundsSwap(childShape.getRotation())) {
			Rectangle ar = (Rectangle) childShape
				.getAdditionalProperty(IShape.ORIGINAL_ANCHOR);
		    if (ar != null) {
		    	// The anchor is rounded the same way createBounds rounds it. Its ratio inside the
		    	// group is applied to childBounds, the result has its bounds swapped, and the
		    	// stored ratio is that swapped rectangle measured against childBounds.
		    	Rectangle rr = new Rectangle(DecimalRounder.round((long) ar.x), 
						DecimalRounder.round((long) ar.y), DecimalRounder.round((long) ar.width), 
						DecimalRounder.round((long) ar.height));

		    	RatioBounds rb = com.tf.drawing.util.ShapeUtil.toRatioBounds(gr, rr);

				Rectangle newRr = rb.apply(((FloatRectangularBounds) childBounds).getRectangle());
				
				RotationUtils.swapBounds(newRr);
				
				childShape.setBounds(new ChildBounds(com.tf.drawing.util.ShapeUtil.toRatioBounds(((FloatRectangularBounds) childBounds).getRectangle(), newRr)));
				
		    } else {
		        // With no original anchor, a rotated child uses the same group-ratio mapping as an
		        // unrotated one.
		        Rectangle child = ((FloatRectangularBounds) childShape.getBounds()).getRectangle();
		        childShape.setBounds(new ChildBounds(com.tf.drawing.util.ShapeUtil.toRatioBounds(gr, child)));
		    }
		} else {
			Rectangle child = ((FloatRectangularBounds) childShape.getBounds()).getRectangle();
			childShape.setBounds(new ChildBounds(com.tf.drawing.util.ShapeUtil.toRatioBounds(gr, child)));
		}
	}

	@Override
	public final void convertData(MRecord record, IShape shape) {
		// A ShowClientData is attached even when record is null; in that case it stays empty and
		// the hyperlink pass below is skipped.
		ShowClientData clientData = new ShowClientData();

		MContainer shapeContainer = (MContainer) record;
		
		if (shapeContainer != null) {
		    Slide slide = ShapeUtils.getSlide(shape);
		    
			// Animation info is the 4081 child of the 4116 container. When that child is missing,
			// null is stored.
			MContainer progTagsContainer = (MContainer) shapeContainer.findChild(4116);
			if (progTagsContainer != null) {
				shape.putAdditionalProperty(IShape.ANIMATION_INFO, (AnimationInfoAtom) progTagsContainer.findChild(4081));
			}

			int shapeId = 0;
			MRecord shapeRecord = shapeContainer.findChild(1055);
			// The 1055 atom's int value becomes the shape's own id on a master slide. On other
			// slides it is kept as REF_SHAPE_ID and is the id looked up in the master below.
			if (shapeRecord != null) {
                shapeId = ((MAtom) shapeRecord).getIntValue();
                if (slide.isMaster()) {
                    shape.setShapeID(shapeId);
                } else {
                    shape.putAdditionalProperty(IShape.REF_SHAPE_ID, shapeId);
                }
			}

            OEPlaceholderAtom oepa = (OEPlaceholderAtom) shapeContainer.findChild(3011);
            // Placeholder data from the 3011 atom is ignored for shapes whose container is a
            // GroupShape.
            if(oepa != null && !(shape.getContainer() instanceof GroupShape)) {
                PlaceholderProperty placeHolder = null;
                // set when the referenced shape is not found in the master
                boolean noMasterShape = false;
                // A master shape with the same id supplies the placeholder directly. When the id
                // exists but the master has no such shape, the fallback below is flagged so it
                // gets idx -3.
                if (shapeRecord != null) {
                    IShape masterShape = owner.getShowDoc().getMaster(slide).findShape(shapeId);
                    if (masterShape != null) {
                        placeHolder = PlaceholderUtils.getPlaceholderProperty(masterShape);
                    } else {
                        noMasterShape = true;
                    }
                }

                // Fallback built from the atom itself: placeholderID picks phType through the
                // table below, the atom's size field becomes idx, and placementID becomes the
                // size. Ids 17 and 18 also set the clip flag.
                if (placeHolder == null) {
                    int phId = oepa.placeholderID;
                    int phIdx = oepa.size;
                    int phSz = (int) oepa.placementID;
                    boolean isClip = phId == 17 || phId == 18;
                    int phType;

                    // Example: placeholderID 18 gives phType 2 with clip 1, 13 gives phType 1, and
                    // any unlisted id gives 0.
                    switch(phId) {
                    case 1:
                    case 13:
                    case 17:
                        phType = 1;
                        break;
                    case 2:
                    case 6:
                    case 12:
                    case 14:
                    case 18:
                        phType = 2;
                        break;
                    case 3:
                    case 15:
                        phType = 7;
                        break;
                    case 4:
                    case 16:
                        phType = 8;
                        break;
                    case 5:
                    case 11:
                        phType = 15;
                        break;
                    case 7:
                        phType = 3;
                        break;
                    case 8:
                        phType = 4;
                        break;
                    case 9:
                        phType = 5;
                        break;
                    case 10:
                        phType = 6;
                        break;
                    case 19:
                    case 20:
                    case 23:
                        phType = 9;
                        break;
                    case 21:
                        phType = 11;
                        break;
                    case 22:
                        phType = 12;
                        break;
                    case 24:
                        phType = 14;
                        break;
                    default:
                        phType = 0;
                        break;
                    }
                    
                    // Types 3, 4 and 5 ignore placementID and take the fixed sizes 10, 12 and 11.
                    // Example: placeholderID 8 gives type 4 with size 12.
                    switch(phType) {
                    case 3:
                        phSz = 10;
                        break;
                    case 4:
                        phSz = 12;
                        break;
                    case 5:
                        phSz = 11;
                        break;
                    }
                    
                    placeHolder = new PlaceholderProperty(phType, phIdx, phSz, (isClip ? 1 : 0));
                    
                    // A type of 0 means no placeholder and is dropped, except when the master
                    // shape was missing; then the property is kept with idx -3 whatever its type.
                    if (noMasterShape) {
                        placeHolder.idx = (short) -3;
                    } else if (placeHolder.type == 0) {
                        placeHolder = null;
                    }
                }
                clientData.phProp = placeHolder;
            }
            
            // A 1056 atom replaces any placeholder set above.
            MRecord phaRecord = shapeContainer.findChild(1056);
            
			if (phaRecord != null) {
			    
				// get placeholder property
				int idx = ((MAtom) phaRecord).data[0];
                int phType = 0;

                // Only a first data byte of 7, 8 or 9 maps to types 3, 4 and 5; any other value
                // leaves type 0. The property is then taken from the master's placeholder of that
                // type, and the type is also stored as PLACEHOLDER_TYPE.
                switch (idx) {
                case 7:
                    phType = 3;
                    break;
                case 8:
                    phType = 4;
                    break;
                case 9:
                    phType = 5;
                    break;
                default:
                    break;
                }

				clientData.phProp = PlaceholderUtils.getPlaceholderProperty(PlaceholderUtils.findPlaceholder(owner.getShowDoc().getMaster(slide), phType));
                shape.putAdditionalProperty(IShape.PLACEHOLDER_TYPE, phType);

			} else {
                // Without a 1056 atom, a placeholder type that PlaceholderUtils reports as
                // master-only is cleared on ordinary slides. Masters, layouts and shapes with no
                // resolved slide keep it.
                int placeholderType = clientData.phProp != null ? (int) clientData.phProp.type : 0;

                if (slide != null && (!slide.isMaster() && !slide.isLayout())
                        && PlaceholderUtils.isMasterOnly(placeholderType)) {
                    clientData.phProp = null;
                }
            }

			// bullet info
            ExBulletInfoAtom bullet = null;
            // Only 5002 children of the 5000 container are checked. A tag's 4026 name child sets
            // its version by suffix, and only a name ending in PPT9 passes. The first such tag
            // that has tag data supplies the 4012 atom, and the labeled break leaves both the loop
            // and the if; tags without data are passed over.
            MContainer progExBinaryTagContainer = (MContainer) shapeContainer.findChild(5000);
            F: if (progExBinaryTagContainer != null) {
                MRecord[] records2 = progExBinaryTagContainer.getChildren();
                for (int i= 0; i < progExBinaryTagContainer.getChildCount(); i++) {
                    MRecord record2 = records2[i];
                    if (record2.getRecordType() == 5002) {
                        ProgBinaryTag progBinaryTag = (ProgBinaryTag) record2;
                        CString tagName = ((CString) progBinaryTag.findChild(4026));
                        
                        int bulletVersion = 0;
                        if(tagName.text != null) {
                            if(tagName.text.endsWith("PPT9"))
                                bulletVersion = 9;
                            else if (tagName.text.endsWith("PPT10"))
                                bulletVersion = 10;
                        }
                        if(bulletVersion != 9)
                            continue;
                            
                        BinaryTagData tagData = progBinaryTag.getTagData();
                        if(tagData != null) {
                            bullet = (ExBulletInfoAtom) tagData.findChild(4012);
                            break F;
                        }
                    }
                }
            }
            // BULLET_INFO is written whenever the container exists, as null when no PPT9 tag
            // supplied an atom.
            shape.putAdditionalProperty(IShape.BULLET_INFO, bullet);
            
			clientData.oleRef = (ExObjRefAtom) shapeContainer.findChild(3009);
			
			// Interactive info (Link)
			MContainer interactiveInfoContainer = (MContainer) shapeContainer.findChild(4082);
			// Only notes that interactive info exists; the links themselves are resolved after the
			// client data is attached.
			if (interactiveInfoContainer != null) clientData.bInteractiveInfo = true;
            
            // A 3035 child marks the shape as ink and turns its fill off. The cast requires the
            // shape to be an AutoShape.
            if (shapeContainer.findChild(3035) != null) {
                shape.setInkType(true);
                ((AutoShape) shape).setFillOK(false);
            }
            
		}

        ((DefaultShape) shape).setOwnObjectProperty(IShape.CLIENT_DATA, clientData);

        // The client data is attached before this pass because the pass reads it back through
        // shape.getClientData(). Every 4082 child is handled, not just the first, and a later
        // child with the same header instance overwrites an earlier one's link.
        if (shapeContainer != null)
        for (MRecord record2 : shapeContainer.getChildren()) {
            if (record2 != null && record2.getRecordType() == 4082) {
                MContainer interactiveInfoContainer = (MContainer) record2;
                InteractiveInfoAtom iia = (InteractiveInfoAtom) interactiveInfoContainer.findChild(4083);
                Integer linkId = null;
                try {
                    // A URISyntaxException is logged and handled like an unresolved link.
                    linkId = HyperlinkActions.resolveHyperlinkId(owner.getShowDoc(), iia);
                } catch (URISyntaxException e) {
                    TFLog.warn(TFLog.Category.SHOW, e.getMessage());
                }
                ClientData clientData2 = shape.getClientData();
                if (linkId != null) {
                    // Header instance 0 fills the click link; any other instance fills the hover
                    // link.
                    if (interactiveInfoContainer.getHeader().getInstance() ==0) {
                        ((ShowClientData)clientData2).setClickLinkId(linkId.intValue());
                    } else {
                        ((ShowClientData)clientData2).setHoverLinkId(linkId.intValue());
                    }
                } else {
                    // An unresolved link still records -1 unless the hyperlink type is 255, in
                    // which case the slot is left as it was.
                    if (iia._hyperlinkType != 255) {
                        if (interactiveInfoContainer.getHeader().getInstance() ==0) {
                            ((ShowClientData)clientData2).setClickLinkId(-1);
                        } else {
                            ((ShowClientData)clientData2).setHoverLinkId(-1);
                        }
                    }
                }
            }
        }
        
    }

	/**
	 * Both hooks do nothing, so Dg and Dgg records leave the ShapeContainer and the DggInfo
	 * unchanged.
	 */
	public final void convertDg(MsofbtDg record, ShapeContainer docInfo) {	}

	@Override
	public final void convertDgg(MsofbtDgg record, DggInfo docInfo) { }

     @Override
    public final void convertExOpt(MsofbtExOPT record, IShape shape) {
        super.convertExOpt(record, shape);
        // After the base conversion, bit 10 of the OPT flags turns AUTOFIT on. This method only
        // ever sets it to true, never back to false.
        if(PropertyUtils.getBit(OptReader.getFlags(record), 10) == 1)
            ((DefaultShape)shape).setOwnBooleanProperty(IShape.AUTOFIT, true);
    }

    public final void convertTextbox(MRecord textbox, IShape shape) {
        owner.getTextboxConverter().convert(textbox, shape);
    }

	@Override
	public final ShapeBounds createBounds(MsofbtAnchor anchor, IShape shape) {
		// The unrounded anchor is kept as ORIGINAL_ANCHOR for convertChildBounds. The returned
		// bounds hold each value passed through DecimalRounder.
		Rectangle rect = toRectangle(anchor);
		shape.putAdditionalProperty(IShape.ORIGINAL_ANCHOR, rect);

		rect = new Rectangle(DecimalRounder.round((long) rect.x), 
				DecimalRounder.round((long) rect.y), DecimalRounder.round((long) rect.width), 
				DecimalRounder.round((long) rect.height));
		return new FloatRectangularBounds(rect);
	}

	@Override
	public final GroupShape createGroupShapeInstance(MContainer groupContainer) {
		final GroupShape groupShape;
        // Diagram groups differ only by the diagram flag; AUTOFIT starts off for every group.
        if(isDiagram(groupContainer)) { // set Diagram 
            groupShape = new GroupShape();
            groupShape.setDiagram(true);
        } else {
            groupShape = new GroupShape();
        }
        
		groupShape.setOwnBooleanProperty(IShape.AUTOFIT, false);
		return groupShape;
	}

	@Override
	public final IShape createShapeInstance(MContainer spContainer) {
	    IShape shape = null;
	    // The 61450 record must be present, because its anchor and group flags decide the
	    // instance. A record without an anchor yields null.
	    MsofbtSp spRecord = (MsofbtSp) spContainer.findChild(61450);
		if (spRecord.hasAnchor()) {
        	if(spRecord.isGroup()) {
        		shape = new GroupShape();
        	} else {
                final MRecord clientData = spContainer.findChild(61457);
                // A non-group shape becomes a media shape only when the 61457 client data has both
                // a 3009 and a 4082 child and the 4083 atom inside the latter has _action 6.
                // Anything else becomes a ShowAutoShape.
                final boolean isVideo = (clientData != null
                        && ((MContainer)clientData).findChild(3009) != null
                        && ((MContainer)clientData).findChild(4082) != null
                        && ((InteractiveInfoAtom)((MContainer)((MContainer)clientData).findChild(4082)).findChild(4083))._action == 6);        	    
        	    if (isVideo)
        	        shape = new ShowMediaShape();
        	    else
                    shape = new ShowAutoShape();
        	}
		}
		
		if(shape != null)
		    ((DefaultShape) shape).setOwnBooleanProperty(IShape.AUTOFIT, false);

		return shape;
	}
}

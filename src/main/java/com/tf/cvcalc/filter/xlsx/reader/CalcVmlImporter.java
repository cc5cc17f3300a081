/*
 * Imports a sheet's VML drawing part and turns its shapes into either sheet shapes or cell
 * comments. The constructor registers a CalcVmlHandler for the VML namespace, with this object as
 * its callback, and a ClientDataHandler for the Excel namespace. The handler reports each shape
 * through startShape and endShape. endShape adds picture shapes to the sheet's child container,
 * and does the same for other shapes while no comment data list is set. Once setCommentDataList
 * supplies a list, non-picture shapes are matched to its entries by the row and column the
 * ClientDataHandler holds, and they become comments.
 */
package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.manager.UserProfile;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Comment;
import com.tf.cvcalc.doc.CommentStore;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.vml.parse.VmlCallback;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.util.TextUtil;
import com.tf.spreadsheet.filter.BookLoader;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;

import com.tf.awt.Rectangle;
import java.util.List;
import java.util.Stack;

/**
 * VMLImporter class defination.
 *
 * @see		com.tf.cvcalc.filter.xlsx.reader.XMLPartImporter
 * @see		com.tf.drawing.openxml.vml.parse.VmlCallback
 */
public class CalcVmlImporter extends XMLPartImporter implements VmlCallback {

	/** sheet object */
	private SpreadsheetSheet sheet;
		
	/** shape object */
	private IShape shape;
	
	/** Colon(:) separated tag context */
	private Stack<String> tagContext;
	
	/** ClientDataHandler object */
	private ClientDataHandler clientData;
	
	/** List of CommentData objects */
	private List<CommentData> commentDataList;
	
	/**
	 * Constructor for VmlImporter
	 * 
	 * @param parent	XMLPartImporter object
	 * @param fileName	file path of resource
	 * @param cf    CachedZipFile object
	 * @param sheet		Sheet object
	 */
	public CalcVmlImporter(XMLPartImporter parent, CachedZipFile cf, String fileName, SpreadsheetSheet sheet,
			DocumentSession session) throws PartNotFoundException {
		super(parent, cf, fileName, session);
		this.sheet = sheet;
		// The handlers need sheet, so they are registered only after it is assigned.
		initCustomHandlers();
	}
	
	/**
	 * Registers the VML and Excel namespace handlers.
	 */
	private void initCustomHandlers() {
		tagContext = trace; // the elements read so far, which this importer keeps
		// Both handlers work on the same sheet, and CalcVmlHandler shares the tagContext stack
		// with this importer.
		addCustomHandler("urn:schemas-microsoft-com:vml", new CalcVmlHandler(this, tagContext, sheet));				
		clientData = new ClientDataHandler(sheet);
		addCustomHandler("urn:schemas-microsoft-com:office:excel", clientData);
	}

	@Override
	protected void init(String fileName) throws PartNotFoundException {
		// The directory is fixed whatever folder fileName names; only the base name of fileName is
		// kept.
		path = "xl/drawings/";
		name = TextUtil.getBaseName(fileName);
		initRelationships();
	}

	@Override
	protected void initRelationships() throws PartNotFoundException {
		String relPath = path + "_rels/" + name + ".rels";
		
		// When the relationships part is absent, rels is left as it was and no error is raised.
		if(archive.containsEntry(relPath)) {
			RelationshipImporter rels = new RelationshipImporter(this, this.archive, relPath, this.session);
			rels.doImport();
			this.rels = rels.getRelationships();
		}
	}

	@Override
	protected TagAction createTagAction(String localName) {
		// No element gets a tag action from this class; it reads elements through the namespace
		// handlers registered in initCustomHandlers.
		return null;
	}

	/**
	 * initialize global tag actions.
	 */
	@Override
	protected void initTagActions() { }
	
	/*
	 * interface method implementation for VMLCallback.
	 */
	public void startShape(IShape shape, int shapeType) {
		// Only the most recently started shape is remembered, and endShape acts only for that same
		// instance.
		this.shape = shape;
	}

	/*
	 * @see com.tf.drawing.openxml.vml.parse.VmlCallback#endShape(com.tf.drawing.IShape)
	 */
	public void endShape(IShape shape) {
		if(shape == this.shape){
			ShapeBounds bounds = (ShapeBounds)shape.getBounds();
			BlipFormat blipFmt = shape.getBlipFormat();
			// A shape with no blip format, or with blip index 0, holds no picture and takes this
			// path. A shape with a picture skips comment matching and goes straight onto the sheet
			// in the else branch.
			if (blipFmt == null || shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex) == 0x0 ) {
				// Without a comment data list, the shape becomes an ordinary sheet shape. With a
				// list, a shape that matches no entry is not added to the sheet at all.
				if(commentDataList == null){
                    // shape type 201 is kept only for host control shapes
                    if (shape.getShapeType() == 201 && !(shape instanceof CVHostControlShape)) {
						shape.setShapeType(1);
					}

					shape.getShapeType();
					
					shape.setContainer(sheet);
					shape.setFillFormat(shape.getFillFormat());
					shape.setLineFormat(shape.getLineFormat());
					sheet.getChildContainer().add(shape);
				} else {
					for(int i = 0; i < commentDataList.size(); i++) {
						CommentData commentData = commentDataList.get(i);
						int row = commentData.row;
						int col = commentData.col;
						
						// An entry matches when its row and column equal those currently held by
						// the ClientDataHandler.
						if(clientData.getCol() == col && clientData.getRow() == row) {
							// A row of -1, or a sheet with no comment store, creates no comment,
							// but the entry is still removed below.
							if(row != -1) {
								CommentStore commentStore = sheet.getComments();

								if(commentStore != null) {
									// bounds was read from the shape at the top of endShape. If
									// the shape has none, the ClientDataHandler's bounds are used
									// for both the shape and the comment shape; if those are null
									// too, bounds stays null.
									if(this.shape.getBounds() == null){
										bounds = clientData.getShapeBouds();
										if (bounds != null) {
											shape.setBounds(bounds);
										}
									}
                                    // The comment gets its own shape from the comment store; the
                                    // parsed VML shape only lends it bounds and formats and is not
                                    // added to the sheet.
                                    IShape commentShape = commentStore.createShape(sheet);
									commentShape.setHidden(!clientData.isVisible());
									// The comment shape's id is resolved against the workbook; the
									// author is the current user profile name, not a value from
									// the file.
									long shapeID = BookLoader.resolveShapeIndex(this.sheet.getWorkbook(), (int) commentShape.getShapeID());
									Comment comment = new Comment(shapeID, row, col, 
										UserProfile.getInstance().getUserName(), commentShape);
									RichText richText = new RichText(commentData.comment, commentData.struns);
									String textHAlign = clientData.textHAlign;
									
									// Each known horizontal alignment name, compared ignoring
									// case, maps to a fixed code stored in richText.color. An
									// unknown name leaves color unchanged, and a missing one gets
									// the same code as left.
									if(textHAlign != null){
										if(textHAlign.equalsIgnoreCase("general")){
											 richText.color = 0;
										} else if (textHAlign.equalsIgnoreCase("center")) {
											richText.color = 16777216;
										} else if (textHAlign.equalsIgnoreCase("left")) {
											richText.color = 8388608;
										} else if (textHAlign.equalsIgnoreCase("right")) {
											richText.color = 33554432;
										} else if (textHAlign.equalsIgnoreCase("fill")) {
											richText.color = 67108864;
										} else if (textHAlign.equalsIgnoreCase("justify")) {
											richText.color = 134217728;
										} else if (textHAlign.equalsIgnoreCase("centerContinuous")) {
											richText.color = 268435456;
										} else if (textHAlign.equalsIgnoreCase("distributed")) {
											richText.color = 536870912;
										}
									}
									else {
										 richText.color = 8388608;
									}
									
									String textVAlign = clientData.textVAlign;
									// Vertical alignment codes go into richText.spacing the same
									// way: top and a missing value both give 0, and an unknown
									// name leaves spacing unchanged.
									if(textVAlign != null){

										if(textVAlign.equalsIgnoreCase("top")){
											 richText.spacing = 0;
										} else if (textVAlign.equalsIgnoreCase("bottom")) {
											richText.spacing = 1048576;
										} else if (textVAlign.equalsIgnoreCase("center")) {
											richText.spacing = 524288;
										}else if (textVAlign.equalsIgnoreCase("justify")) {
											richText.spacing = 2097152;
										}else if (textVAlign.equalsIgnoreCase("distributed")) {
											richText.spacing = 4194304;
										}
										
									}
									else { 
										 richText.spacing = 0;
									}
									
									// Clearing both alignments keeps the next comment from
									// inheriting them if its client data sets none.
									clientData.textHAlign = null;
									clientData.textVAlign = null;
									commentShape.setClientTextbox(richText);
									commentShape.setBounds(bounds);
									commentShape.setTextFormat(shape.getTextFormat());
									commentShape.setFillFormat(shape.getFillFormat());
									commentShape.setLineFormat(shape.getLineFormat());
									
									OuterShadowFormat outerShadowFormat = shape.getOuterShadowFormat();
									// 없거나 constant인 경우 새로 생성한다.
									if(null == outerShadowFormat || outerShadowFormat.isConstant()) {
										outerShadowFormat = new OuterShadowFormat();
									}
									commentShape.setOuterShadowFormat(outerShadowFormat);
									comment.visible = clientData.isVisible();
									commentStore.insertComment(comment, false);
									
									// 주석의 보이는 여부가 shape의 visible 값에 영향을 받는다.
									// hidden 값이 true이면 주석을 표시되지 않도록 한다.
									comment.shape.setHidden(shape.isHidden());
									comment.visible = (shape.isHidden())? false: true;									
								}
							}
							// The matched entry is removed so it cannot be attached to a later
							// shape; entries left in the list are those no shape matched.
							commentDataList.remove(i);
						}
					}
				}
				
			} else{
				// Picture shapes are added to the sheet even when a comment data list is set.
				shape.setContainer(sheet);
				shape.setFillFormat(shape.getFillFormat());
				shape.setLineFormat(shape.getLineFormat());
				sheet.getChildContainer().add(shape);
			}			
		
		}
	}
	
	/**
	 * Add pitcture to picture store.
	 * 
	 * @param pictureId media part name. 
	 * @return result		BlipID of the added media.
	 */
	@Override
	public int addBlip(String pictureId)  {
    	// The picture is looked up by its part name through getPictureBoard; when none is found, 0
    	// is returned and nothing is stored.
    	TFPicture picture = this.getPictureBoard(pictureId);

    	int blipIndex = 0;
    	if(picture != null) {
    		blipIndex = sheet.getWorkbook().pictures.addPicture(picture);
    	}
    	return blipIndex;	
    }

	/**
	 * Add pitcture to doc picture store.
	 * 
	 * @param pictureId media part name. 
	 * @return result		BlipID of the added media.
	 */
    public int registerImage(String pictureId) {
		// Unlike addBlip, a missing picture yields -1. A found picture is also set as the blip
		// index of the shape from the last startShape, so that shape must already have a blip
		// format.
		int index = -1;
		TFPicture picture = this.getPictureBoard(pictureId);
		if (picture != null) {
			index = sheet.getWorkbook().pictures.addPicture(picture);
			shape.getBlipFormat().setBlipIndex(index);
		}
		return index;
	}
    
    /**
     * Add picture to picture store.
     * 
     * @param picture Picture want to add
     * @return result BlipId of the added media.
     */
    public int addBlip(TFPicture picture) {
        // Returns -1 without storing the picture.
        return -1;
    }
    
    public void addTextbox() {return ;}

	@Override
	public com.tf.drawing.ShapeBounds createBounds(Rectangle bounds, GroupShape group) {
		return null;
	}

	/**
	 * 코멘트 데이터 List을 반환한다. 
	 * @return 코멘트 데이터 List
	 */
	public List<CommentData> getCommentDatas() {
        // Returns the same list passed to setCommentDataList, which endShape shrinks as it matches
        // entries.
        return commentDataList;
    }

	/**
	 * 코멘트 데이터 List을 설정한다.
	 * @param commentDataList 코멘트 데이터 List
	 */
    public void setCommentDataList(List<CommentData> commentDataList) {
        // Must be called before the shapes are parsed for them to become comments; while the list
        // is null, every non-picture shape goes onto the sheet.
        this.commentDataList = commentDataList;
    }
}

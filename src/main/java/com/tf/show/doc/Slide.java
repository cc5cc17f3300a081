/*
 * Holds one slide's shapes, background, transitions, timing, notes, comments and header/footer
 * flags. It resolves the theme, color map, color scheme, background and transition by falling back
 * through the document to its layout or master. Shape ids come from the document's DrawingIDMap:
 * getContainerId places the slide in a cluster before nextShapeId hands out ids from it.
 * renumberShapes reassigns every id and carries the change into connector rules and timing. The
 * empty flag drives partial loading: load fills the content through PartialLoader, while unload
 * and clear dispose text documents and reset the slide to its defaults.
 */
package com.tf.show.doc;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeClientTextbox;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.DrawingModel;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLTheme;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;
import com.tf.show.doc.binaryrecord.SSlideInfoAtom;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableCell;
import com.tf.show.doc.table.TableElementList;
import com.tf.show.doc.table.TableRow;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.PartialLoader;
import com.tf.show.util.PlaceholderUtil;
import com.tf.show.util.ShapeStyles;
import com.tf.show.util.ShapeUtils;

import com.tf.awt.Color;
import com.tf.awt.Dimension;
import com.tf.awt.Rectangle;
import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Slide implements ShapeContainer, Serializable {

    private static final long serialVersionUID = -7317368066280928472L;
    
    /**
     * While true, unload keeps the slide's content in memory.
     */
    public boolean modified;
    /**
     * True while content is not loaded or has been cleared; load only asks the partial loader when
     * it is true, and isLinked reports false for an empty slide.
     */
    public boolean empty;
    public int sourceIndex;
    public int slideId;
    protected boolean visible = true;
    public SlideLayoutType layoutType = SlideLayoutType.DEFAULT;
    public boolean bHideBody = false;
    
    /**
     * Binary slide info atom; setVisible keeps bit value 4 of its m_mouseClick in step with the
     * slide's visibility.
     */
    public SSlideInfoAtom _transition;
    public StringBuilder title = new StringBuilder("Slide #");
    public Notes notes = null;
    public List<ShowComment> commentList = new ArrayList<ShowComment>();
    protected ShowHeaderFooter headersFooters;
    protected ShapeRange shapeList = new ShapeRange();
    public SlideLinkInfo linkInfo;
    
    public SlideTiming timing;
    protected IShape background;
    protected SlideTransition transition;
    protected SolverContainer solver;
    protected URI themeKey = null;
    protected ColorMap colorMap = null;
    protected String name = null;
    
    /**
     * Transient, so a deserialized slide has no document until one is set again; theme, color map,
     * parent, index and shape id lookups all go through it.
     */
    public transient ShowDoc doc;

    public Slide() {
    }

    public Slide(ShowDoc doc) {
        this.doc = doc;
        initDefaults();
    }

    /**
     * Builds the state that a new or unloaded slide starts with: a link info, a filled background
     * shape owned by this slide and an empty slide info atom. unload calls it again after
     * clear(false) because clear nulls all three.
     */
    private void initDefaults() {
        linkInfo = new SlideLinkInfo();
        background = new ShowAutoShape();
        FillFormat fill = new FillFormat();
        fill.setFilled(true);
        MSOColor color = new MSOColor(0);
        color.type = 8;
        color.value = 0;
        fill.setColor(color);
        background.setFillFormat(fill);
        background.setContainer(this);
        _transition = new SSlideInfoAtom();
    }

    /**
     * Walks up the chain until a slide has its own transition: a plain slide moves to its layout
     * and a layout to its master. A master ends the walk whether or not it has a transition. A
     * slide whose layout is not found yields null.
     */
    public final SlideTransition findTransition() {
        Slide slide = this;
        while (slide.transition == null && !(slide.isMaster())) {
            if (slide.isLayout()) {
                slide = slide.doc.getMasterOf((Layout)slide);

            } else {
                slide = slide.doc.getLayoutOf(slide);
                if(slide == null) return null;
            }
        }
        return slide.transition;
    }

    /** Whether a transition applies to the slide (its own, its layout's or its master's). */
    public final boolean hasTransition() {
        return findTransition() != null;
    }

    /**
     * Only this slide's own transition, with no fallback; findTransition gives the inherited one.
     */
    public final SlideTransition getTransition() {
        return transition;
    }

    public final void setTransition(SlideTransition transition) {
        this.transition = transition;
    }

    /**
     * Derives the flags from the placeholders the slide actually has rather than from a binary
     * atom: a shape found for 3 turns on the date, for 5 the footer and for 4 the slide number. A
     * date starts as user-entered and becomes today's date as soon as its text holds one of the
     * two field types checked below.
     */
    public ShowHeaderFooter buildHeaderFooter() {
        ShowHeaderFooter hf = new ShowHeaderFooter();
        IShape shape = PlaceholderUtil.findSlideShape(this, 3);
        if (shape != null) {
            hf.dateVisible = true;
            hf.userDateVisible = true;

            // A date-time field means the date is today's date, updated automatically.
            ShowClientTextbox sclientAnchor =  (ShowClientTextbox) shape.getClientTextbox();
            DefaultStyledDocument doc = sclientAnchor.textDoc;
            // Scans character by character and stops at the first matching field.
            for (int i = 0; i < doc.getLength(); i++) {
                FieldData fd = TextAttributes.getFieldData(doc.getCharacterElement(i));
                if (fd != null && (fd.type == 4087 || fd.type == 4088)) {
                    hf.todayDateVisible = true;
                    hf.userDateVisible = false;
                    break;
                }
            }
        }
        
        shape = PlaceholderUtil.findSlideShape(this, 5);
        if (shape != null) {
            hf.footerVisible = true;
        }

        shape = PlaceholderUtil.findSlideShape(this, 4);
        if (shape != null) {
            hf.slideNumberVisible = true;
        }

        return hf;
    }

    public final ShowHeaderFooter getHeadersFooters() {
        return headersFooters;
    }

    /**
     * The empty check matters because clear leaves linkInfo null; an empty slide always reports
     * that it does not follow the master background.
     */
    public final synchronized boolean isLinked() {
        return empty ?false :linkInfo.followsMasterBackground();
    }

    public final void setLinkFlag(boolean b) {
        linkInfo.setLinkFlag(b);
    }

    public final void setLinkOption(boolean b) {
        linkInfo.setLinkOption(b);
    }

    /** showMasterSp: whether the master's (or layout's) shapes are drawn on this slide. */
    public final void setShowMasterShapes(boolean b) {
        linkInfo.setLinkOptionAlt(b);
    }

    public final boolean isShowMasterShapes() {
        return linkInfo.isFollowMasterShapes();
    }

    public final void setLinkOptionAlt(boolean b) {
        linkInfo.setLinkOptionAlt(b);
    }

    public final void setMasterId(int id) {
        linkInfo.masterId = id;
    }

    public final ColorScheme getColorScheme() {
        // When the slide follows the master scheme, the master's theme supplies the colors.
        // Otherwise the effective theme key is used, which may itself be inherited, and the
        // master's scheme is used only if that theme has no scheme.
        if (linkInfo.followsMasterScheme()) {
            Master master = ShapeStyles.resolveMaster(doc, this);
            DrawingMLTheme drawingImpl = (DrawingMLTheme)doc.getTheme(master.getThemeKey());
            return drawingImpl.getColorScheme();

        } else {
            ColorScheme clrScheme = doc.getTheme(this.getThemeKey()).getColorScheme();
            if (clrScheme == null) {
                return doc.getTheme(ShapeStyles.resolveMaster(doc, this).getThemeKey()).getColorScheme();
            }
            return clrScheme;
        }
    }

    @Override
    public IShape getOutermostShape() {
        // A slide that follows the master background hands back its parent's outermost shape,
        // which may in turn defer further up; otherwise its own background is returned.
        if (this.isLinked()) {
            return doc.getParentOf(this).getOutermostShape();
        }
        return background;
    }

    /**
     * Sets new background shape.
     */
    @Override
    public final void setBackground(IShape background) {
        this.background = background;
    }

    public final IShape getBackground() {
        return background;
    }

    public final Notes getNotes() {
        // Creates the notes on first request, whereas getNotesText and getNotesTitle return null
        // without creating them.
        if (notes == null)
            notes = new Notes();
        return notes;
    }

    public final String getNotesText() {
        if (notes != null) {
            return notes.getNoteText();
        }
        return null;
    }

    public final String getNotesTitle() {
        if (notes != null) {
            // Unlike getNotesText, this uses the note's OrEmpty text; both return null when the
            // slide has no notes.
            return notes.getNoteTextOrEmpty();
        }
        return null;
    }

    public final void setNotesText(String noteText) {
        if (notes == null) {
            notes = new Notes();
        }
        notes.setNoteText(noteText);
    }

    public final void setHeadersFooters(ShowHeaderFooter hf) {
        this.headersFooters = hf;
    }

    public final ShapeRange getShapeList() {
        return shapeList;
    }

    @Override
    public final DrawingModel getModel() {
        return doc;
    }

    public final int nextShapeId() {
        return doc.getDrawingIDMap().nextShapeId(this);
    }

    @Override
    public final Color getColorAt(int idx) {
        // The index becomes a scheme key and is remapped through the effective color map, own or
        // inherited. The mapped key's ordinal then picks the color from the effective color
        // scheme.
        ColorMap clrMap = this.getColorMap();
        ColorSchemeKey schemeKey = clrMap.mapColor(ColorSchemeKey.fromIndex(idx));
        return this.getColorScheme().getAwtColorByIndex(schemeKey.ordinal());
    }

    @Override
    public final ShapeCollection getChildContainer() {
        return shapeList;
    }
    
    @Override
    public final SolverContainer getSolverContainer() {
        // The solver is created on first request, so callers never get null unless setSolver
        // stored null.
        if (solver == null) {
            solver = new SolverContainer();
        }
        return solver;
    }
    
    public final void setSolver(SolverContainer sc) {
        this.solver = sc;
    }

    /** Makes sure the slide has its cluster in the id map before shape ids are handed out. */
    public final void prepareShapeId() {
        getContainerId();
    }

    @Override
    public final long getContainerId() {
        // The slide's drawing id is its (first) cluster in the document's id map; a slide not yet
        // in the map is placed in the next free cluster, with no shape ids used yet (as the binary
        // reader sets the count), so its first shape gets base + 1 rather than 0.
        com.tf.drawing.DrawingIDMap map = doc.getDrawingIDMap();
        int id = map.findClusterIds(this)[0];
        if (id == -1) {
            id = map.addContainer(Integer.valueOf(map.getLastClusterNumber() + 1), this);
            map.setShapeCount(id, 1);
        }
        return id;
    }
    
    //***************************************************************************
    /**
     * Finds and returns the shape with the shape id.<br>
     * <br>
     * @param shapeId    the id of the shape
     * @return  the shape related to the id
     */
    @Override
    public final IShape findShapeById(long shapeId) {
        // Searches the top-level shapes in order, checking each shape's own id before descending
        // into a group. The first match in that depth-first order is returned, null entries are
        // skipped, and null means no shape has the id.
        for (int idx = 0; idx < shapeList.shapes.size(); ++idx) {
            IShape shape = shapeList.getShape(idx);
            if (shape != null && shape.getShapeID() == shapeId) {
                return shape;
            }

            if (shape instanceof GroupShape) {
                GroupShape grpShape = (GroupShape) shape;
                IShape childShape = grpShape.findShapeById(shapeId);

                if (childShape != null) {
                    return childShape;
                } else {
                    continue;
                }
            }
        }
        return null;
    }
    //***************************************************************************
    /**
     * Make the specified shape and return it.<br>
     * <br>
     * @param shapeType    the type of the shape
     * @param addShapeToContainer    whether a new shape id is assigned to the shape
     * @param copyDefaultProperties  whether the default properties is needed
     * @return  the shape created
     */
    @Override
    public final IShape findShape(int shapeType, boolean addShapeToContainer, boolean copyDefaultProperties) {
        // Always creates a new ShowAutoShape; the shape is given this slide as container but is
        // not added to shapeList here.
        AutoShape shape = new ShowAutoShape();
        
        if(addShapeToContainer) {
            // Makes sure the slide has its cluster before nextShapeId draws an id from it.
            this.getContainerId();
            shape.setShapeID(Long.valueOf(this.nextShapeId()));
        }
        
        if (copyDefaultProperties) {
            IShape bgObj = doc.getDefaultShape();
            // Works on a copy, so clearing the fill and line below leaves the document's default
            // shape unchanged.
            bgObj = bgObj.copy();
            
            if (ShapeTypeUtil.isTextType(shapeType)) {
                // Text boxes take neither the default fill nor the default line (PowerPoint draws a
                // new text box without them).
                ((DefaultShape) bgObj).setOwnObjectProperty(IShape.FILL_FORMAT, null);
                ((DefaultShape) bgObj).setOwnObjectProperty(IShape.LINE_FORMAT, null);
            }
            
            shape.putAllFrom((Format) bgObj);
        }
        
        shape.setShapeType(shapeType);
        shape.setContainer(this);
        return shape;
    }

    /**
     * Returns the paper size.
     */
    public final Dimension getPaperSize() {
        // Without a document, the size comes from the first entry of the size table.
        if (doc == null) {
            TFLog.d(TFLog.Category.SHOW, " :::: doc is null");
            int[] defaultSlideSize = ShapeUtils.getEntry(0);
            return new Dimension(defaultSlideSize[0], defaultSlideSize[1]);
        }

        return doc.getPageSetup()._paperSize;
    }

    //***************************************************************************
    /**
     * renumbers ShapeIDs.
     */
    public final void renumberShapes() {
        // Set the background shape's ID to the container id.
        background.setShapeID(this.getContainerId());
        
        // Renumber the ID of shapes.
        HashMap<Long, Long> idMap = new HashMap<Long, Long>();
        // Assigns fresh ids and fills idMap with each old id mapped to its new id; connector rules
        // and timing are then rewritten through that map, so they keep pointing at the same
        // shapes.
        this.renumberShapeList(shapeList, idMap);

        // Connector
        ShapeUtil.remapConnectorIds(getSolverContainer().getRules(), idMap);

        // SlideTiming 
        if (timing != null) {
            // The time node tree and the build list are rewritten with the same map; ids absent
            // from it keep their value.
            this.timing.applyShapeIdMap(idMap, timing.getTimeNodeList());
            this.timing.applyShapeIdMap(idMap, timing.getBuildList());
        }
    }
    
    //***************************************************************************
    /**
     * renumbers ShapeIDs.
     */
    private void renumberShapeList(ShapeCollection shapes, Map<Long, Long> idMap) {
        // A group's children are renumbered before the group itself, so a group holding two shapes
        // gives the children the next two ids and the group the third. If two shapes shared an old
        // id, the later entry wins in idMap.
        for (int idx = 0; idx < shapes.size(); ++idx) {
            IShape shape = shapes.getShape(idx);
            
            if (shape instanceof GroupShape) {
                this.renumberShapeList(((GroupShape)shape).getChildren(), idMap);
            }
            
            long curId = shape.getShapeID();
            // Makes sure the cluster exists before each id is drawn.
            this.getContainerId();
            long newId = nextShapeId();
            shape.setShapeID(newId);
            
            idMap.put(curId, newId);
        }
    }

    @Override
    public final ShapeBounds getBoundsWithin(Rectangle bounds) {
        return new RectangularBounds(bounds);
    }

    public final synchronized int getSlideId() { 
        return slideId; 
    }

    public void clear() {
        // doc has to stay set until clear(true) finishes, because releasing images goes through
        // the document's image storage.
        clear(true);
        if (doc != null) {
            doc = null;
        }
    }

    /**
     * Disposes each shape's text documents (every table cell's, or the shape's own client text
     * box), detaches listeners, and empties the shape and comment lists. It also nulls the
     * per-slide state and leaves empty set to true. Only with unloadAll are images released;
     * unload passes false, so images stay stored.
     */
    private void clear(boolean unloadAll) {
        if (shapeList != null) {
            for (int i = 0; i < shapeList.shapes.size(); i++) {
                IShape shape = shapeList.getShape(i);

                if (shape instanceof ShowTableShape) {
                    TableElementList<TableRow> rows = ((ShowTableShape) shape).getTableRowList();
                    for (int r = 0; r < rows.size(); r++) {
                        TableElementList<TableCell> cells = rows.get(r).getTableCellList();
                        for (int c = 0; c < cells.size(); c++) {
                            DefaultStyledDocument doc = cells.get(c).getTextBody().doc;
                            if (doc != null) {
                                try {
                                    doc.dispose();
                                } catch (Exception e) {
                                    // a cell document that fails to dispose is skipped
                                }
                            }
                        }
                    }
                    
                } else {
                    ShapeClientTextbox sclientAnchor = (ShapeClientTextbox) shape.getOwnObjectProperty(IShape.CLIENT_TEXTBOX);
                    DefaultStyledDocument doc = null;
                    if (sclientAnchor instanceof ShowClientTextbox) {
                        doc = ((ShowClientTextbox) sclientAnchor).textDoc;
                    }

                    if (doc != null) {
                        // The disposed document is also removed from the text box, so a later
                        // clear does not dispose it a second time.
                        doc.dispose();
                        doc = null;
                        ((ShowClientTextbox) sclientAnchor).textDoc = doc;
                    }

                } 

                if (unloadAll) {
                    int bmpIndex = 0;
                    // A blip index from the blip format takes precedence over one from the fill
                    // format; 0 or less means there is no image to release.
                    if(shape.getBlipFormat().isDefined(BlipFormat.blipIndex)) {
                        bmpIndex = shape.getBlipFormat().getIntProperty(BlipFormat.blipIndex);
                    
                    } else if(shape.getFillFormat().isDefined(FillFormat.blipIndex)) {
                        bmpIndex = shape.getFillFormat().getIntProperty(FillFormat.blipIndex);
                    }
                    
                    if (bmpIndex > 0) {
                        // Here doc is the slide's ShowDoc field, because the local text documents
                        // above are out of scope.
                        doc.getImageStorage().release(bmpIndex);
                    }
                }
                
                shape.removeAllModelListener();
                if(shape instanceof ShowAutoShape) {
                    ((ShowAutoShape)shape).dispose();
                }
            }
            shapeList.shapes.clear();
        }

        commentList.clear();
        linkInfo = null;
        timing = null;
        
        if(background != null) {
            background.removeAllModelListener();
            background = null;
        }
        transition = null;
        _transition = null;
        solver = null;

        notes = null;
        headersFooters = null;
        name = null;

        this.layoutType = SlideLayoutType.DEFAULT;
        this.themeKey = null;
        this.colorMap = null;

        empty = true;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean bValue) {
        visible = bValue;
        // The atom is created only when hiding: showing only clears the bit, so a missing atom
        // needs nothing.
        if ((_transition == null) && !bValue) {
            _transition = new SSlideInfoAtom();
        }

        if (_transition != null) {
            if (!bValue) {
                _transition.m_mouseClick |= 4;
            } else {
                _transition.m_mouseClick &= ~4;
            }
        }
    }

    public final int getIndex() {
        // A slide with no document reports -1; otherwise its position in the document's slide
        // list.
        if (doc == null) {
            return -1;
        } else {
            return doc.indexOfSlide(this);
        }
    }

    public final void addShape(IShape shape) {
        shapeList.add(shape);
    }

    public final void removeShape(IShape shape) {
        shapeList.removeShape(shape);
    }
    
    public URI getThemeKey() {
        // With no theme key of its own, the slide uses its parent's, which may defer further up;
        // getOwnThemeKey returns the raw value, possibly null.
        if(themeKey==null) {
            return doc.getParentOf(this).getThemeKey();
        }
        return themeKey;
    }
    
    public final URI getOwnThemeKey() {
        return themeKey;
    }
    
    public final void setThemeKey(URI key) {
        themeKey = key;
    }
    
    public ColorMap getColorMap() {
        // Same fallback as getThemeKey: the parent's map is used when the slide has none, and
        // getOwnColorMap returns the raw value.
        if(colorMap==null) {
            return doc.getParentOf(this).getColorMap();
        }
        return colorMap;
    }
    
    public final ColorMap getOwnColorMap() {
        return colorMap;
    }
    
    public final void setColorMap(ColorMap cMap) {
        colorMap = cMap;
    }
    
    public String getName() {
        return name;
    }

    public final ShowDoc getShowDoc() {
        return doc;
    }

    public final boolean hasName() {
        return name != null;
    }

    /** Marks the slide as having (false) or lacking (true) loaded content. */
    public final void setEmpty(boolean empty) {
        this.empty = empty;
    }
    
    public void setName(String n) {
        name = n;
    }

    public final synchronized void load() {
        // Does nothing once content is loaded. Otherwise it passes a kind code and slideId to the
        // partial loader: 1 for a master, 2 for a layout and 3 for a plain slide.
        if (!empty) {
            return;
        }

        long time = System.currentTimeMillis();
        int type;
        StringBuilder sb = new StringBuilder();
        if(this.isMaster()) { 
            type = 1;
            sb.append("Master.load:"+this.slideId);

        } else if(this.isLayout()) {
            type = 2;
            sb.append("Layout.load:"+this.slideId);

        } else {
            type = 3;
            sb.append("Slide.load:"+this.sourceIndex);
        }
        
        // On failure empty stays true, so a later call tries again.
        if(PartialLoader.load(type, this.slideId) ==false) {
            TFLog.d(TFLog.Category.SHOW, sb.toString()+" failed. "+(System.currentTimeMillis() - time)+" ms.");
            return;
        }
        
        TFLog.d(TFLog.Category.SHOW, sb.toString()+" "+(System.currentTimeMillis() - time)+" ms.");
        this.empty = false;
    }

    /**
     * Marks the slide's content as read in full, so load() does not ask the partial loader for it.
     */
    public final synchronized void finishLoading() {
        empty = false;
    }

    public final synchronized void unload() {
        // Empty slides have nothing to drop, and modified ones are kept so their changes are not
        // discarded.
        if (empty || modified) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        if(this.isMaster()) {
            sb.append("Master.unload:"+this.slideId);

        } else if(this.isLayout()) {
            sb.append("Layout.unload:"+this.slideId);

        } else {
            sb.append("Slide.unload:"+this.sourceIndex);
        }

        long time = System.currentTimeMillis();
        clear(false);
        // clear nulls linkInfo, the background and the slide info atom; restoring the defaults
        // keeps later calls such as setLinkFlag or setVisible from meeting null, while empty
        // remains true for the next load.
        initDefaults();

        TFLog.d(TFLog.Category.SHOW, sb.toString()+" "+(System.currentTimeMillis() - time)+" ms.");
    }

    /**
     * A plain slide is neither master nor layout; findTransition, load and unload branch on these
     * two checks.
     */
    public boolean isMaster() {
        return false;
    }

    public boolean isLayout() {
        return false;
    }

    public final void addComment(ShowComment cmt) {
        commentList.add(cmt);
    }

    @Override
    public final DrawingMLImpl getDrawingImpl() {
        // Returns the theme for the effective theme key, so an inherited key resolves to the
        // parent's theme.
        return doc.getTheme(getThemeKey());
    }
}

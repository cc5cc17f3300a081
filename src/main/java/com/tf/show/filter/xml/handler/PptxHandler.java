/*
 * Loads a PPTX package into ShowDoc: loadDocument opens an OpenXmlPackage on the storage, checks
 * the root's single officeDocument relationship, copies core and app properties into
 * DocumentProperties and passes the presentation stream to the SlideXmlHandler from createContext.
 * Helpers such as parsePart, parseRelatedParts and resolveDrawing resolve relationships against
 * getCurrentPart, the part named by the top of uriStack, and parse the found stream with that same
 * handler. loadTheme, loadMaster and loadLayout each parse one part into a scratch ShowDoc on a
 * child context, detached in finally. Listeners get FilterEvents with a slide count; release drops
 * all state.
 */
package com.tf.show.filter.xml.handler;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextKeys;
import com.tf.common.framework.context.ContextUtils;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.OpenXmlPackage;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.CustomProperties;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlRelationship;
import com.tf.common.openxml.types.PackageProperties;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.PresentationProperties;
import com.tf.common.util.DateFormats;
import com.tf.common.util.FeatureFlags;
import com.tf.drawing.ImageStore;
import com.tf.drawing.filter.MHeader;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.Theme;
import com.tf.io.StorageManager;
import com.tf.show.ShowConfig;
import com.tf.show.common.image.ImageContext;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFilterHandler;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;
import com.tf.show.util.HeaderFactory;
import com.seltatec.io.BinarySource;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.text.ParseException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * One instance holds mutable per-load state (showDoc, packageReader, the stacks), so each load,
 * loadTheme, loadMaster or loadLayout call replaces the fields set by the previous one, and calls
 * on one instance should run one at a time.
 */
public class PptxHandler implements ShowFilterHandler {

    /**
     * Creates the PptxHander.
     * 
     * @param storage
     *            StorageManager.
     * @param readerContext
     *            BinarySource.
     */
    public PptxHandler(StorageManager storage, BinarySource readerContext) {
        // storage and readerContext are assigned first, so they are already set when createContext
        // hands this handler to the new helper.
        this.storage = storage;
        this.readerContext = readerContext;
        xmlHelper = createContext();
    }

    /**
     * Factory hook for the parse helper; PartialPptxHandler overrides it to return a
     * PartialContextHelper. Because it is invoked from the constructor, an override must not
     * depend on subclass fields, which are not yet initialized at that point.
     */
    protected SlideXmlHandler createContext() {
        return new SlideXmlHandler(this);
    }
    
    /** StorageManager. */
    StorageManager storage = null;

    /**
     * Receives the opened package under the attribute "ooxml.reader" in loadDocument, so other
     * code holding the same BinarySource can reach it.
     */
    private BinarySource readerContext;

    /** OpenXmlPackage */
    public OpenXmlPackage packageReader = null;

    /** The rootPart. */
    private OpenXmlPart rootPart = null;

    /** The presentation part. */
    private OpenXmlPart presentationPart = null;

    /** Core properties. */
    private CoreProperties coreProperties = null;

    /** presentationProps */
    PresentationProperties presentationProps = null;

    /** Custom properties. */
    private CustomProperties extendedProperties = null;

    /** ShowDoc. */
    public ShowDoc showDoc = null;

    /** The thumbnail stream. */
    private InputStream extraStream = null;
    
    /** The document properties. */
    public DocumentProperties docProperties = null;

    /** Stack for elements. */
    public Stack elementStack = null;

    /** Stack for URI */
    Stack uriStack = new Stack();

    /** FilterEventListener list. */
    public List listeners = null;

    /**
     * Fire the FilterEvent.
     * 
     * @param event
     *            FilterEvent.
     */
    private void dispatchEvent(FilterEvent event) {
        // Without a listener list events are dropped silently. The list itself is the lock, and
        // its size is read once after locking.
        if (listeners != null) {
            int index = 0;
            synchronized (listeners) {
                int size = listeners.size();
                FilterEventListener listener = null;
                while (index < size) {
                    listener = ((FilterEventListener) listeners.get(index));
                    // Type 5, the type fireSlideEvent creates, goes to onSlideEvent; every other
                    // type goes to onFilterEvent.
                    switch (event.type) {
                    case 5:
                        listener.onSlideEvent(event);
                        break;
                    default:
                        listener.onFilterEvent(event);
                        break;
                    }
                    index++;
                }
            }
        }
    }

    /** The xml helper. */
    protected SlideXmlHandler xmlHelper;

    
    /**
     * Gets theslide count.
     * 
     * @return theslide count.
     */
    private int getSlideCount() {
        // Prefers the slides gathered so far in the parse context and falls back to the slides
        // value of the presentation properties when that count is zero or the helper is gone.
        // Example: before any slide is parsed the context holds 0 slides and the properties say
        // 12, so 12 is reported; with neither source the result is 0.
        int result = 0;
        if (xmlHelper != null && xmlHelper.context != null) {
            result = xmlHelper.context.slides.size();
        }
        if (result <= 0 && presentationProps != null) {
            result = presentationProps.slides;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Theme loadTheme(ShowDoc showDoc, int masterId, boolean cloneImages) {


        // Replaces this.showDoc with a scratch document; the caller's showDoc only parents the
        // child context named "theme" and receives the copied pictures.
        this.showDoc = new ShowDoc();
        ContextUtils.attach(this.showDoc, ContextUtils.getContext(showDoc).createChild("theme"));
        
        URI themeURI;
        OpenXmlContentType themeType;
        // cloneImages picks the default-theme relationship type and content type instead of the
        // ordinary theme ones.
        if (cloneImages) {
            themeURI = PptxConstants.DEFAULT_THEME;
            themeType = PptxConstants.DEFAULT_THEME_CONTENT_TYPE;
        } else {
            themeURI = PptxConstants.THEME;
            themeType = PptxConstants.THEME_CONTENT_TYPE;
        }
        try {
            elementStack = new Stack();
            // Opens the whole package from the stored storage, not in partial mode.
            packageReader = new OpenXmlPackage(storage, false);
            
            rootPart = packageReader.getPart("/");
            // get presentation URI
            OpenXmlRelationship[] rels = OpenXmlPackage.findRelationships(
                    rootPart, PptxConstants.OFFICE_DOCUMENT);
            // Taking rels[0] needs an officeDocument relationship on the root; if there is none
            // the resulting exception is caught below and null is returned.
            URI prstnURI = rels[0].resolveTarget(rootPart);

            // Pushing the presentation URI makes getCurrentPart return the presentation part, so
            // the theme relationship and parseRelatedParts resolve relative to it; the pop
            // afterwards restores the stack.
            uriStack.push(prstnURI);

            // get theme URI in parent relative
            URI targetURI = getCurrentPart().getRelationships(themeURI)[0].resolveTarget(getCurrentPart());
            // gets relations theme
            parseRelatedParts(themeURI, themeType);
            uriStack.pop();
            // The parsed theme is looked up in the scratch document by the target URI resolved
            // before parsing.
            Theme result = this.showDoc.getTheme(targetURI);

            ImageStore drawings = this.showDoc.getImageContext();
            // Copies scratch pictures 1 to 3 into the caller's document, stopping at the first
            // missing one, and points the theme's picture slot i at the id it got there.
            for (int i=1;i<=3;i++) {
                TFPicture tfPicture = drawings.getPicture(i);
                if (tfPicture == null) {
                    break;
                }
                // With masterId -1 the caller's image context picks each id through addPicture;
                // otherwise ids run on from masterId, so masterId 10 stores the pictures as 11, 12
                // and 13.
                if (masterId == -1) {
                    result.setPictureId(i, showDoc.getImageContext().addPicture(tfPicture));
                } else {
                    ImageContext tfImageContext = showDoc.getImageContext();
                    tfImageContext.putPicture(++masterId, tfPicture.type, tfPicture.binary, 1);
                    result.setPictureId(i, masterId);
                }
            }
            
            return result;
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
            // Any failure, including a missing relationship, is logged and yields null rather than
            // an exception.
            return null;
        } finally {
            // Runs on success and failure alike, clearing the holder and detaching the scratch
            // document's child context.
            ContextUtils.getHolder(this.showDoc).set(null);
            ContextUtils.detach(this.showDoc);
        }

    }

    /**
     * Resolves a relationship id of the current part to the target part URI; an unknown id or a
     * failed resolution gives null.
     */
    final URI resolvePartName(String relationshipId) {
        URI result = null;
        OpenXmlPart currentPart = getCurrentPart();
        OpenXmlRelationship rel = currentPart.getRelationship(relationshipId);
        if (rel != null) {
            try {
                result = rel.resolveTarget(currentPart);
            } catch (Exception e) {
                TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }

        return result;
    }


    /**
     * Resolves a relationship type only when the current part has exactly one such relationship;
     * none or several give null, as does a failed resolution.
     */
    final URI resolveRelatedPart(URI partUri) {
        URI result = null;
        OpenXmlPart currentPart = getCurrentPart();
        OpenXmlRelationship[] rels = currentPart.getRelationships(partUri);
        if (rels != null && rels.length == 1) {
		    try {
		        result = rels[0].resolveTarget(currentPart);
		    } catch (Exception e) {
		        TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
		    }
        }
        return result;
    }

    /**
     * Release the resources of used during filtering.
     */
    @Override
    public final void release() {
        // Must follow a load call, since elementStack is created there and cleared here.
        // Afterwards the instance cannot be reused: uriStack and xmlHelper are null.
        this.storage = null;
        this.packageReader = null;
        this.rootPart = null;
        this.presentationPart = null;
        this.coreProperties = null;
        this.presentationProps = null;
        this.extendedProperties = null;
        this.extraStream = null;

        this.showDoc = null;
        this.docProperties = null;

        this.elementStack.clear();
        this.elementStack = null;
        this.uriStack.clear();
        this.uriStack = null;

        if (this.xmlHelper != null)
        	this.xmlHelper.reset();
        this.xmlHelper = null;
    }

    /**
     * Fires FilterEvent with the FilterEvent.id.
     * 
     * @param id
     *            FilterEvent.id
     * @see com.tf.show.filter.event.FilterEvent
     */
    protected final void fireEvent(int id) {
        // The event carries the current showDoc and the slide count at the moment of firing, so
        // early events may report the properties' count or 0.
        FilterEvent e = new FilterEvent(id, showDoc);
        e.count = getSlideCount();
        dispatchEvent(e);
    }

    /**
     * Fires a slide update FilterEvent.
     * 
     * @param id
     *            FilterEvent.id (not used)
     * @param show
     *            Slide
     * @param index
     *            int
     * @see com.tf.show.filter.event.FilterEvent
     */
    protected final void fireSlideEvent(int id, Slide show, int index) {
        // The id argument is ignored; slide events are always built with type 5, which
        // dispatchEvent sends to onSlideEvent.
        FilterEvent event = new FilterEvent(5, show, index);
        event.count = getSlideCount();
        dispatchEvent(event);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final void loadMaster(Master master) {
        // Parses the package's slide master into the given master object through a scratch
        // document on a child context named "master"; the master's own document receives the
        // pictures.
        this.showDoc = new ShowDoc();
        ContextUtils.attach(this.showDoc, ContextUtils.getContext(master.doc).createChild("master"));
        
        URI targetURI = null;
        try {
            elementStack = new Stack();
            packageReader = new OpenXmlPackage(storage, false);
            
            rootPart = packageReader.getPart("/");
            
            targetURI = PptxConstants.SLIDE_MASTER;
            InputStream[] streams = null;

            // Exactly one slide-master stream related to the root part is required; anything else
            // raises code 1002 and the parse is skipped.
            streams = packageReader.getRelatedStreams(rootPart, targetURI, null);
            if (streams == null || streams.length != 1) {
                throw new ShowFilterException(1002);
            }
            OpenXmlRelationship[] rels = OpenXmlPackage.findRelationships(
                    rootPart, targetURI);
            URI uri = rels[0].resolveTarget(rootPart);

            // The parse context writes into the caller's master rather than creating a new sheet.
            xmlHelper.context.currentSlide = master;

            // slideId is saved before addSheet and parsing and restored after them, so the master
            // keeps its id whatever they assign.
            int oldId = master.slideId;
            showDoc.addSheet(master);
            // The scratch document shares the master document's font collection instead of
            // starting its own.
            showDoc.fontCollection = master.doc.fontCollection;
            xmlHelper.parseStream(streams[0], uri);
            master.slideId = oldId;

            // retrieve pictures.
            ImageContext masterIc = this.showDoc.getImages();
            
            // Each picture collected in the scratch document is copied into the master's document
            // under the same id, so ids recorded during parsing stay valid there.
            Iterator ids = masterIc.pictureIds();
            while (ids.hasNext()) {
                Integer id = (Integer) ids.next();
                
                TFPicture picture = masterIc.getPicture(id.intValue());
                if (picture != null) {
                    // copy into the pictures of the master's document.
                    master.doc.getImages().putPicture(id.intValue(), picture.type, picture.binary, 1);
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the caller gets no signal beyond the master's unchanged or
            // partly filled state.
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            ContextUtils.getHolder(this.showDoc).set(null);
            ContextUtils.detach(this.showDoc);
        }

    }

    /**
     * Full load: passes false so the package is opened without partial mode.
     */
    public void load(ShowDoc doc) {
        loadDocument(doc, false);
    }
    
    /**
     * Resets the target's font collection and header/footer before parsing, so any it had are
     * discarded.
     */
    public final void loadDocument(ShowDoc doc, boolean isPartialMode) {
        this.showDoc = doc;
        MHeader mpPlaceholderAtom = HeaderFactory.createHeader(2005);
        FontCollection fontHolder = new FontCollection(mpPlaceholderAtom);
        this.showDoc.fontCollection = fontHolder;
        
        this.showDoc.headerFooter = new ShowHeaderFooter();


        try {
            elementStack = new Stack();
            // isPartialMode is passed on to the package; PartialPptxHandler passes true and offers
            // parseSlide for single slides.
            packageReader = new OpenXmlPackage(storage, isPartialMode);
            readerContext.setAttribute("ooxml.reader", packageReader);
            // The first event fires once the package is open and published, before the
            // presentation part is checked.
            fireEvent(7);
            PackageProperties ppPackageProperties = packageReader.packageProperties;
            
            rootPart = packageReader.getPart("/");
            // get presentation part
            String partName;
            {
                // The root part must exist and have exactly one officeDocument relationship whose
                // target name contains "presentation", and that part must exist; each failure
                // raises code 1002.
                if (rootPart == null) {
                    throw new ShowFilterException(1002);
                }
    
                OpenXmlRelationship[] rels = rootPart
                        .getRelationships(PptxConstants.OFFICE_DOCUMENT);
                if (rels == null || rels.length != 1) {
                    throw new ShowFilterException(1002);
                }
                OpenXmlRelationship rel = rels[0];
                partName = rel.resolveTarget(rootPart).toString();
                if (!partName.contains("presentation")) {
                    throw new ShowFilterException(1002);
                }
                presentationPart = packageReader.getPart(partName);
                if (presentationPart == null) {
                    throw new ShowFilterException(1002);
                }
            }
            coreProperties = packageReader.coreProperties;
            presentationProps = packageReader.presentationProperties;
            extendedProperties = packageReader.customProperties;
    
            // gets a thumbnail.
            {
                // The thumbnail is optional: it is kept only when the root has a thumbnail
                // relationship and exactly one stream comes back; its content type is looked up by
                // the target name with a leading slash.
                InputStream[] streams = null;
                OpenXmlRelationship[] rels = OpenXmlPackage.findRelationships(
                        rootPart, PptxConstants.THUMBNAIL);
                if (rels != null && rels.length > 0) {
                    URI uri = rels[0].resolveTarget(rootPart);
                    streams = packageReader.getRelatedStreams(rootPart, PptxConstants.THUMBNAIL,
                            ppPackageProperties.getContentType("/" + uri));
                }
                if (streams != null && streams.length == 1) {
                    extraStream = streams[0];
                }
            }
    
            // Property copying sits in a Throwable catch so a bad value cannot stop the load; the
            // copy ends at the first failure and keeps what was set before it.
            try {
                docProperties = new DocumentProperties();
                if (coreProperties != null) {
                    docProperties.setTitle(coreProperties.title);
                    docProperties.setProperty(DocumentProperties.SUBJECT,
                            coreProperties.subject);
                    docProperties.setProperty(DocumentProperties.CREATOR,
                            coreProperties.creator);
                    // Dates are parsed with DateFormats; an unparsable value is logged, the field
                    // stays unset and copying goes on.
                    if (coreProperties.created != null) {
                        try {
                            docProperties
                                    .setCreated(DateFormats.parse(coreProperties.created));
                        } catch (ParseException e) {
                            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    docProperties.setKeywords(coreProperties.keywords);
                    docProperties.setDescription(coreProperties.description);
                    docProperties.setProperty(DocumentProperties.LAST_MODIFIED_BY,
                            coreProperties.lastModifiedBy);
                    docProperties.setCategory(coreProperties.category);
                    
                    docProperties.setProperty(DocumentProperties.CONTENT_STATUS,
                            coreProperties.contentStatus);
                    docProperties.setLanguage(coreProperties.language);
                    if (coreProperties.modified != null) {
                        try {
                            docProperties.setModified(DateFormats.parse(coreProperties.modified));
                        } catch (ParseException e) {
                            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    if (coreProperties.lastPrinted != null) {
                        try {
                            docProperties.setLastPrinted(DateFormats.parse(coreProperties.lastPrinted));
                        } catch (ParseException e) {
                            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    if (coreProperties.revision != null) {
                        try {
                            // revision must be a decimal integer string, e.g. "3" becomes 3;
                            // anything else is logged and skipped.
                            docProperties.setRevision(Integer.valueOf(Integer
                                    .parseInt(coreProperties.revision)));
                        } catch (Exception e) {
                            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    docProperties.setIdentifier(coreProperties.identifier);
                    docProperties.setVersion(coreProperties.version);
                    docProperties.setProperty(DocumentProperties.CONTENT_TYPE,
                            coreProperties.contentType);
                    // The app-level values come from presentationProps but are copied only inside
                    // the coreProperties check.
                    docProperties.setTemplate(presentationProps.template);
                    docProperties.setTotalTime(Integer.valueOf(presentationProps.totalTime));
                    docProperties.setProperty(DocumentProperties.PAGES, presentationProps.pages);
                    docProperties.setApplication(presentationProps.application);
                    docProperties.setWords(Integer.valueOf(presentationProps.words));
                    docProperties.setParagraphs(Integer.valueOf(presentationProps.paragraphs));
                    docProperties.setProperty(DocumentProperties.PRESENTATION_FORMAT, presentationProps.presentationFormat);
                    docProperties.setProperty(DocumentProperties.SCALE_CROP, presentationProps.scaleCrop);
                    docProperties.setHiddenSlides(Integer.valueOf(presentationProps.hiddenSlides));
                    docProperties.setLinksUpToDate(Boolean.valueOf(presentationProps.linksUpToDate));
        
                    docProperties.setAppVersion(presentationProps.appVersion);
        
                    docProperties.setNotes(Integer.valueOf(presentationProps.notes));
                    docProperties.setMultimediaClips(Integer.valueOf(presentationProps.multimediaClips));
                    docProperties.setCharacters(Integer.valueOf(presentationProps.characters));
                    docProperties.setLines(Integer.valueOf(presentationProps.lines));
                    docProperties.setManager(presentationProps.manager);
                    docProperties.setSharedDoc(Boolean.valueOf(presentationProps.sharedDoc));
                    docProperties.setProperty(DocumentProperties.HYPERLINKS_CHANGED,
                            presentationProps.hyperlinksChanged);
                    docProperties.setSlides(Integer.valueOf(presentationProps.slides));
                    docProperties.setCompany(presentationProps.company);
                    docProperties.setDocSecurity(BigInteger.valueOf(presentationProps.docSecurity));
                    docProperties.setCharactersWithSpaces(Integer.valueOf(presentationProps.charactersWithSpaces));
                }
            } catch (Throwable t) {
                // ignore to set the each document properties from the presentation document properties
                TFLog.debug(TFLog.Category.SHOW, t.getMessage(), t);
            }
            
       
            // The presentation stream is fetched through the root's officeDocument relationship
            // with the content type of the validated part name; exactly one stream is required,
            // otherwise code 1006.
            InputStream[] streams = null;
            streams = packageReader.getRelatedStreams(rootPart, PptxConstants.OFFICE_DOCUMENT, ppPackageProperties
                    .getContentType("/" + partName));
            if (streams == null || streams.length != 1) {
                throw new ShowFilterException(1006);
            }
            OpenXmlRelationship[] rels = OpenXmlPackage.findRelationships(rootPart, PptxConstants.OFFICE_DOCUMENT);
            URI partUri = rels[0].resolveTarget(rootPart);
            xmlHelper.parseStream(streams[0], partUri);
            // The special-part flag is set whenever getRelationships returns a non-null array for
            // that relationship type.
            if (presentationPart.getRelationships(PptxConstants.SPECIAL_PART) != null) {
                this.showDoc.getFlags().add(ContextKeys.HAS_SPECIAL_PART);
            }
        } catch (Exception e) {
            // Every exception from the try is logged and rethrown as a ShowFilterException with
            // code 1006 and the original as cause, so the completion event below fires only after
            // success.
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
            throw new ShowFilterException(1006, e);
        }
        fireEvent(6);

        // to release the memory
        if (!FeatureFlags.isEnabled()) {
            // Reached only with the feature flag off: storage is closed and dropped once loading
            // ends; with the flag on it stays open, so later calls that reopen the package from
            // storage still have it.
            if (storage != null) {
                storage.close();
            }
            storage = null;
        }
    }

    /**
     * partName is a relationship id of the current part; an unknown id returns silently, and the
     * part is parsed only when the relationship type equals uri. Failures are logged, not
     * rethrown.
     */
    final void parsePart(String partName, URI uri, OpenXmlContentType contentType) {
        OpenXmlPart parent = getCurrentPart();
        OpenXmlRelationship rel = parent.getRelationship(partName);
        if (rel == null) {
            return;
        }

        try {
            if (rel.type.equals(uri)) {
                InputStream inputStream = packageReader.getPartStream(parent, partName, uri, contentType);
                URI newPartName = rel.resolveTarget(parent);
                if (ShowConfig.debug) {
                    TFLog.info(TFLog.Category.SHOW, " start parse :: partName is "
                            + newPartName);
                }
                xmlHelper.parseStream(inputStream, newPartName);
            }
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }
    
    /**
     * Parses only the first stream related to the current part by type uri; a missing current part
     * or a null result does nothing, an empty array raises code 1006, and exceptions are logged
     * here rather than passed on.
     */
    final void parseRelatedParts(URI uri, OpenXmlContentType contentType) {
        OpenXmlPart parent = getCurrentPart();
        if (parent == null) {
            return;
        }

        try {
            InputStream[] streams = packageReader.getRelatedStreams(parent, uri, contentType);
            if (streams != null) {
                if (streams.length > 0) {
        		    OpenXmlRelationship[] rels = parent.getRelationships(uri);
        		    URI relatedURI = rels[0].resolveTarget(parent);
        		    InputStream inputStream = streams[0];
                    if (ShowConfig.debug) {
                        TFLog.info(TFLog.Category.SHOW, " start parse :: partName is "
                                + relatedURI);
                    }
                    xmlHelper.parseStream(inputStream, relatedURI);
                } else {
                    throw new ShowFilterException(1006);
                }
            }
        } catch (Exception e) {
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        }        
    }
    
    /**
     * Returns the theme already parsed under the resolved target URI and parses the related part
     * only when none is cached, so a theme shared by several sheets is parsed once.
     */
    final Theme resolveDrawing(URI targetUri, OpenXmlContentType contentType) {
        ParseContext c = xmlHelper.context;
        OpenXmlPart part = c.handler.getCurrentPart();
        URI newUri = null;
        OpenXmlRelationship[] rels = part.getRelationships(targetUri);
		if (rels != null) {
		    newUri = rels[0].resolveTarget(part);
		}
        
        ShowDoc showDoc = c.handler.showDoc;
        Theme fill = showDoc.getTheme(newUri); 

		if (fill == null) {
		    parseRelatedParts(targetUri, contentType);
		   
		    // Compares by reference with the THEME constant; event 8 fires when the document then
		    // holds exactly one theme.
		    if (targetUri == PptxConstants.THEME && showDoc.themeList.size() == 1) {
                fireEvent(8);
		    }
		    
		    fill = showDoc.getTheme(newUri);
		}
		
		return fill;
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final Layout loadLayout(Master master) {
        // Parses the package's slide layout into a new sheet on a scratch document with a child
        // context named "layout".
        this.showDoc = new ShowDoc();
        ContextUtils.attach(this.showDoc, ContextUtils.getContext(master.doc).createChild("layout"));
        
        URI targetURI = null;
        try {
            elementStack = new Stack();
            packageReader = new OpenXmlPackage(storage, false);
            
            rootPart = packageReader.getPart("/");
            
            targetURI = PptxConstants.SLIDE_LAYOUT;
            InputStream[] streams = null;
            streams = packageReader.getRelatedStreams(rootPart, targetURI, null);

            if (streams == null || streams.length != 1) {
                throw new ShowFilterException(1002);
            }
            OpenXmlRelationship[] rels = OpenXmlPackage.findRelationships(
                    rootPart, targetURI);
            URI partUri = rels[0].resolveTarget(rootPart);

            showDoc.addSheet(master);
            showDoc.fontCollection = master.doc.fontCollection;
            ParseContext c = xmlHelper.context;
            // The master goes in first, then the sheet from createSheet(1), tied to the master
            // through its slideId before the parser fills it.
            c.createSheet(1);
            c.currentSlide.setMasterId(master.slideId);
            showDoc.addSheet(c.currentSlide);
            
            xmlHelper.parseStream(streams[0], partUri);
            // Returns the second sheet in the list; the master was added before the layout.
            return (Layout) showDoc.getSheets().get(1);
        } catch (Exception e) {
            // Any failure, including an unexpected sheet type at index 1, is logged and null is
            // returned.
            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            ContextUtils.getHolder(this.showDoc).set(null);
            ContextUtils.detach(this.showDoc);
        }
        
        return null;        
    }
    
    /**
     * Unlike resolvePartName this returns the relationship's raw target, not resolved against the
     * current part; an unknown id gives null.
     */
    final URI resolveTargetUri(String string) {
        URI uri = null;
        OpenXmlRelationship rel = null;
        OpenXmlPart part = getCurrentPart();
        rel = part.getRelationship(string);
        if (rel != null) {
            try {
			    uri = rel.target;
			} catch (Exception e) {
	            TFLog.debug(TFLog.Category.SHOW, e.getMessage(), e);
			}
        }

        return uri;
    }

    /**
     * Gets the OpenXmlPart.
     * 
     * @return The current OpenXmlPart.
     */
    public final OpenXmlPart getCurrentPart() {
        // Returns null while uriStack is empty; otherwise the package part named by the top URI.
        OpenXmlPart result = null;
        if (!uriStack.isEmpty()) {
            URI uri = (URI) uriStack.peek();
            result = packageReader.getPart(uri
                    .toString());
        }

        return result;
    }
    
    /**
     * Finds a parent element.
     * 
     * @return The parent element.
     * @exception EmptyStackException
     *                if no element is on the stack.
     */
    public final String getParentElement() {
        // Returns the element just below the top of the stack: with [sld, cSld, spTree] it gives
        // cSld.
        int size = elementStack.size();
        if (size == 0) {
            throw new EmptyStackException();
        }
        return (String) elementStack.elementAt(size - 2);
    }

    /**
     * Gets XmlHelper.
     * 
     * @return XmlHelper.
     */
    public final SlideXmlHandler getXmlHelper() {
        return xmlHelper;
    }

}

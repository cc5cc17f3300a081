/*
 * Loads a PPTX package into a ShowDoc. loadDocument finds the single presentation relationship
 * from the package root, copies core and app properties into docInfo, then streams
 * presentation.xml to the SlideParseHandler worker. The helpers resolveTarget, parsePart,
 * parseRelatedPart and getPart resolve relationships against the part whose URI is on top of
 * partUriStack. Listeners get FilterEvents through fireEvent and fireSlideEvent. A full load
 * releases the zip container; a partial load keeps it, and loadThemeImages, loadLayout and
 * loadMaster rebuild the package reader over it and parse into a temporary ShowDoc.
 */
package com.tf.show.filter.xml.importer;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ContextItem;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.OpenXmlPackageReader;
import com.tf.common.openxml.types.AppProperties;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.OpenXmlContentType;
import com.tf.common.openxml.types.OpenXmlPackage;
import com.tf.common.openxml.types.OpenXmlPart;
import com.tf.common.openxml.types.OpenXmlPartTypes;
import com.tf.common.openxml.types.PresentationProperties;
import com.tf.common.util.AutoRecoverySettings;
import com.tf.show.util.DateParser;
import com.tf.drawing.PictureStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLImpl;
import com.tf.io.CachedZipFile;
import com.tf.show.ShowConfig;
import com.tf.show.common.image.ImageDataStore;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowHeaderFooter;
import com.tf.show.doc.Slide;
import com.tf.show.doc.binaryrecord.FontCollection;
import com.tf.show.filter.DocumentLoader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.event.FilterEvent;
import com.tf.show.filter.event.FilterEventListener;
import com.tf.show.util.HeaderFactory;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.text.ParseException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * PPTX 파일을 읽어 ShowDoc으로 로드하는 Handler 클래스입니다.
 *
 */
public class PptxHandler implements DocumentLoader {

    /** Package 를 담고있는 포장지입니다. */
    public OpenXmlPackageReader packageReader;

    /**
     * Target of parsing; loadThemeImages, loadLayout and loadMaster replace it with their own
     * temporary ShowDoc, so after one of them it no longer refers to the document given to
     * loadDocument.
     */
    public ShowDoc showDoc;
    /**
     * Built during loadDocument from the core and presentation properties; stays null if
     * loadDocument fails before that step.
     */
    public DocumentProperties docInfo;
    /**
     * Stack of names of the elements being read, recreated at the start of every load method and
     * read by getCurrentElementName and getCurrentPartName.
     */
    public Stack<String> partNames;
    /** Loading 이벤트 기록을 받는 곳입니다. */
    public List<FilterEventListener> listeners;

    private OpenXmlPartTypes rootPart;
    private OpenXmlPartTypes presentationPart;
    private CoreProperties coreProps;
    /**
     * Package-private; getSlideCount falls back to its slides value when the worker has no slide
     * ids yet.
     */
    PresentationProperties presProps;
    private AppProperties appProps;
    /**
     * Set only when exactly one stream is opened for the relationship looked up in loadDocument;
     * otherwise left as it was.
     */
    private InputStream thumbnailStream;

    /** load 과정에서 현재 위치를 나타냅니다. */
    Stack<URI> partUriStack = new Stack<URI>();
    
    /** 이 document 에 해당하는 데이터 컨테이너입니다. */
    CachedZipFile storage;

    /** XML 파싱을 수행할 핸들러입니다. */
    protected SlideParseHandler worker;
    
    /**
     * Session given at construction; loadDocument stores the package reader in it under the key
     * "ooxml.reader".
     */
    private DocumentSession handlerContext;
    
    public PptxHandler(CachedZipFile container, DocumentSession session) {
        this.storage = container;
        this.handlerContext = session;
        // The worker is built through the overridable createWorker during construction, so an
        // override runs before the subclass's own field initializers and must not depend on them.
        worker = createWorker();
    }
    
    protected SlideParseHandler createWorker() {
        return new SlideParseHandler(this);
    }

    /**
     * 현재 스택이 가리키는 Package 를 찾아냅니다.
     *
     * @return  Package
     */
    public final OpenXmlPartTypes getCurrentPackage() {
        OpenXmlPartTypes retVal;

        // An empty stack and an IOException from the lookup both give null; the lookup key is the
        // full string form of the top URI.
        if (!partUriStack.isEmpty()) {
            URI top = partUriStack.peek();
            String path = top.toString();

            try {
                retVal = packageReader.getPart(path);
            } catch (java.io.IOException e) {
                TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                retVal = null;
            }
        } else {
            retVal = null;
        }

        return retVal;
    }

    /**
     * 작업을 시작합니다.
     * <li> Sync. 메서드 입니다. </li>
     *
     * @param document	로드한 결과가 저장되어 있는 ShowDoc
     * @throws ShowFilterException	에러 진단
     */
    public void load(ShowDoc document) throws ShowFilterException {
        this.loadDocument(document, false);
    }

    /**
     * 문서 로딩<br>
     * show의 문서를 presentation 파트부터 파싱한다.
     *
     * @param document show의 out document.
     * @param isPartial 부분 로딩이면 true, 전체로딩이면 false
     * @throws ShowFilterException 로딩과정에서 에러
     */
    public final void loadDocument(ShowDoc document, boolean isPartial) throws ShowFilterException {
        this.showDoc = document;

        FontCollection f = new FontCollection(HeaderFactory.createHeader(2005));
        showDoc.fontCollection = f;
        showDoc.headerFooter = new ShowHeaderFooter();
        
        try {
            // A fresh element-name stack per load, so no names from an earlier load remain.
            partNames = new Stack<String>();
            
            // The isPartial flag is passed on to the package reader along with the container.
            packageReader = new OpenXmlPackageReader(storage, isPartial);
            
            handlerContext.setAttribute("ooxml.reader", packageReader);

            // Event 7 is sent before any part is read, with the slide count getSlideCount gives at
            // this point.
            fireEvent(7);
            OpenXmlPackage opcPackage = packageReader.opcPackage;

            /*
             * pptx 얻기
             */
            rootPart = packageReader.getPart("/");
            // Each structural check below throws 1002, but the catch at the end of this method
            // rewraps every Exception as ShowFilterException 1006 with the original as cause, so
            // callers see 1006.
            if (rootPart == null) {
                throw new ShowFilterException(1002);
            }

            OpenXmlPart[] parts = rootPart.findRelations(ShowConstants.presentationRelType);
            // Exactly one presentation relationship is required; none, or two or more, both fail.
            if (parts == null || parts.length != 1) {
                throw new ShowFilterException(1002);
            }

            String p = parts[0].resolve(rootPart).toString();
            // The resolved target must contain "presentation": a target resolving to
            // /ppt/presentation.xml passes, one resolving to a path without that word fails.
            if (!p.contains("presentation")) {
                throw new ShowFilterException(1002);
            }
            
            presentationPart = packageReader.getPart(p);
            if (presentationPart == null) {
				throw new ShowFilterException(1002);
            }

            coreProps = packageReader.coreProperties;
            presProps = packageReader.presentationProperties;
            appProps = packageReader.appProperties;

            InputStream[] thumbnails = null;
            OpenXmlPart[] thumbPartNames = OpenXmlPackageReader.findRelations(rootPart, ShowConstants.presPropsRelType);
            if (thumbPartNames != null) {
                // Only the first relationship found is resolved, to pick the content type used for
                // opening the streams.
                String tPartName = thumbPartNames[0].resolve(rootPart).toString();
                OpenXmlContentType contentType = opcPackage.getContentType(tPartName);
                thumbnails = packageReader.openStreams(rootPart, ShowConstants.presPropsRelType, contentType);
            }

            //thumbnail이 있을 경우에만 set한다.
            if (thumbnails != null && thumbnails.length == 1) {
                thumbnailStream = thumbnails[0];
            }
            
            try {
                // Property copying has its own catch for Throwable, so a failure here is logged
                // and loading goes on with docInfo partly filled.
                docInfo = new DocumentProperties();
                //set up properties
                if (coreProps != null) {
                    docInfo.setCategory(coreProps.category);
                    docInfo.setProperty(DocumentProperties.contentStatus, coreProps.contentStatus);
                    docInfo.setProperty(DocumentProperties.contentType, coreProps.contentType);
                    // Each date is parsed on its own; a ParseException leaves only that date
                    // unset.
                    if (coreProps.created != null) {
                        try {
                            docInfo.setCreated(DateParser.parse(coreProps.created));
                        } catch (ParseException e) {
                            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    docInfo.setCreator(coreProps.creator);
                    docInfo.setDescription(coreProps.description);
                    docInfo.setProperty(DocumentProperties.identifier, coreProps.identifier);
                    docInfo.setKeywords(coreProps.keywords);
                    docInfo.setProperty(DocumentProperties.language, coreProps.language);
                    docInfo.setLastModifiedBy(coreProps.lastModifiedBy);
                    if (coreProps.lastPrinted != null) {
                        try {
                            docInfo.setLastPrinted(DateParser.parse(coreProps.lastPrinted));
                        } catch (ParseException e) {
                            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    if (coreProps.modified != null) {
                        try {
                            docInfo.setModified(DateParser.parse(coreProps.modified));
                        } catch (ParseException e) {
                            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    if (coreProps.revision != null) {
                        try {
                            // A revision that is not a plain integer, such as "3.1", throws
                            // NumberFormatException, which is logged and leaves the revision
                            // unset.
                            docInfo.setRevision(Integer.parseInt(coreProps.revision));
                        } catch (Exception e) {
                            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
                        }
                    }
                    docInfo.setSubject(coreProps.subject);
                    docInfo.setTitle(coreProps.title);
                    docInfo.setProperty(DocumentProperties.version, coreProps.version);
                    
                    // These values sit inside the coreProps branch, so a package without core
                    // properties leaves them unset even when presProps exists.
                    docInfo.setApplication(presProps.application);
                    docInfo.setCharacters(presProps.characters);
                    docInfo.setProperty(DocumentProperties.charactersWithSpaces, presProps.charactersWithSpaces);
                    docInfo.setCompany(presProps.company);
                    docInfo.setSecurity(presProps.security);
                    docInfo.setHiddenSlides(presProps.hiddenSlides);
                    docInfo.setProperty(DocumentProperties.hyperlinkBase, presProps.hyperlinkBase);
                    docInfo.setProperty(DocumentProperties.hyperlinksChanged, presProps.hyperlinksChanged);
                    docInfo.setLines(presProps.lines);
                    docInfo.setLinksUpToDate(presProps.linksUpToDate);
                    docInfo.setManager(presProps.manager);
                    docInfo.setMultimediaClips(presProps.multimediaClips);
                    docInfo.setNotes(presProps.notes);
                    docInfo.setPages(presProps.pages);
                    docInfo.setParagraphs(presProps.paragraphs);
                    docInfo.setPresentationFormat(presProps.presentationFormat);
                    docInfo.setScaleCrop(presProps.scaleCrop);
                    docInfo.setProperty(DocumentProperties.sharedDoc, presProps.sharedDoc);
                    docInfo.setSlides(presProps.slides);
                    docInfo.setTemplate(presProps.template);
                    docInfo.setTotalTime(presProps.totalTime);
                    docInfo.setWords(presProps.words);
                }
            } catch (Throwable e) {
                TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            }
            
            //parse presentation.xml.
            InputStream[] presentations = packageReader.openStreams(rootPart, ShowConstants.presentationRelType,
                    opcPackage.getContentType(p));
            // presentation.xml is opened again here as a stream; anything but exactly one stream
            // fails the load.
            if (presentations == null || presentations.length != 1) {
                throw new ShowFilterException(1006);
            }
            // The relationship is looked up again so the worker receives the resolved part URI
            // along with its stream.
            parts = OpenXmlPackageReader.findRelations(rootPart, ShowConstants.presentationRelType);
            URI presUri = parts[0].resolve(rootPart);

            worker.parseStream(presentations[0], presUri);

            if (presentationPart.getParts(ShowConstants.extraPartName) != null) {
                // Marks the framework context when the presentation part has parts under
                // ShowConstants.extraPartName; null from getParts leaves the flag unset.
                showDoc.getFrameworkContext().setFlag(ContextItem.HAS_EXTRA_PART);
            }
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            // On failure a full load releases and drops the container, while a partial load keeps
            // it; in both cases the error is rethrown as 1006 wrapping the cause.
            if (!isPartial) {
                if (storage != null) {
                    storage.release();
                }
                storage = null;
            }
            throw new ShowFilterException(1006, e);
        }
        // Event 6 is sent only after a successful parse, since every failure above has already
        // thrown.
        fireEvent(6);

        // A partial load keeps the container open because later on-demand loads of slides,
        // layouts and masters read from it again.
        if (!isPartial) {
            if (storage != null) {
                storage.release();
            }
            storage = null;
        }
    }

    /*------------------------------------------------------------*
     *
     * Function methods.
     *  - 참조 리소스를 찾거나 존재 검사를 수행하는 메소드들입니다.
     *
     ------------------------------------------------------------*/

    /**
     * 현재 스택이 가리키는 패키지의 하위 리소스를 찾습니다.
     *
     * @param resUri	Resolve 할 경로
     * @return	경로(Path<PKG>)
     */
    final URI resolveTarget(String resUri) {
        // Looks up the relationship under the given key on the current part and resolves its
        // target against that part; a missing relationship or a failed resolve gives null.
        // Precondition: partUriStack is non-empty, because the package from getCurrentPackage is
        // used without a null check.
        OpenXmlPartTypes pckg = getCurrentPackage();
        OpenXmlPart part = pckg.getPart(resUri);
        if (part == null) {
            return null;
        }

        URI result;
        try {
            result = part.resolve(pckg);
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            result = null;
        }
        return result;
    }

    /**
     * 현재 스택이 가리키는 패키지의 하위 리소스를 찾습니다.
     *
     * @param partName	경로(Part name)
     * @return	경로(Uri)
     */
    final URI getTargetUri(String partName) {
        OpenXmlPartTypes pckg = getCurrentPackage();
        OpenXmlPart part = pckg.getPart(partName);
        if (part == null) {
            return null;
        }

        URI result;
        try {
            // Unlike resolveTarget, this returns the relationship's stored target without
            // resolving it against the current part; it needs a non-empty partUriStack in the same
            // way.
            result = part.targetUri;
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            result = null;
        }
        return result;
    }

    /**
     * Resolve a relationship's target.
     *
     * @param relationType	Relationship type
     * @return	resolved target
     */
    final URI resolveSingleTarget(URI relationType) {
        // Gives null when the current part has no relationship of this type or more than one, so
        // an ambiguous relationship is treated like a missing one; needs a non-empty partUriStack.
        OpenXmlPartTypes pckg = getCurrentPackage();
        OpenXmlPart[] parts = pckg.findRelations(relationType);

        //checking. single relationship on the part.
        if (parts == null || parts.length != 1) {
            return null;
        }

        URI result;
        try {
            result = parts[0].resolve(pckg);
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
            result = null;
        }
        return result;
    }

    /*------------------------------------------------------------*
     *
     * Load methods.
     *  - 특정 리소스를 읽어오는 메소드들입니다.
     *
     ------------------------------------------------------------*/

    /**
     * 현재 스택이 가리키는 패키지의 하위 리소스를 load 한다.
     *
     * @param partName	Part name to load.
     */
    final void parseRelatedPart(String partName, URI partUri, OpenXmlContentType contentType) {
        // Nothing reaches the caller: a missing relationship, a type mismatch or any Exception
        // while opening or parsing only returns or is logged.
        OpenXmlPartTypes pckg = getCurrentPackage();
        OpenXmlPart part = pckg.getPart(partName);
        if (part == null) {
            return;
        }

        try {
            // The part is parsed only if its relationship type is the expected one (partUri); a
            // mismatch returns quietly.
            if (!part.type.equals(partUri)) {
                return;
            }

            InputStream input = packageReader.openStream(pckg, partName, null, contentType);
            // The resolved part URI is passed with the stream so the worker knows which part it is
            // reading.
            URI newUri = part.resolve(pckg);

            if (ShowConfig.partLogEnabled) {
                TFLog.info(TFLog.Category.SHOW, " start parse :: partName is " + newUri);
            }

            worker.parseStream(input, newUri);
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * 현재 스택이 가리키는 패키지의 하위 리소스를 load 한다.
     *
     * @param relationType	Parts' relationship type
     */
    final void parsePart(URI relationType, OpenXmlContentType contentType) {
        OpenXmlPartTypes pckg = getCurrentPackage();
        // Unlike resolveTarget and its siblings, an empty partUriStack is tolerated here and
        // simply returns.
        if (pckg == null) {
            return;
        }

        InputStream[] streams;
        try {
            streams = packageReader.openStreams(pckg, relationType, contentType);
            // No stream for the relationship type returns quietly; an empty array throws 1006,
            // which the catch below only logs, so the caller never sees it.
            if (streams == null) {
                return;
            } else if (streams.length <= 0) {
                throw new ShowFilterException(1006);
            }

            OpenXmlPart[] parts = pckg.findRelations(relationType);

            // Only the first stream is parsed, paired with the URI of the first relationship
            // found; further relationships of the same type are not read.
            URI newUri = parts[0].resolve(pckg);
            if (ShowConfig.partLogEnabled) {
                TFLog.info(TFLog.Category.SHOW, " start parse :: partName is " + newUri);
            }

            worker.parseStream(streams[0], newUri);
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        }
    }

    /**
     * Returns the DrawingMLImpl kept in showDoc for the target of the first relationship of this
     * type, parsing that part only when showDoc has none yet and then looking it up again; with no
     * such relationship the lookup key is null.
     */
    final DrawingMLImpl getPart(URI relationType, OpenXmlContentType contentType) {
        ShowXmlHandler eHandler = worker.context;
        OpenXmlPartTypes types = eHandler.pptxHandler.getCurrentPackage();
        URI theme = null;
        OpenXmlPart[] related = types.findRelations(relationType);
        if (related != null) {
            theme = related[0].resolve(types);
        }
        ShowDoc doc = eHandler.pptxHandler.showDoc;
        DrawingMLImpl drawingPart = doc.getTheme(theme);
        if (drawingPart == null) {
            parsePart(relationType, contentType);
            // notify once the first theme has been parsed
            if (relationType == ShowConstants.themeRelType && doc.themeList.size() == 1) {
                // The type check uses ==, so it matches only the ShowConstants.themeRelType object
                // itself. The first parsed theme makes themeList hold one entry and sends event 8;
                // a second theme makes it two and sends nothing.
                fireEvent(8);
            }
            drawingPart = doc.getTheme(theme);
        }
        return drawingPart;
    }

    /**
     * Event를 발생시킨다.
     * 
     * @param type Handler 에 정의 된 이벤트
     */
    protected final void fireEvent(int type) {
        FilterEvent event = new FilterEvent(type, showDoc);
        // Every event carries the slide count chosen by getSlideCount.
        event.count = getSlideCount();
        dispatchEvent(event);
    }

    /**
     * 슬라이드 Event를 발생시킨다.
     * 
     * @param type 사용되지 않음
     * @param slide Slide
     * @param loc 슬라이드 위치
     */
    protected final void fireSlideEvent(int type, Slide _slide, int loc) {
        // The event is built with 5 as its type whatever the type argument is, and 5 is the value
        // dispatchEvent sends to onSlideEvent.
        FilterEvent event = new FilterEvent(5, _slide, loc);
        event.count = getSlideCount();
        dispatchEvent(event);
    }
    
    /**
     * Prefers the number of slide ids the worker has read; when that is zero it falls back to
     * presProps.slides. For example, with no slide ids yet and presProps.slides at 12 the count is
     * 12, and with no presProps it stays 0.
     */
    private int getSlideCount() {
        int count = 0;
        if (worker != null) {
            if (worker.context != null) {
                count = worker.context.slideIds.size();
            }
        }
        if (count <= 0 && presProps != null) {
            count = presProps.slides;
        }
        return count;
    }

    private void dispatchEvent(FilterEvent event) {
        // With no listener list, events are dropped without error.
        if (listeners == null)
            return;

        // The list's monitor is held for the whole loop, so code that locks the same list cannot
        // change it mid-dispatch; a listener that throws stops dispatch to the ones after it.
        synchronized (listeners) {
            int i_n = listeners.size();
            for (int i = 0; i < i_n; i++) {
                FilterEventListener listener = listeners.get(i);
                switch (event.type) {
                    default:
                        listener.onFilterEvent(event);
                        break;
                    // Event type 5 is a slide event and goes to onSlideEvent; every other type
                    // goes to onFilterEvent.
                    case 5:
                        listener.onSlideEvent(event);
                        break;
                }
            }
        }
    }

    /** The name of the element being read (top of the element-name stack), or null. */
    public final String getCurrentElementName() {
        return partNames == null || partNames.isEmpty() ? null : partNames.peek();
    }

    public final String getCurrentPartName() {
        // Returns the second entry from the top of partNames; an empty stack throws
        // EmptyStackException.
        int size = partNames.size();
        if (size == 0) {
            throw new EmptyStackException();
        }
        return partNames.elementAt(size - 2);
    }

    @Override
    public final void release() {
        // Releases the container and drops every reference; afterwards partNames and partUriStack
        // are null, so the handler cannot be used for another load.
        if (storage != null) {
            storage.release();
        }
        storage = null;
        packageReader = null;

        rootPart = null;
        presentationPart = null;
        coreProps = null;
        presProps = null;
        appProps = null;
        thumbnailStream = null;

        showDoc = null;
        docInfo = null;

        partNames.clear();
        partNames = null;
        partUriStack.clear();
        partUriStack = null;

        if (worker != null) {
            worker.dispose();
        }
        worker = null;
    }

    public final SlideParseHandler getWorker() {
        return worker;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tf.show.filter.DocumentLoader#loadThemeImages()
     */
    @Override
    public final DrawingMLImpl loadThemeImages(ShowDoc document, int startCode, boolean isPartial) {
        // Loads into a new temporary ShowDoc tied to a "theme" subsession of the document's
        // session, replacing this.showDoc. A partial call reads the slide master relationship, a
        // full one the theme relationship.
        this.showDoc = new ShowDoc();
        DocumentContext.createWithSession(showDoc, DocumentContext.getSessionOf(document).subsession("theme"));
        URI type;
        OpenXmlContentType contentType;
        if (isPartial) {
            type = ShowConstants.slideMasterRelType;
            contentType = ShowConstants.slideMasterContentType;
        } else {
            type = ShowConstants.themeRelType;
            contentType = ShowConstants.themeContentType;
        }
        try {
            partNames = new Stack<String>();
            // Reads from storage again, so this needs the container that a partial loadDocument
            // leaves open.
            packageReader = new OpenXmlPackageReader(storage, false);
            rootPart = packageReader.getPart("/");

            OpenXmlPart[] mainDoc = OpenXmlPackageReader.findRelations(rootPart, ShowConstants.presentationRelType);
            URI mainDocUri = mainDoc[0].resolve(rootPart);
            // The main document URI is pushed so that getCurrentPackage, used by parsePart,
            // resolves relationships from the presentation part; it is popped right after parsing.
            partUriStack.push(mainDocUri);

            // slide나 microsoft content types - 확장자 multi relationship 확인안함.
            URI masterUri = getCurrentPackage().findRelations(type)[0].resolve(getCurrentPackage());

            parsePart(type, contentType);

            partUriStack.pop();

            DrawingMLImpl theme = showDoc.getTheme(masterUri);

            com.tf.show.common.image.ImageDataStore storage = showDoc.getImageStorage();
            // Copies at most pictures 1 to 3 from the temporary store, stopping at the first
            // missing one, and repoints the theme's image indexes to their new codes in the
            // document's store. With startCode -1 addPicture picks each code; otherwise codes run
            // from startCode + 1, e.g. startCode 40 with two pictures stores them as 41 and 42.
            for (int i = 1; i <= 3; i++) {
                TFPicture picture = storage.getPicture(i);
                if (picture == null)
                    break;
                if (startCode == -1) {
                    theme.replaceImageIndex(i, document.getImageStorage().addPicture(picture));
                } else {
                    document.getImageStorage().putPicture(++startCode, picture.type, picture.binary, 1);
                    theme.replaceImageIndex(i, startCode);
                }
            }

            return theme;
        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            // The temporary context is removed on success and failure alike; any exception above
            // makes the method return null.
            DocumentContext dcontext = DocumentContext.get(showDoc);
            dcontext.setDocumentSession(null);
            DocumentContext.remove(showDoc);
        }

        return null;
    }

    @Override
    public final Layout loadLayout(Master master) {
        // Parses the single slide layout relationship of the package root into a temporary ShowDoc
        // under a "layout" subsession, sharing the master's font collection; anything but exactly
        // one layout stream throws 1002, which is only logged, and null is returned.
        showDoc = new ShowDoc();
        DocumentContext.createWithSession(showDoc, DocumentContext.getSessionOf(master.doc).subsession("layout"));
        try {
            partNames = new Stack<String>();

            packageReader = new OpenXmlPackageReader(storage, false);
            rootPart = packageReader.getPart("/");

            InputStream[] results = packageReader.openStreams(rootPart, ShowConstants.slideLayoutRelType, null);
            if (results == null || results.length != 1) {
                throw new ShowFilterException(1002);
            }
            URI slideUri = OpenXmlPackageReader.findRelations(rootPart, ShowConstants.slideLayoutRelType)[0].resolve(rootPart);

            // The master is added before the layout slide so the temporary document holds both,
            // and the layout slide gets the master's id before parsing.
            showDoc.addSlide(master);
            showDoc.fontCollection = master.doc.fontCollection;

            ShowXmlHandler eHtl = worker.context;
            eHtl.beginSlideList(1);
            eHtl.currentSlide.setMasterId(master.slideId);// temp set

            showDoc.addSlide(eHtl.currentSlide);

            worker.parseStream(results[0], slideUri);

            // The result is the first layout the parse put into the temporary document.
            return showDoc.getLayouts().get(0);

        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            DocumentContext dcontext = DocumentContext.get(showDoc);
            dcontext.setDocumentSession(null);
            DocumentContext.remove(showDoc);
        }

        return null;
    }

    @Override
    public final void loadMaster(Master master) {
        // Parses the single slide master relationship of the package root straight into the given
        // master, under a "master" subsession; failures are only logged, so the caller cannot tell
        // whether the master loaded.
        showDoc = new ShowDoc();
        DocumentContext.createWithSession(showDoc, DocumentContext.getSessionOf(master.doc).subsession("master"));
        try {
            partNames = new Stack<String>();

            packageReader = new OpenXmlPackageReader(storage, false);
            rootPart = packageReader.getPart("/");

            InputStream[] results = packageReader.openStreams(rootPart, ShowConstants.slideMasterRelType, null);
            if (results == null || results.length != 1) {
                throw new ShowFilterException(1002);
            }
            URI slideUri = OpenXmlPackageReader.findRelations(rootPart, ShowConstants.slideMasterRelType)[0].resolve(rootPart);

            ShowXmlHandler eHtl = worker.context;
            eHtl.currentSlide = master;
            // The master's slideId is saved here and restored after parsing, so any change the
            // parse makes to it is undone.
            int org = master.slideId;
            showDoc.addSlide(master);
            showDoc.fontCollection = master.doc.fontCollection;

            worker.parseStream(results[0], slideUri);
            master.slideId = org;

            ImageDataStore temp = showDoc.getTempImageStorageHandler();
            // Images the parse put in the temporary store are copied into the master's document
            // under the same codes; codes whose picture is null are skipped.
            for (Iterator<?> iter = temp.iterator2(); iter.hasNext();) {
                Integer code = (Integer) iter.next();
                TFPicture pic = temp.getPicture(code.intValue());
                if (pic == null) {
                    continue;
                }
                master.doc.getTempImageStorageHandler().putPicture(code.intValue(), pic.type, pic.binary, 1);
            }

        } catch (Exception e) {
            TFLog.warnWithThrowable(TFLog.Category.SHOW, e.getMessage(), e);
        } finally {
            DocumentContext dcontext = DocumentContext.get(showDoc);
            dcontext.setDocumentSession(null);
            DocumentContext.remove(showDoc);
        }
    }

}

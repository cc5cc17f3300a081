package com.tf.thinkdroid.pdf.annotation;

import com.tf.thinkdroid.pdf.pdf.AnnotEntry;
import com.tf.thinkdroid.pdf.pdf.AcroFormFields;
import com.tf.thinkdroid.pdf.pdf.PDFDict;
import com.tf.thinkdroid.pdf.pdf.PdfArray;
import com.tf.thinkdroid.pdf.pdf.PdfPage;
import com.tf.thinkdroid.pdf.pdf.PdfRef;
import com.tf.thinkdroid.pdf.pdf.ObjectResolver;
import com.tf.thinkdroid.pdf.render.PathShape;
import com.tf.thinkdroid.pdf.render.RenderNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the annotations of a document per page.
 * This provides access to all Annotation objects for rendering and editing purposes.
 */
public final class AnnotationManager implements Iterable<WidgetAnnotation> {

    /**
     * One shared empty vector marks pages with no annotations as loaded. It must never be
     * modified, because every such page shares it.
     */
    public Vector<Annotation2>       emptyList = null;
	public Hashtable<Integer, Vector<Annotation2>> pageAnnotations = null;

	/******************** Input properties ***********************/
    private static boolean defaultEnabled = true;
    /**
     * When this is false, the getters return empty results and the loaders and updater return
     * without doing anything.
     */
    public         static boolean enabled;
    
    
    /**
     * Enable or disable the annotations functionality.
     * 
     * @param _enabled
     */
    public static void setEnabled(boolean _enabled) {
        enabled = _enabled;            
    }

    /**
     * Check whether the annotations functionality is enabled or not.
     * 
     * @return true or false
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Check the default value for annotations functionality.
     * 
     * @return true or false
     */
    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }
	/*************************************************************/
	
    
    com.tf.thinkdroid.pdf.pdf.PdfDocument3 document = null;
   	public int count = 0;
	
    
    /**
     * The iterator uses this value as a page key, so iterator() always walks the widgets of this
     * page only.
     */
    private int startIndex = 0;
    
	/**
     * Set when an annotation was changed and cleared once the marked annotations are processed.
     */
    public boolean dirty = false;
    
	
	public AnnotationManager(com.tf.thinkdroid.pdf.pdf.PdfDocument3 doc) {
		document = doc;
		pageAnnotations = new Hashtable<Integer, Vector<Annotation2>>();
		
		// create single empty vector to avoid creating too many empty vectors 
		emptyList = new Vector<Annotation2>();
	}  
    
    /**
     * Get the vector of annotations of the given page. 
     * If there was no vector for the page,
     * try to read the annotations from the page. An empty vector is used in case the
     * page contains no annotations, so to mark the annotations of the page as loaded.
     * 
     * @param pageIndex the index (zero-based) of the page to search in
     * @param _onlyVisible
     * @return the array of annotations or an empty array
     */
	public final Vector<Annotation2> getAnnotations(int pageIndex, boolean _onlyVisible) {
		// When disabled, the shared empty list is returned and nothing is cached, so loading runs
		// again once the feature is enabled.
		if (!enabled) {
			return emptyList;
		}
    
		Integer key = pageIndex;
		Vector<Annotation2> v = pageAnnotations.get(key);
		if (v == null) {
			// try to read existing annotations from page
			PdfPage pg = document.getPage(pageIndex);
			// A missing annotation array caches the empty list, so the page is not read again.
			PdfArray pdfAnnots = (PdfArray) pg.getAnnots();
			if (pdfAnnots == null) {
				v = emptyList;
			} else {
				v = new Vector<Annotation2>();
				int  nobjs = pdfAnnots.items.size();
			
				for (int ix = 0; ix < nobjs; ix++) {
					Object rawEntry = pdfAnnots.getRaw(ix);
					// Only indirect entries are used, because each annotation needs its reference
					// for identity and for writing back.
					if (rawEntry instanceof PdfRef) {
						PdfRef pref = (PdfRef) rawEntry;
						Object obj = pdfAnnots.get(ix);
						if (obj instanceof PDFDict) {
							// An annotation that fails to build is skipped so the rest of the page
							// still loads.
							try {
								int  pageRot = pg.getRotate();
								Annotation2 a = Annotation2.create((PDFDict) obj, pref, pageRot, pageIndex, this);
								v.addElement(a);
							} catch( Exception e ) {
							}
						}
					}
				}
			
				// A page whose entries all failed or were skipped shares the empty list instead of
				// keeping its own empty vector.
				if (v.size() <= 0)
					v = emptyList;
			}
			pageAnnotations.put(key, v);
		}
		
    	// The visible filter builds a new list each call; the cached vector always holds every
    	// annotation.
    	if (_onlyVisible)
    		return filterVisible(v);
    	
    	return v;  		
	}

	/**
	 * Load the annotations of the given page from its annotation entries, register widget
	 * annotations with the given form table and link the annotations to the render nodes
	 * of the page content.
	 * 
	 * @param pageIndex the index (zero-based) of the page
	 * @param forms the form table to register widgets with, may be null
	 */
	public final void loadAnnotations(int pageIndex, AcroForm forms) {
		if (!AnnotationManager.enabled) {
			return;
		}
		// Any failure leaves the page partly loaded or not cached at all, and the caller gets no
		// signal.
		try {
			PdfPage pg = document.getPage(pageIndex);
			Integer key = pageIndex;
			// Pages that are already cached are not loaded again, so forms are registered only the
			// first time.
			if (this.pageAnnotations.get(key) == null) {
				AcroFormFields entryList = pg.page;
				if (entryList != null && entryList.items.size() > 0) {
					int nobjs = entryList.items.size();
					Vector<Annotation2> v = new Vector<Annotation2>(nobjs);
					for (int ix = 0; ix < nobjs; ix++) {
						AnnotEntry entry = entryList.get(ix);
						Annotation2 a = Annotation2.create(entry.dict, entry.ref, pg.getRotate(), pageIndex, this);
						v.addElement(a);
						if (forms != null && a instanceof WidgetAnnotation) {
							PdfRef pref = entry.ref;
							WidgetAnnotation widget = (WidgetAnnotation) a;
							if (forms.fieldMap == null) {
								forms.fieldMap = new HashMap<>();
							}
							// The field is keyed by the widget's reference string, so a later
							// entry with the same reference replaces the earlier one.
							forms.fieldMap.put(pref.toString(), new ReferenceEntry(widget));
						}
					}
					if (forms != null) {
						forms.calculate();
					}
					// The page is cached before the reply pass, because findMatching looks up the
					// parent through pageAnnotations.
					this.pageAnnotations.put(key, v);

					// link annotations to the render nodes of the page content
					Vector<RenderNode> contentNodes = document.drawRecorder.displayList;
					int nodeCount = contentNodes.size();
					for (int ix = 0; ix < nobjs; ix++) {
						Annotation2 a = v.elementAt(ix);
						if (a.isLinkedToContent() || a.isMarkup()) {
							int contentId = a.getContentId();
							// A content id of zero or less means no link, so those annotations
							// keep their current appearance.
							if (contentId > 0) {
								boolean found = false;
								// Type 1 and markup circles or squares are never matched to
								// content nodes, so they always fall through to
								// regenerateAppearance.
								if (a.getType() != 1 && (!a.isMarkup() || !a.isCircleOrSquare())) {
									for (int j = 0; j < nodeCount; j++) {
										RenderNode rn = contentNodes.elementAt(j);
										if (rn.getLayer() == contentId) {
											// Every content node with a matching id is added, not
											// just the first one.
											a.addRenderNode(rn);
											found = true;
										}
									}
								}
								if (!found) {
									a.regenerateAppearance();
								}
							}
						}
					}

					// move the render nodes of replies to their parent annotation
					for (int ix = 0; ix < nobjs; ix++) {
						Annotation2 a = v.elementAt(ix);
						if (a.getReplyType() != 0) {
							if (a.getReplyType() == 1) {
								// findMatching can return null when no parent is on this page; the
								// nodes are then not moved.
								Annotation2 parent = findMatching(a);
								if (parent != null) {
									Vector<RenderNode> instructions = a.getRenderNodes();
									int count = instructions.size();
									for (int j = 0; j < count; j++) {
										parent.addRenderNode(instructions.elementAt(j));
									}
								}
							}
							// Every reply loses its own nodes, whatever its reply type, so it is
							// never drawn by itself.
							a.clearRenderNodes();
						} else if (a.getType() == 18) {
							Vector<RenderNode> instructions = a.getRenderNodes();
							int count = instructions.size();
							for (int j = 0; j < count; j++) {
								((PathShape) instructions.elementAt(j)).flags |= 8;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
    
	
    /**
     * Select only visible annotations from the given vector list.
     * @param _allList - the list of all annotations
     * @return a newly allocated list with only visible annotations or an empty vector
     */
    private static Vector<Annotation2> filterVisible(Vector<Annotation2> _allList) {
        Vector<Annotation2> vVisible = new Vector<Annotation2>();
        int nCount = _allList.size();
        
        for (int i = 0; i < nCount; i++) {
        	Annotation2 annot = _allList.elementAt(i);
            if (annot.isVisible()) {
                vVisible.addElement(annot);
            }
        }
       
        return vVisible;
    }
	
    
    /**
     * Find the annotation on the same page whose pdf reference is the parent reference
     * of the given annotation.
     * 
     * @param _a
     * @return the matching annotation or null
     */
    private Annotation2 findMatching(Annotation2 _a) {
		Annotation2 match = null;
    	PdfRef pref = _a.getParentRef();
    	if (pref != null) {
    		Vector<Annotation2> v = pageAnnotations.get(_a.getPageIndex());
    		if (v != null) {
    			int nobjs = v.size();
    			for (int i = 0; i < nobjs; i++) {
    				Annotation2 candidate = v.elementAt(i);
    				// Matching uses reference equality, and only the first match on the page
    				// counts.
    				if (candidate.getRef().equals(pref)) {
    					match = candidate;
    					break;
    				}
    			}
    		}
    	}
    	return match;
    }
    
    /************************** APIs to use with annotation editing ***********/
    
    /**
     * Reset the appearances of all annotations (recurse over annotations on all pages) on the document. 
     */
    public final void resetAppearances() {
    	
        // Exceptions are swallowed, so one failing annotation stops the reset of every annotation
        // after it.
        try {
        	// recurse over pageAnnotations structure
        	Enumeration<Integer> keys = pageAnnotations.keys();
        	Vector<Annotation2> page = null;
        	while (keys.hasMoreElements()) {
        		Integer key = keys.nextElement();
        		page = pageAnnotations.get(key);
        		int pageSize = page.size();
        		for (int i = 0; i < pageSize; i++) {
        			Annotation2 annot = page.elementAt(i);

        			// reset appearance
        			if (annot.hasCachedAppearance()) {
        	            // Cached appearance references are dropped so the appearance has to be
        	            // rebuilt.
        	            annot.setAppearance((PdfRef)null, (ObjectResolver)null);  
        	            annot.setAppearanceRefs((PdfRef[]) null);
        			} else if (!annot.isModified()) {
        				// Annotations with no cache and no changes keep their resource references.
        				continue;
        			}
        			annot.setResourceRefs((PdfRef[]) null);
        		}
        	}
           	
        } catch (Exception ex) {
        }
    }
    
    
	/**
	 * Invalidate the given annotation and the annotation on its page that it replaces,
	 * and mark the manager as changed.
	 */
	public final void updateAnnotation(Annotation2 annot) {
		if (!enabled) {
			return;
		}
		
		PdfRef pr;
		
		int nPage = annot.getPageIndex();
		// get vector for page
	    Integer key = nPage;
		Vector<Annotation2> v = pageAnnotations.get(key);
		if (v != null) {
			// Invalidation only happens when the page is cached; dirty is set either way.
			annot.invalidate();
			
			// invalidate by reference (this may be an old annot)
			pr = annot.getPreviousRef();
			if (pr != null) {
				int  nobjs = v.size();
				for (int ix = 0; ix < nobjs; ix++) {
					Annotation2 a = v.elementAt(ix);
					if (a.getRef().equals(pr)) {
						a.invalidate();
						break;
					}
				}
			}
		}

		dirty = true;
	}
	
	
    /**
     * Checks if annotations on the given page were modified or marked for removal.
     * @param _pageIdx the page index to check for changes
     * @return true or false
     */
    public final boolean hasPendingChanges(int _pageIdx) {

        // While dirty is clear, this returns false without scanning, even if some annotation is
        // flagged.
        if (!dirty) {
        	return false;
        }
        
        boolean bModified = false;
        
        Integer key = Integer.valueOf(_pageIdx);
        Vector<Annotation2> pageList = pageAnnotations.get(key);
        if (pageList != null) {
	        int nCount = pageList.size();
	        for (int i = 0; i < nCount; i++) {
				Annotation2 annot = pageList.elementAt(i);
				if (annot.isModified() || annot.isRemoved()) {
	                 // check if the annotation is modified or removed
	                 bModified = true;
	                 break;
	            }
			}
        }
    	
		return bModified;
	}
    
    /**
     * Checks whether the annotations of the given page are still to be loaded.
     * @param _pageIdx
     * @return true while annotations are enabled and the page has none loaded yet
     */
    /** Whether the page holds any annotation. */
    public final boolean hasAnnotations(int _pageIdx) {
        Vector<Annotation2> v = pageAnnotations.get(_pageIdx);
        return v != null && !v.isEmpty();
    }

    public final boolean isLoading(int _pageIdx) {
    	return enabled && !pageAnnotations.containsKey(_pageIdx);
    }

    /**
     * Checks whether the annotations of the given page were already loaded.
     * @param _pageIdx
     * @return true or false
     */
    public final boolean hasPage(int _pageIdx) {
    	if (!enabled) {
    		return false;
    	}
    	// A cached empty list still counts as loaded.
    	return pageAnnotations.containsKey(_pageIdx);
    }


    /**
     * Get the rendering instructions for the visible annotations on the given page.
     * 
     * @param _pageIdx the index of the page to lookup annotations.
     * @return a flat list of rendering instructions
     */
    public final Vector<RenderNode> collectRenderables(int _pageIdx) {
    	if (!enabled) {
    		return new Vector<RenderNode>();
    	}
    	
    	Vector<RenderNode> result = new Vector<RenderNode>(); 
        Integer key = Integer.valueOf(_pageIdx);
        Vector<Annotation2> pageList = pageAnnotations.get(key);
        if (pageList != null) {
	        int nCount = pageList.size();
	        for (int i = 0; i < nCount; i++) {
				Annotation2 annot = pageList.elementAt(i);
				if (annot.isVisible()) { // is visible
	                Vector<RenderNode> instructions = annot.getRenderNodes();
	                // The nodes are copied in annotation order, so annotations later in the list
	                // are drawn on top.
	                for (int j=0, count=instructions.size(); j<count; j++) {
	                	RenderNode rn = instructions.elementAt(j);
	                	result.addElement(rn);
	                }
		        }
			}
        }
    	
		return result;
	}
    

    /**
     * Flag if any annotation was changed.
     * @return true or false
     */
    public final boolean isDirty() {
    	if (!enabled) {
    		return false;
    	}

    	return dirty;    		
    }
    
    
    /**
     * Remove all annotations marked for removal and clear the modified state of the others.
     */
    public final void removeMarked() {
        try {
			Enumeration<Integer> keys = pageAnnotations.keys();
			while (keys.hasMoreElements()) {
				Integer key = keys.nextElement();
				Vector<Annotation2> annotList = pageAnnotations.get(key); 
				// Removal goes through a subList iterator, so removed annotations also leave the
				// backing page vector.
				Iterator<Annotation2> iter = annotList.subList(0, annotList.size()).iterator();
				while (iter.hasNext()) {
					Annotation2 annot = iter.next();
					// if the annotation was marked for removal
					if (annot.isRemoved()) {
						// remove
						iter.remove();
					} else if (annot.isModified()) {
						// turn the modified state OFF
						annot.setModified(false);
					}
				}
			}

			// Dirty is cleared only when the whole sweep finishes without an exception.
			dirty = false;
			
        } catch (Exception ex) {
        }    	
    }
    
	@Override
	public final Iterator<WidgetAnnotation> iterator()
	{
		return new AnnotationIterator(this, startIndex);
	}
}

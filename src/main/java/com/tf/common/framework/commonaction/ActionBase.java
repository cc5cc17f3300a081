package com.tf.common.framework.commonaction;

import com.tf.common.api.DocumentProvider;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.framework.context.UserContext;
import com.tf.show.filter.ShowFilterException;
import com.seltatec.document.DocumentEvent;

import java.lang.reflect.InvocationTargetException;

/**
 * The ActionBase class is the base class of class of Action classes
 * Each application implements its application-specific actions by extending this class.
 *
 */
public abstract class ActionBase extends AbstractActionDelegator {
    
    /**
     * Subclasses do their setup in onInit, not here.
     */
    public ActionBase() {
    }
        
    /**
     * Handles an initialization code
     */
    public void onInit() {
        
    }

	/**
	 * Returns the name for the application
	 * @return application name
	 */
	public abstract String getApplicationName();
	
	
	/**
	 * Creates a new document
	 * @param app
	 * @param docType
	 * @param templateFilePath document file path
	 * @param title
	 * @param isTemplateFile
	 * @return document
	 */
	public abstract DocumentEvent createDocument(DocumentProvider app, int docType, String templateFilePath, String title, boolean isTemplateFile);

	/**
	 * called on DocumentCreate event. Modify application as needed.
	 * @param app application
	 * @param event DocumentCreateEvent
	 */
	public void onDocumentCreated(DocumentProvider app, DocumentEvent event) {
		
	}
	
	/**
	 * Returns whether specified document type is supported.
	 * @param type document type.
	 * @return true if the given type is supported
	 */
	public abstract boolean isSupportedType(int type);
	
	/**
	 * Create filter and sets into application object.
	 * @param app
	 * @throws ShowFilterException
	 */
	public void loadFilter(DocumentProvider app) throws ShowFilterException, ClassNotFoundException, IllegalAccessException, 
		InstantiationException, NoSuchMethodException, InvocationTargetException {
		
		// Does nothing by default; the checked exceptions let subclasses load filters by
		// reflection.
		;
	}
	
	/**
	 * Sort document names. 
	 * @param first document name.
	 * @param second document name.
	 * @return difference of two names.
	 */
	public abstract int compareNames(String doc1, String doc2);
	
	/**
	 * Returns application-specific display title of the application.
	 * @param provider the application
	 * @param docContext document objects.
	 * @return string represents document name.
	 */
	public String getDisplayName(DocumentProvider provider, DocumentContext docContext) {
		// The recovery branch throws on a null name or a name shorter than four characters.
		String names = docContext.getDocumentName();
		// a recovery name drops its last four characters
        return docContext.isRecovery() ? names.substring(0, names.length() - 1 - 3) : names;
	}
	
	/**
	 * Checks whether create backup on save option is enable.
	 * @param app
	 * @return true if the create backup on save option is "on"
	 */
	public boolean isBackupOnSaveEnabled(DocumentProvider app) {
		// Needs a module context for app.getType(); only the types registered for the default user
		// have one, and others throw here.
		final int applicationType = app.getType();
        final UserContext defaultUser = UserContext.getDefaultUser();
        // A missing key or a null value falls back to false.
        return defaultUser.getModuleContext(applicationType).getBooleanOrDefault("CreateBackupOnSaveEnabled", false);
	}
}

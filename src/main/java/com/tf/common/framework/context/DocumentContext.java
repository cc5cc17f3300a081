package com.tf.common.framework.context;

import com.tf.base.DebugLog;
import com.tf.common.api.ActionSource;
import com.tf.common.framework.documentloader.DocumentProperties;
import com.seltatec.io.DocumentSession;

import java.util.HashMap;

/**
 * DocumentContext is a context for storing document information.
 * Contexts are kept per ActionSource key.
 * 
 */
public final class DocumentContext extends BaseContext {
    /**
     * Every access goes through a lock on this map.
     */
    private static HashMap<ActionSource, DocumentContext> contexts = new HashMap<ActionSource, DocumentContext>();

    /**
     * @deprecated Use createWithSession(ActionSource, DocumentSession).
     * @param action
     * @return created context
     */
    @Deprecated
    public static DocumentContext create(ActionSource action) {
        // The context is built before the lock; when the key is taken it is simply dropped.
        DocumentContext context = new DocumentContext();
        synchronized (contexts) {
            DocumentContext old = contexts.get(action);
            if (old != null) {
                throw new IllegalStateException("already created a document context. Office type = " + action.getType());
            }
            contexts.put(action, context);
        }
        return context;
    }
    
    /**
     * Creates a DocumentContext with specified action from ActionSource. 
     * @param action ActionSource object
     * @param session DocumentSession
     * @return created context
     * @throws IllegalStateException if an context has created with the specified ActionSource or the session is null
     *
     */
    public static DocumentContext createWithSession(ActionSource action, DocumentSession session) {
        DocumentContext context = new DocumentContext();
        synchronized (contexts) {
            DocumentContext old = contexts.get(action);
            if (old != null) {
                throw new IllegalStateException("already created a document context. Office type = " + action.getType());
            }

            // Checked after the duplicate check, so a duplicate key throws first even with a null
            // session.
            if (session == null) {
                throw new IllegalStateException("The session argument can't use a null.");
            }
            context.setDocumentSession(session);
            // The session is started before the context is registered, so a context listed in the
            // map always holds a started session.
            session.start();

            contexts.put(action, context);
        }
        return context;
    }
    
    /**
     * Removes specified action's context.
     * @see ActionSource#getType()
     * @param action ActionSource object
     */
    public static void remove(ActionSource action) {
        if(DebugLog.getDebugEnabled()) System.err.println("DocSuite : start removeContext");

        synchronized (contexts) {
            if (action != null) {
                // getSessionOf takes the map lock again; this works because Java locks are
                // reentrant.
                DocumentSession session = getSessionOf(action);
                if(session != null) {
                    session.close();
                }
                DocumentContext context = contexts.get(action);
                if(context != null) {
                    if(DebugLog.getDebugEnabled()) {
                        System.err.println("DocSuite : dump DocumentContext");
                        System.err.println(context.toString());
                    }
                    // Clearing the session fires a change event to any listeners before the
                    // context is dropped.
                    context.setDocumentSession(null);
                }

                // A key with no context is left as is, with no error.
                contexts.remove(action);

            }
        }
        
        if(DebugLog.getDebugEnabled()) System.err.println("DocSuite : end removeContext");
    }
    
    /**
     * Gets created context with specified ActionSource.
     * @param action ActionSource
     * @return created context, if there is no specified, returns null
     */
    public static DocumentContext getContext(ActionSource action) {
        return get(action);
    }

    public static DocumentSession getSession(ActionSource action) {
        return getSessionOf(action);
    }

    public final DocumentSession getSession() {
        return getDocumentSession();
    }

    public final String getFileName() {
        return getDocumentName();
    }

    public static DocumentContext get(ActionSource action) {
        synchronized (contexts) {
            // Returns null when no context exists for the key.
            return contexts.get(action);
        }
        
    }
    
    /** The document's item set (made on first use). */
    private ItemSet items() {
        ItemSet set = getItemSet();
        if (set == null) {
            set = new ItemSet();
            setItemSet(set);
        }
        return set;
    }

    public final boolean contains(ContextItem item) {
        return items().contains(item);
    }

    public final void add(ContextItem item) {
        items().add(item);
    }

    public final boolean isEnabled(ContextItem item) {
        return contains(item);
    }

    public final void enable(ContextItem item) {
        add(item);
    }

    /** The context this one was made from by createChild, or null for a document's own context. */
    private DocumentContext parent;
    private String childName;

    /**
     * A context for reading one part of the document (a theme, a master, a layout): it shares the
     * document's session and keeps this context as its parent.
     */
    public final DocumentContext createChild(String name) {
        DocumentContext child = new DocumentContext();
        child.parent = this;
        child.childName = name;
        child.setDocumentSession(getDocumentSession());
        return child;
    }

    public final DocumentContext getParent() {
        return parent;
    }

    /** Registers context as the document's context in place of the current one; returns the one replaced. */
    static DocumentContext replace(ActionSource action, DocumentContext context) {
        synchronized (contexts) {
            return context == null ? contexts.remove(action) : contexts.put(action, context);
        }
    }

    /**
     * Returns itemSet for current document context. It returns null if no item set is stored.
     * @return item set
     */
    public final ItemSet getItemSet() {
        ContextData data = super.getContextData("USD");
        // Throws ClassCastException when something other than an ItemSet is stored under "USD".
        ItemSet itemSet =  data != null ? (ItemSet)data.value : null;
        
        return itemSet;
    }
    
    /**
     *  This value is contextItem info that will be selected from this session
     *  @param set itemSet
     */
    public final void setItemSet(ItemSet set) {
         super.setValue("USD", new ContextData(set));
    }

    /**
     * @param newFile
     */
    public final void setNewFile(boolean newFile) {
        // Set through setValue, so each change fires a property change event; this holds for all
        // setters below.
        super.setValue("newFile", new ContextData(Boolean.valueOf(newFile)));
    }
    
    /**
     * set file path of document
     * @param filePath
     */
    public final void setFilePath(String filePath) {
        super.setValue("filePath", new ContextData(filePath));
    }
    
    /**
     * set binary file path
     * @param binaryFilePath
     */
    public final void setBinaryFilePath(String binaryFilePath) {
        super.setValue("binaryfilepath", new ContextData(binaryFilePath));
    }
    
    /**
     * Sets the name of the document.
     * @param documentName
     */
    public final void setDocumentName(String documentName) {
        super.setValue("documentName", new ContextData(documentName));
    }
    
    /**
     * @param modified
     */
    public final void setModified(boolean modified) {
        super.setValue("modified", new ContextData(Boolean.valueOf(modified)));
    }
    
    /**
     * @param recovery
     */
    public final void setRecovery(boolean recovery) {
        super.setValue("recovery", new ContextData(Boolean.valueOf(recovery)));
    }
    
    /**
     * @param readOnlyDisabled
     */
    public final void setReadOnly(boolean readOnlyDisabled) {
        // The parameter is stored as the read-only flag; true means read-only, as isReadOnly
        // returns it.
        super.setValue("readOnly", new ContextData(Boolean.valueOf(readOnlyDisabled)));
    }
    
    /**
     * @param importFilterType
     */
    public final void setImportFilter(int importFilterType) {
        super.setValue("importFilter", new ContextData(Integer.valueOf(importFilterType)));
    }
    
    /**
     * This value is for showing a detail information of file.
     * @return import hint
     */
    public final DocumentProperties getImportHint() {
        ContextData data = super.getContextData("importHint");
        if(data != null) {
            DocumentProperties hint = (DocumentProperties)data.value;
            // The test changes nothing; a null hint comes back as null either way.
            return hint != null ? hint : null;
        } else {
            return null;
        }
    }

    /**
     *  This value is for showing a detail information of file.
     *  @param hint DocumentProperties
     */
    public final void setImportHint(DocumentProperties hint) {
        super.setValue("importHint", new ContextData(hint));
    }

    /**
     * Get Document's session.
     * @return document session
     **/
    public final DocumentSession getDocumentSession() {
        ContextData data = super.getContextData("documentSession");
        if(data != null) {
            Object value = data.value;
            // Any value that is not a DocumentSession, null included, reads as no session.
            if (value instanceof DocumentSession) {
                return (DocumentSession) value;
            }
        }
        return null;
    }
    
    /**
     * Set Document's session.
     * @param documentSession document session
     */
    public final void setDocumentSession(DocumentSession documentSession) {
        super.setValue("documentSession", new ContextData(documentSession));
    }
    
    @Deprecated
    public static DocumentSession getSessionOf(ActionSource action) {
        DocumentContext context = get(action);
        return (context != null) ? context.getDocumentSession() : null;
    }

    /**
     * Get password.
     * @return password password, the String stored in the context
     * */
    public final String getPassword() {
        // Returns null when no password is set.
        return super.getString("password");
    }
    
    /**
     * Set password.
     * @param password 
     *  */
    public final void setPassword(String password) {
        super.setValue("password", new ContextData(password));
    }
    
    /**
     * check to see if what is called is template file or not.
     * @param isTemplateFile
     */
    public final void setTemplateFile(boolean isTemplateFile) {
        super.setValue("TemplateFile", new ContextData(Boolean.valueOf(isTemplateFile)));
    }
    
    /**
     * to check what is called is template file or not.
     * @return true if the document is a template file
     */
    public final boolean isTemplateFile() {
        return super.getBooleanOrDefault("TemplateFile", false);
    }
    
    /**
     * Returns whether the document is the backup file.
     * @return true if the file is backup file.
     */
    public final boolean isBackupFile() {
        return super.getBooleanOrDefault("BackupFile", false);
    }
    
    /**
     * Returns whether the file is the drm file.
     * @return true if the drm file
     */
    public final boolean isDrmFile() {
        return super.getBooleanOrDefault("drm_file", false);
    }
    
    /**
     * Sets the flag of current DRM file
     * @param isDrmFile
     */
    public final void setDrmFile(boolean isDrmFile) {
        super.setValue("drm_file", new ContextData(Boolean.valueOf(isDrmFile)));
    }
    
    /**
     * Returns whether the drm file have the edit permission.
     * @return the edit permission
     */
    public final boolean isDrmEditPermission() {
        // This flag alone defaults to true when unset, so a missing permission counts as granted.
        return super.getBooleanOrDefault("drm_edit_permission", true);
    }
    
    /**
     * Sets the flag of the edit permission
     * @param isDrmEditPermission
     */
    public final void setDrmEditPermission(boolean isDrmEditPermission) {
        super.setValue("drm_edit_permission", new ContextData(Boolean.valueOf(isDrmEditPermission)));
    }
    
    /**
     * Sets the flag of the write permission
     * @param isDrmWritePermission
     */
    public final void setDrmWritePermission(boolean isDrmWritePermission) {
        super.setValue("drm_write_permission", new ContextData(Boolean.valueOf(isDrmWritePermission)));
    }
    
    /**
     * Sets the flag of the send email permission
     * @param isDrmSendPermission
     */
    public final void setDrmSendPermission(boolean isDrmSendPermission) {
        super.setValue("drm_send_permission", new ContextData(Boolean.valueOf(isDrmSendPermission)));
    }
    
    /**
     * Sets the flag whether clipboard support is enabled or not.
     * @param enabled the flag
     */
    public final void setClipboardEnabled(boolean enabled) {
        super.setValue("clipboardEnabled", new ContextData(Boolean.valueOf(enabled)));
    }
    
    /**
     * Sets online file's flag.
     * @param isOnlineFile
     */
    public final void setOnlineFile(boolean isOnlineFile) {
        super.setValue("OnlineFile", new ContextData(Boolean.valueOf(isOnlineFile)));
    }
    
    /**
     * Returns whether the document is online file.
     * @return the online file info
     */
    public final boolean isOnlineFile() {
        return super.getBooleanOrDefault("OnlineFile", false);
    }
    
    /**
     * Sets board file's flag.
     * @param isBoardFile
     */
    public final void setBoardFile(boolean isBoardFile) {
        super.setValue("BoardFile", new ContextData(Boolean.valueOf(isBoardFile)));
    }
    
    /**
     * Returns whether the document is board file or not.
     * @return the board file info
     */
    public final boolean isBoardFile() {
        return super.getBooleanOrDefault("BoardFile", false);
    }
    
    /**
     * If this.setBackupFile(true), it means that file was backup type file. 
     * @param backupFile
     */
    public final void setBackupFile(boolean backupFile) {
        super.setValue("BackupFile", new ContextData(Boolean.valueOf(backupFile)));
    }
    
    /**
     * Sets the backup file path.
     * @param backupFile
     */
    public final void setBackupFilePath(String backupFile) {
        super.setValue("BackupFilePath", new ContextData(backupFile));
    }
    
    /**
     * dump printer.
     * @return string to print
     */
    @Override
    public final String toString() {
        return "DocumentContext : \r\n" + super.toString();
    }

    /**
     * Returns if it is new file or not.
     * @return true if it is new file.
     */
    public final boolean isNewFile() {
        // A missing flag reads as false, so a context that never got the flag is treated as an
        // existing file.
        return super.getBoolean("newFile");
    }

    /**
     * Returns the file path of the document.
     * @return the file path
     */
    public final String getFilePath() {
        return super.getString("filePath");
    }

    /**
     * Returns binary file path
     * @return binary file path
     */
    public final String getBinaryFilePath() {
        return super.getString("binaryfilepath");
    }

    /**
     * Returns the name of the document.
     * @return the name of the document
     */
    public final String getDocumentName() {
        return super.getString("documentName");
    }

    /** 
     * @return true if the document has modified.
     */
    public final boolean isModified() {
        return super.getBoolean("modified");
    }

    /** 
     * @return true if documents recovery is in progress
     */
    public final boolean isRecovery() {
        return super.getBoolean("recovery");
    }

    /**
     * Checks readOnly info.
     * @return true if the document is read-only.
     */
    public final boolean isReadOnly() {
        return super.getBoolean("readOnly");
    }

    /**
     * Gets the import filter type.
     * @return the import filter type
     */
    public final int getImportFilter() {
        // Returns -1 when no filter type is set.
        return super.getInt("importFilter");
    }
}

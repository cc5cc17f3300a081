package com.tf.common.framework.context;

import com.tf.common.api.Application2;

import java.util.HashMap;

/**
 * Context for an application. It contains options for an office application.
 * 
 */
public final class ApplicationContext extends BaseContext {
    /* Map of ApplicationContexts for each application. The key of the map is an instance of the Application class. */
    private static HashMap<Application2, ApplicationContext> contexts = new HashMap<Application2, ApplicationContext>();
    
    
    /**
     * Creates an ApplicationContext for the given application. 
     * @param application an application to be bound to the context
     * @throws IllegalStateException if an context is already created for the given application 
     */
    public static void create(Application2 application) {
        // The map is static and not synchronized, so calls from several threads need outside
        // locking.
        ApplicationContext context = contexts.get(application);
        if (context != null) {
            // Each application may get only one context; a second call throws and leaves the first
            // one in place.
            throw new IllegalStateException(
                    "already created a application context. Office = " + application.getType());
        }
        context = new ApplicationContext(application);
        contexts.put(application, context);
    }
    
    /**
     * Gets created ApplicationContext for the given application.
     * @param application an application
     * @return  ApplicationContext for the given application.
     */
    public static ApplicationContext getContext(Application2 application) {
        // Returns null for an application that never had create called for it.
        return contexts.get(application);
    }
    
    private Application2 application;
    private ApplicationContext(Application2 application) {
        this.application = application;
    }
    
    /** {@inheritDoc} */
    @Override
    public final void setValue(String key, ContextData value) {       
        // Listeners are notified first; the module copy is made after.
        super.setValue(key, value);
        
        // Needs a module context for this type under the default user; an unregistered type gives
        // null and throws below if the value is persistent.
        final int officeType = application.getType();
        final UserContext defaultUser = UserContext.getDefaultUser();
        final ModuleContext mc = defaultUser.getModuleContext(officeType);
        // Only persistent values are copied to the module context, where persistModule can collect
        // them. Throws on a null value.
        if (value.persistent) {
            mc.setValue(key, value);
        }
    }
    
    /**
     * Sets save state.
     * @param state save state
     */
    public final void setSaveState(boolean state) {
        // Not persistent, so the save state stays only in this application context.
        this.setValue("onSave", new ContextData(Boolean.valueOf(state)));
     }
    
    /**
     * dump printer.
     * @return string to print
     */
    @Override
    public final String toString() {
        return "ApplicationContext : \r\n" + super.toString();
    }
}

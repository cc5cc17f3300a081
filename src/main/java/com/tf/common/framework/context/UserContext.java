package com.tf.common.framework.context;

import com.tf.base.TFLog;
import com.tf.common.framework.context.persistence.ContextPersistence;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Context for user.
 * In a user-context, various properties are stored and retrieved.
 *
 */
public final class UserContext extends BaseContext {
    /**
     * Key to the only user ever created, "DEFAULT_USER".
     */
    private static HashMap<String, UserContext> users = new HashMap<String, UserContext>();
    
    /**
     * Nothing here assigns this, so it stays null and persistModule does no work.
     */
    private static ContextPersistence persistence;
    
    private String userName;
    
    private HashMap<Integer, ModuleContext> moduleContexts = new HashMap<Integer, ModuleContext>();
    
    /* Only a single default user is supported. */
    
    private UserContext(String userName) {
        this.userName = userName;
    }
    
    /**
     * Gets default UserContext.
     * @return created UserContext
     */
    public static synchronized UserContext getDefaultUser() {
        // Both methods lock on the class, so two threads cannot create the default user twice.
        UserContext uc = getUser("DEFAULT_USER");
        if (uc == null) {
            users.put("DEFAULT_USER", new UserContext("DEFAULT_USER"));
            uc = users.get("DEFAULT_USER");
            // Only these five types get module contexts; getModuleContext returns null for any
            // other type.
            uc.addModuleContext(11);
            uc.addModuleContext(101);
            uc.addModuleContext(501);
            uc.addModuleContext(102);
            uc.addModuleContext(103);
        }
        
        return uc;
    }

    /**
     * Gets user.
     * @param userName user's name
     * @return user context
     */
    private static synchronized UserContext getUser(String userName) {
        return users.get(userName);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void setValue(String key, ContextData value) {
        // Writes go straight into the map and skip the base setValue, so no property change event
        // is ever fired for a user.
        final UserContext uc = getUser(userName);
        uc.values.put(key, value);
    }
    
    /** 
     * {@inheritDoc}
     **/
    @Override
    public final synchronized ContextData getContextData(String key) {
        // Looks the user up again by name, so every instance with the same name shares the
        // registered user's values.
        final UserContext uc = getUser(userName);
        return uc.values.get(key);
    }
    
    /** 
     * {@inheritDoc}
     **/
    @Override
    public final synchronized Iterator<String> keys() {
        final UserContext uc = getUser(userName);
        // The iterator is returned after the lock is released; setting a new key while it is in
        // use makes it throw.
        return uc.values.keySet().iterator();
    }
    
    /**
     * Creates ModuleContext using type.
     * @param type office type 
     */
    public final synchronized void addModuleContext(int type) {
        ModuleContext mc = moduleContexts.get(type);
        if(mc != null) {
            // A repeated type keeps its existing context and only logs a warning.
            TFLog.warn(TFLog.Category.WRITE, "already created a module context. Office type = " + type);
            return;
        } else {
            mc = new ModuleContext(type);
            moduleContexts.put(type, mc);
        }
    }
    
    /**
     * Collects the persistent values of the module context of the given type.
     * @param type office type 
     */
    public final synchronized void persistModule(int type) {
        ModuleContext mc = moduleContexts.get(type);
        // Collects only values marked persistent; the map is built and then dropped, so nothing
        // leaves this method.
        if(persistence != null) {
            // An unregistered type gives null here and throws once persistence is set.
            Iterator<String> iter = mc.keys();
            HashMap<String, ContextData> newContextData = new HashMap<String, ContextData>();
            while(iter.hasNext()) {
                String key = iter.next();
                ContextData data = mc.getContextData(key);
                if(data.persistent == true) 
                    newContextData.put(key, data);
            }
        }
    }
    
    /**
     * Gets current ModuleContext.
     * @param type office type
     * @return module context corresponds to specified type
     */
    public final synchronized ModuleContext getModuleContext(int type) {
        return moduleContexts.get(type);
    }
    
    /**
     * To print out in string.
     * @return string to print
     */
    @Override
    public final String toString() {
        return "TFOContext : \r\n" + super.toString();
    }
}

/*
 * Holds the key names for registration data and a package-visible static instance that setInstance
 * replaces without synchronization.
 */
package com.tf.common.manager;

public abstract class RegistrationInfo {
    public static String registeredNameKey = "RegisteredName";
    public static String registeredOrgKey = "RegisteredOrg";
    public static String registeredKeyKey = "RegisteredKey";
    public static String registeredEmailKey = "RegisteredEMail";

    static RegistrationInfo instance;
    
    public static void setInstance(RegistrationInfo ri){
        instance = ri;
    }
    
}

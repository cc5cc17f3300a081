/*
 * Adds dex files to a BaseDexClassLoader through reflection. It reads the loader's pathList and
 * asks it to build dex elements for the extra files. It then stores an array of the old elements
 * followed by the new ones. findField and findMethod search the object's class and its
 * superclasses and make the member accessible. Any failure, including an IOException reported
 * while building elements, surfaces as one RuntimeException.
 */
package com.tf.thinkdroid.multidex;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds dex files to an application's class loader (a BaseDexClassLoader), so their classes load
 * like the APK's own: the dex files' elements are appended to the loader's DexPathList.
 */
public final class MultiDex {
    private MultiDex() {
    }

    /**
     * @param loader the application's class loader
     * @param optimizedDirectory where the optimized dex files go
     * @param files the dex (or jar holding a dex) files
     */
    public static void install(ClassLoader loader, File optimizedDirectory, List<File> files) {
        try {
            // On the usual loaders pathList is declared on a superclass, which findField reaches
            // by walking up the class chain.
            Object dexPathList = findField(loader, "pathList").get(loader);
            // Receives the IOExceptions that makeDexElements reports for files it could not load.
            ArrayList<IOException> suppressed = new ArrayList<IOException>();
            // Looked up by this exact parameter list (List, File, List); a loader whose method
            // takes other parameters ends in NoSuchMethodException.
            Method make = findMethod(dexPathList, "makeDexElements", List.class, File.class, List.class);
            Object[] extra = (Object[]) make.invoke(dexPathList, new ArrayList<File>(files), optimizedDirectory, suppressed);
            Field elementsField = findField(dexPathList, "dexElements");
            Object[] original = (Object[]) elementsField.get(dexPathList);
            // The new array takes the runtime component type of the old one, so the field accepts
            // it; a plain Object[] would not fit.
            Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + extra.length);
            // Existing elements stay first, so classes already on the path are found before any of
            // the same name in the added files.
            System.arraycopy(original, 0, combined, 0, original.length);
            System.arraycopy(extra, 0, combined, original.length, extra.length);
            elementsField.set(dexPathList, combined);
            // Thrown only after the combined array is stored, so by the time this fails the loader
            // already holds whatever did load.
            if (!suppressed.isEmpty()) {
                throw suppressed.get(0);
            }
        } catch (Exception e) {
            // Missing fields or methods, reflective access or invocation errors, and the reported
            // IOException all end up wrapped here.
            throw new RuntimeException("MultiDex installation failed", e);
        }
    }

    private static Field findField(Object instance, String name) throws NoSuchFieldException {
        // Walks from the object's class up to Object; the first declaration wins, so a subclass's
        // field hides a superclass field of the same name.
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " not found in " + instance.getClass());
    }

    private static Method findMethod(Object instance, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " not found in " + instance.getClass());
    }
}

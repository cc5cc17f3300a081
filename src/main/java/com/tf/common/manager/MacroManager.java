/*
 * Expands @@key@@ macros using a resource bundle that the static initializer loads once for the
 * default locale. It also substitutes $$name$$ markers through regular-expression replacement. All
 * members are static, and the private constructor blocks instantiation.
 */
package com.tf.common.manager;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.util.ResourceBundleLoader;

import java.util.Locale;
import java.util.MissingResourceException;

public class MacroManager {
    private static ResourceBundleLoader macroResources;

    static {
        ClassLoader classLoader = MacroManager.class.getClassLoader();
        TFLog.verbose(Category.COMMON, "###############################################");
        TFLog.verbose(Category.COMMON, "MacroManager CL = [" + classLoader + "]");
        TFLog.verbose(Category.COMMON, "Parent CL       = [" + classLoader + "]");
        TFLog.verbose(Category.COMMON, "###############################################");
        macroResources = ResourceBundleLoader.load("com.tf.common.manager.resources.tfomacro", Locale.getDefault(), classLoader);
    }

    private MacroManager() {
    }

    /**
     * If the string starts with '!' or contains no '@@', it is returned
     * unchanged. Otherwise every key enclosed in '@@' is replaced with its
     * value from the macro resource bundle; a key that cannot be found is
     * left as it is, together with its '@@' markers.
     * 
     * @param s
     *            the string to expand.
     */
    public static String expandMacros(String s) {
        if (s == null) {
            return null;
        } else if (s.length() == 0) {
            return s;
        }

        if ((s.charAt(0) == '!') || (s.indexOf("@@") < 0)) {
            return s; // already expanded or do not need to expand
        }

        int start, startindex, endindex;

        StringBuffer arg = new StringBuffer();

        // Each pass copies the text before an opening @@ and then resolves the key up to the next
        // @@. For "a@@x@@b" with x mapped to "X": startindex 1 appends "a", key "x" appends "X",
        // start becomes 6, no further @@ ends the loop, and "b" is appended, giving "aXb".
        for (start = 0; (startindex = s.indexOf("@@", start)) >= start;) {
            arg.append(s.substring(start, startindex));
            // An opening @@ with no closing @@ makes the rest of the string, from that @@, be
            // copied verbatim.
            if ((endindex = s.indexOf("@@", start = startindex + 2)) >= start) {
                String key = s.substring(start, endindex);

                try {
                    arg.append(macroResources.getString(key));
                } catch (MissingResourceException e) {
                    TFLog.verboseWithThrowable(Category.COMMON, "[Macro]" + key + ": cannot find macro key.", e);
                    arg.append(s.substring(startindex, endindex + 2));
                } catch (NullPointerException e) {
                    TFLog.verboseWithThrowable(Category.COMMON, "[Macro]" + key + ": cannot find macro key.", e);
                    arg.append(s.substring(startindex, endindex + 2));
                }
                start = endindex + 2;
            } else {
                arg.append(s.substring(startindex, s.length()));
                return arg.toString();
            }
        }
        // Copies any text after the last closing @@.
        if (start < s.length()) {
            arg.append(s.substring(start, s.length()));
        }
        return arg.toString();
    }

    public static String replaceMacro(String source, String macroToReplace, String subject) {
        // macroToReplace is used inside a regex, and subject is a replaceAll replacement, so '$'
        // and '\' in subject are interpreted rather than copied.
        return source.replaceAll("\\$\\$" + macroToReplace + "\\$\\$", subject);
    }
    
    public static String replaceMacroExpanded(String source, String macroToReplace, String macroToExpand){
        // No exception is caught here, unlike expandMacros, and the bundle value is treated as a
        // replacement pattern too.
        return source.replaceAll("\\$\\$" + macroToReplace + "\\$\\$", macroResources.getString(macroToExpand));
    }

}

/*
 * Turns a table style identifier into a live style object built for a given
 * MasterTextStyleProvider, and reports whether an identifier's class can be loaded. There are two
 * ways to create a style. One takes a fully qualified class name string, matches it against a
 * fixed chain of literal names in newInstance and calls the matching constructor directly. The
 * other takes a TableStyleIDList entry, gets its class name from getLocation and builds the object
 * by reflection through the supplied ClassLoader. Both return null rather than throwing when
 * nothing can be built, and no mutable state is kept, so calls need no order.
 */
package com.tf.show.doc.table.style.factory;

import com.tf.base.TFLog;
import com.tf.show.doc.MasterTextStyleProvider;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.show.doc.table.style.template.TemporaryTableStyle;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent1;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent2;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent3;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent4;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent5;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent6;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark2;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark2_Accent12;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark2_Accent34;
import com.tf.show.doc.table.style.template.dark.TableStyle_Dark2_Accent56;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent1;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent2;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent3;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent4;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent5;
import com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent6;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent1;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent2;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent3;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent4;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent5;
import com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent6;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent1;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent2;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent3;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent4;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent5;
import com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent6;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent1;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent2;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent3;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent4;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent5;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent6;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent1;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent2;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent3;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent4;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent5;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent6;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent1;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent2;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent3;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent4;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent5;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent6;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent1;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent2;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent3;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent4;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent5;
import com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent6;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent6;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent1;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent2;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent3;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent4;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent5;
import com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent6;

/**
 * A factory class for creation of table style.
 */
public class TableStyleFactory {
    /**
     * Package prefix for the lordedor template classes; it sits one level below the package in
     * TableStyle_PPT_Location. Neither location constant is read by the methods of this class, so
     * any code that builds class names from them must keep them in step with the template packages
     * imported above.
     */
    public static final String TableStyle_HanShow_Location = "com.tf.show.doc.table.style.template.lordedor.";
    /**
     * Prefix shared by every class name that newInstance recognises, but the literals there spell
     * it out in full rather than building on this constant, so changing it alone changes no
     * lookup. A name under the lordedor prefix above matches none of those literals and yields
     * null from the string-based createTableStyle.
     */
    public static final String TableStyle_PPT_Location = "com.tf.show.doc.table.style.template.";
    
    /**
     * Archive file names that no method in this class opens or reads; they are exposed only as
     * public constants.
     */
    public static final String TableStyleResource_HanShow = "tablestyle_hanshow.zip";
    public static final String TableStyleResource_PPT = "tablestyle_ppt.zip";
    /**
     * Starts and ends with '/', so it can be joined directly with either archive name above
     * without adding a separator, for example giving
     * /com/tf/show/doc/resources/tablestyle/tablestyle_ppt.zip.
     */
    public static final String TableStyleResource_Location = "/com/tf/show/doc/resources/tablestyle/";

    /**
     * Private and empty so the class cannot be instantiated; every member is static.
     */
    private TableStyleFactory() {
    }

    /**
     * Answers whether loader can find the class named by id.getLocation(), without creating an
     * instance or checking its type or constructors. A true result does not mean createTableStyle
     * will succeed, because that call can still fail if the class has no public constructor taking
     * a MasterTextStyleProvider or is not a DefaultTableStyle. Unlike createTableStyle, a null id
     * is not replaced by a default, so it raises a NullPointerException. That exception is
     * swallowed, as are one from a null loader and a ClassNotFoundException, and the answer is
     * false.
     */
    public static boolean hasTemplate(ClassLoader loader, TableStyleIDList id) {
        boolean isTemplate = false;
        try {
            String location = id.getLocation();
            // ClassLoader.loadClass either returns a Class or throws, so reaching this test always
            // sets the flag; a missing class leaves it false by way of the catch below.
            if (loader.loadClass(location) != null) {
                isTemplate = true;
            }
        } catch (Exception e) {
        }
        // False covers both a missing class and any failure during lookup, and callers cannot tell
        // the two apart.
        return isTemplate;
    }

    /**
     * Builds a style from a fully qualified class name with no reflection or ClassLoader, so only
     * names spelled out in newInstance resolve; a new template class needs its own branch there as
     * well as an import here. An unknown name makes newInstance return null, which fails the
     * instanceof test and returns null with nothing logged. A null location throws
     * NullPointerException from String.equals inside newInstance, which is caught, logged as
     * style-id(null) and also returns null. Exceptions thrown by a template constructor take the
     * same logged path.
     */
    public static DefaultTableStyle createTableStyle(String location, MasterTextStyleProvider provider) {
        DefaultTableStyle style = null;
        try {
            Object styleObj = newInstance(location, provider);
            // The result is returned only if it is a DefaultTableStyle; anything else, including
            // null, leaves style null.
            if (styleObj instanceof DefaultTableStyle) {
                style = (DefaultTableStyle) styleObj;
            }
        } catch (Exception e) {
            // Logged through TFLog.d under the SHOW category and not rethrown, so the caller sees
            // only the null return.
            TFLog.d(TFLog.Category.SHOW, "[TableStyle] table style import failed. check style-id(" + location + ").");
        }
        return style;
    }
    
    /**
     * Reflective counterpart of the string-based overload. The class name comes from
     * id.getLocation() and is loaded through loader, so any class that loader can see is usable,
     * not only those listed in newInstance. The class must have a public constructor taking
     * exactly one MasterTextStyleProvider. Any of the following ends in the catch below, which
     * logs and returns null: a missing class, a missing constructor, a constructor that throws, or
     * a null loader.
     */
    public static DefaultTableStyle createTableStyle(ClassLoader loader, TableStyleIDList id, MasterTextStyleProvider provider) {
        //theme-8
        if (id == null) {
            // Substituting Theme_8 for a missing id means a null argument still yields a style,
            // and keeps id non-null for the log message in the catch block.
            id = TableStyleIDList.Theme_8;
        }
        DefaultTableStyle style = null;
        try {
            Object styleObj = null;
            // The constructor is chosen by its explicit parameter type, so a null provider is
            // passed through as the single argument rather than selecting a different constructor.
            styleObj = loader.loadClass(id.getLocation()).getConstructor(new Class[] { MasterTextStyleProvider.class })
                .newInstance(new Object[] { provider });
            // Same type guard as the string overload: a loaded class that is not a
            // DefaultTableStyle gives null without any log entry.
            if (styleObj instanceof DefaultTableStyle) {
                style = (DefaultTableStyle) styleObj;
            }
        } catch (Exception e) {
            // id cannot be null here because of the substitution above, so building this message
            // cannot itself throw on id.
            TFLog.d(TFLog.Category.SHOW, "[TableStyle] table style import failed. check style-id(" + id.toString() + ").");
        }
        return style;
    }

    /**
     * Maps an exact, case-sensitive class name to a direct constructor call by testing each
     * literal in turn, so a lookup costs one String.equals per branch until a match. Names with
     * surrounding spaces, a different package prefix or only the simple class name match nothing
     * and return null. Every branch except TemporaryTableStyle passes provider to the constructor.
     */
    private static Object newInstance(String location, MasterTextStyleProvider provider) {
        Object styleObj = null;
        // For example, the location
        // com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent3 fails every test
        // before its own branch, and then new TableStyle_Light2_Accent3(provider) is stored and
        // returned. DefaultTableStyle itself is also reachable by its own name here.
        if (location.equals("com.tf.show.doc.table.style.template.DefaultTableStyle")) {
            styleObj = new DefaultTableStyle(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.TemporaryTableStyle")) {
            // This constructor takes no provider, so the provider argument has no effect on the
            // style built for this name.
            styleObj = new TemporaryTableStyle();
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1")) {
            styleObj = new TableStyle_Dark1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent1")) {
            styleObj = new TableStyle_Dark1_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent2")) {
            styleObj = new TableStyle_Dark1_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent3")) {
            styleObj = new TableStyle_Dark1_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent4")) {
            styleObj = new TableStyle_Dark1_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent5")) {
            styleObj = new TableStyle_Dark1_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark1_Accent6")) {
            styleObj = new TableStyle_Dark1_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark2")) {
            styleObj = new TableStyle_Dark2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark2_Accent12")) {
            styleObj = new TableStyle_Dark2_Accent12(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark2_Accent34")) {
            styleObj = new TableStyle_Dark2_Accent34(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.dark.TableStyle_Dark2_Accent56")) {
            styleObj = new TableStyle_Dark2_Accent56(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1")) {
            styleObj = new TableStyle_Light1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent1")) {
            styleObj = new TableStyle_Light1_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent2")) {
            styleObj = new TableStyle_Light1_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent3")) {
            styleObj = new TableStyle_Light1_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent4")) {
            styleObj = new TableStyle_Light1_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent5")) {
            styleObj = new TableStyle_Light1_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light1_Accent6")) {
            styleObj = new TableStyle_Light1_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2")) {
            styleObj = new TableStyle_Light2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent1")) {
            styleObj = new TableStyle_Light2_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent2")) {
            styleObj = new TableStyle_Light2_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent3")) {
            styleObj = new TableStyle_Light2_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent4")) {
            styleObj = new TableStyle_Light2_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent5")) {
            styleObj = new TableStyle_Light2_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light2_Accent6")) {
            styleObj = new TableStyle_Light2_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3")) {
            styleObj = new TableStyle_Light3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent1")) {
            styleObj = new TableStyle_Light3_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent2")) {
            styleObj = new TableStyle_Light3_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent3")) {
            styleObj = new TableStyle_Light3_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent4")) {
            styleObj = new TableStyle_Light3_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent5")) {
            styleObj = new TableStyle_Light3_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.light.TableStyle_Light3_Accent6")) {
            styleObj = new TableStyle_Light3_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1")) {
            styleObj = new TableStyle_Medium1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent1")) {
            styleObj = new TableStyle_Medium1_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent2")) {
            styleObj = new TableStyle_Medium1_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent3")) {
            styleObj = new TableStyle_Medium1_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent4")) {
            styleObj = new TableStyle_Medium1_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent5")) {
            styleObj = new TableStyle_Medium1_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium1_Accent6")) {
            styleObj = new TableStyle_Medium1_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2")) {
            styleObj = new TableStyle_Medium2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent1")) {
            styleObj = new TableStyle_Medium2_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent2")) {
            styleObj = new TableStyle_Medium2_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent3")) {
            styleObj = new TableStyle_Medium2_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent4")) {
            styleObj = new TableStyle_Medium2_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent5")) {
            styleObj = new TableStyle_Medium2_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium2_Accent6")) {
            styleObj = new TableStyle_Medium2_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3")) {
            styleObj = new TableStyle_Medium3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent1")) {
            styleObj = new TableStyle_Medium3_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent2")) {
            styleObj = new TableStyle_Medium3_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent3")) {
            styleObj = new TableStyle_Medium3_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent4")) {
            styleObj = new TableStyle_Medium3_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent5")) {
            styleObj = new TableStyle_Medium3_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium3_Accent6")) {
            styleObj = new TableStyle_Medium3_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4")) {
            styleObj = new TableStyle_Medium4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent1")) {
            styleObj = new TableStyle_Medium4_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent2")) {
            styleObj = new TableStyle_Medium4_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent3")) {
            styleObj = new TableStyle_Medium4_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent4")) {
            styleObj = new TableStyle_Medium4_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent5")) {
            styleObj = new TableStyle_Medium4_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.medium.TableStyle_Medium4_Accent6")) {
            styleObj = new TableStyle_Medium4_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1")) {
            styleObj = new TableStyle_Theme1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent1")) {
            styleObj = new TableStyle_Theme1_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent2")) {
            styleObj = new TableStyle_Theme1_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent3")) {
            styleObj = new TableStyle_Theme1_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent4")) {
            styleObj = new TableStyle_Theme1_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent5")) {
            styleObj = new TableStyle_Theme1_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme1_Accent6")) {
            styleObj = new TableStyle_Theme1_Accent6(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2")) {
            styleObj = new TableStyle_Theme2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent1")) {
            styleObj = new TableStyle_Theme2_Accent1(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent2")) {
            styleObj = new TableStyle_Theme2_Accent2(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent3")) {
            styleObj = new TableStyle_Theme2_Accent3(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent4")) {
            styleObj = new TableStyle_Theme2_Accent4(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent5")) {
            styleObj = new TableStyle_Theme2_Accent5(provider);
        } else if (location.equals("com.tf.show.doc.table.style.template.theme.TableStyle_Theme2_Accent6")) {
            styleObj = new TableStyle_Theme2_Accent6(provider);
        }
        // Null when no branch matched, which createTableStyle turns into a null result without
        // logging.
        return styleObj;
    }
}

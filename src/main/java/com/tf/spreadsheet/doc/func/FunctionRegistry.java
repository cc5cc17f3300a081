/*
 * Maps spreadsheet function names and numeric ids to FunctionInfo entries and creates
 * implementation objects on demand. Every lookup goes through findInfo or getFunctionName, and
 * both first call loadTables. That method builds static maps once from a bundled pipe-separated
 * table and, for non-English resource locales, from a localized name table, with special currency
 * names for id 13 in Korean, Japanese and mainland Chinese settings. getFunctionByName then turns
 * an entry's category, subcategory and English name into a class name and loads it with a
 * per-instance class loader. It caches the resulting object on the entry, so the maps and entries
 * are shared by all registry instances.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.base.TFLog;
import com.tf.common.ClassLoaderHolder;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ResourceBundleLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Registry that maps function names to the implementation class.
 */
public class FunctionRegistry implements FunctionLookup {

    /**
     * This is set after the first load attempt whatever its outcome, so a failed read is not
     * retried.
     */
    private static volatile boolean loaded = false;
    /**
     * Keys are the id strings exactly as written in the table, and a later line with the same id
     * replaces the earlier entry.
     */
    protected static HashMap<String, FunctionInfo> infoById;
    protected static HashMap<String, String> idToName;
    /**
     * For each English name, the first id read is kept.
     */
    protected static HashMap<String, String> nameToId;
    /**
     * This may be the very same map object as nameToId when no local names apply, so a write to
     * one would show in the other.
     */
    protected static HashMap<String, String> localNameToId;

    /**
     * Counts table lines whose id parses as an integer, duplicates included; maxFunctionId tracks
     * the largest such id.
     */
    private static int functionCount;

    private static int maxFunctionId;

    /**
     * Collects the display names of entries found disabled or whose class could not be created.
     */
    protected static HashSet<String> unsupportedNames = new HashSet<String>();
    protected ClassLoader classLoader;

    /**
     * Returns true only for Korean, Japanese, or Chinese with country CN, so zh_TW gives false.
     */
    private static final boolean isCjkLocale(Locale locale) {
        return "ko".equals(locale.getLanguage()) ||
               "ja".equals(locale.getLanguage()) ||
               ("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry()));
    }

    /**
     * Loads all the function data from the function table
     * file.  Because of internal errors it is possible that
     * the table will be loaded, but no data
     */
    private static final void loadTables() {
        // The null check on infoById inside the lock keeps the table from being built twice. The
        // loaded flag is volatile, so once it is seen set the lock can be skipped and the built
        // maps are visible.
        if (!loaded) {
            synchronized(FunctionRegistry.class) {
                if (infoById == null) {
                    // first, load name info from table
                	infoById = new HashMap<String, FunctionInfo>();
                	idToName = new HashMap<String, String>();
                	nameToId = new HashMap<String, String>();
                    BufferedReader in = null;
                    String line = null;
                    Locale locale = LocaleProvider.getLocale();
                    boolean cjk0 = isCjkLocale(locale);
                    ClassLoader loader = FunctionRegistry.class.getClassLoader();
                    
                    try {
                        InputStream r = ResourceBundleLoader.getResourceAsStream(loader, "com/tf/spreadsheet/doc/resources/FunctionList" + ".txt");
                        in = new BufferedReader(new InputStreamReader(r,"UTF-8"));
                        int start, end;
                        // Empty lines, lines starting with '#' and lines without '|' are skipped.
                        // The fields, in order, are category, subcategory, id, name, return type
                        // and minimum arguments, optionally followed by enabled, volatile, maximum
                        // arguments and flags.
                        while ((line = in.readLine()) != null) {
                            if (line.length() != 0 && !line.startsWith("#")
                                && line.indexOf('|') != -1) {
                                // categoryId
                                start = 0;
                                end = line.indexOf('|');
                                // A non-numeric field throws here and ends reading at the catch
                                // below, but entries put before that line remain.
                                byte category = Byte.parseByte(line.substring(start,
                                                                              end));
                                start = end + 1;
                                end = line.indexOf('|', start);
                                // subcategoryId
                                byte subcategory = Byte.parseByte(line
                                                                  .substring(start,
                                                                             end));
                                start = end + 1;
                                end = line.indexOf('|', start);
                                // functionId
                                String functionId = line.substring(start, end);
                                // A non-numeric id is not counted here, and the FunctionInfo
                                // constructor parses it again.
                                try {
                                    int intId = Integer.parseInt(functionId);
                                    functionCount++;
                                    maxFunctionId = Math.max(maxFunctionId,
                                                             intId);
                                } catch (Exception e) {
                                    
                                }
                                start = end + 1;
                                end = line.indexOf('|', start);
                                // function name
                                String name = line.substring(start, end);
                                start = end + 1;
                                end = line.indexOf('|', start);
                                // return type
                                byte returnType = Byte.parseByte(line
                                                                 .substring(start,
                                                                            end));
                                start = end + 1;
                                end = line.indexOf('|', start);
                                // min params
                                short minParams = Short.parseShort(line
                                                                  .substring(start,
                                                                             end));
                                start = end + 1;
                                end = line.indexOf('|', start);
                                // These defaults apply when trailing fields are absent. For
                                // example, "1|7|100|ABC|1|2|1" has no '|' after the minimum, so
                                // enabled is read from "1" as true, volatile stays true, and
                                // maximum and flags stay 0.
                                boolean e = false;
                                boolean v = true;
                                int mp = 0;
                                int flags = 0;
                                if (end >= 0) {
                                    // enabled
                                    e = line.substring(start, end).equals("1");
                                    // volatile
                                    if ((start = end + 1) < line.length()) {
                                        // If volatile is the last field, it is read to the end of
                                        // the line at the else branch, and maximum and flags keep
                                        // their defaults.
                                        if ((end = line.indexOf('|', start)) >= 0) {
                                            v = line.substring(start, end)
                                                    .equals("1");
                                            // max params
                                            start = end + 1;
                                            end = line.indexOf('|', start);
                                            // The maximum-arguments field is expected to be
                                            // followed by a '|'.
                                            mp = Integer.parseInt(line
                                                                  .substring(start,
                                                                             end));
                                            // array flags
                                            if ((start = end + 1) < line
                                                    .length()) {
                                                end = line.indexOf('|', start);
                                                if (end >= 0) {
                                                    flags = Integer
                                                            .parseInt(line
                                                                      .substring(start,
                                                                                 end));
                                                } else {
                                                    flags = Integer
                                                            .parseInt(line
                                                                      .substring(start,
                                                                                 line
                                                                                 .length()));
                                                }
                                            }
                                        } else {
                                            v = line.substring(start,
                                                               line.length())
                                                    .equals("1");
                                        }
                                    }
                                } else {
                                    e = line.substring(start, line.length())
                                            .equals("1");
                                }
                                FunctionInfo fi = new FunctionInfo(category,
                                    subcategory, functionId, name, returnType,
                                    minParams, e, v, mp, flags);
                                infoById.put(functionId, fi);
                                idToName.put(functionId, name);
                                // With duplicate names, the first id stays the one reached by
                                // name.
                                if (!nameToId.containsKey(name)) {
                                    nameToId.put(name, functionId);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // The error is only logged. The local-name step below still runs on
                        // whatever was loaded.
                        TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
                        
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                
                            }
                        }
                    }

                    // load local names
                    boolean appliedDefaultNameList = false;
                    // Local names are loaded only when the resource locale is not English. A
                    // locale such as ko_KR first tries FunctionList_ko_KR.txt and then
                    // FunctionList_ko.txt.
                    if (!LocaleProvider.getResourceLocale().getLanguage().equals(Locale.ENGLISH.getLanguage()))
                    {
                        boolean cjk1 = isCjkLocale(LocaleProvider.getResourceLocale());
	                    try {
	                    	InputStream r = ResourceBundleLoader.getResourceAsStream(loader, "com/tf/spreadsheet/doc/resources/FunctionList" + "_" + LocaleProvider.getResourceLocale()
	                                .toString() + ".txt");
	                        if (r == null) {
	                        	r = ResourceBundleLoader.getResourceAsStream(loader, "com/tf/spreadsheet/doc/resources/FunctionList" + "_" + LocaleProvider.getResourceLocale()
                        	    .getLanguage() + ".txt");
                        	}
	                        if (r != null) {
	                            in = new BufferedReader(new InputStreamReader(r,"UTF-8"));
	                            localNameToId = new HashMap<String, String>();
	                            int start;
	                            while ((line = in.readLine()) != null) {
	                                if (line.length() != 0 && !line.startsWith("#")
	                                    && line.indexOf('|') != -1) {
	                                    // The first two fields are skipped, so "x|y|13|NAME|..."
	                                    // gives id 13 and local name NAME. A '|' must follow the
	                                    // local name.
	                                    start = line.indexOf('|');
	                                    start = line.indexOf('|', start + 1) + 1;
	                                    int end = line.indexOf('|', start);
	                                    String funId = line.substring(start, end);
	                                    start = end + 1;
	                                    end = line.indexOf('|', start);
	                                    String localName = line.substring(start, end);
	                                    // cjk0 comes from the application locale and cjk1 from the
	                                    // resource locale. An application locale of ja gives YEN
	                                    // whatever the file says, while an English application
	                                    // locale with a Korean resource locale gives DOLLAR.
	                                    if (funId.equals("13")) {
	                                    	if(cjk0) {
	                                    		if("ko".equals(locale.getLanguage())) {
	                                        		localName = "WON";
	                                        	} else if("ja".equals(locale.getLanguage())) {
	                                        		localName = "YEN";
	                                        	} else if("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry())) {
	                                        		localName = "RMB";
	                                        	}
	                                    	} else {
	                                    		if(cjk1) {
	                                    			localName = "DOLLAR";
	                                    		}
	                                    	}
	                                        
	                                    }
	                                    // The first line wins for a name key, but the entry's
	                                    // localName below is set on every line, so the last line
	                                    // for an id decides its display name.
	                                    if (!localNameToId.containsKey(localName)) {
	                                        localNameToId.put(localName, funId);
	                                        // Unless id 13 itself is shown as DOLLAR, DOLLAR maps
	                                        // to id 204 once 13 is added.
	                                        if (funId.equals("13") && !localName.equals("DOLLAR")) {
	                                            localNameToId.put("DOLLAR", "204");
	                                        }
	                                    }
	                                    FunctionInfo fi = infoById.get(funId);
	                                    // The assert runs only with assertions enabled. Otherwise
	                                    // an unknown id throws on the next line, which ends
	                                    // reading with appliedDefaultNameList still false.
	                                    assert fi != null;
	                                    fi.localName = localName;
	                                }
	                            }
	                            // This is reached only when the whole file was read without an
	                            // exception.
	                            appliedDefaultNameList = true;
	                        }
	                    } catch (Exception e) {
	                        
	                    } finally {
	                        if (in != null) {
	                            try {
	                                in.close();
	                            } catch (IOException e) {
	                                
	                            }
	                        }
	                    }
                    }
                    
                    // Without a complete local file, Korean, Japanese and CN Chinese get a map
                    // holding only DOLLAR and their currency name. Other names still resolve
                    // through nameToId in resolveLocalName.
                    if(!appliedDefaultNameList) {
                    	if("ko".equals(locale.getLanguage())) {
	                    	localNameToId = createDefaultCurrencyMap();
		                	localNameToId.put("WON", "13");
		                    infoById.get("13").localName = "WON";
	                    }
	                    else if("ja".equals(locale.getLanguage())) {
	                    	localNameToId = createDefaultCurrencyMap();
	                    	localNameToId.put("YEN", "13");
	                    	infoById.get("13").localName = "YEN";
	                    }
	                    else if("zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry())) {
	                    	localNameToId = createDefaultCurrencyMap();
	                    	localNameToId.put("RMB", "13");
	                    	infoById.get("13").localName = "RMB";
	                    }
	                    else {
	                        // local names are same as english names
	                        localNameToId = nameToId;
	                    }
                    }

                    
                }
            }
            loaded = true;
        }
    }
    
    /**
     * A new map is built on each call, so the puts in different branches never share state.
     */
    private final static HashMap<String, String> createDefaultCurrencyMap() {
    	final HashMap<String, String> map = new HashMap<String, String>();
    	map.put("DOLLAR", "204");
    	return map;
    }
    
    public final int getFunctionId(String funName) {
        // An unknown name, or an entry in category 2 ("extended" in categoryNames), gives -1.
        FunctionInfo entry = findInfo(-1, funName.toUpperCase());
        if (entry != null && entry.category != 2) {
            return Integer.parseInt(entry.functionId);
        }
        return -1;
    }
    
    public final BaseFunction getFunctionByName(String funName) {
        if ( funName == null ) {
            return null;
        }
        // The entry is found by its localized name first and then by its English name.
        FunctionInfo info = findInfo(-1, funName.toUpperCase());
        if ( info == null )     return null;
        if ( info.enabled ) {
            BaseFunction result = info.instance;
            if ( result == null ) {
                String className;
                // Id 13 always loads the CURRENCY class, whatever its name.
                if ( info.functionId.equals( "13" )) {
                    className = "CURRENCY";
                }
                else {
                    className = info.englishName;
                }
                // Only the first dot is removed, so "A.B.C" becomes "AB.C".
                int dot = className.indexOf( '.' );
                if ( dot >= 0 ) {
                    String first = className.substring( 0, dot );
                    className = first + className.substring( dot + 1 );
                }
                // For example, category 1, subcategory 7 and name PRODUCT give
                // "standard.math.PRODUCT". loadFunctionClass then loads
                // com.tf.spreadsheet.doc.func.standard.math.PRODUCT, the class FunctionFacade
                // calls.
                StringBuilder classNameBuf = new StringBuilder();
                classNameBuf.append( FunctionInfo.categoryNames[info.category] );
                classNameBuf.append( '.' );
                if ( info.subCategory >= 0 ) {
                    classNameBuf.append( FunctionInfo.subCategoryNames[info.subCategory] );
                    classNameBuf.append( '.' );
                }
                classNameBuf.append( className );
                className = classNameBuf.toString();
                try {
                    result = loadFunctionClass( className );
                    if ( result != null ) {
                        info.instance = result;
                    }
                    else    {
                        unsupportedNames.add( info.getName() );
                        // unable to load class
                        info.enabled = false;
                    }
                } catch (Exception ex) {
                    
                    // After an exception, the entry stays enabled with no instance, so this call
                    // returns null and the next call tries loading again.
                    TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
                    TFLog.debug( TFLog.Category.CALC, "function com.tf.calc.doc.func." + className + " loading failed" );
                }
            }
            return result;
        }
        // Disabled entries are added on every call, and the set keeps one copy of each name.
        unsupportedNames.add( info.getName() );
        return null;
    }

    private BaseFunction loadFunctionClass(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The loader is chosen once per instance under this object's lock. If ClassLoaderHolder
        // throws, this class's own loader is used instead.
        if ( classLoader == null ) {
            try {
                synchronized ( this ) {
                    if ( classLoader == null ) {
                        classLoader = ClassLoaderHolder.getClassLoader();
                    }
                }
            }
            catch ( Exception e ) {
                classLoader = getClass().getClassLoader();
            }
        }
        // Do not use Class.forName; We must use our classLoader
        Class<?> cls = classLoader.loadClass( "com.tf.spreadsheet.doc.func." + className );
        // The class needs an accessible no-argument constructor and must be a BaseFunction,
        // otherwise the exception reaches the catch in getFunctionByName.
        return (BaseFunction) cls.newInstance();
    }


    
    public final BaseFunction getFunctionById(int funcId) {
        // The lookup goes through the display name. getFunctionName may return a local name, which
        // getFunctionByName resolves back through localNameToId, and an unknown id gives a null
        // name and a null result.
        return getFunctionByName(getFunctionName(funcId));
    }

    /**
     * @param id function id
     */
    public static String getFunctionName(int id) {
        loadTables();
        FunctionInfo fe = infoById.get(String.valueOf(id));
        if (fe != null) {
            return fe.getName();
        }
        return null;
    }

    private static String resolveLocalName(String key) {
        loadTables();
        String s = localNameToId.get(key);
        // An unknown key yields null, and infoById.get(null) then simply finds nothing.
        return (s != null) ? s : nameToId.get(key);
    }

    /**
     * @param id function id
     * @param name function name
     */
    public static FunctionInfo findInfo(int id, String name) {
        FunctionInfo fe = null;
        loadTables();
        // A non-negative id takes precedence and the name is ignored. A negative id with a null
        // name gives null.
        if (id >= 0) {
            fe = infoById.get(String.valueOf(id));
        } else if ((name != null)) {
            String key = name.toUpperCase();
            key = resolveLocalName(key);
            fe = infoById.get(key);
        }
        
        return fe;
    }

    public final int getParamCount(int funcId, String funcName) {
        return findInfo(funcId, funcName).returnType;
    }
}

/*
 * Collects the font family names the app can offer and registers a Typeface for each one in
 * TypefaceRegistry. getFontNameListFromLocal fills one HashMap from three sources in a fixed
 * order: files in the asset font cache, fonts loaded through FontProvider from the fonts
 * directory, and then .ttf files under /system/fonts. At the end it creates typefaces for the
 * entries whose value is a File. A null value marks a name whose typeface was already registered
 * while its source was read, so that final step skips it. updatePhysicalFont picks a file's family
 * name from the static bundled table keyed by file name, or parses the file when the name is
 * absent, and adds only files whose chosen subfamily is Regular.
 */
package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Debug;
import android.util.Log;

import com.tf.base.DebugLog;
import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.base.measure.TimeChecker;
import com.tf.common.font.AndroidFontAnalyzer;
import com.tf.common.font.AndroidFontAnalyzer.FontName;
import com.tf.common.font.AndroidFontMappingTable;
import com.tf.common.font.FontInfo;
import com.tf.common.font.FontManager;
import com.tf.common.util.algo.SparseArray;
import com.tf.thinkdroid.common.util.AssetFontCache;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.font.FontFile;
import com.tf.thinkdroid.manager.font.FontNameTable;
import com.tf.thinkdroid.manager.provider.FontProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Utility class of updating font name
 */

public class FontNameUpdater {
	/**
	 * Family and subfamily records for known font files, keyed first by bare file name and then by
	 * language ID, so that updatePhysicalFont can skip parsing files it already knows. The field
	 * stays null until the first updatePhysicalFont call fills it through initBundledFontNameMap.
	 * After that it is reused for the life of the class, and every later scan reads the same
	 * table.
	 */
	private static HashMap<String, SparseArray<FontName>> bundledFontNameMap;

	/**
	 * Builds a new three-element array on each call, so a caller may change its copy without
	 * affecting later calls. The names are fixed and do not depend on which fonts
	 * getFontNameListFromLocal finds.
	 */
	public static String[] getDefaultFontNames() {

		return new String[]
			{
				"Times New Roman",
				"Arial",
				"Courier New",
			};
	}

	/**
	 * Rebuilds the whole list on every call; only bundledFontNameMap survives between calls.
	 * Source order matters because HashMap.put replaces values. When a system font file reports a
	 * family name that an asset or downloaded font already added, its File replaces that name's
	 * null value, and the final loop then also creates a typeface from the system file for that
	 * name. The returned set is the map's key set, in HashMap order, not sorted.
	 */
	public static Set<String> getFontNameListFromLocal(Context i_context) {
		
		
		// Maps each family name to the font file that the final loop turns into a typeface, or to
		// null when that name's typeface is already registered.
		final HashMap<String, File> fontMap = new HashMap<String, File>();

		// Start timing mark, written only when debug logging is enabled; it pairs with the end
		// mark just before the return.
		if(DebugLog.getDebugEnabled()){
            TimeChecker.log("INIT_OPEN", FontNameUpdater.class.getName()+".getFontNameListFromLocal-start");
        }
		// Asset fonts are read only when a context is given, even though initAssetFonts itself
		// takes none. With a null context, only system fonts are collected.
		if (i_context != null){
			initAssetFonts(fontMap);		
			initDownloadedFonts(i_context,fontMap);
		}
		
        // Fixed system font directory; if it does not exist, only the asset and downloaded names
        // are returned.
        File fontFolder = new File("/system/fonts");
        if (fontFolder.exists()) {
        	// Sort the font files.
            File[] files = fontFolder.listFiles(new FilenameFilter() {
            	
                // Accepts only names ending in .ttf in any letter case, so .otf and other files in
                // the folder are never read. It also drops one file-name prefix, and that prefix
                // test is case-sensitive. Lowercasing with a fixed locale keeps the extension test
                // independent of the device's default locale.
                public boolean accept(File dir, String name) {
                    return name.toLowerCase(Locale.CHINESE).endsWith(".ttf")
                    		&&(!name.startsWith("SECCNUMMaulPhoebec"));
                }
            });
            
            // Sorting by path gives a stable processing order. When two Regular files report the
            // same family name, the later one in sorted order overwrites the earlier one in
            // fontMap. For example, the bundled table maps both DroidSans_Subset.ttf and
            // Roboto-Regular.ttf to one family with subfamily Regular. Because D sorts before R,
            // Roboto-Regular.ttf is the file kept.
            Arrays.sort(files);
            for(File currentFile : files){
            	
            	Log.d("FontNameUpdater","updatePhysicalFont : "+currentFile);
            	// The file is added under its family name only when its chosen subfamily is
            	// Regular. Bold, italic and other style files are looked up but never reach
            	// fontMap.
            	updatePhysicalFont(fontMap, currentFile);

            }
        }

        // Register all typefaces into TypefaceRegistry
        for (Map.Entry<String, File> eachEntry: fontMap.entrySet()) {
            // Each name is paired with either its file or null, and only file-backed names get a
            // typeface created here.
            String eachKey = eachEntry.getKey();
            File eachFile = eachEntry.getValue();
            // A null value marks a name that initAssetFonts or initDownloadedFonts already
            // registered, so a second typeface is not created for it.
            if(eachFile != null) {
                try {
				// createFromFile throws RuntimeException for a file the platform cannot load. The
				// error is logged and the loop goes on, so one bad file does not stop the other
				// names from registering. The name still stays in the returned set even though it
				// has no typeface.
				TypefaceRegistry.register(eachKey, Typeface.createFromFile(eachFile.getAbsolutePath()), true);
				} catch(RuntimeException e) {
			            Log.d("TF-FontNameUpdater","could not create typeface. file path = " + eachFile.getAbsolutePath(), e);
				}
            }
        }
        
        Set<String> keySet = fontMap.keySet();
        
        // Per-font logging runs only while a debugger is attached, so normal runs do not write one
        // log line per font.
        if (Debug.isDebuggerConnected()) 
    	{
	        for (Iterator<String> iterator = keySet.iterator() ; iterator.hasNext();)
	        {
	            String each_key = iterator.next();
	            Log.d("TF-FontNameUpdater", "Loaded Font : eachKey("+ fontMap.get(each_key) +")");
	        }
    	}
        Log.d("TF-FontNameUpdater","loaded Font Map List");
        // End timing mark, matching the start mark at the top of the method.
        if (DebugLog.getDebugEnabled()) {
            TimeChecker.log("INIT_OPEN", FontNameUpdater.class.getName() + ".getFontNameListFromLocal-end");
        }
        // Returns the key set view of the local map. It includes names whose typeface creation
        // failed above and names registered directly by the two init methods.
        return fontMap.keySet();
    }

    /**
     * initAssetFonts registers the asset fonts and adds their names to the font map
     *
     * @param fontMap map that receives the asset font names
     */
    private static void initAssetFonts(HashMap<String, File> fontMap) {
        
    	// Processes the file names listed by AssetFontCache one at a time. A few names get fixed
    	// registrations; the rest go through updatePhysicalFont.
    	Log.d("TF-FontNameUpdater","start initAssetFonts");
        // When AssetFontCache.fontFiles is null, no asset fonts are added and the method only logs
        // its start and end.
        if (AssetFontCache.fontFiles != null) {
            for (String eachFileName : AssetFontCache.fontFiles) {
                 
                // The try sits inside the loop, so a failure on one asset file is logged and the
                // next file is still processed.
                try {
                    // Each listed name is resolved against AssetFontCache.cacheDir, so the file is
                    // read from the cache directory on disk.
                    File eachFontFile = new File(AssetFontCache.cacheDir, eachFileName);
                  
                    if(eachFileName.equals("")) {
                        Log.d("FontNameUpdater","HANSymbol.ttf start ");
                        Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());

                        if(eachTypeface != null) {
                        	fontMap.put("Symbol", null);
                            TypefaceRegistry.register( "Symbol", eachTypeface, true);
                          
                        }

                        Log.d("FontNameUpdater","HANSymbol.ttf end ");

                    } else {
                         
                        if(eachFileName.equals("")) {
                            Log.d("FontNameUpdater","");
                            Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
                            if(eachTypeface != null) {
                            	fontMap.put("Webdings", null);
                                TypefaceRegistry.register("Webdings", eachTypeface, true);
                            }
                            Log.d("FontNameUpdater","");

                        } else {
                            if(eachFileName.equals("")) {

                                Log.d("FontNameUpdater","HANWingdng.ttf start ");
                                Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
                                if(eachTypeface != null) {
                                	fontMap.put("Wingdings", null);
                                    TypefaceRegistry.register("Wingdings", eachTypeface, true);
								}
                                Log.d("FontNameUpdater","");
							
							} else {
                                if(eachFileName.equals("")) {

                                    Log.d("FontNameUpdater","HANWingdng2.ttf start ");
                                    Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
                                    if(eachTypeface != null) {
                                    	fontMap.put("Wingdings 2", null);
                                        TypefaceRegistry.register("Wingdings 2", eachTypeface, true);
									}
                                    Log.d("FontNameUpdater","HANWingdng2.ttf end ");

								} else {
                                    if(eachFileName.equals("")) {

                                        Log.d("FontNameUpdater","HANWingdng3.ttf start ");
                                        Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
                                        if(eachTypeface != null) {
                                        	fontMap.put("Wingdings 3", null);
                                            TypefaceRegistry.register("Wingdings 3", eachTypeface, true);
										}
                                        Log.d("FontNameUpdater","HANWingdng3.ttf start ");

									} else {
                                           // Each named branch from here on creates one typeface
                                           // and registers it under fixed names itself. It puts
                                           // those names into fontMap with null values so the
                                           // final loop in getFontNameListFromLocal does not
                                           // create another typeface for them. If createFromFile
                                           // returns null, neither the registry nor fontMap is
                                           // changed for that file.
                                           if(eachFileName.equals("SourceSansPro-Regular.ttf")) {

                                            Log.d("FontNameUpdater","SourceSansPro-Regular.ttf start ");
                                            Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
											if(eachTypeface != null) {
                                			  	// This alias is registered in TypefaceRegistry but
                                			  	// not put into fontMap. It can therefore be resolved
                                			  	// to this typeface but does not appear in the set
                                			  	// that getFontNameListFromLocal returns.
                                			  	TypefaceRegistry.register("Calibri", eachTypeface, true);
                                            	// The file's own family name is both listed in
                                            	// fontMap and registered, sharing one Typeface
                                            	// object with the alias above.
                                            	fontMap.put("Source Sans Pro", null);
                                            	TypefaceRegistry.register("Source Sans Pro", eachTypeface, true);
											}
											Log.d("FontNameUpdater","SourceSansPro-Regular.ttf end ");
                                        } else {

                                            if(eachFileName.equals("LiberationMono-Regular.ttf")) {

												Log.d("FontNameUpdater","LiberationMono-Regular.ttf start ");
												Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
												if(eachTypeface != null) {
											
											  		// One typeface serves two names, a substitute name
											  		// and the file's own family name. Both are put into
											  		// fontMap, so both are returned to callers.
											  		fontMap.put("Courier New", null);
                                  				TypefaceRegistry.register("Courier New", eachTypeface, true);
												
													fontMap.put("Liberation Mono", null);
                                  				TypefaceRegistry.register("Liberation Mono", eachTypeface, true);
												}
												Log.d("FontNameUpdater","LiberationMono-Regular.ttf end ");
                                            } else {

												if(eachFileName.equals("LiberationSans-Regular.ttf")) {

													Log.d("FontNameUpdater","LiberationSans-Regular.ttf start ");
													Typeface eachTypeface = Typeface.createFromFile(eachFontFile.getAbsolutePath());
													if(eachTypeface != null) {
													   
													    // The same typeface is registered under eight names:
													    // seven substitute names and the file's own family
													    // name. All eight are put into fontMap with null
													    // values.
													    fontMap.put("Arial", null);
                                   						TypefaceRegistry.register("Arial", eachTypeface, true);
													   
														fontMap.put("Arial Black", null);
                                   						TypefaceRegistry.register("Arial Black", eachTypeface, true);
														
														fontMap.put("Arial Narrow", null);
                                   						TypefaceRegistry.register("Arial Narrow", eachTypeface, true);
														
														fontMap.put("Arial Narrow Special", null);
                                   						TypefaceRegistry.register("Arial Narrow Special", eachTypeface, true);
														
														fontMap.put("Arial Rounded MT", null);
                                   						TypefaceRegistry.register("Arial Rounded MT", eachTypeface, true);
														
														fontMap.put("Arial Special", null);
                                   						TypefaceRegistry.register("Arial Special", eachTypeface, true);
														
														fontMap.put("Arial Unicode MS", null);
                                   						TypefaceRegistry.register("Arial Unicode MS", eachTypeface, true);
													
                                  						fontMap.put("Liberation Sans", null);
                                  						TypefaceRegistry.register("Liberation Sans", eachTypeface, true);
													}
													Log.d("FontNameUpdater","LiberationSans-Regular.ttf end ");
												} else {
                                                    // Every remaining file except this one .otf name
                                                    // goes through updatePhysicalFont. That method looks
                                                    // up or parses the file's name and adds it with its
                                                    // File as the value only if its subfamily is
                                                    // Regular. The final loop in
                                                    // getFontNameListFromLocal then creates its
                                                    // typeface.
                                                    if(!eachFileName.equals("XITS-Regular.otf")) {
                                                        Log.d("FontNameUpdater","initAssetFonts updatePhysicalFont start");
                                                        updatePhysicalFont(fontMap, eachFontFile);
                                                        Log.d("FontNameUpdater","initAssetFonts updatePhysicalFont end");
                                                    }
												}
											}
										}
									}
								}
							}
						}
					}
                } catch (Throwable t) {
                    // Throwable is caught, so errors as well as exceptions from one file are
                    // logged at verbose level without ending the loop.
                    TFLog.verboseWithThrowable(Category.COMMON, t.getMessage(), t);
                }
            }
        }
        Log.d("TF-FontNameUpdater","end initAssetFonts");

	} 

    /**
     * initDownloadedFonts initialize download fonts
     *
     * @param context context 
     * @param fontMap initDownloadedFonts load downloaded fonts into fontMap
     */
    private static void initDownloadedFonts(Context context, HashMap<String, File> fontMap) {
        // Registers each downloaded font directly. Its chosen family name goes into fontMap with a
        // null value, and its language flags are recorded in FontManager.
        Log.d("TF-FontNameUpdater","start downloaded Fonts");
        // A single try wraps the whole loop. A failure on any font ends processing of all the
        // fonts after it, while the fonts already handled stay registered and listed.
        try{
            // FontProvider.loadFonts returns the fonts found under FileUtils.getFontsDir(), each
            // giving a full path and a name table used below.
            ArrayList<FontFile> fontList = FontProvider.loadFonts(context, FileUtils.getFontsDir());
            Log.d("TF-FontNameUpdater","Found Fonts : " + fontList.size());

            for(FontFile fontFile : fontList) {
                String filePath = fontFile.getFullPath();

                Log.d("TF-FontNameUpdater","Font's Local Path : "+ filePath);
                File fontLocal = new File(filePath);
                boolean isLocalExists = fontLocal.exists();

                // An entry whose file is no longer on disk is skipped before fontMap or the
                // registry is touched.
                if(!isLocalExists) {
                    Log.d("TF-FontNameUpdater","Font not found.");
                    continue;
                }
                FontNameTable table = fontFile.nameTable;
                Log.d("TF-FontNameUpdater","Font Info : "+ table);
                // The family name for the default locale is preferred. A null, empty or
                // whitespace-only value falls back to the English name, and that English value is
                // used as returned, without a further check.
                String familyName = table.getFamilyName(Locale.getDefault());
                Log.d("TF-FontNameUpdater","Font FamilyName By Locale's Language : "+ familyName);

                boolean familyNameFound = familyName != null && !familyName.trim().equals("");
                if(!familyNameFound) {
                    familyName = table.getFamilyName(Locale.ENGLISH);
                    Log.d("TF-FontNameUpdater","Font FamilyName in English : "+ familyName);
                }

                // The name is put with a null value because its typeface is registered a few lines
                // below. This tells the final loop in getFontNameListFromLocal to skip it.
                fontMap.put(familyName, null);
                Typeface fontTypeface = Typeface.createFromFile(fontLocal);
                // The lang entry holds language tags separated by a vertical bar, so a value like
                // a|b splits into two tags. A missing or empty value leaves langList null, which
                // getSupportedLangFlags turns into 0.
                String langs = table.values.get("lang");
                String[] langList = null;
                if(langs != null && langs.length() > 0) {
                    langList = langs.split("\\|");
                }

                int supportedLangID = getSupportedLangFlags(langList);
                // Zero means no tag matched, or there was no tag list at all. The log marks this
                // as the English fallback, and the flag value 2 is used instead.
                if(supportedLangID == 0) {
                    Log.d("TF-FontNameUpdater","Could not found support language. set to support english.");
                    supportedLangID = 2;
                }

                familyName.toLowerCase();
                // A family name containing any of the listed substrings also gets flag 8 OR-ed in,
                // on top of whatever the tag list produced. String.contains is case-sensitive, so
                // a substring written in a different letter case does not match.
                boolean containSymbolFont = familyName.contains("");
                containSymbolFont |= familyName.contains("");
                containSymbolFont |= familyName.contains("");
                containSymbolFont |= familyName.contains("MBatang");
                containSymbolFont |= familyName.contains("MDotum");
                containSymbolFont |= familyName.contains("MGungHeulim");
                containSymbolFont |= familyName.contains("MGungJeong");
                containSymbolFont |= familyName.contains("MHunmin");
                containSymbolFont |= familyName.contains("MJemokBatang");
                containSymbolFont |= familyName.contains("MJemokGothic");
                containSymbolFont |= familyName.contains("MSugiHeulim");
                containSymbolFont |= familyName.contains("MSugiJeong");
                
                if(containSymbolFont) {
                    supportedLangID |= 8;
                }

                // Every downloaded font is recorded with FontInfo.ANY_FAMILY as its family class,
                // whatever its style.
                int family = FontInfo.ANY_FAMILY;
                // Registration covers every family name in the table, not only the one chosen
                // above, so the typeface can be found under any of its localized names. Only the
                // chosen name goes into fontMap and the returned set.
                Collection<String> familyNameSet = table.getFamilyNames().values();

                Iterator<String> it = familyNameSet.iterator();
                while (it.hasNext())
                {
                    String eachFamilyName = it.next();       
                    Log.d("TF-FontNameUpdater","Locale applied Font FamilyName : "+ eachFamilyName);
                    Log.d("FontNameUpdater", "Locale applied Font FamilyName : " + eachFamilyName);
                    boolean active = true;
                    TypefaceRegistry.register(eachFamilyName, fontTypeface , active);
                    // FontManager gets the same language flags for every name of this font, so a
                    // lookup through any localized name sees the same languages.
                    FontManager.addFontInfo(eachFamilyName, supportedLangID, family);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable here means a failure never stops getFontNameListFromLocal from
            // going on to the system fonts.
            TFLog.verboseWithThrowable(TFLog.Category.COMMON, "exception on initDownloadedFonts", t);
        }
        Log.d("TF-FontNameUpdater","end  downloaded Fonts");
    }

    /**
     * getSupportedLangFlags returns the combined language flags of the given languages
     *
     * @param langs language list
     * @return supported lang flags
     */
    private static int getSupportedLangFlags(String[] langs) {
        // Starts at 0 and ORs in one bit for each recognised tag. A null list returns 0 at once,
        // which the caller treats as no match.
        int supportedLangID = 0;
        if(langs == null) {
            return supportedLangID;
        }
        // The else-if chain means each tag sets at most one bit, from the first branch it matches.
        // A tag that matches no branch adds nothing, and a repeated tag changes nothing because OR
        // is idempotent.
        for(String lang: langs) {
            Log.d("TF-FontNameUpdater","Supported Lang : "+ lang);
            if(lang.startsWith("")) {
                supportedLangID |= 2;
            }else if(lang.startsWith("")) {
                supportedLangID |= 8;
            }else if(lang.startsWith("")) {
                supportedLangID |= 0x10;
            }else if(lang.equals("")) {
                supportedLangID |= 0x20;
            }else if(lang.equalsIgnoreCase("zh-hans")) {
                supportedLangID |= 0x20;
            }else if(lang.equalsIgnoreCase("")) {
                supportedLangID |= 0x20;
            }else if(lang.equalsIgnoreCase("")) {
                supportedLangID |= 0x20;
        	}else if(lang.equalsIgnoreCase("zh-hant")) {
                supportedLangID |= 0x40;
            }else if(lang.equalsIgnoreCase("")) {
                supportedLangID |= 0x40;
            }else if(lang.equalsIgnoreCase("")) {
                supportedLangID |= 0x40;
            }else if(lang.equalsIgnoreCase("")) {
                supportedLangID |= 0x40;
            }else if(lang.startsWith("")) {
                supportedLangID |= 0x80;
            }else if(lang.startsWith("")) {
                supportedLangID |= 0x100;
            }else if(lang.startsWith("")) {
                supportedLangID |= 0x200;
            }else if(lang.startsWith("")) {
                supportedLangID |= 0x400;
            }else if(lang.startsWith("")) {
                supportedLangID |= 0x800;
            }
        }
        // The result can combine several bits. For example, a font whose tags hit a 0x20 branch
        // and a 0x40 branch returns 0x60.
        return supportedLangID;
    }

    /**
     * Decides one family name for a font file and, when the chosen subfamily is Regular, maps that
     * name to the file in fontMap. It is called for cached asset files and for system files, so
     * both share the same bundled table and the same selection rules.
     */
    private static void updatePhysicalFont(HashMap<String, File> fontMap, final File eachFontFile) {
		// The bundled table is built on the first call and kept in the static field, and later
		// calls reuse it without rebuilding.
		if (bundledFontNameMap == null)
		{
			bundledFontNameMap = new HashMap<String, SparseArray<FontName>>();
			Log.d("FontNameUpdater","initBundledFontNameMap start ");
                initBundledFontNameMap(bundledFontNameMap);
			Log.d("FontNameUpdater","initBundledFontNameMap end ");
		}
		// The lookup uses only the bare file name. An asset file and a system file with the same
		// name both get the bundled entry, whatever their directory, and the file itself is then
		// not parsed.
		SparseArray<FontName> fontNameMap = bundledFontNameMap.get(eachFontFile.getName()); 
			
		// read font name from file only if the name is not found in the map.
		if (fontNameMap == null)
			fontNameMap = AndroidFontAnalyzer.getFontName(eachFontFile.getAbsolutePath());

		// set mapping table
		AndroidFontMappingTable.setFontNameMap(fontNameMap);
		
		// Nothing is added when no name records exist, that is, when the map is null or has size
		// 0.
		if((fontNameMap != null)&& (fontNameMap.size()!= 0))
		{
			// Both stay null unless a record with a non-null family matches the current language
			// ID or 1033. They are always set together, so a non-null subfamily below implies a
			// non-null family.
			String fontFamily = null;
			String fontSubFamily = null;

			int numNameRecord = fontNameMap.size();
			
			int Languageid = 0;
			// get the best matching family name and subfamily name;
			// the current language wins, English (1033) is kept as a fallback
			for (int i = 0; i < numNameRecord; ++i)
			{
				// Records are visited by index from 0. Only a record for the current language ID
				// ends the search early; a 1033 record is remembered, but the loop continues in
				// case the current language appears later. Example: with records 1033 giving A and
				// 1042 giving B and a current ID of 1042, A is taken first, then B replaces it and
				// the loop stops. With any other current ID, A is the result.
				Languageid = fontNameMap.keyAt(i);

				FontName fName = fontNameMap.get(Languageid);

				String eachfontFamily = fName.family;

				String eachfontSubFamily = fName.subfamily;

				// A record without a family name is ignored even when its language ID matches.
				if (eachfontFamily != null)
				{

					// When the current language ID is itself 1033, this branch takes that record
					// first and stops, so the 1033 branch below is not needed for it.
					if(Languageid == AndroidFontMappingTable.getLanguageID())
					{
						fontFamily = eachfontFamily;
						fontSubFamily = eachfontSubFamily;
						break;
					}
					if(Languageid == 1033)
					{
						fontFamily = eachfontFamily;
						fontSubFamily = eachfontSubFamily;
					}
				}
			}
			// Only a subfamily equal to Regular, ignoring case, is added. A file whose chosen
			// record says Bold, Italic, Light or Medium is skipped, so styled files never replace
			// the regular file of a family. If no record matched, fontSubFamily is null and
			// nothing is added.
			if(fontSubFamily !=null && fontSubFamily.equalsIgnoreCase("Regular")){
				Log.d("FontNameUpdater","fontMap.put start ");

				// add font family name and font file to the map
				fontMap.put(fontFamily, eachFontFile);
				
				Log.d("FontNameUpdater","fontMap.put start ");
			}
		}
    }

	/**
	 * Fills the table that updatePhysicalFont reads. Each block builds a SparseArray of FontName
	 * records for one file name and puts it under that name. Most blocks hold one record under
	 * 1033; some add a record under a second language ID, which wins when that ID is the current
	 * language. map.put replaces any earlier value, so when two blocks use the same key, the later
	 * block's records are the ones kept.
	 */
	private static void initBundledFontNameMap(HashMap<String, SparseArray<FontName>> map){

		SparseArray<FontName> fontNameMap = new SparseArray<FontName>();
		FontName fontName = null;
		{
			// Each block makes its own SparseArray and FontName objects, so no two file names
			// share a record object.
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "AndroidClock";
			fontName. subfamily= "Regular";
			// Key 1033 is the fallback that updatePhysicalFont keeps when the current language has
			// no record of its own.
			fontNameMap.put(1033,fontName);

			map.put("AndroidClock.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// A family here can differ from the file name. The table decides the listed name
			// because updatePhysicalFont parses a file only when its name is absent here.
			fontName.family = "AndroidClock-Large";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			// These two files map to the same family, both with subfamily Regular. Among system
			// files, _Solid sorts after _Highlight, so AndroidClock_Solid.ttf is the file left in
			// fontMap for that family.
			map.put("AndroidClock_Highlight.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "AndroidClock-Large";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("AndroidClock_Solid.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "null";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Malayalam";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			// The family recorded for a file need not match its file name; this entry alone
			// decides the name the file is listed under.
			map.put("AnjaliNewLipi-light.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Arial";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Arial.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Choco cooky";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Chococooky.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Clockopia";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Clockopia.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Comic Sans MS";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("ComicSansMS.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Cool jazz";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Cooljazz.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Courier New";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidNaskh-Regular-SystemUI.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Arabic Naskh";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidNaskh-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// This file shares its family with Roboto-Regular.ttf, and both are Regular. In sorted
			// system order, the Roboto file comes later and replaces this one in fontMap.
			fontName.family = "Roboto";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSans_Subset.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Armenian";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansArmenian.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Devanagari";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansDevanagari-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Ethiopic";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansEthiopic-Regular.ttf",fontNameMap);
		}
		{

			// Both records carry the same family and subfamily, so the outcome is the same
			// whichever language ID is current.
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Fallback";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			fontName = new FontName();
			fontName.family = "Droid Sans Fallback";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("DroidSansFallback.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Georgian";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansGeorgian.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Hebrew";
			// A Bold entry is read but never added, so for this family only the Regular sibling
			// below reaches fontMap.
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansHebrew-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Hebrew";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansHebrew-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Mono";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansMono.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Sans Thai";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("DroidSansThai.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Serif";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			map.put("DroidSerif-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Serif";
			// Bold Italic, like Bold and Italic, is not Regular, so of this group only
			// DroidSerif-Regular.ttf is added.
			fontName. subfamily= "Bold Italic";
			fontNameMap.put(1033,fontName);
			map.put("DroidSerif-BoldItalic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Serif";
			fontName. subfamily= "Italic";
			fontNameMap.put(1033,fontName);

			map.put("DroidSerif-Italic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Droid Serif";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("DroidSerif-Regular.ttf",fontNameMap);

		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Stable Slap";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("Font1_Stable_Slap.ttf",fontNameMap);

		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Luminous Serif";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("Font2_Luminous_Serif.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Smart Monospaced";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Font3_Smart_Monospaced.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Luminous Sans";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("Font4_Luminous_Sans.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Comics Narrow";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Font5_Comics_Narrow.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Luminous Script";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Font6_Luminous_Script.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Spacious SmallCap";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Font7_Spacious_SmallCap.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Futura Md BT";
			// Medium is not Regular, so a file with this name is not added even though it is the
			// only entry for its family.
			fontName. subfamily= "Medium";
			fontNameMap.put(1033,fontName);

			map.put("Futura_Medium_BT.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// The style appears in the family name as well, but only the subfamily is tested, so
			// this file is skipped as Bold.
			fontName.family = "Georgia Bold";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("Georgia-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Georgia Bold Italic";
			fontName. subfamily= "Bold Italic";
			fontNameMap.put(1033,fontName);

			map.put("Georgia-BoldItalic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Georgia Italic";
			fontName. subfamily= "Italic";
			fontNameMap.put(1033,fontName);

			map.put("Georgia-Italic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Georgia";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Georgia-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "GS45_Arab(AndroidOS)";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("GS45_Arab_AndroidOS.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// For blocks with a second record, that record is chosen when its ID is the current
			// language ID; otherwise the 1033 record decides the family and subfamily.
			fontName.family = "HYCoffee";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYCoffee_Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYCoffee";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);
			map.put("HYCoffee_Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYFoxrainB";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Bold";
			fontNameMap.put(1042,fontName);

			map.put("HYFoxrain_Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYFoxrain";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYFoxrain_Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// The file name says Bold but the entry says Regular, so this file is added. Its
			// sibling below has the same family and is also Regular, and since _Bold sorts before
			// _Regular, the _Regular file is the one kept among system files.
			fontName.family = "HYpurewhite";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYPureWhite_Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYpurewhite";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYPureWhite_Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYSerif";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Bold";
			fontNameMap.put(1042,fontName);

			map.put("HYSerif_Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYSerif";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYSerif_Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYtravelB";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYTravel_Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "HYtravelMM";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("HYTravel_Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Impact";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Impact.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "LGE_Dialfont";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "LGE_Dialfont";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "LGE_Dialfont";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "LGE_Dialfont";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("LGE_Dialfontlight.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SmartGothic";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Bold";
			fontNameMap.put(1042,fontName);

			map.put("LGSmartGothic-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SmartGothic";
			// Both records say Medium, so under updatePhysicalFont's Regular rule this file is not
			// added, whichever language ID is current.
			fontName. subfamily= "Medium";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Medium";
			fontNameMap.put(1042,fontName);

			map.put("LGSmartGothic-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SmartGothic";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Bold";
			fontNameMap.put(1042,fontName);

			map.put("LGSmartGothicKR-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SmartGothic";
			fontName. subfamily= "Medium";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Medium";
			fontNameMap.put(1042,fontName);

			map.put("LGSmartGothicKR-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SmartGothic";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Bold";
			fontNameMap.put(1042,fontName);

			map.put("LGSmartGothic_LockScreen-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("LG_Emoticon.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "LG_Gujarati";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("LG_Gujarati.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "LG_Kannada";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "TharLon";
			fontName. subfamily= "null";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "TharLon";
			fontName. subfamily= "null";
			fontNameMap.put(1042,fontName);

			map.put("",fontNameMap);
		}			
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "LG_Punjabi";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("",fontNameMap);
		}					
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "LG_Sinhalese";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			map.put("LG_Sinhalese.ttf",fontNameMap);
		}			
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Lindsey Samsung";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("LindseyforSamsung-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Lohit Bengali";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Lohit-Bengali.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Lohit Telugu";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Lohit-Telugu.ttf",fontNameMap);
		}			
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "MotoyaLMaru W3 mono";
			fontName. subfamily= "W3 mono";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "\u30e2\u30c8\u30e4L\u30de\u30eb\u30d9\u30ea3\u7b49\u5e45";
			fontName. subfamily= "Regular";
			fontNameMap.put(1041,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "NanumGothic";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("NanumGothic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Medium";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Bengali";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansBengali-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Bengali";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansBengali-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Bengali UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansBengaliUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Bengali UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansBengaliUI-Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Devanagari";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansDevanagari-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Devanagari";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansDevanagari-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Devanagari UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansDevanagariUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Devanagari UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansDevanagariUI-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Kannada";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKannada-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Kannada";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKannada-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Kannada UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKannadaUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Kannada UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKannadaUI-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Khmer";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKhmer-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Khmer";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKhmer-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans UI Khmer";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKhmerUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans UI Khmer";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansKhmerUI-Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Lao";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansLao-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Lao";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansLao-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Lao UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansLaoUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Lao UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansLaoUI-Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Malayalam";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansMalayalam-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Malayalam";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansMalayalam-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Malayalam UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansMalayalamUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Malayalam UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansMalayalamUI-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Symbols";
			fontName. subfamily= "null";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansSymbols-Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Tamil";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTamil-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Tamil";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTamil-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Tamil UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTamilUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Tamil UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTamilUI-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Telugu";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTelugu-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Telugu";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTelugu-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Telugu UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTeluguUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Telugu UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansTeluguUI-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Thai";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansThai-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Thai";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansThai-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Thai UI";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansThaiUI-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Noto Sans Thai UI";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("NotoSansThaiUI-Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Padauk Book";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1109,fontName);

			map.put("Padauk-book.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Padauk Book";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "";
			fontNameMap.put(1109,fontName);

			map.put("Padauk-bookbold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto-BigClock";
			// The only record is Bold, so this file is never added to fontMap.
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-BigClock.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Bold Italic";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-BoldItalic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Italic";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-Italic.ttf",fontNameMap);

		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			// Light, Thin and their italic forms are not Regular either. Of the files in this
			// family, only Roboto-Regular.ttf can be added.
			fontName. subfamily= "Light";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-Light.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Light Italic";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-LightItalic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Thin";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-Thin.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto";
			fontName. subfamily= "Thin Italic";
			fontNameMap.put(1033,fontName);

			map.put("Roboto-ThinItalic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// The condensed files form their own family, so the Regular member of this group is
			// kept separately from the plain family above.
			fontName.family = "Roboto Condensed";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("RobotoCondensed-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto Condensed";
			fontName. subfamily= "Bold Italic";
			fontNameMap.put(1033,fontName);

			map.put("RobotoCondensed-BoldItalic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto Condensed";
			fontName. subfamily= "Italic";
			fontNameMap.put(1033,fontName);

			map.put("RobotoCondensed-Italic.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Roboto Condensed";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("RobotoCondensed-Regular.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Rosemary";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Rosemary.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungBengali";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungBengali.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungDevanagari";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungDevanagari.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungGujarathi";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungGujarathi.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungKannada";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungKannada.ttf",fontNameMap);
		}	
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungKannada";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungKannada.ttf",fontNameMap);
		}						
		{


			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungKorean";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			fontName = new FontName();
			fontName.family = "SamsungKorean";
			fontName. subfamily= "Regular";
			fontNameMap.put(1042,fontName);

			map.put("SamsungKorean.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungKorean";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);
			fontName = new FontName();
			fontName.family = "SamsungKorean";
			fontName. subfamily= "Bold";
			fontNameMap.put(1042,fontName);
			map.put("SamsungKorean-Bold.ttf",fontNameMap);

		}			
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungMalayalam";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungMalayalam.ttf",fontNameMap);
		}			
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungNeoNum_3T_2";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}			
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungPunjabi";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungPunjabi.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Bold.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans";
			fontName. subfamily= "Light";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Light.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans";
			fontName. subfamily= "Medium";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Medium.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansFallback";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSansFallback.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum3L";
			// A Light record means this file is skipped, and its family gets no file in fontMap
			// from this entry.
			fontName. subfamily= "Light";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num3L.ttf",fontNameMap);

		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-3Lv";
			fontName. subfamily= "Light";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-3R";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num3R.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-3T";
			// Thin is not Regular, so this file is read from the table but not added.
			fontName. subfamily= "Thin";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num3T.ttf",fontNameMap);
		}

		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-4L";
			fontName. subfamily= "Light";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num4L.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-4Lv";
			fontName. subfamily= "Light";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-4T";
			fontName. subfamily= "Thin";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num4T.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSansNum-4Tv";
			fontName. subfamily= "Thin";
			fontNameMap.put(1033,fontName);

			map.put("",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans Num35";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num35.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans Num45";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Num45.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Samsung Sans";
			fontName. subfamily= "Thin";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSans-Thin.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungSinhala";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungSinhala.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungTamil";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungTamil.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungTelugu";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungTelugu.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SamsungThai(test)";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SamsungThai.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SECRobotoLight";
			fontName. subfamily= "Bold";
			fontNameMap.put(1033,fontName);

			map.put("SECRobotoLight-Bold.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "SECRobotoLight";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("SECRobotoLight-Regular.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// An entry like this gives the file a family name that differs from its file stem, and
			// that family name is the one put into fontMap.
			fontName.family = "Times New Roman";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Times.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Trebuchet MS";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("TrebuchetMS.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			fontName.family = "Ttahoma";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Ttahoma.ttf",fontNameMap);
		}
		{
			fontNameMap = new SparseArray();
			fontName = new FontName();
			// The table ends with this entry. A file name absent from the table is parsed by
			// AndroidFontAnalyzer instead.
			fontName.family = "Verdana";
			fontName. subfamily= "Regular";
			fontNameMap.put(1033,fontName);

			map.put("Verdana.ttf",fontNameMap);
		}
	}

	/** The names of the fonts installed for the program (same as getFontNameListFromLocal). */
	public static Set<String> getFontNames(Context context) {
		// Each call repeats the full scan and all the registrations of getFontNameListFromLocal.
		// Only the bundled name table is built once.
		return getFontNameListFromLocal(context);
	}
}

package com.lordedor.android.pdf;

import android.graphics.Typeface;

import com.itextpdf.text.pdf.BaseFont;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps font names to font files found by directory scans. It holds plain maps without locking.
 */
public final class FontRegistry {

	/** Any known font name as a key to its registered family name */
	private HashMap<String, String> fontNameAliases = new HashMap<String, String>();
	
	private HashMap<String, ArrayList<FontSpec>> fontsByName = new HashMap<String, ArrayList<FontSpec>>();
	
	public FontRegistry() {
		super();
	}

	/**
	 * @param name shape font name
	 * @return itext font
	 */
	public final BaseFont[] getFonts(String name) {
		BaseFont[] fonts = null;
		try {
			ArrayList<FontSpec> familyFonts = null;
			String familyName = fontNameAliases.get(name);
			if (familyName == null) {
				familyFonts = fontsByName.get(name);
			} else {
				familyFonts = fontsByName.get(familyName);
				if (familyFonts == null) {
					familyFonts = fontsByName.get(name);
				}
			}
			
			if (familyFonts != null) {
				fonts = new BaseFont[familyFonts.size()];
				for (int i = 0; i < familyFonts.size(); i++) {
					FontSpec fontSpec = familyFonts.get(i);
					// Fonts are created on every call; TextRunSplitter caches the arrays per name.
					fonts[i] = BaseFont.createFont(fontSpec.name, fontSpec.encoding, fontSpec.embedded, fontSpec.cached, fontSpec.ttfAfm, fontSpec.pfb);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return fonts;
	}

	/**
	 * @param typeface android font
	 * @return font name which can be properly found in fontmap 
	 */
	public static String getFontName(Typeface typeface) {
		
		String fontName = "Droid Sans Fallback";

		if (typeface == Typeface.DEFAULT) {
			fontName = "Droid Sans";
		} else if (typeface == Typeface.DEFAULT_BOLD) {
			fontName = "Droid Sans Bold";
		} else if (typeface == Typeface.SANS_SERIF) {
			fontName = "Droid Sans";
		} else if (typeface == Typeface.MONOSPACE) {
			fontName = "Droid Sans Mono";
		} else if (typeface == Typeface.SERIF) {
			fontName = "Droid Serif";
		}


		return fontName;
	}
	
	/**
	 * Register a font under its family name. 
	 * 
	 * @param params iText font information
	 * @param filePath a file path of font file
	 */
	private void registerFont(Object[] params, String filePath) {

		String finalFontName = null;
		// Each row of the name table is read with index 2 as the language id and index 3 as the
		// name.
		String[][] allFontNames = (String[][]) params[2];
		
		// Prefer the name given for language id 1033.
		for (int i = 0; i < allFontNames.length; ++i) {
			String[] name = allFontNames[i];
			if (name[2].equals("1033")) {
				finalFontName = name[3];
				break;
			}
		}
		
		// If any matching font family isn't found, use the first.
		if (finalFontName == null)
			finalFontName = allFontNames[0][3];
		
		FontSpec fontspec = new FontSpec(filePath);
		if (fontsByName.containsKey(finalFontName)) {
			ArrayList<FontSpec> fs = fontsByName.get(finalFontName);
			fs.add(fontspec);
			// Every file of one family is kept under one key, in scan order, so getFonts returns
			// them in that order.
			fontsByName.put(finalFontName, fs);
		} else {
			ArrayList<FontSpec> fs = new ArrayList<FontSpec>();
			fs.add(fontspec);
			fontsByName.put(finalFontName, fs);			
		}

		for (int i = 0; i < allFontNames.length; i++) {
			// Each localized name points to the family name, so a lookup by any of them finds the
			// same list.
			fontNameAliases.put(allFontNames[i][3], finalFontName);
		}
		
		// to make the fallback font be working
		fontNameAliases.put((String) params[0], finalFontName);
	}
	
	/**
	 * Register and map the path of fontfile that has ttf, otf, afm or 
	 * ttc extension as its family name.
	 * 
	 * @param fontfile the font file to register
	 * @return 1 if register well, else 0
	 */
	private int scanFontFile(File fontfile) {
		// The extension check ignores case because the path is lowercased first.
		String fileName = fontfile.getPath().toLowerCase();
		
		try {
			if (fileName.endsWith(".ttf") ||
					fileName.endsWith(".otf") ||
					fileName.endsWith(".afm")) {
				
				Object[] fontParams = BaseFont.getAllFontNames(fontfile.getPath(), "Cp1252", null);
				this.registerFont(fontParams, fontfile.getPath());
				
				return 1;
				
			} else if (fileName.endsWith(".ttc")) {
				String[] fontNamesFromTtcFile = BaseFont.enumerateTTCNames(fontfile.getPath());

				for (int i = 0; i < fontNamesFromTtcFile.length; ++i) {
					// A collection member is addressed as path plus comma plus index, for example
					// "x.ttc,2".
					String ttcFilePath = fontfile.getPath() + "," + i;
					Object[] fontParams = BaseFont.getAllFontNames(ttcFilePath, "Cp1252", null);
					this.registerFont(fontParams, ttcFilePath);
				}

				// A collection counts as one, however many fonts it holds.
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Returns the number of files registered, or 0 for a missing path, a non-directory or an
	 * unreadable listing. Subdirectories are not entered.
	 */
	public final int scanFontDirectory(String directoryPath) {
		File directory = new File(directoryPath);

		if (directory.exists() == false || directory.isDirectory() == false) {
			return 0;
		}

		File fontfiles[] = directory.listFiles();
		if (fontfiles == null) {
			return 0;
		}

		int numFound = 0;
		
		for (int i = 0; i < fontfiles.length; i++) {
			numFound += scanFontFile(fontfiles[i]);
		}
		
		return numFound;
	}
}

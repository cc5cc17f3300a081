/*
 * Turns typed text into a numeric date value by trying a locale's date input formats in turn. The
 * constructor compiles the formats once into static arrays shared by every instance, using the
 * locale's "DateInputPattern" list or the default elements map when the locale has none. parseDate
 * then runs each compiled format through the engine on one tokenizer, rewinding it between tries.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

public class DateInputParser {
	private static NamedData[] formats;
	private static String[] inputPatterns;
	private FormatEngine formatEngine;
	private double lastValue;

	public final double parseDate(String input, boolean setNumericType)
	{
		FormatTokenizer scanner = new FormatTokenizer( input );
		int i = 0;

		// try each date input format until one parses the input
		while( i < formats.length ) {
			double value = 0;
			boolean done = false;
			try {
				// parseValue turns a LocaleException into 0 instead of throwing, so that format
				// counts as a match and 0 is returned.
				value = formatEngine.parseValue(formats[i].data, scanner, setNumericType);
				lastValue = value;
				done = true;
			}
			catch (Exception e) { }
			if(done)
				return value;
			// rewind the input before the next format
			scanner.current = scanner.head;
			i++;
		}

		throw new NumberFormatException();
	}
	public DateInputParser(FormatEngine formatEngine) {

		if (formats == null) {
			synchronized (DateInputParser.class) {
				if (formats == null) {
					String[] fullInputPattern = null;
					fullInputPattern = LocaleElementsFactory.forLocale(LocaleProvider.getLocale()).elements.get("DateInputPattern");

					if (fullInputPattern == null) {
						fullInputPattern = LocaleElementsFactory.getElementsMap().get("DateInputPattern");
					}

					// the patterns come in pairs: format string, input pattern
					formats = new NamedData[fullInputPattern.length / 2];
					inputPatterns = new String[formats.length];

					for (int i = 0, j = 0; i < fullInputPattern.length; i++, j++) {
						String formatString = fullInputPattern[i++];
						byte[] format = formatEngine.compileFormat(formatString);
						formats[j] = new NamedData(formatString, format);
						inputPatterns[j] = fullInputPattern[i];
					}
				}
			}
		}

		this.formatEngine = formatEngine;
	}
}

package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.parser.TokenMgrError;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.ExternSheetEntry;
import com.tf.spreadsheet.doc.Messages;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.parser.ParseException;

import java.io.StringReader;
import java.util.EmptyStackException;
import java.util.Locale;

/**
 * Formula parser.
 */
public final class FormulaParser2 {

	/** parser */
	private FormulaParser parser;

	/** basic formula builder */
	private OperatorTreeRebuilder basicBuilder;

	/** conditional formatting or data validation builder */
	private RefRewriter cfBuilder;

	/** resolve external references */
	private ReferenceResolver extBuilder;

	/** token factory */
	private TokenFactory refBuilder;

	/** current builder */
	private FormulaBuilder currentBuilder;

	/** rebuild mem function ptg */
	private MemFuncRebuilder rebuilderBasic;

	private CfMemFuncRebuilder rebuilderCf;

	private BaseMemPtgTreeRebuilder rebuilder;

	private Workbook document;

	private LocaleFormulaConverter preprocessor;

	private ReferenceUpdater cleaner;

	/** workbook formula parsing mode */
	public boolean localized;

	/** external reference context */
	private ExternalRefParser context;

	/** the skip flag of a preprocess */
	public boolean skipPreprocess;

	private ReferenceRelocator relocator;

	/** adjusts ranges */
	private RangeAdjuster rangeAdjuster;

	/** assign reference class */
	private ReferenceClassAssigner classAdjuster;

	/** internal name expands and tracks a definitive sheet */
	private FormulaSheetResolver nameTracker;

	/** compiler */
	private FormulaSerializer finalizer;

	/** tracking cell or range references */
	private boolean trackReferences;

	/**
	 * Constructor
	 * 
	 * @param document
	 *            the target document
	 * @param context
	 *            references to be resolved
	 */
	public FormulaParser2(Workbook document, ExternalRefParser context,
			boolean trackReferences, Locale locale) {
		this.document = document;
		this.context = context;

		this.preprocessor = new LocaleFormulaConverter(this, locale);
		this.cleaner = new ReferenceUpdater(document);
		this.relocator = new ReferenceRelocator(document, cleaner);
		this.rangeAdjuster = new RangeAdjuster(document);
		this.classAdjuster = new ReferenceClassAssigner(
				document.getFunctionCache());
		this.nameTracker = new FormulaSheetResolver(document);
		this.finalizer = new FormulaSerializer(document);
		this.trackReferences = trackReferences;
	}

	/**
	 * Parse Formula for a formula ptg type.
	 * 
	 * @param aString
	 *            a formula string
	 * @param sheetIdx
	 *            sheet index
	 * @param bookOutSheet
	 *            a book out sheet which external name will parse
	 * @return byte[] the parsed expression
	 * @throws FormulaException
	 */
	public final byte[] parse(String aString, int sheetIdx,
			boolean bookOutSheet) throws FormulaException {
		// Type 100 is the plain cell formula. It is also the only public entry here whose parse
		// includes sheet-name resolution.
		return parseFormula(aString, sheetIdx, 0, 0, this.localized, true,
				(byte) 100);
	}

	/**
	 * Parse Formula for a reference ptg type.
	 * 
	 * @param aString
	 *            a formual string
	 * @param sheetIdx
	 *            sheet index
	 * @param bookOutSheet
	 *            a book out sheet which external name will parse
	 * @return byte[] the parsed expression
	 * @throws FormulaException
	 */
	public final byte[] parseRef(String aString, int sheetIdx,
			boolean bookOutSheet) throws FormulaException {
		return parseFormula(aString, sheetIdx, 0, 0, this.localized, true,
				(byte) 106);
	}

	/**
	 * Parse formula for an area ptg type.
	 * 
	 * @param aString
	 * @param row
	 * @param col
	 * @param bookOutSheet
	 * @return byte[] the parsed expression
	 * @throws FormulaException
	 */
	public final byte[] parseAt(String aString, int row, int col,
			boolean bookOutSheet) throws FormulaException {
		// Sheet index -1 with an explicit row and column: the formula is placed at a cell rather
		// than on a sheet.
		return parseFormula(aString, -1, row, col, this.localized, true,
				(byte) 103);
	}

	/**
	 * Parse formula for a reference ptg type with a given external name flag.
	 * 
	 * @param aString
	 *            a formula string
	 * @param sheetIdx
	 *            owner sheet index
	 * @param bookOutSheet
	 *            external name flag
	 * @param preprocess
	 *            preprocessing flag
	 * @return byte[] the parsed result
	 * @throws FormulaException
	 */
	public final byte[] parseWithFlags(String aString, int sheetIdx,
			boolean bookOutSheet, boolean preprocess) throws FormulaException {
		// Here bookOutSheet replaces the localized setting. The preprocess argument is not passed
		// on; true is always used.
		return parseFormula(aString, sheetIdx, 0, 0, bookOutSheet, true,
				(byte) 106);
	}

	/**
	 * The formula parsing core method. First, the formula string is
	 * preprocessed and the internal parser instance is prepared. Second, after
	 * the phase of parsing a formula and making an expresson tree, the tree is
	 * passed through each visitor, which determines formula type values and
	 * resolves any refereces. Finally the tree is serialized into a binary.
	 * 
	 * @param aString
	 * @param sheetIdx
	 * @param row
	 * @param co
	 * @param bookOutSheet
	 * @return byte[] The parsed expression.
	 * @throws FormulaException
	 */
	public final byte[] parseFormula(String aString, int sheetIdx, int row,
			int co, boolean bookOutSheet, boolean preprocess, byte type)
			throws FormulaException {

		try {
			// Localized text is rewritten to standard text before parsing, because the grammar
			// only knows the standard error texts, booleans and separators.
			if (!skipPreprocess) {
				LocaleFormulaConverter converter = this.preprocessor;
				if (converter.needsSeparatorConversion) {
					String converted;
					if (ErrorValues.isLocalized()) {
						// Replaces localized error texts
						int hashIndex = aString.indexOf('#');
						if (hashIndex >= 0) {
							char[] chars = aString.toCharArray();
							int copied = 0;
							StringBuilder builder = null;
							while (hashIndex != -1) {
								int errorIndex = ErrorValue.matchError(chars, hashIndex);
								if (errorIndex != -1) {
									if (builder == null) {
										builder = new StringBuilder();
									}
									// copied marks the end of the last replaced span. It advances
									// by the localized text length, which may differ from the
									// standard text written out.
									builder.append(aString.substring(copied, hashIndex));
									builder.append(ErrorValues.STANDARD_ERROR_TEXTS[errorIndex]);
									copied = ErrorValues.ERROR_TEXTS[errorIndex].length + hashIndex;
									hashIndex = aString.indexOf('#', copied);
									continue;
								}
								// A '#' that starts no known error is kept and the search
								// continues after it.
								hashIndex++;
								hashIndex = aString.indexOf('#', hashIndex);
							}
							if (builder != null && copied > 0) {
								converted = builder.append(aString.substring(copied)).toString();
							} else {
								converted = aString;
							}
						} else {
							converted = aString;
						}

						// Replaces localized boolean keywords which end at a separator
						String upper = converted.toUpperCase(Locale.ENGLISH);
						String localTrue = BooleanLiterals.trueText();
						int trueIndex = upper.indexOf(localTrue);
						if (trueIndex >= 0) {
							StringBuilder builder = new StringBuilder();
							int copied = 0;
							while (trueIndex != -1) {
								int end = localTrue.length() + trueIndex;
								// A keyword counts only at the end of the input or when a
								// separator follows, so a name that begins with TRUE is left
								// alone. Matching is done on an English-upper-cased copy, while
								// text is copied from the unconverted string.
								if (end < upper.length()
										&& !LocaleFormulaConverter.isOperatorChar(upper.charAt(end))) {
									trueIndex = upper.indexOf(localTrue, end);
									continue;
								}
								builder.append(converted.substring(copied, trueIndex));
								builder.append(BooleanLiterals.trueLiteral());
								trueIndex = upper.indexOf(localTrue, end);
								copied = end;
							}
							if (copied > 0) {
								converted = builder.append(converted.substring(copied)).toString();
							}
						}
						upper = converted.toUpperCase(Locale.ENGLISH);
						String localFalse = BooleanLiterals.falseText();
						int falseIndex = upper.indexOf(localFalse);
						if (falseIndex >= 0) {
							StringBuilder builder = new StringBuilder();
							int copied = 0;
							while (falseIndex != -1) {
								int end = localFalse.length() + falseIndex;
								if (end < upper.length()
										&& !LocaleFormulaConverter.isOperatorChar(upper.charAt(end))) {
									falseIndex = upper.indexOf(localFalse, end);
									continue;
								}
								builder.append(converted.substring(copied, falseIndex));
								builder.append(BooleanLiterals.falseLiteral());
								falseIndex = upper.indexOf(localFalse, end);
								copied = end;
							}
							if (copied > 0) {
								converted = builder.append(converted.substring(copied)).toString();
							}
						}
					} else {
						converted = aString;
					}

					// Converts locale symbols when they differ
					LocaleSymbols source = converter.localSeparators;
					LocaleSymbols target = converter.englishSeparators;
					// Symbol conversion runs only when at least one of the four separators differs
					// between locales.
					if (!(source.decimalSeparator == target.decimalSeparator
							&& source.argumentSeparator == target.argumentSeparator
							&& source.arrayColumnSeparator == target.arrayColumnSeparator
							&& source.arrayRowSeparator == target.arrayRowSeparator)) {
						char[] chars = converter.convertFormula(converted.toCharArray(),
								converter.localSeparators, converter.englishSeparators);
						converted = new String(chars);
					}
					aString = converted;
				}
			}
			prepare(aString, sheetIdx, row, co, bookOutSheet, preprocess, type);
			// Order matters: the tree is built first, then member functions are rebuilt, ranges
			// adjusted, references tracked, classes assigned and references relocated. Each step
			// expects the shape left by the step before it.
			parser.parse().accept(currentBuilder, null);

			RootNode ptg = currentBuilder.getRoot();

			if (this.rebuilder != null) {
				rebuilder.rebuild(ptg);
			}

			rangeAdjuster.adjust(ptg);

			if (trackReferences) {
				cleaner.update(ptg);
			}

			classAdjuster.assignClasses(ptg);

			relocator.relocate(ptg);

			// Only types 100 to 102 resolve internal names to a definite sheet.
			switch (type) {
			case 100:
			case 101:
			case 102:
				nameTracker.resolve(ptg);
				break;
			default:
				break;
			}

			finalizer.serialize(ptg);

			return finalizer.toBytes();

		} catch (ParseException e) {
			throw new FormulaException(e, parser.errorMessage == null ? Messages
					.getString("ID_MSG_FORMULA_CONTAINS_ERROR") : parser.errorMessage,
					parser.errorStart, parser.errorEnd, null);
		} catch (IllegalArgumentException iae) {
			String message = iae.getMessage();
			message = message != null ? message : Messages.getString("ID_MSG_FORMULA_CONTAINS_ERROR");
			throw new FormulaException(iae, message, 1, aString.length() - 1,
					null);

		} catch (EmptyStackException ese) {
			// The error can come from prepare itself, so the parser is created here so that its
			// error positions can be read.
			if (parser == null) {
				prepare(aString, sheetIdx, row, co, bookOutSheet, preprocess,
						type);
			}
			throw new FormulaException(ese, Messages.getString("ID_MSG_FORMULA_CONTAINS_ERROR"),
					parser.errorStart, parser.errorEnd, null);
		} catch (final CFFormulaUnsupportedReferenceException cfException) {
			// Unsupported-reference, unsupported-operator and illegal-range errors from
			// conditional formats are rethrown unchanged, so callers can tell them apart from
			// generic errors.
			throw cfException;

		} catch (final CFFormulaUnsupportedOperatorException cfException2) {
			throw cfException2;

		} catch (final CFFormulaIllegalRangeException cfException3) {
			throw cfException3;
		} catch (Exception ex) {
			throw new FormulaException(ex, Messages.getString("ID_MSG_FORMULA_CONTAINS_ERROR"), 1,
					aString.length() - 1, null);
		} catch (final TokenMgrError tme) {
			// expression includes unsupported chars.
			int startPos = parser.errorStart;
			int endPos = parser.errorEnd;
			throw new FormulaException(tme, Messages.getString("ID_MSG_FORMULA_CONTAINS_ERROR"),
					startPos, endPos, null);
		} catch (Throwable ex) {
			throw new FormulaException(ex, ex.getMessage(), 1,
					aString.length() - 1, null);
		} finally {
			// Tracked references are cleared after every parse, whether it succeeds or fails, so
			// none carry over to the next formula.
			cleaner.clear();
		}
	}

	/**
	 * Preparing a parser object, a node builder, ptg object tree mem function
	 * rebuilder, external ref aware and initialization of internal states of
	 * some modules. Before parsing a formula string, all of the parser object,
	 * node builder.. are prepared for a given formula string.
	 * 
	 * @param aString
	 *            formula string for parsing
	 * @param sheetIdx
	 *            sheet idx of this formula string
	 * @param row
	 *            a row of reference position
	 * @param my
	 *            a column of reference position
	 * @param bookOutSheet
	 *            whether includes out sheet external name or not
	 * @param preprocess
	 * @param type
	 *            formula type
	 */
	private void prepare(String aString, int sheetIdx, int row, int my,
			boolean bookOutSheet, boolean preprocess, byte type) {

		// Reset parser object for a given formula
		StringReader sr = new StringReader(aString);

		// The parser and the builders are created once and then reset per call; prepare must run
		// before each parse.
		if (this.parser == null) {
			this.parser = new FormulaParser(sr);
		} else {
			parser.reset(sr);
		}

		// Reset node builder for a given formula based on the target formula
		// type
		switch (type) {
		// Type 106 (reference) and type 105 (array) share the RefRewriter. Type 105 is built with
		// an extra zero argument.
		case 106:
			if (this.cfBuilder == null) {
				cfBuilder = new RefRewriter(type, document, this.context, sheetIdx,
						bookOutSheet, preprocess);
			} else {
				cfBuilder.setContext(type, sheetIdx, row, my, bookOutSheet, preprocess);
			}
			this.currentBuilder = cfBuilder;
			break;
		case 105:
			if (this.cfBuilder == null) {
				cfBuilder = new RefRewriter(type, document, this.context,
						sheetIdx, bookOutSheet, preprocess, (byte) 0);
			} else {
				cfBuilder.setContext(type, sheetIdx, row, my, bookOutSheet, preprocess);
			}
			this.currentBuilder = cfBuilder;
			break;
		case 100:
		case 102:
			if (this.basicBuilder == null) {
				this.basicBuilder = new OperatorTreeRebuilder(type, document,
						this.context, bookOutSheet, preprocess, sheetIdx, row, my);
			} else {
				basicBuilder.setContext(type, sheetIdx, row, my, bookOutSheet, preprocess);
			}
			this.currentBuilder = basicBuilder;
			break;
		default:
			if (this.extBuilder == null) {
				extBuilder = new ReferenceResolver(type, document, this.context,
						row, my, bookOutSheet, preprocess);
			} else {
				// A reused external builder always gets sheet -1; the sheet index passed in is
				// ignored here.
				extBuilder.setContext(type, -1, row, my, bookOutSheet, preprocess);
			}
			this.currentBuilder = extBuilder;
			break;
		}

		// Reset the relocator
		relocator.type = type;
		relocator.sheetIndex = sheetIdx;

		// Reset ptg object tree mem function rebuilder
		BaseMemPtgTreeRebuilder rebuilderAdapter = null;
		// Only types 100, 102 and 105 rebuild member functions. Other types leave rebuilder null,
		// so that step is skipped.
		switch (type) {
		case 100:
		case 102:
			if (this.rebuilderBasic == null) {
				rebuilderBasic = new MemFuncRebuilder();
			} else {
				rebuilderBasic.reset();
			}
			rebuilderAdapter = rebuilderBasic;
			break;
		case 105:
			if (this.rebuilderCf == null) {
				rebuilderCf = new CfMemFuncRebuilder();
			} else {
				rebuilderCf.reset();
			}
			rebuilderAdapter = rebuilderCf;
			break;
		default:
			break;
		}
		rebuilder = rebuilderAdapter;

		// Reset range adjuster.
		rangeAdjuster.state.modified = false;

		// Reset reference class assigner.
		byte mode = 2;
		switch (type) {
		case 100:
		case 101:
			mode = 0;
			break;
		case 102:
		case 103:
		case 104:
			mode = 1;
			break;
		default:
			mode = 2;
			break;
		}
		classAdjuster.mode = mode;

		// Reset name tracker.
		nameTracker.hasFunction = false;
		nameTracker.functionIndex = 0;

		// Reset finalizer.
		finalizer.writer.position = 0;
		finalizer.extras.clear();
	}

	/**
	 * Compile an array formula region. This is very low level temporary
	 * implememtation.
	 * 
	 * @param range
	 *            a range
	 * @return the compiled binary
	 */
	public final byte[] compileArray(final CVRegion range) {
		// Uses array type 105 with an empty formula string. Only the visitor state is reset; no
		// text is parsed.
		prepare("", range.resolveIndex(document), 0, 0,
				this.localized, false,
				(byte) 105);

		if (refBuilder == null) {
			refBuilder = new TokenFactory(document);
		}

		// Builds a union expression of the region's ranges.
		TokenFactory factory = refBuilder;
		RootNode exp;
		// Ranges are joined left-deep with the union operator 16. For example, ranges A, B and C
		// become ((A,B),C). An empty region gives a null tree.
		if (range != null && range.getRangeCount() != 0) {
			int sheetIndex = range.resolveIndex(factory.workbook);
			int bookIndex = factory.workbook.refSystem.getIndex();
			ExternSheetEntry entry = new ExternSheetEntry(bookIndex, sheetIndex, sheetIndex);
			// All ranges share one extern-sheet entry for the region's sheet in the internal book.
			// Each call adds a new entry.
			int entryIndex = factory.workbook.evaluator.append(entry);
			FormulaNode node = TokenFactory.createRangeNode(entryIndex, entry, range.getRange(0));
			for (int i = 1; i < range.getRangeCount(); i++) {
				FormulaNode next = TokenFactory.createRangeNode(entryIndex, entry, range.getRange(i));
				FormulaNode union = new OperationNode((byte) 16);
				union.addChild(node);
				union.addChild(next);
				node = union;
			}
			exp = new RootNode();
			exp.addChild(node);
		} else {
			exp = null;
		}

		// apply visitors
		relocator.relocate(exp);

		if (this.rebuilder != null) {
			rebuilder.rebuild(exp);
		}

		rangeAdjuster.adjust(exp);

		classAdjuster.assignClasses(exp);
		finalizer.serialize(exp);

		return finalizer.toBytes();
	}
}

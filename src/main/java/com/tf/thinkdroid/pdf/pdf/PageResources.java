/*
 * Holds one level of a resource dictionary and links to an enclosing parent level. The constructor
 * pulls out fonts, XObjects, colour spaces, patterns, shadings and ExtGStates, keeping each only
 * if it resolves to the right type. Most lookups walk from this level outward through parent and
 * return the first hit, so inner resources shadow outer ones. Colour space objects are also
 * cached, either in the resolver's object cache or in per-instance fields by kind.
 */
package com.tf.thinkdroid.pdf.pdf;

final class PageResources
{
	ObjectResolver resolver;
	FontResources fontResources;
	PDFDict xObjects;
	private PDFDict colorSpaces;
	private PDFDict patterns;
	PDFDict shadings;
	PDFDict extGStates;
	private DefaultPathConverter cachedIndexedSpace;
	private ColorMapping cachedIccSpace;
	private DeviceCmykColorSpace cachedDeviceSpace;
	/**
	 * Set when the XObject dictionary holds 50 or more entries.
	 */
	private boolean hasManyXObjects;
	PageResources parent;

	PageResources(ObjectResolver resolver, PDFDict resourceDict, PageResources parent, PdfContentHandler handler, int processStartPercent,
			int processEndPercent)
	{
		this.resolver = resolver;
		fontResources = null;
		xObjects = null;
		colorSpaces = null;
		patterns = null;
		shadings = null;
		extGStates = null;
		hasManyXObjects = false;
		if (resourceDict != null) {
			// Progress is reported only when there is a handler and a positive end percentage.
			if (handler != null && processEndPercent > 0)
				handler.reportProgress(6, 3);

			Object value = resourceDict.get("/Font");
			// An indirect /Font is fetched and its reference is passed on as the key; a direct
			// dictionary passes a null key. In both cases the start percentage is capped at 3.
			if (value instanceof PdfRef) {
				PdfRef key = (PdfRef)value;
				value = this.resolver.fetch(key);
				if (value instanceof PDFDict)
					fontResources = new FontResources(this.resolver, key, (PDFDict)value, handler, Math.min(3, processEndPercent),
							processEndPercent);
			}

			else if (value instanceof PDFDict)
				fontResources = new FontResources(this.resolver, null, (PDFDict)value, handler, Math.min(3, processEndPercent),
						processEndPercent);

			value = resourceDict.resolve("/XObject");
			if (value instanceof PDFDict) {
				xObjects = (PDFDict)value;
				if (xObjects.size() >= 50)
					hasManyXObjects = true;
			}

			value = resourceDict.resolve("/ColorSpace");
			if (value instanceof PDFDict)
				colorSpaces = (PDFDict)value;

			value = resourceDict.resolve("/Pattern");
			if (value instanceof PDFDict)
				patterns = (PDFDict)value;

			value = resourceDict.resolve("/Shading");
			if (value instanceof PDFDict)
				shadings = (PDFDict)value;

			value = resourceDict.resolve("/ExtGState");
			if (value instanceof PDFDict)
				extGStates = (PDFDict)value;
		}

		this.parent = parent;
	}

	final Object getXObject(String name)
	{
		// The search starts at this level and moves outward, so a name defined at several levels
		// resolves to the innermost one.
		for (PageResources res = this; res != null; res = res.parent) {
			if (res.xObjects != null) {
				Object result = res.xObjects.get(name);
				if (result != null)
					return result;
			}
		}

		PdfLog.log(-1, "XObject '" + name + "' is unknown");
		return null;
	}

	final Object getColorSpaceByName(String name)
	{
		for (PageResources res = this; res != null; res = res.parent) {
			if (res.colorSpaces != null) {
				Object result = res.colorSpaces.get(name);
				if (result != null)
					return result;
			}
		}

		return null;
	}

	final ColorSpace getCachedColorSpace(PdfRef ref)
	{
		ColorSpace cachedSpace = null;
		// Only the first level that has any /ColorSpace dictionary matters. The cache lookup goes
		// through this level's resolver keyed by object number, not through that level's
		// dictionary, and a new space is stored only if creation succeeded.
		for (PageResources res = this; res != null; res = res.parent) {
			if (res.colorSpaces != null) {
				cachedSpace = (ColorSpace)resolver.getCachedObject(ref.objectNumber);
				if (cachedSpace == null) {
					cachedSpace = ColorSpace.create(resolver.fetch(ref));
					if (cachedSpace != null)
						resolver.putObjectCache(ref.objectNumber, cachedSpace);
				}

				if (cachedSpace != null)
					return cachedSpace;
			}
		}

		// Reached when no level has colour spaces or creation failed; this tries once more without
		// caching.
		return cachedSpace == null ? ColorSpace.create(resolver.fetch(ref)) : cachedSpace;
	}

	final ColorSpace cacheColorSpace(Object arrayOrStream)
	{
		// For each of three kinds, the first instance created is kept, and later calls return that
		// stored instance in place of the newly created one.
		ColorSpace result = ColorSpace.create(arrayOrStream);
		if (result instanceof DefaultPathConverter) {
			if (cachedIndexedSpace == null)
				cachedIndexedSpace = (DefaultPathConverter)result;

			else
				return cachedIndexedSpace;

		} else if (result instanceof ColorMapping) {
			if (cachedIccSpace == null)
				cachedIccSpace = (ColorMapping)result;

			else
				return cachedIccSpace;

		} else if (result instanceof DeviceCmykColorSpace)
			if (cachedDeviceSpace == null)
				cachedDeviceSpace = (DeviceCmykColorSpace)result;

			else
				result = cachedDeviceSpace;

		return result;
	}

	final Font2 getFont(String name)
	{
		for (PageResources res = this; res != null; res = res.parent) {
			if (res.fontResources != null) {
				Font2 result = res.fontResources.getFont(name);
				if (result != null)
					return result;
			}
		}

		PdfLog.log(-1, "Unknown font tag \'" + name + "\'");
		return null;
	}

	final Pattern2 getPattern(String name)
	{
		for (PageResources res = this; res != null; res = res.parent) {
			if (res.patterns != null) {
				// A pattern is rebuilt on every call. If the name is found but create yields null,
				// the method returns null without checking parent levels.
				Object value = res.patterns.resolve(name);
				if (value != null)
					return Pattern2.create(value);
			}
		}

		PdfLog.log(-1, "Unknown pattern \'" + name + "\'");
		return null;
	}

	final Shading getShading(String name)
	{
		for (PageResources res = this; res != null; res = res.parent) {
			if (res.shadings != null) {
				Object value = res.shadings.resolve(name);
				if (value != null)
					return Shading.create(value);
			}
		}

		PdfLog.log(-1, "Unknown shading \'" + name + "\'");
		return null;
	}
}

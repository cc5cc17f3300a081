/*
 * create picks a subtype factory from /ShadingType. Mesh types 4 to 7 also get the stream, since
 * their data is in its body. Subtypes fill the common fields with load (or validate), and copyTo
 * copies those fields deeply for the subtypes' clone. hasBackground and hasBBoxEnabled say whether
 * background and bbox can be used.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A shading dictionary (PDF 1.7, 8.7.4.5): the entries every type has (/ColorSpace, /Background,
 * /BBox); the types add their geometry and functions.
 */
abstract class Shading implements Cloneable {
    /** 1 function, 2 axial, 3 radial, 4..7 meshes */
    int type;
    ColorSpace colorSpace;
    FixedColor background;
    boolean hasBackground;
    BoundingBox bbox;
    boolean hasBBoxEnabled;

    Shading() {
    }

    Shading(int type) {
        this.type = type;
    }

    /**
     * Builds the shading a dictionary or stream describes, or null (logged) when it is bad or of a
     * type this engine does not paint.
     */
    static Shading create(Object obj) {
        // Only a dictionary or a stream is accepted; anything else, null included, gives null
        // without a log entry.
        PDFDict dict;
        if (obj instanceof PDFDict) {
            dict = (PDFDict) obj;
        } else if (obj instanceof PdfStream) {
            dict = ((PdfStream) obj).getDict();
        } else {
            return null;
        }
        Object typeObj = dict.resolve("/ShadingType");
        if (!(typeObj instanceof Number)) {
            PdfLog.log(-1, "Invalid ShadingType in shading dictionary");
            return null;
        }
        int type = ((Number) typeObj).intValue();
        switch (type) {
            case 1:
                return FunctionShading.create(dict);
            case 2:
                return AxialShading.create(dict);
            case 3:
                return RadialShading.create(dict);
            case 4:
            case 5:
                // When given a bare dictionary, the mesh types get null for the stream.
                return TriangleMeshShading.create(type, dict, obj instanceof PdfStream ? (PdfStream) obj : null);
            case 6:
            case 7:
                return PatchMeshShading.create(type, dict, obj instanceof PdfStream ? (PdfStream) obj : null);
            default:
                PdfLog.log(-1, "Unsupported ShadingType: " + type);
                return null;
        }
    }

    /**
     * Reads the common entries; false when the colour space is missing or bad.
     */
    final boolean load(PDFDict dict) {
        Object obj = dict.resolve("/ColorSpace");
        colorSpace = ColorSpace.create(obj);
        if (colorSpace == null) {
            PdfLog.log(-1, "Bad color space in shading dictionary");
            return false;
        }
        // The flags are cleared first, so loading again leaves no stale background or box.
        hasBackground = false;
        obj = dict.resolve("/Background");
        if (obj instanceof PdfArray) {
            PdfArray a = (PdfArray) obj;
            // The count must match the colour space, for example three numbers for an RGB space; a
            // wrong count only logs, and the shading still loads without a background.
            if (a.size() == colorSpace.getNumComponents()) {
                background = colorSpace.createFixedColor();
                hasBackground = true;
                for (int i = 0; i < a.size(); i++) {
                    Object v = a.get(i);
                    if (!(v instanceof Number)) {
                        // A non-number entry turns the background off, though the object already
                        // created stays in background.
                        hasBackground = false;
                        break;
                    }
                    background.values[i] = FixedColor.toFixed(((Number) v).doubleValue());
                }
            } else {
                PdfLog.log(-1, "Bad Background in shading dictionary");
            }
        }
        hasBBoxEnabled = false;
        obj = dict.resolve("/BBox");
        // Anything other than an array of exactly four entries is ignored without a log entry.
        if (obj instanceof PdfArray && ((PdfArray) obj).size() == 4) {
            PdfArray a = (PdfArray) obj;
            float[] v = new float[4];
            boolean ok = true;
            for (int i = 0; i < 4; i++) {
                Object n = a.get(i);
                if (n instanceof Number) {
                    v[i] = ((Number) n).floatValue();
                } else {
                    ok = false;
                }
            }
            if (ok) {
                // The corners are put in order: [100 50 0 0] becomes min (0, 0) and max (100, 50).
                bbox = new BoundingBox(Math.min(v[0], v[2]), Math.min(v[1], v[3]), Math.max(v[0], v[2]),
                        Math.max(v[1], v[3]));
                hasBBoxEnabled = true;
            }
        }
        // Returns true even when the background or box was rejected; only the colour space can
        // make loading fail.
        return true;
    }

    /** load under the name the radial and axial types use. */
    final boolean validate(PDFDict dict) {
        return load(dict);
    }

    final void copyTo(Shading copy) {
        copy.type = type;
        // Colour space, background and box are cloned or rebuilt, so the copy shares no mutable
        // object with this shading.
        copy.colorSpace = colorSpace != null ? (ColorSpace) colorSpace.clone() : null;
        copy.background = background != null ? (FixedColor) background.clone() : null;
        copy.hasBackground = hasBackground;
        copy.bbox = bbox != null ? new BoundingBox(bbox.minX, bbox.minY, bbox.maxX, bbox.maxY) : null;
        copy.hasBBoxEnabled = hasBBoxEnabled;
    }

    final int getType() {
        return type;
    }

    final ColorSpace getColorSpace() {
        return colorSpace;
    }

    final boolean hasBBox() {
        return hasBBoxEnabled;
    }

    final BoundingBox getBBox() {
        return bbox;
    }

    /**
     * Each type must copy its own fields, normally after copyTo has copied the common ones.
     */
    @Override
    public abstract Object clone();
}

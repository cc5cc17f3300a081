/*
 * Builds and evaluates PDF functions from a dictionary or stream. The static create reads
 * /FunctionType and hands off to the matching subclass's create. Each subclass's create first
 * calls init to fill the shared domain and range tables, then checks and reads its own keys, and
 * returns null after logging on any invalid entry. evaluate maps an input vector to an output
 * vector, clipping to the domain and, where a range is present, to the range. clone gives each
 * copy its own domain and range rows but shares the tables that are only read after creation.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A PDF function (PDF 1.7, 7.10): type 0 sampled, 2 exponential, 3 stitching, 4 PostScript
 * calculator. Values are read from the function dictionary (keys with their leading slash).
 */
public abstract class PDFFunction implements Cloneable {

  /**
   * Limits on inputs and outputs; init rejects a /Domain or /Range that is larger than these.
   */
  static final int MAX_INPUTS = 32;
  static final int MAX_OUTPUTS = 32;

  int inputCount;
  int outputCount;
  /**
   * Allocated at full size so that copyTo can copy every row; only the first inputCount rows (or
   * outputCount rows for range) hold meaningful values.
   */
  double[][] domain = new double[MAX_INPUTS][2];
  double[][] range = new double[MAX_OUTPUTS][2];
  /**
   * True only when /Range is an array; type 0 requires it, and the other types clip their outputs
   * only when it is set.
   */
  boolean hasRange;

  /**
   * Builds the function the object describes, or null when it is not a valid function.
   */
  static PDFFunction create(Object funcObj) {
    PDFDict dict;
    // A stream carries its dictionary; the stream itself is still passed on to types 0 and 4,
    // which read their data from it.
    if (funcObj instanceof PDFDict) {
      dict = (PDFDict) funcObj;
    } else if (funcObj instanceof PdfStream) {
      dict = ((PdfStream) funcObj).getDict();
    } else if (funcObj == "/Identity") {
      return new IdentityFunction();
    } else {
      PdfLog.log(-1, "Expected function dictionary or stream");
      return null;
    }
    // The type is truncated by intValue, so 2.0 selects the exponential function; any type outside
    // 0, 2, 3 and 4 reaches the default branch and yields null.
    Object typeObj = dict.resolve("/FunctionType");
    if (!(typeObj instanceof Number)) {
      PdfLog.log(-1, "Function type is missing or wrong type");
      return null;
    }
    switch (((Number) typeObj).intValue()) {
      case 0:
        return SampledFunction.create(funcObj, dict);
      case 2:
        return ExponentialFunction.create(dict);
      case 3:
        return StitchingFunction.create(dict);
      case 4:
        return PostScriptFunction.create(funcObj, dict);
      default:
        PdfLog.log(-1, "Unimplemented function type (" + typeObj + ")");
        return null;
    }
  }

  /**
   * Same as create: the name the colour spaces use.
   */
  static PDFFunction parse(Object funcObj) {
    return create(funcObj);
  }

  /**
   * Reads /Domain and /Range.
   */
  boolean init(PDFDict dict) {
    Object obj = dict.resolve("/Domain");
    if (!(obj instanceof PdfArray)) {
      PdfLog.log(-1, "Function is missing domain");
      return false;
    }
    PdfArray a = (PdfArray) obj;
    // Entries come in lo/hi pairs, so an odd trailing entry is ignored: a 5-entry array gives 2
    // inputs.
    inputCount = a.size() / 2;
    if (inputCount > MAX_INPUTS) {
      PdfLog.log(-1, "Functions with more than " + MAX_INPUTS + " inputs are unsupported");
      return false;
    }
    for (int i = 0; i < inputCount; ++i) {
      Object lo = a.get(2 * i), hi = a.get(2 * i + 1);
      if (!(lo instanceof Number) || !(hi instanceof Number)) {
        PdfLog.log(-1, "Illegal value in function domain array");
        return false;
      }
      domain[i][0] = ((Number) lo).doubleValue();
      domain[i][1] = ((Number) hi).doubleValue();
    }
    // Without /Range, outputCount stays 0 here; the exponential and stitching types then derive it
    // themselves.
    hasRange = false;
    outputCount = 0;
    obj = dict.resolve("/Range");
    if (obj instanceof PdfArray) {
      a = (PdfArray) obj;
      hasRange = true;
      outputCount = a.size() / 2;
      if (outputCount > MAX_OUTPUTS) {
        PdfLog.log(-1, "Functions with more than " + MAX_OUTPUTS + " outputs are unsupported");
        return false;
      }
      for (int i = 0; i < outputCount; ++i) {
        Object lo = a.get(2 * i), hi = a.get(2 * i + 1);
        if (!(lo instanceof Number) || !(hi instanceof Number)) {
          PdfLog.log(-1, "Illegal value in function range array");
          return false;
        }
        range[i][0] = ((Number) lo).doubleValue();
        range[i][1] = ((Number) hi).doubleValue();
      }
    }
    return true;
  }

  /**
   * Copies the counts and all rows into the target's own arrays, so the clone does not share
   * domain or range with this function.
   */
  final void copyTo(PDFFunction func) {
    func.inputCount = inputCount;
    func.outputCount = outputCount;
    func.hasRange = hasRange;
    for (int i = 0; i < MAX_INPUTS; i++) {
      func.domain[i][0] = domain[i][0];
      func.domain[i][1] = domain[i][1];
    }
    for (int i = 0; i < MAX_OUTPUTS; i++) {
      func.range[i][0] = range[i][0];
      func.range[i][1] = range[i][1];
    }
  }

  final int getInputCount() {
    return inputCount;
  }

  final int getOutputCount() {
    return outputCount;
  }

  /**
   * Computes the output values for the given input.
   */
  abstract void evaluate(double[] in, double[] out);

  @Override
  public abstract Object clone();

  /**
   * Returns lo below the interval and hi above it; a NaN x fails both comparisons and is returned
   * unchanged.
   */
  static double clip(double x, double lo, double hi) {
    return x < lo ? lo : (x > hi ? hi : x);
  }

  /**
   * Returns n values from the array at key; when the key does not resolve to an array, or an entry
   * is not a number, that slot gets dflt. Callers pass NaN as dflt to detect missing entries.
   */
  static double[] readArray(PDFDict dict, String key, int n, double dflt) {
    double[] v = new double[n];
    Object obj = dict.resolve(key);
    PdfArray a = obj instanceof PdfArray ? (PdfArray) obj : null;
    for (int i = 0; i < n; i++) {
      Object o = a != null ? a.get(i) : null;
      v[i] = o instanceof Number ? ((Number) o).doubleValue() : dflt;
    }
    return v;
  }

  /** The /Identity name used as a transfer function: output equals input. */
  static final class IdentityFunction extends PDFFunction {
    /**
     * Domain rows are set to [0, 1] but there is no range, so evaluate copies the inputs through
     * without clipping.
     */
    IdentityFunction() {
      inputCount = 1;
      outputCount = 1;
      for (int i = 0; i < MAX_INPUTS; i++) {
        domain[i][0] = 0;
        domain[i][1] = 1;
      }
    }

    @Override
    void evaluate(double[] in, double[] out) {
      for (int i = 0; i < inputCount; i++) {
        out[i] = in[i];
      }
    }

    @Override
    public Object clone() {
      IdentityFunction f = new IdentityFunction();
      copyTo(f);
      return f;
    }
  }

  /** Type 0: a table of samples, multilinear interpolation between them. */
  static final class SampledFunction extends PDFFunction {
    /**
     * Number of samples along each input dimension.
     */
    int[] size;
    /**
     * Per input, the interval the clipped domain is mapped onto, in sample-index units.
     */
    double[][] encode;
    /**
     * Per output, the interval a normalised sample in [0, 1] is mapped onto.
     */
    double[][] decode;
    /**
     * Samples normalised to [0, 1], interleaved by output: output k of grid point idx is at idx *
     * outputCount + k.
     */
    double[] samples;

    static SampledFunction create(Object funcObj, PDFDict dict) {
      SampledFunction f = new SampledFunction();
      if (!f.init(dict)) {
        return null;
      }
      if (!f.hasRange) {
        PdfLog.log(-1, "Type 0 function is missing range");
        return null;
      }
      if (!(funcObj instanceof PdfStream)) {
        PdfLog.log(-1, "Type 0 function isn't a stream");
        return null;
      }
      Object sizeObj = dict.resolve("/Size");
      // /Size must have exactly one entry per input.
      if (!(sizeObj instanceof PdfArray) || ((PdfArray) sizeObj).size() != f.inputCount) {
        PdfLog.log(-1, "Function has missing or invalid size array");
        return null;
      }
      f.size = new int[f.inputCount];
      int total = 1;
      for (int i = 0; i < f.inputCount; i++) {
        Object o = ((PdfArray) sizeObj).get(i);
        if (!(o instanceof Number) || ((Number) o).intValue() < 1) {
          PdfLog.log(-1, "Illegal value in function size array");
          return null;
        }
        f.size[i] = ((Number) o).intValue();
        // Number of grid points is the product of the sizes: Size [2 3] gives 6 points.
        total *= f.size[i];
      }
      Object bpsObj = dict.resolve("/BitsPerSample");
      if (!(bpsObj instanceof Number)) {
        PdfLog.log(-1, "Function has missing or invalid BitsPerSample");
        return null;
      }
      int bps = ((Number) bpsObj).intValue();
      f.encode = new double[f.inputCount][2];
      double[] enc = readArray(dict, "/Encode", 2 * f.inputCount, Double.NaN);
      for (int i = 0; i < f.inputCount; i++) {
        // A missing /Encode pair defaults to [0, size - 1], so the whole domain spans the whole
        // table.
        f.encode[i][0] = Double.isNaN(enc[2 * i]) ? 0 : enc[2 * i];
        f.encode[i][1] = Double.isNaN(enc[2 * i + 1]) ? f.size[i] - 1 : enc[2 * i + 1];
      }
      f.decode = new double[f.outputCount][2];
      double[] dec = readArray(dict, "/Decode", 2 * f.outputCount, Double.NaN);
      for (int i = 0; i < f.outputCount; i++) {
        // A missing /Decode pair defaults to the output's range.
        f.decode[i][0] = Double.isNaN(dec[2 * i]) ? f.range[i][0] : dec[2 * i];
        f.decode[i][1] = Double.isNaN(dec[2 * i + 1]) ? f.range[i][1] : dec[2 * i + 1];
      }
      // read the samples, most significant bit first
      PdfStream str = (PdfStream) funcObj;
      // Rewinds so that samples are read from the start of the stream data.
      str.reset();
      int n = total * f.outputCount;
      f.samples = new double[n];
      // Largest sample value, used to normalise: 8 bits per sample gives 255.
      long max = (1L << bps) - 1;
      long buf = 0;
      int bits = 0;
      for (int i = 0; i < n; i++) {
        // Pulls whole bytes into buf until at least bps bits are pending; a negative read (end of
        // data) is taken as a zero byte, so the table is always filled.
        while (bits < bps) {
          int c = str.readChar();
          buf = (buf << 8) | (c < 0 ? 0 : c & 0xff);
          bits += 8;
        }
        // Takes the oldest bps pending bits; older bits left above them are dropped by the mask.
        // With bps 4 and byte 0xAB, the first sample is 0xA and the next is 0xB.
        long v = (buf >> (bits - bps)) & max;
        bits -= bps;
        f.samples[i] = (double) v / max;
      }
      str.close();
      return f;
    }

    @Override
    void evaluate(double[] in, double[] out) {
      int n = inputCount;
      double[] e = new double[n];
      int[] i0 = new int[n];
      double[] frac = new double[n];
      for (int i = 0; i < n; i++) {
        // The input is clipped to the domain and mapped linearly onto the encode interval; a
        // zero-width domain gives the encode start.
        double x = clip(in[i], domain[i][0], domain[i][1]);
        double d = domain[i][1] - domain[i][0];
        x = d == 0 ? encode[i][0]
            : encode[i][0] + (x - domain[i][0]) * (encode[i][1] - encode[i][0]) / d;
        // Clipped again so that the position is a valid fractional sample index.
        x = clip(x, 0, size[i] - 1);
        e[i] = x;
        i0[i] = (int) Math.floor(x);
        // i0 is kept at most size - 2 so that i0 + 1 is still an index: with size 3 and x = 2, i0
        // becomes 1, frac becomes 1, and all the weight falls on the last sample.
        if (i0[i] >= size[i] - 1) {
          i0[i] = Math.max(size[i] - 2, 0);
        }
        // A dimension with a single sample has no neighbour, so only sample 0 counts.
        frac[i] = size[i] > 1 ? x - i0[i] : 0;
      }
      for (int k = 0; k < outputCount; k++) {
        double sum = 0;
        // walk the 2^n corners of the cell
        for (int c = 0; c < (1 << n); c++) {
          double w = 1;
          int idx = 0;
          int stride = 1;
          for (int i = 0; i < n; i++) {
            int bit = (c >> i) & 1;
            // The min keeps the upper neighbour inside a size-1 dimension, where its weight is 0
            // anyway.
            int pos = Math.min(i0[i] + bit, size[i] - 1);
            w *= bit == 1 ? frac[i] : 1 - frac[i];
            idx += pos * stride;
            stride *= size[i];
          }
          if (w != 0) {
            sum += w * samples[idx * outputCount + k];
          }
        }
        // The interpolated value in [0, 1] is scaled onto the decode interval, then clipped to the
        // range.
        double v = decode[k][0] + sum * (decode[k][1] - decode[k][0]);
        out[k] = clip(v, range[k][0], range[k][1]);
      }
    }

    @Override
    public Object clone() {
      // The sample table and the size, encode and decode arrays are shared; none of them is
      // written after create.
      SampledFunction f = new SampledFunction();
      copyTo(f);
      f.size = size;
      f.encode = encode;
      f.decode = decode;
      f.samples = samples;
      return f;
    }
  }

  /** Type 2: C0 + x^N * (C1 - C0). */
  static final class ExponentialFunction extends PDFFunction {
    /**
     * Output values at x = 0 (c0) and x = 1 (c1); e is the exponent /N.
     */
    double[] c0;
    double[] c1;
    double e;

    static ExponentialFunction create(PDFDict dict) {
      ExponentialFunction f = new ExponentialFunction();
      if (!f.init(dict)) {
        return null;
      }
      if (f.inputCount != 1) {
        PdfLog.log(-1, "Exponential function with more than one input");
        return null;
      }
      Object c0Obj = dict.resolve("/C0");
      Object c1Obj = dict.resolve("/C1");
      // The output count comes from the length of C0, else C1, else /Range, else 1.
      int n = c0Obj instanceof PdfArray ? ((PdfArray) c0Obj).size()
          : (c1Obj instanceof PdfArray ? ((PdfArray) c1Obj).size() : (f.hasRange ? f.outputCount : 1));
      // Without /C0 the outputs start at 0; without /C1 they end at 1.
      f.c0 = c0Obj instanceof PdfArray ? readArray(dict, "/C0", n, 0) : new double[n];
      if (c1Obj instanceof PdfArray) {
        f.c1 = readArray(dict, "/C1", n, 1);
      } else {
        f.c1 = new double[n];
        java.util.Arrays.fill(f.c1, 1);
      }
      Object nObj = dict.resolve("/N");
      if (!(nObj instanceof Number)) {
        PdfLog.log(-1, "Function has missing or invalid N");
        return null;
      }
      f.e = ((Number) nObj).doubleValue();
      // Without /Range, the output count is the C0/C1 length found above.
      if (!f.hasRange) {
        f.outputCount = n;
      }
      return f;
    }

    @Override
    void evaluate(double[] in, double[] out) {
      double x = clip(in[0], domain[0][0], domain[0][1]);
      // pow is skipped when the exponent is 1. Example: x = 0.5, N = 2, C0 = 0, C1 = 1 gives p =
      // 0.25 and output 0.25.
      double p = e == 1 ? x : Math.pow(x, e);
      for (int i = 0; i < outputCount; i++) {
        out[i] = c0[i] + p * (c1[i] - c0[i]);
        if (hasRange) {
          out[i] = clip(out[i], range[i][0], range[i][1]);
        }
      }
    }

    @Override
    public Object clone() {
      ExponentialFunction f = new ExponentialFunction();
      copyTo(f);
      f.c0 = c0;
      f.c1 = c1;
      f.e = e;
      return f;
    }
  }

  /** Type 3: one input split into sub-domains, each mapped by its own function. */
  static final class StitchingFunction extends PDFFunction {
    /**
     * One sub-function per subdomain; bounds holds k + 1 edges (domain start, /Bounds, domain
     * end); encode holds a pair per sub-function.
     */
    PDFFunction[] funcs;
    double[] bounds;
    double[] encode;

    static StitchingFunction create(PDFDict dict) {
      StitchingFunction f = new StitchingFunction();
      if (!f.init(dict)) {
        return null;
      }
      if (f.inputCount != 1) {
        PdfLog.log(-1, "Stitching function with more than one input");
        return null;
      }
      Object fObj = dict.resolve("/Functions");
      if (!(fObj instanceof PdfArray)) {
        PdfLog.log(-1, "Missing 'Functions' entry in stitching function");
        return null;
      }
      PdfArray fa = (PdfArray) fObj;
      int k = fa.size();
      f.funcs = new PDFFunction[k];
      for (int i = 0; i < k; i++) {
        // If any sub-function fails to build, the whole stitching function is null.
        if ((f.funcs[i] = create(fa.get(i))) == null) {
          return null;
        }
      }
      f.bounds = new double[k + 1];
      f.bounds[0] = f.domain[0][0];
      // k - 1 bounds are required; NaN from readArray marks a missing or non-numeric entry.
      double[] b = readArray(dict, "/Bounds", k - 1, Double.NaN);
      for (int i = 0; i < k - 1; i++) {
        if (Double.isNaN(b[i])) {
          PdfLog.log(-1, "Missing or invalid 'Bounds' entry in stitching function");
          return null;
        }
        f.bounds[i + 1] = b[i];
      }
      f.bounds[k] = f.domain[0][1];
      f.encode = readArray(dict, "/Encode", 2 * k, Double.NaN);
      for (int i = 0; i < 2 * k; i++) {
        if (Double.isNaN(f.encode[i])) {
          PdfLog.log(-1, "Missing or invalid 'Encode' entry in stitching function");
          return null;
        }
      }
      if (!f.hasRange) {
        // Without /Range, the output count is taken from the first sub-function.
        f.outputCount = f.funcs[0].outputCount;
      }
      return f;
    }

    @Override
    void evaluate(double[] in, double[] out) {
      double x = clip(in[0], domain[0][0], domain[0][1]);
      int k = funcs.length;
      int i;
      // Picks the first subdomain whose upper edge lies above x; a value on an inner bound goes to
      // the later subdomain, and the domain end falls into the last one. With domain [0, 1] and
      // Bounds [0.5], x = 0.5 gives i = 1.
      for (i = 0; i < k - 1; i++) {
        if (x < bounds[i + 1]) {
          break;
        }
      }
      double lo = bounds[i], hi = bounds[i + 1];
      // Maps [lo, hi] linearly onto the sub-function's encode pair: lo 0.5, hi 1, Encode [0 1], x
      // = 0.75 gives t = 0.5.
      double t = hi == lo ? encode[2 * i]
          : encode[2 * i] + (x - lo) * (encode[2 * i + 1] - encode[2 * i]) / (hi - lo);
      funcs[i].evaluate(new double[] { t }, out);
      if (hasRange) {
        for (int j = 0; j < outputCount; j++) {
          out[j] = clip(out[j], range[j][0], range[j][1]);
        }
      }
    }

    @Override
    public Object clone() {
      StitchingFunction f = new StitchingFunction();
      copyTo(f);
      // Sub-functions are cloned one by one, while bounds and encode are shared.
      f.funcs = new PDFFunction[funcs.length];
      for (int i = 0; i < funcs.length; i++) {
        f.funcs[i] = (PDFFunction) funcs[i].clone();
      }
      f.bounds = bounds;
      f.encode = encode;
      return f;
    }
  }
}

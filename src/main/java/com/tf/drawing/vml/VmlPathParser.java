package com.tf.drawing.vml;

import com.tf.drawing.Argument;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VML path string을 segment들로 파싱한다.
 */
public class VmlPathParser implements VmlPathDecoder, Serializable {

    private ArrayList segments = new ArrayList();
    private PathSegment[] segmentArray;
    /*
     * This is where we'll keep our PathSegments, our current array and its
     * current Number parameters
     */
    private VmlPathSegment currSegment = null;
    private StringBuffer currParam = new StringBuffer();
    private ArrayList currParamList = new ArrayList();
    private String pathString;
    /**
     * Constructs a VmlPathParser.
     * 
     * @param pathString
     *            the path to parse
     */
    public VmlPathParser(String pathString) {

        this.pathString = pathString;
    }

    /**
     * Returns the array of PathSegments representing the parsed path. If the
     * underlying path has not been parsed, it is parsed. Note that the order of
     * the segments in the array is the same as that of the original path.
     * 
     * @return the parsed path
     */
    @Override
    public synchronized PathSegment[] parse() {

        // The parse result is cached and built once under synchronization, so repeated calls
        // return the same array.
        if (segmentArray == null) {

            // Iterate through the path string char-by-char
            for (int i = 0; i < pathString.length(); i++) {

                final char theChar = pathString.charAt(i);
                if (Character.isLetter(theChar)) {
                    if (currSegment != null) {
                        // If the previous character was a comma with no
                        // digits after it, add a 0 into the param list
                        if (i > 0 && pathString.charAt(i - 1) == ',') {
                            // An empty parameter after a comma counts as 0.
                            addZeroArgument();
                        } else {
                            flushCurrentParam();
                        }
                        // We also need to add the previous segment to the
                        // list of segments we've accumulated
                        finishSegment();
                    }
                    // Reset our state
                    currSegment = new VmlPathSegment();
                    if (pathString.charAt(i) == 'h') {
                        // An 'h' prefix takes the following letter as its value, and the command
                        // starts two characters later.
                        currSegment.prefix = pathString.charAt(i + 1) - 'a';
                    }
                    // Figure out the command type; the last matching command
                    // in the list wins.
                    for (int j = 0; j < PathSegment.COMMANDS.length; j++) {
                        // Every command is tested, and the last one that matches wins, so later,
                        // longer entries override shorter ones.
                        if (pathString.startsWith(PathSegment.COMMANDS[j],
                                currSegment.prefix != -1 ? i + 2 : i)) {
                            currSegment.type = j;
                        }
                    }
                    // Start collecting parameters for the new segment
                    clearCurrentParam();
                    currParamList.clear();

                    /*
                     * Offset the index so that the first character after the
                     * command is read next. An 'h' prefix adds two more
                     * characters before the command.
                     */
                    i += (currSegment.prefix != -1 ? 2 : 0) + PathSegment.COMMANDS[currSegment.type].length()
                            - 1;

                } else if (theChar == '@') {
                    // a '@' starts a new parameter
                    flushCurrentParam();

                    clearCurrentParam();
                    // A parameter that starts with '@' keeps the '@' so that parseArgument can
                    // treat it as a formula reference.
                    currParam.append("@");
                }
                else if (Character.isDigit(theChar) || theChar == '-') {
                    currParam.append(theChar);
                } else if (theChar == ',') {
                    // Insert 0 if the params is empty
                    if (currParam.length() != 0) {
                        flushCurrentParam();
                    } else {
                        addZeroArgument();
                    }

                    // insert 0 if there is the trailing comma
                    if (i == pathString.length() - 1) {
                        // A trailing comma adds a 0 for the empty parameter after it.
                        addZeroArgument();
                    }
                    clearCurrentParam();
                }
            }
            // Get the leftover param and add the segment we just parsed
            flushCurrentParam();
            finishSegment();

            segmentArray = (PathSegment[]) segments.toArray(new VmlPathSegment[segments.size()]);
        }

        return segmentArray;
    }

    private boolean addZeroArgument() {

        return currParamList.add(new Argument(0));
    }

    /**
     * Clears the current parameter buffer.
     */
    private void clearCurrentParam() {

        currParam.delete(0, currParam.length());

    }

    /**
     * Adds the contents of the currParam StringBuffer (as an Argument), if
     * non-empty, to the current segment parameters (currParamList).
     */
    private void flushCurrentParam() {

        if (currParam.length() == 0)
            return;
        Argument p = Argument.parseArgument(currParam.toString());
        currParamList.add(p);
    }

    /**
     * Sets the parameters for the current segment (and adds it to the segment
     * list for easier retrieval).
     */
    private void finishSegment() {

        final Argument[] params = (Argument[]) currParamList.toArray(new Argument[currParamList
                .size()]);
        // Characters before the first letter have no segment, so any parameters they produce are
        // discarded.
        if (currSegment != null) {
            currSegment.params = params;
            segments.add(currSegment);
        }
    }

    @Override
    public String toString() {

        return "Path String : " + pathString;
    }
}

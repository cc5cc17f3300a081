package com.tf.cvcalc.doc;

public final class NameUtil {

    /**
     * Strips extension and returns the rest.
     *
     * @param name - the name string to parse.
     * @return the name without its extension.
     */
    public static String stripExtension( String name )
    {
        // Null and names without a dot are returned unchanged. Only the text after the last dot is
        // removed, so "a.b.c" gives "a.b".
        if ( name == null || name.lastIndexOf( '.' ) == -1 )
            return name;

        return name.substring( 0, name.lastIndexOf( '.' ) );
    }

    /**
     * Returns a flag which indicates a priority of the target table name type is
     * higher than the source table name type.
     */
    public static boolean hasHigherPriority( byte target, byte source )
    {
        // Type 0 always ranks lowest. After that, the order from highest is 10, 3, 2, 42, 50, 66,
        // 58, 1, 33, 25, 49, 57, 17.
        if ( target == 0 )
            return false;
        if ( source == 0 )
            return true;
        if ( target == 10 )
            return true;
        if ( source == 10 )
            return false;
        if ( target == 3 )
            return true;
        if ( source == 3 )
            return false;
        if ( target == 2 )
            return true;
        if ( source == 2 )
            return false;
        if ( target == 42 )
            return true;
        if ( source == 42 )
            return false;
        if ( target == 50 )
            return true;
        if ( source == 50 )
            return false;
        if ( target == 66 )
            return true;
        if ( source == 66 )
            return false;
        if ( target == 58 )
            return true;
        if ( source == 58 )
            return false;
        if ( target == 1 )
            return true;
        if ( source == 1 )
            return false;
        if ( target == 33 )
            return true;
        if ( source == 33 )
            return false;
        if ( target == 25 )
            return true;
        if ( source == 25 )
            return false;
        if ( target == 49 )
            return true;
        if ( source == 49 )
            return false;
        if ( target == 57 )
            return true;
        if ( source == 57 )
            return false;
        if ( target == 17 )
            return true;
        // If neither type is in the list, the result is true unless the source is 17. Equal types
        // above 17 give false.
        return source != 17;
    }
}

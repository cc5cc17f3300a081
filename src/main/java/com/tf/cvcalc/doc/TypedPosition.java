/*
 * Holds a cell position tagged with a byte type, for sorting with compareTo: type ascending, then
 * row ascending, then column descending.
 */
package com.tf.cvcalc.doc;

public final class TypedPosition implements Comparable {

    /**
     * entry type
     */
    public byte type;

    public int row;

    public int column;

    /**
     * Constructor for the TypedPosition object
     * 
     * @param row
     * @param column
     * @param type
     *            entry type
     */
    public TypedPosition( int row, int column, byte type )
    {
        this.row = row;
        this.column = column;
        this.type = type;
    }

    @Override
    public final int compareTo( Object obj )
    {
        // A non-TypedPosition argument makes the cast throw ClassCastException.
        TypedPosition posEntry = (TypedPosition)obj;
        // Example: type 1 sorts before type 2; for equal type and row, column 7 sorts before
        // column 3, since a larger column in the other object returns 1.
        if ( posEntry.type > type )
        {
            return (-1);
        }

        if ( posEntry.type == type )
        {
            if ( posEntry.row > row )
            {
                return (-1);
            }
            else
                if ( posEntry.row < row )
                {
                    return (1);
                }
                else
                    if ( posEntry.column > column )
                    {
                        return (1);
                    }
                    else
                        if ( posEntry.column < column )
                        {
                            return (-1);
                        }
                        else
                        {
                            return (0);
                        }
        }
        else
        {
            return (1);
        }
    }

    /**
     * Returns a string representation of the object.
     * 
     * @return The string representation.
     * @see java.lang.Object#toString()
     */
    @Override
    public final String toString()
    {
        // Prints the type as a number; for example, type 2 at row 5, column 3 gives {2->5,3}.
        StringBuffer w = new StringBuffer( "{" );
        w.append( (int)type );
        w.append( "->" );
        w.append( row );
        w.append( "," );
        w.append( column );
        w.append( "}" );
        return w.toString();
    }

    /**
     * @param o
     *            - Object to be compared with
     */
    @Override
    public final boolean equals( Object o )
    {
        if ( !( o instanceof TypedPosition ) )
        {
            return false;
        }
        TypedPosition another = (TypedPosition)o;
        // type is not compared, so positions of different types at the same cell are equal.
        return ( row == another.row && column == another.column );
    }
}

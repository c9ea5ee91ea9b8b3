/*
 * Pairs a table with a growing field array, passes the combined set to the table whenever fields
 * are appended, and forwards single-row inserts.
 */
package SelteRio;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RowBatch
{
    TESTTable table;
    FieldInfo[] rows;

    public RowBatch( TESTTable table, FieldInfo[] rows )
    {
        this.table = table;
        this.rows = rows;
    }

    /**
     * Hands the table the stored rows followed by the new ones, and keeps them all.
     */
    public void appendRows( FieldInfo[] more )
    {
        // Example: 2 stored fields and 3 new ones give a 5-element array with the old ones first.
        // The same list then goes to table.addAll.
        List list = new ArrayList( rows.length + more.length );
        for ( int i = 0; i < rows.length; ++i )
        {
            list.add( rows[i] );
        }

        for ( int i = 0; i < more.length; ++i )
        {
            list.add( more[i] );
        }

        rows = (FieldInfo[]) list.toArray( new FieldInfo[list.size()] );
        table.addAll( list );
    }

    public void writeRows( Vector vector ) throws Exception
    {
        table.insertRow( vector );
    }
}

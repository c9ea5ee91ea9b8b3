/*
 * Row cursor driven by one flags column of a source row, with subclasses supplying row access,
 * value fetching and matching. When a matching row holds repeated condition column names,
 * buildGroups counts each name. advanceFrom then steps through every combination of occurrence
 * indexes like an odometer, so next reports the same row once per combination. During that, lookup
 * resolves a repeated name to its current occurrence.
 */
package SelteRio;

import java.util.Hashtable;

abstract class FilteredCursor implements RowCursor
{
    private ResultCursor   rowSource;
    private QueryNode      query;
    private int            rowsRead;
    private String         columnKey;
    private int            index;
    private boolean        started;
    private boolean        exhausted;
    private boolean        hasTail;
    private boolean        pendingNull;
    private NodeList<ColumnDefinition> conditions;
    // Per key: { current occurrence (1-based), total occurrences }
    private Hashtable<String, int[]> groupCounts = new Hashtable<String, int[]>();
    /**
     * Holds the same int[] objects as the groupCounts values, in key-set order. Updates made by
     * advanceFrom are therefore seen by lookup.
     */
    private Object[]        groups;

    protected FilteredCursor( ResultCursor rowSource, int index, QueryNode query ) throws Exception
    {
        this.rowSource = rowSource;
        this.index = index;
        this.columnKey = normalizeKey( QueryUtils.getText( query ) );
        this.query = query;
        this.started = false;
        this.conditions = query.getColumnList();
    }

    /**
     * Returns false while some group's occurrence index can still rise, meaning the same row with
     * a new combination. Returns true after moving to a new row. Example: with groups {1,2} and
     * {1,3}, successive calls give (2,1), (1,2), (2,2), (1,3), (2,3). After that, both counters
     * reset and groups becomes null, which ends the cursor unless hasTail is set.
     */
    private boolean advanceFrom( int position )
    {
        if ( groups == null )
        {
            rowsRead++;
            return true;
        }

        if ( position >= groups.length )
        {
            groups = null;
            if ( !hasTail )
            {
                exhausted = true;
                return false;
            }
            else
            {
                rowsRead++;
                return true;
            }
        }

        int[] counts = (int[]) groups[position];
        int total = counts[1];
        int next = counts[0];
        if ( ++next <= total )
        {
            counts[0] = next;
            return false;
        }
        counts[0] = 1;
        position = position + 1;

        return advanceFrom( position );
    }

    /**
     * Runs once per rewind and reads the flags column from the source row. An empty value sets
     * pendingNull without calling parseFlags. A negative index makes next return false.
     */
    private boolean prepare() throws Exception
    {
        if ( index < 0 )
        {
            return false;
        }

        rowsRead = 0;
        started = true;

        String data = (String) rowSource.getColumnValue( index );
        if ( StringUtils.isEmpty( data ) )
        {
            pendingNull = true;
            return true;
        }

        boolean[] result = parseFlags( data, columnKey );
        hasTail = result[0];
        pendingNull = result[1];

        return true;
    }

    /**
     * Counts how many rows carry each value that names one of the query's columns, comparing
     * lowercased values with sameText. Each counter starts at occurrence 1. Example: row values
     * "A", "b", "a" with columns a and b give a:{1,2} and b:{1,1}.
     */
    private void buildGroups()
    {
        groupCounts.clear();

        int rows = rowCount();
        for ( int row = 0; row < rows; row++ )
        {
            String key = valueAt( row );
            if ( key != null )
            {
                key = key.toLowerCase();
            }

            boolean isMatched = false;
            for ( ColumnDefinition condition : conditions )
            {
                if ( StringUtils.sameText( condition.name, key ) )
                {
                    isMatched = true;
                    break;
                }
            }

            if ( !isMatched )
            {
                continue;
            }

            int[] counts = groupCounts.containsKey( key ) ? groupCounts.get( key ) : new int[] { 1, 0 };
            counts[1]++;
            groupCounts.put( key, counts );
        }

        groups = new Object[groupCounts.size()];
        int g = 0;
        for ( String key : groupCounts.keySet() )
        {
            int[] counts = groupCounts.get( key );
            groups[g] = counts;
            g++;
        }
    }

    protected String withIndex( String key, int n, boolean indexed )
    {
        return indexed ? key + "[" + n + "]" : key;
    }

    /**
     * A new combination on the same row reports true unless the cursor has ended. A new row that
     * fails checkMatch reports true once if pendingNull is set, and false otherwise. A matching
     * row rebuilds the groups. Any exception reads as false.
     */
    private boolean step()
    {
        if ( !advanceFrom( 0 ) )
        {
            return !exhausted;
        }

        try
        {
            if ( !checkMatch() )
            {
                if ( !pendingNull )
                {
                    return false;
                }
                pendingNull = false;
                return true;
            }
            buildGroups();
            return true;
        }
        catch ( Exception e )
        {
            return false;
        }
    }

    private int rowCount()
    {
        return totalRows();
    }

    private String valueAt( int row )
    {
        return rawValue( row );
    }

    private String decode( String value ) throws Exception
    {
        return fetchValue( value );
    }

    private boolean checkMatch()
    {
        return matchesAt( columnKey, rowsRead );
    }

    protected abstract String normalizeKey( String key );

    protected abstract boolean[] parseFlags( String value, String key );

    protected abstract void resetRows( boolean reset ) throws Exception;

    protected abstract String fetchValue( String name ) throws Exception;

    protected abstract boolean matchesAt( String key, int row );

    protected abstract int totalRows();

    protected abstract String rawValue( int row );

    /**
     * A name repeated on the current row is fetched with its current occurrence: "Col" seen twice,
     * at occurrence 2, is fetched as "col[2]". A name seen once is fetched as given, in its
     * original case. Any failure yields null.
     */
    protected String lookup( String s )
    {
        try
        {
            String resolved = s;
            if ( s != null )
            {
                s = s.toLowerCase();
            }
            if ( groupCounts.containsKey( s ) )
            {
                int[] counts = groupCounts.get( s );
                if ( counts[1] > 1 )
                {
                    resolved = withIndex( s, counts[0], true );
                }
            }

            return decode( resolved );
        }
        catch ( Exception e )
        {
            return null;
        }
        finally
        {
            checkMatch();
        }
    }

    @Override
    public void reset( boolean bRewind ) throws Exception
    {
        // A rewind also clears started and groups, so the next call to next runs prepare again and
        // builds fresh groups. Without a rewind, only the exhausted flag and the row count are
        // reset.
        if ( bRewind )
        {
            started = false;
            groupCounts.clear();
            groups = null;
        }

        exhausted = false;
        rowsRead = 0;

        resetRows( bRewind );
    }

    @Override
    public boolean next() throws Exception
    {
        if ( exhausted )
        {
            return false;
        }

        if ( !started && !prepare() )
        {
            return false;
        }
        return step();
    }

    @Override
    public String getValue( String s )
    {
        return lookup( s );
    }

    @Override
    public boolean belongsTo( QueryNode node )
    {
        return query == node;
    }
}

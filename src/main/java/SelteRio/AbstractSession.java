/*
 * Base class for sessions. It keeps a name-to-value property table that is created lazily, and it
 * leaves metadata, statement handles, cursors and query or command preparation to subclasses.
 */
package SelteRio;

import java.util.Hashtable;

public abstract class AbstractSession
{
    protected boolean closed;
	protected Hashtable<String, Object> properties;
    protected Hashtable<String, Object> extraProperties;

    /**
     * Returns null both for an unknown name and when no property has been set yet, because only
     * setProperty creates the table.
     */
    public Object getProperty(String name)
    {
        if ( properties == null )
        {
            return null;
        }

        return properties.get( name );
    }

    /**
     * A null value removes the key (a Hashtable holds no nulls).
     */
    public void setProperty(String name, Object value)
    {
        if ( properties == null )
        {
            properties = new Hashtable<>();
        }

        if ( value == null )
        {
            properties.remove( name );
        }
        else
        {
            properties.put( name, value );
        }
    }

    /**
     * Does nothing if no property was ever set. Otherwise the table is kept and only emptied.
     */
    public void clearProperties()
    {
        if ( properties != null )
        {
            properties.clear();
        }
    }

    public abstract SessionMetaData createMetaData();
    public abstract StatementHandle createStatementHandle();
    public abstract StatementHandle createResultHandle(); 
    public abstract CursorHandle createCursorHandle();
    public abstract FieldInfo prepareQuery(Assignment parsed) throws Exception; 

    public abstract PreparedCommand prepareCommand(SubQuery parsed) throws Exception;

    public abstract boolean isOpen();
    public abstract Hashtable<String, Object> getPropertyMap();
}

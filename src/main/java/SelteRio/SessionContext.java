package SelteRio;

import java.util.List;

/**
 * This class acts as a context object for a data session.
 */
final class SessionContext extends SessionContextBase
{
    /**
     * Creates a new data session context.
     * @param primary The active primary connection.
     * @param requestedTables The table schemas of the session.
     */
    public SessionContext(SessionConnection primary, List<TableSchema> requestedTables)
    {
        // The query provider is built over the secondary source, not the primary one.
        connection = primary;
        tables = requestedTables;
        primaryDataStore = new SourceDataStore(primary.getPrimarySource());
        secondaryDataStore = new SourceDataStore(primary.getSecondarySource());
        queryProvider = new SourceQueryProvider(primary.getSecondarySource());
    }

    /**
     * Returns the session connection.
     */
    @Override
    public ConnectionConfig getConnection()
    {
        return connection;
    }

    /**
     * Returns the query provider of the session.
     */
    @Override
    public QueryProvider getQueryProvider()
    {
        return queryProvider;
    }

    @Override
    public DataStore getSecondaryStore()
    {
        return secondaryDataStore;
    }

    @Override
    public DataStore getPrimaryStore()
    {
        return primaryDataStore;
    }

    /** Internal Fields */
    private SessionConnection connection;
    private List<TableSchema> tables;
    private QueryProvider queryProvider;
    private SourceDataStore primaryDataStore;
    private SourceDataStore secondaryDataStore;
}

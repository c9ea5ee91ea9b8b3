package SelteRio;

/**
 * Wraps a BatchComponent and forwards its batch events to an optional listener.
 */
public class EventForwarder implements BatchEvents
{
    /**
     * Creates a forwarder without a listener.
     */
    public EventForwarder()
    {
        this(null);
    }

    /**
     * Creates a forwarder that passes events to the given listener.
     * @param eventListener receives the forwarded events.
     */
    public EventForwarder(BatchListener eventListener)
    {
        this(eventListener, null);
    }

    private BatchComponent connection = null;
    private BatchListener listener = null;

    /**
     * A null parent makes this forwarder the component's parent. A ComponentException during
     * defaults leaves the remaining defaults unset.
     */
    public EventForwarder(BatchListener listener, Object parent)
    {
        this.listener = listener;

        // Instantiate the connection.
        try
        {
            this.connection = new BatchComponent(this, parent == null ? this : parent);

            // Initialize property default values.
            this.connection.initializing = true;
            this.connection.setDebugMode(false);
            this.connection.setTableName("");
            this.connection.setInputData("");
            this.connection.setOutputFile("");
            this.connection.setIncludeHeader(true);
            this.connection.setTrimValues(true);
            this.connection.setOverwrite(false);
        } catch (ComponentException e)
        {
            // Ignored while applying defaults.
        }
        // If the BatchComponent constructor threw, connection is null here and this line throws
        // NullPointerException.
        this.connection.initializing = false;

    }

    public String getStringProperty(String value)
    {
        try
        {
            return connection.config(value);
        } catch (ComponentException e)
        {
            throw new ComponentRuntimeException(e);
        }
    }


    // Event forwarding

    @Override
    public void fireRowProgress(int currentRow, boolean[] cancel)
    {
        if (this.listener != null)
        {
            this.listener.onRowProgress(currentRow, cancel);
        }
    }

    @Override
    public void fireAffectedRows(int affectedRows)
    {
        if (this.listener != null)
        {
            this.listener.onAffectedRows(affectedRows);
        }
    }

    @Override
    public void fireTableComplete(String table, int rowCount, int affectedRows, String result, boolean[] cancel)
    {
        if (this.listener != null)
        {
            this.listener.onTableComplete(table, rowCount, affectedRows, result, cancel);
        }
    }

    @Override
    public void fireScript(String[] script, boolean[] cancel)
    {
        if (this.listener != null)
        {
            this.listener.onScript(script, cancel);
        }
    }

    @Override
    public void fireOutput(byte[] newLine, String table, long updated, int inserted)
    {
        if (this.listener != null)
        {
            this.listener.onOutput(newLine, table, updated, inserted);
        }
    }

}

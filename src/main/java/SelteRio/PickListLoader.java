package SelteRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Handles logic to parse and retrieve the available picklist options and their labels
 */
public class PickListLoader {

    /* Hashtable containing mappings from picklist option IDs to the option label names */
    private Hashtable options = new Hashtable();

    /* List of the fields associated with picklists
     * Each item holds the field's column name and the name of its label column
     * */
    private final ArrayList<PicklistColumn> columns = new ArrayList<PicklistColumn>();

    /**
     * Class used to fetch picklist information from the SuccessFactors PickListValueV2 entity
     * @param metadata JDBC Metadata Object
     * @param connection SuccessFactors Connection
     * @param settings SuccessFactors Connection properties
     * @param table table whose picklist columns are collected
     * @throws DriverException
     */
    public PickListLoader(DriverMetadata metadata, DriverConnection connection, ConnectionSettings settings, String table) throws DriverException {
        // All loading happens in the constructor, so a failed picklist query surfaces as a
        // DriverException from the constructor.
        populate(metadata, connection, settings, table);
    }

    /**
     * Collects the picklist columns of the table and loads the picklist options, from the cache if present
     * @param metadata JDBC Metadata Object
     * @param connection SuccessFactors Connection
     * @param settings SuccessFactors Connection properties
     * @param table table whose picklist columns are collected
     * @throws DriverException
     */
    private void populate(DriverMetadata metadata, DriverConnection connection, ConnectionSettings settings, String table) throws DriverException {
        // Any DataFormat other than JSON, including an unset one, counts as OData and gets the
        // column prefix below.
        boolean isOData = !StringUtils.equalsIgnoreCase(connection.getProperty("DataFormat"), "JSON");

        String prefix = isOData ? "content_properties_" : "";

        List<ColumnInfo> columns = MetadataStore.getColumns(metadata, table);
        for (ColumnInfo column : columns) {
            if (StringUtils.isNullOrEmpty(column.getAttribute("other:picklist"))) {
                continue;
            }
            String columnName = column.getAttribute("other:internalcolumnname");
            // The label column name is built from the display name, while the stored column uses
            // the internal name.
            String columnLabel = column.getName() + "_label";         //fetch the name of the field's label

            // Example in OData mode: the internal name "status" is stored as
            // "content_properties_status".
            this.columns.add(new PicklistColumn(prefix + columnName, columnLabel));
        }

        //No picklist columns found
        if(this.columns.size() == 0) {
            // Without picklist columns no query is issued and the options table stays empty.
            return;
        }

        // Options are cached under one key for the whole metadata cache, so every table shares the
        // first load and a changed language setting does not trigger a new query.
        MetadataCache cache= MetadataStore.getMetadataCache(metadata);
        /* Retrieve the cached results if they exist; Otherwise, query them */
        if(MetadataStore.getCachedValue(cache, "PickListValueV2Options") == null) {
            String query = buildQuery(metadata, settings);
            fetchOptions(connection, cache, query);
        } else {
            // The cached Hashtable is used by reference, so this loader and the cache hold the
            // same object.
            this.options = (Hashtable) MetadataStore.getCachedValue(cache, "PickListValueV2Options");
        }
    }

    /**
     * Builds query to retrieve picklist options
     * @param metadata JDBC Metadata Object
     * @param settings SuccessFactors Connection properties
     * @return query that selects the option ID column and the label column of the configured language
     * @throws DriverException
     */
    private String buildQuery(DriverMetadata metadata, ConnectionSettings settings) throws DriverException {
        String idColumn = "optionId";
        // Falls back to label_defaultValue when no language is set, so the default query is SELECT
        // [optionId], [label_defaultValue] FROM PickListValueV2.
        String labelColumn = StringUtils.defaultIfEmpty(settings.get("PicklistDisplayNameLanguage"), "label_defaultValue");

        boolean usedisplaynames = StringUtils.toBoolean(settings.get("usedisplaynames"), false);

        /* If usedisplaynames=true, use the display names of the id and label columns */
        if(usedisplaynames) {
            // With display names on, both columns are looked up by internal name and replaced by
            // their display names; a column with no match keeps its internal name.
            List<ColumnInfo> picklistMetadata = MetadataStore.getColumns(metadata, "PickListValueV2");
            for (ColumnInfo metadataItem : picklistMetadata) {
                if (StringUtils.equalsIgnoreCase(metadataItem.getAttribute("other:internalcolumnname"), "optionId")) {
                    idColumn = metadataItem.getName();
                } else if (StringUtils.equalsIgnoreCase(metadataItem.getAttribute("other:internalcolumnname"), StringUtils.defaultIfEmpty(settings.get("PicklistDisplayNameLanguage"), "label_defaultValue"))) {
                    labelColumn = metadataItem.getName();
                }
            }
        }

        String selectColumns = "[" + idColumn + "], [" + labelColumn + "]";
        return "SELECT " + selectColumns + " FROM PickListValueV2";
    }

    /**
     * Executes query that retrieves picklist option IDs and labels
     * @param connection SuccessFactors Connection
     * @param cache SuccessFactors metadata cache
     * @param query query that retrieves picklist option IDs and labels
     * @throws DriverException
     */
    private void fetchOptions(DriverConnection connection, MetadataCache cache, String query) throws DriverException {
        try {
            ResultCursor rst = connection.getQueryService().execute(new QueryRequest(connection, new QueryStatement(SqlParser.parse(query), QueryStatement.QUERY)), new QueryOptions(), 0);
            try {
                while (rst.next()) {

                    if (rst.getValue(0) != null && rst.getValue(1) != null) {
                        // Rows with a null ID or label are skipped, since Hashtable rejects null
                        // keys and values; a repeated option ID keeps the last label read.
                        options.put(rst.getValue(0).toString(), rst.getValue(1).toString());
                    }
                }
                // Caching only after the full read means a failed query leaves nothing cached, so
                // the next loader queries again.
                MetadataStore.setCachedValue(cache, "PickListValueV2Options", options);
            }
            finally {
                // The cursor is closed on both success and failure, before any exception is
                // wrapped.
                rst.close();
            }
        }
        catch (Exception ex) {
            // Every failure is rethrown as a QueryException that carries the original message.
            throw new QueryException("Unable to retrieve the available picklist options and their labels: " + StringUtils.getErrorMessage(ex));
        }
    }

    /**
     * Gets the mappings from picklist option IDs to their labels
     * @return Hashtable containing option IDs (keys) and their labels (values)
     */
    public Hashtable getOptions() {
        return options;
    }

    /**
     * Gets the picklist fields of the table
     * @return ArrayList containing the picklist fields and the names of their label columns
     */
    public ArrayList<PicklistColumn> getColumns() {
        return columns;
    }
}

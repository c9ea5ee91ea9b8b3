package SelteRio;

/**
 * Base of a source of user-defined views: names with their SQL definitions, loaded once by the
 * subclass into viewNames/viewDefinitions (same length, same order). A provider made for a
 * connection joins that connection's catalog, so its views answer the connection's queries.
 */
abstract class ViewProvider {
   protected final DriverConnection connection;
   protected boolean available;
   protected String[] viewNames;
   protected String[] viewDefinitions;

   protected ViewProvider(DriverConnection connection) {
      this.connection = connection;
      if (connection != null) {
         connection.getMetadata().addViewProvider(this);
      }
   }

   protected abstract void loadViews() throws Exception;

   /** Parses view idx (of the given section) into ret; false when this provider does not. */
   protected abstract boolean loadView(int idx, String section, SelectNode ret) throws Exception;

   public boolean isAvailable() {
      return available;
   }

   /** The view names, loading them first; none when the provider is not available. */
   public String[] getViewNames() throws Exception {
      if (!available) {
         return new String[0];
      }
      loadViews();
      return viewNames.clone();
   }

   /** The SQL of the named view (case-insensitive), or null when there is no such view. */
   public String getViewDefinition(String name) throws Exception {
      String[] names = getViewNames();
      for (int i = 0; i < names.length; i++) {
         if (names[i].equalsIgnoreCase(name)) {
            return viewDefinitions[i];
         }
      }
      return null;
   }
}

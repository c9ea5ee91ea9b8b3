/*
 * Collects view names and definitions by reflection on a supplied object. It calls the object's
 * listViews method once, then getView for each returned name, and stores the results by index in
 * the inherited viewNames and viewDefinitions arrays.
 */
package SelteRio;

import java.util.List;

class ListViewLoader extends ViewProvider {
   private MethodInvoker reflector;
   private Object target;

   public ListViewLoader(DriverConnection connection, Object target) {
      super(connection);
      this.target = target;
      // With a null target, available keeps its inherited value.
      if (this.target != null) {
         available = true;
      }
   }

   @Override
   protected void loadViews() throws Exception {
      // Once viewNames is set, later calls return at once, so the reflective calls happen at most
      // once per successful load.
      if (viewNames != null) {
         return;
      }

      reflector = new MethodInvoker(target, 2);
      reflector.register(0 , "listViews", new Class[] {} );
      reflector.register(1, "getView", new Class[] {String.class});

      Object result = reflector.invoke(0);
      if (result instanceof List) {
         // Each list element becomes its String.valueOf text, so a null element becomes "null".
         // viewDefinitions[i] belongs to viewNames[i].
         viewNames = ((List<?>)result).stream().map(String::valueOf).toArray(String[]::new);
         viewDefinitions = new String [viewNames.length];
         for (int i = 0; i < viewNames.length; i++) {
            Object definition = reflector.invokeWithArgs(1, new Object[] {viewNames[i]});
            if (definition == null) {
               viewDefinitions[i] = "";
            } else {
               viewDefinitions[i] = (String)definition;
            }
         }
      }
      else {
         // A result that is not a List yields empty arrays, which also stops later reloads.
         viewNames = new String[0];
         viewDefinitions = new String[0];
      }
   }

   @Override
   protected boolean loadView(int idx, String section, SelectNode ret) throws Exception {
      // Single views are never loaded through this path; it reports false for every index.
      return false;
   }
}

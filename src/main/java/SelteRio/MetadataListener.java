package SelteRio;

/**
 * Interface used for asynchronous notifications of results from metadata query requests.
 */
public interface MetadataListener {
    /**
     * Notifies of a column list result.
     */
    public void onColumnList(String cName, String sName, String argc, String[] argo);

    /**
     * Notifies of a table name result.
     */
    public void onTableName(String tName);

    /**
     * Notifies of table flags.
     */
    public void onTableFlags(String argc, int nFlags, boolean[] tFlags);

    /**
     * Notifies of index info results.
     */
    public void onIndexInfo(String cName, String sName, String tName, boolean nc, int[] argq, String[] argr);

    /**
     * Notifies of key information.
     */
    public void onKeyInfo(String cName, String argc, boolean nck, int[] argb, String[] argh);

    /**
     * Notifies of a foreign key result.
     */
    public void onForeignKey(String cName, String sName, String argh, boolean bool, String[] colnames, String[] argc, int[] argo, String[] argt);

    /**
     * Notifies of unique key information.
     */
    public void onUniqueKey(String cName, String argh, boolean nuk,  int[] argo, String[] argk);

    /**
     * Notifies of a schema result.
     */
    public void onSchemaName(String argc);

    /**
     * Notifies of a data type result.
     */
    public void onDataType(String cName, String sName, int nperms, int cprec, String astr);

    /**
     * Notifies of a parameter.
     */
    public void onParameter(String argh, int nwhicht, String meth);

    /**
     * Notifies of primary key information.
     */
    public void onPrimaryKey(String arg, String cName, boolean npk,  int[] argb, String[] argu);

    /**
     * Notifies of statistics.
     */
    public void onStatistics(String cName, String sName, long tName, boolean arg, String argh[], int[] argb, String[] argra);

    /**
     * Notifies of procedure information.
     */
    public void onProcedure(String cName, String sName, boolean arg, String argh[], int[] argb, String[] argra);

    /**
     * Notifies of procedure column information.
     */
    public void onProcedureColumn(String procedure, String column, boolean window, String argh[], int[] argb, String[] argra);

    /**
     * Notifies of function information.
     */
    public void onFunction(String cName, String sName, String arg, boolean window, int[] argh, String[] argb);

    /**
     * Notifies of table statistics.
     */
    public void onTableStatistics(String cName, String sName, long tName, boolean noindex, boolean bisl, boolean joinx, String csets[], int[] ds, String[] m);

    /**
     * Notifies of a view.
     */
    public void onView(String type, int nm, String arg, String z);

    /**
     * Notifies of a view column.
     */
    public void onViewColumn(String argc, int nty, String arga);

    /**
     * Notifies of binary data.
     */
    public void onBlob(String res, byte[] arc, String nBlobs, String arg, String rb, boolean[] flags);

    /**
     * Notifies of a check constraint.
     */
    public void onCheckConstraint(String arg, String seg2, String arge, int[] sn, String[] aarr, String[] argf, String[] ot);

    /**
     * Notifies of a sequence.
     */
    public void onSequence(String name, String arga);

    /**
     * Notifies of a sequence value.
     */
    public void onSequenceValue(String seqName, String argh, int rt);

    /**
     * Notifies of a raw record.
     */
    public void onRawRecord(String cuid, String header, int abytes, long igroup, byte[] cis);

    /**
     * Notifies of table details.
     */
    public void onTableDetail(String cuid, String sName, int vid, String argh, String ben, String[] ts, String[] nfiacat, boolean[] ui);
}

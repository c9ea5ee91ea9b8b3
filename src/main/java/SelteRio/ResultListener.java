package SelteRio;

/**
 * The ResultListener receives execution and result notifications.
 *
 */
public interface ResultListener {
    /**
     * The onStatus method notifies listeners of status.
     */
    public void onStatus(int aid, String astr);

    /**
     * The onRecord method notifies listeners of a record.
     */
    public void onRecord(String aid, int i, String arec);

    /**
     * The onWarning method notifies listeners of warnings.
     */
    public void onWarning(int aid, String astr);

    /**
     * The onNotice method notifies listeners of notifications.
     */
    public void onNotice(int aid, String astr);

    /**
     * The onOpen method notifies listeners of an open.
     */
    public void onOpen(String aid, int i);

    /**
     * The onEvent method notifies listeners of an event.
     */
    public void onEvent(int aid, String aday, String astart);

    /**
     * The onRows method notifies listeners of rows.
     */
    public void onRows(String aid, int in, String v, int count, String keycols, int[] isize);

    /**
     * The onRow method notifies listeners of a row.
     */
    public void onRow(String aid, int in, String rv, int count, String keycols);

    /**
     * The onRowRange method notifies listeners of a range of rows.
     */
    public void onRowRange(String aid, int in, String idprfx, int count, String rv, int ibegin, int iend);

    /**
     * The onBinary method notifies listeners of binary data.
     */
    public void onBinary(byte[] abin, String aid, String icmd, String idxcol, boolean[] statusbuf);

    /**
     * The onText method notifies listeners of response text.
     *
     * @param str the response.
     */
    public void onText(String str);
}

package SelteRio;

/**
 * The odata output format: an Atom feed, one entry per row.
 */
public class ODataFormatter extends AtomFormatter {
}

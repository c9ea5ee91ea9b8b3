package SelteRio;

/**
 * The dsdefault output format: rendered as odata.
 */
public class DsDefaultFormatter extends ODataFormatter {
}

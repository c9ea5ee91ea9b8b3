package SelteRio;

/**
 * The odata_action output format: rendered as odata.
 */
public class ODataActionFormatter extends ODataFormatter {
}

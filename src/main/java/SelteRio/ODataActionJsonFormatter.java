package SelteRio;

/**
 * The odata_action_json output format: one JSON object per row, as json.
 */
public class ODataActionJsonFormatter extends JsonFormatter {
}

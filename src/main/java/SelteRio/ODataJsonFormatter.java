package SelteRio;

/**
 * The odata_json output format: one JSON object per row, as json.
 */
public class ODataJsonFormatter extends JsonFormatter {
}

package SelteRio;

/**
 * The dsdefault_json output format: one JSON object per row, as json.
 */
public class DsDefaultJsonFormatter extends JsonFormatter {
}

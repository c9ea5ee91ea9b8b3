package SelteRio;

/**
 * The oas output format: one JSON object per row, as json.
 */
public class OasFormatter extends JsonFormatter {
}

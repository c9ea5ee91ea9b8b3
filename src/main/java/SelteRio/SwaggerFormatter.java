package SelteRio;

/**
 * The swagger output format: one JSON object per row, as json.
 */
public class SwaggerFormatter extends JsonFormatter {
}

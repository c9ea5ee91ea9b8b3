package SelteRio;

/**
 * The phone output format: an HTML table, as html.
 */
public class PhoneFormatter extends HtmlFormatter {
}

package SelteRio;

/**
 * One entry of a response as a row item; the first row of a page also carries the response
 * headers as odata:header_name / odata:header_value.
 */
public class ResponseHeaders extends Item {
}

package SelteRio;

/**
 * The soap output format: a SOAP envelope whose body holds one row element per row.
 */
public class SoapFormatter extends XmlFormatter {

	public SoapFormatter() {
		super("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>", "row");
	}
}

package SelteRio;

/**
 * Sends the request for a SAML assertion; the answer's text is the assertion.
 */
public class AssertionExecutor extends HttpExecutor {

	@Override
	public String execute(HttpRequest request) throws ProviderException {
		return ((String) super.execute(request)).trim();
	}
}

package SelteRio;

import java.util.Hashtable;

/**
 * Gets a SAML 2.0 assertion for the user from Azure AD: a user token from the tenant's token
 * endpoint (password grant with User and Password), then an on-behalf-of exchange of that token
 * for a SAML 2.0 token, returned in standard base64. Settings: client_id, client_secret, user,
 * password, AzureTenant, AzureADEndpoint, OAuthEndpointVersion, and scope (default
 * baseurl + ".default").
 */
public class AzureAdAssertionProvider implements AssertionProvider {
	private final DataRecord settings;

	/** The flag asks for a browser sign-in, which this driver does not offer; the password grant is used. */
	public AzureAdAssertionProvider(DataRecord settings, boolean interactive) {
		this.settings = settings;
	}

	public String getAssertion(AuthenticationContext authContext) throws ProviderException {
		String endpoint = settings.get("AzureADEndpoint");
		String tokenUrl = (endpoint.endsWith("/") ? endpoint : endpoint + "/") + settings.get("AzureTenant") + "/oauth2/v"
				+ settings.get("OAuthEndpointVersion") + "/token";
		HttpRequest login = request(authContext, tokenUrl);
		login.addParameter("grant_type", "password");
		login.addParameter("username", settings.get("user"));
		login.addParameter("password", settings.get("password"));
		login.addParameter("scope", "openid");
		String userToken = token(login);
		HttpRequest exchange = request(authContext, tokenUrl);
		exchange.addParameter("grant_type", "urn:ietf:params:oauth:grant-type:jwt-bearer");
		exchange.addParameter("assertion", userToken);
		exchange.addParameter("requested_token_use", "on_behalf_of");
		exchange.addParameter("requested_token_type", "urn:ietf:params:oauth:token-type:saml2");
		exchange.addParameter("scope", StringUtils.defaultIfEmpty(settings.get("scope"), settings.get("baseurl") + ".default"));
		StringBuilder saml = new StringBuilder(token(exchange).replace('-', '+').replace('_', '/'));
		while (saml.length() % 4 != 0) {
			saml.append('=');
		}
		return saml.toString();
	}

	private HttpRequest request(AuthenticationContext authContext, String url) {
		GeneratorConnection timeoutSettings = new GeneratorConnection();
		timeoutSettings.setProperty("timeout", settings.get("timeout"));
		HttpRequestOptions options = new HttpRequestOptions(timeoutSettings, authContext.getHttpOptions());
		options.setUrl(url);
		options.setContentType("application/x-www-form-urlencoded");
		options.setErrorCodePath("/json/error");
		options.setErrorMessagePath("/json/error_description");
		HttpRequest request = new HttpRequest(options);
		request.addParameter("client_id", settings.get("client_id"));
		request.addParameter("client_secret", settings.get("client_secret"));
		return request;
	}

	private static String token(HttpRequest request) throws ProviderException {
		JsonResponseParser parser = new JsonResponseParser(null);
		parser.configure(new Hashtable<String, String>(), "/json", true);
		parser.parse((String) new HttpExecutor().execute(request));
		String token = parser.getRecords().isEmpty() ? null : parser.getRecords().get(0).get("access_token");
		if (StringUtils.isNullOrEmpty(token)) {
			throw new ProviderException("AzureAD", "Azure AD returned no access_token.");
		}
		return token;
	}
}

package SelteRio;

import java.util.Hashtable;

/**
 * Obtains an OAuth access token for SuccessFactors, either through a SAML assertion or the LMS
 * client-credentials endpoint, and stores it in the session.
 */
public class SuccessFactorsOAuthAuthenticator extends OAuthAuthenticatorBase implements AccessTokenProvider
{
  @Override
  public void authenticate(AuthenticationContext authContext)
    throws ProviderException
  {
    super.initialize(authContext);
    SuccessFactorsConnectionConfigurer.configure(connection, properties);

    // isLMS defaults to false when absent or unparsable.
    boolean useLMS = StringUtils.toBoolean(properties.get("isLMS"), false);

    String samlAssertion = null;
    // OAuthSAML2 builds the assertion locally; otherwise an assertion is fetched only when the
    // identity provider is detected as Azure AD, and stays null for any other provider.
    if (StringUtils.equalsIgnoreCase(properties.get("authscheme"), "OAuthSAML2"))
    {
      samlAssertion = getSamlAssertion();
    }
    else
    {
      IdentityProvider identityProvider = IdentityProviders.detect(connection);
      AssertionProvider assertionProvider = null;

      if (identityProvider == IdentityProvider.AZURE_AD)
      {
        DataRecord azureSettings = authContext.getProperties();

        // Connection properties are copied into the context settings, then renamed to the
        // client_id and client_secret keys the Azure provider reads.
        StringUtils.copyProperties(properties, azureSettings, false);
        IdentityProviders.applySettings(connection, azureSettings);

        String clientId = azureSettings.get("oauthclientid");
        String clientSecret = azureSettings.get("oauthclientsecret");

        azureSettings.set("client_id", clientId);
        azureSettings.set("client_secret", clientSecret);

        azureSettings.set("OAuthEndpointVersion", "2.0");

        assertionProvider = new AzureAdAssertionProvider(azureSettings, false);
      }

      if (assertionProvider != null)
        samlAssertion = assertionProvider.getAssertion(authContext);
    }

    DataRecord token = requestAccessToken(samlAssertion, useLMS);

    if (null == token)
    {
      throw ErrorFactory.create("GetOAuthAccessToken", "The provider was unable to get access token. Please make sure you have set the correct values in the connection string.", new Object[0]);
    }

    session.setValue("oauthaccesstoken", token.get("access_token"));
    // The LMS endpoint returns expiry as expiresIn, the standard endpoint as expires_in.
    session.setValue("expiresin", token.get(useLMS && StringUtils.isNullOrEmpty(samlAssertion) ? "expiresIn" : "expires_in"));

    session.save();
  }

  /**
   * Always null; the token is delivered through the session instead.
   */
  @Override
  public String getAuthorizationHeader()
  {
    return null;
  }

  /**
   * Returns the first JSON record of the token response, or null when the response holds no
   * records.
   */
  private DataRecord requestAccessToken(String samlAssertion, boolean useLMS)
    throws ProviderException
  {
    boolean isLMSClient = false;

    HttpRequestOptions options = new HttpRequestOptions(properties, connection.getHttpOptions());

    String baseUrl = properties.get("baseurl");

    // A non-empty assertion switches the base to LMSTokenURL when that is set, else baseurl is
    // kept.
    if (!StringUtils.isNullOrEmpty(samlAssertion))
      baseUrl = StringUtils.defaultIfEmpty(properties.get("LMSTokenURL"), baseUrl);
    if (!StringUtils.endsWith(baseUrl, "/", false))
    {
      baseUrl = baseUrl + "/";
    }

    // LMS client credentials are used only when no assertion exists; with an assertion the SAML
    // bearer grant is used even if isLMS is true.
    isLMSClient = (useLMS) && (StringUtils.isNullOrEmpty(samlAssertion));

    if (isLMSClient)
    {
      String clientId = properties.get("oauthclientid");
      String clientSecret = properties.get("oauthclientsecret");

      // UseBasicLMS defaults to true; either scheme carries base64 of "clientId:clientSecret".
      boolean isBasicAuth = StringUtils.toBoolean(properties.get("UseBasicLMS"), true);

      options.setAuthorization((isBasicAuth ? "Basic " : "Bearer ") + StringUtils.base64Encode(clientId + ":" + clientSecret));

      options.setUrl(StringUtils.format("{0}learning/oauth-api/rest/v1/token", baseUrl));

      options.setContentType("application/json");
    }
    else
    {
      options.setUrl(StringUtils.format("{0}oauth/token", baseUrl));

      options.setContentType("application/x-www-form-urlencoded");
    }

    // Identifiers, the assertion and the returned token are masked in request and response
    // logging.
    options.setMaskRequest(true);
    options.getMaskedRequestFields().add("companyId");

    options.setMaskResponse(true);
    options.getMaskedResponseFields().add("access_token");

    options.getMaskedRequestFields().add("company_id");
    options.getMaskedRequestFields().add("client_id");

    options.getMaskedRequestFields().add("assertion");
    options.setErrorCodePath("/json/errorHttpCode");
    options.setErrorMessagePath("/json/errorMessage");

    HttpRequest request = new HttpRequest(options);
    String userType;
    if (isLMSClient)
    {
      // userType is "user" when the url property contains "/user/", case-insensitive, else
      // "admin".
      userType = StringUtils.contains(properties.get("url"), "/user/", true) ? "user" : "admin";

      JsonBuilder body = new JsonBuilder();

      body.set("/json/grant_type", "client_credentials", JsonType.STRING);
      body.set("/json/scope/userId", connection.getProperty("user"), JsonType.STRING);
      body.set("/json/scope/companyId", properties.get("CompanyId"), JsonType.STRING);
      body.set("/json/scope/userType", userType, JsonType.STRING);
      body.set("/json/scope/resourceType", "learning_public_api", JsonType.STRING);

      request.setBody(body.toString());
    }
    else
    {
      request.addParameter("company_id", properties.get("CompanyId"));
      request.addParameter("client_id", properties.get("oauthclientid"));
      request.addParameter("grant_type", "urn:ietf:params:oauth:grant-type:saml2-bearer");
      request.addParameter("assertion", samlAssertion);
    }

    Object response = new HttpExecutor().execute(request);

    JsonResponseParser parser = new JsonResponseParser(session);

    parser.configure(new Hashtable(), "/json", true);

    parser.parse((String)response);

    if (parser.getRecords().size() > 0)
    {
      return parser.getRecords().get(0);
    }
    return null;
  }

  /**
   * Reads an encrypted PEM private key, strips its markers and line breaks, and exchanges it at
   * baseurl/oauth/idp for a SAML assertion.
   */
  private String getSamlAssertion()
    throws ProviderException
  {
    String base64Cert;
    String keyText;
    String privateKey = connection.getProperty("PrivateKey");
    // Without PrivateKeyType the key is treated as a file path; any other type decodes the
    // property value directly.
    String privateKeyType = StringUtils.defaultIfEmpty(connection.getProperty("PrivateKeyType"), "PEMKEY_FILE");

    if (StringUtils.isNullOrEmpty(privateKey)) {
      throw ErrorFactory.create("500", "PrivateKey connection property is required for AuthScheme=OAuthSAML2.", new Object[0]);
    }

    if (StringUtils.equalsIgnoreCase(privateKeyType, "PEMKEY_FILE"))
    {
      keyText = FileReaderUtil.readText(session, privateKey, 2);
    }
    else
    {
      keyText = StringUtils.decode(privateKey);
    }

    // Line breaks and tabs are removed first so the marker search and the body extraction see one
    // continuous string.
    keyText = StringUtils.replaceAll(keyText, "(\\r\\n)+|\\r+|\\n+|\\t+", "");

    int beginIndex = keyText.indexOf("BEGIN ENCRYPTED PRIVATE KEY");
    int endIndex = keyText.indexOf("END ENCRYPTED PRIVATE KEY");

    // Both markers must be present or no key can be extracted.
    if ((beginIndex == -1) || (endIndex == -1))
      throw ErrorFactory.create("500", "Could not find the private key. The certificate should contain the private key between --BEGIN ENCRYPTED PRIVATE KEY-- and --END ENCRYPTED PRIVATE KEY--.", new Object[0]);
    StringBuilder sb = new StringBuilder();
    char[] keyChars = keyText.toCharArray();

    // skip the 27-character BEGIN marker and drop the dashes around it
    for (int pos = 27 + beginIndex; pos < endIndex; pos++)
    {
      // Dashes are dropped so the markers' surrounding "-----" never enter the base64 body.
      if (keyChars[pos] != '-') {
        sb.append(keyChars[pos]);
      }
    }
    base64Cert = sb.toString();

    HttpRequestOptions options = new HttpRequestOptions(properties, connection.getHttpOptions());

    options.setUrl(StringUtils.format("{0}oauth/idp", properties.get("baseurl")));
    options.setContentType("application/x-www-form-urlencoded");
    options.setMaskRequest(true);
    options.getMaskedRequestFields().add("client_id");

    options.getMaskedRequestFields().add("private_key");
    options.setErrorCodePath("/json/errorHttpCode");
    options.setErrorMessagePath("/json/errorMessage");

    HttpRequest request = new HttpRequest(options);

    request.addParameter("client_id", properties.get("oauthclientid"));
    request.addParameter("user_id", connection.getProperty("user"));
    request.addParameter("token_url", StringUtils.format("{0}oauth/token", properties.get("baseurl")));
    request.addParameter("private_key", base64Cert);

    String assertion = new AssertionExecutor().execute(request);

    if (StringUtils.isNullOrEmpty(assertion)) {
      throw ErrorFactory.create("GetOAuthAccessToken", "The provider was unable to get SAML assertion. Please make sure you have set the correct values in the connection string.", new Object[0]);
    }

    return assertion;
  }
}

package SelteRio;

/**
 * Gets a SAML assertion from an identity provider, to be exchanged for an access token.
 */
public interface AssertionProvider {

	String getAssertion(AuthenticationContext authContext) throws ProviderException;
}
